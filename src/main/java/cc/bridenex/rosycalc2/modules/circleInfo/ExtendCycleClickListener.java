/*
 * Handles the "extend cycle to tomorrow" button. The click shows a confirmation dialog. Confirming
 * lengthens the saved cycle that contains yesterday and deletes every later saved cycle inside one
 * Realm transaction. It then clears the cached cycles, posts refresh events and closes the details
 * bottom sheet.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import cc.bridenex.rosycalc.app.CategoriesLoadedEvent;
import cc.bridenex.rosycalc.app.CountriesLoadedEvent;
import cc.bridenex.rosycalc.app.RefreshEvent;
import cc.bridenex.rosycalc.utils.AlertDialoge;
import cc.bridenex.rosycalc2.CycleHelper;
import cc.bridenex.rosycalc2.cycles.CycleManager;
import cc.bridenex.rosycalc2.shared.models.TSavedCycle;

import com.mellevia.Helpers.RealmHelper;

import io.realm.RealmResults;

import ru.cleverpumpkin.calendar.CalendarDate;

class ExtendCycleClickListener implements View.OnClickListener {

    final PopupMonthlyCalenderDetails details;

    ExtendCycleClickListener(PopupMonthlyCalenderDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        final AlertDialoge dialog = new AlertDialoge(details.getContext());

        dialog.setTitleText("تمديد الدورة للغد");
        dialog.setMessageText("اضغطي موافق اذا لم تبدأ الدورة بعد لتمديدها للغد");
        dialog.setOkText("موافق");
        dialog.setCancelText("الغاء");

        dialog.setListener(new AlertDialoge.ButtonListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                CalendarDate calendarDate = CycleManager.today();
                if (calendarDate.getTimeInMillis() == CycleManager.today().getTimeInMillis()) {

                    // The cycle is looked up from yesterday's date, so the cycle that is stretched
                    // is the one that contained yesterday.
                    TSavedCycle cycle = CycleManager.findCycle(calendarDate.minusDays(1));
                    RealmHelper.realm.beginTransaction();
                    // The new length is the day count from the cycle's start to tomorrow, so today
                    // falls inside the cycle.
                    cycle.setI_Length(cycle.getCalendarDate().daysBetween(calendarDate.plusDays(1)));
                    // Every cycle dated after this one is removed within the same transaction, so
                    // the lengthened cycle and the deletions commit together.
                    RealmResults<TSavedCycle> savedCyclesFutures = RealmHelper.realm.where(TSavedCycle.class)
                            .greaterThan("dt_cycle_date", cycle.getDt_cycle_date())
                            .findAll();
                    if (savedCyclesFutures != null) {
                        savedCyclesFutures.deleteAllFromRealm();
                    }
                    RealmHelper.realm.commitTransaction();

                    // The saved-cycle cache is invalidated only after the commit, so it reloads
                    // the changed data.
                    CycleHelper.invalidateSavedCycles(null);
                    EventBus.getDefault().post(new CountriesLoadedEvent());
                }
                details.bottomSheet.dismiss();
                EventBus.getDefault().post(new RefreshEvent());
                // The pending flag on the details popup adds one more event, which other listeners
                // react to.
                if (details.pending)
                    EventBus.getDefault().post(new CategoriesLoadedEvent());
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
