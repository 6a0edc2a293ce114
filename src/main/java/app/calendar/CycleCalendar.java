/*
 * Drives one shared calendar fragment that shows stored cycles, their period days and an egg
 * window, and lets the user move those ranges by pressing and tapping days. The cell decorator
 * walks the cached cycle list for each visible day and sets marker, fill and today flags on the
 * day's text view. It also records on the view the cycle id and the next cycle's id. A long press
 * on a period-end or egg-window-end marker calls onDayClicked, which highlights candidate days and
 * stores the selection in static fields. The next tap goes to onDateSelected, which saves through
 * CycleRepository when the tapped day is highlighted and then clears the selection either way. All
 * state is static, so a selection survives until clearSelection runs.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.DateInfoActivity_;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.db.TRealCycles;
import cc.bridenex.rosycalc.views.SquareTextView;

import com.roomorama.caldroid.CaldroidListener;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class CycleCalendar {

    /**
     * Single fragment shared by every caller; created by getCalendarView and dropped by
     * resetCalendarView. The decorator and the listener read its alternateCalendar flag, so it
     * must exist before any cell is drawn.
     */
    private static com.roomorama.caldroid.CaldroidFragment calendar;


    public static final int DEFAULT_MODE = 0;

    /**
     * Ends a selection started by onDayClicked. A save happens only when a selection is open and
     * the tapped day is one of highlightedDates. The stored selectionMode picks the repository
     * call. The passed view is not used.
     */
    static void onDateSelected(boolean alternateCalendar, DateTime date, SquareTextView _v) {
        // Highlighted dates are built from Gregorian dates, so a date shown in the alternate
        // calendar is converted first; without this the membership test below would compare dates
        // from two calendars.
        if(alternateCalendar) {
            date = CalendarConverter.toGregorian(date.getYear(), date.getMonth(), date.getDay());
        }

        if (selecting) {
            if(highlightedDates != null && !highlightedDates.isEmpty()) {
                boolean _b = false;
                // Membership is tested on year, month and day only, so any time part of either
                // DateTime cannot cause a miss. An empty or null list skips the save entirely.
                for (DateTime _d : highlightedDates) {
                    if(!_d.getYear().equals(date.getYear())) {
                        continue;
                    }

                    if(!_d.getMonth().equals(date.getMonth())) {
                        continue;
                    }

                    if(!_d.getDay().equals(date.getDay())) {
                        continue;
                    }

                    _b = true;
                    break;
                }

                if(_b) {
                    // Mode 2 comes from pressing a period-end marker. In that mode the list starts
                    // one day after the range start, so subtracting a day recovers the start.
                    if (selectionMode == 2) {
                        // Example: range start S gives a first highlighted day S+1, so newFromDate
                        // is S. Tapping S+6 then stores a period of |6| = 6 days for the cycle in
                        // selectedFrom.
                        DateTime newFromDate = highlightedDates
                                .get(0)
                                .minusDays(1);
                        int newPeriodDays = Math.abs(newFromDate.numDaysFrom(date));
                        CycleRepository
                                .saveCycle(
                                        selectedFrom,
                                        newFromDate,
                                        newPeriodDays
                                );
                    } else if (selectionMode == 1) {
                        // Mode 1 comes from pressing an egg-window-end marker. The tapped day and
                        // both cycle ids from the press go to the repository unchanged.
                        CycleRepository
                                .moveCycleStart(
                                        date,
                                        selectedFrom,
                                        selectedTo
                                );
                    }
                }
            }

        }

        // Runs on every path, including a tap outside the highlights, so any tap after a press
        // ends the selection.
        clearSelection();
    }

    /**
     * Returns all selection fields to their idle values (-1 ids and mode, null list). It then
     * removes the highlight backgrounds and redraws every cell so the decorator repaints plain
     * markers.
     */
    private static void clearSelection() {
        selecting = false;
        selectedFrom = -1;
        selectedTo = -1;
        selectionMode = -1;
        highlightedDates = null;
        // Passing null clears the per-date backgrounds that onDayClicked installed. Because this
        // goes through getCalendarView, calling it while the fragment is unset creates a new one.
        getCalendarView().setBackgroundResourceForDates(null);
        getCalendarView().refreshView(true);
    }

    /**
     * Built lazily once. The layouts, decorator, listener and hijriCalendar preference are
     * applied only at creation, so a preference change needs resetCalendarView before the next
     * call.
     */
    public static com.roomorama.caldroid.CaldroidFragment getCalendarView() {
        if (calendar == null) {
            calendar = new com.roomorama.caldroid.CaldroidFragment();
            com.roomorama.caldroid.CaldroidFragment.setCalendarLayout(R.layout.calendar_view_total);
            com.roomorama.caldroid.CaldroidFragment.setWeekdayLayout(R.layout.weekday_layout);
            calendar.setGridLayout(R.layout.date_grid_fragment_view);
            calendar.setCellLayout(R.layout.square_date_cellview);
            calendar.setCellDecorator(cellDecorator);
            // This flag is read once here. The listener and the decorator later read
            // calendar.alternateCalendar rather than the preference, so they stay consistent with
            // the built fragment.
            calendar.setAlternateCalendar(MainApplication.prefs.hijriCalendar().get());
            // Setup listener
            final CaldroidListener listener = new CaldroidListener() {
                @Override
                public void onLongClickDate(DateTime _date, View view) {
                    // Long press starts a selection. The cell layout is expected to contain a
                    // SquareTextView with id calendar_tv, because onDayClicked reads the marker
                    // and cycle ids the decorator set on it.
                    onDayClicked(_date, (SquareTextView) view.findViewById(R.id.calendar_tv));
                }

                @Override
                public void onSelectDate(DateTime _date, View view) {
                    // While a selection is open, a tap is routed to onDateSelected instead of
                    // opening the day screen. That tap either saves or just cancels.
                    if(selecting) {
                        onDateSelected(calendar.alternateCalendar, _date, (SquareTextView) view.findViewById(R.id.calendar_tv));
                    } else {
                        // The day screen gets two dates. The selected date is always Gregorian for
                        // data lookups, and the title keeps the date as displayed, which differs
                        // only in alternate-calendar mode.
                        String _convertedDate = _date.format("YYYY-MM-DD");
                        if(calendar.alternateCalendar) {
                            DateTime _dd = CalendarConverter.toGregorian(
                                    _date.getYear(),
                                    _date.getMonth(),
                                    _date.getDay()
                            );
                            _convertedDate = _dd.format("YYYY-MM-DD");
                        }
                        // The activity is started from the application context, which on Android
                        // requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP brings an existing instance
                        // forward rather than stacking another.
                        new DateInfoActivity_.IntentBuilder_(
                                BaseApplication
                                    .appContext
                        )
                        .withSelectedDate(_convertedDate)
                        .withTitleDate(_date.format("YYYY-MM-DD"))
                        .flags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                        .start();
                    }


                }

                @Override
                public void onSelectDate(Date date, View view) {

                }
            };
            // Set listener

            calendar.setCaldroidListener(listener);
        }
        return calendar;
    }

    /**
     * Days offered by the current selection, in the order onDayClicked added them; null when no
     * selection is open. onDateSelected relies on the first element being the day next to the
     * range start in mode 2.
     */
    private static List<DateTime> highlightedDates = null;

    /**
     * Builds "end  start" text, the later date first and separated by two spaces. Both dates are
     * converted to Hijri when that preference is on at call time. Day and month are zero-padded to
     * two digits, while the year is written as is.
     */
    public static String formatDateRange(DateTime d1, DateTime d2) {
        int dayStart, dayEnd, yearStart, yearEnd, monthStart, monthEnd;

        if (MainApplication.prefs.hijriCalendar().get()) {
            final DateTime _hijriStart = CalendarConverter.toHijri(d1.getYear(), d1.getMonth(), d1.getDay());
            final DateTime _hijriEnd = CalendarConverter.toHijri(d2.getYear(), d2.getMonth(), d2.getDay());
            monthStart = _hijriStart.getMonth();
            monthEnd = _hijriEnd.getMonth();
            yearStart = _hijriStart.getYear();
            yearEnd = _hijriEnd.getYear();
            dayStart = _hijriStart.getDay();
            dayEnd = _hijriEnd.getDay();
        } else {
            monthStart = d1.getMonth();
            monthEnd = d2.getMonth();
            yearStart = d1.getYear();
            yearEnd = d2.getYear();
            dayStart = d1.getDay();
            dayEnd = d2.getDay();
        }

        String dayStartS = "";
        // Values 1 to 9 get a leading zero, so day 7 becomes "07" and day 12 stays "12". The same
        // rule is repeated for the end day and both months below.
        if (dayStart <= 9) {
            dayStartS += "0" + dayStart;
        } else {
            dayStartS += dayStart + "";
        }
        String dayEndS = "";
        if (dayEnd <= 9) {
            dayEndS += "0" + dayEnd;
        } else {
            dayEndS += dayEnd + "";
        }
        String monthStartS = "";
        if (monthStart <= 9) {
            monthStartS += "0" + monthStart;
        } else {
            monthStartS += monthStart + "";
        }
        String monthEndS = "";
        if (monthEnd <= 9) {
            monthEndS += "0" + monthEnd;
        } else {
            monthEndS += monthEnd + "";
        }
        String yearStartS = yearStart + "";
        String yearEndS = yearEnd + "";

         // Example: end year Y, month 3, day 10 and start year Y, month 3, day 5 give "Y-03-10
         // Y-03-05".
         return "" + ((yearEndS) + "-" + (monthEndS) + "-" + (dayEndS) + "  " + (yearStartS + "-" + (monthStartS))
                 + "-" + (dayStartS));
    }

    /**
     * True between a marker press in onDayClicked and the next clearSelection. The listener uses
     * it to decide whether a tap saves or opens the day screen.
     */
    private static boolean selecting = false;
    /**
     * Cycle ids captured from the pressed cell: its own cycle and the cycle after it, or -1 when
     * the cell had none.
     */
    private static int selectedFrom = -1, selectedTo = -1;

    /**
     * 1 after pressing an egg-window-end marker, 2 after pressing a period-end marker, -1 when
     * idle.
     */
    private static int selectionMode = -1;

    /**
     * Starts a selection from a long press on a marker cell. The two branches handle the two
     * marker kinds whose side is 0 (period end and egg-window end). Each branch checks how far
     * ahead the day is, builds the list of days the edit may move to, paints them, and stores the
     * static selection state. Other cells do nothing.
     */
    public static void onDayClicked(DateTime _date, SquareTextView _v) {
        // The decorator stores the id of the cycle after the one this day belongs to; -1 when
        // there is none or the cell was never matched.
        int to = _v.getNextCycleId();

        final DateTime date;
        // Conversion here follows the current preference value, and all later date arithmetic is
        // Gregorian.
        if (MainApplication.prefs.hijriCalendar().get()) {
            date = CalendarConverter.toGregorian(_date.getYear(), _date.getMonth(), _date.getDay());
        } else {
            date = _date;
        }

        int _daysDelta;

        if (_v.isMarked()) {
            // Side 0 with type 1 is the marker the decorator places at the end of the egg window.
            if ((_v.getMarkSide() == 0)
                    && (_v.getMarkType() == 1)
                    ) {
                TRealCycles _nearCycle = CycleRepository.findLatestCycle();

                final DateTime _toDate = DateTime
                        .today(
                                TimeZone.getDefault()
                        );

                // numDaysFrom counts from today to the pressed day, so a future day is positive
                // and a past day negative or zero.
                _daysDelta = _toDate.numDaysFrom(
                        date
                );

                // Days more than one cycle ahead are refused. The limit is the latest cycle's
                // days-until-next, or the cycle-length preference when no cycle exists. Example:
                // limit 28, pressed day 35 days ahead, 35 > 28, so a message is shown and nothing
                // changes.
                if (_daysDelta > (_nearCycle != null ?
                        _nearCycle.getI_cycle_days_until_next()
                        :
                        MainApplication
                                .prefs
                                .cycleLength()
                                .get())) {
                    // One of three refusal messages is picked at random each time. The return
                    // comes before clearSelection, so an earlier open selection stays open.
                    ArrayList<String> _errors = new ArrayList<String>() {{
                        add(BaseApplication.appContext.getString(R.string.EditOutOfService));
                        add(BaseApplication.appContext.getString(R.string.EditAlloweduntillEndPeriod));
                        add(BaseApplication.appContext.getString(R.string.EditNotAllowed));
                    }};

                    Toast
                            .makeText(
                                    _v.getContext(),
                                    _errors
                                            .get(
                                                    new Random()
                                                            .nextInt(
                                                                    _errors
                                                                            .size()
                                                            )),
                                    Toast.LENGTH_LONG
                            )
                            .show();

                    return;
                }

                // Cycle id the decorator stored on this cell; only egg-window-end and
                // cycle-boundary markers set it, otherwise it stays -1.
                final int _fId = _v.getCycleId();

                // Any earlier selection is dropped before the new one is built, so only one set of
                // highlights exists at a time.
                clearSelection();

                // Short haptic feedback for the press. Any failure, such as no current activity or
                // no vibrator, is ignored so the selection still proceeds.
                try {
                    ((Vibrator) BaseApplication.getCurrentActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                } catch (Exception e) {
                }


                List<DateTime>
                        _nextDates = new ArrayList<>();

                // A -1 id means the cell had no stored cycle, and the lookup is skipped so the
                // value is null.
                TRealCycles
                        _fCycle = _fId > -1 ?
                        CycleRepository.findCycleById(_fId)
                        :
                        null;

                TRealCycles
                        _tCycle = to > -1 ?
                        CycleRepository.findCycleById(to)
                        :
                        null;

                // obtain egg date
                final DateTime _egg = date
                        .minusDays(
                                16
                        );

                // make egg days only if _fCycle is not null
                if (_fCycle == null) {
                    // Without the cell's cycle no range can be computed; the null list makes the
                    // highlight step below skip, so no selection opens.
                    _nextDates = null;
                } else {
                    // The cycle found by date is the one starting the cell cycle's days-until-next
                    // before the pressed day. It bounds how far back the highlights may reach.
                    final TRealCycles
                            _nextCycle = CycleRepository
                            .findCycleByDate(
                                    new Date(
                                            date
                                                    .minusDays(
                                                            _fCycle.getI_cycle_days_until_next()
                                                    )
                                                    .getMilliseconds(
                                                            TimeZone.getDefault()
                                                    )
                                    )
                            );

                    // Backward reach is the absolute gap between the egg date and an anchor. The
                    // anchor is the looked-up cycle's start plus its period days, or, when none is
                    // found, the cell cycle's start minus its days-until-next plus the
                    // period-length preference. Example: anchor E-10 and egg date E give 10.
                    final int _daysCount = Math.abs(
                            (_nextCycle != null ?
                                    DateTime
                                            .forInstant(
                                                    _nextCycle
                                                            .getI_dt_gorge()
                                                            .getTime(),
                                                    TimeZone.getDefault()
                                            )
                                            .plusDays(
                                                    _nextCycle
                                                            .getI_menstraul_day_period()
                                            )
                                    :
                                    DateTime
                                            .forInstant(
                                                    _fCycle
                                                            .getI_dt_gorge()
                                                            .getTime(),
                                                    TimeZone.getDefault()
                                            )
                                            .minusDays(
                                                    _fCycle
                                                            .getI_cycle_days_until_next()
                                            )
                                            .plusDays(
                                                    MainApplication
                                                            .prefs
                                                            .periodLength()
                                                            .get()
                                            )
                    ).numDaysFrom(
                            _egg
                    ));
                    // Adds days 1 to count-1 before the pressed day, nearest first, so the pressed
                    // day itself is never in the list. A count of 0 or 1 adds nothing.
                    for (int _p = 1; _p < _daysCount; _p++) {
                        _nextDates.add(
                                date
                                        .minusDays(
                                                _p
                                        )
                        );
                    }

                    // Forward reach runs from the pressed day plus the cycle's period days to 16
                    // days before the next cycle's start. With no next cycle it uses the pressed
                    // day plus the cycle-length preference minus 16. Example: period 5 and cycle
                    // length 28 give |(D+5) - (D+12)| = 7.
                    final int _daysUntilNextEgg = Math
                            .abs(
                                    (
                                            _tCycle != null ?
                                                    DateTime
                                                            .forInstant(
                                                                    _tCycle
                                                                            .getI_dt_gorge()
                                                                            .getTime(),
                                                                    TimeZone.getDefault()
                                                            )
                                                            .minusDays(
                                                                    16
                                                            )
                                                    :
                                            date
                                                    .plusDays(
                                                            MainApplication
                                                                    .prefs
                                                                    .cycleLength()
                                                                    .get()
                                                    )
                                                    .minusDays(
                                                            16
                                                    )
                            )
                                            .numDaysFrom(
                                                    date.plusDays(_fCycle.getI_menstraul_day_period())
                                            )
                    );
                    // Adds days 1 to reach-1 after the pressed day; with the example reach of 7
                    // that is D+1 through D+6.
                    for (int _p = 1; _p < _daysUntilNextEgg; _p++) {
                        _nextDates.add(
                                date
                                        .plusDays(
                                                _p
                                        )
                        );
                    }
                }

                // Shared with onDateSelected. A null or empty list here leaves the selection
                // closed because the block below is skipped.
                highlightedDates = _nextDates;

                // Backgrounds are keyed by java.util.Date taken at the start of each day in the
                // default time zone. The decorator later paints these cells and clears their fill.
                HashMap<Date, Integer> backgroundForDates = new HashMap<Date, Integer>();

                if (highlightedDates != null
                        && !highlightedDates
                        .isEmpty()
                        ) {
                    // A day equal to the pressed day would get the yellow background and every
                    // other highlighted day the plain rectangle. The format call's result is not
                    // kept.
                    for (DateTime l : highlightedDates) {
                        if (l.equals(date)) {
                            backgroundForDates.put(
                                    new Date(
                                            l
                                                    .getMilliseconds(
                                                            TimeZone
                                                                    .getDefault()
                                                    )
                                    ),
                                    R.drawable.rectangle_yell
                            );
                        } else {
                            backgroundForDates.put(
                                    new Date(
                                            l
                                                    .getMilliseconds(
                                                            TimeZone
                                                                    .getDefault()
                                                    )
                                    ),
                                    R.drawable.rectangle);
                        }

                        l
                                .format(
                                        "YYYY-MM-DD",
                                        Locale.ENGLISH
                                );
                    }

                    // Highlighted dates
                    // Refresh view
                    getCalendarView()
                            .setBackgroundResourceForDates(backgroundForDates);

                    final List<DateTime>
                            _h = highlightedDates;

                    // State is set only after the backgrounds are installed, and refreshView then
                    // redraws with the highlights. The next tap reaches onDateSelected because
                    // selecting is now true.
                    selecting = true;
                    selectedFrom = _fId;
                    selectedTo = to;
                    selectionMode = 1;
                    highlightedDates = _h;
                    getCalendarView().refreshView(true);
                }
            }
        }

        if (_v.isMarked()) {
            // Side 0 with type 0 is the marker the decorator places at the end of a period, start
            // plus period days.
            if ((_v.getMarkSide() == 0)
                    && (_v.getMarkType() == 0)
                    ) {
                TRealCycles _nearCycle = CycleRepository.findLatestCycle();

                final DateTime _toDate = DateTime
                        .today(
                                TimeZone.getDefault()
                        );

                _daysDelta = _toDate.numDaysFrom(
                        date
                );

                // Defaults come from the cycle-length and period-length preferences and are
                // replaced by the latest stored cycle's values when one exists.
                int _p = MainApplication.prefs.cycleLength().get(),
                        _t = MainApplication.prefs.periodLength().get();

                if (_nearCycle != null) {
                    _p = _nearCycle.getI_cycle_days_until_next();
                    _t = _nearCycle.getI_menstraul_day_period();
                }

                // Example: 28 days until next plus 5 period days allows up to 34 days ahead, so a
                // day 35 days ahead is refused with the random message and no state changes.
                if (_daysDelta > (_p + _t + 1)) {
                    ArrayList<String> _errors = new ArrayList<String>() {{
                        add(BaseApplication.appContext.getString(R.string.EditOutOfService));
                        add(BaseApplication.appContext.getString(R.string.EditAlloweduntillEndPeriod));
                        add(BaseApplication.appContext.getString(R.string.EditNotAllowed));
                    }};

                    Toast
                            .makeText(
                                    _v.getContext(),
                                    _errors
                                            .get(
                                                    new Random()
                                                            .nextInt(
                                                                    _errors
                                                                            .size()
                                                            )),
                                    Toast.LENGTH_LONG
                            )
                            .show();

                    return;
                }

                final int _fId = _v.getCycleId();

                clearSelection();

                try {
                    ((Vibrator) BaseApplication.getCurrentActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                } catch (Exception e) {
                }

                List<DateTime>
                        _nextDates = new ArrayList<>();

                // Cleared so only the date set from the cycle start below is used. It turns the
                // stored java.util.Date into year, month and day.
                Calendar _fCal = Calendar.getInstance();
                _fCal.clear();

                // Unlike the first branch, the lookup runs even when the cell's id is -1, and a
                // null result falls back to the preference below.
                TRealCycles
                        _fCycle = CycleRepository.findCycleById(_fId);

                TRealCycles
                        _tCycle = to > -1 ?
                        CycleRepository.findCycleById(to)
                        :
                        null;

                final DateTime _startDate;

                if (_fCycle != null) {
                    _fCal
                            .setTime(
                                    _fCycle
                                            .getI_dt_gorge()
                            );

                    // Calendar months count from 0 while DateTime months count from 1, hence the
                    // +1.
                    _startDate = DateTime
                            .forDateOnly(
                                    _fCal.get(Calendar.YEAR),
                                    _fCal.get(Calendar.MONTH) + 1,
                                    _fCal.get(Calendar.DAY_OF_MONTH)
                            );
                } else {
                    // Without a stored cycle the range start is placed one period-length
                    // preference before the pressed period-end day.
                    _startDate = date
                            .minusDays(
                                    MainApplication
                                            .prefs
                                            .periodLength()
                                            .get()
                            );
                }

                // The range ends 16 days before the next cycle's start, or, with no next cycle, 16
                // days before the range start plus the cycle-length preference.
                final DateTime _endDate = _tCycle != null ?
                        DateTime
                                .forInstant(
                                        _tCycle
                                                .getI_dt_gorge()
                                                .getTime(),
                                        TimeZone.getDefault()
                                )
                                .minusDays(
                                        16
                                )
                        :
                        _startDate
                                .plusDays(
                                        MainApplication
                                                .prefs
                                                .cycleLength()
                                                .get()
                                )
                                .minusDays(
                                        16
                                );

                // Example: start S, no next cycle, cycle length 28 gives end S+12 and a count of
                // |S - (S+12)| = 12.
                final int _daysUntilNextEgg = Math
                        .abs(
                                _endDate
                                        .numDaysFrom(
                                                _startDate
                                        )
                        );

                // Adds S+1 through S+count-1, so with count 12 the list runs S+1 to S+11, and S
                // itself is excluded. onDateSelected subtracts one day from the first entry to get
                // back to S.
                for (int _tp = 1; _tp < _daysUntilNextEgg; _tp++) {
                    _nextDates.add(
                            _startDate
                                    .plusDays(
                                            _tp
                                    )
                    );
                }

                highlightedDates = _nextDates;

                HashMap<Date, Integer> backgroundForDates = new HashMap<Date, Integer>();

                if (highlightedDates != null
                        && !highlightedDates
                        .isEmpty()
                        ) {
                    for (DateTime l : highlightedDates) {
                        // The pressed day is matched on year, month and day and painted yellow;
                        // every other candidate gets the plain rectangle.
                        if (l.getYear().equals(
                                date.getYear()
                        )
                                && l.getMonth().equals(
                                date.getMonth()
                        )
                                && l.getDay().equals(
                                date.getDay()
                        )
                                ) {
                            backgroundForDates.put(
                                    new Date(
                                            l
                                                    .getMilliseconds(
                                                            TimeZone
                                                                    .getDefault()
                                                    )
                                    ),
                                    R.drawable.rectangle_yell
                            );
                        } else {
                            backgroundForDates.put(
                                    new Date(
                                            l
                                                    .getMilliseconds(
                                                            TimeZone
                                                                    .getDefault()
                                                    )
                                    ),
                                    R.drawable.rectangle);
                        }

                        l
                                .format(
                                        "YYYY-MM-DD",
                                        Locale.ENGLISH
                                );
                    }

                    // Highlighted dates
                    getCalendarView().setBackgroundResourceForDates(backgroundForDates);

                    final List<DateTime>
                            _h = highlightedDates;

                    // Mode 2 tells onDateSelected to save a new period length rather than move a
                    // cycle start.
                    selecting = true;
                    selectedFrom = _fId;
                    selectedTo = to;
                    selectionMode = 2;
                    highlightedDates = _h;
                    getCalendarView().refreshView(true);
                }
            }
        }
    }

    /**
     * Only the fragment reference is cleared; the selection fields are left as they are. The next
     * getCalendarView call builds a fresh fragment, which rereads the calendar preference.
     */
    public static void resetCalendarView() {
        calendar = null;
    }

    /**
     * Redraws one day cell on each grid refresh. The cell is reset, its Gregorian date is placed
     * against the cached cycles, and today, highlight and out-of-month rules are applied in that
     * order, so later rules override earlier ones. It also leaves the cycle ids on the view that
     * onDayClicked reads after a long press.
     */
    private static com.roomorama.caldroid.CaldroidFragment.CellDecorator cellDecorator
            = new com.roomorama.caldroid.CaldroidFragment.CellDecorator() {

        @Override
        public void decorate(com.roomorama.caldroid.CaldroidGridAdapter caldroidData,
                                         int _pos,
                                         View cellView) {
            // Only FrameLayout cells are decorated; any other cell view is left as the grid
            // created it.
            if (cellView instanceof FrameLayout) {


                SquareTextView _itm = (SquareTextView) cellView.findViewById(R.id.calendar_tv);

                TextView _emojiView = (TextView) cellView.findViewById(R.id.calendar_emoj);
                // Hidden first so a reused cell view does not keep an emoji from a previous day.
                _emojiView.setVisibility(View.GONE);


                final DateTime _d = caldroidData
                        .getDatetimeList()
                        .get(_pos);

                // The emoji lookup needs a Gregorian "YYYY-MM-DD" string. Any failure is printed
                // and skipped so the rest of the cell still draws.
                try {
                    DateTime _gregorianDate = _d;

                    if (calendar.alternateCalendar) {
                        _gregorianDate = CalendarConverter.toGregorian(_d.getYear(), _d.getMonth(), _d.getDay());
                    }

                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale. %04d and
                    // %02d pad year, month and day to fixed widths.
                    String _date = String
                            .format(
                                    Locale.ENGLISH,
                                    "%04d",
                                    _gregorianDate
                                            .getYear()
                            )
                            + "-";

                    _date += String
                            .format(
                                    Locale.ENGLISH,
                                    "%02d",
                                    _gregorianDate
                                            .getMonth()
                            )
                            + "-";

                    _date += String
                            .format(
                                    Locale.ENGLISH,
                                    "%02d",
                                    _gregorianDate
                                            .getDay()
                            );

                    String _emoj =
                            ((MainApplication)
                                    BaseApplication
                                            .appContext)
                                    .getEmojiForDate(
                                            _date
                                    );

                    if (_emoj != null) {
                        _emojiView.setVisibility(View.VISIBLE);
                        _emojiView.setText(_emoj);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                }

                // Every visual attribute is reset because cell views are reused across days and
                // months.
                _itm.setTextColor(
                        Color.BLACK
                );

                _itm.setBackgroundResource(0);

                // Padding is saved because setting a background resource can replace a view's
                // padding with the drawable's. It is restored at the end.
                final int _paddingTop = cellView.getPaddingTop();
                final int _paddingLeft = cellView.getPaddingLeft();
                final int _paddingBottom = cellView.getPaddingBottom();
                final int _paddingRight = cellView.getPaddingRight();

                // The number shown is the day of the displayed calendar, Hijri in alternate mode,
                // while all cycle checks below use the Gregorian date.
                _itm.setText(
                        "" + _d.getDay()
                );

                int _year = _d.getYear(),
                        _month = _d.getMonth(),
                        _day = _d.getDay();

                final boolean
                        alternateCalendar = caldroidData
                        .isAlternateCalendar();

                _itm
                        .setFilled(
                                false
                        );

                _itm
                        .setMarked(
                                false
                        );

                _itm
                        .setToday(
                                false
                        );

                // Both ids start at -1, so a day that matches no marker leaves onDayClicked with
                // no cycle to edit.
                _itm
                        .setCycleId(
                                -1
                        );

                _itm
                        .setNextCycleId(
                                -1
                        );

                // -1 means not yet numbered. The walk below may set it to a cycle id, and the
                // projection step sets it only if it is still -1.
                _itm.cycleNumber = -1;

                // _gregorianDate is the Gregorian date used for all cycle comparisons.
                DateTime _gregorianDate = null;
                if (!alternateCalendar) {
                    _gregorianDate = DateTime
                            .forDateOnly(
                                    _year,
                                    _month,
                                    _day
                            );
                } else {
                    _gregorianDate = CalendarConverter.toGregorian(
                            _year,
                            _month,
                            _day
                    );
                }

                // With no cached cycles the walk is skipped and the day gets no cycle markers at
                // all.
                if (CycleRepository
                        .getCachedCycles()
                        != null
                        && !
                        CycleRepository
                                .getCachedCycles()
                                .isEmpty()
                        ) {
                    final int _size = CycleRepository
                            .getCachedCycles()
                            .size();

                    if ((_gregorianDate.getYear()
                            .intValue() == 2014)
                            && (_gregorianDate
                            .getMonth()
                            .intValue() == 12)
                            && (_gregorianDate
                            .getDay()
                            .intValue() == 9)
                            ) {
                        // intentionally empty
                    }

                    // _cycleStart and _cycle keep the last cycle visited, which the projection
                    // step uses. _lastId keeps the id of the last cycle whose checks all fell
                    // through. _n counts visited cycles to reach the next entry by index.
                    DateTime _cycleStart = null;

                    int _lastId = 0;
                    int _n = 0;
                    TRealCycles _cycle = null;

                    // The walk visits cycles in list order. Each iteration either breaks after
                    // setting a marker or fill, or falls through to the next cycle.
                    Iterator<TRealCycles> _cycles = CycleRepository
                            .getCachedCycles()
                            .iterator();

                    // Repeat from first to last
                    while (true) {
                        // Reached only when no stored cycle matched. _cycleStart and _cycle then hold the
                        // last cycle, which exists because the list is not empty.
                        if (!_cycles.hasNext()) {
                            // past the last stored cycle: project further cycles by the default cycle length
                            final int _daysFromLast = _cycleStart
                                    .numDaysFrom(
                                            _gregorianDate
                                    );

                            final int _cycleDays = MainApplication
                                    .prefs
                                    .cycleLength()
                                    .get();

                            final int _periodDays = _cycle.getI_menstraul_day_period();

                            // Java's % keeps the sign of the dividend, but here _daysFromLast is
                            // never negative, because a day before the last start stops the loop
                            // earlier. Example: 60 days after the last start with cycle length 28
                            // gives day 4 of a projected cycle.
                            final int _dayInCycle = _daysFromLast % _cycleDays;

                            // With 60 days and length 28 the number is 2 when the last
                            // fall-through id is even and 3 when it is odd.
                            if (_itm.cycleNumber == -1) {
                                if (_lastId % 2 == 0) {
                                    _itm.cycleNumber = _daysFromLast / _cycleDays;
                                } else {
                                    _itm.cycleNumber = _daysFromLast / _cycleDays + 1;
                                }
                            }

                            // Day 0 of a projected cycle gets the cycle-start marker. No cycle id
                            // is set, so a long press there finds no stored cycle.
                            if (_dayInCycle == 0) {
                                _itm.setMarked(true);
                                _itm.setMarkSide(1);
                                _itm.setMarkType(0);
                                break;
                            }

                            // The projected period end uses the last stored cycle's period days,
                            // not the preference.
                            if (_dayInCycle == _periodDays) {
                                _itm.setMarked(true);
                                _itm.setMarkSide(0);
                                _itm.setMarkType(0);
                                break;
                            }

                            // Days 1 up to the period length are filled. Day equal to the period
                            // length was already caught above, so in practice this fills days 1 to
                            // period-1.
                            if (_dayInCycle >= 1 && _dayInCycle <= _periodDays) {
                                _itm.setFilled(true);
                                _itm.setFillColor(_itm.getResources().getColor(R.color.cycle_color));
                                break;
                            }

                            // Adding 16 and taking the remainder puts the egg window start at 0.
                            // Example: length 28 and 12 days after the start give (12+16) % 28 =
                            // 0, the start marker. At 16 days the value is 4, the end marker, and
                            // values 1 to 3 are filled.
                            final int _eggDay = (Math.abs(_daysFromLast) + 16) % _cycleDays;

                            if (Math.abs(_eggDay) == 0) {
                                _itm.setMarked(true);
                                if (_daysFromLast < 0) {
                                    _itm.setMarkSide(0);
                                } else {
                                    _itm.setMarkSide(1);
                                }
                                _itm.setMarkType(1);
                                break;
                            }

                            if (Math.abs(_eggDay) == 4) {
                                _itm.setMarked(true);
                                if (_daysFromLast > 0) {
                                    _itm.setMarkSide(0);
                                } else {
                                    _itm.setMarkSide(1);
                                }
                                _itm.setMarkType(1);
                                break;
                            }

                            if (Math.abs(_eggDay) > 0 && Math.abs(_eggDay) < 4) {
                                _itm.setFilled(true);
                                _itm.setFillColor(_itm.getResources().getColor(R.color.egg_color));
                            }

                            break;
                        }

                        // The iterator and the index-based get(_n) below must see the same list,
                        // since _n is used to look one cycle ahead.
                        TRealCycles c = _cycles.next();

                        // where the last date of this period
                        // get days until next cycle
                        // get period duration
                        // catch egg duration

                        _cycle = c;

                        final int _cid = c.getPk_i_id();

                        _cycleStart = DateTime
                                .forInstant(
                                        c
                                                .getI_dt_gorge()
                                                .getTime(),
                                        TimeZone.getDefault()
                                );

                        final DateTime _nextCycleDate;

                        // After the increment _n is this cycle's index plus one, so get(_n) is the
                        // following cycle. For the last cycle the next start is projected from the
                        // cycle-length preference.
                        _n += 1;
                        if (_n < _size) {
                            TRealCycles _nextRow = CycleRepository
                                    .getCachedCycles()
                                    .get(_n);

                            // Set before the range checks, so the value left on the view belongs
                            // to the cycle at which the walk stopped. For an egg-window-end day
                            // that is the next cycle's id, which onDayClicked reads as the target.
                            _itm.setNextCycleId(_nextRow.getPk_i_id());

                            _nextCycleDate = DateTime
                                    .forInstant(
                                            _nextRow.getI_dt_gorge().getTime(),
                                            TimeZone.getDefault()
                                    );
                        } else {
                            _nextCycleDate = _cycleStart
                                    .plusDays(
                                            MainApplication
                                                    .prefs
                                                    .cycleLength()
                                                    .get()
                                    );

                            _itm.setNextCycleId(-1);
                        }

                        int _compare = _cycleStart
                                .numDaysFrom(
                                        _gregorianDate
                                );

                        // A day before this cycle's start ends the walk with whatever earlier
                        // iterations set. When cycles are in ascending start order, that stops at
                        // the first cycle starting after the day.
                        if (_compare < 0) break;

                        // The period-end day is start plus the cycle's period days. Example: start
                        // S with 5 period days ends on S+5.
                        final DateTime
                                _endCycleDate = _cycleStart
                                .plusDays(
                                        c.getI_menstraul_day_period()
                                );

                        // Days from the start up to, but not including, start plus days-until-next
                        // are numbered with this cycle's id. The check does not break, so marker
                        // checks still run.
                        if (_gregorianDate
                                .gt(
                                        _cycleStart
                                                .minusDays(
                                                        1
                                                )
                                )
                                && _gregorianDate
                                .lt(
                                        _cycleStart
                                                .plusDays(
                                                        c.getI_cycle_days_until_next()
                                                )
                                )
                                ) {
                            _itm.cycleNumber = c.getPk_i_id();
                        }

                        // Exact start day, compared field by field. It gets the start marker with
                        // side 1, type 0, and the cycle id, and the walk ends.
                        _compare = _gregorianDate
                                .getYear()
                                .compareTo(
                                        _cycleStart
                                                .getYear()
                                );

                        if (_compare == 0) {
                            _compare = _gregorianDate
                                    .getMonth()
                                    .compareTo(
                                            _cycleStart
                                                    .getMonth()
                                    );

                            if (_compare == 0) {
                                _compare = _gregorianDate
                                        .getDay()
                                        .compareTo(
                                                _cycleStart
                                                        .getDay()
                                        );

                                if (_compare == 0) {
                                    _itm
                                            .setMarked(
                                                    true
                                            );

                                    _itm.setMarkSide(
                                            1
                                    );

                                    _itm.setMarkType(
                                            0
                                    );

                                    _itm.setCycleId(
                                            c.getPk_i_id()
                                    );

                                    break;
                                }
                            }

                        }

                        // Exact period-end day. It gets side 0, type 0 and the cycle id, which is
                        // the marker that opens a mode 2 selection in onDayClicked.
                        if (_gregorianDate
                                .getYear()
                                .equals(
                                        _endCycleDate
                                                .getYear()
                                )
                                ) {
                            if (_gregorianDate
                                    .getMonth()
                                    .equals(
                                            _endCycleDate
                                                    .getMonth()
                                    )
                                    ) {
                                if (_gregorianDate
                                        .getDay()
                                        .equals(
                                                _endCycleDate
                                                        .getDay()
                                        )
                                        ) {
                                    _itm
                                            .setMarked(
                                                    true
                                            );

                                    _itm.setMarkSide(
                                            0
                                    );

                                    _itm.setMarkType(
                                            0
                                    );

                                    _itm.setCycleId(
                                            c.getPk_i_id()
                                    );

                                    break;
                                }

                            }

                        }

                        // Days strictly between start and period end get the cycle color. With
                        // start S and 5 period days that is S+1 to S+4.
                        if (_gregorianDate
                                .gt(
                                        _cycleStart
                                )
                                && _gregorianDate
                                .lt(
                                        _endCycleDate
                                )
                                ) {
                            _itm
                                    .setFilled(
                                            true
                                    );

                            _itm
                                    .setFillColor(
                                            _itm
                                                    .getResources()
                                                    .getColor(
                                                            R.color
                                                                    .cycle_color
                                                    )
                                    );

                            break;
                        }

                        // Pregnancy ( egg )

                        final DateTime
                                _startPregnancyDate = _nextCycleDate
                                .minusDays(
                                        16
                                );

                        // The window runs from 16 days before the next cycle's start to 4 days
                        // after that. Example: next start N gives markers on N-16 and N-12, with
                        // N-15 to N-13 filled in the egg color.
                        final DateTime _endPregnancyDate = _startPregnancyDate
                                .plusDays(
                                        4
                                );

                        // The window start marker is side 1, type 1 and sets no cycle id, so a
                        // long press on it does nothing in onDayClicked.
                        if (
                                _gregorianDate
                                        .getYear()
                                        .equals(
                                                _startPregnancyDate
                                                        .getYear()
                                        )
                                        ) {
                            if (_gregorianDate
                                    .getMonth()
                                    .equals(
                                            _startPregnancyDate
                                                    .getMonth()
                                    )
                                    ) {
                                if (_gregorianDate
                                        .getDay()
                                        .equals(
                                                _startPregnancyDate
                                                        .getDay()
                                        )
                                        ) {

                                    _itm
                                            .setMarked(
                                                    true
                                            );

                                    _itm.setMarkSide(
                                            1
                                    );

                                    _itm.setMarkType(
                                            1
                                    );

                                    break;
                                }

                            }

                        }

                        // The window end marker is side 0, type 1, with the cycle id. onDayClicked
                        // turns this marker into a mode 1 selection.
                        if (_gregorianDate
                                .getYear()
                                .equals(
                                        _endPregnancyDate
                                                .getYear()
                                )
                                ) {
                            if (_gregorianDate
                                    .getMonth()
                                    .equals(
                                            _endPregnancyDate
                                                    .getMonth()
                                    )
                                    ) {
                                if (_gregorianDate
                                        .getDay()
                                        .equals(
                                                _endPregnancyDate
                                                        .getDay()
                                        )
                                        ) {

                                    _itm
                                            .setMarked(
                                                    true
                                            );

                                    _itm.setMarkSide(
                                            0
                                    );

                                    _itm.setMarkType(
                                            1
                                    );

                                    _itm.setCycleId(
                                            c.getPk_i_id()
                                    );

                                    break;
                                }

                            }

                        }

                        // Days strictly inside the window are filled with the egg color and end
                        // the walk.
                        if (_gregorianDate
                                .gt(
                                        _startPregnancyDate
                                ) &&
                                (
                                        _gregorianDate
                                                .compareTo(
                                                        _endPregnancyDate
                                                )
                                                <
                                                0
                                )
                                ) {
                            // Оплодотворена
                            _itm
                                    .setFilled(
                                            true
                                    );

                            _itm
                                    .setFillColor(
                                            _itm
                                                    .getResources()
                                                    .getColor(
                                                            R.color.egg_color
                                                    )
                            );

                            break;
                        }

                        // Recorded only after every check for this cycle fell through. The
                        // projection step uses its parity to number days past the last stored
                        // cycle.
                        _lastId = _cid;
                    }
                }

                final DateTime
                        _now = caldroidData
                        .getToday();

                // The today flag uses isSameDayAs, so only the date fields decide it.
                if (_d
                        .isSameDayAs(
                                _now
                        )
                        ) {
                    _itm
                            .setToday(
                                    true
                            );
                } else {
                    _itm
                            .setToday(
                                    false
                            );
                }

                // Here a full equals is used. A matching cell loses its fill and gets the red
                // border, and other cells get the normal background.
                if (_d
                        .equals(
                                _now
                        )
                        ) {
                    _itm
                            .setFilled(
                                    false
                            );

                    cellView
                            .setBackgroundResource(
                                    R.drawable.red_border
                            );
                } else {
                    cellView
                            .setBackgroundResource(
                                    R.drawable.cell_bg
                            );
                }

                // The fragment's data map holds per-day background resources such as the selection
                // highlights. The unchecked cast assumes DateTime keys and Integer values.
                HashMap<DateTime, Object>
                        _bcgDatesMap = (HashMap<DateTime, Object>)
                        caldroidData
                                .getCaldroidData()
                                .get(
                                        "_backgroundForDateTimeMap"
                                );

                if (_bcgDatesMap
                        != null
                        ) {
                    Integer _i2color = (Integer)
                            _bcgDatesMap
                                    .get(
                                            _d
                                    );

                    // A highlighted day shows the highlight instead of cycle colors: the fill is
                    // cleared, and the marker is cleared unless the day equals today.
                    if (_i2color
                            != null
                            ) {
                        cellView
                                .setBackgroundResource(
                                        _i2color
                                );

                        _itm
                                .setFilled(
                                        false
                                );

                        if (!_d
                                .equals(
                                        _now
                                )
                                ) {
                            _itm
                                    .setMarked(
                                            false
                                    );
                        }
                    }
                }

                // Days from neighbouring months are greyed and all flags are cleared, so markers
                // appear only inside the shown month. Both months come from the displayed
                // calendar.
                if (_d
                        .getMonth()
                        .intValue()
                        != caldroidData
                        .getMonth()
                        ) {
                    _itm
                            .setTextColor(
                                    caldroidData
                                            .getResources()
                                            .getColor(
                                                    R.color.caldroid_darker_gray
                                            )
                            );

                    _itm
                            .setBackgroundColor(
                                    Color.TRANSPARENT
                            );

                    _itm
                            .setFilled(
                                    false
                            );

                    _itm
                            .setMarked(
                                    false
                            );

                    _itm
                            .setToday(
                                    false
                            );
                }

                // Restores the padding saved before the background changes, keeping cell content
                // aligned.
                cellView
                        .setPadding(
                                _paddingLeft,
                                _paddingTop,
                                _paddingRight,
                                _paddingBottom
                        );

                // Forces a redraw so the flag changes on the view appear right away.
                cellView
                        .invalidate();
            }
        }
    };
}
