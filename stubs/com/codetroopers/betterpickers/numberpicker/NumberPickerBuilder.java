// Stand-in for BetterPickers' NumberPickerBuilder (com.code-troopers.betterpickers:library, built on the old
// support library), with the obfuscated setters the app calls: collects the picker's settings and shows the
// number picker dialog (numberpicker.b) in the given androidx FragmentManager.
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
    private final List<b.d_2> handlers = new ArrayList<>();

    public NumberPickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    /** Style resource whose android:textColor and android:background colour the picker. */
    public NumberPickerBuilder g(int styleResId) {
        this.styleResId = styleResId;
        return this;
    }

    /** Visibility of the +/- key (View.VISIBLE, INVISIBLE or GONE); without it only positive numbers. */
    public NumberPickerBuilder f(int visibility) {
        this.plusMinusVisibility = visibility;
        return this;
    }

    /** Largest number the picker accepts. */
    public NumberPickerBuilder d(BigDecimal maxNumber) {
        this.maxNumber = maxNumber;
        return this;
    }

    /** Smallest number the picker accepts. */
    public NumberPickerBuilder e(BigDecimal minNumber) {
        this.minNumber = minNumber;
        return this;
    }

    public NumberPickerBuilder setLabelText(String labelText) {
        this.labelText = labelText;
        return this;
    }

    /** Adds a handler told the number when the picker's OK is pressed. */
    public NumberPickerBuilder a(b.d_2 handler) {
        handlers.add(handler);
        return this;
    }

    public void show() {
        if (manager == null) return;
        b dialog = b.newInstance(-1, styleResId, minNumber, maxNumber, plusMinusVisibility, labelText);
        dialog.handlers.addAll(handlers);
        dialog.show(manager, "number_dialog");
    }
}
