/*
 * Runs each user-facing job of the cycle calculator end to end at xxhdpi with native graphics, so
 * calendar cells are really drawn and their pixels can be sampled. Each test seeds a user with
 * userWith, launches MainActivity_, taps through the bottom bar, sheets and wizards, then checks
 * the views, MainApplication.prefs and the cycles stored through RealmHelper. Expected dates are
 * built with the same formats the screens use, Gregorian with Arabic month names or Hijri, so
 * whole strings can be compared. In the day arithmetic, T is today and a cycle's start is day 0.
 */
package cc.bridenex.rosycalc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.calendar.CycleInfo;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.app.TimeAlarm;
import cc.bridenex.rosycalc.utils.GeneralUtils;
import cc.bridenex.rosycalc2.calendarui.TipsDialog;
import cc.bridenex.rosycalc2.cycles.CycleManager;
import cc.bridenex.rosycalc2.modules.calendar.EditCycleView;
import cc.bridenex.rosycalc2.shared.models.TSavedCycle;
import cc.bridenex.rosycalc2.shared.models.TSavedFeels;

import com.blankj.utilcode.util.EncodeUtils;
import com.mellevia.Helpers.RealmHelper;
import com.shawnlin.numberpicker.NumberPicker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.cleverpumpkin.calendar.CalendarDate;
import ru.cleverpumpkin.calendar.CalendarDateView;

/**
 * One test per task of the calculator, each started from the launcher entry of MainActivity_ and
 * driven through the screens' views. Cycle length 28 and period offset 6 (seven period days) unless
 * a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorJobsTest extends CalculatorTestBase {

    private static String arabic(CalendarDate date) {
        // Expected Gregorian text for a date: day, Arabic month name and year, with the digits
        // passed through GeneralUtils.toAsciiDigits so the string matches what the screens are
        // checked to show.
        return GeneralUtils.toAsciiDigits(new SimpleDateFormat("dd MMMM yyyy", new Locale("ar")).format(date.getDate()));
    }

    private static String hijri(CalendarDate date) {
        // CalendarDate counts months from 0 and LocalDate from 1, hence the +1.
        HijrahDate h = HijrahDate.from(LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDayOfMonth()));
        // Hijri months count from 1 and the names array from 0, so month 9 takes names()[8]; the
        // result is day, month name, year.
        return h.get(ChronoField.DAY_OF_MONTH) + " " + ru.cleverpumpkin.calendar.utils.HijriMonths.names()[h.get(ChronoField.MONTH_OF_YEAR) - 1]
                + " " + h.get(ChronoField.YEAR);
    }

    private static View home(MainActivity_ activity) {
        return shownFragment(activity).getView();
    }

    /**
     * Opens today's details from the home screen and returns the latest dialog, first checking
     * that it is showing.
     */
    private static Dialog openTodaysDetails(MainActivity_ activity) {
        tap(home(activity).findViewById(R.id.todayDetails));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void bottomBarSwitchesScreensAndCountedTapsShowAds() throws Exception {
        userWith(10, 28, 6);
        MainActivity_ activity = launch();
        // ads.shown is the counter compared before and after the taps below.
        CountingAds ads = countAds(activity);
        View home = activity.findViewById(R.id.btn_home), calendar = activity.findViewById(R.id.btn_calendar),
                history = activity.findViewById(R.id.btn_history), setting = activity.findViewById(R.id.btn_setting);

        tap(setting);
        // Each tab both navigates and leaves only its own button selected.
        assertEquals(R.id.settingFragment, destination(activity));
        assertTrue(setting.isSelected());
        assertFalse(home.isSelected());
        tap(calendar);
        assertEquals(R.id.CalendarFragment, destination(activity));
        assertTrue(calendar.isSelected());
        tap(history);
        assertEquals(R.id.historyFragment, destination(activity));
        assertTrue(history.isSelected());
        tap(home);
        assertEquals(R.id.circleInfoFragment, destination(activity));
        assertTrue(home.isSelected());

        // the tab of the screen shown: no count, no ad
        int homeTaps = MainApplication.prefs.homeTapCount().get();
        int adsBefore = ads.shown;
        tap(home);
        assertEquals(homeTaps, (int) MainApplication.prefs.homeTapCount().get());
        assertEquals(adsBefore, ads.shown);

        // ten plain switches bring no ad; the 20th counted tap of a tab brings one
        MainApplication.prefs.calendarTapCount().put(15);
        // Trace: starting from 15, the loop's five calendar taps take the count to 20 with no ad,
        // and the sixth tap, making it 21, shows one. The interleaved home taps bring no ad here.
        adsBefore = ads.shown;
        for (int i = 0; i < 5; i++) {
            tap(calendar);
            tap(home);
        }
        assertEquals(adsBefore, ads.shown);
        tap(calendar);
        assertEquals(adsBefore + 1, ads.shown);
        assertEquals(21, (int) MainApplication.prefs.calendarTapCount().get());
    }

    @Test
    public void firstStartOpensTheWizardLaterStartsGoHome() throws Exception {
        MainActivity_ first = launch();
        // With no setup saved, the start destination is the wizard and the bottom bar is hidden.
        assertEquals(R.id.infoWizardFragment, destination(first));
        assertEquals(View.GONE, first.findViewById(R.id.bottomBar).getVisibility());
        closeScreens();

        userWith(10, 28, 6);
        MainActivity_ later = launch();
        idleFor(1500);
        assertEquals(R.id.circleInfoFragment, destination(later));
        assertEquals(View.VISIBLE, later.findViewById(R.id.bottomBar).getVisibility());
    }

    @Test
    public void wizardSavesTheDatePickedOnTheSheetAndBothLengthsThenGoesHome() throws Exception {
        MainActivity_ activity = launch();
        Fragment wizard = shownFragment(activity);
        View root = wizard.getView();
        // the first day of this month, picked on the calendar sheet
        CalendarDate picked = today().minusDays(today().getDayOfMonth() - 1);

        tap(root.findViewById(R.id.periodLastDate));
        // The wizard shows its date sheet through its child fragment manager, so the sheet is
        // looked up there.
        DialogFragment sheet = (DialogFragment) wizard.getChildFragmentManager().findFragmentByTag("SelectDateDialog");
        // The tapped cell only selects the day; the pick takes effect on save.
        tap(cell(sheet.getDialog().getWindow().getDecorView(), picked));
        tap(sheet.getDialog().findViewById(R.id.save));
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(picked.getDate()), text(root, R.id.day));

        // Each next moves one step: date, then period days, then cycle length; the third next
        // finishes the wizard and goes home.
        tap(root.findViewById(R.id.next));
        scrollPicker((NumberPicker) root.findViewById(R.id.periodDays), 5);
        tap(root.findViewById(R.id.next));
        scrollPicker((NumberPicker) root.findViewById(R.id.periodMonth), 30);
        tap(root.findViewById(R.id.next));

        // The pref stores the date in the same form that day() produces.
        assertEquals(day(picked), MainApplication.prefs.lastCycleDate().get());
        assertEquals(30, (int) MainApplication.prefs.cycleLength().get());
        // five days picked: the period runs from day 0 to day 4
        assertEquals(4, (int) MainApplication.prefs.periodLength().get());
        assertTrue(MainApplication.prefs.setupDone().get());
        // The one saved cycle copies the wizard's start and both lengths.
        TSavedCycle first = savedCycles().get(0);
        assertEquals(day(picked), day(first.getCalendarDate()));
        assertEquals(30, first.getI_Length());
        assertEquals(4, first.getI_period());
        assertEquals(R.id.circleInfoFragment, destination(activity));
    }

    @Test
    public void homeShowsDaysLeftNextPeriodTodayPhaseAndTheArcs() throws Exception {
        userWith(10, 28, 6);
        View home = home(launch());

        // A start at T-10 in a 28-day cycle leaves 18 days, with the next start at T+18.
        assertEquals("18", text(home, R.id.remian));
        assertEquals(arabic(today().plusDays(18)), text(home, R.id.nextCycleDate));
        assertEquals(arabic(today()), text(home, R.id.currentDate));
        TextView phase = home.findViewById(R.id.todayDesc);
        assertEquals(" أنت الأن في فترة الأمان,احتمال حدوث حمل ضعيفة", phase.getText().toString());
        // The phase text uses the same dark blue the view model publishes for the safe phase.
        assertEquals(Color.parseColor("#15365E"), phase.getCurrentTextColor());
        // period 10-87, safe 102-166, ovulation 181-245, remaining 260-360
        Object arcs = home.findViewById(R.id.ovl).getBackground();
        assertEquals("[10, 102, 181, 260]", java.util.Arrays.toString((int[]) field(arcs, "starts")));
        // Each sweep is end minus start. With 10 degrees before the first arc and 15 between the
        // others, 10+77+15+64+15+64+15+100 makes the full 360.
        assertEquals("[77, 64, 64, 100]", java.util.Arrays.toString((int[]) field(arcs, "sweeps")));
        // The indicator is rotated to 260 degrees, where the last arc begins.
        assertEquals(260f, home.findViewById(R.id.indicator).getRotation(), 0f);
    }

    /**
     * Reads only fields declared on the target's runtime class, not inherited ones.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void detailsSheetShowsTheCycleDatesAndTheOvulationDay() throws Exception {
        userWith(14, 28, 6);
        Dialog sheet = openTodaysDetails(launch());
        // With the start at T-14, the window N-16..N-12 of a 28-day cycle is days 12 to 16.
        CalendarDate start = today().minusDays(14);

        assertEquals(arabic(today()), text(sheet, R.id.selectedDate));
        assertEquals(arabic(start), text(sheet, R.id.periodStart));
        // The period end is start+6, the offset, which is the seventh period day.
        assertEquals(arabic(start.plusDays(6)), text(sheet, R.id.periodEnd));
        // The ovulation window 12..16 as dates: start+12 to start+16.
        assertEquals(arabic(start.plusDays(12)), text(sheet, R.id.eggStart));
        assertEquals(arabic(start.plusDays(16)), text(sheet, R.id.eggEnd));
        assertEquals("التبويض", text(sheet, R.id.type));
        // day 14 of 28 is the third day of the window N-16..N-12
        assertEquals("3", text(sheet, R.id.tv_days));
    }

    @Test
    public void feelingTappedOnTheSheetIsSavedForTheDayAndTappedAgainRemoved() throws Exception {
        userWith(3, 28, 6);
        Dialog sheet = openTodaysDetails(launch());
        View root = sheet.getWindow().getDecorView();

        // The mood row is tapped and then one of its choices. The later tap on the choice alone
        // removes the feel, so the choice is what toggles it.
        tap(feelRow(root, R.id.mood, "نزيف"));
        tap(feelRow(root, R.id.moodChoice, "متوسط"));
        // Feels are stored per day and looked up by that day's Date in dt_day.
        TSavedFeels saved = RealmHelper.realm.where(TSavedFeels.class).equalTo("dt_day", today().getDate()).findFirst();
        assertEquals(1, saved.getFeels().size());
        assertEquals(22, saved.getFeels().get(0).getPk_i_id());
        // The mood row's check mark follows the saved choice: shown now, and gone after the
        // removal below.
        assertEquals(View.VISIBLE, feelRow(root, R.id.mood, "نزيف").findViewById(R.id.isCheck).getVisibility());

        tap(feelRow(root, R.id.moodChoice, "متوسط"));
        saved = RealmHelper.realm.where(TSavedFeels.class).equalTo("dt_day", today().getDate()).findFirst();
        assertEquals(0, saved.getFeels().size());
        assertEquals(View.GONE, feelRow(root, R.id.mood, "نزيف").findViewById(R.id.isCheck).getVisibility());
    }

    @Test
    public void editCycleMovesItsStartAndSavesThePeriodShownOnTheWheel() throws Exception {
        // cycles at T-30 and T-2: today is day 2 of the second
        CycleManager.testDayOffset = 20 - today().getDayOfMonth();
        userWith(30, 28, 6);
        MainActivity_ activity = launch();
        Dialog sheet = openTodaysDetails(activity);
        // Today falls inside a cycle already under way, so the button edits instead of starting a
        // new one.
        assertEquals("تعديل الدورة؟", text(sheet, R.id.periodStarted));
        tap(sheet.findViewById(R.id.periodStarted));
        EditCycleView edit = findAll(activity.getWindow().getDecorView(), EditCycleView.class).get(0);

        tap(edit.findViewById(R.id.periodLastDate));
        // Reached from the details sheet, the date sheet lives in the activity's fragment manager.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectDateDialog");
        tap(cell(picker.getDialog().getWindow().getDecorView(), today().minusDays(4)));
        tap(picker.getDialog().findViewById(R.id.save));
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(today().minusDays(4).getDate()), text(edit, R.id.day));
        // The wheel is moved to 4, and 4 is the period the cycle saves below.
        scrollPicker((NumberPicker) edit.findViewById(R.id.periodDays), 4);
        tap(edit.findViewById(R.id.save));
        // The checks run after 1000 ms of looper time, so the save and the removal of the edit
        // view have run.
        idleFor(1000);

        List<TSavedCycle> cycles = savedCycles();
        assertEquals(2, cycles.size());
        // the earlier start is taken from the previous cycle's length
        assertEquals(day(today().minusDays(30)), day(cycles.get(0).getCalendarDate()));
        // Moving the second start from T-2 to T-4 shortens the first cycle: T-30 to T-4 is 26
        // days.
        assertEquals(26, cycles.get(0).getI_Length());
        assertEquals(day(today().minusDays(4)), day(cycles.get(1).getCalendarDate()));
        assertEquals(4, cycles.get(1).getI_period());
        // The moved cycle keeps its 28-day length.
        assertEquals(28, cycles.get(1).getI_Length());
        assertFalse(edit.isAttachedToWindow());
    }

    @Test
    public void periodStartedOnTheSelectedDayStartsANewCycleThere() throws Exception {
        userWith(25, 28, 6);
        MainActivity_ activity = launch();
        Dialog sheet = openTodaysDetails(activity);
        // A single cycle from T-25 with no predicted start today, so the button asks whether a
        // period began.
        assertEquals("بدأت الدورة؟", text(sheet, R.id.periodStarted));
        tap(sheet.findViewById(R.id.periodStarted));
        // Only ok on the confirmation writes the new cycle.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));

        List<TSavedCycle> cycles = savedCycles();
        assertEquals(2, cycles.size());
        // T-25 to T closes the first cycle at 25 days.
        assertEquals(25, cycles.get(0).getI_Length());
        assertEquals(day(today()), day(cycles.get(1).getCalendarDate()));
        assertFalse(sheet.isShowing());
        // A full 28 days remain, counted from the new start today.
        assertEquals("28", text(home(activity), R.id.remian));
    }

    @Test
    public void extendMovesThePredictedPeriodToTomorrow() throws Exception {
        // cycles at T-28 and T: the period predicted for today has not come
        userWith(28, 28, 6);
        MainActivity_ activity = launch();
        Dialog sheet = openTodaysDetails(activity);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.extend).getVisibility());
        // Extending also asks for confirmation before anything changes.
        tap(sheet.findViewById(R.id.extend));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));

        List<TSavedCycle> cycles = savedCycles();
        assertEquals(1, cycles.size());
        // The one cycle grows from 28 to 29 days, so the predicted start moves from T to T+1 and
        // one day remains.
        assertEquals(29, cycles.get(0).getI_Length());
        assertEquals(CycleHelper.DayType.PERIOD_START, CycleManager.getCyclePhase(today().plusDays(1)));
        assertEquals("1", text(home(activity), R.id.remian));
    }

    @Test
    public void calendarMarksPeriodAndOvulationAndOpensPastDays() throws Exception {
        // An offset of 20 minus the day of month makes the two always sum to 20, whatever day the
        // run happens on.
        CycleManager.testDayOffset = 20 - today().getDayOfMonth();
        userWith(10, 28, 6);
        MainActivity_ activity = launch();
        tap(activity.findViewById(R.id.btn_calendar));
        // The month view inside the calendar fragment, in which cell finds a day's view.
        View calendar = shownFragment(activity).getView().findViewById(R.id.calendar_view);

        // period day 2 (T-8) has the red band, ovulation day 13 (T+3) the lilac one, day 8 (T-2) none
        assertTrue(pixel(cell(calendar, today().minusDays(8))) != Color.WHITE);
        // The bands are told apart by comparing channels, red over blue for the period and blue
        // over red for ovulation, not by exact colours.
        int period = pixel(cell(calendar, today().minusDays(8)));
        assertTrue(Color.red(period) > Color.blue(period));
        int ovulation = pixel(cell(calendar, today().plusDays(3)));
        assertTrue(Color.blue(ovulation) > Color.red(ovulation));
        // A safe day draws nothing at the sampled point, so the white behind it shows.
        assertEquals(Color.WHITE, pixel(cell(calendar, today().minusDays(2))));

        // The dialog shown before the future-day tap, kept to prove that tap opens none.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(cell(calendar, today().plusDays(2)));
        assertEquals("التاريخ لم يأتي بعد ", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        tap(cell(calendar, today().minusDays(8)));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(arabic(today().minusDays(8)), text(sheet, R.id.selectedDate));
        assertEquals("الطمث", text(sheet, R.id.type));
        // T-8 is index 2 from the start at T-10, and the sheet shows it as the third day.
        assertEquals("3", text(sheet, R.id.tv_days));
    }

    /**
     * The colour a cell shows at the left of its middle, drawn on white.
     */
    private static int pixel(CalendarDateView cell) {
        // A bitmap the size of the cell filled with white, so any transparent part reads as white.
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        cell.draw(new Canvas(bitmap));
        // Sampled an eighth of the way across and halfway down, for example at (20, 60) in a 160
        // by 120 cell.
        return bitmap.getPixel(cell.getWidth() / 8, cell.getHeight() / 2);
    }

    @Test
    public void historyListsEachCycleWithItsDaysAndFeelings() throws Exception {
        // cycles at T-30 and T-2
        userWith(30, 28, 6);
        MainActivity_ activity = launch();
        tap(activity.findViewById(R.id.btn_history));
        RecyclerView list = shownFragment(activity).getView().findViewById(R.id.recycle);

        // per cycle a header, seven period days and five ovulation days, newest first
        assertEquals(2 * (1 + 7 + 5), list.getAdapter().getItemCount());
        // Row 0 is the header of the newest cycle, which started at T-2.
        assertEquals(" الدورة الحالية " + arabic(today().minusDays(2)), text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvHeader));

        // the current cycle's first day, opened from its row, gets a feeling
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // The parent of the descr text is tapped to open that day's details sheet.
        tap((View) row.findViewById(R.id.descr).getParent());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(arabic(today().minusDays(2)), text(sheet, R.id.selectedDate));
        tap(feelRow(sheet, R.id.mood, "نزيف"));
        tap(feelRow(sheet, R.id.moodChoice, "ثقيل"));
        // Dismissing the sheet and idling lets the list refresh before row 1 is read again.
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // The row lists the feeling as the mood and the choice joined by an arrow.
        assertEquals("نزيف->ثقيل", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.descr));
    }

    @Test
    public void hijriChosenInSettingsShowsEverywhere() throws Exception {
        CycleManager.testDayOffset = 20 - today().getDayOfMonth();
        userWith(10, 28, 6);
        MainActivity_ activity = launch();
        tap(activity.findViewById(R.id.btn_setting));
        View settings = shownFragment(activity).getView();
        tap(settings.findViewById(R.id.tv_hjri));
        assertTrue(settings.findViewById(R.id.tv_hjri).isSelected());
        assertFalse(settings.findViewById(R.id.tv_milady).isSelected());
        // The choice is kept in prefs, and every screen checked below follows it.
        assertTrue(MainApplication.prefs.hijriCalendar().get());

        tap(activity.findViewById(R.id.btn_home));
        // Home dates switch to Hijri: today and the next start at T+18.
        assertEquals(hijri(today()), text(home(activity), R.id.currentDate));
        assertEquals(hijri(today().plusDays(18)), text(home(activity), R.id.nextCycleDate));
        Dialog sheet = openTodaysDetails(activity);
        assertEquals(hijri(today().minusDays(10)), text(sheet, R.id.periodStart));
        sheet.dismiss();

        tap(activity.findViewById(R.id.btn_calendar));
        CalendarDateView todayCell = cell(shownFragment(activity).getView().findViewById(R.id.calendar_view), today());
        // The calendar's cell for today is in Hijri mode.
        assertTrue(todayCell.isHijri());

        tap(activity.findViewById(R.id.btn_history));
        RecyclerView list = shownFragment(activity).getView().findViewById(R.id.recycle);
        // The history header gives the current cycle's start, T-10, in Hijri.
        assertEquals(" الدورة الحالية " + hijri(today().minusDays(10)), text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvHeader));
    }

    @Test
    public void notificationSwitchSilencesAndArmsTheDailyAlarm() throws Exception {
        userWith(10, 28, 6);
        MainActivity_ activity = launch();
        tap(activity.findViewById(R.id.btn_setting));
        Switch notifications = shownFragment(activity).getView().findViewById(R.id.notSwitch);
        Context context = ApplicationProvider.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notifications start out enabled.
        assertTrue(notifications.isChecked());
        tap(notifications);
        assertFalse(MainApplication.prefs.notificationEnabled().get());
        // With them switched off, a direct alarm broadcast posts nothing.
        new TimeAlarm().onReceive(context, new Intent(context, TimeAlarm.class));
        assertEquals(0, shadowOf(notificationManager).size());

        // Any alarm matching request code 122120 and TimeAlarm is cancelled first, so an alarm
        // found next can only come from switching back on.
        alarmManager.cancel(PendingIntent.getBroadcast(context, 122120, new Intent(context, TimeAlarm.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        tap(notifications);
        assertTrue(MainApplication.prefs.notificationEnabled().get());
        // Switching on arms an alarm whose broadcast targets TimeAlarm.
        assertEquals(TimeAlarm.class.getName(),
                shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void resetForgetsTheCyclesAndGoesBackToTheWizard() throws Exception {
        // A user with non-default values, a 30-day cycle and offset 8, so the reset values checked
        // below differ from them.
        userWith(40, 30, 8);
        MainActivity_ activity = launch();
        tap(activity.findViewById(R.id.btn_setting));
        tap(shownFragment(activity).getView().findViewById(R.id.tv_restart));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        assertFalse(MainApplication.prefs.setupDone().get());
        // Reset restores the default lengths 28 and 6.
        assertEquals(28, (int) MainApplication.prefs.cycleLength().get());
        assertEquals(6, (int) MainApplication.prefs.periodLength().get());
        assertEquals(0, savedCycles().size());
        assertEquals(R.id.infoWizardFragment, destination(activity));

        // a second wizard with another cycle length: the projected cycles follow it
        View wizard = shownFragment(activity).getView();
        // The first two next taps keep the default date and period; only the cycle length is
        // changed.
        tap(wizard.findViewById(R.id.next));
        tap(wizard.findViewById(R.id.next));
        scrollPicker((NumberPicker) wizard.findViewById(R.id.periodMonth), 33);
        tap(wizard.findViewById(R.id.next));
        assertEquals(33, (int) MainApplication.prefs.cycleLength().get());
        CalendarDate next = CycleManager.getNextCycleStart(today());
        // The ovulation window opens 16 days before the cycle's end, which is next+17 for a 33-day
        // cycle.
        assertEquals(CycleHelper.DayType.OVL_START, CycleManager.getCyclePhase(next.plusDays(33 - 16)));
    }

    @Test
    public void shareOpensTwitterWithTheShareTextAndWhatsAppSaysItIsMissing() throws Exception {
        userWith(10, 28, 6);
        MainActivity_ activity = launch();
        tap(activity.findViewById(R.id.btn_setting));
        View settings = shownFragment(activity).getView();

        tap(settings.findViewById(R.id.ib_twitter));
        // getNextStartedActivity takes the intent off the queue, so the null checked later means
        // WhatsApp started nothing.
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The share text is URL-encoded into the text parameter of the tweet link; startsWith
        // allows anything added after it.
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text=" + EncodeUtils.urlEncode(CycleInfo.shareText)));

        tap(settings.findViewById(R.id.ib_whats));
        // The toast is shown in place of a launch.
        assertEquals("التطبيق غير موجود", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tipButtonOpensTheTipsOnTheLastTip() throws Exception {
        userWith(10, 28, 6);
        MainActivity_ activity = launch();
        idleFor(1500);
        View tipButton = activity.findViewById(R.id.tipButton);
        assertEquals(View.VISIBLE, tipButton.getVisibility());

        tap(tipButton);
        idleFor(2000);
        // Opening the tips counts one view.
        assertEquals(1, (int) MainApplication.prefs.tipViewCount().get());
        TipsDialog tips = null;
        // The tips dialog is found by type among the activity's fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TipsDialog) tips = (TipsDialog) fragment;
        }
        assertNotNull(tips);
        ViewPager pager = tips.getView().findViewById(R.id.view_pager);
        // The pager opens on the last tip, and previous moves it back one.
        assertEquals(CycleInfo.tips.size() - 1, pager.getCurrentItem());
        tap(tips.getView().findViewById(R.id.ib_previous));
        assertEquals(CycleInfo.tips.size() - 2, pager.getCurrentItem());
    }

    @Test
    public void dailyAlarmRemindsOnTheReminderDayAndOpensTheCalculator() throws Exception {
        // the next period in two days, the default reminder day
        userWith(26, 28, 6);
        Context context = ApplicationProvider.getApplicationContext();
        // The receiver is called directly, as the alarm would call it.
        new TimeAlarm().onReceive(context, new Intent(context, TimeAlarm.class));

        // Notification id 1; its text is the two strings placed around the day count, 28 - 26 = 2.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(context.getString(R.string.s1) + 2 + context.getString(R.string.s2),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap intent opens MainActivity_.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), tapped.getComponent().getClassName());

        controller = Robolectric.buildActivity(MainActivity_.class, tapped).setup();
        MainActivity_ activity = controller.get();
        idle();
        assertEquals(R.id.circleInfoFragment, destination(activity));
        // Opened from the notification, home shows the same 2 days left.
        assertEquals("2", text(home(activity), R.id.remian));
    }
}
