/*
 * Converts mentions between editor spans and stored markup. serialize walks the editor's mention
 * spans in text order and writes each one as markup. format scans saved details with PATTERN and
 * turns each markup into a nickname with a profile link span. The resolver supplies current names,
 * so a renamed user shows the new name while the markup keeps the old one.
 */
package cc.bridenex.community.utils;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.RichEditorView;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mentions inside topic and comment details. They travel as the markup "@[<userId>:<nickname>]",
 * which the server parses to fill mentioned_users and to notify the mentioned users.
 */
public class Mention {

    /**
     * The markup: group 1 is the user id, group 2 the nickname written when the mention was made.
     */
    public static final Pattern PATTERN = Pattern.compile("@\\[(\\d+):([^\\]]*)\\]");

    /**
     * Link of a shown mention: OtherUserProfileActivity takes the user id from the first part of
     * the last path segment ("<id>-<nickname>").
     */
    public static final String PROFILE_LINK = "bridenex://cc.bridenex/user/";

    /**
     * Gives the current nickname of a mentioned user; an empty answer keeps the markup's nickname.
     */
    public interface MentionResolver {
        /**
         * Called once per markup found by format, with the id parsed from group 1.
         */
        String resolveMention(long userId);
    }

    /**
     * The editor's text with each mention span written as its markup, e.g. "hi @[7:Sara]".
     */
    public static String serialize(RichEditorView editor) {
        MentionsEditable text = editor.getText();
        // The spans are sorted by start offset below because the walk copies the text between
        // neighbouring spans and needs them left to right.
        List<MentionSpan> spans = text.getMentionSpans();
        MentionSpan[] sorted = spans.toArray(new MentionSpan[0]);
        Arrays.sort(sorted, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                // Offsets are non-negative ints bounded by the text length, so the subtraction
                // gives the order.
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        StringBuilder out = new StringBuilder();
        // last is the end of the previous span; the text from last up to the next span's start is
        // copied as it is.
        int last = 0;
        for (MentionSpan span : sorted) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            Mentionable mention = span.getMention();
            out.append(text, last, start);
            // The span's visible text is replaced by the id and the primary text, so a span over
            // "Sara" for id 7 becomes "@[7:Sara]".
            out.append("@[").append(mention.getSuggestibleId()).append(':')
                    .append(mention.getSuggestiblePrimaryText()).append(']');
            last = end;
        }
        // Copies the text after the last span, or the whole text when there are no spans.
        out.append(text, last, text.length());
        return out.toString();
    }

    /**
     * The details with each mention markup replaced by the user's nickname, shown as a link to
     * that user's profile. Null details give an empty text.
     */
    public static CharSequence format(String details, MentionResolver resolver) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (details == null) {
            return out;
        }
        Matcher matcher = PATTERN.matcher(details);
        int last = 0;
        while (matcher.find()) {
            out.append(details, last, matcher.start());
            // Group 1 matches only digits.
            long userId = Long.parseLong(matcher.group(1));
            String name = resolver.resolveMention(userId);
            // A null or empty answer falls back to the nickname in the markup.
            if (TextUtils.isEmpty(name)) {
                name = matcher.group(2);
            }
            int start = out.length();
            out.append(name);
            // The link always carries the markup's nickname, URI-encoded, even when the shown text
            // is the resolved name. "@[7:Sara Ali]" gives a link ending in "7-Sara%20Ali".
            out.setSpan(new URLSpan(PROFILE_LINK + userId + "-" + Uri.encode(matcher.group(2))),
                    start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Moves past the markup, so it is never copied into the output.
            last = matcher.end();
        }
        // Text after the last match, or all of it when nothing matched.
        out.append(details, last, details.length());
        return out;
    }
}
