/*
 * Bottom sheet for picking one date inside a range. Before the views are built, the caller must
 * set selectedDate and a dates list whose first two entries become the calendar's bounds.
 * initViews then shows that date as text, preselects it and keeps selectedDate in step with taps.
 * A switch flips both the calendar and the text between Hijri and Gregorian rendering. The
 * subclass binds the views, calls initViews and handles save, which reads selectedDate and the
 * switch state.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AppSettings;
import cc.bridenex.rosycalc.utils.GeneralUtils;
import cc.bridenex.rosycalc2.CycleHelper;
import cc.bridenex.rosycalc2.shared.views.DateItemSelectDecorator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import ru.cleverpumpkin.calendar.CalendarDate;
import ru.cleverpumpkin.calendar.CalendarView;

@EFragment(R.layout.dailog_select_date)
public class DateSelectDialogFragment extends BottomSheetDialogFragment {


    @ViewById(R.id.calendar_view)
    CalendarView calendarView;
    @ViewById(R.id.date)
    TextView dateText;
    @ViewById(R.id.typeSwitch)
    Switch typeSwitch;
    CalendarDate selectedDate;
    /**
     * Index 0 is the first bound and index 1 the last; a list with fewer than two entries makes
     * initViews throw IndexOutOfBoundsException.
     */
    List<CalendarDate> dates;
    /**
     * The save handler casts this to SelectDateListener, so only that type works here.
     */
    public DateSelectListener listener;

    /**
     * When the switch is checked, the text is Hijri via CycleHelper.formatDate. Otherwise the
     * Gregorian date is formatted with an Arabic locale and the full standalone month name, then
     * passed through GeneralUtils.toAsciiDigits.
     */
    private void updateDateText(Date date) {
        if (typeSwitch.isChecked())
            dateText.setText(CycleHelper.formatDate(new CalendarDate(date.getTime())));
        else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd LLLL yyyy", new Locale("ar"));
            dateText.setText(GeneralUtils.toAsciiDigits(simpleDateFormat.format(date)));
        }
    }

    @AfterViews
    protected void initViews() {
        updateDateText(selectedDate.getDate());
        calendarView.addDateCellDecorator(new DateItemSelectDecorator(getContext()));
        CalendarDate firstDate = dates.get(0);
        CalendarDate lastDate = dates.get(1);
        ArrayList<CalendarDate> selectedDates = new ArrayList<>();
        selectedDates.add(selectedDate);
        calendarView.setHijri(AppSettings.prefs.hijriCalendar().get());
        // The selected date is both the date the calendar opens at and the only preselected entry
        // in single-selection mode.
        calendarView.setupCalendar(selectedDates.get(0), firstDate, lastDate, CalendarView.SelectionMode.SINGLE, selectedDates, Calendar.SATURDAY, false);
        calendarView.setOnDateClickListener(new Function1<CalendarDate, Unit>() {
            @Override
            public Unit invoke(CalendarDate calendarDate) {
                // Save hands on selectedDate, so it must follow every tap.
                selectedDate = calendarDate;
                updateDateText(calendarDate.getDate());
                return null;
            }
        });
        typeSwitch.setChecked(AppSettings.prefs.hijriCalendar().get());
        // The listener below uses the same two colour values; change both together.
        typeSwitch.setTextColor(AppSettings.prefs.hijriCalendar().get() ? -1228442 : -1146443094);
        typeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                typeSwitch.setTextColor(b ? -1228442 : -1146443094);
                calendarView.setHijri(b);
                // A full rebind redraws every cell in the new calendar, and the text is then
                // rebuilt for the current selection.
                calendarView.getAdapter().notifyDataSetChanged();
                updateDateText(selectedDate.getDate());
            }
        });


    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment creates a BottomSheetDialog, so this cast holds.
        BottomSheetDialog d = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // The Material sheet container is looked up once the dialog is shown; with
                // hideable off, dragging down cannot hide the sheet.
                bottomSheetBehavior.setHideable(false);
            }
        });
        return d;
    }


    public interface DateSelectListener {
    }
}
