// Stand-in for the app's date4j fork (hirondelle.date4j.DateTime): an immutable calendar date with an optional time
// of day, with the members the app calls. Unlike date4j, a year/month/day is held without Gregorian month-length checks, so a Hijri
// date such as 30 Safar fits in it (CalendarConverter makes those).
package hirondelle.date4j;

import java.text.DateFormatSymbols;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTime implements Comparable<DateTime> {

    private final int year;
    private final int month;
    private final int day;
    /** Nanoseconds into the day, or null for a date without a time. */
    private final Long nanoOfDay;
    /** For a Hijri date made by CalendarConverter: the same day in the Gregorian calendar, giving its weekday. */
    private final LocalDate weekdaySource;

    /** Also used by util.date.CalendarConverter, for Hijri dates that carry their Gregorian day. */
    public DateTime(int year, int month, int day, Long nanoOfDay, LocalDate weekdaySource) {
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            throw new IllegalArgumentException("Not a date: " + year + "-" + month + "-" + day);
        }
        this.year = year;
        this.month = month;
        this.day = day;
        this.nanoOfDay = nanoOfDay;
        this.weekdaySource = weekdaySource;
    }

    /** Parses "YYYY-MM-DD" (a date without a time). */
    public DateTime(String dateText) {
        this(field(dateText, 0, 4), field(dateText, 5, 7), field(dateText, 8, 10), null, null);
        if (dateText.length() != 10 || dateText.charAt(4) != '-' || dateText.charAt(7) != '-') {
            throw new IllegalArgumentException("Not a YYYY-MM-DD date: " + dateText);
        }
    }

    private static int field(String text, int from, int to) {
        if (text == null || text.length() < to) {
            throw new IllegalArgumentException("Not a YYYY-MM-DD date: " + text);
        }
        try {
            return Integer.parseInt(text.substring(from, to));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a YYYY-MM-DD date: " + text);
        }
    }

    public static DateTime forDateOnly(Integer year, Integer month, Integer day) {
        return new DateTime(year, month, day, null, null);
    }

    /** The date and time of the instant in the given zone. */
    public static DateTime forInstant(long milliseconds, TimeZone timeZone) {
        LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(milliseconds), timeZone.toZoneId());
        return new DateTime(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.toLocalTime().toNanoOfDay(), null);
    }

    /** Today's date (without a time) in the given zone. */
    public static DateTime today(TimeZone timeZone) {
        LocalDate d = LocalDate.now(timeZone.toZoneId());
        return new DateTime(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), null, null);
    }

    public Integer getYear() {
        return year;
    }

    /** 1 to 12. */
    public Integer getMonth() {
        return month;
    }

    public Integer getDay() {
        return day;
    }

    /** The held fields read as a proleptic Gregorian date; a day past the month's end runs into the next month. */
    private LocalDate asGregorian() {
        return LocalDate.of(year, month, 1).plusDays(day - 1);
    }

    private static DateTime of(LocalDate d, Long nanoOfDay) {
        return new DateTime(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), nanoOfDay, null);
    }

    public DateTime plusDays(Integer days) {
        return of(asGregorian().plusDays(days), nanoOfDay);
    }

    public DateTime minusDays(Integer days) {
        return of(asGregorian().minusDays(days), nanoOfDay);
    }

    /** Whole days from this date to the given one (positive when that one is later); times of day are ignored. */
    public int numDaysFrom(DateTime that) {
        return (int) (that.asGregorian().toEpochDay() - asGregorian().toEpochDay());
    }

    public boolean isSameDayAs(DateTime that) {
        return year == that.year && month == that.month && day == that.day;
    }

    /** True when this date lies after today in the given zone (a date without a time is not in the future on its own day). */
    public boolean isInTheFuture(TimeZone timeZone) {
        LocalDateTime now = LocalDateTime.now(timeZone.toZoneId());
        DateTime current = of(now.toLocalDate(), now.toLocalTime().toNanoOfDay());
        return current.lt(this);
    }

    /** The instant at which this date (and time, else the start of the day) begins in the given zone. */
    public long getMilliseconds(TimeZone timeZone) {
        LocalDateTime t = asGregorian().atStartOfDay().plusNanos(nanoOfDay == null ? 0 : nanoOfDay);
        return ZonedDateTime.of(t, timeZone.toZoneId()).toInstant().toEpochMilli();
    }

    public boolean lt(DateTime that) {
        return compareTo(that) < 0;
    }

    public boolean gt(DateTime that) {
        return compareTo(that) > 0;
    }

    /** By year, month and day, then time of day, a date without a time coming first. */
    @Override
    public int compareTo(DateTime that) {
        if (year != that.year) return year < that.year ? -1 : 1;
        if (month != that.month) return month < that.month ? -1 : 1;
        if (day != that.day) return day < that.day ? -1 : 1;
        if (nanoOfDay == null) return that.nanoOfDay == null ? 0 : -1;
        if (that.nanoOfDay == null) return 1;
        return nanoOfDay.compareTo(that.nanoOfDay);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DateTime)) return false;
        return compareTo((DateTime) o) == 0;
    }

    @Override
    public int hashCode() {
        return ((year * 31 + month) * 31 + day) * 31 + (nanoOfDay == null ? 0 : nanoOfDay.hashCode());
    }

    public String format(String pattern) {
        return format(pattern, Locale.getDefault());
    }

    /**
     * date4j patterns: YYYY, YY, MMMM (month name), MMM (short month name), MM, M, DD, D, WWWW (weekday name),
     * WWW (short weekday name), hh, mm, ss; anything else is copied. Digits are always ASCII.
     */
    public String format(String pattern, Locale locale) {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
        long nanos = nanoOfDay == null ? 0 : nanoOfDay;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            if (pattern.startsWith("YYYY", i)) {
                out.append(pad(year, 4));
                i += 4;
            } else if (pattern.startsWith("YY", i)) {
                out.append(pad(Math.abs(year) % 100, 2));
                i += 2;
            } else if (pattern.startsWith("MMMM", i)) {
                out.append(symbols.getMonths()[month - 1]);
                i += 4;
            } else if (pattern.startsWith("MMM", i)) {
                out.append(symbols.getShortMonths()[month - 1]);
                i += 3;
            } else if (pattern.startsWith("MM", i)) {
                out.append(pad(month, 2));
                i += 2;
            } else if (pattern.startsWith("M", i)) {
                out.append(month);
                i += 1;
            } else if (pattern.startsWith("DD", i)) {
                out.append(pad(day, 2));
                i += 2;
            } else if (pattern.startsWith("D", i)) {
                out.append(day);
                i += 1;
            } else if (pattern.startsWith("WWWW", i)) {
                out.append(symbols.getWeekdays()[calendarWeekday()]);
                i += 4;
            } else if (pattern.startsWith("WWW", i)) {
                out.append(symbols.getShortWeekdays()[calendarWeekday()]);
                i += 3;
            } else if (pattern.startsWith("hh", i)) {
                out.append(pad((int) (nanos / 3_600_000_000_000L), 2));
                i += 2;
            } else if (pattern.startsWith("mm", i)) {
                out.append(pad((int) (nanos / 60_000_000_000L % 60), 2));
                i += 2;
            } else if (pattern.startsWith("ss", i)) {
                out.append(pad((int) (nanos / 1_000_000_000L % 60), 2));
                i += 2;
            } else {
                out.append(pattern.charAt(i));
                i += 1;
            }
        }
        return out.toString();
    }

    /** java.util.Calendar's weekday number (Sunday 1 to Saturday 7), which indexes DateFormatSymbols' weekdays. */
    private int calendarWeekday() {
        DayOfWeek w = (weekdaySource != null ? weekdaySource : asGregorian()).getDayOfWeek();
        return w.getValue() % 7 + 1;
    }

    private static String pad(int value, int width) {
        StringBuilder s = new StringBuilder(Integer.toString(value));
        while (s.length() < width) s.insert(0, '0');
        return s.toString();
    }
}
