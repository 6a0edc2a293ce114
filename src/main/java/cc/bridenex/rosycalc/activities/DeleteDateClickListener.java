/*
 * Dialog button handler that removes the activity's day. It deletes the stored record for dateKey,
 * drops that key from what loadDateEmojis returns, shows a success toast, redraws the calendar and
 * closes the activity.
 */
package cc.bridenex.rosycalc.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import app.calendar.CycleCalendar;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.db.TDateInfoModel;

class DeleteDateClickListener implements DialogInterface.OnClickListener {
    final DayInfoActivity activity;

    DeleteDateClickListener(DayInfoActivity dayInfoActivity) {
        activity = dayInfoActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainApplication app = ((MainApplication) activity.getApplication());
        String k = activity.dateKey;
        TDateInfoModel.delete(app.tDateDao, k);
        if (app.loadDateEmojis().containsKey(k))
            app.loadDateEmojis().remove(k);
        Toast.makeText(activity, "تم الحذف بنجاح", Toast.LENGTH_LONG).show();
        // Redraws before finish so the calendar no longer shows the deleted day's data.
        CycleCalendar.getCalendarView().refreshView(true);
        activity.finish();
    }
}
