/*
 * Settings screen for calendar type, marital status, reminder on or off and reminder days, plus a
 * dialog confirming deletion of all data. Each pair of option views highlights the chosen one,
 * clears the other and writes the choice to MainApplication.prefs at once. The reminder days text
 * is saved only in onPause. initViews restores all four values from prefs once the views are
 * bound. onCreate builds the confirm dialog with this fragment as its target, so its button
 * callbacks reach this class.
 */
package cc.bridenex.rosycalc.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.SelectionListener;
import cc.bridenex.rosycalc.activities.SplashActivity;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.FinishEvent;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.app.TimeAlarm;
import cc.bridenex.rosycalc.fragments.simple.PlainFragment;

import com.simplealertdialog.SimpleAlertDialog;

import nl.v.EditText;
import nl.v.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import app.calendar.CycleCalendar;
import app.calendar.CycleRepository;
import app.util.AppUtils;

@EFragment(R.layout.screen_setting)
public class SettingsFragment extends PlainFragment implements SimpleAlertDialog.OnClickListener {
    /**
     * Cancel leaves the data and alarms as they are.
     */
    @Override
    public void onDialogNegativeButtonClicked(final SimpleAlertDialog dialog, final int which, final View view) {

    }

    @Override
    public void onDialogPositiveButtonClicked(final SimpleAlertDialog dialog, final int which, final View view) {
        // Clears stored cycles first, then cancels the reminder alarm, notifies subscribers and
        // restarts from the splash screen.
        CycleRepository.clearAll();
        Context context = BaseApplication.appContext;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent reminder = new Intent(context, TimeAlarm.class);
        // AlarmManager.cancel removes only alarms whose PendingIntent matches this intent and
        // request code, so both must equal those used when the reminder was set.
        PendingIntent reminderIntent = PendingIntent.getBroadcast(context, 122120, reminder, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(reminderIntent);
        // Posted to EventBus subscribers before the splash activity is started and the process is
        // ended.
        EventBus.getDefault().post(new FinishEvent());
        BaseApplication.getCurrentActivity().startActivity(new Intent(BaseApplication.getCurrentActivity(), SplashActivity.class));

        // Ends the whole process; nothing after this call runs.
        System.exit(0);
    }

    @ViewById(R.id.gorge_cal) protected TextView gorgeCalendarView;

    @ViewById(R.id.hijri_cal) protected TextView hijriCalendarView;

    @ViewById(R.id.yes) protected TextView yesView;

    @ViewById(R.id.no) protected TextView noView;

    @ViewById(R.id.single) protected TextView singleView;

    @ViewById(R.id.maried) protected TextView marriedView;

    @ViewById(R.id.cycle_avg) protected EditText cycleAvgInput;

    @ViewById(R.id.notification_day_value) protected EditText notificationDayInput;

    @ViewById(R.id.menstrual_days) protected EditText menstrualDaysInput;

    /**
     * Both backgrounds are reset before one is highlighted, so exactly one option shows as chosen.
     * The preference is written before resetCalendarView is called, so the reset runs with the new
     * value stored.
     */
    private void selectCalendar(boolean hijri) {
        gorgeCalendarView.setBackgroundResource(0);
        hijriCalendarView.setBackgroundResource(0);

        if (hijri) {
            hijriCalendarView.setBackgroundResource(R.drawable.pink_rounded);
        } else {
            gorgeCalendarView.setBackgroundResource(R.drawable.pink_rounded);
        }

        MainApplication.prefs.hijriCalendar().put(hijri);


        CycleCalendar.resetCalendarView();
    }

    /**
     * Same highlight-then-save pattern as selectCalendar, for the married preference.
     */
    private void selectMaritalStatus(boolean marriedBoolean) {
        singleView.setBackgroundResource(0);
        marriedView.setBackgroundResource(0);

        if (marriedBoolean) {
            marriedView.setBackgroundResource(R.drawable.pink_rounded);
        } else {
            singleView.setBackgroundResource(R.drawable.pink_rounded);
        }

        MainApplication.prefs.married().put(marriedBoolean);
    }

    /**
     * Same pattern for notificationEnabled; true highlights the yes view.
     */
    private void selectNotification(boolean b) {
        noView.setBackgroundResource(0);
        yesView.setBackgroundResource(0);

        if (b) {
            yesView.setBackgroundResource(R.drawable.pink_rounded);
        } else {
            noView.setBackgroundResource(R.drawable.pink_rounded);
        }

        MainApplication.prefs.notificationEnabled().put(b);
    }

    @Click(R.id.gorge_cal)
    protected void onGorgeClick() {
        selectCalendar(false);
        // Every option click clears focus from the days input, ending any edit in progress.
        notificationDayInput.clearFocus();
    }

    @Click(R.id.hijri_cal)
    protected void onHijriClick() {
        selectCalendar(true);
        notificationDayInput.clearFocus();

    }

    @Click(R.id.yes)
    protected void onYesClick() {
        selectNotification(true);
        notificationDayInput.clearFocus();

    }

    @Click(R.id.no)
    protected void onNoClick() {
        selectNotification(false);
        notificationDayInput.clearFocus();

    }

    @Click(R.id.single)
    protected void onSingleClick() {
        selectMaritalStatus(false);
        notificationDayInput.clearFocus();

    }

    @Click(R.id.maried)
    protected void onMarriedClick() {
        selectMaritalStatus(true);
        notificationDayInput.clearFocus();

    }

    /**
     * Runs after the views are bound; each select call also writes the read value back to prefs
     * unchanged, and selectCalendar also resets the calendar view.
     */
    @AfterViews
    protected void initViews() {
        selectCalendar(MainApplication.prefs.hijriCalendar().get());
        selectMaritalStatus(MainApplication.prefs.married().get());
        selectNotification(MainApplication.prefs.notificationEnabled().get());

        // Shows the stored day count as text; onPause parses it back into prefs.
        notificationDayInput.setText("" + String.valueOf(MainApplication.prefs.reminderDays().get()));
    }

    /**
     * Built once in onCreate; its button presses arrive through the two dialog callbacks above.
     */
    com.simplealertdialog.SimpleAlertDialogSupportFragment confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleAlertDialog.Builder<com.simplealertdialog.SimpleAlertDialogSupportFragment, Fragment> builder = new com.simplealertdialog.SimpleAlertDialogSupportFragment.Builder();
        // getActivity() is set here because onAttach runs before onCreate.
        builder.setTitle(getActivity().getString(R.string.delete_date));
        builder.setMessage(getActivity().getString(R.string.Confirm_deletion));
        builder.setPositiveButton(android.R.string.ok);
        builder.setTargetFragment(this);
        builder.setNegativeButton(android.R.string.cancel);
        builder.setRequestCode(1);
        confirmDialog = builder.create();
    }

    private SelectionListener hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement SelectionListener.
        hostActivity = (SelectionListener ) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer holds the activity.
        hostActivity = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Empty or non-digit text, including a leading minus sign, and a number too big for an int
        // leave the stored day unchanged.
        if (!TextUtils.isEmpty(notificationDayInput.getText().toString()) && TextUtils.isDigitsOnly(notificationDayInput.getText().toString())) {
            try {
                // Parsing runs only after both checks, so only an over-large value can throw here.
                // For example, 14 stores 14, while 99999999999 is ignored.
                MainApplication.prefs.reminderDays().put(Integer.parseInt(notificationDayInput.getText().toString()));
            } catch (NumberFormatException e) {
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including returns from other screens.
        AppUtils.logEvent("open","Setting","event_screen");
        // Host calls run only while attached; the title comes from R.string.Setting through the
        // same activity.
        if (hostActivity != null) {
            hostActivity.onConfirmed();
            hostActivity.onTextChanged(getActivity().getString(R.string.Setting));
            hostActivity.onDismissed();
        }
    }
}
