// Stand-in for BetterPickers' NumberPickerBuilder (com.code-troopers.betterpickers:library, built on the old
// support library): collects the picker's settings and shows the number picker dialog (NumberPickerDialogFragment)
// in the given androidx FragmentManager.
package com.codetroopers.betterpickers.numberpicker;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NumberPickerBuilder {

    private FragmentManager manager;
    private int styleResId;
    private int plusMinusVisibility = View.VISIBLE;
    private BigDecimal maxNumber;
    private BigDecimal minNumber;
    private String labelText;
    private final List<NumberPickerDialogFragment.NumberPickerDialogHandlerV2> handlers = new ArrayList<>();

    public NumberPickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    /** Style resource whose android:textColor and android:background colour the picker. */
    public NumberPickerBuilder setStyleResId(int styleResId) {
        this.styleResId = styleResId;
        return this;
    }

    /** Visibility of the +/- key (View.VISIBLE, INVISIBLE or GONE); without it only positive numbers. */
    public NumberPickerBuilder setPlusMinusVisibility(int visibility) {
        this.plusMinusVisibility = visibility;
        return this;
    }

    /** Largest number the picker accepts. */
    public NumberPickerBuilder setMaxNumber(BigDecimal maxNumber) {
        this.maxNumber = maxNumber;
        return this;
    }

    /** Smallest number the picker accepts. */
    public NumberPickerBuilder setMinNumber(BigDecimal minNumber) {
        this.minNumber = minNumber;
        return this;
    }

    public NumberPickerBuilder setLabelText(String labelText) {
        this.labelText = labelText;
        return this;
    }

    /** Adds a handler told the number when the picker's OK is pressed. */
    public NumberPickerBuilder addNumberPickerDialogHandler(NumberPickerDialogFragment.NumberPickerDialogHandlerV2 handler) {
        handlers.add(handler);
        return this;
    }

    public void show() {
        // Only a missing FragmentManager stops this stub, and it does so silently. BetterPickers
        // also requires setStyleResId and logs an error when either call is missing.
        if (manager == null) return;
        NumberPickerDialogFragment dialog = NumberPickerDialogFragment.newInstance(-1, styleResId, minNumber, maxNumber, plusMinusVisibility, labelText);
        dialog.handlers.addAll(handlers);
        dialog.show(manager, "number_dialog");
    }
}
