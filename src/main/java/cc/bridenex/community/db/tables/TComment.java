/*
 * Holds one comment on a topic as a Realm record filled from server JSON by fastjson, with the
 * author embedded as a TUser. The owner accessors read through that embedded user and fall back to
 * 0, an empty string or false when it is absent. getImgIcon turns the attached image name into a
 * link, and equality and hashing rest only on pk_i_id. Accessors marked @Exclude are skipped by
 * Firebase Realtime Database object mapping.
 */
package cc.bridenex.community.db.tables;

import android.content.Context;
import android.text.TextUtils;

import cc.bridenex.community.api.ApiConfig;

import com.google.firebase.database.Exclude;
import com.mellevia.Utils.TimeAgo;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class TComment extends RealmObject {

    /**
     * Boxed Long primary key. equals and hashCode dereference it, so both need it to be set before
     * they are called.
     */
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    
    public Long pk_i_id;
    @JSONField(name = "fk_i_user_id")
    public Long fk_i_user_id;
    @JSONField(name = "fk_i_topic_id")
    public Long fk_i_topic_id;
    /**
     * The author record is nested under the JSON key user, and the owner helpers below all read
     * from it.
     */
    @JSONField(name = "user")
    public TUser user;

    @JSONField(name = "dt_deleted_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_deleted_date;
    @JSONField(name = "dt_modified_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_modified_date;
    @JSONField(name = "dt_created_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_created_date;
    @JSONField(name = "s_details")
    public String s_details;
    @JSONField(name = "s_image_name")
    public String s_image_name;
    @JSONField(name = "b_enabled")
    public boolean b_enabled;
    @JSONField(name = "b_spam")
    public boolean b_spam;
    @JSONField(name = "fk_i_prev_comment_id")
    @Ignore // not stored in Realm
    public long fk_i_prev_comment_id;

    /**
     * The cache name is the literal "TComment", which matches the simple class name.
     */
    public static final String CACHE_NAME = "TComment";

    public TComment() {
    }


    @Exclude
    public long getUserId() {
        // Returns 0 when no user is embedded, so callers cannot tell that case apart from a user
        // whose id is 0.
        return (user != null ? user.getPk_i_id() : 0);
    }


    @Exclude
    public String getOwnerImageLink() {
        return ((user != null) ? user.getImgIcon() : "");
    }

    @Exclude
    public String getOwnerName() {
        return (user != null ? user.getS_nickname() : "");
    }

    public boolean getisUserEnabled() {
        // Returns false when the user is missing, the same result as a disabled user.
        return (user != null ? user.isB_enabled() : false);
    }

    @Exclude
    public String getFormatedCreatedDate(Context context) {
        // A new TimeAgo is built on each call, and dt_created_date is passed together with 365 and
        // the pattern yyyy-MM-dd.
        return new TimeAgo(context).formatTimeAgo(dt_created_date, 365, "yyyy-MM-dd");
    }


    @Exclude
    public String getImgIcon() {
        String result = "";

        // Full http(s) links are returned as stored. Any other name, including null or empty, is
        // resolved through ApiConfig.getImagePath.
        if (!TextUtils.isEmpty(s_image_name) && (s_image_name.startsWith("http://") || s_image_name.startsWith("https://"))) {
            return s_image_name;

        } else {
            result = ApiConfig.getImagePath(s_image_name);
        }
        return result;
    }

    @Exclude
    public TUser getUser() {
        return user;
    }

    @Exclude
    public void setUser(TUser user) {
        this.user = user;
    }

    // Comments are equal when their primary keys are equal
    @Override
    @Exclude
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TComment tComment = (TComment) o;

        return pk_i_id.equals(tComment.pk_i_id);
    }

    @Override
    @Exclude
    public int hashCode() {
        return pk_i_id.hashCode();
    }


    private static final String TAG = TComment.class.getSimpleName();

    @Exclude
    public static String getTAG() {
        return TAG;
    }
}
