/*
 * Wires CalendarFragment to fragment_calendar. It sets the inherited layoutInflater, then binds
 * calendarView and a testDay click handler once the view exists, and finally calls initViews. The
 * notifier swap in onCreate and the path from onViewCreated to onViewChanged work the same way as
 * in the info wizard. onDestroyView drops calendarView along with the content view.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc2.cycles.CycleManager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalendarFragment_ extends CalendarFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> injectedObjects_ = new HashMap();
    private volatile boolean viewDestroyed_ = true;

    public CalendarFragment_() {
    }

    @Override
    protected void setupViews() {
        // Only reads the view state flag
        boolean destroyed = viewDestroyed_;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> type) {
        return (T) injectedObjects_.get(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate so the inherited layoutInflater is already available while the
        // superclass creates itself.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_calendar, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared with the view; calendarView stays null until the next onViewChanged.
        calendarView = null;
        viewDestroyed_ = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        calendarView = hasViews.internalFindViewById(R.id.calendar_view);
        // The testDay view only gets a click handler and is not kept in a field. If the layout
        // lacks it, no handler is set.
        View view_testDay = hasViews.internalFindViewById(R.id.testDay);
        if (view_testDay != null) {
            view_testDay.setOnClickListener(new TestListener());
        }
        // Runs after calendarView is bound, so initViews can use it.
        initViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> type, T instance) {
        injectedObjects_.put(type, instance);
    }

    private class TestListener implements View.OnClickListener {

        public void onClick(View v) {
            // Each tap raises the shared CycleManager.testDayOffset by one and recalculates. It
            // then tells the calendar adapter to rebind every item so the shifted data shows.
            // calendarView must still be bound when this runs.
            CycleManager.testDayOffset++;
            CycleManager.recalculate();
            calendarView.getAdapter().notifyDataSetChanged();
        }
    }
}
