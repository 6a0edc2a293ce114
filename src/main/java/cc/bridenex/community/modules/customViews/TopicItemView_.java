/*
 * Subclass of TopicItemView that fills its view fields after inflation. Each constructor registers
 * this object as a listener on the view's own OnViewChangedNotifier. The first onFinishInflate
 * fires that notifier, which calls onViewChanged. onViewChanged looks up each child by id through
 * internalFindViewById and assigns it. bindTopic can only run safely after this, because it uses
 * those fields without null checks.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicItemView_
    extends TopicItemView
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Makes sure the lookup runs only on the first onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public TopicItemView_(Context context) {
        super(context);
        initView_();
    }

    public TopicItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView_();
    }

    public TopicItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The fields are assigned before super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void initView_() {
        // The static current notifier is swapped for this view's own while registering, then
        // restored. The listener therefore lands only in this view's notifier, and whichever
        // notifier was current before is left in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves that field null, and bindTopic would then throw
        // when it uses it.
        avatarView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.IMG_picture));
        ownerNameView = ((TextView) hasViews.internalFindViewById(R.id.TXT_owner_name));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.TXT_title));
        categoryView = ((TextView) hasViews.internalFindViewById(R.id.catLbl));
        summaryView = ((TextView) hasViews.internalFindViewById(R.id.TXT_summery));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.TXT_date));
        imageIcon = ((ImageView) hasViews.internalFindViewById(R.id.hasImage));
        commentCountView = ((TextView) hasViews.internalFindViewById(R.id.TXT_comment_count));
        viewCountView = ((TextView) hasViews.internalFindViewById(R.id.TXT_view_count));
        closeLabel = ((TextView) hasViews.internalFindViewById(R.id.close));
        verifiedIcon = ((ImageView) hasViews.internalFindViewById(R.id.verified));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A plain findViewById on this row's own subtree.
        return findViewById(id);
    }

}
