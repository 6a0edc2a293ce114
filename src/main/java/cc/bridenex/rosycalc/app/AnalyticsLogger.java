/*
 * Static helpers that send click analytics. Most pass a screen name, an action and the event name
 * "event_click" to AppUtils.logEvent, while logEvent copies a string map into a Bundle for
 * Firebase Analytics. The Firebase path reads BaseApplication.appContext, so it works only after
 * the application's onCreate has set it.
 */
package cc.bridenex.rosycalc.app;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {

    public static void logEvent(String event, Map<String, String> params) {
        Bundle bundleFB = new Bundle();

        // Every value is put as a string, and a null params map throws here.
        for (String key : params.keySet()) {
            bundleFB.putString(key, params.get(key));
        }

        FirebaseAnalytics.getInstance(BaseApplication.appContext).logEvent(event, bundleFB);
    }

    public static void logTopicClick(String topicName) {
        AppUtils.logEvent("Topic", topicName, "event_click");
    }

    public static void logTopicLongClick(String topicName) {

        HashMap<String, String> params = new HashMap<>();
        // The topic name gets a "LongClick" prefix under the key Topic, so "News" becomes
        // "LongClickNews".
        params.put("Topic", "LongClick" + topicName);
        logEvent("event_click", params);
    }

    public static void logEditProfileClick(String type) {
        AppUtils.logEvent("EditProfile", type, "event_click");
    }

    public static void logHomeClick(String type) {
        AppUtils.logEvent("Home", type, "event_click");
    }

    public static void logMyProfileClick(String type) {
        AppUtils.logEvent("MyProfile", type, "event_click");
    }

    public static void logOtherUserProfileClick(String type) {
        AppUtils.logEvent("OtherUserProfile", type, "event_click");
    }

    public static void logTopicDetailsClick(String type) {
        AppUtils.logEvent("Topic Details", type, "event_click");
    }

    public static void logCommentDialogClick(String type) {
        AppUtils.logEvent("Comment Dialoge", type, "event_click");
    }

}
