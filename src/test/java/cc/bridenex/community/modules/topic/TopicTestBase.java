package cc.bridenex.community.modules.topic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.customViews.TopicItemView;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.activities.SplashActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.CommunityServer;

/**
 * The community topic tests: the server stand-in on 127.0.0.1 (ApiConfig reaches it through
 * "community.host"), RoboSpice's service bound as the system would, users made on the server,
 * and the app started from its community launcher.
 */
public abstract class TopicTestBase {

    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    CommunityServer server;
    Application app;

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
        app = ApplicationProvider.getApplicationContext();
        server = CommunityServer.start(0);
        System.setProperty("community.host", "127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("community.host");
        server.stop();
    }

    // ------------------------------------------------------------ server side

    /** Registers a user on the server; returns its reply's user (with its token in user_devices). */
    JSONObject register(String nickname, boolean admin) throws Exception {
        String email = nickname + "@example.com";
        if (admin) {
            CommunityServer.makeAdmin(email);
        }
        return JSON.parseObject(post("/users/register", null, "s_email", email, "s_nickname", nickname,
                "s_password", "secret1", "s_udid", "udid-" + nickname)).getJSONArray("user").getJSONObject(0);
    }

    static String token(JSONObject user) {
        return user.getJSONArray("user_devices").getJSONObject(0).getString("s_access_token");
    }

    /** Registers a user and logs the app in with the reply, as the login screens do. */
    JSONObject login(String nickname, boolean admin) throws Exception {
        String email = nickname + "@example.com";
        if (admin) {
            CommunityServer.makeAdmin(email);
        }
        String reply = post("/users/register", null, "s_email", email, "s_nickname", nickname,
                "s_password", "secret1", "s_udid", "udid-" + nickname);
        BaseResponse<TUser> response = JSON.parseObject(reply, new TypeReference<BaseResponse<TUser>>() {
        });
        assertTrue(UserSession.saveLoginResponse(response));
        return JSON.parseObject(reply).getJSONArray("user").getJSONObject(0);
    }

    /** Adds a topic on the server as the token's user; returns its id. */
    long addTopic(String token, long categoryId, String title, String details, String... extra) throws Exception {
        List<String> form = new ArrayList<>(List.of("s_title", title, "s_details", details, "i_category_id", "" + categoryId));
        form.addAll(List.of(extra));
        return JSON.parseObject(post("/topics/add", token, form.toArray(new String[0])))
                .getJSONArray("topic").getJSONObject(0).getLongValue("pk_i_id");
    }

    JSONObject topic(String token, long id) throws Exception {
        JSONObject reply = JSON.parseObject(get("/topics/view?i_topic_id=" + id, token));
        return reply.getJSONArray("topic") == null ? null : reply.getJSONArray("topic").getJSONObject(0);
    }

    /** Uploads the PNG under a group id (multipart, as the app does). */
    void upload(String token, String group) throws Exception {
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"s_group_id\"\r\n\r\n" + group + "\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(PNG);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        send("POST", "/resources/upload", token, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    String post(String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return send("POST", path, token, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    String get(String path, String token) throws Exception {
        return send("GET", path, token, null, null);
    }

    private String send(String method, String path, String token, String type, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/v1" + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------ app side

    /** The community launcher as a device starts it; returns the home it opens after its delay. */
    Activity startCommunity() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        settle();
        return next(splash);
    }

    /** Builds the activity that the given one started last. */
    Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("nothing was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper past delays and lets the replies from the server arrive. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    interface Check {
        boolean holds() throws Exception;
    }

    static void waitUntil(Check condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.holds());
    }

    /** The shown view whose text is the given one, or null. */
    static TextView text(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Waits until a view with the text is shown, and taps the view that takes the tap. */
    static void tap(Activity activity, String label) throws Exception {
        waitUntil(() -> text(activity, label) != null);
        View view = text(activity, label);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        settle();
    }

    /** Opens the topic with this title from a list, and waits for its details. */
    Activity open(Activity from, String title) throws Exception {
        tap(from, title);
        Activity details = next(from);
        waitUntil(() -> ((TopicBaseActivity) details).topic != null);
        return details;
    }

    /** The menu entry at this position of the topic details. */
    static void menu(Activity details, int position) throws Exception {
        TopicBaseActivity activity = (TopicBaseActivity) details;
        activity.menuButton.performClick();
        assertTrue(activity.menuDialog.isShowing());
        ListView list = activity.menuList;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The topic row that shows this title. */
    static View row(Activity activity, String title) {
        View row = text(activity, title);
        while (!(row instanceof TopicItemView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
