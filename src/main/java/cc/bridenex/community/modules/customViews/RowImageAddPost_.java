/*
 * Assigns the four child views of RowImageAddPost by id after inflation, using the
 * AndroidAnnotations notifier pattern. The constructor registers this view as a listener, and the
 * first onFinishInflate triggers onViewChanged, which looks the views up.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.circleprogress.CircleProgress;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the image, retry, dim and progress views once inflation finishes (root of
 * row_image_add_post).
 */
public final class RowImageAddPost_
    extends RowImageAddPost
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RowImageAddPost_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView_();
    }

    public RowImageAddPost_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView_();
    }

    private void initView_() {
        // Swapping in this view's own notifier makes the registration land there. Restoring the
        // previous one leaves the notifier of any enclosing view untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the lookup run only once, even if onFinishInflate is called again. The
        // fields are set before super.onFinishInflate, so the parent class already sees them.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.image));
        retryView = ((ImageView) hasViews.internalFindViewById(R.id.retry));
        dimView = hasViews.internalFindViewById(R.id.dim);
        progressView = ((CircleProgress) hasViews.internalFindViewById(R.id.circle_progress));
    }

    /**
     * The generic return is unchecked, so the caller's cast decides the view type, as the casts in
     * onViewChanged do.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
