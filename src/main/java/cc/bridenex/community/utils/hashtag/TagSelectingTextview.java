/*
 * Scans a text for #tags and puts a click span that reports the tag and a style span on each one.
 * Taps reach the spans only when the view uses a link movement method such as
 * HashtagMovementMethod.
 */
package cc.bridenex.community.utils.hashtag;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the #tags of a text tappable. The spans already on the text (mention links) stay.
 */
public class TagSelectingTextview {

    /**
     * A "#" followed by letters, digits or "_" in any script (Arabic tags included).
     */
    private static final Pattern TAG = Pattern.compile("#[\\p{L}\\p{N}_]+");

    /**
     * Returns a copy of the text where each tag is drawn in the given style (a Typeface style,
     * e.g. Typeface.BOLD) and color ("#rrggbb") and reports taps to the listener.
     */
    public CharSequence applyTags(CharSequence text, HashtagClickListener listener, int style, String color) {
        // The copy keeps the spans already on the text; null text gives an empty result.
        SpannableStringBuilder out = new SpannableStringBuilder(text == null ? "" : text);
        // The matcher reads the builder while spans are added. Spans do not change the characters,
        // so later matches stay valid.
        Matcher matcher = TAG.matcher(out);
        while (matcher.find()) {
            // The span gets the matched text with its "#", so "read #health now" reports
            // "#health". Color.parseColor throws IllegalArgumentException on a color it cannot
            // parse.
            out.setSpan(new TagSpan(out.subSequence(matcher.start(), matcher.end()).toString(), listener, Color.parseColor(color)),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A separate StyleSpan, since the click span only sets color and underline.
            out.setSpan(new StyleSpan(style), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }

    /**
     * Holds the tag text, the listener and the color already parsed to an int.
     */
    static class TagSpan extends ClickableSpan {
        final String tag;
        final HashtagClickListener listener;
        final int color;

        TagSpan(String tag, HashtagClickListener listener, int color) {
            this.tag = tag;
            this.listener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            listener.onHashtagClick(tag);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            // Tags are colored but drawn without the default link underline.
            ds.setUnderlineText(false);
        }
    }
}
