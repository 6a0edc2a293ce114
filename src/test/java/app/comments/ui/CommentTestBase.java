/*
 * Base of the comment tests. It adds to the CommunityTestBase helpers by creating users, topics
 * and comments through the server's HTTP API and reading them back, and by opening the topic
 * screen and reading its list. Screens are built with Robolectric and awaited with waitUntil.
 * row() makes list rows exist by scrolling, measuring and laying out the view tree itself.
 */
package app.comments.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.CommunityTestBase;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.modules.customViews.CommentCellView_;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.rosycalc.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mellevia.ReadyRecycle.InversWebRecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Users, a topic and comments made through the stand-in's API, the app logged in as one of the
 * users, and the topic details screen opened as the app opens it.
 */
public abstract class CommentTestBase extends CommunityTestBase {

    /** A user named so, with an email made from the name. */
    protected Account register(String nickname) throws Exception {
        // The email is the nickname's hashCode, so the same nickname always maps to the same
        // email, and every user gets the same password.
        return register(nickname.hashCode() + "@example.com", nickname, "secret1");
    }

    /** A comment with an image, sent as the app sends it (multipart, file part file_image). */
    protected long addComment(Account owner, long topicId, String details, File png) throws Exception {
        // Sent to /comments/add with the file bytes under file_image and the topic and text as
        // form fields; the new comment's id is read from the first element of the reply's comment
        // array.
        return JSON.parseObject(multipart("/comments/add", owner.token, "file_image", png.getName(), Files.readAllBytes(png.toPath()),
                "i_topic_id", "" + topicId, "s_details", details))
                .getJSONArray("comment").getJSONObject(0).getLongValue("pk_i_id");
    }

    /** The topic's comments as the stand-in serves them, oldest first. */
    protected JSONArray serverComments(Account viewer, long topicId) throws Exception {
        // A page count of 100 puts all the comments these tests create on one page.
        return call(viewer, "/comments/index?i_topic_id=" + topicId + "&i_page_count=100", null).getJSONArray("comment");
    }

    /** Opens the topic as a topic row, a notification or a link does. */
    protected TopicDetailsLastActivity_ openTopic(long topicId) throws Exception {
        TopicDetailsLastActivity_ activity = Robolectric.buildActivity(TopicDetailsLastActivity_.class,
                new TopicDetailsLastActivity_.IntentBuilder_(ApplicationProvider.getApplicationContext()).withMItemId(topicId).get())
                .setup().get();
        // Returns only once a comment is listed, so the topic must already have at least one.
        waitUntil(() -> comments(activity).size() > 0);
        return activity;
    }

    protected static InversWebRecyclerView webList(Activity activity) {
        return activity.findViewById(R.id.webList);
    }

    /** The comments the screen's list holds, in list order. */
    protected static List<TComment> comments(Activity activity) {
        List<TComment> list = new ArrayList<>();
        // getData may hold items other than comments, and only TComment entries are kept.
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
        // Without a RecyclerView the loop runs once and searches the laid-out tree as it is.
        int count = list == null ? 1 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            if (list != null) {
                // Each position is scrolled to so that its row gets bound, since rows off screen
                // are not in the tree.
                list.scrollToPosition(i);
            }
            idle();
            // Measuring and laying out with the root's current size puts the rows brought in by
            // the scroll into the tree before the search.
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

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null.
     */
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
}
