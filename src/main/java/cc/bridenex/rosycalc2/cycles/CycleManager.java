/*
 * Keeps the user's cycles as TSavedCycle rows in Realm and answers date questions from them. Each
 * cycle has a start date, a length in days and a period length. findCycle finds the cycle
 * containing a date in CycleHelper's cached list, or projects the one after the last saved cycle.
 * Phase and day in cycle come from that cycle, with cycles starting today or later using the
 * cycleLength pref instead. The writers change Realm inside a transaction; rebuildCycles,
 * updateCycle, startPeriod and extendCycles then call CycleHelper.invalidateSavedCycles so the
 * cache is rebuilt, and today() is shifted by testDayOffset.
 */
package cc.bridenex.rosycalc2.cycles;

import android.content.Context;
import android.widget.Toast;

import app.calendar.CycleRepository;

import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.CountriesLoadedEvent;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.app.RefreshEvent;
import cc.bridenex.rosycalc.db.TRealCycles;
import cc.bridenex.rosycalc.utils.AlertDialoge;
import cc.bridenex.rosycalc2.CycleHelper;
import cc.bridenex.rosycalc2.shared.models.TSavedCycle;

import com.mellevia.Helpers.RealmHelper;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import ru.cleverpumpkin.calendar.CalendarDate;

public class CycleManager {

    public static int selectedCycleIndex;
    /**
     * Days added to the real date by today(); the calendar's hidden test view moves it forward.
     */
    public static int testDayOffset;

    static {
        getSavedOffset();
    }

    public static void rebuildCycles() {
        // The first saved cycle always starts at the lastCycleDate pref; repository entries from
        // index 1 onward follow it and keep their own length and period.
        List<TRealCycles> conditionalCycles = CycleRepository.listCycles(true);
        ArrayList<TSavedCycle> cycles = new ArrayList<>();

        cycles.add(TSavedCycle.createNew(getLastCycleDate().getDate()));
        if (conditionalCycles != null && conditionalCycles.size() > 0) {
            for (int i = 1; i < conditionalCycles.size(); i++) {
                TRealCycles cycle = conditionalCycles.get(i);
                TSavedCycle savedCycle = TSavedCycle.createNew(cycle.getI_dt_gorge());
                savedCycle.setI_Length(cycle.getI_cycle_days_until_next());
                savedCycle.setI_period(cycle.getI_menstraul_day_period());
                cycles.add(savedCycle);
            }


            // Each length becomes the number of days to the next cycle's start, so starts on 1
            // March and 29 March give 28. The guard uses the repository size, which equals
            // cycles.size() here, so the last cycle keeps its stored length.
            for (int i = 0; i < cycles.size(); i++) {
                if (i + 1 < conditionalCycles.size()) {
                    cycles.get(i).setI_Length(cycles.get(i).getCalendarDate().daysBetween(cycles.get(i + 1).getCalendarDate()));
                }
            }

            //update realm
            RealmHelper.realm.beginTransaction();
            // All rows are deleted first, so the table holds exactly this list before future
            // cycles are pruned.
            RealmHelper.realm.delete(TSavedCycle.class);
            RealmHelper.realm.copyToRealmOrUpdate(cycles);
            RealmHelper.realm.commitTransaction();
        } else {
            // With no repository cycles, rows are rebuilt from the last cycle date, spaced by the
            // cycleLength pref.
            resetCycles(getLastCycleDate());
        }

        deleteFutureCycles();

        CycleHelper.invalidateSavedCycles(null);

    }

    public static CalendarDate today() {
        // Example: with testDayOffset 3, today() falls three days after the device date.
        return new CalendarDate(new Date()).plusDays(testDayOffset);
    }

    /**
     * Brings the saved cycles up to today() after testDayOffset moved it.
     */
    public static void recalculate() {
        extendCycles();
    }

    public static void updateCycle(CalendarDate original, CalendarDate newCycleStart, int newPeriodLength) {
        // The start is matched by its exact Date. If no row matches, a new cycle at original is
        // edited and then stored.
        TSavedCycle cycle = RealmHelper.realm.where(TSavedCycle.class)
                .equalTo("dt_cycle_date", original.getDate()).findFirst();
        if (cycle == null) {
            cycle = TSavedCycle.createNew(original.getDate());
        }

        // Setters on a managed Realm object throw outside a write transaction, so the transaction
        // is opened before them.
        RealmHelper.realm.beginTransaction(); // Very important

        cycle.setI_period(newPeriodLength);
        cycle.setDt_cycle_date(original.getDate());
        if (newCycleStart != null) {
            cycle.setDt_cycle_date(newCycleStart.getDate());

            // An earlier start lengthens this cycle and shortens the previous one by the same
            // number of days. Moving the start from 10 March to 7 March gives an offset of 3, so a
            // 28-day cycle becomes 31 and the previous cycle loses 3 days.
            if (newCycleStart.getTimeInMillis() < original.getTimeInMillis()) {

                int offset = newCycleStart.daysBetween(original);
                cycle.setI_Length(cycle.getI_Length() + offset);

                // The previous cycle is the one that contains the day before the old start.
                TSavedCycle prev = findCycle(original.minusDays(1));
                if (prev != null) {
                    prev.setI_Length(prev.getI_Length() - offset);
                }
            } else if (newCycleStart.getTimeInMillis() > original.getTimeInMillis()) {
                // A later start works the other way: this cycle shrinks by the offset and the
                // previous cycle grows by it.
                int offset = original.daysBetween(newCycleStart);
                cycle.setI_Length(cycle.getI_Length() - offset);

                TSavedCycle prev = findCycle(original.minusDays(1));
                if (prev != null) {
                    prev.setI_Length(prev.getI_Length() + offset);
                }
            }
        }

        // When the value computed from the start and the length falls after today, the stored
        // length is replaced with the cycleLength setting.
        if (cycle.getCalendarDate().plusDays(cycle.getI_Length()).getTimeInMillis() > today().getTimeInMillis()) {
            cycle.setI_Length(readCycleLength());
        }

        // Inserts the cycle if it came from createNew, or updates the stored row otherwise.
        RealmHelper.realm.copyToRealmOrUpdate(cycle);
        RealmHelper.realm.commitTransaction();

        CycleHelper.invalidateSavedCycles(null);
        // Posted after the commit, so subscribers read the updated cycles.
        EventBus.getDefault().post(new CountriesLoadedEvent());
    }


    public static int getCycleLength(CalendarDate date) {
        // On the paths shown, findCycle never returns null, so these getters always get a cycle,
        // which may be an unsaved projection.
        TSavedCycle data = findCycle(date);
        return data.getI_Length();
    }

    public static int getPeriodLength(CalendarDate date) {
        TSavedCycle data = findCycle(date);
        return data.getI_period();
    }

    public static CalendarDate getCycleStart(CalendarDate date) {
        TSavedCycle data = findCycle(date);
        return data.getCalendarDate();
    }

    public static CycleHelper.DayType getCyclePhase(CalendarDate date) {
        TSavedCycle data = findCycle(date);

        CalendarDate cycleStart = new CalendarDate(data.getDt_cycle_date());
        int periodLength = data.getI_period();
        int cycleLength = data.getI_Length();

        // A cycle starting today or later uses the cycleLength setting, not its stored length. The
        // length must be non-zero for the modulo below.
        if (cycleStart.getTimeInMillis() >= today().getTimeInMillis())
            cycleLength = readCycleLength();

        // Example: start 1 March, date 10 March and cycleLength 28 give dayCode 9. With a period
        // of 5, 9 > 5 and 28 - 9 = 19 > 16, so the day is NORMAL_1. Dates past the cycle's end
        // wrap around through the modulo.
        int dayCode = cycleStart.daysBetween(date) % cycleLength;

        if (dayCode == 0)
            return CycleHelper.DayType.PERIOD_START;

        if (dayCode == periodLength)
            return CycleHelper.DayType.PERIOD_END;

        if (dayCode > 0 && dayCode < periodLength)
            return CycleHelper.DayType.PERIOD_BEETWEEN;

        // NORMAL_1 covers the days after the period ends and before the ovulation window starts.
        if (dayCode > periodLength && cycleLength - dayCode > 16) {
            return CycleHelper.DayType.NORMAL_1;
        }

        // ovulation window spans 16 to 12 days before the next cycle
        int ovlCode = cycleLength - dayCode;
        // With cycleLength 28, dayCode 12 gives OVL_START, 13 to 15 give OVL_BETWEEN, 16 gives
        // OVL_END, and 17 to 27 fall through to NORMAL_2.
        if (ovlCode == 16) return CycleHelper.DayType.OVL_START;

        if (ovlCode == 12) return CycleHelper.DayType.OVL_END;

        if (ovlCode > 12 && ovlCode < 16) return CycleHelper.DayType.OVL_BETWEEN;

        return CycleHelper.DayType.NORMAL_2;
    }

    public static int getDayInCycle(CalendarDate date) {
        TSavedCycle data = findCycle(date);

        CalendarDate cycleStart = new CalendarDate(data.getDt_cycle_date());
        int cycleLength = data.getI_Length();

        if (cycleStart.getTimeInMillis() >= today().getTimeInMillis())
            cycleLength = readCycleLength();

        // Counts from zero, so the start day is 0.
        return cycleStart.daysBetween(date) % cycleLength;
    }

    public static CalendarDate getNextCycleStart(CalendarDate date) {
        TSavedCycle data = findCycle(date);
        // Uses the stored length even for cycles that start today or later, unlike getCyclePhase.
        return data.getCalendarDate().plusDays(data.getI_Length());
    }

    public static TSavedCycle findCycle(CalendarDate date) {
        TSavedCycle tempCycle = null;
        List<TSavedCycle> conditionalCycles = CycleHelper.getSavedCycles();

        // Scans in list order and stops at the first match.
        for (TSavedCycle cycle : conditionalCycles) {
            CalendarDate start = new CalendarDate(cycle.getDt_cycle_date());
            // The range is half-open, [start, start + length), so the next cycle's start day
            // belongs to the next cycle.
            if (start.getTimeInMillis() <= date.getTimeInMillis() && date.getTimeInMillis() < start.plusDays(cycle.getI_Length()).getTimeInMillis()) {
                tempCycle = cycle;
                break;
            }
        }
        conditionalCycles = CycleHelper.getSavedCycles();
        if (conditionalCycles.size() <= 0) {
            return tempCycle = TSavedCycle.createNew(getLastCycleDate().getDate());
        } else {
            // The projected cycle starts where the last saved cycle ends, at its start plus its
            // length.
            TSavedCycle lastSeenCycle = conditionalCycles.get(conditionalCycles.size() - 1);
            if (tempCycle == null) {
                // not stored yet: the cycle that follows the last saved one
                tempCycle = TSavedCycle.createNew(lastSeenCycle.getCalendarDate().plusDays(lastSeenCycle.getI_Length()).getDate());
                tempCycle.setSaved(false);
            }
        }
        return tempCycle;
    }

    /**
     * The date is parsed with Locale.ENGLISH so the pattern reads the same on any device locale. A
     * missing or unparsable pref shows a toast, clears setupDone, wipes all cycles and falls
     * back to today, so this getter has side effects.
     */
    public static CalendarDate getLastCycleDate() {
        String mDateString = MainApplication.prefs.lastCycleDate().get();
        Date mDate = null;
        try {
            mDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(mDateString);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        if (mDate == null) {
            // Shown when no date can be read; the fallback below lets callers go on with today as
            // the last cycle date.
            Toast.makeText(BaseApplication.appContext, "\u0644\u0645 \u064a\u062a\u0645 \u0627\u064a\u062c\u0627\u062f \u062a\u0627\u0631\u064a\u062e \u0627\u062e\u0631 \u062f\u0648\u0631\u0629 , \u0642\u0648\u0645\u064a \u064a\u0627\u0639\u0627\u062f\u0629 \u062a\u0634\u063a\u064a\u0644 \u0627\u0644\u062a\u0637\u0628\u064a\u0642", Toast.LENGTH_LONG).show();
            MainApplication.prefs.setupDone().put(false);
            CycleHelper.clearCycles();
            mDate = today().getDate();
        }
        return new CalendarDate(mDate);
    }

    public static boolean isAfterToday(CalendarDate item) {
        // True when the cycle containing item ends after today, so that cycle is still running.
        return getNextCycleStart(item).getTimeInMillis() > today().getTimeInMillis();
    }


    private static void deleteFutureCycles() {
        // greaterThan keeps a row whose start equals today()'s date exactly.
        RealmResults<TSavedCycle> bad = RealmHelper.realm.where(TSavedCycle.class).greaterThan("dt_cycle_date", today().getDate()).findAll();

        // Skips the write transaction when no row lies beyond today.
        if (bad != null && bad.size() > 0) {
            RealmHelper.realm.beginTransaction(); // Very important
            bad.deleteAllFromRealm();
            RealmHelper.realm.commitTransaction();
        }
    }

    public static int readCycleLength() {
        return MainApplication.prefs.cycleLength().get();
    }

    // the saved period length, capped to end before the ovulation window
    public static int getSavedOffset() {
        int cycleLength = MainApplication.prefs.periodLength().get();
        // Example: cycleLength 28 and periodLength 12 give 28 - 16 = 12 <= 12, so the result is
        // 11.
        if (readCycleLength() - 16 <= cycleLength) cycleLength = readCycleLength() - 16 - 1;
        return cycleLength;
    }

    public static void resetCycles(CalendarDate from) {

        RealmHelper.realm.beginTransaction(); // Very important
        RealmHelper.realm.delete(TSavedCycle.class);
        ArrayList<TSavedCycle> cycles = new ArrayList<>();
        CalendarDate currentCycle = from;
        // Example: from 1 January with cycleLength 30 and today 15 March, cycles start on 1
        // January, 31 January and 2 March, and the loop stops at 1 April. If from is after today,
        // no rows are stored.
        while (currentCycle.getTimeInMillis() <= today().getTimeInMillis()) {
            cycles.add(TSavedCycle.createNew(currentCycle.getDate()));
            currentCycle = currentCycle.plusDays(readCycleLength());
        }
        RealmHelper.realm.copyToRealmOrUpdate(cycles);
        RealmHelper.realm.commitTransaction();
    }

    public static void startPeriod(CalendarDate start, Context context) {
        // Starts after today are ignored without any message.
        if (start.getTimeInMillis() > today().getTimeInMillis())
            return;

        TSavedCycle cycle = findCycle(start);

        // The days from the containing cycle's start to the new start become that cycle's length.
        int cycleLength = cycle.getCalendarDate().daysBetween(start);
        // A start 17 days or fewer after the current cycle began is refused with a dialog, whose
        // OK button posts a RefreshEvent.
        if (cycleLength <= 17) {
            AlertDialoge dialog = new AlertDialoge(context);
            dialog.setTitleText("\u062e\u0637\u0623");
            dialog.setMessageText("\u0644\u0627\u064a\u0645\u0643\u0646 \u0628\u062f\u0623 \u0627\u0644\u062f\u0648\u0631\u0629 \u0641\u064a \u0647\u0630\u0627 \u0627\u0644\u064a\u0648\u0645 , \u062d\u064a\u062b \u0627\u0646 \u0627\u0644\u062f\u0648\u0631\u0629 \u0627\u0644\u0633\u0627\u0628\u0642\u0629 \u0644\u0645 \u064a\u0645\u0631 \u0639\u0644\u064a\u0647\u0627 \u0627\u0643\u062b\u0631 \u0645\u0646 \u0661\u0666 \u064a\u0648\u0645,\u0642\u0648\u0645\u064a \u0628\u062a\u0639\u062f\u064a\u0644 \u0627\u0644\u062f\u0648\u0631\u0629 \u0627\u0644\u0633\u0627\u0628\u0642\u0629");
            dialog.setOkText("\u0645\u0648\u0627\u0641\u0642");
            dialog.setCancelText("\u0627\u0644\u063a\u0627\u0621");
            dialog.setListener(new AlertDialoge.ButtonListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onOk() {
                    EventBus.getDefault().post(new RefreshEvent());
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        RealmHelper.realm.beginTransaction(); // Very important

        cycle.setI_Length(cycleLength);

        // The period must end before the 16-day window. Starts on 1 March and 29 March give
        // daysBetween(1 March, 13 March) - 1 = 11, so a 12-day period is cut to 11.
        int maxPeriodDays = cycle.getCalendarDate().daysBetween(start.minusDays(16)) - 1;

        if (cycle.getI_period() > maxPeriodDays)
            cycle.setI_period(maxPeriodDays > 0 ? maxPeriodDays : 1);

        // findCycle may hand out the projected cycle, which is not stored yet
        RealmHelper.realm.copyToRealmOrUpdate(cycle);
        // The new start is stored as its own cycle with createNew's defaults.
        RealmHelper.realm.copyToRealmOrUpdate(TSavedCycle.createNew(start.getDate()));
        RealmHelper.realm.commitTransaction();

        deleteFutureCycles();
        CycleHelper.invalidateSavedCycles(null);
        EventBus.getDefault().post(new CountriesLoadedEvent());
    }

    public static void extendCycles() {
        // With no stored cycle, the last one is the unsaved cycle from the last cycle date.
        TSavedCycle cycle = CycleHelper.getSavedCycles().get(CycleHelper.getSavedCycles().size() - 1);

        CalendarDate lastCycleStart = cycle.getCalendarDate();
        CalendarDate lastCycleEnd = lastCycleStart.plusDays(cycle.getI_Length());

        CalendarDate currentCycle = lastCycleEnd;
        ArrayList<TSavedCycle> cycles = new ArrayList<>();
        // Fills in cycles from the last cycle's end up to today, spaced by cycleLength. If the
        // last cycle ends 5 May, with cycleLength 28 and today 10 June, cycles are added on 5 May
        // and 2 June.
        while (currentCycle.getTimeInMillis() <= today().getTimeInMillis()) {
            TSavedCycle createdCycle = TSavedCycle.createNew(currentCycle.getDate());
            cycles.add(createdCycle);
            currentCycle = currentCycle.plusDays(readCycleLength());
        }
        // Opens no transaction when today has not reached the last cycle's end.
        if (cycles.size() > 0) {
            RealmHelper.realm.beginTransaction();
            RealmHelper.realm.copyToRealmOrUpdate(cycles);
            RealmHelper.realm.commitTransaction();
        }
        deleteFutureCycles();
        CycleHelper.invalidateSavedCycles(null);
    }


}
