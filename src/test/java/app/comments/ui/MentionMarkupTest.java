/*
 * Follows one mention along its whole path in a single test: inserted in the new-comment editor,
 * serialized and sent, read by the server, formatted for display with a nickname resolver, then
 * loaded back into the edit dialog. The same markup string is checked at each step, so a change to
 * the format breaks every stage at once.
 */
package app.comments.ui;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import cc.bridenex.community.db.tables.User;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.rosycalc.R;

import com.alibaba.fastjson.JSONArray;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mention markup "@[<userId>:<nickname>]": written from the editor's mention, parsed by the
 * stand-in (mentioned users, notification), shown as the nickname linked to the profile, and read
 * back into the editor unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class MentionMarkupTest extends CommentTestBase {

    @Test
    public void mentionMarkupRoundTrip() throws Exception {
        Account sara = register("سارة");
        Account me = register("نورة");
        long topicId = addTopic(sara, "موضوع", "تفاصيل");
        addComment(sara, topicId, "أول تعليق");
        logIn(me);
        TopicDetailsLastActivity_ activity = openTopic(topicId);

        // a mention picked in the editor, then the text after it
        activity.findViewById(R.id.fab).performClick();
        idle();
        CommentEditDialog dialog = (CommentEditDialog) activity.getSupportFragmentManager().findFragmentByTag("comment");
        MentionsEditText editor = (MentionsEditText) CommentJobsTest.editor(dialog);
        // Inserts the mention span directly, without typing a query, from a User built with a
        // nickname and an id.
        editor.insertMentionWithoutToken(new User("سارة", sara.id, null));
        editor.append(" مرحبا");
        String markup = "@[" + sara.id + ":سارة] مرحبا";
        // serialize turns the editor's mention span back into the markup, with a space before the
        // appended text.
        assertEquals(markup, Mention.serialize(dialog.contentView));
        dialog.sendButton.performClick();
        waitUntil(() -> texts(comments(activity)).contains(markup));

        // the stand-in read the mention: mentioned users and a notification for her
        JSONArray mentioned = call(me, "/comments/index?i_topic_id=" + topicId, null).getJSONArray("mentioned_users");
        assertEquals(sara.id, mentioned.getJSONObject(0).getLongValue("pk_i_id"));
        assertEquals("سارة", mentioned.getJSONObject(0).getString("s_nickname"));
        // Her first notification names the logged-in account as its actor.
        assertEquals(me.id, call(sara, "/notifications/index?i_page_number=1&i_page_count=10", null)
                .getJSONArray("notification").getJSONObject(0).getLongValue("fk_i_actor_user_id"));

        // shown as the nickname, linked to her profile; a newer nickname from the resolver wins
        Spanned shown = (Spanned) Mention.format(markup, id -> "");
        assertEquals("سارة مرحبا", shown.toString());
        URLSpan link = shown.getSpans(0, shown.length(), URLSpan.class)[0];
        // The link is built on PROFILE_LINK followed by the user id.
        assertEquals(Mention.PROFILE_LINK + sara.id + "-%D8%B3%D8%A7%D8%B1%D8%A9", link.getURL());
        // A resolver that gives a different name for this id replaces the nickname stored in the
        // markup.
        assertEquals("سارة الجديدة مرحبا", Mention.format(markup, id -> id == sara.id ? "سارة الجديدة" : "").toString());
        // A non-numeric id is not treated as a mention, and the text is left as written.
        assertEquals("@[x:سارة] بلا إشارة", Mention.format("@[x:سارة] بلا إشارة", id -> "").toString());

        // editing reads the markup back into the editor and writes the same markup
        row(activity.getWindow().getDecorView(), "سارة مرحبا").findViewById(R.id.edit).performClick();
        idle();
        CommentEditDialog edit = (CommentEditDialog) activity.getSupportFragmentManager().findFragmentByTag("contact");
        // The edit dialog shows the nickname without markup, and serializing it again gives the
        // identical string.
        assertEquals("سارة مرحبا", CommentJobsTest.editor(edit).getText().toString());
        assertEquals(markup, Mention.serialize(edit.contentView));
        // The go-to-end checkbox is hidden when editing.
        assertEquals(View.GONE, edit.gotoEndCheckBox.getVisibility());
    }
}
