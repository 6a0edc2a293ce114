/*
 * Receives a date from HijriDatePickerView, runs its year, month and day through
 * CalendarConverter.toGregorian, and passes the result to showDate on the FirstToUseView given at
 * construction.
 */
package cc.bridenex.rosycalc.views;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

class FirstToUseHijriListener implements HijriDatePickerView.DateSelectListener {

    final FirstToUseView view;

    FirstToUseHijriListener(FirstToUseView view) {
        this.view = view;
    }

    @Override
    public void onDateSelected(DateTime date) {
        view.showDate(CalendarConverter.toGregorian(date.getYear(), date.getMonth(), date.getDay()));
    }
}
