/*
 * Declares every stored setting as a method. The method name is the key, and an annotation gives a
 * default when it is not the type's zero, false or empty string. MyPrefs_ turns each method into a
 * typed field over the same file.
 */
package cc.bridenex.rosycalc.app;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The app's settings in one preferences file ("MyPrefs"), shared by the calculator and the
 * community screens through MainApplication.prefs (AppSettings.prefs is the same instance).
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface MyPrefs {

    // calculator

    /**
     * Last period start, "yyyy-MM-dd" with English digits.
     */
    String lastCycleDate();

    /**
     * Days; defaults to 28 when never stored.
     */
    @DefaultInt(28)
    int cycleLength();

    /**
     * Days; defaults to 7 when never stored.
     */
    @DefaultInt(7)
    int periodLength();

    boolean setupDone();

    boolean hijriCalendar();

    boolean married();

    /**
     * The only boolean that defaults to true.
     */
    @DefaultBoolean(true)
    boolean notificationEnabled();

    /**
     * Days before the next period on which the daily alarm posts the reminder.
     */
    @DefaultInt(2)
    int reminderDays();

    /**
     * Midnight of the day the daily alarm last ran, in milliseconds.
     */
    long lastAlarmTime();

    /**
     * Comma separated positions in CycleInfo.tips not shown yet by the daily alarm.
     */
    String unreadTipIds();

    String actionBarTitle();

    /**
     * The counters from here on read 0 until a caller stores a value; nothing here raises or
     * resets them.
     */
    int launchCount();

    int tipViewCount();

    int homeTapCount();

    int settingTapCount();

    int calendarTapCount();

    int historyTapCount();

    int tipButtonClickCount();

    int calendarCellClickCount();

    int detailsClickCount();

    // community

    String accessToken();

    /**
     * Reads 0 when no id has been stored.
     */
    long userId();

    String pushToken();

    int notificationCount();

    /**
     * A long that reads 0 when never stored.
     */
    long notificationSeenDate();

    String lastListType();

    int topicOpenCount();

    int catClickCounter();

    int notificationClickCounter();
}
