/*
 * Closes the edit dialog stored in prompts[0] when the cycle edit view reports save or dismiss. A
 * save also posts CategoriesLoadedEvent if the details popup is pending.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import org.greenrobot.eventbus.EventBus;

import cc.bridenex.rosycalc.app.CategoriesLoadedEvent;
import cc.bridenex.rosycalc2.modules.calendar.EditCycleView;
import com.orhanobut.dialogplus.DialogPlus;

class PopupCycleEditListener implements EditCycleView.CycleEditListener {


    final PopupMonthlyCalenderDetails details;
    /**
     * This is a single-slot array shared with PromptClickListener, which fills it before these
     * callbacks can run.
     */
    final DialogPlus[] prompts;

    PopupCycleEditListener(PopupMonthlyCalenderDetails details, DialogPlus[] prompts) {
        this.details = details;
        this.prompts = prompts;
    }

    @Override
    public void onSave() {
        prompts[0].dismiss();
        if (details.pending)
            EventBus.getDefault().post(new CategoriesLoadedEvent());

    }

    @Override
    public void onDismiss() {
        prompts[0].dismiss();

    }
}
