/*
 * Shows a bottom sheet where the user picks one date from a calendar covering the three months up
 * to today, and switches between Gregorian and Hijri display. setupViews reads the selected date
 * from the InfoEntryViewModel, sets up the CalendarView for single selection, and writes each
 * tapped date back into the view model's selectedDate. The Hijri switch stores its state in the
 * hijriCalendar pref, redraws the calendar and sets the selected date again so observers refresh.
 * onCreateDialog stops the sheet from being hidden by dragging.
 */
package cc.bridenex.rosycalc2.calendarui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.GeneralUtils;
import cc.bridenex.rosycalc2.CycleHelper;
import cc.bridenex.rosycalc2.modules.InfoEntry.InfoEntryViewModel;
import cc.bridenex.rosycalc2.shared.views.DateItemSelectDecorator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.Unit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import ru.cleverpumpkin.calendar.CalendarDate;
import ru.cleverpumpkin.calendar.CalendarView;

@EFragment(R.layout.dailog_select_date)
public class DateSelectSheet extends BottomSheetDialogFragment {

    /**
     * Set through setInfoEntry before the views are created; a recreated sheet takes the wizard's
     * in setupViews.
     */
    InfoEntryViewModel infoEntry;

    /**
     * These three fields are assigned by the subclass's view lookup and set back to null in its
     * onDestroyView, so they hold views only while the view exists.
     */
    @ViewById(R.id.calendar_view)
    CalendarView calendarView;

    @ViewById(R.id.date)
    TextView dateText;

    @ViewById(R.id.typeSwitch)
    Switch typeSwitch;

    /**
     * The Hijri format is used when either the switch or the view model is in Hijri mode.
     * Otherwise the date is formatted with the Arabic locale as day, full month name and year,
     * then passed through GeneralUtils.toAsciiDigits.
     */
    private void updateDateText(Date date) {
        // Either flag is enough: if the view model is in Hijri mode, unchecking the switch still
        // shows the Hijri text.
        if (typeSwitch.isChecked() || infoEntry.isHijri()) {
            dateText.setText(CycleHelper.formatDate(new CalendarDate(date.getTime())));
        } else {
            // LLLL is the standalone full month name, so the line reads as day, month name and
            // year.
            dateText.setText(GeneralUtils.toAsciiDigits(new SimpleDateFormat("dd LLLL yyyy", new Locale("ar")).format(date)));
        }
    }

    @AfterViews
    protected void setupViews() {
        // A sheet the system recreated was not handed the view model; it is the wizard's, which
        // shows this sheet.
        if (infoEntry == null) {
            infoEntry = ViewModelProviders.of(getParentFragment()).get(InfoEntryViewModel.class);
        }
        // The view model's selected date must already be set, since updateDateText and the
        // CalendarDate constructor both use it directly.
        updateDateText(infoEntry.getSelectedDate().getValue());
        calendarView.addDateCellDecorator(new DateItemSelectDecorator(getContext()));

        final Calendar cal = Calendar.getInstance();
        CalendarDate today = new CalendarDate(cal.getTime());
        // Example: today 15 June gives a range of 15 March through 15 June; plusMonths(0) leaves
        // maxDate on today.
        CalendarDate minDate = today.minusMonths(3);
        CalendarDate maxDate = today.plusMonths(0);

        ArrayList<CalendarDate> selectedDates = new ArrayList<>();
        // The one current date serves as both the month shown first and the preselected set.
        selectedDates.add(new CalendarDate(infoEntry.getSelectedDate().getValue()));
        calendarView.setHijri(infoEntry.isHijri());

        // SINGLE mode with Saturday as the first day of the week.
        calendarView.setupCalendar(selectedDates.get(0), minDate, maxDate, CalendarView.SelectionMode.SINGLE, selectedDates, Calendar.SATURDAY, false);

        calendarView.setOnDateClickListener(new kotlin.jvm.functions.Function1<CalendarDate, Unit>() {
            @Override
            public Unit invoke(CalendarDate calendarDate) {
                updateDateText(calendarDate.getDate());
                infoEntry.getSelectedDate().setValue(calendarDate.getDate());

                return null;
            }
        });

        typeSwitch.setChecked(infoEntry.isHijri());
        // Uses the same two colors as the change listener, so the label looks the same on opening
        // as it does after a toggle.
        typeSwitch.setTextColor(infoEntry.isHijri() ? 0xFFED4166 : 0xBBAAAAAA);
        typeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            typeSwitch.setTextColor(isChecked ? 0xFFED4166 : 0xBBAAAAAA);
            // Only the pref and the calendar change here; the view model's isHijri is left as it
            // is.
            MainApplication.prefs.hijriCalendar().put(isChecked);
            calendarView.setHijri(isChecked);
            // Rebinds the existing cells so they draw in the new calendar mode.
            calendarView.getAdapter().notifyDataSetChanged();
            updateDateText(infoEntry.getSelectedDate().getValue());
            // Setting the same value again still dispatches to LiveData observers, so screens that
            // format the selected date pick up the new mode.
            infoEntry.getSelectedDate().setValue(infoEntry.getSelectedDate().getValue());
        });
    }


    /**
     * Call this before the views are set up; otherwise setupViews takes the parent fragment's view
     * model.
     */
    public void setInfoEntry(InfoEntryViewModel infoEntry) {
        this.infoEntry = infoEntry;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                // With hiding turned off, swiping down cannot dismiss the sheet, so it is closed
                // through the save button.
                BottomSheetBehavior.from(bottomSheet).setHideable(false);
            }
        });
        return dialog;
    }


}
