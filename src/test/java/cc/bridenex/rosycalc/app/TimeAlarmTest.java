/*
 * Calls TimeAlarm.onReceive directly and reads what it posted through the shadow
 * NotificationManager. The last period start is written to prefs relative to today, and that start
 * decides whether the receiver posts the reminder text or one of CycleInfo's tips. Tips are handed
 * out without repeats: unreadTipIds lists those not yet shown, and once it is empty a new round
 * begins. Turning notifications off must stop posting but still record the run.
 */
package cc.bridenex.rosycalc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.calendar.CycleInfo;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc2.CycleHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class TimeAlarmTest {

    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Saved cycles are removed before each test, so only the prefs decide the dates.
        CycleHelper.clearCycles();
    }

    /** Stores a last period start `days` days ago (no saved cycles: the next start is that + cycleLength). */
    private static void lastPeriodDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default zone and the current time; the yyyy-MM-dd format
        // keeps only the date, and Locale.ENGLISH keeps the digits ASCII.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        MainApplication.prefs.lastCycleDate().put(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime()));
    }

    private String postedText() {
        // Only id 1 is read. A later notification with the same id replaces the earlier one, so
        // this gives the latest text.
        Notification notification = notifications.getNotification(1);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void postsTheReminderOnTheReminderDay() {
        // what the settings write (reminder days, cycle length) is what the alarm reads
        MainApplication.prefs.reminderDays().put(3);
        MainApplication.prefs.cycleLength().put(28);
        // Worked: a start 25 days ago plus a 28-day cycle puts the next start 3 days ahead,
        // matching reminderDays of 3, so today is the reminder day.
        lastPeriodDaysAgo(25);

        new TimeAlarm().onReceive(context, new Intent(context, TimeAlarm.class));

        // The expected text is s1, then the day count, then s2.
        assertEquals(context.getString(R.string.s1) + 3 + context.getString(R.string.s2), postedText());
    }

    @Test
    public void postsEachTipOncePerRoundOnOtherDays() {
        MainApplication.prefs.reminderDays().put(3);
        // With the default 28-day length the next start is 23 days away, not 3, so a tip is
        // posted.
        lastPeriodDaysAgo(5);
        int count = CycleInfo.tips.size();
        Set<String> shown = new HashSet<>();

        // One call per tip; if each tip comes exactly once, the set ends up equal to the full tip
        // list.
        for (int i = 0; i < count; i++) {
            new TimeAlarm().onReceive(context, new Intent(context, TimeAlarm.class));
            shown.add(postedText());
        }
        assertEquals(new HashSet<>(CycleInfo.tips), shown);
        // After a whole round every tip has been shown, so the unread list is empty.
        assertEquals("", MainApplication.prefs.unreadTipIds().get());

        // the next day starts a new round
        new TimeAlarm().onReceive(context, new Intent(context, TimeAlarm.class));
        assertTrue(CycleInfo.tips.contains(postedText()));
        // The new round refills the list with every id and removes the one just shown, leaving
        // count minus one.
        assertEquals(count - 1, MainApplication.prefs.unreadTipIds().get().split(",").length);
    }

    @Test
    public void postsNothingWhenNotificationsAreOff() {
        MainApplication.prefs.notificationEnabled().put(false);
        lastPeriodDaysAgo(5);

        new TimeAlarm().onReceive(context, new Intent(context, TimeAlarm.class));

        assertEquals(0, notifications.size());
        // Even with posting off, the receiver still records when it ran.
        assertTrue(MainApplication.prefs.lastAlarmTime().get() > 0);
    }
}
