/*
 * Drives the older calculator end to end on Robolectric, one test per screen. Each test stores a
 * user's cycle through the base class helpers (or none, for the first-use wizard), then launches
 * OldHome2Activity_. It reaches screens through the Arabic side-menu labels, taps and long
 * presses, and then checks the stored repository and preference values, the drawn pixels and the
 * started intents. The base class state, the shared CycleCalendar view and MainApplication.prefs
 * are reached statically, so a test sees only what it stored itself after launch. Intents are
 * consumed from Robolectric's queue one at a time, so each check reads the start caused by the tap
 * just before it.
 */
package cc.bridenex.rosycalc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.CycleCalendar;
import app.calendar.CycleInfo;
import app.calendar.CycleRepository;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.db.TDateInfoModel;
import cc.bridenex.rosycalc.db.TRealCycles;
import cc.bridenex.rosycalc.fragments.AboutUsFragment_;
import cc.bridenex.rosycalc.fragments.CycleDatesFragment_;
import cc.bridenex.rosycalc.fragments.MainViewFragment;
import cc.bridenex.rosycalc.fragments.NewCircleFragment;
import cc.bridenex.rosycalc.fragments.SettingFragment;
import cc.bridenex.rosycalc.views.AvgDayPicker;
import cc.bridenex.rosycalc.views.CalcAvgDayPicker;
import cc.bridenex.rosycalc.views.FirstToUseView_;
import cc.bridenex.rosycalc.views.HijriDatePickerView;
import cc.bridenex.rosycalc.views.MensDayPicker;
import cc.bridenex.rosycalc.views.NewCircleView;
import cc.bridenex.rosycalc.views.RosyCalc_;
import cc.bridenex.rosycalc.views.SquareTextView;
import cc.bridenex.rosycalc.views.TipView;

import com.shawnlin.numberpicker.NumberPicker;
import com.simplealertdialog.SimpleAlertDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import nl.intern.FontManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hirondelle.date4j.DateTime;

/**
 * The older calculator's screens, each started from its home OldHome2Activity_ and driven through
 * its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class OldHomeJobsTest extends OldHomeTestBase {

    /**
     * The exact text that both the share intent and the clipboard must carry after a share action.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=cc.bridenex.rosycalc";

    /**
     * getNextStartedActivity removes the intent from the activity's queue, so each call returns
     * the next start in order; a missing start fails here instead of returning null.
     */
    private static Intent nextStarted(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return intent;
    }

    /**
     * A share action must do two things: open a chooser that wraps an ACTION_SEND carrying the
     * link, and put the same link as the first item of the primary clip.
     */
    private static void assertSharesStoreLink(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(STORE_LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The calendar screen's month grid.
     */
    private View openCalendar(OldHome2Activity_ home) {
        // The side-menu entry is chosen by its visible Arabic label, so a change to the string
        // resource breaks every test that uses it.
        menu(home, "التقويم");
        return shownGrid(home);
    }

    /**
     * The month grid of the calendar screen shown, checked to be on screen with its day cells.
     */
    private View shownGrid(OldHome2Activity_ home) {
        // Settles first, so that the fragment switch and the calendar build have finished before
        // visibility is checked.
        settle();
        assertTrue(shown(home) instanceof MainViewFragment);
        // The grid comes from the static CycleCalendar accessor, not from the fragment, so the
        // same calendar object is checked each time the screen is shown again.
        View grid = CycleCalendar.getCalendarView().getView();
        // Checks a day cell as well as the grid, so a grid that is attached but still empty or
        // hidden fails.
        assertTrue("the month grid is on screen", grid.isShown() && cell(grid, 15).isShown());
        return grid;
    }

    /**
     * Throws ClassCastException when the fragment is not a DialogFragment and fails when its
     * dialog was created but is not showing.
     */
    private static Dialog dialogOf(Fragment fragment) {
        Dialog dialog = ((DialogFragment) fragment).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Returns the first fragment of the type, in the manager's list order, whose dialog has been
     * created; fragments without a dialog are skipped.
     */
    private static Dialog latestDialog(OldHome2Activity_ activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return dialogOf(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The home shows the circle; each side menu entry opens its screen. */
    @Test
    public void homeAndSideMenu() {
        // The cycle began three days ago, with a 28-day length and 5 period days, so the home
        // skips the wizard.
        userWith(today().minusDays(3), 28, 5);
        OldHome2Activity_ home = launch();
        // Content that is visible means the stored user was found; compare the GONE state in
        // firstUseWizard.
        assertEquals(View.VISIBLE, home.contentView.getVisibility());
        assertTrue(shown(home) instanceof NewCircleFragment);
        assertEquals("الحاسبة الوردية", home.titleView.getText().toString());

        menu(home, "التقويم");
        assertTrue(shown(home) instanceof MainViewFragment);
        assertFalse("the menu closes on a choice", home.slidingMenu.isMenuShowing());
        menu(home, "تواريخ الدورات");
        assertTrue(shown(home) instanceof CycleDatesFragment_);
        menu(home, "عن التطبيق");
        assertTrue(shown(home) instanceof AboutUsFragment_);
        menu(home, "الإعدادات");
        assertTrue(shown(home) instanceof SettingFragment);
        // The toolbar back image returns to the circle from any menu screen; settings is the test
        // case here.
        tap(home.backImage);
        assertTrue("back returns to the circle", shown(home) instanceof NewCircleFragment);

        // The last four entries leave the home by starting intents, so nextStarted reads each one
        // right after its tap.
        menu(home, "مشاركة التطبيق");
        assertSharesStoreLink(nextStarted(home));
        menu(home, "تطبيقاتنا");
        assertEquals("http://play.google.com/store/search?q=pub:Sample Studio", nextStarted(home).getData().toString());
        menu(home, "المجتمع");
        assertEquals(HomeActivity_.class.getName(), nextStarted(home).getComponent().getClassName());
        // The floating button starts the same community home as the menu entry.
        tap(home.fabView);
        assertEquals(HomeActivity_.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /** The home closes while it shows the circle. */
    @Test
    public void homeClosesOnCircle() {
        userWith(today().minusDays(3), 28, 5);
        // The controller is built here instead of using the launch helper, so the test can take
        // the activity through pause, stop and destroy.
        ActivityController<OldHome2Activity_> controller = Robolectric.buildActivity(OldHome2Activity_.class);
        assertTrue(shown(start(controller)) instanceof NewCircleFragment);
        // No assertion is needed: the test passes when tearing down while the circle is shown
        // throws nothing.
        controller.pause().stop().destroy();
    }

    /** On first start the wizard asks calendar type, status, lengths and last date. */
    @Test
    public void firstUseWizard() {
        // Nothing is stored, so the home hides its content and shows the wizard in its alertDialog
        // fragment.
        OldHome2Activity_ home = launch();
        assertEquals(View.GONE, home.contentView.getVisibility());
        // The wizard view is found inside the dialog's decor, because it is not part of the
        // activity's own hierarchy.
        View wizard = findAll(dialogOf(home.alertDialog).getWindow().getDecorView(), FirstToUseView_.class).get(0);

        // Each choice is written to the preferences at once; Gregorian leaves hijriCalendar false.
        check(wizard.findViewById(R.id.gorge_cal));
        assertFalse(MainApplication.prefs.hijriCalendar().get());
        tap(wizard.findViewById(R.id.next));
        check(wizard.findViewById(R.id.maried));
        assertTrue(MainApplication.prefs.married().get());
        // position 4 shows 5 period days, position 10 a cycle of 30 days
        findAll(wizard, MensDayPicker.class).get(0).setCurrentItem(4, false);
        findAll(wizard, AvgDayPicker.class).get(0).setCurrentItem(10, false);
        // The second Next leads to the last-date step, where the button text becomes the End
        // string.
        tap(wizard.findViewById(R.id.next));
        assertEquals(home.getString(R.string.End), text(wizard, R.id.next));

        DateTime lastPeriod = today().minusDays(10);
        tap(wizard.findViewById(R.id.last_cycle_dt));
        // The date picker is found by a fragment tag equal to the period_last_date string.
        DatePickerDialog picker = (DatePickerDialog) dialogOf(home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.period_last_date)));
        // DatePickerDialog months start at 0, while date4j months start at 1, hence the minus one.
        picker.updateDate(lastPeriod.getYear(), lastPeriod.getMonth() - 1, lastPeriod.getDay());
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(key(lastPeriod), text(wizard, R.id.last_cycle_dt));

        // The final Next stores the cycle, finishes this home and starts a new one.
        tap(wizard.findViewById(R.id.next));
        assertTrue(home.isFinishing());
        // The first entry of listCycles(true) is the cycle the wizard just stored.
        TRealCycles first = CycleRepository.listCycles(true).get(0);
        // The stored instant is read back as a local date in the default zone, so a time of day in
        // the stored value cannot change the day.
        assertEquals(key(lastPeriod), DateTime.forInstant(first.getI_dt_gorge().getTime(), java.util.TimeZone.getDefault()).format("YYYY-MM-DD"));
        // Picker positions 10 and 4 arrive as a 30-day cycle with 5 period days.
        assertEquals(30, first.getI_cycle_days_until_next());
        assertEquals(5, first.getI_menstraul_day_period());

        // The wizard restarts OldHome2Activity_ with an explicit intent; started from that intent,
        // it now shows the circle.
        Intent again = nextStarted(home);
        assertEquals(OldHome2Activity_.class.getName(), again.getComponent().getClassName());
        OldHome2Activity_ calculator = start(Robolectric.buildActivity(OldHome2Activity_.class, again));
        assertEquals(View.VISIBLE, calculator.contentView.getVisibility());
        assertTrue(shown(calculator) instanceof NewCircleFragment);
    }

    /**
     * The colour drawn on the middle of a day's arc: day 0 at the top, days running clockwise, the
     * arcs on a circle of 0.8 times the view's radius.
     */
    private static int arcColour(Bitmap drawn, int day, int days) {
        // Worked example for 28 days: the step is 360/28, about 12.86 degrees, and each arc is
        // taken as step − 1 degrees wide. Day 0's middle is at 270 + 5.93, about 275.9 degrees.
        double step = 360.0 / days;
        // On screen y grows downward, so 270 degrees points straight up and growing angles run
        // clockwise; day 14 falls near 95.9 degrees, just left of the bottom.
        double angle = Math.toRadians(270 + step * day + (step - 1) / 2);
        // The smaller half-side is used, so the sampling circle still fits a view that is not
        // square; a 400 px view samples at radius 160.
        float radius = Math.min(drawn.getWidth(), drawn.getHeight()) / 2f * 0.8f;
        // The point is rounded to whole pixels; getPixel throws if it ever falls outside the
        // bitmap.
        int x = (int) Math.round(drawn.getWidth() / 2f + radius * Math.cos(angle));
        int y = (int) Math.round(drawn.getHeight() / 2f + radius * Math.sin(angle));
        return drawn.getPixel(x, y);
    }

    /** With one stored cycle the circle draws the period, normal and fertile days, with tips. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeCircleWithRemainingDaysAndTips() throws Exception {
        // A cycle begun three days ago with a 28-day length leaves 25 days, checked below.
        userWith(today().minusDays(3), 28, 5);
        OldHome2Activity_ home = launch();
        settle();

        NewCircleView circle = home.findViewById(R.id.circle);
        // remainingDays is private, so it is read by reflection; renaming the field breaks this
        // test by name, not by value.
        Field remaining = NewCircleView.class.getDeclaredField("remainingDays");
        remaining.setAccessible(true);
        assertEquals(25, remaining.getInt(circle));
        // Real pixels come out only because the test runs in NATIVE graphics mode; the bitmap
        // matches the laid-out circle's size.
        Bitmap drawn = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(drawn));
        // 28 arcs: period days 0-4 red, fertile days 13-16 green, the others grey
        assertEquals(0xffeb1717, arcColour(drawn, 0, 28));
        assertEquals(0xffeb1717, arcColour(drawn, 4, 28));
        // Days 8 and 20 sample the grey runs between and after the coloured ranges, so a range
        // that grows too far is caught.
        assertEquals(0xffa2a2a2, arcColour(drawn, 8, 28));
        assertEquals(0xff78b43c, arcColour(drawn, 14, 28));
        assertEquals(0xffa2a2a2, arcColour(drawn, 20, 28));

        // The tip shown at start must be one of CycleInfo.tips.
        String tip = text(home, R.id.infoText);
        assertTrue(CycleInfo.tips.contains(tip));
        // The info image swaps in another tip; with fewer than two tips this check could not pass.
        tap(home.findViewById(R.id.infoimg));
        assertNotEquals(tip, text(home, R.id.infoText));
        // A tap on the tip text opens a dialog whose message is the same tip.
        tap(home.findViewById(R.id.infoText));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(text(home, R.id.infoText), message.getText().toString());

        // The circle itself opens the calendar screen.
        tap(circle);
        assertTrue("the circle opens the calendar", shown(home) instanceof MainViewFragment);
    }

    /** With only a coming period stored, the circle runs from one cycle before it up to it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeCircleBeforeFirstStoredPeriod() {
        // The only stored period starts five days from now, so today lies in the cycle drawn
        // before it; day 0 is still red and day 14 green.
        userWith(today().plusDays(5), 28, 5);
        OldHome2Activity_ home = launch();
        NewCircleView circle = home.findViewById(R.id.circle);
        Bitmap drawn = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(drawn));
        assertEquals(0xffeb1717, arcColour(drawn, 0, 28));
        assertEquals(0xff78b43c, arcColour(drawn, 14, 28));
    }

    /** The month calendar with its labels; a tap opens the day, a long press edits the period. */
    @Test
    public void monthCalendar() {
        // The cycle starts on day 5 of the current month, so its days and the next period's fall
        // in or near the grid on screen.
        DateTime start = dayOfThisMonth(5);
        TRealCycles cycle = userWith(start, 28, 5);
        OldHome2Activity_ home = launch();
        View calendar = openCalendar(home);
        settle();

        // Worked example: with a start on the 5th and today the 20th, the next period is the 5th
        // plus 28 days; if today is before the 5th, the 5th itself is next.
        DateTime next = today().lt(start) ? start : start.plusDays(28);
        assertEquals("" + today().numDaysFrom(next), text(home, R.id.remaining_days));
        // Both labels show the later day first and the earlier day second, separated by two
        // spaces: period next to next+5, fertile days next+12 to next+16.
        assertEquals(key(next.plusDays(5)) + "  " + key(next), text(home, R.id.menstrual_days_info));
        assertEquals(key(next.plusDays(16)) + "  " + key(next.plusDays(12)), text(home, R.id.ovul_days_info));
        // The today summary opens a SimpleAlertDialog; it is dismissed so that later
        // getLatestDialog calls and taps are not caught by it.
        tap(home.findViewById(R.id.tody_summery));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SimpleAlertDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // As with every cell tap here, the tap goes to the parent of the SquareTextView.
        tap((View) cell(calendar, 12).getParent());
        // The day screen is started through the application context, so its intent is read from
        // the application's queue, not the activity's.
        Intent day = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DateInfoActivity_.class.getName(), day.getComponent().getClassName());
        assertEquals(key(dayOfThisMonth(12)), day.getStringExtra("mSelectedDate"));

        // long press on the period's last day, then tap the new last day
        SquareTextView periodEnd = cell(calendar, 10);
        // performLongClick returns true only when a long-click listener handled it.
        assertTrue(((View) periodEnd.getParent()).performLongClick());
        settle();
        tap((View) cell(calendar, 8).getParent());
        settle();
        // Moving the period's end two cells earlier, from 10 to 8, shortens the stored period from
        // 5 to 3 days in the repository.
        assertEquals(3, CycleRepository.findCycleById(cycle.getPk_i_id()).getI_menstraul_day_period());
        SquareTextView newEnd = cell(calendar, 8);
        assertTrue(newEnd.isMarked());
        assertEquals(0, newEnd.getMarkSide());
        // The old end cell loses its mark, so the grid was redrawn and not only added to.
        assertFalse(cell(calendar, 10).isMarked());

        // the shared calendar shows again after another screen and from the circle, with the edit kept
        menu(home, "تواريخ الدورات");
        // The calendar is reopened after another screen; back and a tap on the circle then show it
        // a third time.
        openCalendar(home);
        tap(home.backImage);
        tap(home.findViewById(R.id.circle));
        View again = shownGrid(home);
        // The shortened period still ends at cell 8, with the same mark side as right after the
        // edit.
        assertTrue(cell(again, 8).isMarked());
        assertEquals(0, cell(again, 8).getMarkSide());

        // long press on the fertile days' last day, then tap a day it lights: the cycle starts there
        assertTrue(((View) cell(again, 21).getParent()).performLongClick());
        settle();
        // Tapping the 15th after a long press on cell 21 moves the stored cycle start to the 15th
        // of this month.
        tap((View) cell(again, 15).getParent());
        assertEquals(key(dayOfThisMonth(15)), key(DateTime.forInstant(
                CycleRepository.findCycleById(cycle.getPk_i_id()).getI_dt_gorge().getTime(), java.util.TimeZone.getDefault())));
    }

    /** Emoji, moods, symptoms, food, note, weight and temperature are saved for the day and shown again. */
    @Test
    public void dayInfo() throws Exception {
        userWith(dayOfThisMonth(5), 28, 5);
        OldHome2Activity_ home = launch();
        View calendar = openCalendar(home);
        settle();
        // Opens the 12th; dayOfThisMonth(12) is the day whose key the saves below use.
        tap((View) cell(calendar, 12).getParent());
        Intent dayIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The day screen is built from the captured intent, because the tap only queued the start.
        DateInfoActivity_ day = start(Robolectric.buildActivity(DateInfoActivity_.class, dayIntent));
        // For a day with nothing saved the cancel button reads تجاهل; after a save the same button
        // reads حذف.
        assertEquals("تجاهل", text(day, R.id.cancel));

        tap(day.findViewById(R.id.emoj));
        settle();
        // The emoji picker's list is a RecyclerView inside the picker dialog; the first entry of
        // emojiList is chosen.
        RecyclerView emojis = findAll(dialogOf(day.emojiPicker).getWindow().getDecorView(), RecyclerView.class).get(0);
        String emoji = DayInfoActivity.emojiList.get(0);
        tap(withText(emojis, emoji));
        assertEquals(emoji, text(day, R.id.emojval));

        tap(day.findViewById(R.id.moodView));
        settle();
        View moods = dialogOf(day.moodPicker).getWindow().getDecorView();
        // Moods are toggled by tapping the parent of their label; the chosen ones are shown joined
        // with a comma and a space.
        tap((View) withText(moods, "غضبانة").getParent());
        tap((View) withText(moods, "خجلانة").getParent());
        tap(moods.findViewById(R.id.save));
        assertEquals("غضبانة, خجلانة", text(day, R.id.global_mood));

        tap(day.findViewById(R.id.sym_group));
        settle();
        View symptoms = dialogOf(day.symptomPicker).getWindow().getDecorView();
        tap((View) withText(symptoms, "آلام الظهر").getParent());
        tap(symptoms.findViewById(R.id.save));
        assertEquals("آلام الظهر", text(day, R.id.sympho));

        tap(day.findViewById(R.id.editFood));
        View food = dialogOf(day.foodInput).getWindow().getDecorView();
        ((EditText) food.findViewById(R.id.content)).setText("  تمر وحليب ");
        // The saved food text loses its leading and trailing spaces.
        tap(food.findViewById(R.id.save));
        assertEquals("تمر وحليب", text(day, R.id.food));
        tap(day.findViewById(R.id.editnotes));
        View note = dialogOf(day.noteInput).getWindow().getDecorView();
        ((EditText) note.findViewById(R.id.content)).setText("ملاحظة اليوم");
        tap(note.findViewById(R.id.save));
        assertEquals("ملاحظة اليوم", text(day, R.id.note));

        // Each value is typed key by key on the number pad, including the decimal point.
        typeNumber(day, R.id.weightgrp, "6", "2", ".", "5");
        assertEquals("62.5", text(day, R.id.weight));
        typeNumber(day, R.id.tempgrp, "3", "7", ".", "2");
        assertEquals("37.2", text(day, R.id.temp));

        // Nothing is stored before this tap; the toast confirms the save.
        tap(day.findViewById(R.id.save));
        assertEquals("تم الحفظ بنجاح", ShadowToast.getTextOfLatestToast());
        String dayKey = key(dayOfThisMonth(12));
        // The emoji is also kept in MainApplication by date key, which is what the calendar cell
        // reads.
        assertEquals(emoji, ((MainApplication) BaseApplication.appContext).getEmojiForDate(dayKey));

        // opened again, the day shows what was saved
        DateInfoActivity_ again = start(Robolectric.buildActivity(DateInfoActivity_.class, dayIntent));
        // A fresh activity built from the same intent reads every saved field back.
        assertEquals(emoji, text(again, R.id.emojval));
        assertEquals("غضبانة, خجلانة", text(again, R.id.global_mood));
        assertEquals("آلام الظهر", text(again, R.id.sympho));
        assertEquals("تمر وحليب", text(again, R.id.food));
        assertEquals("ملاحظة اليوم", text(again, R.id.note));
        assertEquals("62.5", text(again, R.id.weight));
        assertEquals("37.2", text(again, R.id.temp));
        assertEquals("حذف", text(again, R.id.cancel));

        // and the calendar cell shows the day's emoji
        settle();
        // After settling, the calendar opened earlier, still alive in the home, shows the emoji in
        // the 12th's cell.
        assertEquals(emoji, text((View) cell(calendar, 12).getParent(), R.id.calendar_emoj));

        // Cancel now deletes; the confirmation is an androidx AlertDialog, accepted with its
        // positive button.
        tap(again.findViewById(R.id.cancel));
        tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Both the stored day row and the cached emoji are gone, and the day screen closes.
        assertNull(TDateInfoModel.getDate(((MainApplication) BaseApplication.appContext).tDateDao, dayKey));
        assertNull(((MainApplication) BaseApplication.appContext).getEmojiForDate(dayKey));
        assertTrue(again.isFinishing());
    }

    /**
     * Opens a number picker of the day screen and types the keys, then OK.
     */
    private static void typeNumber(DateInfoActivity_ day, int group, String... keys) {
        // The pad is the dialog fragment tagged number_dialog; keys are matched by their label,
        // and OK by the platform's ok string.
        tap(day.findViewById(group));
        View pad = dialogOf(day.getSupportFragmentManager().findFragmentByTag("number_dialog")).getWindow().getDecorView();
        for (String key : keys) {
            tap(button(pad, key));
        }
        tap(button(pad, day.getString(android.R.string.ok)));
    }

    /**
     * Returns the first Button, in depth-first order, whose text equals the label exactly;
     * contentEquals also compares styled CharSequence text.
     */
    private static Button button(View root, String label) {
        for (Button button : findAll(root, Button.class)) {
            if (label.contentEquals(button.getText())) {
                return button;
            }
        }
        // A missing key fails the test with its label instead of returning null.
        throw new AssertionError("no key " + label);
    }

    /** The quick calculator gives the next period and the ovulation day from a picked date and average. */
    @Test
    public void quickCalculator() {
        userWith(dayOfThisMonth(5), 28, 5);
        OldHome2Activity_ home = launch();
        openCalendar(home);
        tap(home.findViewById(R.id.calc_rosy));
        // The quick calculator lives in the dialog fragment tagged first, opened from the calendar
        // screen's calc_rosy button.
        View calculator = findAll(dialogOf(home.getSupportFragmentManager().findFragmentByTag("first")).getWindow().getDecorView(), RosyCalc_.class).get(0);

        // the Hijri picker opens first; pick 20 days ago
        LocalDate picked = LocalDate.now().minusDays(20);
        // The date 20 days ago in the Hijri chronology is what the three NumberPickers must be set
        // to.
        HijrahDate hijri = HijrahDate.from(picked);
        tap(calculator.findViewById(R.id.last_cycle_dt));
        AlertDialog pickerDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        HijriDatePickerView picker = findAll(pickerDialog.getWindow().getDecorView(), HijriDatePickerView.class).get(0);
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(hijri.get(ChronoField.YEAR));
        ((NumberPicker) picker.findViewById(R.id.month_name)).setValue(hijri.get(ChronoField.MONTH_OF_YEAR));
        ((NumberPicker) picker.findViewById(R.id.day)).setValue(hijri.get(ChronoField.DAY_OF_MONTH));
        // The date is set on the pickers' values, then confirmed with the dialog's positive
        // button.
        tap(pickerDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Locale.ENGLISH keeps the digits ASCII, so the shown Hijri date compares as zero-padded
        // year-month-day.
        assertEquals(String.format(Locale.ENGLISH, "%04d-%02d-%02d", hijri.get(ChronoField.YEAR), hijri.get(ChronoField.MONTH_OF_YEAR), hijri.get(ChronoField.DAY_OF_MONTH)),
                text(calculator, R.id.last_cycle_dt));

        // a 30-day average
        findAll(calculator, CalcAvgDayPicker.class).get(0).setCurrentItem(10, false);
        tap(calculator.findViewById(R.id.calc));
        // The calculator uses its own average and leaves the stored cycle length of 28 unchanged.
        assertEquals("her own cycle length stays", 28, (int) MainApplication.prefs.cycleLength().get());
        // Worked example: picked 20 days ago with a 30-day average gives the next period 10 days
        // from now and ovulation 16 days after the pick, 4 days ago.
        HijrahDate next = HijrahDate.from(picked.plusDays(30));
        HijrahDate ovulation = HijrahDate.from(picked.plusDays(16));
        // The labels carry text before the date, hence endsWith.
        assertTrue(text(calculator, R.id.predicted_next_cycle).endsWith(String.format(Locale.ENGLISH, "%04d-%02d-%02d",
                next.get(ChronoField.YEAR), next.get(ChronoField.MONTH_OF_YEAR), next.get(ChronoField.DAY_OF_MONTH))));
        assertTrue(text(calculator, R.id.ob_date).endsWith(String.format(Locale.ENGLISH, "%04d-%02d-%02d",
                ovulation.get(ChronoField.YEAR), ovulation.get(ChronoField.MONTH_OF_YEAR), ovulation.get(ChronoField.DAY_OF_MONTH))));

        // back to the input, Gregorian, and again
        tap(calculator.findViewById(R.id.calc));
        check(calculator.findViewById(R.id.gorge_cal));
        tap(calculator.findViewById(R.id.calc));
        // LocalDate.toString gives yyyy-MM-dd, the form the Gregorian result must end with.
        assertTrue(text(calculator, R.id.predicted_next_cycle).endsWith(picked.plusDays(30).toString()));
        assertTrue(text(calculator, R.id.ob_date).endsWith(picked.plusDays(16).toString()));

        tap(calculator.findViewById(R.id.cancel));
        // Cancel removes the fragment, not just its dialog.
        assertNull("cancel closes the calculator", home.getSupportFragmentManager().findFragmentByTag("first"));
    }

    /** The list of past cycles, newest first, with length, dates and the day bar. */
    @Test
    public void cycleDatesList() {
        // An older cycle 40 days ago (30 days, 6 period days) and the current one 10 days ago (27
        // days, 4 period days).
        storeCycle(today().minusDays(40), 30, 6);
        userWith(today().minusDays(10), 27, 4);
        OldHome2Activity_ home = launch();
        menu(home, "تواريخ الدورات");
        settle();

        ListView list = home.findViewById(R.id.cycle_list);
        // Only the two stored cycles are listed, with no predicted future entry.
        assertEquals("past cycles only", 2, list.getAdapter().getCount());
        // Child 0 is the newest cycle, labelled as the current one, with the start date at the end
        // of its text.
        View current = list.getChildAt(0);
        assertTrue(text(current, R.id.cycle_start).contains("الدورة الحالية"));
        assertTrue(text(current, R.id.cycle_start).endsWith(key(today().minusDays(10))));
        assertEquals("27 يوم", text(current, R.id.cycle_days));
        // The period end is start + 4, that is today − 6, matching the 4 period days.
        assertEquals(key(today().minusDays(6)), text(current, R.id.cycle_end));
        View older = list.getChildAt(1);
        assertEquals(key(today().minusDays(40)), text(older, R.id.cycle_start));
        assertEquals("30 يوم", text(older, R.id.cycle_days));

        // one segment per day after the start: period red, fertile green, the rest grey
        LinearLayout bar = current.findViewById(R.id.history);
        // A 27-day cycle gives 26 segments, one for each day after the start.
        assertEquals(26, bar.getChildCount());
        int[] expected = new int[26];
        // Days 1 to 4 are the period, 11 to 14 fertile and the rest grey; colours are signed ARGB
        // ints, as ColorDrawable.getColor returns them.
        for (int i = 1; i <= 26; i++) {
            expected[i - 1] = i <= 4 ? -1370345 : (i >= 11 && i < 15 ? -8866756 : -6118750);
        }
        for (int i = 0; i < 26; i++) {
            // Each segment must have a plain ColorDrawable background, or the cast fails.
            assertEquals("day " + (i + 1), expected[i], ((android.graphics.drawable.ColorDrawable) bar.getChildAt(i).getBackground()).getColor());
        }
    }

    /** The settings keep calendar type, status, notifications and the reminder day. */
    @Test
    public void settings() {
        userWith(today().minusDays(3), 28, 5);
        OldHome2Activity_ home = launch();
        menu(home, "الإعدادات");
        View screen = shown(home).getView();
        // The reminder field starts with the stored reminderDays value.
        assertEquals("" + MainApplication.prefs.reminderDays().get(), text(screen, R.id.notification_day_value));

        // Each radio tap writes its preference at once, with no save step.
        tap(screen.findViewById(R.id.hijri_cal));
        assertTrue(MainApplication.prefs.hijriCalendar().get());
        tap(screen.findViewById(R.id.maried));
        assertTrue(MainApplication.prefs.married().get());
        tap(screen.findViewById(R.id.no));
        assertFalse(MainApplication.prefs.notificationEnabled().get());
        ((EditText) screen.findViewById(R.id.notification_day_value)).setText("5");
        // Reset only opens a confirmation; it is dismissed without confirming, and idle runs what
        // the dismissal posts.
        tap(screen.findViewById(R.id.reset));
        SimpleAlertDialog confirm = (SimpleAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.dismiss();
        idle();

        tap(home.backImage);
        // The typed 5 reaches the preference only when back leaves the screen.
        assertEquals("the reminder day is saved on leaving", 5, (int) MainApplication.prefs.reminderDays().get());
        openCalendar(home);
        // The earlier Hijri choice is seen by the shared calendar's alternateCalendar flag the
        // next time it opens.
        assertTrue("the calendar now shows Hijri months", CycleCalendar.getCalendarView().alternateCalendar);
    }

    /** The about screen with sharing and the website. */
    @Test
    public void about() {
        userWith(today().minusDays(3), 28, 5);
        OldHome2Activity_ home = launch();
        menu(home, "عن التطبيق");
        // Opening the about screen swaps the toolbar title to aboutUsTitle.
        assertEquals(home.getString(R.string.aboutUsTitle), home.titleView.getText().toString());
        View screen = shown(home).getView();
        assertEquals(home.getString(R.string.aboutUsContent), text(screen, R.id.content));
        // the screen's texts are in the app's font; the title stays bold
        assertSame(FontManager.getInstance(home).getTypeface("Oxygn-Regular.ttf"), ((TextView) screen.findViewById(R.id.content)).getTypeface());
        // The title keeps a bold typeface even though the content uses the Oxygn-Regular face from
        // FontManager.
        assertEquals(Typeface.BOLD, home.titleView.getTypeface().getStyle());

        // The about screen's share makes the same chooser and clipboard entry as the menu's share.
        tap(screen.findViewById(R.id.share));
        assertSharesStoreLink(nextStarted(home));
        // The hayat button opens CycleInfo.websiteUrl; the app button only has to start an
        // ACTION_VIEW.
        tap(screen.findViewById(R.id.hayat));
        assertEquals(CycleInfo.websiteUrl, nextStarted(home).getData().toString());
        tap(screen.findViewById(R.id.app));
        assertEquals(Intent.ACTION_VIEW, nextStarted(home).getAction());
    }

    /** The toolbar's tip button shows every tip once before any repeats. */
    @Test
    public void tips() {
        userWith(today().minusDays(3), 28, 5);
        OldHome2Activity_ home = launch();
        Set<String> seen = new HashSet<>();
        // Exactly as many taps as there are tips; the set equality below holds only if no tip
        // repeated before all were shown.
        for (int i = 0; i < CycleInfo.tips.size(); i++) {
            tap(home.tipButton);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TipView tip = findAll(dialog.getWindow().getDecorView(), TipView.class).get(0);
            seen.add(text(tip, R.id.content));
            // The tip dialog is closed by tapping its title, which the next loop pass relies on,
            // since it reads the latest dialog.
            tap(tip.findViewById(R.id.title));
            assertFalse("a tap on the title closes the tip", dialog.isShowing());
        }
        assertEquals(new HashSet<>(CycleInfo.tips), seen);
    }
}
