/*
 * A DeviceInfoView subclass that assigns all twelve of its text view fields after inflation. Each
 * constructor registers this view on its own private notifier. When inflation completes,
 * onFinishInflate fires that notifier once, and onViewChanged then looks up every field by id
 * among this view's children. The view must be created through this class, because the parent
 * class by itself leaves every field null.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.rosycalc.R;

import org.androidannotations.api.view.HasViews;

public final class DeviceInfoView_
    extends DeviceInfoView
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{


    /**
     * Ensures field lookup runs only on the first onFinishInflate, even if that callback arrives
     * more than once.
     */
    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public DeviceInfoView_(Context context) {
        super(context);
        init_();
    }

    public DeviceInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DeviceInfoView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // The notifier is swapped in so that the static registration call adds this view to
        // onViewChangedNotifier_. The previous notifier is then put back, so that a registration
        // already under way in an enclosing component is left undisturbed.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // findViewById searches this view and all of its descendants, which is where the inflated
        // layout's children live.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If an id is absent from the inflated layout, the matching field is set to null.
        nameText = hasViews.internalFindViewById(R.id.name);
        versionNameText = hasViews.internalFindViewById(R.id.version_name);
        deviceTypeText = hasViews.internalFindViewById(R.id.device_type);
        osNumberText = hasViews.internalFindViewById(R.id.os_number);
        timezoneText = hasViews.internalFindViewById(R.id.timezone);
        registerDateText = hasViews.internalFindViewById(R.id.registerDate);
        userTypeText = hasViews.internalFindViewById(R.id.user_type);
        topicCountText = hasViews.internalFindViewById(R.id.topic_count);
        commentCountText = hasViews.internalFindViewById(R.id.comment_count);
        platformNameText = hasViews.internalFindViewById(R.id.platform_name);
        languageText = hasViews.internalFindViewById(R.id.language);
        otherText = hasViews.internalFindViewById(R.id.other);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The fields are bound before super.onFinishInflate, so anything triggered by the parent's
        // handling already sees them assigned.
        super.onFinishInflate();
    }

}
