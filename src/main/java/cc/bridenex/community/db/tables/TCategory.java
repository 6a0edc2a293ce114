/*
 * Holds one forum category as a Realm-stored record that fastjson fills from server JSON, mapping
 * each snake_case key onto a field through @JSONField. The primary key pk_id gives the record its
 * Realm identity and is also the only input to equals and hashCode, so two instances with the same
 * id compare equal whatever their other fields hold. getIcon turns the stored icon value into a
 * loadable link. getTestDAta builds twelve enabled sample categories in memory without touching
 * Realm.
 */
package cc.bridenex.community.db.tables;

import android.text.TextUtils;

import cc.bridenex.community.api.ApiConfig;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TCategory extends RealmObject {

    /**
     * Realm primary key, read from the JSON key pk_i_id. Because hashCode returns this value,
     * changing it on an object already held in a HashSet or used as a HashMap key leaves the
     * object filed under its old hash.
     */
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    int pk_id;

    @JSONField(name = "i_topics_count")
    int i_topics_count;

    @JSONField(name = "fk_i_parent_id")
    int fk_i_parent_id;

    /**
     * The field is named i_order but takes its value from the JSON key i_sort.
     */
    @JSONField(name = "i_sort")
    int i_order;

    @JSONField(name = "b_enabled")
    boolean b_enabled;

    @JSONField(name = "b_selectable")
    boolean b_selectable;

    @JSONField(name = "s_name")
    String s_name;

    @JSONField(name = "s_path")
    String s_path;

    @JSONField(name = "s_main_tag")
    String s_main_tag;

    @JSONField(name = "s_tags")
    String s_tags;

    @JSONField(name = "s_url")
    String s_url;

    @JSONField(name = "s_icon")
    String s_icon;

    /**
     * All three date fields are parsed with the pattern yyyy-MM-dd HH:mm:ss.
     */
    @JSONField(name = "dt_created_date", format = "yyyy-MM-dd HH:mm:ss")
    private Date dt_created_date;

    /**
     * The JSON key dt_deleted_date fills the field dt_close_date, which is what getDt_close_date
     * returns.
     */
    @JSONField(name = "dt_deleted_date", format = "yyyy-MM-dd HH:mm:ss")
    private Date dt_close_date;

    @JSONField(name = "dt_modified_date", format = "yyyy-MM-dd HH:mm:ss")
    Date dt_modified_date;


    public int getI_topics_count() {
        return i_topics_count;
    }

    public void setI_topics_count(int i_topics_count) {
        this.i_topics_count = i_topics_count;
    }

    public int getFk_i_parent_id() {
        return fk_i_parent_id;
    }

    public void setFk_i_parent_id(int fk_i_parent_id) {
        this.fk_i_parent_id = fk_i_parent_id;
    }

    public int getI_order() {
        return i_order;
    }

    public void setI_order(int i_order) {
        this.i_order = i_order;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public Date getDt_modified_date() {
        return dt_modified_date;
    }

    public void setDt_modified_date(Date dt_modified_date) {
        this.dt_modified_date = dt_modified_date;
    }

    public Date getDt_created_date() {
        return dt_created_date;
    }

    public void setDt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public Date getDt_close_date() {
        return dt_close_date;
    }

    /**
     * The parameter carries the JSON-side name, but the value is written to dt_close_date.
     */
    public void setDt_close_date(Date dt_deleted_date) {
        this.dt_close_date = dt_deleted_date;
    }

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public boolean isB_selectable() {
        return b_selectable;
    }

    public void setB_selectable(boolean b_selectable) {
        this.b_selectable = b_selectable;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getS_path() {
        return s_path;
    }

    public void setS_path(String s_path) {
        this.s_path = s_path;
    }

    public String getS_main_tag() {
        return s_main_tag;
    }

    public void setS_main_tag(String s_main_tag) {
        this.s_main_tag = s_main_tag;
    }

    public String getS_tags() {
        return s_tags;
    }

    public void setS_tags(String s_tags) {
        this.s_tags = s_tags;
    }

    public String getS_url() {
        return s_url;
    }

    public void setS_url(String s_url) {
        this.s_url = s_url;
    }

    public String getS_icon() {
        return s_icon;
    }

    public void setS_icon(String s_icon) {
        this.s_icon = s_icon;
    }

    public TCategory() {
    }

    /**
     * Sets only id, name, icon and order. All other fields keep Java defaults (0, false, null), so
     * b_enabled is false until it is set explicitly.
     */
    public TCategory(int pk_id, String s_name, String s_icon, int i_order) {
        this.s_name = s_name;
        this.pk_id = pk_id;
        this.s_icon = s_icon;
        this.i_order = i_order;
    }

    /**
     * Parses s_icon as a base-10 int. A null value or a non-numeric one, such as an http URL,
     * throws NumberFormatException. The sample data stores digit-only strings here, so parsing
     * succeeds for those records.
     */
    public int getIConTest (){
        return Integer.parseInt(s_icon);
    }
    public String getIcon(){
        if (!TextUtils.isEmpty(s_icon) && (s_icon.startsWith("http://")||s_icon.startsWith("https://"))          ){
            return s_icon;

        }
        else {
            return ApiConfig.getImagePath(s_icon);
        }
    }

    // Test data
    public static List<TCategory> getTestDAta() {
        // Builds twelve entries with ids 1 to 12 and i_order equal to the id. Four name and icon
        // pairs repeat three times. Entries that share a name but have different ids are unequal
        // under equals.
        List<TCategory> tCategoryList = new LinkedList<>();
        tCategoryList.add(new TCategory(1, "الحمل", "2131689533", 1));
        tCategoryList.add(new TCategory(2, "الطبخ", "2131689530", 2));
        tCategoryList.add(new TCategory(3, "الصحة", "2131689532", 3));
        tCategoryList.add(new TCategory(4, "الدورة الشهرية", "2131689531", 4));

        tCategoryList.add(new TCategory(5, "الحمل", "2131689533", 5));
        tCategoryList.add(new TCategory(6, "الطبخ", "2131689530", 6));
        tCategoryList.add(new TCategory(7, "الصحة", "2131689532", 7));
        tCategoryList.add(new TCategory(8, "الدورة الشهرية", "2131689531", 8));

        tCategoryList.add(new TCategory(9, "الحمل", "2131689533", 9));
        tCategoryList.add(new TCategory(10, "الطبخ", "2131689530", 10));
        tCategoryList.add(new TCategory(11, "الصحة", "2131689532", 11));
        tCategoryList.add(new TCategory(12, "الدورة الشهرية", "2131689531", 12));
        // The four-argument constructor leaves b_enabled false, so this loop is what marks every
        // sample as enabled.
        for (TCategory tCategory : tCategoryList) {
            tCategory.setB_enabled(true);
        }
        return tCategoryList;
    }

    /**
     * Requires the exact same runtime class and then compares only pk_id. Name, icon and dates
     * play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TCategory category = (TCategory) o;

        return pk_id == category.pk_id;
    }

    /**
     * Returns pk_id itself, which keeps the hash consistent with equals.
     */
    @Override
    public int hashCode() {
        return pk_id;
    }
}
