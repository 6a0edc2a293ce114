/*
 * Holds the wizard's inputs: period length, cycle length and selected date. saveSettings writes
 * them to the application preferences, resets the cycle data from the stored last cycle date, and
 * then fires dialogTrigger so the observing fragment moves on.
 */
package cc.bridenex.rosycalc2.modules.InfoEntry;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc2.cycles.CycleManager;
import cc.bridenex.rosycalc2.livedata.ActionLiveData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InfoEntryViewModel extends ViewModel {

    /**
     * These defaults are saved if the pickers are never moved.
     */
    private Integer periodLength = 7;
    private Integer cycleLength = 28;

    private MutableLiveData<Date> selectedDate = new MutableLiveData();
    private ActionLiveData<String> dialogTrigger = new ActionLiveData<>();

    public void saveSettings(){
        // Requires selectedDate to hold a date. It is written as yyyy-MM-dd with English digits,
        // so the stored string does not depend on the device locale.
        MainApplication.prefs.lastCycleDate().put(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(selectedDate.getValue()));
        MainApplication.prefs.setupDone().put(true);
        MainApplication.prefs.cycleLength().put((int) cycleLength);
        // Stored one lower than entered, so a 7-day period is saved as 6.
        MainApplication.prefs.periodLength().put(periodLength-1);
        // Called only after lastCycleDate has been put above.
        CycleManager.resetCycles(CycleManager.getLastCycleDate());
        // Any non-null value works here. Null would be dropped by ActionLiveData and no observer
        // would run.
        dialogTrigger.setValue("");
    }

    public ActionLiveData getDialogTrigger() {
        return dialogTrigger;
    }

    public MutableLiveData<Date> getSelectedDate() {
        return selectedDate;
    }

    public boolean isHijri(){
        return MainApplication.prefs.hijriCalendar().get();
    }

    public void setPeriodLength(Integer periodLength) {
        this.periodLength = periodLength;
    }

    public void setCycleLength(Integer cycleLength) {
        this.cycleLength = cycleLength;
    }
}
