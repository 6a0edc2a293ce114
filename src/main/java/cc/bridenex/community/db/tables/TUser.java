/*
 * Holds one community user as both a fastjson target and a Realm row. Most members are plain
 * getters. The derived ones build image links, choosing between an absolute link and
 * ApiConfig.getImagePath. They also build readable time text through TimeAgo, and getConnection
 * wraps the last-seen text in HTML colour markup for a TextView.
 */
package cc.bridenex.community.db.tables;

import android.content.Context;
import android.text.TextUtils;

import cc.bridenex.community.api.ApiConfig;

import com.mellevia.Utils.TimeAgo;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm-persisted community user, keyed by pk_i_id. The device list comes only with the login,
 * register and provider replies, where its first entry carries the access token.
 */
public class TUser extends RealmObject {

    /**
     * Primary key for Realm, so the value must be unique among stored users.
     */
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    public long pk_i_id;

    @JSONField(name = "s_nickname")
    public String s_nickname;

    @JSONField(name = "s_email")
    public String s_email;

    @JSONField(name = "s_avatar")
    public String s_avatar;

    @JSONField(name = "s_cover_photo")
    public String s_cover_photo;

    /**
     * The user's status text. The field keeps the name of its getter; the profile form sends it as
     * s_status, and the reply carries it under the same name.
     */
    @JSONField(name = "s_status")
    public String i_status;

    /**
     * The nationality arrives both as an id and as a ready name; this class never checks one
     * against the other.
     */
    @JSONField(name = "fk_i_nationality_id")
    public long fk_i_nationality_id;

    @JSONField(name = "s_nationality_name")
    public String s_nationality_name;

    /**
     * Counters exactly as the server sends them; nothing in this class updates them locally.
     */
    @JSONField(name = "i_topics_count")
    public int i_topics_count;

    @JSONField(name = "i_comments_count")
    public int i_comments_count;

    @JSONField(name = "i_followings_topics_count")
    public int i_followings_topics_count;

    /**
     * Unread notifications; sent with /users/me.
     */
    @JSONField(name = "i_notifications_count")
    public int i_notifications_count;

    /**
     * fastjson parses these dates from text in the pattern yyyy-MM-dd HH:mm:ss, and a date stays
     * null when its key is absent.
     */
    @JSONField(name = "dt_notification_seen_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_notification_seen_date;

    @JSONField(name = "dt_created_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_created_date;

    /**
     * Last time the user was seen, shown by getConnection.
     */
    @JSONField(name = "dt_last_login", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_last_login;

    @JSONField(name = "b_enabled")
    public boolean b_enabled;

    /**
     * b_admin and b_verified come only from the reply; CommentCellView reads b_verified to show or
     * hide its badge.
     */
    @JSONField(name = "b_admin")
    public boolean b_admin;

    @JSONField(name = "b_verified")
    public boolean b_verified;

    /**
     * A RealmList, so Realm stores the devices as linked rows; the field stays null when the reply
     * has no user_devices key.
     */
    @JSONField(name = "user_devices")
    public RealmList<TUserDevice> userDevices;

    public TUser() {
    }

    public long getPk_i_id() {
        return pk_i_id;
    }

    public String getS_nickname() {
        return s_nickname;
    }

    public void setS_nickname(String s_nickname) {
        this.s_nickname = s_nickname;
    }

    public String getS_email() {
        return s_email;
    }

    public String getS_avatar() {
        return s_avatar;
    }

    public String getS_cover_photo() {
        return s_cover_photo;
    }

    /**
     * The status text, not a number.
     */
    public String getI_status() {
        return i_status;
    }

    public long getFk_i_nationality_id() {
        return fk_i_nationality_id;
    }

    public String getS_nationality_name() {
        return s_nationality_name;
    }

    public int getI_topics_count() {
        return i_topics_count;
    }

    public int getI_comments_count() {
        return i_comments_count;
    }

    public int getI_followings_topics_count() {
        return i_followings_topics_count;
    }

    public int getI_notifications_count() {
        return i_notifications_count;
    }

    public Date getDt_notification_seen_date() {
        return dt_notification_seen_date;
    }

    public Date getDt_created_date() {
        return dt_created_date;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public boolean isB_admin() {
        return b_admin;
    }

    public boolean isB_verified() {
        return b_verified;
    }

    public RealmList<TUserDevice> getUserDevices() {
        return userDevices;
    }

    /**
     * Avatar link. Absolute http/https links pass through; anything else, null or empty included,
     * goes through ApiConfig.getImagePath, as in TComment.getImgIcon.
     */
    public String getImgIcon() {
        if (!TextUtils.isEmpty(s_avatar) && (s_avatar.startsWith("http://") || s_avatar.startsWith("https://"))) {
            return s_avatar;
        }
        return ApiConfig.getImagePath(s_avatar);
    }

    /**
     * Cover photo link, by the same rule as getImgIcon.
     */
    public String getCover() {
        if (!TextUtils.isEmpty(s_cover_photo) && (s_cover_photo.startsWith("http://") || s_cover_photo.startsWith("https://"))) {
            return s_cover_photo;
        }
        return ApiConfig.getImagePath(s_cover_photo);
    }

    /**
     * Last-seen text as HTML for Html.fromHtml, e.g. "آخر تواجد منذ 5 دقائق". "" when the date is
     * not known.
     */
    public String getConnection(Context context) {
        if (dt_last_login == null) {
            return "";
        }
        // A new TimeAgo is built from the context on each call. The result is HTML markup, so
        // callers must pass it through Html.fromHtml, as CommentCellView does, rather than set it
        // as plain text.
        return "<font color='#9E9E9E'>آخر تواجد " + new TimeAgo(context).formatTimeAgo(dt_last_login, 365, "yyyy-MM-dd") + "</font>";
    }

    /**
     * Registration date as TimeAgo text; "" when there is no date.
     */
    public String getTimeModifiedTxt(Context context, TimeAgo timeAgo) {
        // Passes TimeAgo the same 365 and pattern as getConnection, but adds no HTML wrapping.
        return timeAgo.formatTimeAgo(dt_created_date, 365, "yyyy-MM-dd");
    }
}
