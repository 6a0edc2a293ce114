/*
 * Holds one user role as an object Realm can store, which fastjson maps to and from JSON, with
 * getters and setters that pass values through unchanged. It declares no primary key, so Realm
 * does not hold pk_i_id to one row per value.
 */
package cc.bridenex.community.db.tables;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;

import java.util.Date;

public class TUserRole extends RealmObject {
    @JSONField(name = "pk_i_id")
    long pk_i_id;

    /**
     * The JSON key s_name fills this field, while the Java field and its accessors use the name
     * s_nickname.
     */
    @JSONField(name = "s_name")
    String s_nickname;

    /**
     * Declared as a String, so the JSON value is kept as text and never turned into a boolean.
     */
    @JSONField(name = "b_enabled")
    String b_enabled;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_modified_date")
    Date dt_modified_date;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_deleted_date")
    Date dt_deleted_date;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_created_date")
    Date dt_created_date;

    public String getB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(String b_enabled) {
        this.b_enabled = b_enabled;
    }

    public Date getDt_created_date() {
        return dt_created_date;
    }

    public void setDt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public long getPk_i_id() {
        return pk_i_id;
    }

    public void setPk_i_id(long pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    public String getS_nickname() {
        return s_nickname;
    }

    public void setS_nickname(String s_nickname) {
        this.s_nickname = s_nickname;
    }

    public Date getDt_modified_date() {
        return dt_modified_date;
    }

    public void setDt_modified_date(Date dt_modified_date) {
        this.dt_modified_date = dt_modified_date;
    }

    public Date getDt_deleted_date() {
        return dt_deleted_date;
    }

    public void setDt_deleted_date(Date dt_deleted_date) {
        this.dt_deleted_date = dt_deleted_date;
    }
}
