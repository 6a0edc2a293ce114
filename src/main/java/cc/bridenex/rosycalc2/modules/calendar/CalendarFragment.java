/*
 * Shows the cycle calendar. initViews sets up the CalendarView with the Hijri preference, a
 * DateItemCalendarDecorator and a day click handler. A CountriesLoadedEvent recomputes the
 * decorator's period dates, and a RefreshEvent redraws every cell so that such changes appear.
 * onCreate extends the cycles first and then sets the activity-wide tips value to "hideTip". Each
 * onResume asks the shared model to post the calendar.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AppSettings;
import cc.bridenex.rosycalc.app.CountriesLoadedEvent;
import cc.bridenex.rosycalc.app.RefreshEvent;
import cc.bridenex.rosycalc2.MainViewModel;
import cc.bridenex.rosycalc2.cycles.CycleManager;

import java.util.ArrayList;
import java.util.Calendar;

import app.ui.BaseFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import com.mellevia.Helpers.EventBusHelper;

import ru.cleverpumpkin.calendar.CalendarDate;
import ru.cleverpumpkin.calendar.CalendarView;

/**
 * Calendar screen. It listens on the event bus for CountriesLoadedEvent and RefreshEvent from
 * onCreate, and again from each onResume, until onStop.
 */
@EFragment(R.layout.fragment_calendar)
public class CalendarFragment extends BaseFragment {

    @ViewById(R.id.calendar_view)
    CalendarView calendarView;
    CalendarViewModel viewModel;
    MainViewModel sharedViewModel;
    @SystemService
    LayoutInflater layoutInflater;
    DateItemCalendarDecorator calendarDecorator;


    /**
     * Needs initViews to have created calendarDecorator first. It only changes fields, so the new
     * dates appear on the next cell bind.
     */
    @Subscribe
    public void UpdateNextStart(CountriesLoadedEvent event) {
        DateItemCalendarDecorator decorator = calendarDecorator;
        decorator.periodStartDate = CycleManager.getCycleStart(CycleManager.today());
        // The end is the next cycle start moved forward by the stored cycle length: a next start
        // on day D with a length of 7 gives D plus 7 days.
        decorator.periodEndDate = CycleManager.getNextCycleStart(CycleManager.today()).plusDays(CycleManager.readCycleLength());
    }

    @Override
    protected void initViews() {
        super.initViews();
        calendarView.setHijri(AppSettings.prefs.hijriCalendar().get());
        calendarDecorator = new DateItemCalendarDecorator(getContext());
        calendarView.addDateCellDecorator(calendarDecorator);
        // Opens at today, with the last cycle date as the second argument and null as the third.
        // Mode NON with an empty list preselects nothing, and weeks start on Saturday.
        calendarView.setupCalendar(CycleManager.today(), new CalendarDate(CycleManager.getLastCycleDate().getDate()), null, CalendarView.SelectionMode.NON, new ArrayList<>(), Calendar.SATURDAY, false);
        calendarView.setOnDateClickListener(new CalendarDayClickHandler(this));

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CycleManager.extendCycles();

        EventBusHelper.register(this);


        viewModel = ViewModelProviders.of(this).get(CalendarViewModel.class);
        sharedViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        sharedViewModel.getTips().setValue("hideTip");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop unregistered it
        EventBusHelper.register(this);
        sharedViewModel.postCalendar();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void refreshCal(RefreshEvent refreshEvent) {
        // Rebinds every cell, so the decorator is asked again about each date.
        calendarView.getAdapter().notifyDataSetChanged();
    }
}
