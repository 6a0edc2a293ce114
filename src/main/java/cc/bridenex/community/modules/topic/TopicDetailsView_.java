/*
 * View subclass that finds the topic header's child views and stores them. Each constructor
 * registers this view as a listener on its own notifier. When inflation finishes, that notifier
 * calls onViewChanged, which looks up each child by id and stores it in the fields inherited from
 * TopicDetailsView.
 */
package cc.bridenex.community.modules.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the topic header's views once inflation finishes (root of topic_details_header).
 */
public final class TopicDetailsView_
    extends TopicDetailsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call, so later calls skip the lookup.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopicDetailsView_(Context context) {
        super(context);
        initView_();
    }

    public TopicDetailsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView_();
    }

    public TopicDetailsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView_();
    }

    @Override
    public void onFinishInflate() {
        // Binding happens once, on the first inflation only.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call comes after the fields are assigned, so code in the parent's
        // onFinishInflate can already use the views.
        super.onFinishInflate();
    }

    private void initView_() {
        // The shared current notifier is swapped for this view's own just long enough to register,
        // then restored, so the registration stays tied to this view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view that is missing from the layout leaves its field null, because the lookup returns
        // null for an unknown id.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.TXT_title));
        categoryView = ((TextView) hasViews.internalFindViewById(R.id.category));
        verifiedView = ((ImageView) hasViews.internalFindViewById(R.id.verified));
        closedTopicView = ((TextView) hasViews.internalFindViewById(R.id.closedTopic));
        detailsView = ((TextView) hasViews.internalFindViewById(R.id.TXT_details));
        createDateView = ((TextView) hasViews.internalFindViewById(R.id.topicCreateDate));
        commentCountView = ((TextView) hasViews.internalFindViewById(R.id.TXT_comment_count));
        viewCountView = ((TextView) hasViews.internalFindViewById(R.id.TXT_view_count));
        ownerNameView = ((TextView) hasViews.internalFindViewById(R.id.TXT_owner_name));
        pictureView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.IMG_picture));
        userConnectionView = ((TextView) hasViews.internalFindViewById(R.id.userConnection));
        userTopicCountView = ((TextView) hasViews.internalFindViewById(R.id.userTopicCount));
        userCommentCountView = ((TextView) hasViews.internalFindViewById(R.id.userCommentCount));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The lookup searches this view and its descendants.
        return findViewById(id);
    }

}
