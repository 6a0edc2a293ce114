/*
 * Checks what the application sets up when Robolectric creates it from the manifest. It is the
 * MainApplication_ instance, and its preference store is the same object as AppSettings' and holds
 * the default lengths and notification flag. Its first start schedules a repeating daily alarm
 * aimed at TimeAlarm.
 */
package cc.bridenex.rosycalc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startsFromTheManifestWithPrefsSet() {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof MainApplication_);
        // Code that reaches the app statically and code that goes through a context must see one
        // instance.
        assertSame(app, MainApplication_.getInstance());
        assertNotNull(MainApplication.prefs);
        assertSame(MainApplication.prefs, AppSettings.prefs);
        // A fresh store gives a 28-day cycle and a 7-day period.
        assertEquals(28, (int) MainApplication.prefs.cycleLength().get());
        assertEquals(7, (int) MainApplication.prefs.periodLength().get());
        assertTrue(MainApplication.prefs.notificationEnabled().get());
    }

    @Test
    public void firstStartArmsTheDailyAlarm() {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // No test code schedules anything, so this alarm can only come from the application's own
        // start-up.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(TimeAlarm.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // A positive value shows the start-up recorded when it set the alarm.
        assertTrue(MainApplication.prefs.lastAlarmTime().get() > 0);
    }
}
