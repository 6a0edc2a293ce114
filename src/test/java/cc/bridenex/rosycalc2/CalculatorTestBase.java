/*
 * Gives the calculator tests a shared fixture. Before each test it starts a local community
 * server, sets UTC as the default zone, sets the day offset to zero, and clears saved cycles and
 * feelings. After each test it closes the dialogs and the activity and undoes all of this.
 * Subclasses seed a user with userWith, start the app with launch, then drive views with tap,
 * cell, feelRow and scrollPicker, letting the paused main looper run through idle or idleFor after
 * each step. The controller field links launch to closeScreens, which tears down whatever activity
 * the test started.
 */
package cc.bridenex.rosycalc2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc2.cycles.CycleManager;
import cc.bridenex.rosycalc2.shared.models.TSavedCycle;
import cc.bridenex.rosycalc2.shared.models.TSavedFeels;

import com.mellevia.Helpers.RealmHelper;
import com.shawnlin.numberpicker.NumberPicker;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ru.cleverpumpkin.calendar.CalendarDate;
import ru.cleverpumpkin.calendar.CalendarDateView;

import server.CommunityServer;

/**
 * Shared steps of the calculator tests: a clean store, a user who has entered her data, the
 * calculator started through its launcher entry, and finding and driving views.
 */
public abstract class CalculatorTestBase {

    private TimeZone savedZone;
    private CommunityServer server;
    /**
     * Set only by launch and cleared by closeScreens, so a test that never launches leaves nothing
     * to destroy.
     */
    protected ActivityController<MainActivity_> controller;

    // The application's SpiceManager binds AppSpiceService when it starts (the calculator's shell
    // refreshes the community data on start), so services are bound as the system would, and the
    // requests go to the community server stand-in on 127.0.0.1.
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void restoreServices() {
        // Cleared after the class, so test classes that run later get Robolectric's default
        // service binding again.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void cleanState() throws Exception {
        // Port 0 lets the server take any free port; the real port is read back for the host
        // property on the next line.
        server = CommunityServer.start(0);
        System.setProperty("community.host", "http://127.0.0.1:" + server.getPort());
        // a zone without daylight saving, so whole days are 24 hours
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Tests move today by setting this offset (30 or 38 in the rule tests), so it must go back
        // to zero or the next test would see a shifted today.
        CycleManager.testDayOffset = 0;
        CycleHelper.clearCycles();
        // Realm deletes must run inside a write transaction; this drops every saved feeling left
        // by an earlier test.
        RealmHelper.realm.beginTransaction();
        RealmHelper.realm.delete(TSavedFeels.class);
        RealmHelper.realm.commitTransaction();
    }

    /**
     * The test run keeps one event bus for all tests: what a test left open (sheets, the
     * activity) is closed, so it stops hearing the next test's events.
     */
    public void closeScreens() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are dismissed; the idle after the loop lets their dismiss
            // callbacks run before the activity goes.
            if (dialog.isShowing()) dialog.dismiss();
        }
        idle();
        if (controller != null) {
            // Runs the lifecycle down in the order the system would, so the activity leaves its
            // resumed and started states before it is destroyed.
            controller.pause().stop().destroy();
            controller = null;
            idle();
        }
    }

    @After
    public void restoreState() {
        // Screens close first, while the server and the host property are still in place; then the
        // zone and the server are put back.
        closeScreens();
        TimeZone.setDefault(savedZone);
        System.clearProperty("community.host");
        server.stop();
    }

    protected static CalendarDate today() {
        return CycleManager.today();
    }

    protected static String day(CalendarDate date) {
        // Locale.ENGLISH keeps the digits Latin whatever the default locale, so these strings
        // compare equal; the zone is the UTC set in cleanState.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date.getDate());
    }

    /**
     * A user who went through the wizard: last period start `daysAgo` days before today, the
     * given cycle length and period offset (P: period days are start..start+P).
     */
    protected static void userWith(int daysAgo, int cycleLength, int periodOffset) throws Exception {
        // The prefs are written first because resetCycles is handed getLastCycleDate, which reads
        // this date back. For userWith(40, 28, 6) the saved starts come out at today-40 and
        // today-12.
        MainApplication.prefs.lastCycleDate().put(day(today().minusDays(daysAgo)));
        MainApplication.prefs.cycleLength().put(cycleLength);
        MainApplication.prefs.periodLength().put(periodOffset);
        MainApplication.prefs.setupDone().put(true);
        CycleManager.resetCycles(CycleManager.getLastCycleDate());
        CycleHelper.invalidateSavedCycles(null);
    }

    protected static List<TSavedCycle> savedCycles() {
        // Sorted oldest first, so index 0 is the earliest saved cycle.
        return RealmHelper.realm.where(TSavedCycle.class).sort("dt_cycle_date").findAll();
    }

    /**
     * Starts the calculator the way the launcher does: the MAIN/LAUNCHER entry of the manifest
     * that names MainActivity_.
     */
    protected MainActivity_ launch() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo calculator = null;
        // Only the entry whose class is MainActivity_ is kept; if none matches, the assertion
        // below fails with its message.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(MainActivity_.class.getName())) {
                calculator = info;
            }
        }
        assertNotNull("the manifest declares the calculator as a launcher", calculator);
        Intent launcher = new Intent(main).setClassName(calculator.activityInfo.packageName, calculator.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup takes the activity through create, start, post-create, resume and visible; keeping
        // the controller lets closeScreens destroy it later.
        controller = Robolectric.buildActivity(MainActivity_.class, launcher).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        // The main looper is paused under Robolectric, so posted work runs only when a test idles
        // it; idleFor also moves the clock forward by the given time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static int destination(Activity activity) {
        return Navigation.findNavController(activity, R.id.navHostFragment).getCurrentDestination().getId();
    }

    protected static Fragment shownFragment(MainActivity_ activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        // The primary navigation fragment of the host's child manager is the destination fragment
        // currently shown.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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
     * The shown cell of a calendar grid holding the given date.
     */
    protected static CalendarDateView cell(View root, CalendarDate date) throws Exception {
        // getDate is looked up as a declared method and opened by reflection, so a non-public
        // getter can still be called.
        Method getDate = CalendarDateView.class.getDeclaredMethod("getDate");
        getDate.setAccessible(true);
        for (CalendarDateView cell : findAll(root, CalendarDateView.class)) {
            // isShown skips cells holding the same date on pages out of view, so the first visible
            // match is returned.
            if (date.equals(getDate.invoke(cell)) && cell.isShown()) {
                return cell;
            }
        }
        throw new AssertionError("no calendar cell for " + day(date));
    }

    /**
     * A row of the feelings lists by its title, scrolled to as a finger would (the moods come in a
     * hash map's order, so a row may start off screen).
     */
    protected static View feelRow(View root, int listId, String title) {
        RecyclerView list = root.findViewById(listId);
        // Runs itemCount + 1 passes. The first checks the rows already laid out before any scroll.
        // Each later pass scrolls to the next position and waits 100 ms for the layout.
        for (int position = 0; position <= list.getAdapter().getItemCount(); position++) {
            for (TextView label : findAll(list, TextView.class)) {
                if (title.contentEquals(label.getText())) {
                    // The title label's parent is returned as the row.
                    return (View) label.getParent();
                }
            }
            list.scrollToPosition(position);
            idleFor(100);
        }
        throw new AssertionError("no feeling " + title);
    }

    /**
     * Drags the wheel picker the way a finger does, a few pixels at a time, until it shows the
     * value.
     */
    protected static void scrollPicker(NumberPicker picker, int value) {
        // At most 2000 steps of 4 pixels each, with the sign set by whether the value is below or
        // above the target. After the last step the method returns without failing, even if the
        // value was never reached.
        for (int step = 0; step < 2000 && picker.getValue() != value; step++) {
            picker.scrollBy(0, picker.getValue() < value ? -4 : 4);
        }
        idle();
    }

    /**
     * Counts the interstitials the calculator asks for.
     */
    protected static class CountingAds extends InterstitialAdManager {
        public int shown;

        public CountingAds(Activity activity) {
            super(activity);
        }

        @Override
        public void showAd() {
            // Only counts the request; no ad is loaded or shown.
            shown++;
        }
    }

    protected static CountingAds countAds(MainActivity_ activity) {
        CountingAds ads = new CountingAds(activity);
        // Replaces the manager the activity holds, so it must be called after launch and before
        // the action that asks for an ad.
        activity.adManager = ads;
        return ads;
    }
}
