/*
 * Exercises the older calculator's engine with real ORMLite rows: CycleRepository's projections
 * and edits, the status summary it builds, the month grid drawn by CycleCalendar, and the Hijri
 * calendar option. Cycles are stored relative to today under UTC, so each expected date follows by
 * adding days. Colours are checked by drawing a cell into a bitmap under native graphics and
 * sampling pixels near its edges. The calendar tests host the shared static calendar fragment in a
 * plain FragmentActivity started through the base class, so it is torn down with the other
 * screens.
 */
package cc.bridenex.rosycalc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.calendar.CycleCalendar;
import app.calendar.CycleRepository;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.OldHomeTestBase;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.views.SquareTextView;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import hirondelle.date4j.DateTime;

/**
 * The older calculator's engine: the ORMLite cycle rows, the next dates
 * and the status text, the month calendar's cells, and the Hijri calendar type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class OldEngineRulesTest extends OldHomeTestBase {

    private static String startOf(TRealCycles cycle) {
        // Turns the stored start's milliseconds back into a date in the default zone, UTC here, so
        // it can be compared with key strings.
        return key(DateTime.forInstant(cycle.getI_dt_gorge().getTime(), TimeZone.getDefault()));
    }

    private static String hijri(DateTime date) {
        // Uses java.time's default Hijrah chronology and formats the result as zero-padded
        // year-month-day with English digits.
        HijrahDate h = HijrahDate.from(LocalDate.of(date.getYear(), date.getMonth(), date.getDay()));
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", h.get(ChronoField.YEAR), h.get(ChronoField.MONTH_OF_YEAR), h.get(ChronoField.DAY_OF_MONTH));
    }

    /** Rows keep the average length of past cycles and are carried on to one future cycle. */
    @Test
    public void cycleRows() {
        // Worked: today is first+70. With the 29-day average the starts are first, first+28,
        // first+57, which is still past, and first+86, the one future cycle, so four rows in all.
        DateTime first = today().minusDays(70);
        storeCycle(first, 28, 5);
        storeCycle(first.plusDays(28), 30, 4);
        // Persisting the second cycle rewrote the prefs' length as the average of 28 and 30.
        assertEquals("the average of the past cycles", 29, (int) MainApplication.prefs.cycleLength().get());

        // Changed before projecting, so the future row taking 6 shows that projections read the
        // prefs at that moment.
        MainApplication.prefs.periodLength().put(6);
        assertTrue(CycleRepository.ensureFutureCycles());
        List<TRealCycles> rows = CycleRepository.listCycles(true);
        assertEquals(4, rows.size());
        assertEquals(key(first.plusDays(57)), startOf(rows.get(2)));
        assertEquals(key(first.plusDays(86)), startOf(rows.get(3)));
        assertEquals(29, rows.get(2).getI_cycle_days_until_next());
        assertEquals(6, rows.get(3).getI_menstraul_day_period());
        assertEquals(key(first.plusDays(86)), startOf(CycleRepository.findNextCycle()));
        assertEquals(key(first.plusDays(57)), startOf(CycleRepository.findLatestPastCycle()));
        // The false flag leaves out the future row, giving 3 of 4; the descending list starts with
        // the latest past start, first+57.
        assertEquals(3, CycleRepository.listCycles(false).size());
        assertEquals(3, CycleRepository.listCyclesDescending(false).size());
        assertEquals(key(first.plusDays(57)), startOf(CycleRepository.listCyclesDescending(false).get(0)));

        // clearing all data empties the calendar's list of cycles too
        assertEquals(4, CycleRepository.getCachedCycles().size());
        CycleRepository.clearAll();
        assertTrue(CycleRepository.getCachedCycles().isEmpty());
    }

    /** Moving a start keeps the two lengths' sum and cuts a period reaching the fertile days; a new period end changes only P. */
    @Test
    public void editsOfStartAndPeriod() {
        DateTime s = today().minusDays(40);
        TRealCycles moved = storeCycle(s, 28, 10);
        TRealCycles next = storeCycle(s.plusDays(28), 28, 5);

        CycleRepository.moveCycleStart(s.plusDays(3), moved.getPk_i_id(), next.getPk_i_id());
        TRealCycles a = CycleRepository.findCycleById(moved.getPk_i_id());
        TRealCycles b = CycleRepository.findCycleById(next.getPk_i_id());
        assertEquals(key(s.plusDays(3)), startOf(a));
        // Worked: the two lengths begin as 28 + 28 = 56; with the start moved 3 days later the
        // first becomes 31, so the second must be 25.
        assertEquals(56, a.getI_cycle_days_until_next() + b.getI_cycle_days_until_next());
        assertEquals(31, a.getI_cycle_days_until_next());
        // the period end s+13 reached the next cycle's fertile start s+12: cut to end before it
        assertEquals(8, a.getI_menstraul_day_period());
        // After the move at least one cycle still lies ahead of today.
        assertTrue("a future cycle follows", CycleRepository.findNextCycle().getI_dt_gorge().getTime()
                > today().getMilliseconds(TimeZone.getDefault()));

        // Given the old start s and 4, only P changes; the start stays at s+3, as checked below.
        CycleRepository.saveCycle(a.getPk_i_id(), s, 4);
        a = CycleRepository.findCycleById(moved.getPk_i_id());
        assertEquals(4, a.getI_menstraul_day_period());
        assertEquals(key(s.plusDays(3)), startOf(a));
    }

    private static String status(int daysSinceStart, int period) throws Exception {
        // Called several times in one test, so each call clears first and begins from a single
        // cycle.
        clearTables();
        storeCycle(today().minusDays(daysSinceStart), 28, period);
        CycleRepository.ensureFutureCycles();
        return CycleRepository.describeStatus();
    }

    /** The summary names the state of today, the next start and the chance of pregnancy. */
    @Test
    public void nextDatesAndStatus() throws Exception {
        Context context = BaseApplication.appContext;
        // Worked: a start 2 days ago with a 28-day cycle puts the next start at today+26, and
        // today is day 3 of the cycle, counting the start as day 1.
        String nextIn26 = "- " + String.format(Locale.ENGLISH, context.getString(R.string.date_od_next_period), 26, key(today().plusDays(26))) + ". ";
        assertEquals("- " + String.format(Locale.ENGLISH, context.getString(R.string.Your_Current_state), key(today().minusDays(2)), 3) + ". \n\n"
                + nextIn26 + "\n\n- " + context.getString(R.string.safety_state) + ".", status(2, 5));

        // On the start day itself the summary opens with the expected-period line, and the next
        // start is 28 days away.
        assertEquals("- " + context.getString(R.string.Expected_date_od_your_period) + ".\n\n"
                + "- " + String.format(Locale.ENGLISH, context.getString(R.string.date_od_next_period), 28, key(today().plusDays(28))) + ". \n\n"
                + "- " + context.getString(R.string.safety_state) + ".", status(0, 5));

        // 14 days after the start leaves 14 days to the next one, which must read as very high
        // probability; 12 days after leaves 16, which reads as high.
        String late = status(14, 5);
        assertTrue(late.startsWith("- " + String.format(Locale.ENGLISH, context.getString(R.string.Last_date_of_your_period), 14, key(today().minusDays(14))) + ". "));
        assertTrue("14 days before the next start", late.endsWith("- " + context.getString(R.string.Very_high_probability_of_pregnancy) + "."));
        assertTrue("16 days before", status(12, 5).endsWith("- " + context.getString(R.string.A_high_probability_of_becoming_pregnant) + "."));
    }

    /**
     * Shows the shared month calendar in a plain activity.
     */
    private View showCalendar() {
        FragmentActivity host = start(Robolectric.buildActivity(FragmentActivity.class));
        // commitNow attaches the fragment at once, and settle then lays it out.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CycleCalendar.getCalendarView()).commitNow();
        settle();
        // Returns the fragment's own root, so cell lookups search only the calendar.
        return CycleCalendar.getCalendarView().getView();
    }

    /**
     * The colour drawn at the cell's left (0) or right (1) edge, half way down; 0 where nothing is
     * drawn.
     */
    private static int edge(SquareTextView cell, int side) {
        // Under native graphics draw really paints pixels. Columns 1 and width-2 sit just inside
        // the cell's edges.
        Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(drawn));
        // An unpainted ARGB_8888 pixel is 0, fully transparent, so 0 means nothing was drawn
        // there.
        return drawn.getPixel(side == 0 ? 1 : cell.getWidth() - 2, cell.getHeight() / 2);
    }

    /**
     * A range's first or last day: marked, with the band on the side where the range goes on.
     */
    private static void assertMark(SquareTextView cell, int side, int type, int colour) {
        assertTrue(cell.isMarked());
        assertEquals(side, cell.getMarkSide());
        assertEquals(type, cell.getMarkType());
        boolean rightToLeft = cell.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Worked: a range start (side 1) in left-to-right layout has its band on the right edge,
        // 1; under RTL the same mark moves to the left edge, 0.
        int bandEdge = (side == 1) != rightToLeft ? 1 : 0;
        assertEquals(colour, edge(cell, bandEdge));
        // The opposite edge must be bare, so a band that covers the whole cell fails.
        assertEquals(0, edge(cell, 1 - bandEdge));
    }

    private static void assertFill(SquareTextView cell, int colour, int day) {
        // today's cell loses its fill to the red border
        int expected = day == today().getDay() ? 0 : colour;
        assertEquals("day " + day, expected, edge(cell, 0));
        assertEquals("day " + day, expected, edge(cell, 1));
    }

    /** Period days, the fertile window N-16..N-12, and cycles projected past the last stored one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cellColours() {
        // Worked: a start on day 5 with P of 5 gives period days 5 to 10. The next start N is day
        // 33 in this month's numbering, so the fertile window N-16..N-12 is days 17 to 21, and
        // days 4, 11 and 22 carry no mark.
        DateTime s = dayOfThisMonth(5);
        TRealCycles cycle = storeCycle(s, 28, 5);
        View calendar = showCalendar();
        int period = calendar.getResources().getColor(R.color.cycle_color);
        int egg = calendar.getResources().getColor(R.color.egg_color);

        // Throughout, mark type 0 goes with the period colour and type 1 with the egg colour.
        assertMark(cell(calendar, 5), 1, 0, period);
        assertEquals(cycle.getPk_i_id().intValue(), cell(calendar, 5).getCycleId());
        for (int day = 6; day <= 9; day++) {
            assertFill(cell(calendar, day), period, day);
        }
        assertMark(cell(calendar, 10), 0, 0, period);
        assertEquals(cycle.getPk_i_id().intValue(), cell(calendar, 10).getCycleId());
        assertFalse(cell(calendar, 11).isMarked());
        assertFill(cell(calendar, 11), 0, 11);
        assertMark(cell(calendar, 17), 1, 1, egg);
        for (int day = 18; day <= 20; day++) {
            assertFill(cell(calendar, day), egg, day);
        }
        assertMark(cell(calendar, 21), 0, 1, egg);
        assertFalse(cell(calendar, 22).isMarked());
        assertFalse(cell(calendar, 4).isMarked());

        // the next month: a cycle projected 28 days on, with its period and fertile days
        calendar.findViewById(R.id.calendar_right_arrow).performClick();
        settle();
        DateTime projected = s.plusDays(28);
        assertMark(cell(calendar, projected.getDay()), 1, 0, period);
        // -1 never equals today's day, so a full fill is always expected for these next-month
        // cells.
        assertFill(cell(calendar, projected.plusDays(2).getDay()), period, -1);
        assertMark(cell(calendar, projected.plusDays(5).getDay()), 0, 0, period);
        assertMark(cell(calendar, projected.plusDays(12).getDay()), 1, 1, egg);
        assertFill(cell(calendar, projected.plusDays(14).getDay()), egg, -1);
        assertMark(cell(calendar, projected.plusDays(16).getDay()), 0, 1, egg);
    }

    /** The Hijri calendar type: Hijri months in the grid, Hijri dates in the labels and the stored rows. */
    @Test
    public void hijriCalendarType() {
        TRealCycles cycle = storeCycle(today(), 28, 5);
        // Storing a cycle also records its Hijri date string, which must match java.time's
        // conversion.
        assertEquals(hijri(today()), cycle.getI_dt_hijri());
        MainApplication.prefs.hijriCalendar().put(true);
        // Reset after the flag changes, so the static view is built again with the Hijri setting.
        CycleCalendar.resetCalendarView();

        View calendar = showCalendar();
        assertTrue(CycleCalendar.getCalendarView().alternateCalendar);
        // LocalDate.now uses the default zone, UTC here, so it agrees with today().
        HijrahDate todayHijri = HijrahDate.from(LocalDate.now());
        // The cycle starts today, so its cell is found by today's Hijri day of the month.
        SquareTextView startCell = cell(calendar, todayHijri.get(ChronoField.DAY_OF_MONTH));
        assertTrue("the start is marked on its Hijri day", startCell.isMarked());
        assertEquals(1, startCell.getMarkSide());
        assertEquals(cycle.getPk_i_id().intValue(), startCell.getCycleId());

        // The later date comes first, two spaces apart. The flag is read at call time, so
        // switching it back changes the output without a reset.
        assertEquals(hijri(today().plusDays(5)) + "  " + hijri(today()), CycleCalendar.formatDateRange(today(), today().plusDays(5)));
        MainApplication.prefs.hijriCalendar().put(false);
        assertEquals(key(today().plusDays(5)) + "  " + key(today()), CycleCalendar.formatDateRange(today(), today().plusDays(5)));
    }
}
