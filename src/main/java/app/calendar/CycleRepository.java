/*
 * Stores cycle rows in an ORMLite table and derives the app's calendar state from them. The static
 * methods reach a lazily built single instance for its Dao. Every write goes through persistCycle,
 * which recomputes the stored average cycle length from past rows and refreshes the in-memory list
 * of all rows. saveCycle and moveCycleStart edit rows and post a SettingsChangedEvent on the
 * EventBus; moveCycleStart also trims period lengths and tops up future rows through
 * ensureFutureCycles. The queries order rows by the s_dt_gorge column, and describeStatus turns
 * the latest past row and the next row into a multi-line status text.
 */
package app.calendar;

import android.text.TextUtils;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AppSettings;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.SettingsChangedEvent;
import cc.bridenex.rosycalc.db.TDateInfoModel;
import cc.bridenex.rosycalc.db.TRealCycles;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.EventBus;

/**
 * Instances come from CycleRepositoryImpl through getInstance; callers use only the static
 * methods.
 */
@EBean
public class CycleRepository {
    /**
     * Set by getInstance right after construction and left unset if the helper throws; all data
     * access in this class goes through it.
     */
    public Dao<TRealCycles, Integer> cycleDao;
    private static CycleRepository instance;
    /**
     * Holds all rows in ascending start order, future ones included; persistCycle rebuilds it
     * after each write and clearAll sets it to null.
     */
    private static List<TRealCycles> cachedCycles;
    /**
     * Format strings read by index in describeStatus: 0 and 3 take a day count then a date, 2
     * takes a date then a day count, and 1, 4, 5 and 6 are used as plain text.
     */
    private static List<String> statusMessages;

    static {
        // Filled once when the class loads, so BaseApplication.appContext must already be set by
        // the first use of this class; the order of the adds fixes the indices.
        statusMessages = new ArrayList<String>() {{
            add(BaseApplication.appContext.getString(R.string.Last_date_of_your_period));
            add(BaseApplication.appContext.getString(R.string.Expected_date_od_your_period));
            add(BaseApplication.appContext.getString(R.string.Your_Current_state));
            add(BaseApplication.appContext.getString(R.string.date_od_next_period));
            add(BaseApplication.appContext.getString(R.string.safety_state));
            add(BaseApplication.appContext.getString(R.string.Very_high_probability_of_pregnancy));
            add(BaseApplication.appContext.getString(R.string.A_high_probability_of_becoming_pregnant));
        }};
    }

    /**
     * If daoId finds a row, only daysUntilNextCycle is written, through setI_menstraul_day_period.
     * Otherwise, including when the lookup throws, a new row is inserted at cycleStart, and its
     * I_cycle_days_until_next is copied from the stored average cycle length.
     */
    public static void saveCycle(int daoId, DateTime cycleStart, int daysUntilNextCycle) {
        TRealCycles cycle = null;
        try {
            cycle = getInstance().cycleDao.queryForId(daoId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (cycle != null) {
            cycle.setI_menstraul_day_period(daysUntilNextCycle);
            persistCycle(cycle, false);
        } else {
            cycle = new TRealCycles();
            cycle.setI_dt_gorge(cycleStart);
            cycle.setI_menstraul_day_period(daysUntilNextCycle);
            cycle.setI_cycle_days_until_next(AppSettings.prefs.cycleLength().get());
            persistCycle(cycle, true);
        }
        EventBus.getDefault().post(new SettingsChangedEvent());
    }

    /**
     * Moves row origin to newDate and shifts the day difference onto row nextId, so the two
     * I_cycle_days_until_next values keep their sum. Example: moving a start from the 10th to the
     * 13th gives distance 3; origin's value grows by 3 and nextId's shrinks by 3. Nothing changes
     * when origin is not found.
     */
    public static void moveCycleStart(DateTime newDate, int origin, int nextId) {
        TRealCycles cycle = null;
        TRealCycles nextCycle = null;
        try {
            cycle = getInstance().cycleDao.queryForId(origin);
            nextCycle = getInstance().cycleDao.queryForId(nextId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (cycle == null) {
            return;
        }
        // This is the signed day count from the old start to newDate, positive when the start
        // moves later, so it must be read before the start is overwritten.
        int distance = DateTime.forInstant(cycle.getI_dt_gorge().getTime(), TimeZone.getDefault()).numDaysFrom(newDate);
        cycle.setI_dt_gorge(newDate);
        cycle.setI_cycle_days_until_next(cycle.getI_cycle_days_until_next() + distance);
        CycleRepository.persistCycle(cycle, false);
        DateTime nextMenstrualDate = null;
        if (nextCycle != null) {
            nextCycle.setI_cycle_days_until_next(nextCycle.getI_cycle_days_until_next() - distance);
            // The limit for this row's period is 16 days before the next row's start, and that
            // start is not changed here.
            nextMenstrualDate = DateTime.forInstant(nextCycle.getI_dt_gorge().getTime(), TimeZone.getDefault()).minusDays(16);
            CycleRepository.persistCycle(nextCycle, false);
        }
        // Without a next row, the limit becomes the new start plus the stored average cycle
        // length, minus 16 days.
        if (nextMenstrualDate == null) {
            nextMenstrualDate = DateTime.forInstant(cycle.getI_dt_gorge().getTime(), TimeZone.getDefault()).plusDays(AppSettings.prefs.cycleLength().get())
                    .minusDays(16);
        }
        // if the period reaches the date 16 days before the next cycle, shorten it
        int menstrualDistance = DateTime.
                forInstant(cycle.getI_dt_gorge().getTime(), TimeZone.getDefault()).
                plusDays(cycle.getI_menstraul_day_period()).numDaysFrom(nextMenstrualDate);
        // menstrualDistance counts the days from the period end to the limit. At zero or below,
        // the period is cut to end the day before the limit, but never to less than 1 day.
        // Example: a 7-day period ending 2 days past the limit gives -2, so 7 - 2 - 1 = 4.
        if (menstrualDistance <= 0) {
            int newMDays = cycle.getI_menstraul_day_period() + menstrualDistance - 1;
            cycle.setI_menstraul_day_period(newMDays > 0 ? newMDays : 1);
            persistCycle(cycle, false);
        }
        // The latest row gets the same trim, against its own start plus the average cycle length
        // minus 16, because the writes above may have changed that average.
        TRealCycles lastCycle = findLatestCycle();
        if (lastCycle != null) {
            int newDistance2 = DateTime.
                    forInstant(lastCycle.getI_dt_gorge().getTime(), TimeZone.getDefault()).
                    plusDays(lastCycle.getI_menstraul_day_period()).
                    numDaysFrom(DateTime.
                            forInstant(lastCycle.getI_dt_gorge().getTime(), TimeZone.getDefault()).
                            plusDays(AppSettings.prefs.cycleLength().get()).minusDays(16)
                    );
            if (newDistance2 <= 0) {
                int newMDays = lastCycle.getI_menstraul_day_period() + newDistance2 - 1;
                lastCycle.setI_menstraul_day_period(newMDays > 0 ? newMDays : 1);
                persistCycle(lastCycle, false);
            }
        }
        // This runs after the trims, so any new future rows are built from the updated starts and
        // the updated average.
        ensureFutureCycles();
        EventBus.getDefault().post(new SettingsChangedEvent());
    }

    /**
     * The match on s_dt_gorge is an exact equality, so someDate must equal the stored value.
     * Returns null when nothing matches or the query fails.
     */
    public static TRealCycles findCycleByDate(Date someDate) {
        try {
            QueryBuilder<TRealCycles, Integer> cycleQueryBuilder = getInstance().cycleDao.queryBuilder();
            cycleQueryBuilder.where().eq("s_dt_gorge", someDate);
            return cycleQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An id of zero or below returns null without running a query.
     */
    public static TRealCycles findCycleById(int daoId) {
        if (daoId > 0) {
            try {
                return getInstance().cycleDao.queryForId(daoId);
            } catch (SQLException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the instance on first use through CycleRepositoryImpl.create, then fetches the Dao
     * from BaseApplication.dbHelper.
     */
    private static CycleRepository getInstance() {
        if (instance == null) {
            instance = CycleRepositoryImpl.create(BaseApplication.appContext);
            try {
                instance.cycleDao = BaseApplication.dbHelper.getDao(TRealCycles.class);
            } catch (SQLException e) {
                // the dao stays unset when it cannot be created
            }
        }
        return instance;
    }

    public static List<TRealCycles> getCachedCycles() {
        // A null result from a failed query is retried on the next call; otherwise the list is
        // only replaced by persistCycle, or dropped by clearAll.
        if (cachedCycles == null) {
            cachedCycles = listCycles(true);
        }
        return cachedCycles;
    }

    /**
     * Returns the earliest row that starts after midnight today. If there is none, it returns the
     * latest row of all. It is null only when the table is empty or a query fails.
     */
    public static TRealCycles findNextCycle() {
        TRealCycles nextCycle = null;
        // Midnight today in the default zone, as epoch milliseconds, is the cut between past and
        // future in every date filter of this class.
        long now = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault());
        try {
            QueryBuilder<TRealCycles, Integer> cycleQueryBuilder = getInstance().cycleDao.queryBuilder();
            cycleQueryBuilder.where().gt("s_dt_gorge", new Date(now));
            cycleQueryBuilder.orderBy("s_dt_gorge", true);
            nextCycle = cycleQueryBuilder.queryForFirst();
            if (nextCycle == null) {
                cycleQueryBuilder = getInstance().cycleDao.queryBuilder().orderBy("s_dt_gorge", false);
                nextCycle = cycleQueryBuilder.queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nextCycle;
    }

    /**
     * Returns the latest row starting on or before midnight today, so a row starting today counts
     * as past.
     */
    public static TRealCycles findLatestPastCycle() {
        long now = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault());
        try {
            QueryBuilder<TRealCycles, Integer> cycleQueryBuilder = getInstance().cycleDao.queryBuilder();
            cycleQueryBuilder.where().le("s_dt_gorge", new Date(now));
            cycleQueryBuilder.orderBy("s_dt_gorge", false);
            return cycleQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Ignores today and returns the row with the latest start; null for an empty table or a failed
     * query.
     */
    public static TRealCycles findLatestCycle() {
        try {
            QueryBuilder<TRealCycles, Integer> cycleQueryBuilder = getInstance().cycleDao.queryBuilder();
            cycleQueryBuilder.orderBy("s_dt_gorge", false);
            return cycleQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rows come in ascending start order; with includeFuture false, only rows starting on or
     * before midnight today are kept. A failed query returns null, not an empty list.
     */
    public static List<TRealCycles> listCycles(boolean includeFuture) {
        List<TRealCycles> cycles = null;
        try {
            QueryBuilder<TRealCycles, Integer> cycleQueryBuilder = getInstance().cycleDao.queryBuilder();
            if (!includeFuture) {
                long now = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault());
                cycleQueryBuilder.where().le("s_dt_gorge", new Date(now));
            }
            cycleQueryBuilder.orderBy("s_dt_gorge", true);
            cycles = cycleQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cycles;
    }

    /**
     * Applies the same filter as listCycles, newest first.
     */
    public static List<TRealCycles> listCyclesDescending(boolean includeFuture) {
        List<TRealCycles> cycles = null;
        try {
            QueryBuilder<TRealCycles, Integer> cycleQueryBuilder = getInstance().cycleDao.queryBuilder();
            if (!includeFuture) {
                long now = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault());
                cycleQueryBuilder.where().le("s_dt_gorge", new Date(now));
            }
            cycleQueryBuilder.orderBy("s_dt_gorge", false);
            cycles = cycleQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cycles;
    }

    /**
     * Each status line starts with "- ", lines are separated by blank lines, and the safety line
     * always comes last.
     */
    public static String describeStatus() {
        DateTime now = DateTime.today(TimeZone.getDefault());
        TRealCycles lastCycle = findLatestPastCycle();
        TRealCycles nextCycle = findNextCycle();
        DateTime nextDate;
        try {
            // When nextCycle is null, the catch branch takes the latest row's start instead.
            nextDate = DateTime.forInstant(nextCycle.getI_dt_gorge().getTime(), TimeZone.getDefault());
        } catch (Exception e) {
            nextDate = DateTime.forInstant(findLatestCycle().getI_dt_gorge().getTime(), TimeZone.getDefault());
        }
        // With no past row, an unsaved row is built that starts one average cycle length before
        // nextDate and uses the stored average period length.
        if (lastCycle == null) {
            lastCycle = new TRealCycles();
            lastCycle.setI_dt_gorge(nextDate.minusDays(AppSettings.prefs.cycleLength().get()));
            lastCycle.setI_menstraul_day_period(AppSettings.prefs.periodLength().get());
        }
        DateTime startDate = DateTime.forInstant(lastCycle.getI_dt_gorge().getTime(), TimeZone.getDefault());
        // The value is positive when the last start lies before today.
        int daysSinceLastCycle = startDate.numDaysFrom(now);

        String statusDate = "", statusLastPeriod = "", statusExpectedLastPeriod = "", statusNextPeriod = "", statusSafety = "";
        String completeStatus = "";

        // Day 0 shows message 1. Days 1 up to the period length show message 2 with the days left
        // in the period. Any other value, negatives included, shows message 0 with the absolute
        // count. Example: a start 3 days ago with a 5-day period shows message 2 with 2.
        if (daysSinceLastCycle == 0) {
            statusExpectedLastPeriod = "- " + statusMessages.get(1) + ".";
        } else {
            if (daysSinceLastCycle > 0 && daysSinceLastCycle <= lastCycle.getI_menstraul_day_period()) {
                statusLastPeriod = "- " + String.format(Locale.ENGLISH, statusMessages.get(2),
                        startDate.format("YYYY-MM-DD"), lastCycle.getI_menstraul_day_period() - daysSinceLastCycle) + ". ";
            } else {
                statusDate = "- " + String.format(Locale.ENGLISH, statusMessages.get(0),
                        Math.abs(daysSinceLastCycle),
                        startDate.format("YYYY-MM-DD")) + ". ";
            }
        }

        // Only the absolute value is shown, so a next start in the past reads as a positive count.
        int daysUntilFuturePeriod = now.numDaysFrom(nextDate);
        statusNextPeriod = "- " + String.format(Locale.ENGLISH, statusMessages.get(3),
                Math.abs(daysUntilFuturePeriod), nextDate.format("YYYY-MM-DD")) + ". ";

        // Being 13 to 15 days before the next start selects message 5, 12 or 16 days selects
        // message 6, and any other count selects message 4.
        if (daysUntilFuturePeriod == 14 || daysUntilFuturePeriod == 13 || daysUntilFuturePeriod == 15) {
            statusSafety = "- " + statusMessages.get(5) + ".";
        } else if (daysUntilFuturePeriod == 12 || daysUntilFuturePeriod == 16) {
            statusSafety = "- " + statusMessages.get(6) + ".";
        } else {
            statusSafety = "- " + statusMessages.get(4) + ".";
        }

        // Parts are joined in a fixed order and empty ones are skipped; exactly one of the first
        // three parts is set.
        completeStatus = TextUtils.isEmpty(statusLastPeriod) ? "" : statusLastPeriod + "\n\n";
        completeStatus = TextUtils.isEmpty(statusExpectedLastPeriod) ? completeStatus : completeStatus + statusExpectedLastPeriod + "\n\n";
        completeStatus = TextUtils.isEmpty(statusDate) ? completeStatus : completeStatus + statusDate + "\n\n";
        completeStatus = TextUtils.isEmpty(statusNextPeriod) ? completeStatus : completeStatus + statusNextPeriod + "\n\n";
        completeStatus = completeStatus + statusSafety;

        return completeStatus;
    }

    /**
     * Empties the cycle table and the TDateInfoModel table, drops the cache and clears the
     * preferences; if a step throws, the steps after it are skipped.
     */
    public static void clearAll() {
        try {
            TableUtils.clearTable(getInstance().cycleDao.getConnectionSource(), TRealCycles.class);
            cachedCycles = null;
            TableUtils.clearTable(getInstance().cycleDao.getConnectionSource(), TDateInfoModel.class);
            AppSettings.prefs.clear();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or updates one row, then stores the integer mean of I_cycle_days_until_next over
     * past rows as the cycle length and reloads the cache. Example: 28, 30 and 31 sum to 89 and
     * store 29. The recompute runs even if the write threw.
     */
    public static void persistCycle(TRealCycles cycle, boolean create) {
        try {
            if (create) {
                getInstance().cycleDao.create(cycle);
            } else {
                getInstance().cycleDao.update(cycle);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        int totalDays = 0;
        List<TRealCycles> cycleList = listCycles(false);
        if (cycleList != null) {
            for (TRealCycles tRealCycles : cycleList) {
                totalDays += tRealCycles.getI_cycle_days_until_next();
            }
            // A zero sum leaves the stored length unchanged, which also keeps an empty list from
            // reaching the division.
            if (totalDays > 0) {
                AppSettings.prefs.cycleLength().put(totalDays / cycleList.size());
            }
        }
        cachedCycles = listCycles(true);
    }

    /**
     * Appends rows one stored cycle length apart, starting after the latest row, until the latest
     * start is after today; each new row gets the stored period and cycle lengths. Returns false
     * only for an empty table.
     */
    public static boolean ensureFutureCycles() {
        TRealCycles latestCycle = findLatestCycle();

        if (latestCycle == null) {
            return false;
        }

        DateTime now = DateTime.today(TimeZone.getDefault());
        DateTime lastCycleStartDate = DateTime.forInstant(latestCycle.getI_dt_gorge().getTime(), TimeZone.getDefault());
        int distance = now.numDaysFrom(lastCycleStartDate);
        int safeLoop = 0;
        // The latest start is reread after each insert. The counter ends the loop after 1001
        // inserts, for example when a stored cycle length of zero never moves the start forward.
        while (distance <= 0) {    // ensure 1 future cycle at least
            safeLoop++;
            DateTime nextCycleStartDate = lastCycleStartDate.plusDays(AppSettings.prefs.cycleLength().get());
            TRealCycles newCycle = new TRealCycles();
            newCycle.setI_menstraul_day_period(AppSettings.prefs.periodLength().get());
            newCycle.setI_dt_gorge(nextCycleStartDate);
            newCycle.setI_cycle_days_until_next(AppSettings.prefs.cycleLength().get());
            CycleRepository.persistCycle(newCycle, true);
            lastCycleStartDate = DateTime.forInstant(CycleRepository.findLatestCycle().getI_dt_gorge().getTime(), TimeZone.getDefault());
            distance = now.numDaysFrom(lastCycleStartDate);
            if (safeLoop > 1000) {
                break;
            }
        }
        EventBus.getDefault().post(new SettingsChangedEvent());
        return true;
    }
}
