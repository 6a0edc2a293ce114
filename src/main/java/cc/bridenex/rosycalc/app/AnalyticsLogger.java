package cc.bridenex.rosycalc.app;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends click events to Firebase Analytics.
 */
public class AnalyticsLogger {

    /**
     * Each param becomes a string entry in the event bundle; params must not be null.
     */
    public static void logEvent2(String event, Map<String, String> params) {
        Bundle bundleFB = new Bundle();

        for (String key : params.keySet()) {
            bundleFB.putString(key, params.get(key));
        }

        FirebaseAnalytics.getInstance(BaseApplication.appContext).logEvent(event, bundleFB);
    }

    public static void logTopicClick(String topicName) {
        d.b.a.a.a.N("Topic", topicName, "event_click");
    }

    public static void logTopicLongClick(String topicName) {

        HashMap<String, String> params = new HashMap<>();
        // Long clicks differ from plain topic clicks only by the "LongClick" prefix on the value.
        // They use the same "Topic" key and the same event name.
        params.put("Topic", "LongClick" + topicName);
        logEvent2("event_click", params);
    }

    public static void logEditProfileClick(String type) {
        d.b.a.a.a.N("EditProfile", type, "event_click");
    }

    public static void logHomeClick(String type) {
        d.b.a.a.a.N("Home", type, "event_click");
    }

    public static void logMyProfileClick(String type) {
        d.b.a.a.a.N("MyProfile", type, "event_click");
    }

    public static void logOtherUserProfileClick(String type) {
        d.b.a.a.a.N("OtherUserProfile", type, "event_click");
    }

    public static void logTopicDetailsClick(String type) {
        d.b.a.a.a.N("Topic Details", type, "event_click");
    }

    public static void logCommentDialogClick(String type) {
        d.b.a.a.a.N("Comment Dialoge", type, "event_click");
    }

}
