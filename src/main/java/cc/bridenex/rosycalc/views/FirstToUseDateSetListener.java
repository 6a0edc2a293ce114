/*
 * Converts a date picked in the platform DatePickerDialog into a date-only DateTime and passes it
 * to showDate on the FirstToUseView given at construction.
 */
package cc.bridenex.rosycalc.views;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import hirondelle.date4j.DateTime;

class FirstToUseDateSetListener implements DatePickerDialog.OnDateSetListener {

    final FirstToUseView view;

    FirstToUseDateSetListener(FirstToUseView view) {
        this.view = view;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month,
                          int day) {
        // The picker's month is zero-based, so 0 becomes 1 for January and 11 becomes 12; any
        // result above 12 is reset to 1.
        int monthOfYear = month + 1;
        if (monthOfYear > 12) {
            monthOfYear = 1;
        }
        final DateTime date = DateTime.forDateOnly(year, monthOfYear, day);
        this.view.showDate(date);
    }
}
