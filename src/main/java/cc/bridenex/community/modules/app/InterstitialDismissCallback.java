/*
 * Clears the manager's stored ad after it is dismissed or fails to show, then starts a fresh load
 * with the manager's activity, so the next showAd call has a new ad ready.
 */
package cc.bridenex.community.modules.app;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialDismissCallback extends FullScreenContentCallback {

    final InterstitialAdManager owner;

    InterstitialDismissCallback(InterstitialAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.interstitialAd = null;
        InterstitialAdManager.reloadAd(owner);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        owner.interstitialAd = null;
        InterstitialAdManager.reloadAd(owner);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
