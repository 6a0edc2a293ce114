/*
 * Starts activities for tapped push notifications and keeps the device's Firebase topic
 * subscriptions matched to whether the "cc.bridenex.community" package is installed. handleIntent
 * reads the "type", "link" and "id" string extras and takes one of three routes. When that package
 * is missing, each route falls back to its store page. subscribeTopics reads
 * BaseApplication.appContext, so that context must be set before it runs.
 */
package app.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.utils.GeneralUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class PushMessagingService extends FirebaseMessagingService {

    // Opens the target of a push notification; returns true when an activity was started
    public static boolean handleIntent(Context thisContext, Intent data) {

        // A null intent starts nothing and returns false.
        if (data == null)
            return false;

        // The type is compared as text with the constant on the left, so a missing extra (null)
        // matches no branch and the method returns false.
        String iType = data.getStringExtra("type");

        String sLink = data.getStringExtra("link");
        String sId = data.getStringExtra("id");

        Intent intent = new Intent();

        if ("1".equalsIgnoreCase(iType)) { // open bridenex topic

            if (GeneralUtils.isPackageInstalled("cc.bridenex.community",
                    thisContext.getPackageManager())) {
                intent.setClass(thisContext, HomeActivity_.class);
                intent.putExtra("EXTRA_ACTION_ID", sId);

                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("bridenex://cc.bridenex/topic/" + sId));

            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=cc.bridenex.community"));

            }

            thisContext.startActivity(intent);

            return true;
        } else if ("2".equalsIgnoreCase(iType)) { // launch bridenex

            PackageManager pm = thisContext.getPackageManager();
            if (GeneralUtils.isPackageInstalled("cc.bridenex.community", pm)) {
                // Uses the package's own launcher intent from the package manager instead of a
                // URI.
                intent = pm.getLaunchIntentForPackage("cc.bridenex.community");
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=cc.bridenex.community"));
            }

            thisContext.startActivity(intent);

            return true;

        } else if ("3".equalsIgnoreCase(iType) && !TextUtils.isEmpty(sLink)) { // open link
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sLink));
            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

            thisContext.startActivity(intent);
            return true;
        }

        return false;
    }

    public static void subscribeTopics() {
        // ALL topic
        FirebaseMessaging.getInstance().subscribeToTopic("ALL");

        // Device type tag
        FirebaseMessaging.getInstance().subscribeToTopic("android_rosy");

        // Every device joins "ALL" and "android_rosy". The two install-state topics are set as a
        // pair, joining one and leaving the other, so a device that installs or removes the
        // package moves between them the next time this runs.
        if (GeneralUtils.isPackageInstalled("cc.bridenex.community", BaseApplication.appContext
                .getPackageManager())) {
            FirebaseMessaging.getInstance().subscribeToTopic(
                    "bridenex_installed");

            FirebaseMessaging.getInstance().unsubscribeFromTopic("bridenex_not_installed");

        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic( "bridenex_installed");

            FirebaseMessaging.getInstance().subscribeToTopic("bridenex_not_installed");
        }

    }

}
