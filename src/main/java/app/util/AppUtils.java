/*
 * Static helpers with no state of their own; each one wraps a single string, analytics, preference
 * or toast call. The caller supplies everything they touch, including the builders they append to.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.api.response.ErrorClass;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import java.util.HashMap;

import org.androidannotations.api.sharedpreferences.IntPrefField;

/**
 * Small shared helpers: string builders, one-parameter analytics events, counter preferences,
 * the first object of a response and field error messages.
 */
public class AppUtils {

    /**
     * For example, concat("topic_", 42) gives "topic_42".
     */
    public static String concat(String prefix, long id) {
        return prefix + id;
    }

    /**
     * Appends the three parts to the given builder and returns the whole text.
     */
    public static String concat(StringBuilder builder, String first, String second, String third) {
        // The builder is changed in place, so it keeps earlier text: a builder holding "a" with
        // the parts "b", "c", "d" returns "abcd".
        return builder.append(first).append(second).append(third).toString();
    }

    /**
     * A new builder that starts with the given text, for callers that append to it.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Logs an event with one parameter, e.g. logEvent("open", "Circle", "event_screen").
     */
    public static void logEvent(String key, String value, String event) {
        // Builds a new map on every call, holding only this one pair.
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        AnalyticsLogger.logEvent(event, params);
    }

    /**
     * Stores value + increment in the preference, e.g. a counter read as value and increased by
     * increment.
     */
    public static void putSum(int value, int increment, IntPrefField pref) {
        // The sum follows int arithmetic, so Integer.MAX_VALUE + 1 wraps to Integer.MIN_VALUE.
        pref.put(value + increment);
    }

    /**
     * The first object of the response. Throws when the response holds no objects.
     */
    public static Object getFirstObject(BaseResponse response) {
        return response.getObjects().get(0);
    }

    /**
     * Shows the field error as a toast, the prefix first. Nothing is shown for a null error.
     */
    public static void appendErrorMessage(ErrorClass error, StringBuilder builder, String prefix, Context context, int duration) {
        if (error == null) return;
        // The message goes after whatever the builder already holds, and the builder keeps the
        // added text after the call.
        builder.append(prefix).append(error.getMessage());
        Toast.makeText(context, builder.toString(), duration).show();
    }
}
