/*
 * Holds one topic as both a fastjson target and a Realm row, so the same object is parsed from
 * replies and stored locally. Besides plain getters, it derives display values. Owner details are
 * read through the linked TUser, with fallback values. The category name comes from the reply or
 * from the stored TCategory. Favourite and follow state come from whether their dates are set.
 * Relative time text is produced by a TimeAgo that the caller supplies.
 */
package cc.bridenex.community.db.tables;

import android.content.Context;
import android.text.TextUtils;

import com.mellevia.Helpers.RealmHelper;
import com.mellevia.Utils.TimeAgo;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm-persisted topic, keyed by pk_i_id. The favourite and following dates belong to the user
 * who asked for the topic, and are null when that user has not marked it.
 */
public class TTopic extends RealmObject {

    /**
     * Primary key for Realm, so the value must be unique among stored topics.
     */
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    public long pk_i_id;

    /**
     * The owner.
     */
    @JSONField(name = "fk_i_user_id")
    public long fk_i_user_id;

    @JSONField(name = "fk_i_category_id")
    public long fk_i_category_id;

    @JSONField(name = "s_category_name")
    public String s_category_name;

    @JSONField(name = "s_title")
    public String s_title;

    /**
     * May hold mention markup and #tags.
     */
    @JSONField(name = "s_details")
    public String s_details;

    /**
     * 1 = open for comments, 2 = closed.
     */
    @JSONField(name = "i_status")
    public int i_status;

    @JSONField(name = "b_enabled")
    public boolean b_enabled;

    @JSONField(name = "i_comments_count")
    public int i_comments_count;

    @JSONField(name = "i_views_count")
    public int i_views_count;

    /**
     * fastjson reads and writes the four dates as text in the pattern yyyy-MM-dd HH:mm:ss, and
     * leaves a date null when its key is absent.
     */
    @JSONField(name = "dt_created_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_created_date;

    @JSONField(name = "dt_modified_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_modified_date;

    @JSONField(name = "dt_favorite_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_favorite_date;

    @JSONField(name = "dt_following_date", format = "yyyy-MM-dd HH:mm:ss")
    public Date dt_following_date;

    @JSONField(name = "user")
    public TUser user;

    /**
     * The topic's images.
     */
    @JSONField(name = "resources")
    public RealmList<TResource> resources;

    /**
     * Realm and fastjson both build instances through this no-argument constructor, so it must
     * stay public.
     */
    public TTopic() {
    }

    public long getPk_i_id() {
        return pk_i_id;
    }

    public long getFk_i_user_id() {
        return fk_i_user_id;
    }

    public String getS_title() {
        return s_title;
    }

    public String getS_details() {
        return s_details;
    }

    public int getI_status() {
        return i_status;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public int getI_comments_count() {
        return i_comments_count;
    }

    public int getI_views_count() {
        return i_views_count;
    }

    public void setDt_favorite_date(Date dt_favorite_date) {
        this.dt_favorite_date = dt_favorite_date;
    }

    public void setDt_following_date(Date dt_following_date) {
        this.dt_following_date = dt_following_date;
    }

    /**
     * Favourite and follow state depend only on whether their dates are set, so clearing a mark
     * means passing null to the matching setter above.
     */
    public boolean hasFavorite() {
        return dt_favorite_date != null;
    }

    public boolean hasFollow() {
        return dt_following_date != null;
    }

    public boolean hasImages() {
        // Returns false both when resources is null, as after a reply with no resources key, and
        // when the list is empty.
        return resources != null && !resources.isEmpty();
    }

    public TUser getUser() {
        return user;
    }

    /**
     * Without a user, the owner helpers fall back to an empty string, 0 or false, as in TComment.
     */
    public String getUserImgPath() {
        return user != null ? user.getImgIcon() : "";
    }

    public String getOwnerName() {
        return user != null ? user.getS_nickname() : "";
    }

    /**
     * Comes from fk_i_user_id rather than from user, so it still has a value when the nested user
     * is absent.
     */
    public long getOwnerID() {
        return fk_i_user_id;
    }

    public boolean isUserEnabled() {
        return user != null ? user.isB_enabled() : false;
    }

    public int getUserTopicCount() {
        return user != null ? user.getI_topics_count() : 0;
    }

    public int getUserCommnetCount() {
        return user != null ? user.getI_comments_count() : 0;
    }

    /**
     * The category name sent with the topic, else the one stored for its category.
     */
    public String getCatName() {
        // TextUtils.isEmpty treats null and "" alike, so either one sends the lookup to
        // returnCatName, which queries Realm.
        return !TextUtils.isEmpty(s_category_name) ? s_category_name : returnCatName();
    }

    /**
     * The name of the stored category; the name sent with the topic when the category is not
     * stored, "" when there is neither.
     */
    public String returnCatName() {
        // The id is narrowed to int for the query, so only ids within int range can match. The
        // query runs on the shared RealmHelper.realm, whose thread rules apply to every caller.
        TCategory category = RealmHelper.realm.where(TCategory.class).equalTo("pk_id", (int) fk_i_category_id).findFirst();
        if (category != null) {
            return category.getS_name();
        }
        // Reached when no stored category matches, for example before categories are saved. A null
        // name becomes "" here, so this line never returns null.
        return s_category_name != null ? s_category_name : "";
    }

    /**
     * Last change as TimeAgo text, "" when there is no date.
     */
    public String getTimeModifiedTxt(Context context, TimeAgo timeAgo) {
        // Both time texts pass the same 365 and the same yyyy-MM-dd pattern to TimeAgo; only the
        // date differs.
        return timeAgo.formatTimeAgo(dt_modified_date, 365, "yyyy-MM-dd");
    }

    /**
     * Creation date as TimeAgo text, "" when there is no date.
     */
    public String getTimeModifiedCreated(Context context, TimeAgo timeAgo) {
        return timeAgo.formatTimeAgo(dt_created_date, 365, "yyyy-MM-dd");
    }
}
