/*
 * Checks the page bookkeeping of the two comment lists against the local server. The topic
 * screen's inverted list opens on the last page and fetches older pages at its start. The
 * my-comments list pages forward from the newest. Each test fills the server through the base
 * helpers, opens a screen, then drives or inspects the list's current page and data count.
 */
package app.comments.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.HolderPageType;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.rosycalc.R;

import com.alibaba.fastjson.JSONObject;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.InversWebRecyclerView;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The paging rules of the comment lists against the stand-in: page -1 is the last page and comes
 * with its number; the next page is asked for only after a full page; cached comments the server
 * no longer returns are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPagingTest extends CommentTestBase {

    @Test
    public void lastPageIsAnsweredWithItsNumberAndAFullOneMovesPastIt() throws Exception {
        Account owner = register("سارة");
        long topicId = addTopic(owner, "موضوع", "تفاصيل");
        for (int i = 1; i <= 20; i++) {
            addComment(owner, topicId, "تعليق " + i);
        }
        // Asked directly with page -1 and ten per page, 20 comments make two pages, and the reply
        // reports page 2 of 2.
        JSONObject last = call(null, "/comments/index?i_topic_id=" + topicId + "&i_page_number=-1&i_page_count=10", null);
        assertEquals(2, last.getJSONObject("pagination").getIntValue("i_current_page"));
        assertEquals(2, last.getJSONObject("pagination").getIntValue("i_total_pages"));

        TopicDetailsLastActivity_ activity = openTopic(topicId);
        InversWebRecyclerView list = webList(activity);
        // The screen opens on page 2 alone, comments 11 to 20.
        assertEquals("تعليق 11", comments(activity).get(0).s_details);
        assertEquals(10, comments(activity).size());
        // Because that page was full, the current page already points at the next one, 3.
        assertEquals(3, list.getCurrentPage());

        // past the end: page 3 is empty, nothing changes
        list.loadCurrentPAge();
        // Page 3 returns nothing, so after the pause the count stays 10 and the page does not
        // advance.
        settle(1000);
        assertEquals(10, list.getDataCount());
        assertEquals(3, list.getCurrentPage());
    }

    @Test
    public void anOlderPageThatCannotBeFetchedKeepsTheCommentsShown() throws Exception {
        Account owner = register("سارة");
        long topicId = addTopic(owner, "موضوع", "تفاصيل");
        for (int i = 1; i <= 30; i++) {
            addComment(owner, topicId, "تعليق " + i);
        }
        TopicDetailsLastActivity_ activity = openTopic(topicId);
        CommentJobsTest.scrollToStart(activity);
        // With 30 comments, opening shows 21 to 30, and the scroll to the start adds the page
        // before, 11 to 20.
        waitUntil(() -> comments(activity).size() == 20);

        // offline at the start of the list: page 1 comes from the cache, the comments shown stay
        AtomicBoolean added = new AtomicBoolean();
        // onItemsAdded marks that the page-1 attempt has finished, since the list size alone is
        // not expected to change.
        webList(activity).setmLoadingListener(new InversWebRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onItemsAdded(int itemsAdded) {
                added.set(true);
            }
        });
        // Stopping the server makes the page-1 request fail.
        server.stop();
        CommentJobsTest.scrollToStart(activity);
        waitUntil(added::get);
        // The 20 shown comments stay in order, from 11 at the top to 30 at the bottom.
        assertEquals(20, comments(activity).size());
        assertEquals("تعليق 11", comments(activity).get(0).s_details);
        assertEquals("تعليق 30", comments(activity).get(19).s_details);
    }

    @Test
    public void myCommentsAskForTheNextPageOnlyAfterAFullPage() throws Exception {
        Account owner = register("سارة");
        Account me = register("نورة");
        long topicId = addTopic(owner, "موضوع", "تفاصيل");
        for (int i = 1; i <= 31; i++) {
            addComment(me, topicId, "تعليق " + i);
        }
        logIn(me);
        WebRecyclerView list = myComments().findViewById(R.id.recyclerView);
        // This list pages by 30, newest first: the first page holds 31 down to 2, and after a full
        // page the current page moves to 2.
        waitUntil(() -> list.getData().size() == 30);
        assertEquals("تعليق 31", ((TComment) list.getData().get(0)).s_details);
        assertEquals(2, list.getCurrentPage());

        // Page 2 holds only comment 1, and being short it leaves the current page at 2.
        list.loadPage(list.getCurrentPage());
        waitUntil(() -> list.getData().size() == 31);
        assertEquals("تعليق 1", ((TComment) list.getData().get(30)).s_details);
        assertEquals(2, list.getCurrentPage());
    }

    @Test
    public void cachedCommentsTheServerNoLongerHasAreDropped() throws Exception {
        Account owner = register("سارة");
        Account me = register("نورة");
        long topicId = addTopic(owner, "موضوع", "تفاصيل");
        long kept = addComment(me, topicId, "تعليق باق");
        logIn(me);
        // A comment written straight into the Realm cache as this user's comment on the topic,
        // with an id the server's list does not include.
        TComment gone = new TComment();
        gone.pk_i_id = 9999L;
        gone.fk_i_user_id = me.id;
        gone.fk_i_topic_id = topicId;
        gone.s_details = "تعليق محذوف";
        gone.dt_modified_date = new Date();
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(gone));

        WebRecyclerView list = myComments().findViewById(R.id.recyclerView);
        // Waits for both conditions at once, since the list size and the removal from the cache
        // are separate outcomes.
        waitUntil(() -> list.getData().size() == 1 && RealmHelper.realm.where(TComment.class).equalTo("pk_i_id", 9999L).findFirst() == null);
        assertEquals("تعليق باق", ((TComment) list.getData().get(0)).s_details);
        // The comment the server returned is still cached.
        assertEquals("تعليق باق", RealmHelper.realm.where(TComment.class).equalTo("pk_i_id", kept).findFirst().s_details);
        assertNull(RealmHelper.realm.where(TComment.class).equalTo("pk_i_id", 9999L).findFirst());
    }

    /**
     * Opens the holder activity with the MY_COMMENT page type, as the my-comments test in
     * CommentJobsTest does.
     */
    private Activity myComments() {
        return Robolectric.buildActivity(FragmentHolderActivity_.class,
                new FragmentHolderActivity_.IntentBuilder_(ApplicationProvider.getApplicationContext()).withPageType(HolderPageType.MY_COMMENT).get())
                .setup().get();
    }
}
