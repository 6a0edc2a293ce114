/*
 * Realm-stored record of a user who can be mentioned, with an id, nickname and avatar read from
 * JSON keys of the same names. Equality and hashing use the id only.
 */
package cc.bridenex.community.db.tables;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;

public class TMentionUser extends RealmObject {
	@JSONField(name = "pk_i_id")
	private Long   pk_i_id;
	@JSONField(name = "s_nickname")
    private String s_nickname;
	@JSONField(name = "s_avatar")
    private String s_avatar;

	public Long getPk_i_id() {
		return pk_i_id;
	}

	public String getS_avatar() {
		return s_avatar;
	}

	public String getS_nickname() {
		return s_nickname;
	}

	public void setPk_i_id(Long pk_i_id) {
		this.pk_i_id = pk_i_id;
	}

	public void setS_avatar(String s_avatar) {
		this.s_avatar = s_avatar;
	}

	public void setS_nickname(String s_nickname) {
		this.s_nickname = s_nickname;
	}

	/**
	 * Hashes only pk_i_id, matching equals. A record whose id is still null throws
	 * NullPointerException here and in equals.
	 */
	@Override
	public int hashCode() {
		return pk_i_id.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TMentionUser))
			return false;

		TMentionUser that = (TMentionUser) o;

		return pk_i_id.equals(that.pk_i_id);
	}
}
