/*
 * Saves the edit. It passes the start of the cycle that contains cycleStartDate, the chosen
 * selectedDate and the picker's periodDayIndex to CycleManager.updateCycle.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.view.View;

import cc.bridenex.rosycalc2.cycles.CycleManager;

public final class SaveCycleClickListener implements View.OnClickListener {
    public final EditCycleView editView;

    @Override
    public final void onClick(View view) {

        EditCycleView editView = this.editView;
        CycleManager.updateCycle(CycleManager.getCycleStart(editView.cycleStartDate), editView.selectedDate, editView.periodDayIndex);
        // This runs after updateCycle, so a listener that refreshes sees the saved data.
        if (editView.listener != null) editView.listener.onSave();
    }

    public SaveCycleClickListener(EditCycleView editView) {
        this.editView = editView;
    }
}
