/*
 * Gives the older calculator's Robolectric tests a shared setup and a set of helpers. Each test
 * runs under UTC with the choreographer paused. It starts from emptied ORMLite tables, an emptied
 * cycle cache and a reset calendar view. After the test, every activity launched through start is
 * paused, stopped and destroyed, the tables are cleared again and the zone is restored. Helpers
 * store cycles and wizard settings, advance the main looper after each tap so layout and short
 * animations finish, and walk the view tree to find text views and month cells.
 */
package cc.bridenex.rosycalc.activities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.calendar.CycleCalendar;
import app.calendar.CycleRepository;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.db.TDateInfoModel;
import cc.bridenex.rosycalc.db.TRealCycles;
import cc.bridenex.rosycalc.views.SquareTextView;

import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import hirondelle.date4j.DateTime;

/**
 * Shared steps of the older calculator's tests: empty tables, a user who has entered her data, the
 * old home started, and finding and driving its views.
 */
public abstract class OldHomeTestBase {

    /**
     * Keeps the zone from before the test so closeScreens can put it back.
     */
    private TimeZone savedZone;
    /**
     * Filled only by start, in launch order, so closeScreens tears down exactly the activities the
     * test launched.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    // The application's SpiceManager binds AppSpiceService (declared in the manifest) as the
    // system would.
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void restoreServices() {
        // System properties are process-wide, so clearing this keeps it from carrying into test
        // classes that run later in the same JVM.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void emptyStore() throws Exception {
        // a zone without daylight saving, so whole days are 24 hours
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The home's picture slideshow animates for ever; frames then run only as the clock is
        // moved on (settle), not on every idle.
        ShadowChoreographer.setPaused(true);
        // The helper and caches outlive a single test, so they are emptied here as well as in
        // closeScreens.
        clearTables();
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<? extends Activity> controller : controllers) {
            try {
                // A RuntimeException from any lifecycle step is ignored, so the remaining
                // controllers are still torn down.
                controller.pause().stop().destroy();
            } catch (RuntimeException finishedAlready) {
            }
        }
        // Runs only after every screen is destroyed, and leaves the shared database and caches
        // empty for whatever runs next.
        clearTables();
        TimeZone.setDefault(savedZone);
    }

    /**
     * The ORMLite helper lives as long as the process (OpenHelperManager keeps it), and the cycle
     * cache and the calendar view are static, so each test starts them empty.
     */
    protected static void clearTables() throws Exception {
        // clearTable deletes rows but keeps the tables, so the schema the helper created stays
        // usable.
        TableUtils.clearTable(BaseApplication.dbHelper.getConnectionSource(), TRealCycles.class);
        TableUtils.clearTable(BaseApplication.dbHelper.getConnectionSource(), TDateInfoModel.class);
        // The private static field is reached by reflection; set ignores the instance argument for
        // a static field. If the field is renamed, getDeclaredField throws and every test fails in
        // setup.
        Field cache = CycleRepository.class.getDeclaredField("cachedCycles");
        cache.setAccessible(true);
        cache.set(null, null);
        // The calendar view is static as well, so resetting it keeps one test's view out of the
        // next.
        CycleCalendar.resetCalendarView();
    }

    protected static DateTime today() {
        // Uses the default zone, which emptyStore sets to UTC, so it agrees with every other date
        // built from the default zone during the test.
        return DateTime.today(TimeZone.getDefault());
    }

    /**
     * The given day of the current month.
     */
    protected static DateTime dayOfThisMonth(int day) {
        DateTime today = today();
        // The caller must pass a day that exists in the current month, such as 5. The result has
        // no time part.
        return DateTime.forDateOnly(today.getYear(), today.getMonth(), day);
    }

    protected static String key(DateTime date) {
        // Produces the zero-padded year-month-day form. userWith writes the same form into
        // lastCycleDate, and the tests compare stored starts in it.
        return date.format("YYYY-MM-DD");
    }

    /**
     * A stored cycle: its start, its length (days to the next start) and its period offset P
     * (period days are start..start+P).
     */
    protected static TRealCycles storeCycle(DateTime start, int length, int period) {
        TRealCycles cycle = new TRealCycles();
        cycle.setI_dt_gorge(start);
        cycle.setI_cycle_days_until_next(length);
        cycle.setI_menstraul_day_period(period);
        // Goes through CycleRepository instead of the DAO, so the repository's own updates on
        // persist happen as in the app; cycleRows shows the prefs' cycle length being rewritten as
        // an average.
        CycleRepository.persistCycle(cycle, true);
        return cycle;
    }

    /**
     * A user who went through the wizard: one cycle from the given start, her lengths in the
     * settings.
     */
    protected static TRealCycles userWith(DateTime start, int length, int period) {
        // The settings are written before the row; persisting the cycle may then rewrite
        // cycleLength itself.
        MainApplication.prefs.cycleLength().put(length);
        MainApplication.prefs.periodLength().put(period);
        MainApplication.prefs.lastCycleDate().put(key(start));
        MainApplication.prefs.setupDone().put(true);
        return storeCycle(start, length, period);
    }

    protected OldHome2Activity_ launch() {
        // Launched through start, so the screen is tracked for teardown and settled before it is
        // returned.
        return start(Robolectric.buildActivity(OldHome2Activity_.class));
    }

    protected <A extends Activity> A start(ActivityController<A> controller) {
        // Recorded before setup, so closeScreens still tries to tear it down if setup throws.
        controllers.add(controller);
        // setup drives the activity through create, start and resume and makes it visible; settle
        // then lets the first layout and posted work run.
        controller.setup();
        settle();
        return controller.get();
    }

    protected static void idle() {
        // Runs only what is already due, without moving the clock, so delayed posts and animation
        // frames wait for settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the clock on so that layout passes and short animations (the side menu's slide) run.
     */
    protected static void settle() {
        // Advances the looper clock by 500 ms and runs everything due in that span. An animation
        // longer than that is still mid-way when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected static void tap(View view) {
        // performClick returns false when no click listener handled the click, so tapping a view
        // without one fails here.
        assertTrue("the view takes taps", view.performClick());
        settle();
    }

    /**
     * Checks a radio button as a tap does (it has no click listener of its own).
     */
    protected static void check(View radio) {
        // The result is not asserted: with no listener performClick returns false, even though the
        // button still toggles.
        radio.performClick();
        settle();
    }

    protected static String text(View root, int id) {
        // An id that is absent gives a NullPointerException, and an id on a view that is not a
        // TextView gives a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The fragment the home shows in its content frame.
     */
    protected static Fragment shown(FragmentActivity activity) {
        // The tag must match the one the home uses when it adds its content fragment; with no such
        // fragment the result is null.
        return activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT");
    }

    /**
     * Opens the side menu with the toolbar button and taps the entry with this label.
     */
    protected static void menu(OldHome2Activity_ home, String label) {
        // The button is pressed only while the menu is closed, so a menu that is already open is
        // left as it is.
        if (!home.slidingMenu.isMenuShowing()) {
            tap(home.settingsButton);
            // tap has already settled once; the extra 500 ms gives the slide more time before
            // isMenuShowing is checked.
            settle();
        }
        assertTrue(home.slidingMenu.isMenuShowing());
        // the fragment manager gives an inflated fragment's root (here the list) the id of its
        // <fragment> tag, so the list is found through the fragment
        ListView list = (ListView) home.getSupportFragmentManager().findFragmentByTag("menu").getView();
        // getItem returns an Object, and label.equals matches it only when it is an equal String.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                // A ListView holds views only for visible rows, so the child index is the position
                // minus the first visible one. For a row scrolled out of view getChildAt returns
                // null.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                // idle runs what the click posted, then settle moves the clock for anything it
                // delayed or animated.
                idle();
                settle();
                return;
            }
        }
        // Reached only when no row carries the label.
        fail("no menu entry " + label);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findAll(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * The text view under root showing exactly this text.
     */
    protected static TextView withText(View root, String text) {
        for (TextView view : findAll(root, TextView.class)) {
            // contentEquals compares by characters, so a styled or non-String text still matches.
            // When several views show the text, the first in tree order wins.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /**
     * The month grid cell (its SquareTextView) of a day of the shown month, by its day number.
     */
    protected static SquareTextView cell(View calendar, int day) {
        for (SquareTextView cell : findAll(calendar, SquareTextView.class)) {
            // One day number can appear twice in a month grid. Cells coloured caldroid_darker_gray
            // are skipped, and the first other cell with that number is returned.
            if (String.valueOf(day).contentEquals(cell.getText()) && cell.getCurrentTextColor() != calendar.getResources().getColor(R.color.caldroid_darker_gray)) {
                return cell;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }
}
