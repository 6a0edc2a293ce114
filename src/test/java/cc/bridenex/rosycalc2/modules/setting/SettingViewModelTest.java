/*
 * Checks that what the settings view model writes reaches its readers. The Hijri switch is read
 * back by a new InfoEntryViewModel. The notifications switch arms an alarm aimed at TimeAlarm, and
 * once switched off it leaves TimeAlarm with nothing to post. The alarm test reads Robolectric's
 * shadow AlarmManager and NotificationManager.
 */
package cc.bridenex.rosycalc2.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.rosycalc.app.TimeAlarm;
import cc.bridenex.rosycalc2.modules.InfoEntry.InfoEntryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * What the settings screen writes is what the calculator reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingViewModelTest {

    @Test
    public void hijriDisplayChosenInSettingsIsWhatTheCalculatorUses() {
        SettingViewModel settings = new SettingViewModel();

        settings.setHijriEnabled(true);
        // A new view model is made for each read, so the value comes from storage rather than from
        // state held by the settings object.
        assertTrue(new InfoEntryViewModel().isHijri());

        settings.setHijriEnabled(false);
        assertFalse(new InfoEntryViewModel().isHijri());
    }

    @Test
    public void notificationsSwitchedOnArmTheDailyAlarmAndOffSilenceIt() {
        Context context = ApplicationProvider.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // drop the alarm armed at first start
        alarmManager.cancel(PendingIntent.getBroadcast(context, 122120, new Intent(context, TimeAlarm.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        assertNull(alarms.peekNextScheduledAlarm());
        SettingViewModel settings = new SettingViewModel();

        settings.setMiladyEnabled(true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's operation is inspected through its saved intent, which must name TimeAlarm
        // as its component.
        assertEquals(TimeAlarm.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        settings.setMiladyEnabled(false);
        // Fires the receiver by hand, as the alarm would; with the switch off, the notification
        // manager must end with zero notifications.
        new TimeAlarm().onReceive(context, new Intent(context, TimeAlarm.class));
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
