/*
 * Handles a click on the last-period date. A toast explains why editing is refused when the cycle
 * is the first one recorded, or when both selectable bounds are the same date. Otherwise it opens
 * a DateSelectDialogFragment limited to the view's selectableDates and preselected on
 * cycleStartDate. The chosen date comes back through a SelectDateListener that holds the same
 * view.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.view.View;
import android.widget.Toast;

import cc.bridenex.rosycalc2.cycles.CycleManager;

public final class EditDateClickListener implements View.OnClickListener {
    public final EditCycleView editView;

    @Override
    public final void onClick(View view) {

        EditCycleView editView = this.editView;
        int unsetPeriod;

        // The first recorded cycle cannot be moved here; the toast points to reset in settings.
        // The date dialog is limited to selectableDates, and the context must be a FragmentActivity
        // for the cast.
        if(CycleManager.getLastCycleDate().compareTo(CycleManager.getCycleStart(editView.cycleStartDate))==0){
            Toast.makeText(editView.getContext(), "لايمكن تعديل تاريخ الدورة الاولى في التطبيق , للتعديل قومي بالضغط على اعادة ضبط في شاشة الاعدادات", Toast.LENGTH_LONG).show();
        }else if(editView.selectableDates.get(0).equals(editView.selectableDates.get(1))){
            Toast.makeText(editView.getContext(), "لايوجد مساحة لتعديل الدورة , قومي بتعديل الدورة السابقة او تقليل مدة الطمث", Toast.LENGTH_LONG).show();
        }else{
            unsetPeriod = DateSelectDialogFragment_.UNSET;
            DateSelectDialogFragment dateSelectDialogFragment = new DateSelectDialogFragment_.DateSelectDialogFragmentBuilder().build();
            dateSelectDialogFragment.selectedDate = editView.cycleStartDate;
            // The dialog gets the view's own list, not a copy.
            dateSelectDialogFragment.dates = editView.selectableDates;
            dateSelectDialogFragment.listener = new SelectDateListener(editView);
            dateSelectDialogFragment.show(((androidx.fragment.app.FragmentActivity) editView.getContext()).getSupportFragmentManager(), "SelectDateDialog");
        }
    }

    public EditDateClickListener(EditCycleView editView) {
        this.editView = editView;
    }
}
