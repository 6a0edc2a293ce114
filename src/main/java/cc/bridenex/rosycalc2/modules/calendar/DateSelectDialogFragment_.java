/*
 * Subclass that binds DateSelectDialogFragment's views and its save button. onCreate puts this
 * fragment's own notifier in place while super.onCreate runs, and onViewCreated fires it.
 * onViewChanged then looks up the views, wires save and calls initViews. onDestroyView clears
 * every view reference, and the nested builder creates an instance carrying its arguments.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateSelectDialogFragment_ extends DateSelectDialogFragment implements BeanHolder, HasViews, OnViewChangedListener {
    public static final int UNSET;
    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap();

    public DateSelectDialogFragment_() {
    }

    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; a class never passed to putBean gives null.
        return (T) this.beans.get(beanClass);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times return null.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Registration attaches to whichever notifier is current, so this one is installed first
        // and the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _superView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the dialog layout when the superclass supplies no view.
        if (_superView == null) {
            this.rootView = inflater.inflate(R.layout.dailog_select_date, container, false);
        } else {
            this.rootView = _superView;
        }

        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.calendarView = null;
        this.dateText = null;
        this.typeSwitch = null;
    }

    public void onViewChanged(HasViews hasViews) {
        this.calendarView = hasViews.internalFindViewById(R.id.calendar_view);
        this.dateText = hasViews.internalFindViewById(R.id.date);
        this.typeSwitch = hasViews.internalFindViewById(R.id.typeSwitch);
        // If the layout has no save view, no click handler is set.
        View view_save = hasViews.internalFindViewById(R.id.save);
        if (view_save != null) {
            view_save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DateSelectDialogFragment_ fragment = DateSelectDialogFragment_.this;
                    // With no listener, save only closes the sheet. Otherwise the selected date
                    // and the switch state (checked meaning Hijri) go to the listener's editView.
                    if (fragment.listener != null) {
                        ((SelectDateListener) fragment.listener).editView.setDate(fragment.selectedDate, fragment.typeSwitch.isChecked());
                    }

                    fragment.dismiss();
                }
            });
        }

        // initViews dereferences the bound fields, so it must run after they are assigned.
        this.initViews();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source.
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans.put(beanClass, bean);
    }

    static {
        UNSET = 0;
    }

    public static class DateSelectDialogFragmentBuilder extends FragmentBuilder<DateSelectDialogFragment_.DateSelectDialogFragmentBuilder, DateSelectDialogFragment> {
        public DateSelectDialogFragmentBuilder() {
        }

        public DateSelectDialogFragment build() {
            DateSelectDialogFragment_ fragment_ = new DateSelectDialogFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
