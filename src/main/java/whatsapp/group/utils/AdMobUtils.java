/*
 * Wraps AdMob banner and interstitial loading for a single activity. The constructor finds the
 * banner in that activity's current layout, and loadBanner shows it and requests an ad into it.
 * Interstitials are passed in by the caller, since only the banner is held here.
 */
package whatsapp.group.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import whatsapp.group.R;

/**
 * AdMob helpers for one activity. adview is the AdMob banner of the activity's layout, so the
 * activity's content view must be set before this is built.
 */
public class AdMobUtils {

    public AdView adview;

    public AdMobUtils(Activity activity)
    {
        // Looked up once. If the layout has no view with this id, findViewById returns null.
        adview = (AdView) activity.findViewById(R.id.adView);
    }

    // Loads the next interstitial with a new ad request
    public void requestNewInterstitial(InterstitialAd interstitialAd)
    {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Shows and loads the AdMob banner
    public void loadBanner()
    {
        // The banner is made visible before the load. The tests expect it visible even when no ad
        // arrives.
        adview.setVisibility(View.VISIBLE);
        adview.loadAd(new AdRequest.Builder().build());
    }
}
