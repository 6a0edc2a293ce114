/*
 * Checks the cycle engine's rules through CycleManager's static calls, after userWith has seeded a
 * user. The rules covered are day phases and day numbers, the next start, and the ovulation window
 * fixed at 16 to 12 days before the next start. Also covered are the period offset capped to end
 * before that window, saved cycles generated up to today and extended when testDayOffset moves
 * today, edits of a start, and starting a period now. The last two tests check CycleHelper's Hijri
 * labels and CalendarConverter on fixed Gregorian dates.
 */
package cc.bridenex.rosycalc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc2.CycleHelper.DayType;
import cc.bridenex.rosycalc2.cycles.CycleManager;
import cc.bridenex.rosycalc2.shared.models.TSavedCycle;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.cleverpumpkin.calendar.CalendarDate;
import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

/**
 * The new engine's rules: phases, next period, the ovulation window,
 * generation, edits and extensions, and the Hijri labels.
 */
@RunWith(RobolectricTestRunner.class)
public class CycleRulesTest extends CalculatorTestBase {

    /**
     * Calendar months are zero based, hence month - 1; clear drops the time fields, so the date is
     * midnight in the UTC zone set before each test.
     */
    private static CalendarDate date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return new CalendarDate(calendar.getTime());
    }

    @Test
    public void phasesOfAPastCycleWithSevenPeriodDays() throws Exception {
        // cycles at T-40 and T-12; the first lies wholly in the past
        userWith(40, 28, 6);
        CalendarDate start = today().minusDays(40);
        DayType[] expected = new DayType[28];
        for (int k = 0; k < 28; k++) {
            // With L 28 and P 6, days 0 to 6 are the period (start, five between, end) and days 7
            // to 11 are normal. The window runs from 28 - 16 = 12 to 28 - 12 = 16, and days 17 to
            // 27 are normal again.
            expected[k] = k == 0 ? DayType.PERIOD_START : k < 6 ? DayType.PERIOD_BEETWEEN : k == 6 ? DayType.PERIOD_END
                    : k < 12 ? DayType.NORMAL_1 : k == 12 ? DayType.OVL_START : k < 16 ? DayType.OVL_BETWEEN
                    : k == 16 ? DayType.OVL_END : DayType.NORMAL_2;
        }
        for (int k = 0; k < 28; k++) {
            assertEquals("day " + k, expected[k], CycleManager.getCyclePhase(start.plusDays(k)));
            assertEquals(k, CycleManager.getDayInCycle(start.plusDays(k)));
        }
        // Day 28 after today-40 is today-12, the start of the second saved cycle.
        assertEquals(DayType.PERIOD_START, CycleManager.getCyclePhase(start.plusDays(28)));
    }

    @Test
    public void nextPeriodIsTheStartPlusTheLengthAndProjectedCyclesRepeat() throws Exception {
        userWith(40, 28, 6);
        CalendarDate current = today().minusDays(12);
        // The current cycle began at today-12, so the next start is today+16.
        assertEquals(day(current.plusDays(28)), day(CycleManager.getNextCycleStart(today())));
        // Today itself counts as after today here, while today-13, a day before the current start,
        // does not.
        assertTrue(CycleManager.isAfterToday(today()));
        assertFalse(CycleManager.isAfterToday(today().minusDays(13)));
        // after the saved cycles the cycle length repeats
        assertEquals(DayType.PERIOD_START, CycleManager.getCyclePhase(current.plusDays(28)));
        assertEquals(DayType.PERIOD_START, CycleManager.getCyclePhase(current.plusDays(56)));
        // Day 40 after the current start is day 12 of the projected cycle starting at +28, which
        // is the window's first day.
        assertEquals(DayType.OVL_START, CycleManager.getCyclePhase(current.plusDays(56 - 16)));
    }

    @Test
    public void ovulationWindowIsSixteenToTwelveDaysBeforeTheNextStart() throws Exception {
        for (int length : new int[]{21, 28, 35}) {
            // Starting length + 5 days ago puts the next start at today-5, so the whole window
            // lies in the past for each of the three lengths.
            userWith(length + 5, length, 4);
            CalendarDate next = today().minusDays(5);
            assertEquals(DayType.OVL_START, CycleManager.getCyclePhase(next.minusDays(16)));
            for (int d = 15; d >= 13; d--) {
                assertEquals(DayType.OVL_BETWEEN, CycleManager.getCyclePhase(next.minusDays(d)));
            }
            assertEquals(DayType.OVL_END, CycleManager.getCyclePhase(next.minusDays(12)));
            assertEquals(DayType.NORMAL_2, CycleManager.getCyclePhase(next.minusDays(11)));
        }
    }

    @Test
    public void periodOffsetIsCutToEndBeforeTheWindow() {
        MainApplication.prefs.cycleLength().put(28);
        MainApplication.prefs.periodLength().put(12);
        // The expected offset is min(P, L - 17): 28 and 12 give 11, 20 and 7 give 3, and 28 and 6
        // keep 6.
        assertEquals(11, CycleManager.getSavedOffset());
        MainApplication.prefs.cycleLength().put(20);
        MainApplication.prefs.periodLength().put(7);
        assertEquals(3, CycleManager.getSavedOffset());
        MainApplication.prefs.cycleLength().put(28);
        MainApplication.prefs.periodLength().put(6);
        assertEquals(6, CycleManager.getSavedOffset());
    }

    @Test
    public void cyclesAreGeneratedUpToTodayAndExtendedAsDaysPass() throws Exception {
        userWith(100, 28, 6);
        List<TSavedCycle> cycles = savedCycles();
        // The starts are today-100, -72, -44 and -16; the next one, today+12, is not generated
        // yet.
        assertEquals(4, cycles.size());
        assertEquals(day(today().minusDays(16)), day(cycles.get(3).getCalendarDate()));

        // thirty days later the calendar brings the cycles up to the new today
        CycleManager.testDayOffset = 30;
        CycleManager.recalculate();
        cycles = savedCycles();
        assertEquals(5, cycles.size());
        // Today moved by 30, so the old starts sit at -130, -102, -74 and -46, and the added fifth
        // start at -18.
        assertEquals(day(today().minusDays(18)), day(cycles.get(4).getCalendarDate()));
    }

    @Test
    public void movingAPastStartIsTakenFromThePreviousCycle() throws Exception {
        // cycles at T-70, T-42, T-14
        userWith(70, 28, 6);
        CalendarDate second = today().minusDays(42);
        // Moves the start at today-42 two days later and sets its period offset to 5.
        CycleManager.updateCycle(second, second.plusDays(2), 5);
        List<TSavedCycle> cycles = savedCycles();
        // The previous cycle absorbs the move (28 + 2) and the moved one shrinks (28 - 2), so the
        // start at today-14 stays put.
        assertEquals(30, cycles.get(0).getI_Length());
        assertEquals(day(second.plusDays(2)), day(cycles.get(1).getCalendarDate()));
        assertEquals(26, cycles.get(1).getI_Length());
        assertEquals(5, cycles.get(1).getI_period());
        // the next start stays where it was
        assertEquals(day(today().minusDays(14)), day(cycles.get(2).getCalendarDate()));
    }

    @Test
    public void theCurrentCycleKeepsTheSetLengthWhenItsStartMoves() throws Exception {
        // cycles at T-40 and T-12
        userWith(40, 28, 6);
        CalendarDate current = today().minusDays(12);
        CycleManager.updateCycle(current, current.plusDays(2), 6);
        List<TSavedCycle> cycles = savedCycles();
        // The previous cycle grows to 30 while the current one keeps 28, so the next start moves
        // with it to today-10+28, which is today+18.
        assertEquals(30, cycles.get(0).getI_Length());
        assertEquals(28, cycles.get(1).getI_Length());
        assertEquals(day(today().minusDays(10).plusDays(28)), day(CycleManager.getNextCycleStart(today())));
    }

    @Test
    public void aPeriodStartedWithin17DaysIsRefused() throws Exception {
        userWith(15, 28, 6);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Today is 15 days after the only start, fewer than the 17 the engine requires, so an
        // error dialog shows and no cycle is added.
        CycleManager.startPeriod(today(), activity);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // Still the single cycle, and its length is unchanged.
        assertEquals(1, savedCycles().size());
        assertEquals(28, savedCycles().get(0).getI_Length());
    }

    @Test
    public void aPeriodStartedInAProjectedCycleSavesThatCycleFirst() throws Exception {
        // one saved cycle at T-10; days pass without the calendar being opened
        userWith(10, 28, 6);
        // The saved start now lies 48 days back, so a projected cycle began at today-20 without
        // being stored.
        CycleManager.testDayOffset = 38;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CycleManager.startPeriod(today(), activity);
        List<TSavedCycle> cycles = savedCycles();
        // The projected cycle is stored first, with the 20 days up to today, and then the new
        // cycle at today.
        assertEquals(3, cycles.size());
        assertEquals(day(today().minusDays(20)), day(cycles.get(1).getCalendarDate()));
        assertEquals(20, cycles.get(1).getI_Length());
        assertEquals(day(today()), day(cycles.get(2).getCalendarDate()));
    }

    @Test
    public void aPeriodStartShortensTheCycleAndCutsAPeriodReachingTheWindow() throws Exception {
        userWith(20, 28, 6);
        // Raises the period offset of the cycle at today-20 to 11, with null passed as the second
        // date.
        CycleManager.updateCycle(today().minusDays(20), null, 11);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CycleManager.startPeriod(today(), activity);
        List<TSavedCycle> cycles = savedCycles();
        // Starting today closes the cycle after 20 days, and the window of that shorter cycle
        // would begin at day 4, inside an 11-day offset.
        assertEquals(20, cycles.get(0).getI_Length());
        // the period must end before the new start - 16: day 3 at most
        assertEquals(3, cycles.get(0).getI_period());
    }

    @Test
    public void hijriLabelsFollowTheUmmAlQuraMonthAcrossItsEnd() {
        // 29 Sha'ban 1445 is 10 March 2024, 1 Ramadan the day after
        assertEquals("29 شعبان 1445", CycleHelper.formatDate(date(2024, 3, 10)));
        assertEquals("1 رمضان 1445", CycleHelper.formatDate(date(2024, 3, 11)));
        // a period from 8 March (P 6) ends in the next Hijri month
        assertEquals("27 شعبان 1445", CycleHelper.formatDate(date(2024, 3, 8)));
        // 8 March plus the P of 6 is 14 March, the fourth day of Ramadan.
        assertEquals("4 رمضان 1445", CycleHelper.formatDate(date(2024, 3, 8).plusDays(6)));
    }

    @Test
    public void safarThirtyIsADay() {
        // Safar 1446 has 30 days in the Umm al-Qura calendar: 3 September 2024
        DateTime safar30 = CalendarConverter.toHijri(2024, 9, 3);
        // toHijri takes a Gregorian year, month and day and returns a DateTime whose fields hold
        // the Hijri date; Safar is month 2.
        assertEquals(1446, (int) safar30.getYear());
        assertEquals(2, (int) safar30.getMonth());
        assertEquals(30, (int) safar30.getDay());
        assertEquals("30 صفر 1446", CycleHelper.formatDate(date(2024, 9, 3)));
        assertEquals("1 ربيع الأول 1446", CycleHelper.formatDate(date(2024, 9, 4)));
    }
}
