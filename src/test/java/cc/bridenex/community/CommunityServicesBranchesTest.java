/*
 * Exercises the less common branches of the community's push, topic-subscription, splash-routing
 * and home upkeep code under Robolectric, with accounts and data created through the base class's
 * request helpers. Each test builds its own accounts or RemoteMessage and drives
 * MyFcmListenerService, SplashActivity or HomeActivity_. It then checks Firebase topic
 * subscriptions, the notifications posted and their tap intents, or what reached the EventBus.
 * installCommunityApp adds a second package to the shadow PackageManager, so the same pushes and
 * splash extras are checked with and without that app. It must run before the push or splash it is
 * meant to affect. Launch counters are set and read directly on MainApplication.prefs.
 */
package cc.bridenex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.fcm.MyFcmListenerService;
import cc.bridenex.community.modules.app.CommentMentionsEvent;
import cc.bridenex.community.modules.app.LoadMoreEvent;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.SplashActivity;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.AlertDialoge;
import cc.bridenex.rosycalc2.MainActivity_;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The branches the community's notification, push, token and home upkeep jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityServicesBranchesTest extends CommunityServicesTestBase {

    /**
     * Serves both as the id in the store link used when the package is absent and as the package a
     * tap intent must target once installCommunityApp has added it.
     */
    private static final String COMMUNITY_APP = "cc.bridenex.community";

    /** Collects what the bus carries. */
    public static class Listener {
        /**
         * Kept in arrival order; tests register the listener on the default bus themselves and
         * nothing here unregisters it.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(CommentMentionsEvent event) {
            events.add(event);
        }

        /**
         * Taking SubscriberExceptionEvent as well means a failure thrown by any other subscriber
         * during a post also lands in the list, so an empty or one-element list also proves no
         * handler failed.
         */
        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aGuestIsSubscribedAsNotAuthAndSeesNoBadgeNorAdminEntries() throws Exception {
        // No logIn comes first, so the home opens as a guest; the settle gives the home's
        // subscription calls time to finish before the topic list is read.
        HomeActivity_ home = openHome();
        settle(500);
        List<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.toString(), topics.contains("NOT_AUTH"));
        assertFalse(topics.contains("AUTH"));
        assertEquals(View.GONE, home.findViewById(R.id.notificationWidget).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nav_user_diabled).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nav_logout).getVisibility());
    }

    @Test
    public void loggingOutMovesTheTopicSubscriptionsBack() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        logIn(sara);
        HomeActivity_ home = openHome();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("USER_" + sara.id));

        menu(home, R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.contains("NOT_AUTH"));
        assertFalse(topics.contains("AUTH"));
        assertFalse(topics.contains("USER_" + sara.id));
        assertEquals(View.GONE, home.findViewById(R.id.notificationWidget).getVisibility());
    }

    @Test
    public void aNewTokenIsStoredSubscribedAndUploaded() throws Exception {
        // The admin exists only to read the member's device list from the server; the member is
        // the one logged in when the token arrives.
        Account admin = registerAdmin("admin@example.com", "المشرفة", "secret1");
        Account sara = register("sara@example.com", "سارة", "secret1");
        logIn(sara);
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onNewToken("new-token");

        // The stored token is compared with FirebaseInstanceId's current token, not with the
        // string handed to onNewToken.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), MainApplication.prefs.pushToken().get());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(List.of("ALL", "rosycalc", "ANDROID")));
        waitUntil(() -> {
            try {
                // Checked exceptions from call cannot leave a lambda, so they are wrapped as
                // AssertionError and a failed request ends the test.
                return call(admin, "/userdevices/list?i_user_id=" + sara.id, null).getJSONArray("userdevice").getJSONObject(0)
                        .getString("s_others").contains("fcm: " + FirebaseInstanceId.getInstance().getId());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aCommentPushWithAPictureShowsIt() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        Account nora = register("nora@example.com", "نورة", "secret1");
        long topicId = addTopic(sara, "موضوع سارة", "موضوع سارة");
        // A 40×30 solid green bitmap encoded as PNG in memory gives the comment a real image
        // upload without any file on disk.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        commentWithImage(nora, topicId, "صورة", png.toByteArray());
        // On Android URL.getContent() gives an image's bytes as an InputStream; the JVM under
        // Robolectric gives an AWT image source unless told otherwise (once per JVM).
        try {
            // The factory ignores the MIME type it is given and always returns the raw stream, for
            // every content type.
            URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // a previous test set it
        }

        // The member's last push from the server is replayed through the service; the tap intent
        // must carry the topic id as mItemId.
        List<Notification> shown = receive(lastPushTo(sara), 1);
        assertNotNull(shown.get(0).extras.get(Notification.EXTRA_PICTURE));
        assertEquals(topicId, tapTarget(shown.get(0)).getLongExtra("mItemId", 0));
    }

    @Test
    public void aPushWithAnotherActionOpensTheCalculator() throws Exception {
        // The message has only a title and a message and no i_action, so it takes the fallback
        // branch whose tap opens the calculator's MainActivity_.
        List<Notification> shown = receive(new RemoteMessage.Builder("/topics/ALL").addData("title", "تذكير")
                .addData("message", "موعد دورتك قريب").build(), 1);
        assertEquals(1, shown.size());
        assertEquals(MainActivity_.class.getName(), tapTarget(shown.get(0)).getComponent().getClassName());
    }

    @Test
    public void aLiveCommentPushIsPostedOnTheBusWithoutANotification() throws Exception {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        // Action 3 carries the comment and its mentions as JSON strings; the service must parse
        // both and post a CommentMentionsEvent instead of showing anything.
        service.onMessageReceived(new RemoteMessage.Builder("/topics/ALL").addData("i_action", "3")
                .addData("i_topic_id", "5").addData("i_comment_id", "9")
                .addData("comment", "{\"pk_i_id\":9,\"fk_i_topic_id\":5,\"s_details\":\"أهلا @[7:ريم]\"}")
                .addData("mentioned_users", "[{\"pk_i_id\":7,\"s_nickname\":\"ريم\"}]").build());
        settle(500);

        // Exactly one event also rules out a SubscriberExceptionEvent from a failing subscriber.
        assertEquals(1, listener.events.size());
        CommentMentionsEvent event = (CommentMentionsEvent) listener.events.get(0);
        assertEquals("أهلا @[7:ريم]", event.comment.s_details);
        assertEquals("ريم", event.mentions.get(0).getS_nickname());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void withoutTheCommunityAppMarketingPushesOpenItsStorePage() throws Exception {
        for (String type : new String[]{"1", "2"}) {
            // The expected count grows by one per round, first 1 and then 2, so each round waits
            // for its own new notification, and the last one in the list is taken as the newest.
            List<Notification> shown = receive(marketing(type), notifications().size() + 1);
            Intent open = tapTarget(shown.get(shown.size() - 1));
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(Uri.parse("market://details?id=" + COMMUNITY_APP), open.getData());
        }
        // Two marketing pushes, two notifications: neither type is dropped when the community app
        // is missing.
        assertEquals(2, notifications().size());
    }

    @Test
    public void withTheCommunityAppPushesGoToIt() throws Exception {
        installCommunityApp();
        List<Notification> shown = receive(marketing("1"), 1);
        // With the app present, type 1 turns the push id 42 into a deep link path instead of a
        // store link.
        assertEquals(Uri.parse("bridenex://cc.bridenex/topic/42"), tapTarget(shown.get(0)).getData());

        // Two notifications are now expected in total, so this waits for the type 2 one next to
        // the first.
        shown = receive(marketing("2"), 2);
        assertTrue(shown.stream().map(n -> tapTarget(n).getComponent())
                .anyMatch(c -> c != null && COMMUNITY_APP.equals(c.getPackageName())));

        // the community app shows the forum's own pushes itself
        receive(new RemoteMessage.Builder("/topics/USER_1").addData("title", "نورة").addData("message", "علقت")
                .addData("i_action", "1").addData("i_topic_id", "5").build(), 2);
        // receive asked for 2, which were already there, so the extra settle gives a third
        // notification time to appear before the count proves none was shown.
        settle(500);
        assertEquals(2, notifications().size());
    }

    @Test
    public void aTappedPushReachesTheSplashThatOpensWhatItNames() throws Exception {
        // Type 3 opens its link with ACTION_VIEW, and the splash finishes instead of going on to
        // its own screen.
        SplashActivity link = splash(new Intent().putExtra("type", "3").putExtra("link", "https://example.org/article"));
        Intent open = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.org/article"), open.getData());
        assertTrue(link.isFinishing());

        SplashActivity store = splash(new Intent().putExtra("type", "1").putExtra("id", "42"));
        assertEquals(Uri.parse("market://details?id=" + COMMUNITY_APP), shadowOf(store).getNextStartedActivity().getData());

        // Installed only after the store case, because the store link is the branch taken while
        // the package is absent.
        installCommunityApp();
        SplashActivity app = splash(new Intent().putExtra("type", "2"));
        assertEquals(COMMUNITY_APP, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // With no type, i_topic_id routes to the topic screen, and the string "42" must arrive as
        // the long extra 42.
        SplashActivity topic = splash(new Intent().putExtra("i_topic_id", "42"));
        Intent details = shadowOf(topic).getNextStartedActivity();
        assertEquals(TopicDetailsLastActivity_.class.getName(), details.getComponent().getClassName());
        assertEquals(42L, details.getLongExtra("mItemId", 0));
    }

    @Test
    public void theRateDialogComesOnlyEveryThirtiethLaunch() throws Exception {
        // A stored count of 1 gives no rate dialog and becomes 2 after one home opening; a stored
        // 30 then brings the dialog.
        MainApplication.prefs.launchCount().put(1);
        openHome();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialoge));
        assertEquals(2, (int) MainApplication.prefs.launchCount().get());

        MainApplication.prefs.launchCount().put(30);
        openHome();
        // findFirst().get() throws when no rate dialog was shown, so the assertNotNull is reached
        // only when one exists.
        AlertDialoge rate = (AlertDialoge) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialoge).findFirst().get();
        assertNotNull(rate);
    }

    @Test
    public void theVersionEntryOpensTheStorePage() throws Exception {
        HomeActivity_ home = openHome();
        assertTrue(((TextView) home.findViewById(R.id.appversion)).getText().toString().contains("اصدار التطبيق"));
        // the row sits under the menu entries, on screen once the menu is open
        home.findViewById(R.id.menu).performClick();
        idle();
        assertTrue("version row off screen", home.findViewById(R.id.version).getGlobalVisibleRect(new Rect()));
        home.findViewById(R.id.version).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The store link uses the running app's own package name, not COMMUNITY_APP.
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), open.getData());
    }

    @Test
    public void theHomeTakesAnUnusedLoadMoreEventQuietly() throws Exception {
        openHome();
        Listener listener = new Listener();
        // Registered after the home is open, so the post reaches the home's subscribers; an empty
        // list means no CommentMentionsEvent and no subscriber exception came of it.
        EventBus.getDefault().register(listener);
        new LoadMoreEvent().post();
        idle();
        assertTrue(listener.events.toString(), listener.events.isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** A comment with a picture, sent as the app sends it (multipart). */
    private void commentWithImage(Account member, long topicId, String details, byte[] png) throws Exception {
        // The image goes in the file_image part named p.png, beside the topic id and details
        // fields; success is judged by a substring of the raw reply.
        String reply = multipart("/comments/add", member.token, "file_image", "p.png", png, "i_topic_id", "" + topicId, "s_details", details);
        assertTrue(reply.contains("\"success\":true"));
    }

    private static RemoteMessage marketing(String type) {
        // Sent on the bridenex_not_installed topic with the forRosey flag; type picks the branch,
        // and id 42 is what the deep link and splash cases expect.
        return new RemoteMessage.Builder("/topics/bridenex_not_installed").addData("forRosey", "1").addData("alert", "جديد")
                .addData("body", "جربي تطبيق المجتمع").addData("type", type).addData("id", "42").build();
    }

    private static SplashActivity splash(Intent extras) {
        // The test's extras are copied into a launcher intent aimed at SplashActivity; setup runs
        // the whole start-up sequence, so any routing has happened by the time it returns.
        Intent launcher = new Intent(extras).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(ApplicationProvider.getApplicationContext(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** The separate community app, installed with its launcher screen. */
    private static void installCommunityApp() {
        // Adding the package, its launcher activity and a MAIN/LAUNCHER filter lets a query for
        // the package or its launcher activity resolve under Robolectric.
        PackageManager pm = ApplicationProvider.getApplicationContext().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = COMMUNITY_APP;
        shadowOf(pm).installPackage(info);
        ComponentName launcher = new ComponentName(COMMUNITY_APP, COMMUNITY_APP + ".SplashActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }
}
