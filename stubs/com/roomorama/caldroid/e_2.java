// Stand-in for Caldroid's CaldroidListener (com.roomorama:caldroid, the app's fork with date4j and Hijri dates,
// obfuscated as e_2): told of taps and long presses on the date cells of c_2. The dates are in the grid's calendar
// (Hijri when c_2's alternate calendar is on).
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

import util.date.CalendarDate2;

public abstract class e_2 {

    /** A long press on a date cell. */
    public abstract void a(CalendarDate2 date, View view);

    /** A tap on a date cell. */
    public abstract void b(CalendarDate2 date, View view);

    /** The same tap, given as the Gregorian day's start in the default time zone. */
    public abstract void c(Date date, View view);
}
