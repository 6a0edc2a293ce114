/*
 * Binds the day, month and year pickers of a HijriDatePickerView and then calls setupPickers.
 * Constructors register the view on its own notifier, and the first onFinishInflate fires it,
 * running onViewChanged once. No layout is inflated here; the pickers come from the layout that
 * declares this view.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.rosycalc.R;

import com.shawnlin.numberpicker.NumberPicker;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HijriDatePickerView_
    extends HijriDatePickerView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HijriDatePickerView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public HijriDatePickerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Registers on this instance's notifier and then restores whichever notifier was current
     * before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dayPicker = ((NumberPicker) hasViews.internalFindViewById(R.id.day));
        monthPicker = ((NumberPicker) hasViews.internalFindViewById(R.id.month_name));
        yearPicker = ((NumberPicker) hasViews.internalFindViewById(R.id.year));
        // Here setupPickers runs with no bounds; callers set bounds afterwards and call refresh.
        setupPickers();
    }

}
