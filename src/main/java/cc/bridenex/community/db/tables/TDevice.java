/*
 * Describes a client device as a plain Serializable bean whose fields fastjson maps to and from
 * JSON keys. It covers the owning user, platform, push type, device identifier, model, language,
 * client and platform versions, and timezone. Unlike the other table classes it does not extend
 * RealmObject. Every field is private and reached through a matching getter and setter, with no
 * logic between them.
 */
package cc.bridenex.community.db.tables;

import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class TDevice implements Serializable{

    private static final String TAG = TDevice.class.getSimpleName();

    /**
     * Evaluates to the simple class name, "TDevice".
     */
    public static final String CACHE_NAME = TDevice.class.getSimpleName();

    /**
     * The id and the other numeric fields are boxed Integers, so they stay null when their JSON
     * key is absent. Unboxing the getter's result in that case throws NullPointerException.
     */
    @PrimaryKey
    @com.alibaba.fastjson.annotation.JSONField(name = "pk_i_id")
    private Integer pk_i_id;

    @com.alibaba.fastjson.annotation.JSONField(name = "fk_i_user_id")
    private Integer fk_i_user_id;

    @com.alibaba.fastjson.annotation.JSONField(name = "i_platform")
    private Integer i_platform;

    @com.alibaba.fastjson.annotation.JSONField(name = "i_pns_type")
    private Integer i_pns_type;

    /**
     * A primitive, so it reads false when the JSON carries no b_enabled key.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "b_enabled")
    private boolean b_enabled;

    @com.alibaba.fastjson.annotation.JSONField(name = "s_udid")
    private String s_udid;

    /**
     * Three fields differ in name from their JSON keys: s_model_name maps to s_client_device_name,
     * s_locale to s_client_language, and s_timezone_name to s_client_timezone_name.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "s_client_device_name")
    private String s_model_name;

    @com.alibaba.fastjson.annotation.JSONField(name = "s_client_language")
    private String s_locale;

    @com.alibaba.fastjson.annotation.JSONField(name = "s_device_type")
    private String s_device_type;

    @com.alibaba.fastjson.annotation.JSONField(name = "s_platform_version")
    private String s_platform_version;

    @com.alibaba.fastjson.annotation.JSONField(name = "s_client_version")
    private String s_client_version;

    /**
     * This field, the two s_client_platform fields and s_others start as empty strings. The
     * remaining String fields stay null until they are set.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "s_client_version_name")
    private String s_client_version_name = "";

    @com.alibaba.fastjson.annotation.JSONField(name = "s_client_platform_name")
    private String s_client_platform_name = "";

    @com.alibaba.fastjson.annotation.JSONField(name = "s_client_platform_version")
    private String s_client_platform_version = "";

    /**
     * The offset is kept as a String, so it is sent in whatever textual form the caller supplies.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "s_timezone_offset")
    private String s_timezone_offset;

    @com.alibaba.fastjson.annotation.JSONField(name = "s_client_timezone_name")
    private String s_timezone_name;

    @com.alibaba.fastjson.annotation.JSONField(name = "s_others")
    private String s_others = "";


    public Integer getFk_i_user_id() {
        return fk_i_user_id;
    }

    public Integer getI_platform() {
        return i_platform;
    }

    public Integer getI_pns_type() {
        return i_pns_type;
    }

    public Integer getPk_i_id() {
        return pk_i_id;
    }

    public String getS_client_platform_name() {
        return s_client_platform_name;
    }

    public String getS_client_platform_version() {
        return s_client_platform_version;
    }

    public String getS_client_version() {
        return s_client_version;
    }

    public String getS_client_version_name() {
        return s_client_version_name;
    }

    public String getS_device_type() {
        return s_device_type;
    }

    public String getS_locale() {
        return s_locale;
    }

    public String getS_model_name() {
        return s_model_name;
    }

    public String getS_others() {
        return s_others;
    }

    public String getS_platform_version() {
        return s_platform_version;
    }

    public String getS_timezone_name() {
        return s_timezone_name;
    }

    public String getS_timezone_offset() {
        return s_timezone_offset;
    }

    public String getS_udid() {
        return s_udid;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    /**
     * Every setter stores its argument as given, with no checks. Null is accepted for all Integer
     * and String fields.
     */
    public void setFk_i_user_id(Integer fk_i_user_id) {
        this.fk_i_user_id = fk_i_user_id;
    }

    public void setI_platform(Integer i_platform) {
        this.i_platform = i_platform;
    }

    public void setI_pns_type(Integer i_pns_type) {
        this.i_pns_type = i_pns_type;
    }

    public void setPk_i_id(Integer pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    public void setS_client_platform_name(String s_client_platform_name) {
        this.s_client_platform_name = s_client_platform_name;
    }

    public void setS_client_platform_version(String s_client_platform_version) {
        this.s_client_platform_version = s_client_platform_version;
    }

    public void setS_client_version(String s_client_version) {
        this.s_client_version = s_client_version;
    }

    public void setS_client_version_name(String s_client_version_name) {
        this.s_client_version_name = s_client_version_name;
    }

    public void setS_device_type(String s_device_type) {
        this.s_device_type = s_device_type;
    }

    public void setS_locale(String s_locale) {
        this.s_locale = s_locale;
    }

    public void setS_model_name(String s_model_name) {
        this.s_model_name = s_model_name;
    }

    public void setS_others(String s_others) {
        this.s_others = s_others;
    }

    public void setS_platform_version(String s_platform_version) {
        this.s_platform_version = s_platform_version;
    }

    public void setS_timezone_name(String s_timezone_name) {
        this.s_timezone_name = s_timezone_name;
    }

    public void setS_timezone_offset(String s_timezone_offset) {
        this.s_timezone_offset = s_timezone_offset;
    }

    public void setS_udid(String s_udid) {
        this.s_udid = s_udid;
    }
}
