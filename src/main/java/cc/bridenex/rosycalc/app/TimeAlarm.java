/*
 * The run time is stored first, and nothing more happens while notifications are disabled. The tip
 * queue is a comma-separated list of indexes into CycleInfo.tips, kept in prefs. Each tip run
 * draws one index at random, removes it and saves the remainder. An empty queue is refilled with
 * every index, so each tip appears once per pass through the list. Both notification kinds use id
 * 1.
 */
package cc.bridenex.rosycalc.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.calendar.CycleInfo;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.utils.GeneralUtils;
import cc.bridenex.rosycalc2.MainActivity_;
import cc.bridenex.rosycalc2.cycles.CycleManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.TimeZone;

import ru.cleverpumpkin.calendar.CalendarDate;

/**
 * Daily receiver. It posts the period reminder when the days from today to the next period start
 * equal reminderDays;
 * otherwise it posts a tip drawn at random from the unread queue.
 */
public class TimeAlarm extends BroadcastReceiver {
    /**
     * For example, 4 tips give the queue "0,1,2,3".
     */
    private void resetQueue(){
        String ids = "0";

        for (int i = 1; i < CycleInfo.tips.size(); i++) {
            ids += "," + i;
        }

        MainApplication.prefs.unreadTipIds().put(ids);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int sdkVersion = Build.VERSION.SDK_INT;


        // Recorded before the enabled check, so disabled runs still count for MainApplication's
        // two-day reschedule test.
        MainApplication.prefs.lastAlarmTime().put(hirondelle.date4j.DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault()));
        if (!MainApplication.prefs.notificationEnabled().get()) {
            return;
        }
        CalendarDate nextPeriod = null;
        // A failed lookup is logged and treated as no next period, so the run falls through to a
        // tip.
        try {
            nextPeriod = CycleManager.getNextCycleStart(CycleManager.today());
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (nextPeriod != null) {
            int daysBefore = MainApplication.prefs.reminderDays().get();
            // For example, a next start in 3 days with reminderDays 3 posts the reminder, while 2
            // or 4 days do not.
            int daysUntilPeriod = CycleManager.today().daysBetween(nextPeriod);
            if (daysUntilPeriod == daysBefore) {
                PendingIntent contentIntent = null;
                // On Android 8.0 and above a channel must exist before posting, and recreating an
                // existing channel adds nothing new.
                if (sdkVersion >= Build.VERSION_CODES.O) {
                    CharSequence channelId = "مجتمع الوردية";
                    CharSequence channelName = "مجتمع الوردية";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(String.valueOf(channelId), channelName, importance);
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(mChannel);
                    contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity_.class), PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity_.class), PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // The text is s1, then the reminderDays number, then s2.
                String str = context.getString(R.string.s1) + MainApplication.prefs.reminderDays().get() + context.getString(R.string.s2);
                // DEFAULT_ALL: sound, vibration and lights.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "مجتمع الوردية")
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(context.getString(R.string.notafication_title))
                        .setContentText(str)
                        .setContentIntent(contentIntent);
                NotificationManagerCompat from = NotificationManagerCompat.from(context);
                from.notify(1, builder.build());
                // Returning here means a reminder day shows no tip.
                return;
            }
        }

        // An empty queue means every tip has been drawn, so it is refilled before drawing.
        if (TextUtils.isEmpty(MainApplication.prefs.unreadTipIds().get())) {
            resetQueue();
        }

        String unreadArrayIds = MainApplication.prefs.unreadTipIds().get();

        if (TextUtils.isEmpty(unreadArrayIds)) {
            resetQueue();
        }
        ArrayList<Integer> unreadArrayIds2 = new ArrayList<>();
        // For example, "0,2,5" parses to [0, 2, 5].
        String[] un = unreadArrayIds.split(",");
        for (String s : un) {
            unreadArrayIds2.add(Integer.valueOf(s));
        }

        // For example, with [0, 2, 5] and random index 1, tip 2 is picked and "0,5" is saved.
        int randomIndex = new Random().nextInt(unreadArrayIds2.size());
        int randomID = unreadArrayIds2.get(randomIndex);
        unreadArrayIds2.remove(randomIndex);
        // Drawing the last tip empties the queue, and the stored "" triggers a refill on the next
        // run.
        if (unreadArrayIds2.isEmpty()) {
            MainApplication.prefs.unreadTipIds().put("");
        } else {
            unreadArrayIds = GeneralUtils.join(",", unreadArrayIds2);
            MainApplication.prefs.unreadTipIds().put(unreadArrayIds);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity_.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The stored ids are positions in CycleInfo.tips.
        String card = CycleInfo.tips.get(randomID);

        if (sdkVersion >= Build.VERSION_CODES.O) {
            CharSequence channelId = "مجتمع الوردية";
            CharSequence channelName = "مجتمع الوردية";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(channelId), channelName, importance);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "مجتمع الوردية")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(contentIntent);
        builder.setTicker(context.getString(R.string.notafication_ticker));
        builder.setContentTitle(context.getString(R.string.notafication_content_title));
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setContentText(card);
        // BigTextStyle shows the whole tip when the notification is expanded.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(card));
        // Id 1 is shared with the reminder, so this replaces whichever notification is showing.
        NotificationManagerCompat.from(context).notify(1, builder.build());
    }
}
