/*
 * Defines a Realm-persisted record whose JSON keys, read by fastjson, match the Java field names
 * exactly. The id, foreign id, title, icon and order fields are stored, while the selection flag
 * lives only in memory.
 */
package cc.bridenex.rosycalc2.shared.models;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class TFeels extends RealmObject{
    /**
     * Realm uses this value as the primary key, so two records with the same pk_i_id cannot both
     * be stored.
     */
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    int pk_i_id;
    @JSONField(name = "fk_i_id")
    int  fk_i_id;
    @JSONField(name = "s_title")
    String s_title;
    @Ignore
    public boolean isSelected = false;
    @JSONField(name = "s_icon")
    String s_icon;
    @JSONField(name = "i_order")
    int i_order;

    public int getFk_i_id() {
        return fk_i_id;
    }

    public int getI_order() {
        return i_order;
    }

    public int getPk_i_id() {
        return pk_i_id;
    }

    public String getS_icon() {
        return s_icon;
    }

    public String getS_title() {
        return s_title;
    }

    public void setFk_i_id(int fk_i_id) {
        this.fk_i_id = fk_i_id;
    }

    public void setI_order(int i_order) {
        this.i_order = i_order;
    }

    public void setPk_i_id(int pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    public void setS_icon(String s_icon) {
        this.s_icon = s_icon;
    }

    public void setS_title(String s_title) {
        this.s_title = s_title;
    }
}
