/*
 * Finds RowCat's name and icon views after inflation and stores them in the inherited fields that
 * bindCategory writes to. The constructors register this view on its own notifier, and the first
 * onFinishInflate fires that notifier, which runs onViewChanged.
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

public final class RowCat_ extends RowCat
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RowCat_(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        init_();
    }

    public RowCat_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        init_();
    }

    private void init_()
    {
        // The current notifier is swapped in only for the registration, and the previous one is
        // restored right after it.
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
            // Fires before super.onFinishInflate and only once, so the lookups are not repeated on
            // any later call.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Either field is null if the layout lacks that id, and bindCategory would then fail when
        // it uses it.
        iconView = (SimpleDraweeView)hasviews.internalFindViewById(R.id.secIcon);
        nameView = (TextView)hasviews.internalFindViewById(R.id.name);
    }


}
