/*
 * Holds the calendar choice and the notification flag as LiveData seeded from AppSettings, and
 * each setter writes its change straight back to the same preference.
 */
package cc.bridenex.rosycalc2.modules.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cc.bridenex.rosycalc.app.AppSettings;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;

public class SettingViewModel extends ViewModel {
    private MutableLiveData<Boolean> hijriEnabled = new MutableLiveData<>();
    private MutableLiveData<Boolean> miladyEnabled = new MutableLiveData<>();

    public SettingViewModel() {
        // postValue works off the main thread. The stored value reaches observers once the main
        // thread runs the posted task.
        hijriEnabled.postValue(AppSettings.prefs.hijriCalendar().get());
        miladyEnabled.postValue(AppSettings.prefs.notificationEnabled().get());

    }

    public void setHijriEnabled(boolean value) {
        // setValue must run on the main thread, and the click handlers in SettingFragment_ call
        // this from there.
        hijriEnabled.setValue(value);
        AppSettings.prefs.hijriCalendar().put(value);
    }

    /**
     * This backs the notificationEnabled preference. Turning it on arms the daily alarm.
     */
    public void setMiladyEnabled(boolean bool) {
        miladyEnabled.setValue(bool);
        AppSettings.prefs.notificationEnabled().put(bool);
        // Turning the flag off only stores false; this method cancels no alarm.
        if (bool) MainApplication.scheduleDailyAlarm(BaseApplication.appContext);
    }

    public MutableLiveData<Boolean> getHijriEnabled() {
        return hijriEnabled;
    }
}
