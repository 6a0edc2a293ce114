/*
 * Reads and writes the MyPrefs settings over one SharedPreferences file. Field objects read the
 * file on each get, so separate instances, fields and the editor all see the same stored values.
 * edit() gives an editor whose field methods only queue values until its apply. The key strings
 * here must match the getter and editor methods exactly, and the defaults must match the
 * annotations in MyPrefs.
 */
package cc.bridenex.rosycalc.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Generated accessor for MyPrefs. Scope UNIQUE, so every instance reads and writes the same
 * "MyPrefs" file; each method returns a field bound to its key and default value, and put writes
 * through at once (apply).
 */
public final class MyPrefs_
    extends SharedPreferencesHelper
{


    public MyPrefs_(Context context) {
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        super(context.getSharedPreferences("MyPrefs", 0));
    }

    /**
     * Batches several writes; nothing is stored until apply() is called on the returned editor.
     */
    public MyPrefs_.MyPrefsEditor_ edit() {
        // Each call gives a new editor over the same file; editors do not share queued values.
        return new MyPrefs_.MyPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField lastCycleDate() {
        // Empty string until a date is saved, so callers treat "" as no date.
        return stringField("lastCycleDate", "");
    }

    public IntPrefField cycleLength() {
        // 28 days, matching @DefaultInt(28) in MyPrefs.
        return intField("cycleLength", 28);
    }

    public IntPrefField periodLength() {
        // 7 days, matching @DefaultInt(7).
        return intField("periodLength", 7);
    }

    public BooleanPrefField setupDone() {
        // Reads false until some caller stores true.
        return booleanField("setupDone", false);
    }

    public BooleanPrefField hijriCalendar() {
        return booleanField("hijriCalendar", false);
    }

    public BooleanPrefField married() {
        return booleanField("married", false);
    }

    public BooleanPrefField notificationEnabled() {
        // Defaults to true, so notifications count as on before the setting is ever written.
        return booleanField("notificationEnabled", true);
    }

    public IntPrefField reminderDays() {
        // 2 days, matching @DefaultInt(2).
        return intField("reminderDays", 2);
    }

    public LongPrefField lastAlarmTime() {
        // 0 means no alarm run has been recorded yet.
        return longField("lastAlarmTime", 0L);
    }

    public StringPrefField unreadTipIds() {
        // Empty string means no positions are listed.
        return stringField("unreadTipIds", "");
    }

    public StringPrefField actionBarTitle() {
        return stringField("actionBarTitle", "");
    }

    public IntPrefField launchCount() {
        // Each counter reads 0 when never written. Raising one takes a get followed by a put.
        return intField("launchCount", 0);
    }

    public IntPrefField tipViewCount() {
        return intField("tipViewCount", 0);
    }

    public IntPrefField homeTapCount() {
        return intField("homeTapCount", 0);
    }

    public IntPrefField settingTapCount() {
        return intField("settingTapCount", 0);
    }

    public IntPrefField calendarTapCount() {
        return intField("calendarTapCount", 0);
    }

    public IntPrefField historyTapCount() {
        return intField("historyTapCount", 0);
    }

    public IntPrefField tipButtonClickCount() {
        return intField("tipButtonClickCount", 0);
    }

    public IntPrefField calendarCellClickCount() {
        return intField("calendarCellClickCount", 0);
    }

    public IntPrefField detailsClickCount() {
        return intField("detailsClickCount", 0);
    }

    public StringPrefField accessToken() {
        // Empty string when no token is stored.
        return stringField("accessToken", "");
    }

    public LongPrefField userId() {
        // 0 when no user id is stored.
        return longField("userId", 0L);
    }

    public StringPrefField pushToken() {
        // Empty string when no token is stored.
        return stringField("pushToken", "");
    }

    public IntPrefField notificationCount() {
        return intField("notificationCount", 0);
    }

    public LongPrefField notificationSeenDate() {
        // A long that reads 0 when never stored.
        return longField("notificationSeenDate", 0L);
    }

    public StringPrefField lastListType() {
        return stringField("lastListType", "");
    }

    public IntPrefField topicOpenCount() {
        return intField("topicOpenCount", 0);
    }

    public IntPrefField catClickCounter() {
        return intField("catClickCounter", 0);
    }

    public IntPrefField notificationClickCounter() {
        return intField("notificationClickCounter", 0);
    }

    /**
     * Each field method returns a field whose put gives back this editor, so writes chain, e.g.
     * edit().cycleLength().put(30).periodLength().put(5).apply(). Nothing is written until apply.
     */
    public static final class MyPrefsEditor_
        extends EditorHelper<MyPrefs_.MyPrefsEditor_>
    {


        /**
         * Package-private, so code outside this package gets editors only through edit().
         */
        MyPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> lastCycleDate() {
            // Editor fields carry no default, since defaults only matter when reading.
            return stringField("lastCycleDate");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> cycleLength() {
            // Same key as the getter, so a put here changes what cycleLength().get() returns.
            return intField("cycleLength");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> periodLength() {
            return intField("periodLength");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> setupDone() {
            return booleanField("setupDone");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> hijriCalendar() {
            return booleanField("hijriCalendar");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> married() {
            return booleanField("married");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> notificationEnabled() {
            // A different key string here would store a value that the getter never reads.
            return booleanField("notificationEnabled");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> reminderDays() {
            return intField("reminderDays");
        }

        public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> lastAlarmTime() {
            // A long key; put expects milliseconds like the value the getter reads.
            return longField("lastAlarmTime");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> unreadTipIds() {
            return stringField("unreadTipIds");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> actionBarTitle() {
            return stringField("actionBarTitle");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> launchCount() {
            // Counter keys follow; each matches its getter's key.
            return intField("launchCount");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> tipViewCount() {
            return intField("tipViewCount");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> homeTapCount() {
            return intField("homeTapCount");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> settingTapCount() {
            return intField("settingTapCount");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> calendarTapCount() {
            return intField("calendarTapCount");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> historyTapCount() {
            return intField("historyTapCount");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> tipButtonClickCount() {
            return intField("tipButtonClickCount");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> calendarCellClickCount() {
            return intField("calendarCellClickCount");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> detailsClickCount() {
            return intField("detailsClickCount");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> accessToken() {
            // Same key as the reader's accessToken.
            return stringField("accessToken");
        }

        public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> userId() {
            // Must stay "userId", the key the getter reads.
            return longField("userId");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> pushToken() {
            return stringField("pushToken");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> notificationCount() {
            return intField("notificationCount");
        }

        public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> notificationSeenDate() {
            // A long key, like the getter's.
            return longField("notificationSeenDate");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> lastListType() {
            return stringField("lastListType");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> topicOpenCount() {
            return intField("topicOpenCount");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> catClickCounter() {
            return intField("catClickCounter");
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> notificationClickCounter() {
            return intField("notificationClickCounter");
        }

    }

}
