/*
 * Realm-stored notification, keyed by pk_i_id, that fastjson fills from a server payload whose
 * keys partly differ from the field names. Besides plain accessors, it builds display values: the
 * sender's name and icon come from the embedded TUser, and relative creation-time strings are
 * built by TimeAgo from dt_created_date. Equality and hashing use the id alone.
 */
package cc.bridenex.community.db.tables;

import android.content.Context;

import com.mellevia.Utils.TimeAgo;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class TNotification extends RealmObject{

	@JSONField(name = "pk_i_id")
	@PrimaryKey
	private Integer pk_i_id;

	/**
	 * Filled from the JSON key "i_target_id", not from a key that names a topic.
	 */
	@JSONField(name = "i_target_id")
	public Long fk_i_topic_id;

	@JSONField(name = "fk_i_comment_id")
	public Long fk_i_comment_id;

	@JSONField(name = "fk_i_user_id")
	public Long fk_i_user_id;

	@JSONField(name = "fk_i_actor_user_id")
	public Long fk_i_actor_user_id;

	@JSONField(name = "fk_i_sender_user_id")
	public Long fk_i_sender_user_id;

	/**
	 * Read from "actor_user" in JSON, so the sender stored here is the acting user. getOwnerName,
	 * getOwnerImageLink and getUserImgPath return "" while it is null.
	 */
	@JSONField(name = "actor_user")
	private TUser sender_user;

	@JSONField(name = "topic")
	private TTopic topic;

	/**
	 * The server's "s_title" lands in this field, and "i_action_type" lands in i_type below.
	 */
	@JSONField(name = "s_title")
	private String s_message;

	@JSONField(name = "i_action_type")
	private int    i_type;

	@JSONField(name = "b_enabled")
	private boolean b_enabled;


	@JSONField(name = "b_pushed")
	private boolean b_pushed;


	@JSONField(name = "s_object_ids")
	private String s_object_ids;


	/**
	 * Parsed from text in the pattern shown. The two methods that take a TimeAgo return "" while
	 * this is null.
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_created_date")
	Date dt_created_date;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TNotification))
			return false;

		TNotification that = (TNotification) o;

		return pk_i_id.equals(that.pk_i_id);
	}

	public Date getDt_created_date() {
		return dt_created_date;
	}

	public Long getFk_i_actor_user_id() {
		return fk_i_actor_user_id;
	}

	public Long getFk_i_comment_id() {
		return fk_i_comment_id;
	}

	public Long getFk_i_sender_user_id() {
		return fk_i_sender_user_id;
	}

	public Long getFk_i_topic_id() {
		return fk_i_topic_id;
	}

	public Long getFk_i_user_id() {
		return fk_i_user_id;
	}

	/**
	 * Creates a new TimeAgo on every call and passes 90, where the two methods taking a TimeAgo
	 * pass 365. The result depends on TimeAgo's handling of that number and the "yyyy-MM-dd"
	 * pattern. Unlike those methods, it hands the date to formatTimeAgo without a null check.
	 */
	public String getFormatedCreatedDate(Context context) {

		TimeAgo ta = new TimeAgo(context);
		return ta.formatTimeAgo(dt_created_date, 90, "yyyy-MM-dd");
	}

	public int getI_type() {
		return i_type;
	}

	public String getOwnerImageLink() {
		return sender_user != null ? sender_user.getImgIcon() : "";
	}

	public String getOwnerName() {
		return sender_user != null ? sender_user.getS_nickname() : "";
	}

	public Integer getPk_i_id() {
		return pk_i_id;
	}

	public String getS_message() {
		return s_message;
	}

	public String getS_object_ids() {
		return s_object_ids;
	}

	public TUser getSender_user() {
		return sender_user;
	}

	/**
	 * Uses the TimeAgo the caller supplies instead of creating one. It returns "" when
	 * dt_created_date is null; otherwise it returns TimeAgo's text for 365 and "yyyy-MM-dd". The
	 * context argument is not read.
	 */
	public String getTimeModifiedPeriod(Context context, TimeAgo timeAgo) {
		long   currentTime = System.currentTimeMillis();
		String time        = "";
		if (dt_created_date != null && dt_created_date.compareTo(dt_created_date) == 0) {
			time = timeAgo.formatTimeAgo(dt_created_date, 365, "yyyy-MM-dd");
		}
		currentTime = System.currentTimeMillis() - currentTime;
		return time;
	}

	/**
	 * Works like getTimeModifiedPeriod but puts the fixed prefix from the next line before the
	 * formatted time. When the date is null, the prefix is left out as well and the result is "".
	 */
	public String getTimeModifiedTxt(Context context, TimeAgo timeAgo) {
		long   currentTime = System.currentTimeMillis();
		String time        = "";
		if (dt_created_date != null && dt_created_date.compareTo(dt_created_date) == 0)
			time = new StringBuilder().append("أًُنشئ ").append(timeAgo.formatTimeAgo(
				dt_created_date, 365, "yyyy-MM-dd")).toString();
		currentTime = System.currentTimeMillis() - currentTime;
		return time;
	}

	public TTopic getTopic() {
		return topic;
	}

	/**
	 * Returns the same value as getOwnerImageLink: the sender's icon, or "" when there is no
	 * sender.
	 */
	public String getUserImgPath() {
		return sender_user != null ? sender_user.getImgIcon() : "";
	}

	/**
	 * Hashes the Integer id only, consistent with equals, so a null pk_i_id throws
	 * NullPointerException in both.
	 */
	@Override public int hashCode() {
		return pk_i_id.hashCode();
	}

	public boolean isB_enabled() {
		return b_enabled;
	}

	public boolean isB_pushed() {
		return b_pushed;
	}

	public void setB_enabled(boolean b_enabled) {
		this.b_enabled = b_enabled;
	}

	public void setB_pushed(boolean b_pushed) {
		this.b_pushed = b_pushed;
	}

	public void setDt_created_date(Date dt_created_date) {
		this.dt_created_date = dt_created_date;
	}

	public void setFk_i_actor_user_id(Long fk_i_actor_user_id) {
		this.fk_i_actor_user_id = fk_i_actor_user_id;
	}

	public void setFk_i_comment_id(Long fk_i_comment_id) {
		this.fk_i_comment_id = fk_i_comment_id;
	}

	public void setFk_i_sender_user_id(Long fk_i_sender_user_id) {
		this.fk_i_sender_user_id = fk_i_sender_user_id;
	}

	public void setFk_i_topic_id(Long fk_i_topic_id) {
		this.fk_i_topic_id = fk_i_topic_id;
	}

	public void setFk_i_user_id(Long fk_i_user_id) {
		this.fk_i_user_id = fk_i_user_id;
	}

	public void setI_type(int i_type) {
		this.i_type = i_type;
	}

	public void setPk_i_id(Integer pk_i_id) {
		this.pk_i_id = pk_i_id;
	}

	public void setS_message(String s_message) {
		this.s_message = s_message;
	}

	public void setS_object_ids(String s_object_ids) {
		this.s_object_ids = s_object_ids;
	}

	public void setSender_user(TUser sender_user) {
		this.sender_user = sender_user;
	}

	public void setTopic(TTopic topic) {
		this.topic = topic;
	}
}
