/*
 * Subclass of RosyCalc that inflates pop_rosy_cal into itself, binds the annotated fields,
 * attaches click handlers and then calls setupViews. The constructors register this view with its
 * own OnViewChangedNotifier. onFinishInflate later triggers that notifier, which calls
 * onViewChanged with this view as the source of the lookups. The cancel button posts a
 * ConnectivityEvent on the default EventBus instead of calling into RosyCalc.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.ConnectivityEvent;

import nl.v.Button;
import nl.v.TextView;
import nl.v.ViewFlipper;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class RosyCalc_ extends RosyCalc implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding run only once, even if onFinishInflate is called
        // again.
        if ((!(this.alreadyInflated_))) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_rosy_cal, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public RosyCalc_(Context context) {
        super(context);
        init_();
    }

    public RosyCalc_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RosyCalc_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        // The global notifier is swapped in only long enough to register this view as a listener
        // on its own notifier, and the previous one is restored so other views' registrations are
        // not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong type for an id only fails at the field assignment in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        calendarGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.calendar_group));
        lastCycleDate = ((TextView) hasViews.internalFindViewById(R.id.last_cycle_dt));
        flipper = ((ViewFlipper) hasViews.internalFindViewById(R.id.flipper));
        cancelButton = ((Button) hasViews.internalFindViewById(R.id.cancel));
        calcButton = ((Button) hasViews.internalFindViewById(R.id.calc));
        predictedNextCycle = ((TextView) hasViews.internalFindViewById(R.id.predicted_next_cycle));
        obDate = ((TextView) hasViews.internalFindViewById(R.id.ob_date));
        avgDaysPicker = ((CalcAvgDayPicker) hasViews.internalFindViewById(R.id.avg_days_no));
        // Each handler is attached only if its view exists in the inflated layout.
        if (lastCycleDate != null) {
            lastCycleDate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    RosyCalc_.this.onLastCycleClicked();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Cancel changes no state in this view; it creates a ConnectivityEvent and
                    // passes it to EventBus.getDefault().post.
                    {
                        EventBus.getDefault().post(new ConnectivityEvent());
                    }
                }
            });
        }
        if (calcButton != null) {
            calcButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    RosyCalc_.this.onCalcClicked();
                }
            });
        }
        // Runs last, because setupViews uses calendarGroup and lastCycleDate, which must already
        // be bound.
        setupViews();
    }
}
