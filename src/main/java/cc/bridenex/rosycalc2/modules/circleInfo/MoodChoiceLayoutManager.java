/*
 * A LinearLayoutManager for the mood choices that differs only by turning predictive item
 * animations on.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class MoodChoiceLayoutManager extends LinearLayoutManager {
    /**
     * The details argument is not used.
     */
    MoodChoiceLayoutManager(PopupMonthlyCalenderDetails ignore, Context context, int orientation, boolean reverseLayout) {
        // Orientation and reverse layout pass straight through to LinearLayoutManager.
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With the adapter's stable ids, swapping the children list animates the rows that stay.
        return true;
    }
}
