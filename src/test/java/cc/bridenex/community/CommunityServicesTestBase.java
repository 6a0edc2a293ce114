package cc.bridenex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.db.tables.TCountry;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.fcm.MyFcmListenerService;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.SplashActivity;
import cc.bridenex.rosycalc.app.MainApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.messaging.RemoteMessage;
import com.mellevia.Helpers.RealmHelper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import server.CommunityServer;

/**
 * The community server stand-in on 127.0.0.1, members made through its API, the community home
 * reached through the launcher, and push messages handed to MyFcmListenerService as FCM would.
 */
public abstract class CommunityServicesTestBase {

    protected CommunityServer server;

    /** A member of the stand-in: id, email, nickname, device id and access token. */
    protected static class Member {
        long id;
        String email;
        String nickname;
        String udid;
        String token;
        JSONObject json;
    }

    // SpiceManagers bind AppSpiceService (declared in the manifest) as the system would.
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void restore() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void startServer() throws Exception {
        // The screens of earlier tests in this process are never destroyed and stay on the event
        // bus, where a real device would have only this run's: the run starts on a fresh bus.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        server = CommunityServer.start(0);
        System.setProperty("community.host", "127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("community.host");
        server.stop();
    }

    // ------------------------------------------------------------------ the stand-in's API

    protected Member register(String email, String nickname) throws Exception {
        Member member = new Member();
        member.udid = "udid-" + Math.abs(email.hashCode());
        JSONObject reply = call(null, "/users/register", "s_email=" + enc(email) + "&s_nickname=" + enc(nickname)
                + "&s_password=secret1&s_udid=" + member.udid + "&i_pns_type=1");
        JSONObject user = reply.getJSONArray("user").getJSONObject(0);
        member.id = user.getLongValue("pk_i_id");
        member.email = email;
        member.nickname = nickname;
        member.token = user.getJSONArray("user_devices").getJSONObject(0).getString("s_access_token");
        member.json = user;
        return member;
    }

    protected Member registerAdmin(String email, String nickname) throws Exception {
        CommunityServer.makeAdmin(email);
        return register(email, nickname);
    }

    /** The app is logged in as this member, as a login reply leaves it. */
    protected void logIn(Member member) {
        MainApplication.prefs.userId().put(member.id);
        MainApplication.prefs.accessToken().put(member.token);
        final TUser user = JSON.toJavaObject(member.json, TUser.class);
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(user));
    }

    protected long addTopic(Member owner, String title) throws Exception {
        long categoryId = call(null, "/categories/index", null).getJSONArray("category").getJSONObject(0).getLongValue("pk_i_id");
        return call(owner, "/topics/add", "s_title=" + enc(title) + "&s_details=" + enc(title) + "&i_category_id=" + categoryId)
                .getJSONArray("topic").getJSONObject(0).getLongValue("pk_i_id");
    }

    protected long addComment(Member owner, long topicId, String details) throws Exception {
        return call(owner, "/comments/add", "i_topic_id=" + topicId + "&s_details=" + enc(details))
                .getJSONArray("comment").getJSONObject(0).getLongValue("pk_i_id");
    }

    /** The member as the stand-in serves it to this viewer. */
    protected JSONObject serverUser(Member viewer, long id) throws Exception {
        return call(viewer, "/users/index?i_id=" + id, null).getJSONArray("user").getJSONObject(0);
    }

    /** A GET (form null) or a form POST, with the member's token when given; the reply must succeed. */
    protected JSONObject call(Member member, String path, String form) throws Exception {
        JSONObject reply = send(member, path, form);
        assertTrue(path + ": " + reply, reply.getJSONObject("status").getBooleanValue("success"));
        return reply;
    }

    protected JSONObject send(Member member, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/v1" + path).openConnection();
        if (member != null) {
            connection.setRequestProperty("Authorization", "Bearer " + member.token);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    // ------------------------------------------------------------------ push

    /** The push the stand-in sent last to this member, as FCM hands it to the app. */
    protected RemoteMessage lastPushTo(Member member) {
        List<Map<String, String>> outbox = server.pushOutbox();
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (("/topics/USER_" + member.id).equals(outbox.get(i).get("to"))) {
                return message(outbox.get(i));
            }
        }
        throw new AssertionError("no push to " + member.nickname);
    }

    protected static RemoteMessage message(Map<String, String> data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("/topics/ALL");
        for (Map.Entry<String, String> e : data.entrySet()) {
            if (!"to".equals(e.getKey())) builder.addData(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** Hands the message to the app's push service and returns the notifications it posts. */
    protected static List<Notification> receive(RemoteMessage message, int expected) throws Exception {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(message);
        settle(500);
        waitUntil(() -> notifications().size() >= expected);
        settle(300);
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

    // ------------------------------------------------------------------ screens

    /** The community launcher, then the home screen it opens after its splash second. */
    protected HomeActivity_ openHome() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(ApplicationProvider.getApplicationContext(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        HomeActivity_ home = follow(splash, HomeActivity_.class);
        waitUntil(() -> RealmHelper.realm.where(TCountry.class).findAll().size() > 0);
        return home;
    }

    /** Taps a slide-menu entry of the home screen. */
    protected static void menu(HomeActivity_ home, int id) {
        home.findViewById(R.id.menu).performClick();
        idle();
        home.findViewById(id).performClick();
        idle();
    }

    /** Builds the activity the given one has just started, checking its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Lays the list out on a small screen, so its rows exist and it can scroll. */
    protected static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The row showing this text, laid out in the list. */
    protected static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets replies arrive and the main looper run for this long. */
    protected static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }
}
