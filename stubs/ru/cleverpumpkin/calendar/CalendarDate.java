// Stand-in for CrunchyCalendar's CalendarDate (ru.cleverpumpkin:crunchycalendar, the app's fork): an immutable calendar day, held as the local midnight of the default time zone.
package ru.cleverpumpkin.calendar;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDate implements Comparable<CalendarDate> {

    private final int year;
    /** 0 to 11, as java.util.Calendar. */
    private final int month;
    private final int dayOfMonth;

    public CalendarDate(Date date) {
        this(date.getTime());
    }

    public CalendarDate(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
    }

    private Calendar calendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, dayOfMonth);
        return c;
    }

    private CalendarDate add(int field, int amount) {
        Calendar c = calendar();
        c.add(field, amount);
        return new CalendarDate(c.getTimeInMillis());
    }

    /** The date as a java.util.Date at local midnight. */
    public Date getDate() {
        return calendar().getTime();
    }

    /** Epoch milliseconds of the local midnight. */
    public long getTimeInMillis() {
        return calendar().getTimeInMillis();
    }

    /** Year. */
    public int getYear() {
        return year;
    }

    /** Month, 0 to 11. */
    public int getMonth() {
        return month;
    }

    /** Day of month. */
    public int getDayOfMonth() {
        return dayOfMonth;
    }

    /** Whole calendar days from this date to the given later one; 0 when the given one is not later. */
    public int daysBetween(CalendarDate other) {
        // Counted from the fields, so a daylight-saving change in between does not shorten the count.
        long days = java.time.LocalDate.of(other.year, other.month + 1, other.dayOfMonth).toEpochDay()
                - java.time.LocalDate.of(year, month + 1, dayOfMonth).toEpochDay();
        return days > 0 ? (int) days : 0;
    }

    /** Plus the given number of days. */
    public CalendarDate plusDays(int days) {
        return add(Calendar.DAY_OF_MONTH, days);
    }

    /** Minus the given number of days. */
    public CalendarDate minusDays(int days) {
        return add(Calendar.DAY_OF_MONTH, -days);
    }

    /** Plus the given number of months; the day is cut to the end of a shorter month. */
    public CalendarDate plusMonths(int months) {
        return add(Calendar.MONTH, months);
    }

    /** Minus the given number of months; the day is cut to the end of a shorter month. */
    public CalendarDate minusMonths(int months) {
        return add(Calendar.MONTH, -months);
    }

    @Override
    public int compareTo(CalendarDate other) {
        if (year != other.year) return year < other.year ? -1 : 1;
        if (month != other.month) return month < other.month ? -1 : 1;
        return Integer.compare(dayOfMonth, other.dayOfMonth);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDate && compareTo((CalendarDate) o) == 0;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + dayOfMonth;
    }
}
