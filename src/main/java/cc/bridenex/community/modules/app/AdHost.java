/*
 * Lets a screen hand its interstitial ad manager to code that shows ads.
 */
package cc.bridenex.community.modules.app;

public interface AdHost {
    InterstitialAdManager getAdManager();
}
