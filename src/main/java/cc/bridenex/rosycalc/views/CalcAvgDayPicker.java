/*
 * Reuses the AvgDayPicker wheel for the quick calculator. The three constructors pass straight
 * through to the parent, and the only override replaces the parent's change handling.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.util.AttributeSet;

import antistatic.spinnerwheel.AbstractWheel;

/**
 * The quick calculator's wheel of cycle lengths from 20 to 45 days, as AvgDayPicker, except that a
 * change is not written to the user's cycleLength preference.
 */
public class CalcAvgDayPicker
		extends AvgDayPicker
{

	public CalcAvgDayPicker( Context context )
	{
		super( context );
	}

	public CalcAvgDayPicker( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public CalcAvgDayPicker( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	/**
	 * The empty body means moving the wheel changes only the shown value, so any reading of the
	 * chosen length has to happen elsewhere.
	 */
	@Override
	public void onChanged( AbstractWheel abstractWheel, int oldValue, int newValue )
	{
	}
}
