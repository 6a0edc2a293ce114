/*
 * Drives the community's notification, push, admin, contact, ad and share jobs end to end,
 * starting from the home screen or from a RemoteMessage replayed through the push service. Server
 * state is seeded and checked through the base class's call, send and account helpers. The UI
 * state is read from views, dialogs, MainApplication.prefs, Realm and the shadow PackageManager.
 * The helpers reach a list by selecting its tab, idling and taking that page's recycler from the
 * ViewPager adapter. Dialogs are walked by their visible labels, and the ad manager's private
 * interstitialAd field is read by reflection so ad swaps can be compared by identity. Checked
 * exceptions in helpers become AssertionError so they work inside waitUntil lambdas.
 */
package cc.bridenex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.community.modules.topic.TopicAddActivity_;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.community.modules.user.DisabledAccountActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.AlertDialoge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The community's notification, push, admin, contact, ads and share jobs as a user reaches them:
 * from the community home, or from a push handed to MyFcmListenerService, against the server
 * stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityServicesJobsTest extends CommunityServicesTestBase {

    @Test
    public void homeRefreshesTheSessionAndShowsTheUnreadBadge() throws Exception {
        Account admin = registerAdmin("admin@example.com", "المشرفة", "secret1");
        Account sara = register("sara@example.com", "سارة", "secret1");
        Account nora = register("nora@example.com", "نورة", "secret1");
        // One comment by another member on the member's own topic gives exactly one unread
        // notification, hence the badge value 1.
        addComment(nora, addTopic(sara, "موضوع سارة", "موضوع سارة"), "تعليق نورة");
        logIn(sara);
        Application app = ApplicationProvider.getApplicationContext();
        // a launcher on the device that takes badge counts
        for (String action : new String[]{"android.intent.action.BADGE_COUNT_UPDATE", "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"}) {
            // One resolve entry per badge action, so an intent of either action finds a receiver
            // on the shadow device.
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = "com.example.launcher";
            launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), launcher);
        }

        HomeActivity_ home = openHome();
        View widget = home.findViewById(R.id.notificationWidget);
        waitUntil(() -> widget.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) widget.findViewById(R.id.badge)).getText().toString());
        assertEquals(1, (int) MainApplication.prefs.notificationCount().get());
        // getIntExtra defaults to -1, so broadcasts without a badge_count never match; one must
        // carry the unread count of 1.
        assertTrue("no badge count 1", shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getIntExtra("badge_count", -1) == 1));
        // the menu header is the member's, with no admin entries
        assertEquals("سارة", ((TextView) home.findViewById(R.id.menuUserName)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.nav_user_diabled).getVisibility());
        // the push token went up and the member's topics are subscribed
        waitUntil(() -> devices(admin, sara).getJSONObject(0).getString("s_others").contains("fcm: " + FirebaseInstanceId.getInstance().getId()));
        // Unlike the guest case, AUTH and the member's USER_ topic are present and NOT_AUTH is
        // gone.
        List<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.toString(), topics.containsAll(List.of("ALL", "android_rosy", "bridenex_not_installed", "AUTH", "USER_" + sara.id)));
        assertFalse(topics.contains("NOT_AUTH"));
        // the first launch asks to rate
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialoge));
        // The rate dialog appeared on this first opening, after which the stored count reads 1.
        assertEquals(1, (int) MainApplication.prefs.launchCount().get());
    }

    @Test
    public void notificationsArePagedAndOpenTheTopicAtTheComment() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        Account nora = register("nora@example.com", "نورة", "secret1");
        long topicId = addTopic(sara, "موضوع سارة", "موضوع سارة");
        long lastComment = 0;
        // 31 comments are one more than the 30 the first page holds, so exactly one row has to
        // come from a second request.
        for (int i = 1; i <= 31; i++) {
            lastComment = addComment(nora, topicId, "تعليق " + i);
        }
        logIn(sara);
        HomeActivity_ home = openHome();
        waitUntil(() -> home.findViewById(R.id.notificationWidget).getVisibility() == View.VISIBLE);

        WebRecyclerView list = notificationList(home);
        waitUntil(() -> list.getData().size() == 30);
        // reading the first page clears the badge
        waitUntil(() -> home.findViewById(R.id.notificationWidget).getVisibility() == View.GONE);
        // The stored count drops from 31 to 0 once the first page has loaded.
        assertEquals(0, (int) MainApplication.prefs.notificationCount().get());
        // scrolling to the end asks for the next page
        RecyclerView rows = layOut(list.getmRecyclerView());
        // 100000 pixels is far past the content height, so this reaches the list's end and
        // triggers the next-page load.
        rows.scrollBy(0, 100000);
        waitUntil(() -> list.getData().size() == 31);

        // Back at the top and laid out again: findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        rows.scrollToPosition(0);
        layOut(rows).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicDetailsLastActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(topicId, open.getLongExtra("mItemId", 0));
        // Row 0 leads to the last comment added, so the list shows the newest first and the tap
        // passes that comment id.
        assertEquals(lastComment, open.getLongExtra("mFromCommentID", 0));
    }

    @Test
    public void aCommentPushShowsANotificationThatOpensTheTopic() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        Account nora = register("nora@example.com", "نورة", "secret1");
        long topicId = addTopic(sara, "موضوع سارة", "موضوع سارة");
        long commentId = addComment(nora, topicId, "تعليق نورة");
        logIn(sara);

        // The server's last push to the member is replayed through the service.
        List<Notification> shown = receive(lastPushTo(sara), 1);
        assertEquals(1, shown.size());
        assertEquals("نورة", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("موضوع سارة"));
        Intent open = tapTarget(shown.get(0));
        assertEquals(TopicDetailsLastActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(topicId, open.getLongExtra("mItemId", 0));
        assertEquals(commentId, open.getLongExtra("mFromCommentID", 0));
        // The extra marks the start as coming from a notification tap.
        assertTrue(open.getBooleanExtra("isNotificationclick", false));
    }

    @Test
    public void aMarketingPushOpensItsLink() throws Exception {
        RemoteMessage offer = new RemoteMessage.Builder("/topics/android_rosy").addData("forRosey", "1")
                .addData("alert", "مقال جديد").addData("body", "اقرئي عن الدورة").addData("type", "3")
                .addData("link", "https://example.org/article").build();

        List<Notification> shown = receive(offer, 1);
        // After the settle, a count of exactly 1 shows the push produced no second notification.
        settle(500);
        assertEquals(1, notifications().size());
        assertEquals("مقال جديد", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = tapTarget(shown.get(0));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.org/article"), open.getData());
    }

    @Test
    public void adminBansAndUnbansAMember() throws Exception {
        Account admin = registerAdmin("admin@example.com", "المشرفة", "secret1");
        Account sara = register("sara@example.com", "سارة", "secret1");
        logIn(admin);
        // The all-users tab (index 2) lists both accounts, the admin and the member.
        WebRecyclerView users = userList(disabledAccounts(openHome()), 2);
        waitUntil(() -> users.getData().size() == 2);

        ban(users, "sara@example.com", "حظر المستخدم", null);
        waitUntil(() -> !enabled(admin, sara));
        // The ban must also reach the local Realm copy of the member, not only the server.
        waitUntil(() -> !RealmHelper.realm.where(TUser.class).equalTo("pk_i_id", sara.id).findFirst().isB_enabled());

        ban(users, "sara@example.com", "إلغاء الحظر", null);
        waitUntil(() -> enabled(admin, sara));

        // the device, for three days: her device can no longer log in
        ban(users, "sara@example.com", "حظر الجهاز", "3");
        waitUntil(() -> !loginAllowed(sara));
        // The device ban blocks login from the member's udid while her account itself stays
        // enabled.
        assertTrue(enabled(admin, sara));
    }

    @Test
    public void adminSeesAMembersDeviceInfo() throws Exception {
        Account admin = registerAdmin("admin@example.com", "المشرفة", "secret1");
        Account sara = register("sara@example.com", "سارة", "secret1");
        logIn(sara);
        openHome();
        // The home sends the device details in the background; a version name on the first device
        // row shows they reached the server.
        waitUntil(() -> devices(admin, sara).getJSONObject(0).getString("s_client_version_name") != null);
        JSONObject device = devices(admin, sara).getJSONObject(0);

        logIn(admin);
        WebRecyclerView users = userList(disabledAccounts(openHome()), 2);
        waitUntil(() -> users.getData().size() == 2);
        pickAction(users, "sara@example.com", 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.version_name) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(device.getString("s_client_version_name"), text(info, R.id.version_name));
        assertEquals(device.getString("s_client_platform_name"), text(info, R.id.device_type));
        assertEquals(device.getString("s_client_platform_version"), text(info, R.id.os_number));
        // The stored device name is URL-decoded with UTF-8 before comparing, so the dialog shows
        // the decoded form.
        assertEquals(URLDecoder.decode(device.getString("s_client_device_name"), "UTF-8"), text(info, R.id.platform_name));
        assertEquals(device.getString("s_client_timezone_name"), text(info, R.id.timezone));
        assertEquals(device.getString("s_client_language"), text(info, R.id.language));
    }

    @Test
    public void adminListsTheDisabledAccounts() throws Exception {
        Account admin = registerAdmin("admin@example.com", "المشرفة", "secret1");
        Account sara = register("sara@example.com", "سارة", "secret1");
        register("nora@example.com", "نورة", "secret1");
        // Banned directly through the admin endpoint with type 1, so the screen opens with the
        // state already in place.
        call(admin, "/admin/ban_user", "i_user_id=" + sara.id + "&i_type=1&b_banned=true");
        logIn(admin);
        DisabledAccountActivity_ screen = disabledAccounts(openHome());

        // Tab 0 holds disabled accounts and tab 1 banned ones; after this single ban each lists
        // only the member, while tab 2 lists all three accounts.
        WebRecyclerView disabled = userList(screen, 0);
        waitUntil(() -> disabled.getData().size() == 1);
        assertEquals(sara.id, (long) ((TUser) disabled.getData().get(0)).getPk_i_id());
        // The member's row carries a status label, matched by its exact text.
        assertNotNull(findText(row(disabled.getmRecyclerView(), "sara@example.com"), "محظورة", true));

        WebRecyclerView banned = userList(screen, 1);
        waitUntil(() -> banned.getData().size() == 1);
        assertEquals(sara.id, (long) ((TUser) banned.getData().get(0)).getPk_i_id());

        WebRecyclerView all = userList(screen, 2);
        waitUntil(() -> all.getData().size() == 3);
        // The search field sits two levels above the list, in the page that holds it, and only
        // this tab is expected to show it.
        EditText search = ((View) all.getParent().getParent()).findViewById(R.id.searchName);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("نورة");
        // Typing filters the all-users tab from 3 entries to the one matching nickname.
        waitUntil(() -> all.getData().size() == 1);
        assertEquals("نورة", ((TUser) all.getData().get(0)).getS_nickname());
    }

    @Test
    public void aTicketToTheAdminsReachesThem() throws Exception {
        Account admin = registerAdmin("admin@example.com", "المشرفة", "secret1");
        Account sara = register("sara@example.com", "سارة", "secret1");
        Account nora = register("nora@example.com", "نورة", "secret1");
        logIn(sara);
        HomeActivity_ home = openHome();
        menu(home, R.id.nav_contact_admin);
        // The contact entry opens a fragment holder titled for admin contact, and its floating
        // button leads to the topic form.
        FragmentHolderActivity_ tickets = follow(home, FragmentHolderActivity_.class);
        assertEquals("التواصل مع الادارة", ((TextView) tickets.findViewById(R.id.title)).getText().toString());
        tickets.findViewById(R.id.fab).performClick();
        TopicAddActivity_ add = follow(tickets, TopicAddActivity_.class);
        ((EditText) add.findViewById(R.id.EDT_title)).setText("مشكلة في الحساب");
        ((EditText) add.findViewById(R.id.EDT_details).findViewById(com.linkedin.android.spyglass.R.id.text_editor)).setText("لا أستطيع تغيير الصورة");
        add.findViewById(R.id.BTN_send).performClick();
        // The form closes itself after sending, so its finishing marks the ticket as submitted.
        waitUntil(add::isFinishing);

        JSONArray seen = call(admin, "/topics/index?b_ticket=true", null).getJSONArray("topic");
        assertEquals(1, seen.size());
        assertEquals("مشكلة في الحساب", seen.getJSONObject(0).getString("s_title"));
        // A ticket is visible to admins only: another member's ticket index for the same query is
        // empty.
        assertEquals(0, call(nora, "/topics/index?b_ticket=true", null).getJSONArray("topic").size());
        // and the admin's own tickets screen shows it
        logIn(admin);
        HomeActivity_ adminHome = openHome();
        menu(adminHome, R.id.nav_contact_admin);
        FragmentHolderActivity_ adminTickets = follow(adminHome, FragmentHolderActivity_.class);
        waitUntil(() -> findText(adminTickets.findViewById(R.id.content), "مشكلة في الحساب", true) != null);
    }

    @Test
    public void everyTenthNotificationTapShowsAnInterstitial() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        Account nora = register("nora@example.com", "نورة", "secret1");
        addComment(nora, addTopic(sara, "موضوع سارة", "موضوع سارة"), "تعليق");
        logIn(sara);
        HomeActivity_ home = openHome();
        WebRecyclerView list = notificationList(home);
        // A single notification row is enough; every tap goes to the same row.
        waitUntil(() -> list.getData().size() == 1);
        InterstitialAdManager ads = home.getAdManager();
        waitUntil(() -> loadedAd(ads) != null);
        Object ad = loadedAd(ads);

        View row = layOut(list.getmRecyclerView()).findViewHolderForAdapterPosition(0).itemView;
        // Taps 1 to 10 leave the loaded ad the same object, so no ad is shown and none is
        // reloaded.
        for (int tap = 1; tap <= 10; tap++) {
            row.performClick();
            settle(50);
            assertSame("tap " + tap, ad, loadedAd(ads));
        }
        // the eleventh tap comes with ten counted: the ad is shown, and the next one loaded
        row.performClick();
        // A different non-null object in interstitialAd shows the ad was used and a replacement
        // loaded; the counter then reads 11, one per tap.
        waitUntil(() -> loadedAd(ads) != null && loadedAd(ads) != ad);
        assertNotSame(ad, loadedAd(ads));
        assertEquals(11, (int) MainApplication.prefs.notificationClickCounter().get());
    }

    @Test
    public void sharesTheApp() throws Exception {
        HomeActivity_ home = openHome();
        menu(home, R.id.nav_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must contain the download link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://app-download.example/download"));
    }

    // ------------------------------------------------------------------ helpers

    private JSONArray devices(Account admin, Account member) {
        // Wrapping checked exceptions as AssertionError lets this be called inside waitUntil
        // lambdas; the list comes back in the server's order, and tests read entry 0.
        try {
            return call(admin, "/userdevices/list?i_user_id=" + member.id, null).getJSONArray("userdevice");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private boolean enabled(Account viewer, Account member) {
        try {
            // b_enabled as the viewer's request returns it for the member.
            return serverUser(viewer, member.id).getBooleanValue("b_enabled");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private boolean loginAllowed(Account member) {
        try {
            // Every account here registers with secret1, so the login sends its md5 with the
            // member's own udid; status.success is false once that device is banned.
            return send(null, "/users/login", "s_email=" + enc(member.email) + "&s_password=" + md5("secret1") + "&s_udid=" + member.udid)
                    .getJSONObject("status").getBooleanValue("success");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The notifications tab of the home, shown. */
    private static WebRecyclerView notificationList(HomeActivity_ home) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // getView is null until the fragment's view exists, so the tab is selected and the looper
        // idled before the recycler is looked up.
        idle();
        ViewPager pager = home.findViewById(R.id.viewpager);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** The admin menu's disabled-accounts entry. */
    private static DisabledAccountActivity_ disabledAccounts(HomeActivity_ home) {
        // The entry is shown only to admins, so the visibility check fails early if the logged-in
        // account lacks admin rights.
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_user_diabled).getVisibility());
        menu(home, R.id.nav_user_diabled);
        return follow(home, DisabledAccountActivity_.class);
    }

    /** The user list of this tab, shown. */
    private static WebRecyclerView userList(DisabledAccountActivity_ screen, int tab) {
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Same tab, idle and pager lookup as for notifications; the tab index also picks the pager
        // page.
        idle();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** Long-presses the member's row and picks an admin action: 0 device info, 1 ban. */
    private static void pickAction(WebRecyclerView users, String email, int action) {
        row(users.getmRecyclerView(), email).performLongClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // The action index is passed as both position and id of the item click.
        actions.getListView().performItemClick(null, action, action);
        idle();
    }

    /** The ban dialog for the member's row: the choice, and the days for a device ban. */
    private static void ban(WebRecyclerView users, String email, String choice, String days) {
        // Action 1 opens a confirmation whose positive button leads to the dialog listing the ban
        // kinds.
        pickAction(users, email, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog kinds = ShadowDialog.getLatestDialog();
        // The kind is picked by its exact label, then confirmed with the dialog's confirm button.
        findText(kinds.getWindow().getDecorView(), choice, true).performClick();
        findText(kinds.getWindow().getDecorView(), "موافق", true).performClick();
        idle();
        if (days != null) {
            Dialog input = ShadowDialog.getLatestDialog();
            // The days dialog must be a new one; if the kinds dialog were still the latest, no
            // days prompt opened.
            assertNotSame(kinds, input);
            EditText field = findEditText(input.getWindow().getDecorView());
            field.setText(days);
            findText(input.getWindow().getDecorView(), "OK", true).performClick();
            idle();
        }
    }

    private static EditText findEditText(View view) {
        // Depth-first in child order, returning the first EditText found or null when the tree has
        // none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // Throws if the id is missing from the dialog or is not a TextView, which fails the test
        // at that field.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Object loadedAd(InterstitialAdManager ads) {
        try {
            // The private interstitialAd field is read so tests can compare the loaded ad by
            // identity; it is null until an ad has loaded.
            Field field = InterstitialAdManager.class.getDeclaredField("interstitialAd");
            field.setAccessible(true);
            return field.get(ads);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
