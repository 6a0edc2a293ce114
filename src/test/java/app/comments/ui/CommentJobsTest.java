/*
 * Drives whole comment tasks through real screens under Robolectric with native graphics, against
 * a local server that the inherited helpers fill through its API. Each test registers accounts,
 * creates a topic and comments, logs in and opens the screen. It then acts through clicks, dialogs
 * and activity results, and finally checks both the list the screen holds and the data the server
 * stored. Asynchronous loads are awaited with waitUntil or idle, and the static helpers at the end
 * are shared with the other comment tests.
 */
package app.comments.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.HolderPageType;
import cc.bridenex.community.modules.customViews.CommentCellView_;
import cc.bridenex.community.modules.topic.SearchTopicListActivity_;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.community.modules.user.OtherUserProfileActivity_;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.rosycalc.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The comment jobs as a user does them, from the topic details screen (and the "my comments"
 * menu entry), against the community server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentJobsTest extends CommentTestBase {

    /**
     * Pages hold ten comments, so 25 comments make pages of 10, 10 and 5; the screen opens on the
     * last page, and each scroll to the start puts the page before it on top.
     */
    @Test
    public void readsTheCommentsPageByPageNewestPageFirstOlderPagesOnTop() throws Exception {
        Account owner = register("سارة");
        long topicId = addTopic(owner, "موضوع طويل", "تفاصيل");
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            all.add("تعليق " + i);
            addComment(owner, topicId, "تعليق " + i);
        }

        TopicDetailsLastActivity_ activity = openTopic(topicId);
        // subList(20, 25) is comments 21 to 25, the short last page, shown alone on opening.
        assertEquals(all.subList(20, 25), texts(comments(activity)));

        // scrolled back to the start of the list: the page before is added on top
        scrollToStart(activity);
        // The 5 shown plus the ten of the page before give 15; the list grows only after that
        // request returns, hence the wait.
        waitUntil(() -> comments(activity).size() == 15);
        assertEquals(all.subList(10, 25), texts(comments(activity)));
        scrollToStart(activity);
        waitUntil(() -> comments(activity).size() == 25);
        assertEquals(all, texts(comments(activity)));
    }

    @Test
    public void addsACommentWithAnImage() throws Exception {
        Account owner = register("سارة");
        Account me = register("نورة");
        long topicId = addTopic(owner, "موضوع", "تفاصيل");
        addComment(owner, topicId, "أول تعليق");
        logIn(me);
        TopicDetailsLastActivity_ activity = openTopic(topicId);

        // The floating button opens the new-comment dialog, which is found by its fragment tag
        // once idle() has run the transaction.
        activity.findViewById(R.id.fab).performClick();
        idle();
        CommentEditDialog dialog = (CommentEditDialog) activity.getSupportFragmentManager().findFragmentByTag("comment");
        editor(dialog).setText("تعليق مع صورة");
        dialog.chooseImageView.performClick();
        // The image chooser is started for a result, so the test reads the intent it sent and
        // answers it directly.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = picture(activity, Color.RED);
        // The answer carries a file Uri of a red picture, as a gallery pick returns its choice in
        // the data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        // The image container turning visible shows that the dialog handled the result before
        // sending.
        assertEquals(View.VISIBLE, dialog.imgContainerView.getVisibility());
        dialog.sendButton.performClick();

        waitUntil(() -> texts(comments(activity)).contains("تعليق مع صورة"));
        // Index 1, because the list is oldest first and the owner's comment sits at index 0.
        TComment added = comments(activity).get(1);
        assertNotNull(added.s_image_name);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("comment"));
        assertEquals(View.VISIBLE, row(activity.getWindow().getDecorView(), "تعليق مع صورة").findViewById(R.id.image).getVisibility());
        // the stand-in keeps the uploaded picture and serves it under the comment's image name
        try (InputStream in = new URL(added.getImgIcon()).openStream()) {
            // Decoding the served bytes and checking a pixel proves the served file is the
            // uploaded picture, not just any image under that name.
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(Color.RED, served.getPixel(5, 5));
        }
        assertEquals(added.s_image_name, serverComments(me, topicId).getJSONObject(1).getString("s_image_name"));
    }

    @Test
    public void repliesWithAMentionShownAsALinkToTheProfile() throws Exception {
        Account owner = register("سارة");
        Account me = register("نورة");
        long topicId = addTopic(owner, "موضوع", "تفاصيل");
        addComment(owner, topicId, "سؤال من سارة");
        logIn(me);
        TopicDetailsLastActivity_ activity = openTopic(topicId);

        // A long click on the comment text shows the comment action bar, and its reply button
        // opens the dialog.
        row(activity.getWindow().getDecorView(), "سؤال من سارة").findViewById(R.id.content).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.commentActionBar).getVisibility());
        activity.findViewById(R.id.replay).performClick();
        idle();
        CommentEditDialog dialog = (CommentEditDialog) activity.getSupportFragmentManager().findFragmentByTag("comment");
        EditText editor = editor(dialog);
        // append rather than setText keeps the mention the reply dialog starts with, so the sent
        // text is the markup followed by these words.
        editor.append("شكرا لك");
        dialog.sendButton.performClick();

        // The mention is stored as @[userId:nickname], then a space and the typed text.
        String markup = "@[" + owner.id + ":سارة] شكرا لك";
        waitUntil(() -> texts(comments(activity)).contains(markup));
        JSONObject reply = call(me, "/comments/index?i_topic_id=" + topicId, null);
        assertEquals(markup, reply.getJSONArray("comment").getJSONObject(1).getString("s_details"));
        // The server parses the markup and lists the mentioned user in its reply.
        assertEquals(owner.id, reply.getJSONArray("mentioned_users").getJSONObject(0).getLongValue("pk_i_id"));

        // Rows are found by the text shown, which is the nickname without the brackets and id of
        // the markup.
        TextView content = row(activity.getWindow().getDecorView(), "سارة شكرا لك").findViewById(R.id.content);
        Spanned shown = (Spanned) content.getText();
        assertEquals("سارة شكرا لك", shown.toString());
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals(1, links.length);
        // Exactly one link, spanning only the nickname and not the words after it.
        assertEquals("سارة", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        // Clicking the span starts a VIEW intent whose last path segment is userId-nickname, and
        // the package manager resolving it to the profile activity shows that the intent filter
        // matches.
        links[0].onClick(content);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(owner.id + "-سارة", opened.getData().getLastPathSegment());
        assertEquals(OtherUserProfileActivity_.class.getName(),
                activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void tappingATagSearchesForIt() throws Exception {
        Account owner = register("سارة");
        long topicId = addTopic(owner, "موضوع", "تفاصيل");
        addComment(owner, topicId, "اقرئي عن #الدورة_الشهرية هنا");
        TopicDetailsLastActivity_ activity = openTopic(topicId);

        TextView content = row(activity.getWindow().getDecorView(), "اقرئي عن").findViewById(R.id.content);
        // The offset of the hash plus 3 lands inside the tag word, so the tap hits the tag's span
        // rather than the plain text before it.
        tap(content, content.getText().toString().indexOf("#") + 3);

        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchTopicListActivity_.class.getName(), search.getComponent().getClassName());
        // The keyword passed to the search screen keeps its leading hash.
        assertEquals("#الدورة_الشهرية", search.getStringExtra("mSearchKeyWord"));
    }

    @Test
    public void editsAndDeletesOwnComment() throws Exception {
        Account owner = register("سارة");
        Account me = register("نورة");
        long topicId = addTopic(owner, "موضوع", "تفاصيل");
        addComment(owner, topicId, "تعليق سارة");
        logIn(me);
        // Written by the logged-in account with a blue picture, so the edit button shows on it and
        // its image name can be checked after editing.
        addComment(me, topicId, "تعليقي الأول", picture(ApplicationProvider.getApplicationContext(), Color.BLUE));
        String image = serverComments(me, topicId).getJSONObject(1).getString("s_image_name");
        TopicDetailsLastActivity_ activity = openTopic(topicId);
        View decor = activity.getWindow().getDecorView();
        // The edit button is hidden on comments of other users.
        assertEquals(View.GONE, row(decor, "تعليق سارة").findViewById(R.id.edit).getVisibility());

        // the text changes, the image stays
        row(decor, "تعليقي الأول").findViewById(R.id.edit).performClick();
        idle();
        // The edit dialog uses the tag contact, not comment as for new comments and replies.
        CommentEditDialog dialog = (CommentEditDialog) activity.getSupportFragmentManager().findFragmentByTag("contact");
        assertEquals("تعليقي الأول", editor(dialog).getText().toString());
        // The existing image is shown when editing starts.
        assertEquals(View.VISIBLE, dialog.imgContainerView.getVisibility());
        editor(dialog).setText("تعليقي بعد التعديل");
        dialog.sendButton.performClick();
        // Comparing the whole list shows the edited comment replaced the old one in place, with no
        // duplicate row.
        waitUntil(() -> texts(comments(activity)).equals(Arrays.asList("تعليق سارة", "تعليقي بعد التعديل")));
        assertEquals("تعليقي بعد التعديل", serverComments(me, topicId).getJSONObject(1).getString("s_details"));
        // Sending only new text leaves the server's image name unchanged.
        assertEquals(image, serverComments(me, topicId).getJSONObject(1).getString("s_image_name"));

        row(decor, "تعليقي بعد التعديل").findViewById(R.id.edit).performClick();
        idle();
        dialog = (CommentEditDialog) activity.getSupportFragmentManager().findFragmentByTag("contact");
        // Delete asks for confirmation, and only the positive button of the latest dialog removes
        // the comment.
        dialog.deleteView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> comments(activity).size() == 1);
        assertEquals("تعليق سارة", comments(activity).get(0).s_details);
        assertEquals(1, serverComments(me, topicId).size());
    }

    @Test
    public void reportsAComment() throws Exception {
        Account owner = register("سارة");
        Account me = register("نورة");
        long topicId = addTopic(owner, "موضوع", "تفاصيل");
        addComment(owner, topicId, "تعليق مزعج");
        logIn(me);
        TopicDetailsLastActivity_ activity = openTopic(topicId);

        row(activity.getWindow().getDecorView(), "تعليق مزعج").findViewById(R.id.flag).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The report is visible only on the server, as b_spam on the comment, so the test polls it
        // there.
        waitUntil(() -> {
            try {
                return serverComments(owner, topicId).getJSONObject(0).getBooleanValue("b_spam");
            } catch (Exception e) {
                // serverComments throws checked exceptions, and wrapping them in an unchecked
                // AssertionError lets them leave the lambda and fail the test.
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Comments of the logged-in account from two topics, newest first, with the other user's
     * comment on the same topic left out.
     */
    @Test
    public void myCommentsListsTheUsersCommentsNewestFirst() throws Exception {
        Account owner = register("سارة");
        Account me = register("نورة");
        long first = addTopic(owner, "الموضوع الأول", "تفاصيل");
        long second = addTopic(owner, "الموضوع الثاني", "تفاصيل");
        addComment(me, first, "تعليقي على الأول");
        addComment(owner, first, "تعليق سارة");
        addComment(me, second, "تعليقي على الثاني");
        logIn(me);

        // what the home menu's "my comments" entry starts
        Activity activity = Robolectric.buildActivity(FragmentHolderActivity_.class,
                new FragmentHolderActivity_.IntentBuilder_(ApplicationProvider.getApplicationContext()).withPageType(HolderPageType.MY_COMMENT).get())
                .setup().get();
        WebRecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two items, not three: the other user's comment on the first topic is not listed.
        waitUntil(() -> list.getData().size() == 2);

        assertEquals(Arrays.asList("تعليقي على الثاني", "تعليقي على الأول"), texts((List) list.getData()));
        assertNotNull(row(activity.getWindow().getDecorView(), "تعليقي على الأول"));
        assertEquals(View.GONE, activity.findViewById(R.id.firstLoadingView).getVisibility());
    }

    /** The editor inside the dialog's rich editor view. */
    static EditText editor(CommentEditDialog dialog) {
        // The id comes from the mention library's resources, because the dialog's content view
        // wraps that library's editor.
        return dialog.contentView.findViewById(com.linkedin.android.spyglass.R.id.text_editor);
    }

    /** A 20x20 PNG of one color in the app's cache folder. */
    static File picture(android.content.Context context, int color) throws Exception {
        // Robolectric's MIME map starts with no entries, so png must be registered for the picked
        // file to resolve to an image type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), "picked" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument, so the pixels are written unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Scrolls the comments a little down and back to their start, as a reader going up does. */
    static void scrollToStart(Activity activity) {
        androidx.recyclerview.widget.RecyclerView list = webList(activity).getmRecyclerView();
        row(activity.getWindow().getDecorView(), "");
        // Scrolling down first makes the later jump a real upward scroll.
        list.scrollBy(0, 300);
        // A large negative distance reaches the first position whatever the content height, since
        // RecyclerView stops scrollBy at the start.
        list.scrollBy(0, -100000);
        idle();
    }

    /** A finger tap on the character at this offset of the text view. */
    static void tap(TextView view, int offset) {
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // x is the midpoint between this character's edge and the next one's, shifted by the
        // padding because layout positions are relative to the text area.
        float x = (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2 + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        // Down and up share one down time and are 50 ms apart, a short tap rather than a long
        // press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
