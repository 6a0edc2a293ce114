/*
 * Runs the topic rules end to end. Each test makes users and topics on the server through the base
 * helpers, starts the community home and drives its views. It then checks the screen, the server
 * and the local store. It covers page size and when another page is asked, an owner deleting
 * against an admin hiding, the details menu shown only to those allowed, closed topics, and the
 * prompts a guest meets.
 */
package cc.bridenex.community.modules.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.rosycalc.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the topic jobs rest on: paging, who may delete or hide a topic, closed topics, guests.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicRulesTest extends TopicTestBase {

    @Test
    public void listsPageTenTopicsAndAskForMoreOnlyAfterAFullPage() throws Exception {
        String token = register("sara", false).token;
        // Twelve topics make one full page of ten plus a short page of two, so both paging
        // branches are reached.
        for (int i = 1; i <= 12; i++) {
            addTopic(token, 1, "موضوع " + i, "تفاصيل");
        }
        Activity home = startCommunity();
        WebRecyclerView list = home.findViewById(R.id.recyclerView);
        // The first load holds ten rows, and after that full page the list's counter has already
        // moved to 2, the page it will ask for next.
        waitUntil(() -> list.getData().size() == 10);
        assertEquals(2, list.getCurrentPage());

        // scrolling to the end of the list asks the next page
        RecyclerView rows = list.getmRecyclerView();
        // Each poll scrolls again, since one scroll may not reach the end before rows are laid
        // out; it stops once the last two topics have arrived, 10 + 2 = 12.
        waitUntil(() -> {
            rows.scrollBy(0, 300);
            return list.getData().size() == 12;
        });

        // a short page does not move on: the next request would ask page 2 again
        assertEquals(2, list.getCurrentPage());
        // The newest topic comes first in the loaded data, so the last one added sits at index 0.
        assertEquals("موضوع 12", ((cc.bridenex.community.db.tables.TTopic) list.getData().get(0)).getS_title());
    }

    @Test
    public void ownerDeletesOwnTopicAndAnAdminOnlyHidesAnothers() throws Exception {
        String sara = login("sara", false).token;
        long own = addTopic(sara, 1, "موضوعي", "تفاصيل");
        TopicBaseActivity details = (TopicBaseActivity) open(startCommunity(), "موضوعي");
        // For the owner the second menu entry is the delete label, and the topic is in the local
        // store before it is removed.
        assertEquals("حذف الموضوع", details.menuList.getAdapter().getItem(1));
        assertTrue(stored(own));

        menu(details, 1);
        confirm();
        waitUntil(details::isFinishing);
        // Deleting removes it on the server, where the owner's view now finds no topic, and from
        // the local store.
        assertNull(topic(sara, own));
        assertFalse(stored(own));

        long others = addTopic(sara, 1, "موضوع سارة", "تفاصيل");
        // Logging in as an admin replaces the app's session, so the next details screen opens as
        // the admin on the first user's topic.
        String admin = login("admin", true).token;
        TopicBaseActivity adminDetails = (TopicBaseActivity) open(startCommunity(), "موضوع سارة");
        assertEquals("إخفاء الموضوع", adminDetails.menuList.getAdapter().getItem(1));
        assertTrue(stored(others));
        menu(adminDetails, 1);
        confirm();
        waitUntil(adminDetails::isFinishing);
        assertFalse(stored(others));
        // The admin can still fetch the topic: the server keeps it with b_enabled false instead of
        // removing it, while the local store drops it.
        JSONObject hidden = topic(admin, others);
        assertFalse(hidden.getBooleanValue("b_enabled"));
        // hidden from everyone but the admins, its owner included
        assertNull(topic(sara, others));
    }

    @Test
    public void othersSeeNoTopicMenu() throws Exception {
        String rana = register("rana", false).token;
        addTopic(rana, 1, "موضوع رنا", "تفاصيل");
        login("sara", false);

        // The viewer is neither the owner nor an admin, so the details screen hides the menu
        // button altogether.
        TopicBaseActivity details = (TopicBaseActivity) open(startCommunity(), "موضوع رنا");

        assertEquals(View.GONE, details.menuButton.getVisibility());
    }

    @Test
    public void aClosedTopicShowsItsBannerAndTakesNoComments() throws Exception {
        String sara = register("sara", false).token;
        long id = addTopic(sara, 1, "مغلق", "تفاصيل");
        // The topic's status is set to 2 on the server before the app starts, so the first home
        // load already carries it.
        post("/topics/edit", sara, "i_id", "" + id, "i_status", "2");
        Activity home = startCommunity();
        waitUntil(() -> text(home, "مغلق") != null);
        // the row says it is closed
        assertEquals(View.VISIBLE, ((View) home.findViewById(R.id.close)).getVisibility());

        TopicBaseActivity details = (TopicBaseActivity) open(home, "مغلق");

        assertEquals(View.VISIBLE, details.findViewById(R.id.closedTopic).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.fab).getVisibility());
        // The server itself refuses the comment, so the rule holds beyond the hidden button.
        JSONObject reply = JSON.parseObject(post("/comments/add", sara, "i_topic_id", "" + id, "s_details", "تعليق"));
        assertFalse(reply.getJSONObject("status").getBooleanValue("success"));
    }

    @Test
    public void guestsAreAskedToLogInBeforeAddingOrMarking() throws Exception {
        String sara = register("sara", false).token;
        addTopic(sara, 1, "موضوع", "تفاصيل");
        Activity home = startCommunity();

        // register only creates the server account and leaves the app session empty, so the add
        // button shows a dialog and starts no screen.
        home.findViewById(R.id.fab).performClick();
        settle();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        asked.dismiss();

        TopicBaseActivity details = (TopicBaseActivity) open(home, "موضوع");
        // Marking a favourite as a guest also only asks: the progress stays hidden and the user's
        // favourite list on the server stays empty.
        details.fave.performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, details.favProgress.getVisibility());
        assertTrue(JSON.parseObject(get("/topics/index?b_favorite=true", sara)).getJSONArray("topic").isEmpty());
    }
}
