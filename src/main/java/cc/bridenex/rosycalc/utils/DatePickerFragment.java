/*
 * Wraps a DatePickerDialog in a DialogFragment. Callers set the listener, an optional starting
 * date string and optional minimum and maximum limits before the dialog is created. onCreateDialog
 * reads these values once to build the dialog. The picked date reaches the caller through
 * onDateSet, because the fragment registers itself as the dialog's listener and forwards the call.
 */
package cc.bridenex.rosycalc.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import hirondelle.date4j.DateTime;

import java.util.Calendar;

public class DatePickerFragment
		extends DialogFragment
		implements DatePickerDialog.OnDateSetListener
{

	private DatePickerDialog.OnDateSetListener dateSetListener;
	private DatePicker.OnDateChangedListener dateChangedListener;
	/**
	 * A date4j date string; when it is null or empty, the picker starts on today.
	 */
	private String selectedDate;

	public DatePickerFragment(){
	}
	/**
	 * -1 marks an unset limit; any other value is passed to the DatePicker as epoch milliseconds.
	 */
	private long maxDateMillis = -1;
	private long minDateMillis = -1;

	public void setOnDateSetListener( DatePickerDialog.OnDateSetListener listener )
	{
		dateSetListener = listener;
	}
	public void setDate(String date){
		selectedDate = date;
	}

	public void setMaxDate( long maxDateMillis )
	{
		this.maxDateMillis = maxDateMillis;
	}
	public void setMinDate( long minDateMillis )
	{
		this.minDateMillis = minDateMillis;
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		Calendar cal = Calendar.getInstance();
		int year = cal.get( Calendar.YEAR );
		int month = cal.get( Calendar.MONTH );
		int day = cal.get( Calendar.DAY_OF_MONTH );
		String date = selectedDate;
		// A stored date string replaces the defaults taken from the current calendar.
		if(!TextUtils.isEmpty( date )){
			DateTime calendarDate2 = new DateTime( date );
			year = calendarDate2.getYear();
			int month2 = calendarDate2.getMonth();
			day = calendarDate2.getDay();
			// date4j months run from 1 to 12, while DatePickerDialog expects 0 to 11, so month 3
			// becomes 2. The clamp keeps the index from going below 0.
			month = month2 - 1;
			if( month < 0 )
			{
				month = 0;
			}
		}
		DatePickerDialog datePicker = new DatePickerDialog( getActivity(), this, year, month, day )
		{
			@Override
			public void onDateChanged( DatePicker view, int changedYear, int changedMonth, int changedDay )
			{
				if( dateChangedListener != null )
				{
					dateChangedListener.onDateChanged( view, changedYear, changedMonth, changedDay );
				}
			}
		};
		if( maxDateMillis != -1 )
		{
			// The maximum is moved 60,000 ms (one minute) past the stored value before it reaches
			// the picker.
			datePicker.getDatePicker().setMaxDate( 1000 * 60 + maxDateMillis );
		}
		if( minDateMillis != -1 )
		{
			datePicker.getDatePicker().setMinDate( minDateMillis );
		}
		return datePicker;
	}

	/**
	 * Called by the dialog when the user confirms. The values are forwarded unchanged, so month is
	 * 0-based here.
	 */
	@Override
	public void onDateSet( DatePicker view, int year, int month, int day )
	{
		if( dateSetListener != null )
		{
			dateSetListener.onDateSet( view, year, month, day );
		}
	}
}
