// Stand-in for AppRater's Market (codechimp AppRater, not served): the store page the rate button opens.
package org.codechimp.apprater;

import android.content.Context;
import android.net.Uri;

public abstract class Market {

    /** The store page of the app in context. */
    public abstract Uri getMarketURI(Context context);
}
