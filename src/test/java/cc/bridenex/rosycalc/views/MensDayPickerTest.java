/*
 * Checks under Robolectric that a value change on the period-length wheel reaches the offset
 * CycleManager has saved.
 */
package cc.bridenex.rosycalc.views;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.rosycalc2.cycles.CycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The period length picked on the wheel is the one the calculator reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MensDayPickerTest {

    @Test
    public void periodLengthPickedIsTheOneTheCalculatorReads() {
        MensDayPicker picker = new MensDayPicker(ApplicationProvider.getApplicationContext());
        // position 4 shows 5 days
        picker.onChanged(picker, 6, 4);
        // The saved offset is the day count the wheel shows, one more than its position, and not
        // the position itself.
        assertEquals(5, CycleManager.getSavedOffset());
    }
}
