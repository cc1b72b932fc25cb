// Stand-in for the Facebook Audience Network SDK (stubs/, see README): a banner that has no fill,
// so loadAd answers its listener's onError and reaches no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Answers synchronously, inside loadAd; the real SDK calls back later.
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void destroy() {
        listener = null;
    }
}
