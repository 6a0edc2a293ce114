/*
 * Shows the countdown to the next cycle, its menstrual date range and an ovulation window, using
 * CycleRepository and the cycle length setting. updateCycleInfo does the work and runs on every
 * resume and on each SettingsChangedEvent. The fragment subscribes to EventBus in onResume and
 * unsubscribes in onStop, so it hears settings changes only between those calls. The hosting
 * activity must implement SelectionListener, which is held from attach to detach and given the
 * screen title on resume. MainViewFragment binds and clears the TextView fields, and a
 * ConnectivityEvent closes the calculator dialog.
 */
package cc.bridenex.rosycalc.fragments;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.calendar.CycleCalendar;
import app.calendar.CycleRepository;
import app.util.AppUtils;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.SelectionListener;
import cc.bridenex.rosycalc.app.AppSettings;
import cc.bridenex.rosycalc.app.ConnectivityEvent;
import cc.bridenex.rosycalc.app.SettingsChangedEvent;
import cc.bridenex.rosycalc.db.TRealCycles;
import cc.bridenex.rosycalc.fragments.simple.PlainFragment;

import com.simplealertdialog.SimpleAlertDialog;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import nl.v.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@org.androidannotations.annotations.EFragment(R.layout.fragment_main_view)
public class CalendarFragment extends PlainFragment {

    @org.androidannotations.annotations.ViewById(R.id.menstrual_days_info)
    protected nl.v.TextView menstrualDaysInfo;

    @org.androidannotations.annotations.ViewById(R.id.ovul_days_info)
    protected nl.v.TextView ovulDaysInfo;

    @org.androidannotations.annotations.ViewById(R.id.remaining_days)
    protected nl.v.TextView remainingDays;

    @org.androidannotations.annotations.ViewById(R.id.tody_summery)
    protected nl.v.TextView todySummary;

    @org.androidannotations.annotations.ViewById(R.id.calc_rosy)
    protected  nl.v.TextView calcRosy;


    /**
     * MainViewFragment's calculator click handler creates this lazily and keeps it for reuse, so
     * it stays null until the first click.
     */
    protected com.simplealertdialog.SimpleAlertDialogSupportFragment calculatorDialog;
    private SelectionListener mainActivity;



    /**
     * Built in MainViewFragment's onViewChanged, with today's status text as its message.
     */
    SimpleAlertDialog summaryDialog;

    /**
     * Does nothing when no next cycle is found. Example with a 28-day cycle length: a stored start
     * three days ago moves forward once, to 25 days ahead, so the countdown reads 25. The
     * menstrual range ends the cycle's period length after that start. The ovulation window runs
     * from 12 to 16 days after it: 28 minus 16 gives 12, and adding 4 gives 16.
     */
    private void updateCycleInfo() {

        final TextView remainingDays1 = remainingDays;
        final TextView menstrualDaysInfo1 = menstrualDaysInfo;
        final TextView ovulDaysInfo1 = ovulDaysInfo;


        TRealCycles cycle = CycleRepository.findNextCycle();


        if (cycle != null) {
            // Only the year, month and day are read back from the stored start, so its time of day
            // plays no part.
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTime(cycle.getI_dt_gorge());
            int startCycleYear = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, while DateTime.forDateOnly takes a 1-based month.
            int startCycleMonth = 1 + cal.get(Calendar.MONTH);
            int startCycleDay = cal.get(Calendar.DAY_OF_MONTH);

            // day between today and start of next cycle
            DateTime today = DateTime.today(TimeZone.getDefault());
            DateTime startCycleDate = DateTime.forDateOnly(startCycleYear, startCycleMonth, startCycleDay);
            // Rolls a past start forward by whole cycle lengths until it lies after the current
            // time in the default zone, so a start stored several cycles ago still yields the
            // upcoming one.
            while (!startCycleDate.isInTheFuture(TimeZone.getDefault()))
                startCycleDate = startCycleDate.plusDays(AppSettings.prefs.cycleLength().get());

            remainingDays1.setText("" + today.numDaysFrom(startCycleDate));

            //show start and end date of cycle
            DateTime cycleStartPeriod = startCycleDate;
            menstrualDaysInfo1.setText(CycleCalendar.formatDateRange(startCycleDate, cycleStartPeriod.plusDays(cycle.getI_menstraul_day_period())));

            //ovul days period
            DateTime ovulDaysStartDate = cycleStartPeriod.plusDays(AppSettings.prefs.cycleLength().get()).minusDays(16);
            ovulDaysInfo1.setText(CycleCalendar.formatDateRange(ovulDaysStartDate, ovulDaysStartDate.plusDays(4)));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement SelectionListener.
        mainActivity = (SelectionListener) activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mainActivity = null;
            // Looks up the private child manager field of the Fragment by reflection. If that field
            // name is absent, detaching throws. It is not cleared: androidx replaces the child
            // manager itself right after onDetach and would fail on a null one.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(SettingsChangedEvent settings) {
        // Recomputes the countdown and both ranges, so a changed cycle length shows at once.
        updateCycleInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtils.logEvent("open", "Calendar", "event_screen");

        // Sends the host this screen's title, with onConfirmed before it and onDismissed after it.
        // The calls are skipped once the fragment is detached.
        if (mainActivity != null) {
            mainActivity.onConfirmed();
            mainActivity.onTextChanged(getActivity().getString(R.string.Calendar));
            mainActivity.onDismissed();
        }

        // EventBus throws when an object registers twice, so this check keeps a resume that
        // follows another resume, with no stop in between, from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        updateCycleInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters in onStop to pair with the registration in onResume.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ConnectivityEvent treatmentListEvent) {
        // Dismisses the calculator only if a click has created it.
        if (calculatorDialog != null)
            calculatorDialog.dismiss();
    }

}
