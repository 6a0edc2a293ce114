/*
 * Stores one dated cycle entry in Realm, alongside the period and length values that applied when
 * it was made. createNew builds an unmanaged instance from the current CycleManager settings, and
 * getCalendarDate adapts the stored date for the calendar widget.
 */
package cc.bridenex.rosycalc2.shared.models;

import cc.bridenex.rosycalc2.cycles.CycleManager;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import ru.cleverpumpkin.calendar.CalendarDate;

public class TSavedCycle extends RealmObject{
    @PrimaryKey
    long pk_id;

    Date dt_cycle_date;
    int i_period;
    int i_Length;
    /**
     * This flag is not persisted, so every object Realm loads starts with isSaved true.
     */
    @Ignore
    boolean isSaved = true;

    /**
     * Each call wraps dt_cycle_date in a new CalendarDate.
     */
    public CalendarDate getCalendarDate() {
        return new CalendarDate(dt_cycle_date);
    }

    public Date getDt_cycle_date() {
        return dt_cycle_date;
    }

    public int getI_Length() {
        return i_Length;
    }

    public int getI_period() {
        return i_period;
    }

    public long getPk_id() {
        return pk_id;
    }

    public void setDt_cycle_date(Date dt_cycle_date) {
        this.dt_cycle_date = dt_cycle_date;
    }

    public void setI_Length(int i_Length) {
        this.i_Length = i_Length;
    }

    public void setI_period(int i_period) {
        this.i_period = i_period;
    }

    public void setPk_id(long pk_id) {
        this.pk_id = pk_id;
    }


    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    /**
     * The entry is only built here and not written to Realm, so the caller must store it. The key
     * is one System.nanoTime() reading, and the period and length are copied from CycleManager at
     * the moment of the call, so later settings changes do not alter this entry.
     */
    public static TSavedCycle createNew(Date date){
        TSavedCycle cycle = new TSavedCycle();
        cycle.setPk_id(System.nanoTime());
        cycle.setDt_cycle_date(date);
        cycle.setI_period(CycleManager.getSavedOffset());
        cycle.setI_Length(CycleManager.readCycleLength());
        return cycle;
    }
}
