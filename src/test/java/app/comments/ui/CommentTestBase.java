package app.comments.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.customViews.CommentCellView_;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.InversWebRecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import server.CommunityServer;

/**
 * The community server stand-in on 127.0.0.1 with users, a topic and comments made through its
 * API, the app logged in as one of the users, and the topic details screen opened as the app
 * opens it.
 */
public abstract class CommentTestBase {

    protected CommunityServer server;

    /** A user of the stand-in: id, nickname and access token. */
    protected static class Account {
        long id;
        String nickname;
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
    }

    @After
    public void stopServer() {
        System.clearProperty("community.host");
        server.stop();
    }

    protected Account register(String nickname) throws Exception {
        JSONObject reply = call(null, "/users/register", "s_email=" + enc(nickname.hashCode() + "@example.com")
                + "&s_nickname=" + enc(nickname) + "&s_password=secret1&s_udid=udid-" + Math.abs(nickname.hashCode()) + "&i_pns_type=1");
        JSONObject user = reply.getJSONArray("user").getJSONObject(0);
        Account account = new Account();
        account.id = user.getLongValue("pk_i_id");
        account.nickname = nickname;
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

    protected long addTopic(Account owner, String title, String details) throws Exception {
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
        return call(owner, "/comments/add", "i_topic_id=" + topicId + "&s_details=" + enc(details))
                .getJSONArray("comment").getJSONObject(0).getLongValue("pk_i_id");
    }

    /** A comment with an image, sent as the app sends it (multipart, file part file_image). */
    protected long addComment(Account owner, long topicId, String details, File png) throws Exception {
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"i_topic_id\"\r\n\r\n" + topicId
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"s_details\"\r\n\r\n" + details
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file_image\"; filename=\"" + png.getName()
                + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(Files.readAllBytes(png.toPath()));
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/v1/comments/add").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + owner.token);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toByteArray());
        }
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("comment").getJSONObject(0).getLongValue("pk_i_id");
        }
    }

    /** The topic's comments as the stand-in serves them, oldest first. */
    protected JSONArray serverComments(Account viewer, long topicId) throws Exception {
        return call(viewer, "/comments/index?i_topic_id=" + topicId + "&i_page_count=100", null).getJSONArray("comment");
    }

    /** A GET (form null) or a form POST to the stand-in's API, with the user's token when given. */
    protected JSONObject call(Account account, String path, String form) throws Exception {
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
            JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(path + ": " + reply, reply.getJSONObject("status").getBooleanValue("success"));
            return reply;
        }
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Opens the topic as a topic row, a notification or a link does. */
    protected TopicDetailsLastActivity_ openTopic(long topicId) throws Exception {
        TopicDetailsLastActivity_ activity = Robolectric.buildActivity(TopicDetailsLastActivity_.class,
                new TopicDetailsLastActivity_.IntentBuilder_(ApplicationProvider.getApplicationContext()).withMItemId(topicId).get())
                .setup().get();
        waitUntil(() -> comments(activity).size() > 0);
        return activity;
    }

    protected static InversWebRecyclerView webList(Activity activity) {
        return activity.findViewById(R.id.webList);
    }

    /** The comments the screen's list holds, in list order. */
    protected static List<TComment> comments(Activity activity) {
        List<TComment> list = new ArrayList<>();
        for (Object item : webList(activity).getData()) {
            if (item instanceof TComment) {
                list.add((TComment) item);
            }
        }
        return list;
    }

    protected static List<String> texts(List<TComment> comments) {
        List<String> list = new ArrayList<>();
        for (TComment comment : comments) {
            list.add(comment.s_details);
        }
        return list;
    }

    /** The row of the comment whose shown text starts with the given text, scrolled into view (null when none). */
    protected static CommentCellView_ row(View root, String textStart) {
        androidx.recyclerview.widget.RecyclerView list = findList(root);
        int count = list == null ? 1 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            if (list != null) {
                list.scrollToPosition(i);
            }
            idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            CommentCellView_ found = findRow(root, textStart);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static androidx.recyclerview.widget.RecyclerView findList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static CommentCellView_ findRow(View view, String textStart) {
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies arrive and the main looper run for this long. */
    protected static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
