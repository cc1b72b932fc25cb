// Stand-in for the Facebook Audience Network SDK (stubs/, see README): an interstitial that never loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }
}
