/*
 * One shared refusal message, shown as a long toast on the application context so no activity is
 * needed to show it.
 */
package cc.bridenex.community.utils;

import android.widget.Toast;

import cc.bridenex.rosycalc.app.BaseApplication;

/**
 * What the app says when the user refuses a permission it asked for.
 */
public class PermissionHelper {

    /**
     * Tells the user the action needs the permission that was just refused.
     */
    public static void onPermissionDenied() {
        Toast.makeText(BaseApplication.appContext, "لا يمكن المتابعة بدون منح الصلاحية المطلوبة", Toast.LENGTH_LONG).show();
    }
}
