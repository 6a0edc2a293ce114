/*
 * Holds one country record as a Realm object that fastjson fills from server JSON through the
 * @JSONField key mapping: its code, name, phone key, enabled flag and creation date. Identity
 * rests on pk_id alone, which is both the Realm primary key and the only input to equals and
 * hashCode. Two instances loaded separately with the same id therefore compare equal.
 */
package cc.bridenex.community.db.tables;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class TCountry extends RealmObject {

    @PrimaryKey
    @JSONField(name = "pk_i_id")
    int pk_id;
    @JSONField(name = "b_enabled")
    boolean b_enabled;
    @JSONField(name = "s_code")
    String s_code;
    @JSONField(name = "s_name")
    String s_name;
    @JSONField(name = "s_phone_key")
    String s_phone_key;

    /**
     * Parsed from dt_created_date with the pattern yyyy-MM-dd HH:mm:ss.
     */
    @JSONField(name = "dt_created_date", format = "yyyy-MM-dd HH:mm:ss")
    private Date dt_created_date;

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public String getS_code() {
        return s_code;
    }

    public void setS_code(String s_code) {
        this.s_code = s_code;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getS_phone_key() {
        return s_phone_key;
    }

    public void setS_phone_key(String s_phone_key) {
        this.s_phone_key = s_phone_key;
    }

    public Date getDt_created_date() {
        return dt_created_date;
    }

    public void setDt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public TCountry() {
    }


    /**
     * Only objects of the same runtime class with the same pk_id are equal. Code, name and phone
     * key are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TCountry tCountry = (TCountry) o;

        return pk_id == tCountry.pk_id;

    }

    /**
     * Returns pk_id directly, which matches equals.
     */
    @Override
    public int hashCode() {
        return pk_id;
    }
}
