package cc.bridenex.rosycalc.activities;

import java.math.BigDecimal;
import java.math.BigInteger;

class WeightPickerListener implements com.codetroopers.betterpickers.numberpicker.b.d_2 {
    final DayInfoActivity activity;

    WeightPickerListener(DayInfoActivity dayInfoActivity) {
        activity = dayInfoActivity;
    }

    /**
     * Receives the picked number. Its BigDecimal string, such as "62.5", becomes the shown weight.
     */
    @Override
    public void a(int reference, BigInteger number, double value, boolean negative, BigDecimal decimal) {
        activity.setWeight(decimal.toString());
    }
}
