/*
 * Shows a Hijri year/month/day picker inside its own AlertDialog and hands the chosen date to a
 * DateSelectListener when Set is pressed. The constructor builds the dialog with the view itself
 * as content. setupPickers sets ranges, month names and change listeners once the pickers are
 * bound, and refresh reruns it after setMinDate and setMaxDate. On each scroll, onValueChange
 * rebuilds the candidate date, recomputes month and day ranges from the bounds and the month
 * length, and snaps the pickers to a bound when the date falls outside it. Callers set the bounds,
 * call refresh, set the listener, then call show.
 */
package cc.bridenex.rosycalc.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import com.shawnlin.numberpicker.NumberPicker;

import nl.v.LinearLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

/**
 * This is the custom date picker view for hijri calendar,
 * shown inside its own dialog
 */

@EView
public class HijriDatePickerView extends LinearLayout implements  NumberPicker.OnValueChangeListener{

    public interface DateSelectListener{
        void onDateSelected(DateTime displayDate);
    }

    @ViewById(R.id.day)
    protected NumberPicker dayPicker;
    @ViewById(R.id.month_name)
    protected NumberPicker monthPicker;
    @ViewById(R.id.year)
    protected NumberPicker yearPicker;

    /**
     * Date-only Hijri bounds; null means that side is unbounded.
     */
    DateTime minDate, maxDate;
    private AlertDialog dialog;

    /**
     * Insertion order matters: keySet yields the names in month order 1 to 12, and setupPickers
     * uses them as the month labels, so the first name labels value 1.
     */
    private Map<String, Integer> monthNumbers = new LinkedHashMap<String, Integer>() {
        {
            put(BaseApplication.appContext.getString(R.string.ah_1_month), 1);
            put(BaseApplication.appContext.getString(R.string.ah_2_month), 2);
            put(BaseApplication.appContext.getString(R.string.ah_3_month), 3);
            put(BaseApplication.appContext.getString(R.string.ah_4_month), 4);
            put(BaseApplication.appContext.getString(R.string.ah_5_month), 5);
            put(BaseApplication.appContext.getString(R.string.ah_6_month), 6);
            put(BaseApplication.appContext.getString(R.string.ah_7_month), 7);
            put(BaseApplication.appContext.getString(R.string.ah_8_month), 8);
            put(BaseApplication.appContext.getString(R.string.ah_9_month), 9);
            put(BaseApplication.appContext.getString(R.string.ah_10_month), 10);
            put(BaseApplication.appContext.getString(R.string.ah_11_month), 11);
            put(BaseApplication.appContext.getString(R.string.ah_12_month), 12);
        }
    };
    private DateTime currentDate;
    private DateSelectListener dateListener;

    public HijriDatePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createDialog();
    }

    public HijriDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createDialog();
    }

    private void createDialog(){

        // Lets refresh call this again without building a second dialog.
        if(dialog != null)return;

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setTitle(getContext().getString(R.string.select_date_od_last_period));

        alert.setView(this);

        alert.setNegativeButton(BaseApplication.appContext.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.setPositiveButton(getContext().getString(R.string.set_date), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The three picker values are passed unconverted as year, month and day when Set
                // is pressed; with no listener the choice is dropped.
                if(dateListener != null){
                    dateListener.onDateSelected(DateTime.forDateOnly(
                            yearPicker.getValue(),
                            monthPicker.getValue(),
                            dayPicker.getValue()
                    ));
                }
            }
        });

        dialog = alert.create();
    }

    private void updatePickers(DateTime date){
        dayPicker.setValue(date.getDay());
        yearPicker.setValue(date.getYear());
        monthPicker.setValue(date.getMonth());
    }

    @AfterViews
    protected void setupPickers(){

        //set up a large range for years
        yearPicker.setMaxValue(1500);
        // The year range defaults to 1400 to 1500 and is narrowed below; for example, with minDate
        // in 1445 and maxDate in 1446 it becomes 1445 to 1446.
        yearPicker.setMinValue(1400);

        //set month and date limits
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(30);

        //set number pickers range based on the min and max date
        if(maxDate != null){
            yearPicker.setMaxValue(maxDate.getYear());
        }

        if(minDate != null){
            yearPicker.setMinValue(minDate.getYear());
        }

        // When both bounds share a year, months are limited to the span between them, so
        // 1445-03-20 to 1445-06-10 allows months 3 to 6. If they also share a month, days are
        // limited too.
        if(maxDate != null && minDate != null && minDate.getYear().equals(maxDate.getYear())){
            monthPicker.setMinValue(minDate.getMonth());
            monthPicker.setMaxValue(maxDate.getMonth());

            if(minDate.getMonth().equals(maxDate.getMonth())){
                dayPicker.setMinValue(minDate.getDay());
                dayPicker.setMaxValue(maxDate.getDay());
            }
        }

        monthPicker.setDisplayedValues(monthNumbers.keySet().toArray(new String[monthNumbers.keySet().size()]));

            dayPicker.setOnValueChangedListener(this);
            monthPicker.setOnValueChangedListener(this);
            yearPicker.setOnValueChangedListener(this);

        // Without a start date the pickers open on today converted to Hijri; once set, later
        // refresh calls keep it.
        if(currentDate == null) {
            DateTime now = DateTime.today(TimeZone.getDefault());
            currentDate = CalendarConverter.toHijri(now.getYear(), now.getMonth(), now.getDay());
        }

        updatePickers(currentDate);

    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        // Reads all three pickers, then substitutes newVal for the one that fired, giving the
        // candidate date.
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        int day = dayPicker.getValue();

        if(picker == dayPicker){
            day = newVal;
        }else if(picker == monthPicker){
            month = newVal;
        }else if(picker == yearPicker){
            year = newVal;
        }

        DateTime selectedDate = DateTime.forDateOnly(
                year, month, day
        );

        long time = selectedDate.getMilliseconds(TimeZone.getDefault());

        // Ranges are reset to a full year and the candidate month's length before narrowing, so
        // limits set for a bound's month do not carry over. For example, moving from maxDate's
        // month 6 (days up to 10) to month 5 restores all of month 5's days.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(CalendarConverter.daysInMonth(selectedDate.getYear(), selectedDate.getMonth()));

        if(minDate != null && selectedDate.getYear().equals(minDate.getYear()) && minDate.getMonth().equals(selectedDate.getMonth())){
            dayPicker.setMinValue(minDate.getDay());
        }

        if(maxDate != null && maxDate.getYear().equals(selectedDate.getYear())){
            monthPicker.setMaxValue(maxDate.getMonth());

            if(maxDate.getMonth().equals(selectedDate.getMonth())){
                dayPicker.setMaxValue(maxDate.getDay());
            }
        }

        // Out-of-range candidates snap to the bound. With maxDate 1445-06-10, choosing day 15 of
        // month 6 in 1445 sets the pickers to 1445, 6, 10.
        if(minDate != null && minDate.getMilliseconds(TimeZone.getDefault()) > time){
            yearPicker.setValue(minDate.getYear());
            monthPicker.setValue(minDate.getMonth());
            dayPicker.setValue(minDate.getDay());
        }

        if(maxDate != null && time > maxDate.getMilliseconds(TimeZone.getDefault())){
            yearPicker.setValue(maxDate.getYear());
            monthPicker.setValue(maxDate.getMonth());
            dayPicker.setValue(maxDate.getDay());
        }

        dayPicker.setWrapSelectorWheel(true);
        monthPicker.setWrapSelectorWheel(true);
        yearPicker.setWrapSelectorWheel(true);

    }

    /**
     * Call after setting bounds. Once the dialog exists, createDialog does nothing, so this only
     * reruns setupPickers, which also registers the same change listener again.
     */
    public void refresh(){
        createDialog();
        setupPickers();
    }

    public void setMaxDate(long maxDateMillis){
        DateTime date = DateTime.forInstant(maxDateMillis, TimeZone.getDefault());

        this.maxDate = DateTime.forDateOnly(
                date.getYear(), date.getMonth() , date.getDay()
        );
    }

    public void setMinDate(long minDateMillis){

        DateTime date = DateTime.forInstant(minDateMillis, TimeZone.getDefault());

        this.minDate = DateTime.forDateOnly(
                date.getYear(), date.getMonth() , date.getDay()
        );

    }

    public void setDateListener(DateSelectListener dateListener){
        this.dateListener = dateListener;
    }

    /**
     * The dialog exists from construction, so show only moves the pickers to the date and opens
     * the dialog if it is not already visible.
     */
    public void show(DateTime date){
        updatePickers(date);

        if(!dialog.isShowing())
            dialog.show();
    }
}
