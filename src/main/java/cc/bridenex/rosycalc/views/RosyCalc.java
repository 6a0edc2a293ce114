/*
 * A popup view that predicts the next cycle from a last-cycle date and an average day count, and
 * shows that date and the day 14 days before it. The date is always stored as a Gregorian
 * "YYYY-MM-DD" string in selectedDate, and the radio group only switches whether it is displayed
 * in Hijri or Gregorian form. Tapping the date opens a Hijri or platform picker, and each of them
 * writes back through updateDateDisplay. The calc button flips between the input page and the
 * result page. The annotated fields are filled by the RosyCalc_ subclass before setupViews runs.
 */
package cc.bridenex.rosycalc.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import androidx.appcompat.view.ContextThemeWrapper;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.utils.DatePickerFragment;
import cc.bridenex.rosycalc.utils.GeneralUtils;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import java.util.Locale;
import java.util.TimeZone;

import nl.v.Button;
import nl.v.RelativeLayout;
import nl.v.TextView;
import nl.v.ViewFlipper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @Purpose: Predicts the next cycle from the last cycle date and the
 *           average number of days
 * 
 */
@EViewGroup(R.layout.pop_rosy_cal)
public class RosyCalc extends RelativeLayout implements
		RadioGroup.OnCheckedChangeListener {

	@ViewById(R.id.calendar_group)
	protected RadioGroup calendarGroup;

	@ViewById(R.id.last_cycle_dt)
	protected TextView lastCycleDate;

	@ViewById(R.id.flipper)
	protected ViewFlipper flipper;

	@ViewById(R.id.cancel)
	protected Button cancelButton;

	@ViewById(R.id.calc)
	protected Button calcButton;

	@ViewById(R.id.predicted_next_cycle)
	protected TextView predictedNextCycle;

	@ViewById(R.id.ob_date)
	protected TextView obDate;

	@ViewById(R.id.avg_days_no)
	protected CalcAvgDayPicker avgDaysPicker;

	/**
	 * Display mode only; selectedDate stays Gregorian in both modes.
	 */
	private boolean useHijri = true;

	/**
	 * Set to today's date in setupViews before any handler parses it with new DateTime.
	 */
	private String selectedDate = "";

	/**
	 * Takes a Gregorian date, shows it in the chosen calendar and stores it in Gregorian form, so
	 * later calls can convert it again without drift.
	 */
	private void updateDateDisplay(final DateTime date) {
		final DateTime hijriDate =  CalendarConverter.toHijri(
				date.getYear(),
				date.getMonth(), date.getDay());
		
		if (useHijri)
			lastCycleDate.setText(hijriDate.format("YYYY-MM-DD"));
		else
			lastCycleDate.setText(date.format("YYYY-MM-DD"));

		selectedDate = date.format("YYYY-MM-DD");
	}

	/**
	 * @category Android Annotations
	 */
	@AfterViews
	protected void setupViews() {
		calendarGroup.setOnCheckedChangeListener(this);
		// Without this first call, selectedDate would still be empty when the calc or picker
		// handlers parse it.
		updateDateDisplay(DateTime.today(TimeZone.getDefault()));
	}

	@Click(R.id.calc)
	protected void onCalcClicked() {
		flipper.clearAnimation();
		flipper.setOutAnimation(getContext(), R.anim.slide_out_left);
		flipper.setInAnimation(getContext(), R.anim.slide_in_left);
		// Child 0 is the input page. From there the result is computed and shown; from the result
		// page the same button goes back.
		if (flipper.getDisplayedChild() == 0) {

			// Reads the text of the picker's current item and parses it as an integer; a
			// non-numeric item would throw NumberFormatException.
			final Integer daysNo = Integer.valueOf((String.valueOf(avgDaysPicker.dayAdapter.getItemText(avgDaysPicker
					.getCurrentItem()))));

			// Example: with an average of 28 days, nextCycle is selectedDate plus 28 and obd is
			// selectedDate plus 14.
			DateTime nextCycle = (new DateTime(selectedDate))
					.plusDays(daysNo);
			// 14 days before the predicted next cycle
			DateTime obd = nextCycle.minusDays(14);
			// Both results are computed in Gregorian first, with the weekday name (WWWW) in
			// Arabic; in Hijri mode they are replaced below.
			String nextCycleText = nextCycle.format("WWWW, YYYY-MM-DD",
					new Locale("ar"));
			String obText = obd.format("WWWW, YYYY-MM-DD", new Locale("ar"));

			if (useHijri) {

				final DateTime hijriNextCycle = CalendarConverter.toHijri(
						nextCycle.getYear(),
						nextCycle.getMonth(), nextCycle.getDay());

				final DateTime hijriOB = CalendarConverter.toHijri(
						obd.getYear(),
						obd.getMonth(), obd.getDay());

				nextCycleText = hijriNextCycle.format("WWWW, YYYY-MM-DD",
						new Locale("ar"));
				obText = hijriOB.format("WWWW, YYYY-MM-DD",
						new Locale("ar"));
			}

			predictedNextCycle.setText(nextCycleText);

			obDate.setText(obText);

			// The same button now acts as Back; the else branch restores its result label.
			calcButton.setText(getContext().getString(R.string.Back));
			flipper.showNext();
		} else {
			flipper.showPrevious();
			calcButton.setText(getContext().getString(R.string.the_result));
		}
	}

	@Click(R.id.last_cycle_dt)
	protected void onLastCycleClicked() {
		if (useHijri) {
			// The Hijri picker is inflated from the current activity, and it is limited to the
			// last 100 days up to today, with both limits converted to Hijri first.
			HijriDatePickerView view = (HijriDatePickerView) BaseApplication
					.getCurrentActivity().getLayoutInflater()
					.inflate(R.layout.view_date_picker, null);

			final DateTime minDate = DateTime
					.today(TimeZone.getDefault()).minusDays(100);

			final DateTime hijriMinDate = CalendarConverter.toHijri(
					minDate.getYear(),
					minDate.getMonth(), minDate.getDay());

			final DateTime maxDate = DateTime
					.today(TimeZone.getDefault());
			final DateTime hijriMaxDate = CalendarConverter.toHijri(
					maxDate.getYear(),
					maxDate.getMonth(), maxDate.getDay());

			view.setMinDate(hijriMinDate.getMilliseconds(TimeZone.getDefault()));
			view.setMaxDate(hijriMaxDate.getMilliseconds(TimeZone.getDefault()));

			view.refresh();
			// The Hijri choice is converted back to Gregorian so that selectedDate keeps its
			// Gregorian form.
			view.setDateListener(new HijriDatePickerView.DateSelectListener() {
				@Override
				public void onDateSelected(DateTime date) {
					final DateTime correctDate = CalendarConverter.toGregorian(
							date.getYear(),
							date.getMonth(), date.getDay());
					updateDateDisplay(correctDate);
				}
			});

			
			// Opens the picker at the stored date, converted to Hijri.
			DateTime calendar = new DateTime(selectedDate);
			final DateTime hijriSelectedDate = CalendarConverter.toHijri(
			calendar.getYear(),
					calendar.getMonth(), calendar.getDay());;
			view.show(hijriSelectedDate);
		} else {
			try {
				final Context context = getContext();
				if (GeneralUtils.isSamsungLollipop())
					new ContextThemeWrapper(context,
							android.R.style.Theme_Holo_Light_Dialog);

			} catch (Exception e) {
			}

			// The platform picker gets the same 100-day window, given here in Gregorian
			// milliseconds.
			final DatePickerFragment datePicker = new DatePickerFragment();
			datePicker.setDate(selectedDate);
			datePicker.setMaxDate(DateTime.today(
					TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault()));
			datePicker.setMinDate(DateTime
					.today(TimeZone.getDefault()).minusDays(100).getMilliseconds(TimeZone.getDefault()));

			datePicker
					.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int month, int day) {

							month += 1;
							if (month > 12) {
								month = 1;

							}
							final DateTime date = DateTime.forDateOnly(year,
									month, day);
							updateDateDisplay(date);
						}
					});

			// The dialog is shown only when there is a current activity to supply a fragment
			// manager; otherwise the tap does nothing.
			if (BaseApplication.getCurrentActivity() != null)
				datePicker.show(BaseApplication.getCurrentActivity()
						.getSupportFragmentManager(), getContext().getString(
						R.string.date_of_last_period));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both cases re-render the unchanged selectedDate in the new mode; any other id leaves the
		// mode as it is.
		switch (checkedId) {
		case R.id.hijri_cal:
			useHijri = true;
			updateDateDisplay(new DateTime(selectedDate));

			break;

		case R.id.gorge_cal:
			useHijri = false;
			updateDateDisplay(new DateTime(selectedDate));
			break;

		}
	}

	/**
	 * The constructors do no setup; binding and setupViews happen in RosyCalc_ after inflation.
	 */
	public RosyCalc(Context context) {
		super(context);

	}

	public RosyCalc(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RosyCalc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
