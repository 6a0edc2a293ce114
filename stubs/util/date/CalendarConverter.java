// Stand-in for the app's Umm al-Qura converter that came with its date4j fork (hirondelle.date4j.DateTime): Gregorian
// and Hijri dates both ways, months 1-based. The Umm al-Qura table is the JDK's (java.time.chrono.HijrahDate, years
// 1300-1600 AH).
package util.date;

import hirondelle.date4j.DateTime;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

public final class CalendarConverter {

    private CalendarConverter() {
    }

    /** The Hijri date of a Gregorian year, month and day, its fields holding the Hijri year, month and day. */
    public static DateTime toHijri(int year, int month, int day) {
        LocalDate gregorian = LocalDate.of(year, month, day);
        HijrahDate h = HijrahDate.from(gregorian);
        return new DateTime(h.get(ChronoField.YEAR), h.get(ChronoField.MONTH_OF_YEAR), h.get(ChronoField.DAY_OF_MONTH),
                null, gregorian);
    }

    /** The Gregorian date of a Hijri year, month and day. */
    public static DateTime toGregorian(int hijriYear, int hijriMonth, int hijriDay) {
        LocalDate d = LocalDate.from(HijrahDate.of(hijriYear, hijriMonth, hijriDay));
        return DateTime.forDateOnly(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    /** 29 or 30: the length of a Hijri month. */
    public static int daysInMonth(int hijriYear, int hijriMonth) {
        return HijrahDate.of(hijriYear, hijriMonth, 1).lengthOfMonth();
    }
}
