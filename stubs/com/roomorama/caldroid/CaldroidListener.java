// Stand-in for Caldroid's CaldroidListener (com.roomorama:caldroid, the app's fork with date4j and Hijri dates): told
// of taps and long presses on the date cells of CaldroidFragment. The dates are in the grid's calendar (Hijri when
// CaldroidFragment's alternate calendar is on).
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

import hirondelle.date4j.DateTime;

public abstract class CaldroidListener {

    /** A long press on a date cell. */
    public abstract void onLongClickDate(DateTime date, View view);

    /** A tap on a date cell. */
    public abstract void onSelectDate(DateTime date, View view);

    /** The same tap, given as the Gregorian day's start in the default time zone. */
    public abstract void onSelectDate(Date date, View view);
}
