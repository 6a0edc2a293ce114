/*
 * End-to-end tests of topic work. Each test makes users and topics on the server through the
 * TopicTestBase helpers and opens the community from its launcher. It drives the screens by taps,
 * text and dialog clicks, then checks both what the screens show and what the server holds. Waits
 * poll the screen or the server, since replies arrive asynchronously. The helpers here read a
 * screen's list data, find the first EditText in a view tree, and run the long-press, choose and
 * confirm steps of admin actions.
 */
package cc.bridenex.community.modules.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.home.HomeActivity;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.community.modules.home.HomeCatActivity_;
import cc.bridenex.community.modules.home.HomeSlideCatActivity_;
import cc.bridenex.community.modules.user.ContactUsActivity_;
import cc.bridenex.rosycalc.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import me.tangke.slidemenu.SlideMenu;

/**
 * The topic jobs, each as a user does it from the community launcher, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest extends TopicTestBase {

    static List<?> shown(Activity activity) {
        WebRecyclerView list = activity.findViewById(R.id.recyclerView);
        // Activities without a recyclerView give an empty list, so a size check on them keeps
        // waiting instead of throwing.
        return list == null ? java.util.Collections.emptyList() : list.getData();
    }


    @Test
    public void mainListShowsCategorySectionsAndTopics() throws Exception {
        String token = register("sara", false).token;
        addTopic(token, 1, "موعد الدورة", "متى تأتي الدورة؟");
        addTopic(token, 2, "سؤال", "نصائح للحمل");

        Activity home = startCommunity();

        assertTrue(home instanceof HomeActivity_);
        // Both topics must be in the list before rows are looked up; the section heading and a
        // category tile's name are then checked as shown text.
        waitUntil(() -> shown(home).size() == 2);
        assertNotNull(text(home, "الأقسام"));
        assertNotNull(text(home, "الرشاقة والتغذية"));
        // each row of the main list names its category
        assertEquals("التخطيط للحمل", ((TextView) row(home, "سؤال").findViewById(R.id.catLbl)).getText().toString());
        // The label must be VISIBLE as well as filled.
        assertEquals(View.VISIBLE, row(home, "سؤال").findViewById(R.id.catLbl).getVisibility());
    }


    @Test
    public void categoryTileOpensThatCategorysTopics() throws Exception {
        String token = register("sara", false).token;
        addTopic(token, 1, "موعد الدورة", "متى تأتي الدورة؟");
        addTopic(token, 3, "صداع", "صداع مستمر");
        Activity home = startCommunity();
        waitUntil(() -> shown(home).size() == 2);

        // The topics are in categories 1 and 3; the screen for the tapped tile must list only the
        // one in category 3.
        tap(home, "الصحة العامة");
        Activity category = next(home);

        // The category screen is a FragmentHolderActivity_ whose title is the tile's name.
        assertTrue(category instanceof FragmentHolderActivity_);
        waitUntil(() -> shown(category).size() == 1);
        assertNotNull(text(category, "صداع"));
        assertEquals("الصحة العامة", ((TextView) category.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void linkTileOffersTheAppItNames() throws Exception {
        Activity home = startCommunity();

        // No topics are needed; the tile's tap offers a download choice, and tapping it starts a
        // market intent for the named package.
        tap(home, "حاسبة الحمل");
        tap(home, "تحميل");

        // The store intent is read from the home activity's shadow, so the start must come from
        // that activity.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=cc.bridenex.pregnancycalc"), store.getData());
    }

    @Test
    public void detailsShowTheTopicAndItsImagesInTheGallery() throws Exception {
        String token = register("sara", false).token;
        upload(token, "g1");
        // The upload under group "g1" is tied to the topic by passing the same s_group_id, which
        // gives the topic one image.
        long id = addTopic(token, 1, "صوري", "هذه صوري", "s_group_id", "g1");
        Activity home = startCommunity();

        Activity details = open(home, "صوري");

        assertTrue(details instanceof TopicDetailsLastActivity_);
        assertNotNull(text(details, "هذه صوري"));
        assertNotNull(text(details, "قسم الدورة الشهرية"));
        // A new topic shows a comment count of "0"; opening its details once raises the server's
        // view count to 1.
        assertEquals("0", ((TextView) details.findViewById(R.id.TXT_comment_count)).getText().toString());
        assertEquals(1, topic(token, id).getIntValue("i_views_count"));
        ViewGroup images = details.findViewById(R.id.topicImages);
        // One child per topic image.
        assertEquals(1, images.getChildCount());
        // the picture is loaded from the stand-in on 127.0.0.1 into the SimpleDraweeView
        waitUntil(() -> ((SimpleDraweeView) images.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // Tapping an image opens the full-screen gallery, whose pager holds one page per image.
        images.getChildAt(0).performClick();
        Activity gallery = next(details);
        ViewPager pager = gallery.findViewById(R.id.full_screen_pager);
        assertEquals(1, pager.getAdapter().getCount());
        // the download button saves the shown image into the gallery's folder
        File saved = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "rosycalc");
        // The download is clicked again on every poll until the folder lists a file, so a click
        // made before the image is ready is retried.
        waitUntil(() -> {
            gallery.findViewById(R.id.download).performClick();
            return saved.list() != null && saved.list().length > 0;
        });
    }

    @Test
    public void addATopicWithCategoryMentionAndImage() throws Exception {
        long ranaId = register("rana", false).id;
        // rana is registered only to be mentioned; the topic is written by sara.
        String token = login("sara", false).token;
        Activity home = startCommunity();

        home.findViewById(R.id.fab).performClick();
        BaseTopicAddActivity add = (BaseTopicAddActivity) next(home);
        add.titleEdit.setText("سؤال عن الحمل");
        // Spinner index 2 is checked below to reach the server as category 2.
        add.catSpinner.setSelectedIndex(2);
        EditText editor = add.detailsEditor.findViewById(com.linkedin.android.spyglass.R.id.text_editor);
        // The mention is typed after existing text with the cursor at the end, as a user typing
        // "@ran" would.
        editor.setText("أهلا ");
        editor.setSelection(editor.length());
        editor.getText().insert(editor.getSelectionStart(), "@ran");
        // Three waits in order: the query is taken, suggestions arrive, and the editor shows them;
        // clicking before the last would find no list to click.
        waitUntil(() -> add.mentionQuery != null);
        waitUntil(() -> !add.mentionSuggestions.isEmpty());
        waitUntil(() -> add.detailsEditor.isDisplayingSuggestions());
        ListView suggestions = add.detailsEditor.findViewById(com.linkedin.android.spyglass.R.id.suggestions_list);
        // Clicking the first suggestion turns the typed query into a mention of rana.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        // The picture is written to the app's cache and handed back below as a picker's result.
        File png = new File(add.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(PNG);
        }
        add.findViewById(R.id.chooseImg).performClick();
        // The chooser's started intent is answered with RESULT_OK and the file's URI, as a picker
        // activity would.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil(() -> add.getImageStatus(png.getPath()) == 1);
        add.sendButton.performClick();
        settle();

        // Sending starts the new topic's details; the topic id is read from that screen to fetch
        // the topic from the server.
        Activity details = next(add);
        waitUntil(() -> ((TopicBaseActivity) details).topic != null);
        JSONObject topic = topic(token, ((TopicBaseActivity) details).topicId);
        assertEquals("سؤال عن الحمل", topic.getString("s_title"));
        assertEquals(2, topic.getIntValue("fk_i_category_id"));
        // The stored details hold the mention as @[id:name], e.g. "@[3:rana]" for rana with id 3;
        // the failure message shows the whole details.
        assertTrue(topic.getString("s_details"), topic.getString("s_details").contains("@[" + ranaId + ":rana]"));
        // One resource: the attached picture.
        assertEquals(1, topic.getJSONArray("resources").size());
    }

    @Test
    public void ticketToTheAdminsFromTheMenu() throws Exception {
        String token = login("sara", false).token;
        HomeActivity home = (HomeActivity) startCommunity();

        // menuClickItem is called directly with the entry's view instead of tapping through the
        // slide menu.
        home.menuClickItem(home.findViewById(R.id.nav_contact_admin));
        Activity tickets = next(home);
        assertEquals("التواصل مع الادارة", ((TextView) tickets.findViewById(R.id.title)).getText().toString());
        tickets.findViewById(R.id.fab).performClick();
        BaseTopicAddActivity add = (BaseTopicAddActivity) next(tickets);
        // A ticket add screen hides the category spinner, so no category is chosen.
        assertTrue(add.isTicketType);
        assertEquals(View.GONE, add.catSpinner.getVisibility());
        add.titleEdit.setText("مشكلة في الحساب");
        ((EditText) add.detailsEditor.findViewById(com.linkedin.android.spyglass.R.id.text_editor)).setText("لا أستطيع تغيير الصورة");
        add.sendButton.performClick();
        settle();

        // The tickets list refreshes to show the new ticket without leaving the screen.
        waitUntil(() -> shown(tickets).size() == 1);
        assertNotNull(text(tickets, "مشكلة في الحساب"));
        // b_ticket=true asks the server for tickets only, and exactly one exists.
        assertEquals(1, JSON.parseObject(get("/topics/index?b_ticket=true", token)).getJSONArray("topic").size());
    }

    @Test
    public void editOwnTopic() throws Exception {
        String token = login("sara", false).token;
        long id = addTopic(token, 1, "عنوان قديم", "تفاصيل");
        Activity details = open(startCommunity(), "عنوان قديم");

        // Menu entry 0 opens the editor filled from the topic: its title, and spinner index 1 for
        // category 1.
        menu(details, 0);
        BaseTopicAddActivity edit = (BaseTopicAddActivity) next(details);
        assertEquals("عنوان قديم", edit.titleEdit.getText().toString());
        assertEquals(1, edit.catSpinner.getSelectedIndex());
        edit.titleEdit.setText("عنوان جديد");
        edit.sendButton.performClick();
        settle();

        // The details screen shows the new title after the edit returns.
        waitUntil(() -> text(details, "عنوان جديد") != null);
        assertEquals("عنوان جديد", topic(token, id).getString("s_title"));
    }

    @Test
    public void closeAndReopenOwnTopic() throws Exception {
        String token = login("sara", false).token;
        long id = addTopic(token, 1, "موضوعي", "تفاصيل");
        TopicBaseActivity details = (TopicBaseActivity) open(startCommunity(), "موضوعي");

        // Entry 2 toggles the topic and asks for confirmation first; the status goes from 1 to 2,
        // then back to 1.
        menu(details, 2);
        confirm();
        waitUntil(() -> details.topic.getI_status() == 2);
        assertEquals(2, topic(token, id).getIntValue("i_status"));
        // At status 2 the closedTopic view shows and the fab is hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.closedTopic).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.fab).getVisibility());

        menu(details, 2);
        confirm();
        waitUntil(() -> details.topic.getI_status() == 1);
        assertEquals(1, topic(token, id).getIntValue("i_status"));
        // After reopening, the closedTopic view is gone again.
        assertEquals(View.GONE, details.findViewById(R.id.closedTopic).getVisibility());
    }

    @Test
    public void favouriteAndFollowATopic() throws Exception {
        String other = register("rana", false).token;
        // The topic belongs to rana, so sara's favourite and follow act on another user's topic.
        addTopic(other, 1, "موضوع مفيد", "تفاصيل");
        String token = login("sara", false).token;
        HomeActivity home = (HomeActivity) startCommunity();
        TopicBaseActivity details = (TopicBaseActivity) open(home, "موضوع مفيد");

        details.fave.performClick();
        // Waiting for the progress view to hide as well as the flag to flip lets the first request
        // finish before the next tap.
        waitUntil(() -> details.topic.hasFavorite() && details.favProgress.getVisibility() == View.GONE);
        details.follow.performClick();
        waitUntil(() -> details.topic.hasFollow() && details.followProgress.getVisibility() == View.GONE);

        assertTrue(details.fave.isSelected());
        assertTrue(details.follow.isSelected());
        // The server lists the topic under both the favourite and the following filters.
        assertEquals(1, JSON.parseObject(get("/topics/index?b_favorite=true", token)).getJSONArray("topic").size());
        assertEquals(1, JSON.parseObject(get("/topics/index?b_following=true", token)).getJSONArray("topic").size());
        // the favourites tab lists it
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // The new page's fragment loads while the looper runs.
        settle();
        // the new-topic button leaves the favourites tab, and its word with it
        assertEquals(View.GONE, home.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fabWord).getVisibility());
        // The fragment is found among the attached ones by its itemType FAVORITE, not by its
        // position.
        BaseTopicListFragment favourites = (BaseTopicListFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BaseTopicListFragment && ((BaseTopicListFragment) f).itemType == BaseTopicListFragment.ItemType.FAVORITE)
                .findFirst().get();
        waitUntil(() -> favourites.recyclerView.getData().size() == 1);

        // A second tap removes the favourite, after which the server's favourite list is empty.
        details.fave.performClick();
        waitUntil(() -> !details.topic.hasFavorite());
        assertTrue(JSON.parseObject(get("/topics/index?b_favorite=true", token)).getJSONArray("topic").isEmpty());
    }

    @Test
    public void searchByWordAndByTag() throws Exception {
        String token = register("sara", false).token;
        // Only the second topic has the searched word, so the word search finds one; the first
        // topic ends its details with a hashtag.
        addTopic(token, 1, "ألم الدورة", "ألم شديد #تقلصات");
        addTopic(token, 2, "تحليل الحمل", "متى أعمل التحليل؟");
        HomeActivity home = (HomeActivity) startCommunity();

        home.findViewById(R.id.searchgr).performClick();
        // The query field is found by walking the search view's children and taking the first
        // EditText.
        EditText query = firstEditText(home.findViewById(R.id.search_view));
        query.setText("الحمل");
        // The IME search action submits the query, which opens SearchTopicListActivity_.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity search = next(home);
        assertTrue(search instanceof SearchTopicListActivity_);
        waitUntil(() -> shown(search).size() == 1);
        assertNotNull(text(search, "تحليل الحمل"));

        // The details are opened from home again, after the search screen was started from it.
        TopicBaseActivity pain = (TopicBaseActivity) open(home, "ألم الدورة");
        TextView detailsText = pain.findViewById(R.id.TXT_details);
        Spanned spanned = (Spanned) detailsText.getText();
        // The hashtag ends the details, so it is the last clickable span; clicking it starts a
        // search for that tag.
        ClickableSpan[] tags = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        tags[tags.length - 1].onClick(detailsText);
        Activity tagSearch = next(pain);
        waitUntil(() -> shown(tagSearch).size() == 1);
        assertNotNull(text(tagSearch, "ألم الدورة"));
    }

    @Test
    public void backClosesTheMenuAndTheSearchBeforeLeavingHome() throws Exception {
        HomeActivity home = (HomeActivity) startCommunity();
        SlideMenu menu = home.findViewById(R.id.slideMenu);
        MaterialSearchView search = home.findViewById(R.id.search_view);

        // Back first closes an open slide menu, then an open search, and home must not be
        // finishing after either.
        home.findViewById(R.id.menu).performClick();
        settle();
        assertTrue(menu.isOpen());
        home.onBackPressed();
        settle();
        assertFalse(menu.isOpen());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.searchgr).performClick();
        // The search opens at once on the click, with no settle needed.
        assertTrue(search.isSearchOpen());
        home.onBackPressed();
        settle();
        assertFalse(search.isSearchOpen());
        assertFalse(home.isFinishing());
    }

    /**
     * Depth-first in child order: the first EditText found, or null when the tree has none.
     */
    static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void adminHidesAndEnablesATopicFromTheLists() throws Exception {
        String other = register("rana", false).token;
        long id = addTopic(other, 1, "موضوع مخالف", "تفاصيل");
        String admin = login("admin", true).token;
        HomeActivity home = (HomeActivity) startCommunity();
        // The topic must show in the admin's home list before acting; stored(id) is true before
        // the hide and false after it.
        waitUntil(() -> text(home, "موضوع مخالف") != null);
        assertTrue(stored(id));

        // Choice 0 of the long-press list, once confirmed, disables the topic: the server's
        // b_enabled goes false and the row leaves the list.
        longPressAndChoose(home, "موضوع مخالف", 0);
        waitUntil(() -> !topic(admin, id).getBooleanValue("b_enabled"));
        waitUntil(() -> text(home, "موضوع مخالف") == null);
        assertFalse(stored(id));

        // The disabled-topics screen lists the topic, and the same choice there enables it again.
        home.menuClickItem(home.findViewById(R.id.nav_diabled));
        Activity hidden = next(home);
        assertEquals("المواضيع المعطلة", ((TextView) hidden.findViewById(R.id.title)).getText().toString());
        waitUntil(() -> text(hidden, "موضوع مخالف") != null);
        longPressAndChoose(hidden, "موضوع مخالف", 0);
        waitUntil(() -> topic(admin, id).getBooleanValue("b_enabled"));
    }

    void longPressAndChoose(Activity activity, String title, int item) throws Exception {
        // performLongClick returns true only when a listener handled it, so the test fails if the
        // row has no long-press action.
        assertTrue(row(activity, title).performLongClick());
        androidx.appcompat.app.AlertDialog choices = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picking an item opens a second, confirming dialog, so the latest dialog is fetched again
        // before its positive button is pressed.
        choices.getListView().performItemClick(null, item, item);
        settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void adminSeesTheClosedTopics() throws Exception {
        String other = register("rana", false).token;
        long id = addTopic(other, 1, "موضوع مغلق", "تفاصيل");
        addTopic(other, 1, "موضوع مفتوح", "تفاصيل");
        // The owner sets status 2 through the API, so only that one topic is closed.
        post("/topics/edit", other, "i_id", "" + id, "i_status", "2");
        login("admin", true);
        HomeActivity home = (HomeActivity) startCommunity();

        home.menuClickItem(home.findViewById(R.id.nav_closed));
        Activity closed = next(home);

        // Only the topic at status 2 appears in the admin's closed list.
        waitUntil(() -> shown(closed).size() == 1);
        assertNotNull(text(closed, "موضوع مغلق"));
    }

    @Test
    public void categoryHomesOpenWhatTheyName() throws Exception {
        String token = register("sara", false).token;
        // The topic is in category 4; rana logs in, and startCommunity runs before the category
        // home is built.
        addTopic(token, 4, "وجبة خفيفة", "تفاصيل");
        login("rana", false);
        startCommunity();
        // HomeCatActivity_ is built on its own, not reached from the launcher.
        Activity home = Robolectric.buildActivity(HomeCatActivity_.class).setup().get();
        settle();

        tap(home, "الرشاقة والتغذية");
        Activity category = next(home);
        waitUntil(() -> text(category, "وجبة خفيفة") != null);

        // This home's noti button opens the sliding category pages.
        home.findViewById(R.id.noti).performClick();
        Activity slides = next(home);
        assertTrue(slides instanceof HomeSlideCatActivity_);
        ViewPager pager = slides.findViewById(R.id.viewpager);
        assertEquals("الدورة الشهرية", pager.getAdapter().getPageTitle(0).toString());
        // Page 3 is where the topic of category 4 must show.
        pager.setCurrentItem(3);
        waitUntil(() -> text(slides, "وجبة خفيفة") != null);

        ((cc.bridenex.community.modules.home.CatHomeActivity) home).menuClickItem(home.findViewById(R.id.nav_contact_admin));
        // On this home the contact entry opens ContactUsActivity_, not a ticket list as on
        // HomeActivity.
        Activity contact = next(home);
        assertTrue(contact instanceof ContactUsActivity_);
        ((EditText) contact.findViewById(R.id.EDT_title)).setText("اقتراح");
        ((EditText) contact.findViewById(R.id.EDT_details)).setText("أقترح قسما جديدا");
        contact.findViewById(R.id.BTN_send).performClick();
        // The wait ends when the contact screen finishes after sending.
        waitUntil(contact::isFinishing);
    }
}
