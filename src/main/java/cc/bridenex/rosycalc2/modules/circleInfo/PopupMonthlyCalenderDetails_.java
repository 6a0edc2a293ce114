/*
 * Subclass of PopupMonthlyCalenderDetails that fills its view fields once, when inflation
 * finishes. It does this through an OnViewChangedNotifier that belongs to the instance. It also
 * makes two optional arrow views scroll the parent mood list one item backward or forward.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.rosycalc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupMonthlyCalenderDetails_ extends PopupMonthlyCalenderDetails implements HasViews, OnViewChangedListener {

    /**
     * Makes the binding in onFinishInflate happen only once, even if onFinishInflate is called
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PopupMonthlyCalenderDetails_(Context context) {
        super(context);
        init_();
    }

    public PopupMonthlyCalenderDetails_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PopupMonthlyCalenderDetails_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // Swaps in this instance's notifier so that the registration on the next line targets it,
        // then restores the previous notifier so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The fields are bound before super.onFinishInflate runs, so the parent class can use
            // them from there on.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id in this view's tree; an id that is absent leaves its field
        // null.
        periodStartView = (TextView) hasViews.internalFindViewById(R.id.periodStart);
        periodEndView = (TextView) hasViews.internalFindViewById(R.id.periodEnd);
        eggStartView = (TextView) hasViews.internalFindViewById(R.id.eggStart);
        eggEndView = (TextView) hasViews.internalFindViewById(R.id.eggEnd);
        extendView = (TextView) hasViews.internalFindViewById(R.id.extend);
        selectedDateView = (TextView) hasViews.internalFindViewById(R.id.selectedDate);
        moodList = (RecyclerView) hasViews.internalFindViewById(R.id.mood);
        moodChoiceList = (RecyclerView) hasViews.internalFindViewById(R.id.moodChoice);
        rangeView = hasViews.internalFindViewById(R.id.range);
        daysView = (TextView) hasViews.internalFindViewById(R.id.tv_days);
        typeView = (TextView) hasViews.internalFindViewById(R.id.type);
        periodStartedView = (TextView) hasViews.internalFindViewById(R.id.periodStarted);
        cycleLabel = (TextView) hasViews.internalFindViewById(R.id.lblcycle);
        eggLabel = (TextView) hasViews.internalFindViewById(R.id.lblEgg);
        View view_previous_activity = hasViews.internalFindViewById(R.id.ib_previous_activity);
        View view_next_activity = hasViews.internalFindViewById(R.id.ib_next_activity);
        // The arrow views are optional, so a listener is attached only when the view exists.
        if (view_previous_activity != null) {
            view_previous_activity.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes one before the first fully visible item, with a floor of 0. If no item
                    // is fully visible, the lookup gives -1, so -2 becomes 0.
                    int position = ((LinearLayoutManager) moodList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() - 1;
                    moodList.smoothScrollToPosition(position < 0 ? 0 : position);
                }
            });
        }
        if (view_next_activity != null) {
            view_next_activity.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes one past the last visible item, so with item 4 last visible the list
                    // scrolls to 5.
                    int position = ((LinearLayoutManager) moodList.getLayoutManager()).findLastVisibleItemPosition() + 1;
                    moodList.smoothScrollToPosition(position);
                }
            });
        }
    }
}
