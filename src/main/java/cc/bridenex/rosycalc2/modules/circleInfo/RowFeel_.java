/*
 * Subclass of RowFeel that fills the icon, title and check views once, after inflation. It does
 * this through an OnViewChangedNotifier that belongs to the instance.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.room.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RowFeel_
    extends RowFeel
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes the binding in onFinishInflate happen only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RowFeel_(Context context) {
        super(context);
        init_();
    }

    public RowFeel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RowFeel_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // Swaps in this instance's notifier for the registration and then restores the previous
        // one, so only this row is registered on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The views are bound before super.onFinishInflate, so bindFeel can use them once
            // inflation is done.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id in this row's tree; an id that is absent leaves its field
        // null.
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        checkIconView = ((ImageView) hasViews.internalFindViewById(cc.bridenex.rosycalc.R.id.isCheck));
    }

}
