/*
 * LinkMovementMethod alone takes every touch on the text. Here, down and up events that hit no
 * ClickableSpan return false, so the TextView's own listeners can react.
 */
package cc.bridenex.community.utils.hashtag;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link handling for texts with #tags and mentions: a touch on a tag or a link goes to its span,
 * any other touch is left to the view (long press, the row's own click).
 */
public class HashtagMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only down and up are checked; moves and cancels go straight to the link movement.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point into layout coordinates by removing padding and adding
            // scroll. A tap at x 40 with left padding 16 and no scroll is x 24 in the layout.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                // No layout yet means no laid-out text can be hit.
                return false;
            }
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // An empty range at the offset finds spans covering it, including one that ends there.
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                // Clears any link highlight left by an earlier press before giving the touch back.
                Selection.removeSelection(buffer);
                return false;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
