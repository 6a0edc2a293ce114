/*
 * Horizontal wheel for picking a period length of 1 to 12 days, saving each change to the
 * periodLength preference. Each constructor builds the adapter and selects the initial item. The
 * changing listener then turns the selected item's text back into a number and stores it.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

/**
 * This is the spinner widget used to pick the number of period days (1 to 12)
 * and store it in the preferences
 */

public class MensDayPicker extends WheelHorizontalView implements OnWheelChangedListener {

    NumericWheelAdapter wheelAdapter;

    public MensDayPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWheel();
    }

    public MensDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWheel();
    }

    public MensDayPicker(Context context) {
        super(context);
        setupWheel();
    }

    private void setupWheel(){

        wheelAdapter = new NumericWheelAdapter(getContext(), 1, 12);

        wheelAdapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        wheelAdapter.setItemTextResource(R.id.text);
        wheelAdapter.setTextColor(Color.WHITE);

        setViewAdapter(wheelAdapter);
        // Index 6 shows 7, because the first item is 1. This initial choice is made before the
        // listener is added, so it is not saved.
        setCurrentItem(6, false);

        //listener to save the value when changed
        addChangingListener(this);

    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The value comes from the item text, not the index: index 0 gives 1 and index 11 gives
        // 12.
        int value = Integer.valueOf(String.valueOf(wheelAdapter.getItemText(newValue)));

        MainApplication.prefs.periodLength().put(value);
    }



}
