// Stand-in for the AdMob SDK (stubs/, see README): no ad is ever served.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
