/*
 * Handles the "start cycle on this day" button. The click shows a confirmation dialog; confirming
 * hands the popup's selected date to CycleManager.startPeriod as the first day of a cycle.
 * Confirming also posts RefreshEvent, closes the details bottom sheet, and posts
 * CategoriesLoadedEvent when the popup is pending.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import cc.bridenex.rosycalc.app.CategoriesLoadedEvent;
import cc.bridenex.rosycalc.app.RefreshEvent;
import cc.bridenex.rosycalc.utils.AlertDialoge;
import cc.bridenex.rosycalc2.cycles.CycleManager;

class StartCycleClickListener implements View.OnClickListener {


    final PopupMonthlyCalenderDetails details;

    StartCycleClickListener(PopupMonthlyCalenderDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        final AlertDialoge dialog = new AlertDialoge(details.getContext());

        dialog.setTitleText("بدء الدورة لهذا اليوم");
        dialog.setMessageText("اضغطي موافق لجعل تاريخ اليوم هو اليوم الاول للدورة");
        dialog.setOkText("موافق");
        dialog.setCancelText("الغاء");

        dialog.setListener(new AlertDialoge.ButtonListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                // This uses the date selected in the popup, not CycleManager.today().
                CycleManager.startPeriod(details.selectedDate, details.getContext());
                dialog.dismiss();
                EventBus.getDefault().post(new RefreshEvent());
                details.bottomSheet.dismiss();
                if (details.pending)
                    EventBus.getDefault().post(new CategoriesLoadedEvent());
            }
        });

        dialog.show();
    }
}
