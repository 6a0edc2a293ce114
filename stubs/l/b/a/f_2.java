// Stand-in for AppRater's GoogleMarket (codechimp AppRater, not served; obfuscated name kept): where the rate
// button sends the user, the app's Google Play page.
package l.b.a;

import android.content.Context;
import android.net.Uri;

public class f_2 {

    /** The store page of the app in context. */
    public Uri a(Context context) {
        return Uri.parse("market://details?id=" + context.getPackageName());
    }
}
