/*
 * Realm-stored resource linked to a topic by fk_i_topic_id, holding a name, width, height, request
 * id and dates. Fastjson fills it from the server's keys, with the id read from "pk_i_id".
 * getImage turns the stored name into a link, and equality and hashing depend only on the id.
 */
package cc.bridenex.community.db.tables;

import android.text.TextUtils;

import cc.bridenex.community.api.ApiConfig;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class TResource extends RealmObject {

	/**
	 * Primary key, read from the JSON key pk_i_id. equals and hashCode compare only this value, so
	 * two records with the same id are equal whatever their other fields hold.
	 */
	@PrimaryKey
	@JSONField(name = "pk_i_id")
	int    pk_id;

	@JSONField(name = "s_name")
	String s_name;
	@JSONField(name = "fk_i_topic_id")
	long fk_i_topic_id;
	@JSONField(name = "b_enabled")
	boolean b_enabled;
	@JSONField(name = "d_height")
	double  d_height;
	@JSONField(name = "d_width")
	double d_width;
	@JSONField(name = "s_request_id")
	String s_request_id;
	@JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_created_date")
	private Date dt_created_date;
	@JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_modified_date")
	Date dt_modified_date;

	@Override public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TResource))
			return false;

		TResource TResource = (TResource) o;

		if (pk_id != TResource.pk_id)
			return false;

		return true;
	}

	public double getD_height() {
		return d_height;
	}

	public double getD_width() {
		return d_width;
	}

	public Date getDt_created_date() {
		return dt_created_date;
	}

	public Date getDt_modified_date() {
		return dt_modified_date;
	}

	public long getFk_i_topic_id() {
		return fk_i_topic_id;
	}
	public String getImage() {
		return !TextUtils.isEmpty(s_name) && (s_name.startsWith("http://") || s_name
			.startsWith("https://")) ? s_name : ApiConfig.getImagePath(s_name);
	}

	public int getPk_id() {
		return pk_id;
	}

	public String getS_name() {
		return s_name;
	}

	public String getS_request_id() {
		return s_request_id;
	}

	/**
	 * The int id is its own hash. An unset id is 0 by default, so this never throws.
	 */
	@Override public int hashCode() {
		return pk_id;
	}

	public boolean isB_enabled() {
		return b_enabled;
	}

	public void setB_enabled(boolean b_enabled) {
		this.b_enabled = b_enabled;
	}

	public void setD_height(double d_height) {
		this.d_height = d_height;
	}

	public void setD_width(double d_width) {
		this.d_width = d_width;
	}

	public void setDt_created_date(Date dt_created_date) {
		this.dt_created_date = dt_created_date;
	}

	public void setDt_modified_date(Date dt_modified_date) {
		this.dt_modified_date = dt_modified_date;
	}

	public void setFk_i_topic_id(long fk_i_topic_id) {
		this.fk_i_topic_id = fk_i_topic_id;
	}

	public void setPk_id(int pk_id) {
		this.pk_id = pk_id;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public void setS_request_id(String s_request_id) {
		this.s_request_id = s_request_id;
	}

}
