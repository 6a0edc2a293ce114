/*
 * Turns the cycle state reported by CycleManager for today into display strings and arc angles for
 * a circular cycle view. updateDisplay fills six LiveData fields that the view observes; it calls
 * setValue, so it must run on the main thread. The angle getters build on each other in a chain:
 * start angle, offset angle, indicator angle, then remaining arc. Each getter reads the current
 * cycle and period lengths again, so its results follow whatever CycleManager reports at call
 * time.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.GeneralUtils;
import cc.bridenex.rosycalc2.CycleHelper;
import cc.bridenex.rosycalc2.cycles.CycleManager;
import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;
import ru.cleverpumpkin.calendar.CalendarDate;

public class CycleInfoViewModel extends ViewModel {


    /**
     * These fields are written only by updateDisplay and handed out through the getters at the end
     * of the class, so observers see nothing until the first update.
     */
    private MutableLiveData<String> gregorianDate=new MutableLiveData<>();
    private MutableLiveData<String> hijriDate=new MutableLiveData<>();
    private MutableLiveData<String> statusColor=new MutableLiveData<>();
    private MutableLiveData<String> statusMessage=new MutableLiveData<>();
    private MutableLiveData<String> cycleDay=new MutableLiveData<>();
    private MutableLiveData<String> monthDay=new MutableLiveData<>();


    // Converts a number of days into degrees of the cycle circle.
    private int toAngle(int days) {
        int maxAngel = 360;
        // The result is truncated toward zero: with a 28-day cycle, 5 days gives 5/28*360 = 64.28,
        // which becomes 64.
        return (int) (((float) days / CycleManager.getCycleLength(CycleManager.today())) * (float) maxAngel);
    }


    public int getStartAngle() {
        int pude = toAngle(CycleManager.getPeriodLength(CycleManager.today()));
        // With a 28-day cycle and a 5-day period, this is 10 + 64 + 15 = 89.
        return 10 + pude + 15;
    }

    public int getRemainingDays() {
        // This is the cycle length minus 16, minus the period length, minus 1, clamped at zero.
        // For example, 28 - 16 - 5 - 1 = 6; a cycle of 21 days or less with a 5-day period gives
        // 0.
        int remaining_days = (CycleManager.getCycleLength(CycleManager.today()) - 16) - CycleManager.getPeriodLength(CycleManager.today()) - 1;

        if (remaining_days < 0)
            remaining_days = 0;
        return remaining_days;
    }


    public void updateDisplay() {

        CalendarDate next_cycle = CycleManager.getNextCycleStart(CycleManager.today());

        // This is the day count from today to the next predicted cycle start, stored as text.
        cycleDay.setValue(CycleManager.today().daysBetween(next_cycle)+"");

        String str_gegorian_date = "", str_hijri_date = "", month_day = "";
        // In Hijri mode both date strings come from CycleHelper.formatDate, and the day badge
        // shows only the Hijri day of the month. Otherwise Gregorian text is shown, and the badge
        // shows month and day on two lines.
        if (MainApplication.prefs.hijriCalendar()
                .get()) {

            str_gegorian_date = CycleHelper.formatDate(next_cycle);
            str_hijri_date = CycleHelper.formatDate(CycleManager.today());
            CalendarDate today = CycleManager.today();
            DateTime hijriDate  = CalendarConverter.toHijri(today.getYear(), today.getMonth() + 1, today.getDayOfMonth());

            month_day = hijriDate.getDay() + "";
        } else {
            // The dates are formatted with Arabic month names, then passed through toAsciiDigits,
            // so the numbers appear as ASCII digits.
            SimpleDateFormat format_english = new SimpleDateFormat("dd MMMM yyyy", new Locale("ar"));
            str_gegorian_date = GeneralUtils.toAsciiDigits(format_english.format(next_cycle.getDate()));
            str_hijri_date = GeneralUtils.toAsciiDigits(format_english.format(CycleManager.today().getDate()));

            String month = new SimpleDateFormat("MMM", Locale.ENGLISH).format(CycleManager.today().getDate());
            String day = new SimpleDateFormat("dd", Locale.ENGLISH).format(CycleManager.today().getDate());
            month_day = month + "\n" + day;


        }


        gregorianDate.setValue(str_gegorian_date);
        hijriDate.setValue(str_hijri_date);


        String day_message = "";
        // The default colour and message cover every phase not matched below. The checks that
        // follow overwrite them, so the last matching block decides the final colour and text.
        statusColor.setValue("#15365E");

        CycleHelper.DayType phase = CycleManager.getCyclePhase(CycleManager.today());

        if (phase == CycleHelper.DayType.PERIOD_START) {
            statusColor.setValue("#F7453C");
            day_message = "تاريخ اليوم هو الاول في الدورة الشهرية";
        } else {
            day_message=" أنت الأن في فترة الأمان,احتمال حدوث حمل ضعيفة";
        }

        // The middle and last period days share the start day's red colour but get their own
        // message.
        if (phase == CycleHelper.DayType.PERIOD_BEETWEEN || phase == CycleHelper.DayType.PERIOD_END) {
            statusColor.setValue("#F7453C");
            day_message = "انت الان في مرحلة الطمث ,احتمال حدوث حمل مستبعدة ";
        }

        if (phase == CycleHelper.DayType.OVL_START || phase == CycleHelper.DayType.OVL_BETWEEN
                || phase == CycleHelper.DayType.OVL_END) {
            statusColor.setValue("#8E7EE8");
            day_message = " انت الأن في مرحلة التبويض ,حدوث الحمل عالية في هذه الايام";
        }

        statusMessage.setValue(day_message);
        monthDay.setValue(month_day);


    }

    public int getOffsetAngle() {
        // This continues the example: 89 + toAngle(6) = 77, plus 15, gives 181.
        return getStartAngle() + toAngle(getRemainingDays()) + 15;
    }

    public int getIndicatorAngle() {
        float offset = getOffsetAngle();
        // With the same numbers, this is 5/28*360 = 64.29, plus 181, plus 15, giving 260.29, which
        // truncates to 260.
        return (int) ((float) 5 / CycleManager.getCycleLength(CycleManager.today()) * 360.0F + offset + 15.0F);
    }


    public int getRemainingArc() {
        int start_time = getIndicatorAngle();
        // This converts the degrees left after the indicator back into days: (360 - 260) / 360 *
        // 28 = 7.78, which truncates to 7.
        start_time = 360 - start_time;

        return (int) (((float) start_time / 360) * CycleManager.getCycleLength(CycleManager.today()));
    }

    public MutableLiveData<String> getStatusColor() {
        return statusColor;
    }

    public MutableLiveData<String> getHijriDate() {
        return hijriDate;
    }

    public MutableLiveData<String> getMonthDay() {
        return monthDay;
    }

    public MutableLiveData<String> getGregorianDate() {
        return gregorianDate;
    }

    public MutableLiveData<String> getCycleDay() {
        return cycleDay;
    }

    public MutableLiveData<String> getStatusMessage() {
        return statusMessage;
    }
}
