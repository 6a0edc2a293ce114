// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms:play-services-ads): handed to the
// initialization listener; the stand-in has no mediation adapters to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
