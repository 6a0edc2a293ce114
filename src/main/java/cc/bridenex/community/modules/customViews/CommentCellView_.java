/*
 * Finds the comment cell's child views once it is inflated, stores them in the fields inherited
 * from CommentCellView, and attaches the tap handlers for editing, reporting, opening the author's
 * profile and long-pressing the text. Both constructors call init_, which registers this view on
 * its own notifier. onFinishInflate then fires that notifier once, so onViewChanged runs against
 * the inflated children before the superclass's onFinishInflate. The handlers read topicId,
 * commentId, commentText and ownerId from the superclass when tapped, so they act on whatever
 * comment the cell was last bound to.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.comments.ui.BaseCommentDialog;
import app.comments.ui.CommentEditDialog;
import app.ui.BaseActivity;

import cc.bridenex.community.modules.user.OtherUserProfileActivity;
import cc.bridenex.community.modules.user.OtherUserProfileActivity_;
import cc.bridenex.community.modules.user.UserProfileActivity;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentCellView_ extends CommentCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the view lookup and listener setup run at most once, even if onFinishInflate is
     * called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommentCellView_(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        init_();
    }

    public CommentCellView_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        init_();
    }

    private void init_()
    {
        // registerOnViewChangedListener attaches to whichever notifier is current. This notifier
        // is swapped in only for that call, and the previous one is put back at 52, so any outer
        // notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Searches only this view's own hierarchy; onViewChanged uses it for every lookup.
        return findViewById(i);
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // Runs before super.onFinishInflate, so the view fields are already set when the
            // superclass finishes inflating.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Any lookup returns null when the layout has no such id. That is why each listener below
        // is attached only after a null check.
        contentView = (TextView)hasviews.internalFindViewById(R.id.content);
        dateView = (TextView)hasviews.internalFindViewById(R.id.date);
        ownerNameView = (TextView)hasviews.internalFindViewById(R.id.owner_name);
        ownerImageView = (SimpleDraweeView)hasviews.internalFindViewById(R.id.owner_img);
        imageView = (SimpleDraweeView)hasviews.internalFindViewById(R.id.image);
        flagView = (TextView)hasviews.internalFindViewById(R.id.flag);
        verifiedView = (ImageView)hasviews.internalFindViewById(R.id.verified);
        editView = (ImageView)hasviews.internalFindViewById(R.id.edit);
        connectionView = (TextView)hasviews.internalFindViewById(R.id.connection);
        // The image group is kept only as a local variable, because nothing needs it except its
        // click listener.
        View imageGroup = hasviews.internalFindViewById(R.id.imggr);
        if (editView != null)
            editView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    AnalyticsLogger.logTopicDetailsClick("EditCommentIcon");
                    BaseCommentDialog dialog = new CommentEditDialog.CommentDialogBuilder().build();
                    // The context is cast to BaseActivity here and again at 98. A cell placed in
                    // any other kind of context throws ClassCastException when the edit icon is
                    // tapped.
                    dialog.setListener(((BaseActivity) getContext()).getDialogListener());
                    dialog.setEditMode(true);
                    dialog.setTopicId(topicId);
                    dialog.setCommentId(commentId);
                    dialog.setCommentText(commentText);
                    // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default
                    // theme for that style.
                    dialog.setStyle(1, 0);
                    // "contact" is the fragment tag under which the dialog is added to the
                    // activity's fragment manager.
                    dialog.show(((BaseActivity) getContext()).getSupportFragmentManager(), "contact");
                }

            });
        if (flagView != null)
            flagView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    AnalyticsLogger.logTopicDetailsClick("FlagCommentIcon");
                    // The confirmation dialog appears only when requireLogin returns false;
                    // otherwise this handler does nothing further.
                    if (!UserSession.requireLogin(getContext()))
                    {
                        // OK hands this cell to CommentReportListener, which gets the comment to
                        // act on. Cancel only dismisses the dialog.
                        new AlertDialog.Builder(getContext())
                                .setMessage("\u0647\u0644 \u0623\u0646\u062a \u0645\u062a\u0623\u0643\u062f \u0645\u0646 \u0623\u0646\u0643 \u062a\u0631\u064a\u062f \u0627\u0644\u062a\u0628\u0644\u064a\u063a \u0639\u0646 \u0647\u0630\u0627 \u0627\u0644\u062a\u0639\u0644\u064a\u0642\u061f")
                                .setPositiveButton(android.R.string.ok, new CommentReportListener(CommentCellView_.this))
                                .setNegativeButton(android.R.string.cancel, new com.mellevia.Utils.DismissClickListener())
                                .create().show();
                    }
                }

            });
        if (imageGroup != null)
            imageGroup.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    AnalyticsLogger.logTopicDetailsClick("DeviceInfo");
                    // no profile navigation from inside a profile screen
                    if (!(getContext() instanceof OtherUserProfileActivity)
                            && !(getContext() instanceof UserProfileActivity) && ownerId != null)
                    {
                        // ownerId was checked for null above, so the intent always carries a user
                        // id.
                        new OtherUserProfileActivity_.IntentBuilder_(getContext()).withUserId(ownerId).start();
                    }
                }

            });
        // A long press on the text goes to this cell's own OnLongClickListener implementation in
        // the superclass.
        if (contentView != null)
            contentView.setOnLongClickListener(this);
    }


}
