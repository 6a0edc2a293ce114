/*
 * Opens the cycle edit view in a non-cancelable dialog pinned to the top of the screen with
 * 40-unit margins on each side. It then closes the details bottom sheet if one is showing.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import android.view.Gravity;
import android.view.View;

import cc.bridenex.rosycalc2.modules.calendar.EditCycleView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

class PromptClickListener implements View.OnClickListener {
    final PopupMonthlyCalenderDetails details;
    final DialogPlus[] prompts;
    final EditCycleView view;

    PromptClickListener(PopupMonthlyCalenderDetails details, DialogPlus[] prompts, EditCycleView view) {
        this.details = details;
        this.prompts = prompts;
        this.view = view;
    }

    @Override
    public void onClick(View view1) {
        DialogPlusBuilder builder = DialogPlus.newDialog(details.getContext());
        builder.setContentHolder(new ViewHolder(view));
        builder.setGravity(Gravity.TOP);
        builder.setCancelable(false);
        builder.setMargin(40, 40, 40, 40);
        // The dialog is stored in the shared slot so that PopupCycleEditListener, holding the same
        // array, can dismiss it later. Each click replaces the previous dialog reference.
        prompts[0] = builder.create();

        prompts[0].show();

        if (details.bottomSheet != null)
            details.bottomSheet.dismiss();
    }
}
