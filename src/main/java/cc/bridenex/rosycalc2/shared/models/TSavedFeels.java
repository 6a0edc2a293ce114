/*
 * Realm model holding one day's chosen feelings. Only feels can be read back; the day fields are
 * set through setters.
 */
package cc.bridenex.rosycalc2.shared.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm-persisted feels of one day: pk_id is the day's midnight in milliseconds, dt_day the same
 * day as a Date, feels the children chosen for it.
 */
public class TSavedFeels extends RealmObject {
    /**
     * As the primary key, this allows Realm to hold only one stored object per value.
     */
    @PrimaryKey
    long pk_id;

    Date dt_day;
    RealmList<TFeels> feels;

    public RealmList<TFeels> getFeels() {
        return feels;
    }

    public void setDt_day(Date dt_day) {
        this.dt_day = dt_day;
    }

    public void setFeels(RealmList<TFeels> feels) {
        this.feels = feels;
    }

    public void setPk_id(long pk_id) {
        this.pk_id = pk_id;
    }
}
