/*
 * Edits one saved cycle. The view shows the cycle's start date and offers a NumberPicker for the
 * period length. It also computes the earliest and latest dates the start may be moved to.
 * cycleStartDate must be set before the view is attached, because onAttachedToWindow reads it to
 * fill the labels, the picker and selectableDates. The @ViewById fields are filled by
 * EditCycleView_. The three click listeners share this instance's fields: one opens the date
 * dialog, one saves through CycleManager, and one dismisses.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc2.cycles.CycleManager;
import cc.bridenex.rosycalc2.shared.models.TSavedCycle;

import com.shawnlin.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cleverpumpkin.calendar.CalendarDate;

@EViewGroup(R.layout.view_change_cycle)
public class EditCycleView extends LinearLayout {
    @ViewById(R.id.year) TextView yearText;
    @ViewById(R.id.periodLastDate) View periodLastDateView;
    @ViewById(R.id.month) TextView monthText;
    @ViewById(R.id.day) TextView dayText;

    @ViewById(R.id.save) TextView saveButton;
    @ViewById(R.id.close) TextView closeButton;
    @ViewById(R.id.periodDays) NumberPicker periodDaysPicker;

    /**
     * Any date inside the cycle being edited. It must be non-null by attach time.
     */
    public CalendarDate cycleStartDate;
    /**
     * Stays null until setDate runs. SaveCycleClickListener passes it to updateCycle as it is.
     */
    public CalendarDate selectedDate;

    /**
     * After attach, holds exactly two dates: the lower and upper bound for a new start.
     * EditDateClickListener reads indexes 0 and 1.
     */
    List<CalendarDate> selectableDates = new ArrayList<>();
    /**
     * Mirrors the picker's value and is read by SaveCycleClickListener.
     */
    int periodDayIndex = 0;

    public CycleEditListener listener;

    public EditCycleView(Context context) {
        super(context);
    }

    public EditCycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditCycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The Gregorian year and day are formatted with the English locale. The month name uses the
     * Arabic locale with the stand-alone "LLLL" pattern. In the Hijri branch, getMonth() is shifted by
     * one to index the name array.
     */
    private void updateDateViews(CalendarDate calendarDate, boolean hijri) {
        if (hijri) {
            hirondelle.date4j.DateTime d = util.date.CalendarConverter.toHijri(calendarDate.getYear(), calendarDate.getMonth() + 1, calendarDate.getDayOfMonth());
            yearText.setText(d.getYear() + "");
            monthText.setText(ru.cleverpumpkin.calendar.utils.HijriMonths.names()[d.getMonth() - 1] + "");
            dayText.setText(d.getDay() + "");
        } else {
            yearText.setText(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(calendarDate.getDate()));
            monthText.setText(new SimpleDateFormat("LLLL", new Locale("ar")).format(calendarDate.getDate()));
            dayText.setText(new SimpleDateFormat("dd", Locale.ENGLISH).format(calendarDate.getDate()));
        }
    }

    /**
     * Stores the chosen start and refreshes only the labels. The picker and selectableDates stay
     * as they are.
     */
    public void setDate(CalendarDate date, boolean hijri) {
        selectedDate = date;

        updateDateViews(date, hijri);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The labels first show the start of the cycle that contains cycleStartDate, in the
        // calendar chosen in preferences.
        updateDateViews(CycleManager.getCycleStart(cycleStartDate), MainApplication.prefs.hijriCalendar().get());

        int offsetBeforeCycle;
        int offestEndCycle;
        int periodVal;
        int maxPeriodVal;
        CalendarDate mDate;

        // New listeners are set on every attach, so each one holds this view.
        periodLastDateView.setOnClickListener(new EditDateClickListener(this));
        saveButton.setOnClickListener(new SaveCycleClickListener(this));
        closeButton.setOnClickListener(new CloseCycleClickListener(this));

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/cairo_bold.ttf");
        // picker typeface
        periodDaysPicker.setTypeface(typeface);
        // set listener to the number picker
        periodDaysPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                periodDayIndex = newVal;
            }
        });

        periodVal = CycleManager.getPeriodLength(cycleStartDate);

        TSavedCycle prevCycle = CycleManager.findCycle(cycleStartDate);
        // mDate is the saved cycle's start plus its full length, which is the end of that cycle.
        mDate = prevCycle.getCalendarDate().plusDays(prevCycle.getI_Length());
        // The longest allowed period runs from the cycle start to 16 days before the cycle's end,
        // minus one. For example, if daysBetween gives 12 for start to start+12, a 28-day cycle
        // yields 11. Negative results become 0.
        maxPeriodVal = prevCycle.getCalendarDate().daysBetween(mDate.minusDays(16)) - 1;
        if (maxPeriodVal < 0) maxPeriodVal = 0;

        // The stored length is clamped so the picker never starts above its maximum.
        if (periodVal > maxPeriodVal) periodVal = maxPeriodVal;
        periodDaysPicker.setValue(periodVal);
        periodDayIndex = periodVal;
        periodDaysPicker.setMaxValue(maxPeriodVal);

        // findCycle is applied to the day before this cycle's start, and then again to the start
        // date of the cycle found.
        TSavedCycle nextCycle = CycleManager.findCycle(CycleManager.findCycle(CycleManager.getCycleStart(cycleStartDate).minusDays(1)).getCalendarDate());
        // This is the room before the start: days from the end of that cycle's period to 16 days
        // before this cycle's start, minus one.
        offsetBeforeCycle = nextCycle.getCalendarDate().plusDays(nextCycle.getI_period()).daysBetween(CycleManager.getCycleStart(cycleStartDate).minusDays(16)) - 1;

        TSavedCycle cycle = CycleManager.findCycle(cycleStartDate);
        // This is the room after the start: days from this cycle's period end to 16 days before
        // the next cycle's start, minus one.
        offestEndCycle = cycle.getCalendarDate().plusDays(cycle.getI_period()).daysBetween(CycleManager.getNextCycleStart(cycleStartDate).minusDays(16)) - 1;

        selectableDates.clear();
        // Negative offsets clamp to 0. Both bounds can then equal cycleStartDate, which
        // EditDateClickListener reports as no room to edit.
        selectableDates.add(cycleStartDate.minusDays(offsetBeforeCycle < 0 ? 0 : offsetBeforeCycle));

        CalendarDate endDate =  cycleStartDate.plusDays((offestEndCycle) < 0 ? 0 : offestEndCycle);
        // Keeps the second bound no later than today, comparing getTimeInMillis().
        if(endDate.getTimeInMillis() > CycleManager.today().getTimeInMillis()) endDate = CycleManager.today();
        selectableDates.add( endDate);
    }

    /**
     * Implemented by the host: onSave runs after a save, and onDismiss runs on close.
     */
    public interface CycleEditListener{
        void onSave();
        void onDismiss();
    }
}
