/*
 * Concrete application that, after the base startup, initializes mobile ads, starts a RoboSpice
 * manager and turns off Firebase database persistence. When notifications are enabled in prefs it
 * keeps a daily alarm armed. It seeds the last-alarm time on first run and reschedules when that
 * time is more than two days from today, and TimeAlarm refreshes the time on each broadcast. It
 * caches a date-to-emoji map read through tDateDao. refreshData requests categories and countries
 * from the API and saves accepted responses in Realm transactions.
 */
package cc.bridenex.rosycalc.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cc.bridenex.community.api.ApiConfig;
import cc.bridenex.community.api.controllers.CategoriesController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.db.TDateInfoModel;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.ApiClientFactory.ApiConfigProvider;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.AppSpiceService;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.SpiceManager;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import nl.intern.LayoutParamsHelper;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class MainApplication extends BaseApplication {

    /**
     * Built once from the date table and reused afterwards; getEmojiForDate builds it if it is
     * still null.
     */
    private Map<String, String> dateEmojiCache;
    private SpiceManager spiceManager;
    @Pref
    public static MyPrefs_ prefs;
    public static volatile boolean initialized = false;

    private void fetchCountries() {
        // Sent with empty parameters; the transaction runs only when the request succeeds and
        // checkResponse accepts the response.
        ApiClientFactory.create(CategoriesController.class).getCountries(spiceManager, new ArrayMap<String, String>(), new BaseRequestListener() {

            @Override
            public void onRequestSuccess(Object dataObject) {
                BaseResponse baseResponse = (BaseResponse) dataObject;
                if (BaseResponse.checkResponse(baseResponse, false, null))
                    RealmHelper.executeTransaction(new SaveCountriesTransaction(baseResponse));
            }
        });
    }

    /**
     * Takes an Activity so the completion listener is bound to that activity's lifecycle.
     */
    public static void fetchRemoteConfig(Activity activity) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        // Values from the remotec XML resource serve as defaults until fetched values are
        // activated.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remotec);

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // The value passed to fetch is a cache expiration in seconds.
        long cacheExpiration = 1000;

        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            firebaseRemoteConfig.fetchAndActivate();
                        }
                    }
                });
    }

    public void fetchCategories() {
        ApiClientFactory.create(CategoriesController.class).getCategories(spiceManager, new ArrayMap<String, String>(), new BaseRequestListener() {
            @Override
            public void onRequestSuccess(Object dataObject) {
                BaseResponse baseResponse = (BaseResponse) dataObject;
                if (BaseResponse.checkResponse(baseResponse, false, null))
                    RealmHelper.executeTransaction(new SaveCategoriesTransaction(baseResponse));
            }
        });
    }

    @Override
    protected ApiConfigProvider createConfig() {
        return new ApiConfig();
    }

    @Override
    public void onCreate() {
        // Runs first because appContext and tDateDao, set by the base onCreate, are used below.
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        spiceManager = new SpiceManager(AppSpiceService.class);
        // Must be started before refreshData issues requests through it.
        spiceManager.start(this);

        FirebaseDatabase.getInstance().setPersistenceEnabled(false);



        LayoutParamsHelper.init(this);

        if (MainApplication.prefs.notificationEnabled().get()) {

            // First run: seed the last-run time so the two-day check below has a baseline, and
            // arm the alarm, which that check would otherwise leave off for two days.
            if (MainApplication.prefs.lastAlarmTime().get() == 0) {

                // Stores the start of today in the default time zone, as epoch milliseconds.
                MainApplication.prefs.lastAlarmTime().put(hirondelle.date4j.DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault()));
                scheduleDailyAlarm(BaseApplication.appContext);
            }

            // reschedule when the alarm hasn't fired for more than two days
            if (Math.abs(hirondelle.date4j.DateTime.forInstant(prefs.lastAlarmTime().get(), TimeZone.getDefault()).numDaysFrom(hirondelle.date4j.DateTime.today(TimeZone.getDefault()))) > 2) {
                // For example, a last stored run on the 1st and a today of the 4th is 3 days,
                // above 2, so the alarm is re-armed; exactly 2 days leaves it alone.
                scheduleDailyAlarm(BaseApplication.appContext);
            }
        }

        // Filled at startup so the first getEmojiForDate call needs no database read.
        dateEmojiCache = loadDateEmojis();
    }

    /**
     * The same request code 122120 and intent are used each time, so FLAG_UPDATE_CURRENT yields
     * one PendingIntent. The cancel then removes any earlier alarm before the new one is set.
     */
    public static void scheduleDailyAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, TimeAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 122120, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancel alarms
        alarmManager.cancel(pendingIntent);
        Calendar calendar = Calendar.getInstance();
        // Only the hour is changed, so the start is today at 8 with the current minutes and
        // seconds.
        calendar.set(Calendar.HOUR_OF_DAY, 8);

        // Repeats about daily; RTC_WAKEUP wakes the device when the alarm fires.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public String getEmojiForDate(String dateKey) {

        // A null or empty key returns null without touching the cache.
        if (TextUtils.isEmpty(dateKey)) {

            return null;
        }

        if (dateEmojiCache == null) {

            dateEmojiCache = loadDateEmojis();
        }

        // Returns null when the date has no entry.
        return dateEmojiCache.get(dateKey);
    }

    public Map<String, String> loadDateEmojis() {

        List<TDateInfoModel> dateList = TDateInfoModel.getAllData(tDateDao);

        // Built only when the field is null; otherwise the existing map is returned as it is.
        if (dateEmojiCache == null) {

            dateEmojiCache = new LinkedHashMap<>();

            for (TDateInfoModel dateModel : dateList) {

                // Entries keep the DAO list's order, and a repeated date keeps the last model's
                // emoji id.
                dateEmojiCache.put(dateModel.getS_date(), dateModel.getS_emojeId());
            }
        }

        return dateEmojiCache;
    }

    public void refreshData() {
        // Both requests are issued in turn, and each saves its own result in a separate
        // transaction.
        fetchCategories();
        fetchCountries();
    }
}
