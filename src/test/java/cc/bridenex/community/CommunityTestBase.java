/*
 * Base for tests that drive the app against a local CommunityServer. Each test starts the server
 * on a free port and points the app at it through the "community.host" property. It then creates
 * users and content over plain HTTP, and logs the app in by writing the same prefs and Realm row a
 * login leaves. Screens are walked through Robolectric. Replies arrive on other threads, so the
 * looper helpers pump the main looper in real time until a condition holds.
 */
package cc.bridenex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.db.tables.TCountry;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.customViews.CommentCellView_;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.SplashActivity;
import cc.bridenex.rosycalc.app.MainApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellevia.Helpers.RealmHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import server.CommunityServer;

/**
 * The community server stand-in on 127.0.0.1 (ApiConfig reaches it through "community.host"),
 * RoboSpice's service bound as the system would, users made through the stand-in's API, the app
 * logged in as one of them, and the screens reached from the community launcher.
 */
public abstract class CommunityTestBase {

    /**
     * Set anew for each test by startServer and stopped by stopServer; every request helper reads
     * its port, so none of them works before startServer has run.
     */
    protected CommunityServer server;

    /** A user of the stand-in: id, email, nickname, password, device id and access token. */
    public static class Account {
        public long id;
        public String email;
        public String nickname;
        public String password;
        public String udid;
        /**
         * Sent as a Bearer header by the request helpers and written to prefs by logIn.
         */
        public String token;
        /**
         * The user object exactly as the register reply gave it; logIn turns it into a TUser row.
         */
        public JSONObject json;
    }

    /** A condition waited for; it may ask the stand-in. */
    protected interface Check {
        /**
         * May throw; while polling, waitUntil counts a throw as not holding yet.
         */
        boolean holds() throws Exception;
    }

    // SpiceManagers bind AppSpiceService (declared in the manifest) as the system would.
    @BeforeClass
    public static void bindRealServices() {
        // Set before the class's tests run and cleared after them, so the setting does not carry
        // over to other test classes in the same process.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void restore() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void startServer() throws Exception {
        server = CommunityServer.start(0);
        System.setProperty("community.host", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        // Cleared so no later code reads the port of a server that is about to stop.
        System.clearProperty("community.host");
        server.stop();
    }

    // ------------------------------------------------------------------ the stand-in's API

    protected Account register(String email, String nickname, String password) throws Exception {
        Account account = new Account();
        // The device id depends only on the email, so registering the same email twice gives the
        // same udid.
        account.udid = "udid-" + Math.abs(email.hashCode());
        // Values are URL-encoded except the udid, which is only letters, a hyphen and digits.
        JSONObject reply = call(null, "/users/register", "s_email=" + enc(email) + "&s_nickname=" + enc(nickname)
                + "&s_password=" + enc(password) + "&s_udid=" + account.udid + "&i_pns_type=1");
        // The reply wraps the new user in a one-element "user" array; its pk_i_id is the id used
        // in push topics and user lookups.
        JSONObject user = reply.getJSONArray("user").getJSONObject(0);
        account.id = user.getLongValue("pk_i_id");
        account.email = email;
        account.nickname = nickname;
        account.password = password;
        account.token = user.getJSONArray("user_devices").getJSONObject(0).getString("s_access_token");
        account.json = user;
        return account;
    }

    protected Account registerAdmin(String email, String nickname, String password) throws Exception {
        // makeAdmin is given the email before registering, so it must accept an email that has no
        // account yet.
        CommunityServer.makeAdmin(email);
        return register(email, nickname, password);
    }

    /** The app is logged in as this user, as a login reply leaves it. */
    protected void logIn(Account account) {
        // Id and token go to prefs and the user row to Realm; copyToRealmOrUpdate replaces a row
        // with the same primary key, so logging in twice as one user keeps one row.
        MainApplication.prefs.userId().put(account.id);
        MainApplication.prefs.accessToken().put(account.token);
        final TUser user = JSON.toJavaObject(account.json, TUser.class);
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(user));
    }

    /** Adds a topic as the owner in the first category a topic may be in; returns its id. */
    protected long addTopic(Account owner, String title, String details) throws Exception {
        // Categories are fetched without a token, and the loop stops at the first with
        // b_selectable true; with none selectable, 0 is sent as the category and the success check
        // of call decides.
        long categoryId = 0;
        JSONArray categories = call(null, "/categories/index", null).getJSONArray("category");
        for (int i = 0; i < categories.size() && categoryId == 0; i++) {
            if (categories.getJSONObject(i).getBooleanValue("b_selectable")) {
                categoryId = categories.getJSONObject(i).getLongValue("pk_i_id");
            }
        }
        return call(owner, "/topics/add", "s_title=" + enc(title) + "&s_details=" + enc(details) + "&i_category_id=" + categoryId)
                .getJSONArray("topic").getJSONObject(0).getLongValue("pk_i_id");
    }

    protected long addComment(Account owner, long topicId, String details) throws Exception {
        // Returns the id from the one-element "comment" array of the reply.
        return call(owner, "/comments/add", "i_topic_id=" + topicId + "&s_details=" + enc(details))
                .getJSONArray("comment").getJSONObject(0).getLongValue("pk_i_id");
    }

    /** The user as the stand-in serves it to this viewer. */
    protected JSONObject serverUser(Account viewer, long id) throws Exception {
        // The id travels in the query string of a GET sent with the viewer's token; the first
        // element of the "user" array is returned.
        return call(viewer, "/users/index?i_id=" + id, null).getJSONArray("user").getJSONObject(0);
    }

    /** A GET (form null) or a form POST, with the user's token when given; the reply must succeed. */
    protected JSONObject call(Account account, String path, String form) throws Exception {
        JSONObject reply = send(account, path, form);
        // The whole reply is put into the failure message, so a failing call shows the server's
        // error; send reads a failed reply without asserting.
        assertTrue(path + ": " + reply, reply.getJSONObject("status").getBooleanValue("success"));
        return reply;
    }

    protected JSONObject send(Account account, String path, String form) throws Exception {
        // A null account sends no Authorization header, and a null form makes request issue a GET;
        // the body is UTF-8, the encoding enc uses.
        return JSON.parseObject(request(path, account == null ? null : account.token, "application/x-www-form-urlencoded",
                form == null ? null : form.getBytes(StandardCharsets.UTF_8)));
    }

    /** A multipart POST as the app sends files: the fields (name, value, ...), then the file part. */
    protected String multipart(String path, String token, String fileField, String fileName, byte[] file, String... fields) throws Exception {
        // The boundary comes from the nanosecond clock, e.g. "b123456789", so it is unlikely to
        // occur inside the field values or the file bytes.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // fields must come in name, value pairs: the loop steps by two and reads fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The file part is always labelled image/png, whatever its bytes are.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        // The closing boundary ends with "--", which marks that no part follows.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return request(path, token, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /** A GET (body null) or a POST of this content type to the stand-in's API, with the token when given. */
    protected String request(String path, String token, String type, byte[] body) throws Exception {
        // Every path sits under /api/v1 on the server's port; the URL is built here from the port,
        // not from the community.host property.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/v1" + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            // setDoOutput turns the request into a POST; without a body it stays a GET.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        // HttpURLConnection's getInputStream throws an IOException for an HTTP error status, so
        // only replies sent with a success status come back as text.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    protected static String md5(String s) throws Exception {
        // Signum 1 keeps the digest positive, and %032x pads with zeros, so a hash whose first
        // byte is 0 still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    // ------------------------------------------------------------------ screens

    /** The community launcher, then the home screen it opens after its splash second. */
    protected HomeActivity_ openHome() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(ApplicationProvider.getApplicationContext(), SplashActivity.class);
        // A launcher intent starts the splash as the home screen would; setup() takes it through
        // create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Moving the looper clock forward by a second runs whatever the splash posted with a delay
        // up to then, which is what starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        HomeActivity_ home = follow(splash, HomeActivity_.class);
        // the countries the splash asked for are stored by now
        waitUntil(() -> RealmHelper.realm.where(TCountry.class).findAll().size() > 0);
        // The country check above passes only once the splash's request has been answered and
        // stored.
        return home;
    }

    /** Taps a slide-menu entry of the home screen. */
    protected static void menu(HomeActivity_ home, int id) {
        // The entry must be shown once the menu opens, so a tap on a hidden entry fails here
        // instead of passing silently.
        home.findViewById(R.id.menu).performClick();
        idle();
        assertTrue("menu entry hidden", home.findViewById(id).isShown());
        home.findViewById(id).performClick();
        idle();
    }

    /**
     * Builds the activity the given one (or else the app) has just started, checking its class;
     * with Activity.class, whichever it is.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Idling first lets pending startActivity calls happen before the shadow is asked for
        // them.
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            // Starts made through the application context are recorded on the application's
            // shadow, not the activity's, so that is the second place looked.
            next = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        }
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        String started = next.getComponent().getClassName();
        // Passing Activity.class skips the class check and builds whatever was started.
        if (type != Activity.class) {
            assertEquals(type.getName(), started);
        }
        try {
            // The activity is built from the started intent itself, so its extras reach it, and
            // setup() brings it to resumed.
            return type.cast(Robolectric.buildActivity(Class.forName(started).asSubclass(Activity.class), next).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first shown view under root whose text is this text (or, partly, holds it), or null. */
    protected static TextView findText(View root, String text, boolean partly) {
        // A hidden view and everything under it are skipped, since isShown is false for them, so
        // text inside a gone or invisible container is never found.
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            // With text "abc", partly true matches "xabcx", while partly false matches only "abc".
            if (partly ? shown.contains(text) : shown.equals(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text, partly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The comment row under root whose shown text starts with this text, or null. */
    protected static CommentCellView_ findRow(View view, String textStart) {
        // Unlike findText, visibility is not checked; a comment cell ends the search in its
        // subtree, and a non-match returns null so its siblings are tried.
        if (view instanceof CommentCellView_) {
            TextView content = view.findViewById(R.id.content);
            return content.getText().toString().startsWith(textStart) ? (CommentCellView_) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommentCellView_ found = findRow(((ViewGroup) view).getChildAt(i), textStart);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the main looper

    protected static void idle() {
        // Runs everything due on the main looper now, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies arrive and the main looper run for this long. */
    protected static void settle(long millis) throws InterruptedException {
        // Wall-clock time: replies are produced on other threads, so real time must pass while the
        // looper is idled every 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    protected static void waitUntil(Check condition) throws Exception {
        // Polls for up to 30 s of real time, idling the looper between tries.
        long end = System.currentTimeMillis() + 30000;
        while (!holdsYet(condition) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // The final check calls holds() directly, so a condition that still throws at the deadline
        // fails with its own exception rather than "timed out".
        assertTrue("timed out", condition.holds());
    }

    /** What a condition reads may not be there yet (a row not stored, a list still empty): it does not hold then. */
    private static boolean holdsYet(Check condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            return false;
        }
    }
}
