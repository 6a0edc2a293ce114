/*
 * Forwards a click on the edit view's close button to its CycleEditListener.onDismiss(). When no
 * listener is set, the click does nothing.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.view.View;

public final class CloseCycleClickListener implements View.OnClickListener {
    public final EditCycleView editView;

    @Override
    public final void onClick(View view) {

        EditCycleView editView = this.editView;
        if (editView.listener != null) editView.listener.onDismiss();
    }

    public CloseCycleClickListener(EditCycleView editView) {
        this.editView = editView;
    }
}
