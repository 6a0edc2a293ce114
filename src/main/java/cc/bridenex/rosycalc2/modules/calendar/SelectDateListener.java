/*
 * Keeps the EditCycleView the date dialog works on; it declares no methods here.
 */
package cc.bridenex.rosycalc2.modules.calendar;

public final class SelectDateListener implements DateSelectDialogFragment.DateSelectListener {
    public final EditCycleView editView;

    public SelectDateListener(EditCycleView editView) {
        this.editView = editView;
    }
}
