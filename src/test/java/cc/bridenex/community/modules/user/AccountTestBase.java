package cc.bridenex.community.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import account.avatar.UserImageEditDialog;

import cc.bridenex.community.db.tables.TCountry;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.SplashActivity;
import cc.bridenex.rosycalc.app.MainApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellevia.Helpers.RealmHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import server.CommunityServer;

/**
 * The community server stand-in on 127.0.0.1, users made through its API, and the screens opened
 * the way a user reaches them: the community launcher, then the home screen and what it starts.
 */
public abstract class AccountTestBase {

    protected CommunityServer server;

    /** A user of the stand-in: id, email, nickname, password and access token. */
    protected static class Account {
        long id;
        String email;
        String nickname;
        String password;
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
        server = CommunityServer.start(0);
        System.setProperty("community.host", "127.0.0.1:" + server.getPort());
        // the extensions a device knows, for the picked and cropped pictures
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
    }

    @After
    public void stopServer() {
        System.clearProperty("community.host");
        server.stop();
    }

    // ------------------------------------------------------------------ the stand-in's API

    protected Account register(String email, String nickname, String password) throws Exception {
        JSONObject reply = call(null, "/users/register", "s_email=" + enc(email) + "&s_nickname=" + enc(nickname)
                + "&s_password=" + enc(password) + "&s_udid=udid-" + Math.abs(email.hashCode()) + "&i_pns_type=1");
        JSONObject user = reply.getJSONArray("user").getJSONObject(0);
        Account account = new Account();
        account.id = user.getLongValue("pk_i_id");
        account.email = email;
        account.nickname = nickname;
        account.password = password;
        account.token = user.getJSONArray("user_devices").getJSONObject(0).getString("s_access_token");
        account.json = user;
        return account;
    }

    /** The app is logged in as this user, as a login reply leaves it. */
    protected void logIn(Account account) {
        MainApplication.prefs.userId().put(account.id);
        MainApplication.prefs.accessToken().put(account.token);
        final TUser user = JSON.toJavaObject(account.json, TUser.class);
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(user));
    }

    protected long addTopic(Account owner, String title) throws Exception {
        long categoryId = call(null, "/categories/index", null).getJSONArray("category").getJSONObject(0).getLongValue("pk_i_id");
        return call(owner, "/topics/add", "s_title=" + enc(title) + "&s_details=" + enc(title) + "&i_category_id=" + categoryId)
                .getJSONArray("topic").getJSONObject(0).getLongValue("pk_i_id");
    }

    protected void addComment(Account owner, long topicId, String details) throws Exception {
        call(owner, "/comments/add", "i_topic_id=" + topicId + "&s_details=" + enc(details));
    }

    /** The user as the stand-in serves it to this viewer. */
    protected JSONObject serverUser(Account viewer, long id) throws Exception {
        return call(viewer, "/users/index?i_id=" + id, null).getJSONArray("user").getJSONObject(0);
    }

    /** Whether the stand-in accepts this email and password at login (the app sends the MD5). */
    protected boolean canLogIn(String email, String password) throws Exception {
        JSONObject reply = send(null, "/users/login", "s_email=" + enc(email) + "&s_password=" + md5(password) + "&s_udid=check");
        return reply.getJSONObject("status").getBooleanValue("success");
    }

    /** A GET (form null) or a form POST, with the user's token when given; the reply must succeed. */
    protected JSONObject call(Account account, String path, String form) throws Exception {
        JSONObject reply = send(account, path, form);
        assertTrue(path + ": " + reply, reply.getJSONObject("status").getBooleanValue("success"));
        return reply;
    }

    protected JSONObject send(Account account, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/v1" + path).openConnection();
        if (account != null) {
            connection.setRequestProperty("Authorization", "Bearer " + account.token);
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

    protected static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    // ------------------------------------------------------------------ screens

    /** The community launcher, then the home screen it opens after its splash second. */
    protected HomeActivity_ openHome() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(ApplicationProvider.getApplicationContext(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        HomeActivity_ home = follow(splash, HomeActivity_.class);
        // the countries the splash asked for are stored by now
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

    /**
     * Picks a picture of this color in the image sheet the view opens, crops it in the crop
     * screen, and gives the crop back to the screen; returns the cropped file.
     */
    protected static File pickAndCrop(FragmentActivity activity, View opener, int color) throws Exception {
        opener.performClick();
        idle();
        UserImageEditDialog sheet = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserImageEditDialog) sheet = (UserImageEditDialog) f;
        }
        assertNotNull("no image sheet", sheet);
        sheet.getView().findViewById(R.id.pick).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(activity, color))));
        idle();

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // Without "--add-opens java.base/java.io" the JVM keeps Robolectric from opening file uris
        // through the content resolver's file descriptors; the crop screen gets plain file streams.
        fileStreams(crop.getParcelableExtra("com.yalantis.ucrop.InputUri"), crop.getParcelableExtra("com.yalantis.ucrop.OutputUri"));
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        idle();
        clickText(cropScreen.getWindow().getDecorView(), "\u2713");
        assertTrue(cropScreen.isFinishing());
        ShadowActivity cropShadow = shadowOf(cropScreen);
        assertEquals("crop: " + (cropShadow.getResultCode() == UCrop.RESULT_ERROR ? UCrop.getError(cropShadow.getResultIntent()) : ""),
                Activity.RESULT_OK, cropShadow.getResultCode());
        shadow.receiveResult(crop, cropShadow.getResultCode(), cropShadow.getResultIntent());
        idle();
        Uri cropped = cropShadow.getResultIntent().getParcelableExtra("com.yalantis.ucrop.OutputUri");
        return new File(cropped.getPath());
    }

    private static void fileStreams(Uri in, Uri out) {
        ShadowContentResolver resolver = shadowOf(ApplicationProvider.getApplicationContext().getContentResolver());
        resolver.registerInputStreamSupplier(in, () -> {
            try {
                return new FileInputStream(in.getPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        resolver.registerOutputStreamSupplier(out, () -> {
            try {
                return new FileOutputStream(out.getPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** A 40x40 PNG of one color in the app's cache folder. */
    protected static File picture(Activity activity, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), "picked-" + Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the first view under root showing this text. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle();
    }

    protected static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the entry with this label in the list of the dialog fragment. */
    protected static void pickInList(DialogFragment dialog, String label) {
        Dialog window = dialog.getDialog();
        ListView list = findList(window.getWindow().getDecorView());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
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
