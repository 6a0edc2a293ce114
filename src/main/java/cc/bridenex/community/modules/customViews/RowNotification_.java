/*
 * Finds RowNotification's picture, owner name, summary and date views after inflation and stores
 * them in the inherited fields. Both constructors register this view on its own notifier, and the
 * first onFinishInflate fires it, so the fields are set before bindNotification can use them.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RowNotification_ extends RowNotification
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RowNotification_(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        init_();
    }

    public RowNotification_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        init_();
    }

    private void init_()
    {
        // registerOnViewChangedListener binds to the current notifier, so this one is swapped in
        // just for that call, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // Runs only on the first call and before super.onFinishInflate.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // A missing id leaves its field null.
        imageView = (SimpleDraweeView)hasviews.internalFindViewById(R.id.IMG_picture);
        ownerNameView = (TextView)hasviews.internalFindViewById(R.id.TXT_owner_name);
        summaryView = (TextView)hasviews.internalFindViewById(R.id.TXT_summery);
        dateView = (TextView)hasviews.internalFindViewById(R.id.TXT_date);
    }


}
