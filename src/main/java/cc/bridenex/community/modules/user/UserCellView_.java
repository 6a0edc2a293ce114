/*
 * Fills UserCellView's view fields once its XML inflation finishes. Each constructor registers the
 * instance on a private notifier, and onFinishInflate fires that notifier. The notifier then calls
 * onViewChanged, which looks up every child by id, so the fields stay null until then.
 */
package cc.bridenex.community.modules.user;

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

public final class UserCellView_
        extends UserCellView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a repeated onFinishInflate, so the lookups run at most once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public UserCellView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UserCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserCellView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // The swap makes the registration land on this view's own notifier, and putting the
        // previous notifier back right away leaves the shared slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Notifying before super.onFinishInflate means the fields are already set when the
            // superclass method runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // bind reads these fields without null checks, so the row layout must contain each id that
        // bind uses.
        avatar =(SimpleDraweeView) hasViews.internalFindViewById(R.id.IMG_picture);
        ownerName =(TextView) hasViews.internalFindViewById(R.id.TXT_owner_name);
        title =(TextView) hasViews.internalFindViewById(R.id.TXT_title);
        dateView =(TextView) hasViews.internalFindViewById(R.id.TXT_date);
        commentCountView =(TextView) hasViews.internalFindViewById(R.id.TXT_comment_count);
        viewCountView =(TextView) hasViews.internalFindViewById(R.id.TXT_view_count);
        verifiedIcon =(ImageView) hasViews.internalFindViewById(R.id.verify);
        closeLabel
                =(TextView) hasViews.internalFindViewById(R.id.close);
        emailView =(TextView) hasViews.internalFindViewById(R.id.email);
    }

}
