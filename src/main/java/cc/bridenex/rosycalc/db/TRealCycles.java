/*
 * Maps one recorded cycle to a row of the t_realCycles table through ORMLite annotations: a
 * generated id, the days until the next cycle, the Gregorian start date, its Hijri form as text,
 * and the period length in days. setI_dt_gorge is the one setter that fills two columns. It stores
 * the start date at local midnight and derives the Hijri string from it, so a later call to
 * setI_dt_hijri replaces that derived value.
 */
package cc.bridenex.rosycalc.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@DatabaseTable(tableName = "t_realCycles")
public class TRealCycles {

    /**
     * Column names shared by the field annotations below; because they are public, they can also
     * name columns in queries.
     */
    public final static String COLUMN_PK_I_ID = "pk_i_id";
    public final static String COLUMN_I_CYCLE = "i_cycle";
    public final static String COLUMN_I_DT_GORGE = "s_dt_gorge";
    public final static String COLUMN_I_DT_HIJRI = "s_dt_hijri";
    public final static String COLUMN_I_DAY_PERIOD = "i_day_period";
    private final static String dateFormat = "yyyy-mm-dd";

    /**
     * ORMLite assigns this id when the row is created, so on a new object it stays null until
     * then.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_PK_I_ID)
    private Integer pk_i_id;

    /**
     * Cycle length in days; the cycle list shows it and sizes the day bar of the row from it.
     */
    @DatabaseField(columnName = COLUMN_I_CYCLE)
    private int i_cycle_days_until_next;

    /**
     * DATE_LONG stores the Date as a long count of milliseconds.
     */
    @DatabaseField(columnName = COLUMN_I_DT_GORGE, dataType = DataType.DATE_LONG, format = dateFormat)
    private Date i_dt_gorge;

    @DatabaseField(columnName = COLUMN_I_DT_HIJRI)
    private String i_dt_hijri;

    /**
     * Period length in days; the cycle list adds it to the start date to get the end date it
     * shows.
     */
    @DatabaseField(columnName = COLUMN_I_DAY_PERIOD)
    private int i_menstraul_day_period;



    public int getI_cycle_days_until_next() {
        return i_cycle_days_until_next;
    }

    public Date getI_dt_gorge() {
        return i_dt_gorge;
    }

    public String getI_dt_hijri() {
        return i_dt_hijri;
    }

    public int getI_menstraul_day_period() {
        return i_menstraul_day_period;
    }

    public Integer getPk_i_id() {
        return pk_i_id;
    }

    public void setI_cycle_days_until_next(int i_cycle_days_until_next) {
        this.i_cycle_days_until_next = i_cycle_days_until_next;
    }

    public void setI_dt_gorge(DateTime i_dt_gorge) {

        Calendar calendarLocal = Calendar.getInstance();
        // Clearing zeroes the time fields, so the stored Date is local midnight rather than the
        // time of day getInstance returned.
        calendarLocal.clear();
        // DateTime months are 1-based and Calendar months are 0-based, so March (3) is passed
        // as 2.
        calendarLocal.set(i_dt_gorge.getYear(), i_dt_gorge.getMonth()-1, i_dt_gorge.getDay());
        // getTime reads the set fields in the default time zone.
        this.i_dt_gorge = calendarLocal.getTime();

        //set hijri date
        DateTime hijiriDate = CalendarConverter.toHijri(i_dt_gorge.getYear(), i_dt_gorge.getMonth(), i_dt_gorge.getDay());
        // Stored in the same "YYYY-MM-DD" pattern the cycle list uses for the Hijri end dates it
        // converts.
        setI_dt_hijri(hijiriDate.format("YYYY-MM-DD", Locale.ENGLISH));

    }

    public void setI_dt_hijri(String i_dt_hijri) {
        this.i_dt_hijri = i_dt_hijri;
    }

    public void setI_menstraul_day_period(int i_menstraul_day_period) {
        this.i_menstraul_day_period = i_menstraul_day_period;
    }

    public void setPk_i_id(Integer pk_i_id) {
        this.pk_i_id = pk_i_id;
    }


}
