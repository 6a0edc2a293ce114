/*
 * Sets up a first-use view: on first inflation it inflates R.layout.view_initdata_popup into
 * itself, binds the flipper, radio groups, last-cycle date field and next/back buttons to the
 * inherited fields, attaches click handlers, and finally calls initView. Tapping the date field
 * opens one of two pickers, chosen by the hijriCalendar preference. Both pickers allow the last
 * 100 days up to today and open on the stored last cycle date. Binding goes through a per-instance
 * notifier: constructors register the view on it, and the first onFinishInflate fires it, which
 * runs onViewChanged.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.DatePickerFragment;
import cc.bridenex.rosycalc.utils.GeneralUtils;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import nl.v.Button;
import nl.v.TextView;
import nl.v.ViewFlipper;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirstToUseView_
    extends FirstToUseView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure inflation and binding happen only once, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FirstToUseView_(Context context) {
        super(context);
        init_();
    }

    public FirstToUseView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FirstToUseView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Makes this view's notifier current just long enough to register on it, then restores the
     * previous one, so the registration lands on this instance and the earlier notifier stays
     * active.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type must match the view declared under that id, or
        // a ClassCastException occurs at the assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as parent, so the children exist before notifyViewChanged
            // looks them up.
            RelativeLayout.inflate(getContext(), R.layout.view_initdata_popup, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flipper = ((ViewFlipper) hasViews.internalFindViewById(R.id.flipper));
        calendarGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.calendar_group));
        genderGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.gender_group));
        lastCycleDate = ((TextView) hasViews.internalFindViewById(R.id.last_cycle_dt));
        next = ((Button) hasViews.internalFindViewById(R.id.next));
        back = ((Button) hasViews.internalFindViewById(R.id.back));
        // A handler is attached only if its view exists in the layout; a missing id leaves that
        // control without a handler instead of throwing.
        View view_ = hasViews.internalFindViewById(R.id.last_cycle_dt);
        if (view_ != null) {
            ((android.widget.TextView) view_).setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FirstToUseView_ firstToUseView = FirstToUseView_.this;
                    // The preference is read on every tap, so a calendar change takes effect on
                    // the next tap.
                    boolean useHijri = MainApplication.prefs.hijriCalendar().get().booleanValue();
                    // The earliest selectable day is today minus this many days, in both branches.
                    Integer daysBack = 100;
                    if (useHijri) {
                        // The root of R.layout.view_date_picker must be a HijriDatePickerView, or
                        // the cast fails; with a null parent the view stays unattached and can
                        // become its own dialog's content.
                        HijriDatePickerView picker = (HijriDatePickerView) BaseApplication.getCurrentActivity()
                                .getLayoutInflater().inflate(R.layout.view_date_picker, null);
                        DateTime minDate = DateTime.today(TimeZone.getDefault()).minusDays(daysBack);
                        DateTime maxDate = DateTime.today(TimeZone.getDefault());
                        // Gregorian bounds are converted to Hijri and passed as milliseconds;
                        // setMinDate and setMaxDate turn them back into date-only values in the
                        // default time zone.
                        picker.setMinDate(CalendarConverter.toHijri(minDate.getYear(), minDate.getMonth(), minDate.getDay())
                                .getMilliseconds(TimeZone.getDefault()));
                        picker.setMaxDate(CalendarConverter.toHijri(maxDate.getYear(), maxDate.getMonth(), maxDate.getDay())
                                .getMilliseconds(TimeZone.getDefault()));
                        // Must follow the bound setters. The pickers were first set up during
                        // inflation with no bounds, and this second setup narrows their ranges.
                        picker.refresh();
                        picker.setDateListener(new FirstToUseHijriListener(firstToUseView));
                        // The stored last cycle date is read as Gregorian and converted, so the
                        // pickers open on it in Hijri.
                        DateTime lastPeriod = new DateTime(MainApplication.prefs.lastCycleDate().get());
                        picker.show(CalendarConverter.toHijri(lastPeriod.getYear(), lastPeriod.getMonth(), lastPeriod.getDay()));
                    } else {
                        // the themed context is created but not used further
                        try {
                            Context context = firstToUseView.getContext();
                            if (GeneralUtils.isSamsungLollipop()) {
                                new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
                            }
                        } catch (Exception e) {}
                        DatePickerFragment datePicker = new DatePickerFragment();
                        datePicker.setDate(MainApplication.prefs.lastCycleDate().get());
                        datePicker.setMaxDate(DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault()));
                        datePicker.setMinDate(DateTime.today(TimeZone.getDefault()).minusDays(daysBack)
                                .getMilliseconds(TimeZone.getDefault()));
                        datePicker.setOnDateSetListener(new FirstToUseDateSetListener(firstToUseView));
                        // With no current activity there is no fragment manager, so the picker is
                        // simply not shown.
                        if (BaseApplication.getCurrentActivity() != null) {
                            datePicker.show(BaseApplication.getCurrentActivity().getSupportFragmentManager(),
                                    firstToUseView.getContext().getString(R.string.period_last_date));
                        }
                    }
                }

            });
        }
        View view_0 = hasViews.internalFindViewById(R.id.next);
        if (view_0 != null) {
            ((android.widget.Button) view_0).setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNextClicked();
                }

            });
        }
        View view_1 = hasViews.internalFindViewById(R.id.back);
        if (view_1 != null) {
            ((android.widget.Button) view_1).setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClicked();
                }

            });
        }
        // Runs last, so initView sees every field and listener already bound.
        initView();
    }

}
