/*
 * Holds one device record of a user as an object Realm can store, which fastjson fills from JSON
 * and writes back to JSON using the key named on each field. Each field has a plain getter and
 * setter with no other logic, so values pass through unchanged. The four date fields are parsed
 * and formatted with the "yyyy-MM-dd HH:mm:ss" pattern. Stored rows are keyed by pk_i_id.
 */
package cc.bridenex.community.db.tables;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Extending RealmObject lets Realm store instances. No constructor is declared, so Java supplies
 * the public no-argument constructor that Realm and fastjson use to create objects.
 */
public class TUserDevice extends RealmObject {
    /**
     * As the primary key, each pk_i_id value can belong to only one stored object. Copying in an
     * object whose id already exists through an update call replaces the stored one, while a plain
     * insert of that id fails.
     */
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    long pk_i_id;

    /**
     * Holds the owning user's id as a plain number, so Realm keeps no link to a user object and
     * will not follow or check it.
     */
    @JSONField(name = "fk_i_user_id")
    long fk_i_user_id;

    @JSONField(name = "i_pns_type")
    int i_pns_type;

    @JSONField(name = "s_client_user_agent")
    String s_client_user_agent;

    @JSONField(name = "s_client_device_name")
    String s_client_device_name;

    @JSONField(name = "s_client_platform_name")
    String s_client_platform_name;

    @JSONField(name = "s_client_platform_version")
    String s_client_platform_version;

    @JSONField(name = "s_client_timezone_name")
    String s_client_timezone_name;

    @JSONField(name = "s_client_version_code")
    String s_client_version_code;

    @JSONField(name = "s_client_version_name")
    String s_client_version_name;

    @JSONField(name = "s_udid")
    String s_udid;

    @JSONField(name = "s_pns_token")
    String s_pns_token;

    @JSONField(name = "s_access_token")
    String s_access_token;

    /**
     * Stays false when the JSON has no b_enabled key, because fastjson then leaves the field at
     * its Java default.
     */
    @JSONField(name = "b_enabled")
    boolean b_enabled;

    /**
     * The pattern carries no zone and no milliseconds. Text is read and written in fastjson's
     * default time zone, and any milliseconds in the Date are dropped when it is written out.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_modified_date")
    Date dt_modified_date;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_deleted_date")
    Date dt_deleted_date;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_created_date")
    Date dt_created_date;

    /**
     * A missing key or JSON null leaves this field null. The getter returns that null as is, like
     * the other three dates.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_verified_date")
    Date dt_verified_date;

    /**
     * These accessors touch the fields directly only on an object not yet managed by Realm. On a
     * managed object, Realm's generated proxy overrides them to read and write the database. Code
     * outside this class should therefore go through the getters and setters, not the fields.
     */
    public Date getDt_created_date() {
        return dt_created_date;
    }

    public void setDt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public Date getDt_verified_date() {
        return dt_verified_date;
    }

    public void setDt_verified_date(Date dt_verified_date) {
        this.dt_verified_date = dt_verified_date;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public String getS_access_token() {
        return s_access_token;
    }

    public void setS_access_token(String s_access_token) {
        this.s_access_token = s_access_token;
    }

    public long getPk_i_id() {
        return pk_i_id;
    }

    public void setPk_i_id(long pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    public long getFk_i_user_id() {
        return fk_i_user_id;
    }

    public void setFk_i_user_id(long fk_i_user_id) {
        this.fk_i_user_id = fk_i_user_id;
    }

    public int getI_pns_type() {
        return i_pns_type;
    }

    public void setI_pns_type(int i_pns_type) {
        this.i_pns_type = i_pns_type;
    }

    public String getS_client_user_agent() {
        return s_client_user_agent;
    }

    public void setS_client_user_agent(String s_client_user_agent) {
        this.s_client_user_agent = s_client_user_agent;
    }

    public String getS_client_device_name() {
        return s_client_device_name;
    }

    public void setS_client_device_name(String s_client_device_name) {
        this.s_client_device_name = s_client_device_name;
    }

    public String getS_client_platform_name() {
        return s_client_platform_name;
    }

    public void setS_client_platform_name(String s_client_platform_name) {
        this.s_client_platform_name = s_client_platform_name;
    }

    public String getS_client_platform_version() {
        return s_client_platform_version;
    }

    public void setS_client_platform_version(String s_client_platform_version) {
        this.s_client_platform_version = s_client_platform_version;
    }

    public String getS_client_timezone_name() {
        return s_client_timezone_name;
    }

    public void setS_client_timezone_name(String s_client_timezone_name) {
        this.s_client_timezone_name = s_client_timezone_name;
    }

    public String getS_client_version_code() {
        return s_client_version_code;
    }

    public void setS_client_version_code(String s_client_version_code) {
        this.s_client_version_code = s_client_version_code;
    }

    public String getS_client_version_name() {
        return s_client_version_name;
    }

    public void setS_client_version_name(String s_client_version_name) {
        this.s_client_version_name = s_client_version_name;
    }

    public String getS_udid() {
        return s_udid;
    }

    public void setS_udid(String s_udid) {
        this.s_udid = s_udid;
    }

    public String getS_pns_token() {
        return s_pns_token;
    }

    public void setS_pns_token(String s_pns_token) {
        this.s_pns_token = s_pns_token;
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
