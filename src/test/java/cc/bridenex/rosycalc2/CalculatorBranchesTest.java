/*
 * Runs the less common paths of the cycle calculator: the home view model, the day details sheet,
 * the edit view and its date sheet, CycleManager's fallback, and event subscriptions after a
 * background round trip. Each test seeds a user with userWith, where the first argument is how
 * many days ago the cycle started. Most tests then launch MainActivity_ and reach a screen by
 * tapping views in the order a user would. The results are read back from toasts, fragments, prefs
 * and saved cycles. Two kinds of private state, the date sheet's bounds and the history adapter,
 * are only reachable through the reflection helper.
 */
package cc.bridenex.rosycalc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc2.cycles.CycleManager;
import cc.bridenex.rosycalc2.modules.calendar.EditCycleView;
import cc.bridenex.rosycalc2.modules.circleInfo.CycleInfoViewModel;
import cc.bridenex.rosycalc2.modules.circleInfo.PopupMonthlyCalenderDetails;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.cleverpumpkin.calendar.CalendarDate;

/**
 * The branches the calculator's jobs rest on: the home status per phase, which actions the day
 * sheet offers, the edit range and its refusals, the fallback of a missing last period date, and
 * the screens hearing cycle changes after the app comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorBranchesTest extends CalculatorTestBase {

    /**
     * Reads a private field by name, looking in the target's runtime class first and then in each
     * superclass, so a field declared on a parent class is still found.
     */
    private static Object field(Object target, String name) throws Exception {
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // Not declared here, so move up one level; Object's superclass is null, which ends
                // the loop.
                type = type.getSuperclass();
            }
        }
        // Reached only when no class up to Object declares the name, so a misspelt field fails
        // loudly instead of yielding null.
        throw new NoSuchFieldException(name);
    }

    /**
     * Seeds a 28-day cycle with offset 6 that started daysAgo days ago, then checks the colour
     * string and message a fresh view model publishes.
     */
    private static void assertStatus(int daysAgo, String color, String message) throws Exception {
        userWith(daysAgo, 28, 6);
        CycleInfoViewModel model = new CycleInfoViewModel();
        // A new model per call keeps each check independent of the one before it.
        model.updateDisplay();
        assertEquals(color, model.getStatusColor().getValue());
        assertEquals(message, model.getStatusMessage().getValue());
    }

    @Test
    public void homeStatusFollowsTodaysPhase() throws Exception {
        // Day 0 is the cycle start, with its own message but the same red as the rest of the
        // period.
        assertStatus(0, "#F7453C", "تاريخ اليوم هو الاول في الدورة الشهرية");
        // Day 3 lies in the period, days 0 to 6 for offset 6.
        assertStatus(3, "#F7453C", "انت الان في مرحلة الطمث ,احتمال حدوث حمل مستبعدة ");
        // Day 13 lies in the ovulation window 12..16, that is 28-16 to 28-12.
        assertStatus(13, "#8E7EE8", " انت الأن في مرحلة التبويض ,حدوث الحمل عالية في هذه الايام");
        // Day 20 is past the window and gets the same safe message and dark blue the home screen
        // shows on day 10.
        assertStatus(20, "#15365E", " أنت الأن في فترة الأمان,احتمال حدوث حمل ضعيفة");
    }

    /**
     * Reaches the edit view the way a user does: today's details, then the period button, which
     * opens the edit view for a cycle already under way.
     */
    private EditCycleView openEdit(MainActivity_ activity) {
        tap(shownFragment(activity).getView().findViewById(R.id.todayDetails));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.periodStarted));
        // The edit view is found in the activity's own view tree, not in a dialog window.
        return findAll(activity.getWindow().getDecorView(), EditCycleView.class).get(0);
    }

    @Test
    public void theFirstCycleStartIsNotMovedFromItsSheet() throws Exception {
        // Three days into the only cycle, so the cycle being edited is the first one the user
        // entered.
        userWith(3, 28, 6);
        MainActivity_ activity = launch();
        tap(openEdit(activity).findViewById(R.id.periodLastDate));
        assertEquals("لايمكن تعديل تاريخ الدورة الاولى في التطبيق , للتعديل قومي بالضغط على اعادة ضبط في شاشة الاعدادات",
                ShadowToast.getTextOfLatestToast());
        // No date sheet is added, so the toast stands in for the sheet instead of coming before
        // it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SelectDateDialog"));
    }

    @Test
    public void noRoomToMoveAStartIsSaid() throws Exception {
        // a period of twelve days leaves no day between it and the ovulation windows
        userWith(30, 28, 11);
        // Trace with cycles at T-30 and T-2: the previous period ends at T-19, so a start must
        // come after T-3. The current twelve-day period must end before T+26-16 = T+10, so it must
        // start by T-2. That leaves only T-2, the start it already has.
        MainActivity_ activity = launch();
        tap(openEdit(activity).findViewById(R.id.periodLastDate));
        assertEquals("لايوجد مساحة لتعديل الدورة , قومي بتعديل الدورة السابقة او تقليل مدة الطمث",
                ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SelectDateDialog"));
    }

    @Test
    public void theEditRangeIsCountedFromTheCycleStartNotTheDayOpened() throws Exception {
        // cycles at T-30 and T-2, opened on day 2
        CycleManager.testDayOffset = 20 - today().getDayOfMonth();
        userWith(30, 28, 6);
        MainActivity_ activity = launch();
        EditCycleView edit = openEdit(activity);
        assertEquals("6", String.valueOf(((com.shawnlin.numberpicker.NumberPicker) edit.findViewById(R.id.periodDays)).getValue()));
        tap(edit.findViewById(R.id.periodLastDate));
        // From the edit view the date sheet belongs to the activity's fragment manager, not to a
        // child manager as in the wizard.
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("SelectDateDialog");
        // The private list holds the bounds that can be picked: index 0 is the earliest day and
        // index 1 the latest.
        List<?> dates = (List<?>) field(picker, "dates");
        // the previous period (to T-24) must end before start-16, this one (to T+4) before next-16
        assertEquals(day(today().minusDays(7)), day((CalendarDate) dates.get(0)));
        // The rule alone would allow a start up to T+3 (ending T+9, before T+10), yet the later
        // bound asserted is today.
        assertEquals(day(today()), day((CalendarDate) dates.get(1)));
        // The sheet opens on the cycle's own start, T-2, not on today's date, from which it was
        // reached.
        assertEquals(day(today().minusDays(2)), day((CalendarDate) field(picker, "selectedDate")));
    }

    @Test
    public void startingAPeriodAsksFirstAndCancelKeepsTheCycle() throws Exception {
        // Day 25 of a single 28-day cycle, so the button asks whether a period began instead of
        // opening the edit view.
        userWith(25, 28, 6);
        MainActivity_ activity = launch();
        tap(shownFragment(activity).getView().findViewById(R.id.todayDetails));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.periodStarted));
        // The latest dialog is now the confirmation, not the details sheet.
        Dialog ask = ShadowDialog.getLatestDialog();
        tap(ask.findViewById(R.id.cancel));
        // Cancelling writes nothing, leaving only the cycle userWith seeded.
        assertEquals(1, savedCycles().size());
    }

    @Test
    public void theWizardsDateSheetStillPicksAfterTheScreenIsRecreated() throws Exception {
        // No user is seeded, so the launch lands in the wizard.
        MainActivity_ activity = launch();
        tap(shownFragment(activity).getView().findViewById(R.id.periodLastDate));
        // Recreation destroys the activity and its fragments; the lookup below finds the sheet
        // only if it is restored under the new wizard's child fragment manager.
        controller.recreate();
        idle();
        // The wizard is fetched again from the new activity, since the earlier reference is the
        // destroyed fragment.
        Fragment wizard = shownFragment(controller.get());
        DialogFragment sheet = (DialogFragment) wizard.getChildFragmentManager().findFragmentByTag("SelectDateDialog");
        // The first day of the current month, for example today minus 16 days on the 17th.
        CalendarDate picked = today().minusDays(today().getDayOfMonth() - 1);
        tap(cell(sheet.getDialog().getWindow().getDecorView(), picked));
        tap(sheet.getDialog().findViewById(R.id.save));
        // The recreated wizard's day field shows the picked day, so the restored sheet still
        // reports to the live wizard.
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(picked.getDate()),
                ((TextView) wizard.getView().findViewById(R.id.day)).getText().toString());
    }

    /**
     * Builds the day details layout without a dialog and fills it for any date, so its labels and
     * buttons can be checked for days that could not be tapped.
     */
    private PopupMonthlyCalenderDetails sheetFor(MainActivity_ activity, CalendarDate date) {
        PopupMonthlyCalenderDetails popup = (PopupMonthlyCalenderDetails) activity.getLayoutInflater().inflate(R.layout.popup_montly_details, null);
        // The date is set before refreshViews so the refresh has a day to fill the views from.
        popup.setSelectedDate(date);
        popup.refreshViews();
        return popup;
    }

    @Test
    public void extendIsOfferedOnlyOnTheDayOfAPredictedStart() throws Exception {
        // One 28-day cycle that started 28 days ago, so today is the predicted next start.
        userWith(28, 28, 6);
        MainActivity_ activity = launch();
        assertEquals(View.VISIBLE, sheetFor(activity, today()).findViewById(R.id.extend).getVisibility());
        // the start of a cycle that came
        assertEquals(View.GONE, sheetFor(activity, today().minusDays(28)).findViewById(R.id.extend).getVisibility());

        // The same activity is reused; because sheetFor builds a new sheet each time, it sees the
        // reseeded day-0 cycle.
        userWith(0, 28, 6);
        // the first day the user entered
        assertEquals(View.GONE, sheetFor(activity, today()).findViewById(R.id.extend).getVisibility());
    }

    @Test
    public void ovulationDayOfAnEarlierCycleCountsWithThatCyclesLength() throws Exception {
        // cycles at T-40 and T-12; moving the second start two days later makes the first 30 days long
        userWith(40, 28, 6);
        // Before the move the first cycle runs T-40 to T-12, that is 28 days.
        CycleManager.updateCycle(today().minusDays(12), today().minusDays(10), 6);
        MainActivity_ activity = launch();
        // T-40 plus 15 is day 15 of the first cycle.
        PopupMonthlyCalenderDetails sheet = sheetFor(activity, today().minusDays(40).plusDays(15));
        // Still ovulation. With the old 28-day window of 12..16, day 15 would be the fourth day,
        // so the count checked below shows which length was used.
        assertEquals("التبويض", ((TextView) sheet.findViewById(R.id.type)).getText().toString());
        // window 14..18 of a 30-day cycle: day 15 is its second day
        assertEquals("2", ((TextView) sheet.findViewById(R.id.tv_days)).getText().toString());
    }

    @Test
    public void aMissingLastPeriodDateFallsBackToTodayAndForgetsTheCycles() throws Exception {
        userWith(10, 28, 6);
        // Blanking the stored date makes the next read take the fallback.
        MainApplication.prefs.lastCycleDate().put("");
        // This read must come first: the checks after it see the reset it causes, with setup
        // undone, the cycles deleted and a toast shown.
        assertEquals(day(today()), day(CycleManager.getLastCycleDate()));
        assertEquals(false, MainApplication.prefs.setupDone().get());
        assertEquals(0, savedCycles().size());
        assertEquals("لم يتم ايجاد تاريخ اخر دورة , قومي ياعادة تشغيل التطبيق", ShadowToast.getTextOfLatestToast());
        // with no cycle left, today's phase is counted from today
        assertEquals(CycleHelper.DayType.PERIOD_START, CycleManager.getCyclePhase(today()));
    }

    @Test
    public void calendarAndHistoryHearCycleChangesAfterTheAppComesBack() throws Exception {
        userWith(10, 28, 6);
        MainActivity_ activity = launch();
        // The calendar tab is opened before the round trip, so its fragment is the subscriber that
        // must be registered again.
        tap(activity.findViewById(R.id.btn_calendar));
        Fragment calendar = shownFragment(activity);
        // Pause and stop, then restart through resume, is the full lifecycle of leaving the app
        // and coming back.
        controller.pause().stop();
        controller.restart().start().resume();
        // Idling lets work posted during the lifecycle calls run before registration is checked.
        idle();
        assertTrue(EventBus.getDefault().isRegistered(calendar));

        tap(activity.findViewById(R.id.btn_history));
        Fragment history = shownFragment(activity);
        controller.pause().stop();
        controller.restart().start().resume();
        idle();
        // For history the subscriber is the list adapter, read through the superclass-walking
        // field helper.
        assertTrue(EventBus.getDefault().isRegistered(field(history, "adapter")));
    }
}
