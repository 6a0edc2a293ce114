/*
 * Number-picker callback that forwards the picked decimal to DayInfoActivity.setWeight as text.
 */
package cc.bridenex.rosycalc.activities;

import java.math.BigDecimal;
import java.math.BigInteger;

class WeightPickerListener implements com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
    final DayInfoActivity activity;

    WeightPickerListener(DayInfoActivity dayInfoActivity) {
        activity = dayInfoActivity;
    }

    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double value, boolean negative, BigDecimal decimal) {
        // Only the BigDecimal is used; for example, 62.0 becomes "62.0" through toString.
        activity.setWeight(decimal.toString());
    }
}
