/*
 * Number-picker callback that forwards the picked decimal to DayInfoActivity.setTemperature as
 * text.
 */
package cc.bridenex.rosycalc.activities;

import java.math.BigDecimal;
import java.math.BigInteger;

class TemperaturePickerListener implements com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
    final DayInfoActivity activity;

    TemperaturePickerListener(DayInfoActivity dayInfoActivity) {
        activity = dayInfoActivity;
    }

    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double value, boolean negative, BigDecimal decimal) {
        // Only the BigDecimal is used; for example, 36.5 becomes "36.5" through toString.
        activity.setTemperature(decimal.toString());
    }
}
