/*
 * Subclass of EditCycleView that inflates view_change_cycle into itself and fills the @ViewById
 * fields. Each constructor registers this view on its own OnViewChangedNotifier. The first
 * onFinishInflate inflates the layout and notifies, and that runs onViewChanged to look up every
 * child view. The base class assigns none of these fields, so instances must be of this type for
 * them to be non-null.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cc.bridenex.rosycalc.R;

import com.shawnlin.numberpicker.NumberPicker;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditCycleView_ extends EditCycleView implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EditCycleView_(Context context) {
        super(context);
        init_();
    }

    public EditCycleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EditCycleView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // registerOnViewChangedListener registers with the current static notifier. The own
        // notifier is swapped in for the call and the previous one restored, so other views'
        // registrations stay as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding happen only once, even if onFinishInflate runs
        // again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_change_cycle, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The base call runs after the fields are bound.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is cast to its field type, so a different widget under these ids throws
        // ClassCastException.
        yearText = (TextView) hasViews.internalFindViewById(R.id.year);
        periodLastDateView = hasViews.internalFindViewById(R.id.periodLastDate);
        monthText = (TextView) hasViews.internalFindViewById(R.id.month);
        dayText = (TextView) hasViews.internalFindViewById(R.id.day);
        saveButton = (TextView) hasViews.internalFindViewById(R.id.save);
        closeButton = (TextView) hasViews.internalFindViewById(R.id.close);
        periodDaysPicker = (NumberPicker) hasViews.internalFindViewById(R.id.periodDays);
    }

}
