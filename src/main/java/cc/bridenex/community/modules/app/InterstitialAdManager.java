/*
 * Keeps at most one loaded interstitial ad for an activity: construction starts a load, a
 * successful load stores the ad with a dismiss callback, and showAd either displays the stored ad
 * or starts another load.
 */
package cc.bridenex.community.modules.app;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cc.bridenex.rosycalc.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdManager {
    Activity activity;
    /**
     * Null until a load succeeds, and null again after a failed load, a dismissal or a failed
     * show.
     */
    InterstitialAd interstitialAd;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
        loadAd(activity);
    }

    static void reloadAd(InterstitialAdManager manager) {
        manager.loadAd(manager.activity);
    }

    private void loadAd(Context context) {
        try {
            // Exceptions thrown while starting the load are printed and swallowed, which leaves
            // the ad unset.
            InterstitialAd.load(context, context.getString(R.string.banner_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                    interstitialAd = interstitial;
                    interstitialAd.setFullScreenContentCallback(new InterstitialDismissCallback(InterstitialAdManager.this));

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialAd = null;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd() {
        if (interstitialAd != null) {
            try {
                interstitialAd.show(activity);
            } catch (OutOfMemoryError e) {
                Toast.makeText(activity, "لايوجد مساحة كافية في ذاكرة الجهاز,قم باغلاق بعض البرامج", Toast.LENGTH_LONG).show();
            }

        } else {
            // Nothing is shown on this call; a later call can show the ad once loading succeeds.
            loadAd(activity);
        }

    }

}
