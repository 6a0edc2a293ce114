/*
 * A horizontal wheel that offers the values 20 to 45 and saves the chosen one as the cycle length
 * preference. Every constructor runs setup. setup installs the adapter, selects index 9 (value 29)
 * and only then registers the change listener, so the initial selection writes nothing.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.util.AttributeSet;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

public class AvgDayPicker
		extends WheelHorizontalView
		implements OnWheelChangedListener
{

	NumericWheelAdapter dayAdapter;

	public AvgDayPicker( Context context )
	{
		super( context );
		setup();
	}

	private void setup()
	{
		dayAdapter = new NumericWheelAdapter(getContext(),20, 45);
		dayAdapter.setItemResource( R.layout.wheel_text_centered_dark_back );
		dayAdapter.setItemTextResource( R.id.text );
		setViewAdapter(dayAdapter);
		setCurrentItem(9, false);
		addChangingListener(this);
	}
	@Override
	public void onChanged( AbstractWheel abstractWheel, int oldValue, int newValue )
	{
		// Maps the new index back to its value through the adapter's item text; for example, index
		// 0 gives 20.
		int value = Integer.valueOf( String.valueOf( dayAdapter.getItemText(newValue) ) );
		MainApplication.prefs.cycleLength().put( value );
	}

	public AvgDayPicker( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		setup();
	}

	public AvgDayPicker( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		setup();
	}
}
