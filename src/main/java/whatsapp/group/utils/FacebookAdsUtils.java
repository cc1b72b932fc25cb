/*
 * Puts a Facebook ads banner into the calling activity's adViewContainer. If that banner fails, it
 * hides the container and asks admobUtils for a banner instead. The activity passed in must
 * already have its content view set, since fbBanner finds the container by id. destortAds works
 * only after fbBanner has created the banner.
 */
package whatsapp.group.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

import whatsapp.group.R;

public class FacebookAdsUtils {

    private NativeAd nativeAd;
    private LinearLayout adView;
    private InterstitialAd interstitialAd;
    private LinearLayout nativeAdContainer;
    private AdView adViewBanner;
    private Activity mActivity;
    private AdMobUtils admobUtils;

    public FacebookAdsUtils(Activity activity)
    {
        this.mActivity = activity;
        admobUtils = new AdMobUtils(mActivity);
    }

    /**
     * Starts loading a new interstitial with the facebook_init_ads placement and returns it while
     * the load is still in progress. Each call replaces the stored interstitial.
     */
    public InterstitialAd loadFacebookInterstitialAd()
    {
        interstitialAd = new InterstitialAd(mActivity, mActivity.getResources().getString(R.string.facebook_init_ads));
        interstitialAd.loadAd();
        return interstitialAd;
    }

    public void showNativeAd()
    {
    }

    public void fbBanner()
    {
        final RelativeLayout adViewContainer = (RelativeLayout) mActivity.findViewById(R.id.adViewContainer);
        adViewBanner = new AdView(mActivity, mActivity.getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        adViewBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                // Fall back to an AdMob banner when the Facebook banner fails
                adViewContainer.setVisibility(View.GONE);
                admobUtils.loadBanner();
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // On success, admobUtils' banner view is hidden, so only this banner shows.
                admobUtils.adview.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Attached before loading. The container stays visible unless onError hides it.
        adViewContainer.addView(adViewBanner);

        adViewBanner.loadAd();
    }

    /**
     * fbBanner must have run first, since it is what creates adViewBanner.
     */
    public void destortAds()
    {
        adViewBanner.destroy();
    }

}
