/*
 * Gives the topic tests two sets of helpers. Server-side ones register users, add and fetch
 * topics, and send form, get and multipart requests with a user's token. App-side ones start the
 * home, move the main looper on, find views by their text, and drive the details menu and confirm
 * dialogs. Most app helpers end with settle so that replies have arrived before the next
 * assertion, and waitUntil covers whatever needs longer. A user is logged in on the app only
 * through login, never through register.
 */
package cc.bridenex.community.modules.topic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.bridenex.community.CommunityTestBase;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.customViews.TopicItemView;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.user.UserSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.mellevia.Helpers.RealmHelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * The community topic tests: users made on the server stand-in, topics added as their tokens,
 * and the app started from its community launcher.
 */
public abstract class TopicTestBase extends CommunityTestBase {

    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    // ------------------------------------------------------------ server side

    /** Registers a user on the server as nickname@example.com. */
    Account register(String nickname, boolean admin) throws Exception {
        // Every user gets the same fixed password, and admin only chooses which base registration
        // is used.
        String email = nickname + "@example.com";
        return admin ? registerAdmin(email, nickname, "secret1") : register(email, nickname, "secret1");
    }

    /** Registers a user and logs the app in with the reply, as the login screens do. */
    Account login(String nickname, boolean admin) throws Exception {
        Account account = register(nickname, admin);
        // The account's JSON is wrapped in a user array so that it parses into the same response
        // type as a login reply, giving {"user":[{...}]}.
        BaseResponse<TUser> response = JSON.parseObject("{\"user\":[" + account.json.toJSONString() + "]}",
                new TypeReference<BaseResponse<TUser>>() {
                });
        // The test fails here if the session refuses the reply, for example one that carries no
        // device.
        assertTrue(UserSession.saveLoginResponse(response));
        return account;
    }

    /** Adds a topic on the server as the token's user; returns its id. */
    long addTopic(String token, long categoryId, String title, String details, String... extra) throws Exception {
        // Form entries alternate key then value; extra pairs are appended after the three fixed
        // ones, so they must also come in an even count.
        List<String> form = new ArrayList<>(List.of("s_title", title, "s_details", details, "i_category_id", "" + categoryId));
        form.addAll(List.of(extra));
        // The id is read as pk_i_id from the first entry of the reply's topic array.
        return JSON.parseObject(post("/topics/add", token, form.toArray(new String[0])))
                .getJSONArray("topic").getJSONObject(0).getLongValue("pk_i_id");
    }

    /** Whether the app holds the topic in its local store. */
    static boolean stored(long id) {
        // Queries the app's Realm store by primary key, so this shows what the app holds locally,
        // not what the server has.
        return RealmHelper.realm.where(TTopic.class).equalTo("pk_i_id", id).findFirst() != null;
    }

    /**
     * Fetches a topic as the token's user and returns null when the reply has no topic array,
     * which is how the tests see a topic that user may not view.
     */
    JSONObject topic(String token, long id) throws Exception {
        JSONObject reply = JSON.parseObject(get("/topics/view?i_topic_id=" + id, token));
        return reply.getJSONArray("topic") == null ? null : reply.getJSONArray("topic").getJSONObject(0);
    }

    /** Uploads the PNG under a group id (multipart, as the app does). */
    void upload(String token, String group) throws Exception {
        // The group id travels as a plain form part beside the file part.
        multipart("/resources/upload", token, "file", "a.png", PNG, "s_group_id", group);
    }

    /**
     * Joins the pairs as key=value with &, URL-encoding each value in UTF-8 and leaving keys as
     * given; ("i_id","5","s_details","a b") gives i_id=5&s_details=a+b. An odd count makes form[i
     * + 1] throw.
     */
    String post(String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return request(path, token, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    String get(String path, String token) throws Exception {
        // Sends no content type and no body, unlike post.
        return request(path, token, null, null);
    }

    // ------------------------------------------------------------ app side

    /** The community launcher as a device starts it; returns the home it opens after its delay. */
    Activity startCommunity() throws Exception {
        // settle runs the launcher's delay, so the returned home has already sent its first
        // requests and received their replies.
        Activity home = openHome();
        settle();
        return home;
    }

    /** Builds the activity that the given one started last. */
    Activity next(Activity from) throws Exception {
        // follow builds the activity that was started last from the given one; settle then lets
        // its first requests answer.
        Activity activity = follow(from, Activity.class);
        settle();
        return activity;
    }

    /** Runs the main looper past delays (its clock moves on 3 s) and lets the replies from the server arrive. */
    static void settle() throws InterruptedException {
        // Six rounds of 500 ms move the looper clock 3 s in all, while the 50 ms sleeps, 300 ms of
        // real time, let replies from other threads post back.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    /** The shown view whose text is the given one, or null. */
    static TextView text(Activity activity, String text) {
        // Searches the whole window from its decor view, so text in any part of the layout is
        // found.
        return findText(activity.getWindow().getDecorView(), text, false);
    }

    /** Waits until a view with the text is shown, and taps the view that takes the tap. */
    static void tap(Activity activity, String label) throws Exception {
        waitUntil(() -> text(activity, label) != null);
        View view = text(activity, label);
        // A label is often inside a clickable row, so the loop climbs parents until one takes
        // clicks; if none does, it stops at the top view and the click assertion decides.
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
        // The topic field is filled once the details reply arrives, and waiting for it lets
        // callers read menus built from it.
        waitUntil(() -> ((TopicBaseActivity) details).topic != null);
        return details;
    }

    /** The menu entry at this position of the topic details. */
    static void menu(Activity details, int position) throws Exception {
        TopicBaseActivity activity = (TopicBaseActivity) details;
        activity.menuButton.performClick();
        assertTrue(activity.menuDialog.isShowing());
        ListView list = activity.menuList;
        // Builds the entry's view from the adapter and passes the position both as position and as
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /**
     * Accepts the last shown dialog through its positive button; that dialog must be an
     * android.app AlertDialog, or the cast fails.
     */
    static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The topic row that shows this title. */
    static View row(Activity activity, String title) {
        View row = text(activity, title);
        // Climbs from the title's text to the enclosing TopicItemView, so the title must be shown
        // inside a row, or the walk ends in an exception.
        while (!(row instanceof TopicItemView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
