/*
 * Carries string events from fragments to BaseMainActivity. Each post method sets a fixed word on
 * messages, and the activity reads that word as a bar or tab command. setValue must be called on
 * the main thread.
 */
package cc.bridenex.rosycalc2;

import androidx.lifecycle.ViewModel;

import cc.bridenex.rosycalc2.livedata.ActionLiveData;

public class MainViewModel extends ViewModel {

    private ActionLiveData<String> messages = new ActionLiveData<>();

    /**
     * Observed by ActivityChangeObserver. Values reach it only when callers set this field
     * directly.
     */
    public ActionLiveData<String> tips = new ActionLiveData<>();
    public ActionLiveData<String> getMessages() {
        return messages;
    }

    public ActionLiveData<String> getTips() {
        // Returns messages, so getTips and getMessages observers receive the same values.
        return messages;
    }

    public void postHide() {
        messages.setValue("hide");
    }

    public void postShow() {
        messages.setValue("show");
    }

    public void postCalendar() {
        messages.setValue("calendar");
    }

    public void postHistory() {
        messages.setValue("history");
    }

    public void postHome() {
        messages.setValue("home");
    }

    public void postSetting() {
        messages.setValue("setting");
    }
}
