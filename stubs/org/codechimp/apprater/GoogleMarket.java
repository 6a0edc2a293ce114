// Stand-in for AppRater's GoogleMarket (codechimp AppRater, not served): where the rate
// button sends the user, the app's Google Play page.
package org.codechimp.apprater;

import android.content.Context;
import android.net.Uri;

public class GoogleMarket extends Market {

    /** The store page of the app in context. */
    @Override
    public Uri getMarketURI(Context context) {
        return Uri.parse("market://details?id=" + context.getPackageName());
    }
}
