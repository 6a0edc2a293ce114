/*
 * Helpers for tests of push messages and lists. Each test starts on a fresh EventBus. A push
 * recorded in the server's outbox is rebuilt as the RemoteMessage FCM would deliver and handed to
 * a newly created MyFcmListenerService. The notifications Robolectric's NotificationManager then
 * holds are returned. Lists are measured and laid out at a fixed size, so their rows exist and can
 * be searched by text.
 */
package cc.bridenex.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.fcm.MyFcmListenerService;

import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

/**
 * Members made through the stand-in's API, the community home reached through the launcher, and
 * push messages handed to MyFcmListenerService as FCM would.
 */
public abstract class CommunityServicesTestBase extends CommunityTestBase {

    @Before
    public void freshEventBus() throws Exception {
        // The screens of earlier tests in this process are never destroyed and stay on the event
        // bus, where a real device would have only this run's: the run starts on a fresh bus.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        // setAccessible lets the private static field be written; setting it to null makes the
        // next EventBus.getDefault() build a new bus with none of the old subscribers.
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
    }

    // ------------------------------------------------------------------ push

    /** The push the stand-in sent last to this member, as FCM hands it to the app. */
    protected RemoteMessage lastPushTo(Account member) {
        List<Map<String, String>> outbox = server.pushOutbox();
        // Scans from the newest entry back, so of several pushes to one member the last one wins;
        // entries match on their "to" key, e.g. member id 5 gives "/topics/USER_5".
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (("/topics/USER_" + member.id).equals(outbox.get(i).get("to"))) {
                return message(outbox.get(i));
            }
        }
        throw new AssertionError("no push to " + member.nickname);
    }

    protected static RemoteMessage message(Map<String, String> data) {
        // The destination is always "/topics/ALL"; every entry except "to" becomes message data,
        // so the app sees just the fields the server queued.
        RemoteMessage.Builder builder = new RemoteMessage.Builder("/topics/ALL");
        for (Map.Entry<String, String> e : data.entrySet()) {
            if (!"to".equals(e.getKey())) builder.addData(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** Hands the message to the app's push service and returns the notifications it posts. */
    protected static List<Notification> receive(RemoteMessage message, int expected) throws Exception {
        // A new service is created for each message; the steps below wait at least 500 ms, then up
        // to 30 s for the expected count, then 300 ms more so later notifications also arrive.
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(message);
        settle(500);
        waitUntil(() -> notifications().size() >= expected);
        settle(300);
        // The list holds every notification posted so far in the test, not only those from this
        // message.
        return notifications();
    }

    protected static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** What tapping the notification starts. */
    protected static Intent tapTarget(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Lays the list out on a small screen, so its rows exist and it can scroll. */
    protected static RecyclerView layOut(RecyclerView list) {
        // Exact specs of 480 by 800 pixels; only rows that fit this height are created, so row()
        // can find only those near the top of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The row showing this text, laid out in the list. */
    protected static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child row is searched, including its nested views, for a shown TextView that
            // contains the text.
            if (findText(list.getChildAt(i), text, true) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }
}
