/*
 * Collects request parameters for the community API in an insertion-ordered map, through a fluent
 * Builder whose setters each write one fixed key and return the same builder. Values have mixed
 * types: strings, longs, ints, booleans and TypedFile uploads. Several setters share a key, so the
 * last call on a key wins. getParams hands out the builder's own map rather than a snapshot, so
 * later setter calls still change it.
 */
package cc.bridenex.community.api;

import android.provider.Settings;
import android.text.TextUtils;

import cc.bridenex.rosycalc.app.BaseApplication;

import com.afollestad.materialdialogs.utils.HashUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.mime.TypedFile;

public class ApiParam {

    /**
     * Static factory named like the class; each call gives a fresh, empty builder.
     */
    public static ApiParam.Builder Builder() {
        return new ApiParam.Builder();
    }

    public static class Builder {
        Map<String, Object> params = null;

        public Builder() {
            // LinkedHashMap keeps parameters in the order the setters were first called;
            // re-setting a key replaces its value but keeps its original position.
            params = new LinkedHashMap<String, Object>();
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public Builder ticket(String v) {
            // The argument becomes the key and the value is always true, so ticket("x") adds
            // x=true.
            params.put(v, true);

            return this;
        }

        public Builder token(String token) {
            params.put("s_provider_token", token);

            return this;
        }

        public Builder googleProvider() {
            params.put("i_provider_type", "1");

            return this;
        }

        public Builder userName(String v) {
            params.put("userName", v);

            return this;
        }

        public Builder userMD5Password(String v) {

            // Stores the result of HashUtils.md5 under "s_password". userPassword writes the same
            // key unhashed, so whichever runs last decides what is sent.
            String md5 = HashUtils.md5(v);

            params.put("s_password", md5);

            return this;
        }

        public Builder userPassword(String v) {

            params.put("s_password", v);

            return this;
        }

        public Builder UDID() {
            // Reads ANDROID_ID at the moment of the call, not when the builder was made.
            params.put("s_udid", Settings.Secure.getString(BaseApplication
                        .appContext.getContentResolver(), Settings.Secure.ANDROID_ID));

            return this;
        }

        public Builder pageSize(int v) {
            params.put("i_page_count", v);

            return this;
        }

        public Builder pageNumber(int v) {
            params.put("i_page_number", v);

            return this;
        }

        public Builder orderBy(String v) {
            params.put("s_order_by", v);

            return this;
        }

        public Builder orderAsc(boolean v) {
            // Also forces the sort field to "dt_created_date", so
            // orderBy("s_title").orderAsc(true) sends s_order_by="dt_created_date". Call orderBy
            // after orderAsc to keep a custom field, or use Asc, which sets only the direction.
            params.put("s_order_by", "dt_created_date");
            params.put("b_order_asc", v);

            return this;
        }

        public Builder Asc(boolean v) {
            params.put("b_order_asc", v);

            return this;
        }

        public Builder byFollow(boolean v) {
            params.put("b_following", v);

            return this;
        }

        public Builder userSearch(String v) {
            params.put("s_keyword", v);

            return this;
        }

        public Builder searchKey(String v) {
            // Same key as userSearch; either one overwrites the other.
            params.put("s_keyword", v);

            return this;
        }

        public Builder userID(long v) {
            params.put("i_user_id", v);

            return this;
        }

        public Builder fkUserId(long v) {
            params.put("fk_i_user_id", v);

            return this;
        }

        public Builder resourceId(String v) {
            // "i_id" is also written by iId, topicId(String) and socialId (as a long), so only the
            // last of them takes effect in one request.
            params.put("i_id", v);

            return this;
        }

        public Builder catID(long v) {
            params.put("i_category_id", v);

            return this;
        }

        public Builder topicTitle(String v) {
            params.put("s_title", v);

            return this;
        }

        public Builder topicDetails(String v) {
            params.put("s_details", v);

            return this;
        }

        public Builder topicStatus(int v) {
            params.put("i_status", v);

            return this;
        }

        public Builder tempResId(String v) {
            params.put("s_group_id", v);

            return this;
        }

        public Builder topicComentId(long v) {
            // topicComentId and topicId(long) both write "i_topic_id".
            params.put("i_topic_id", v);

            return this;
        }

        public Builder topicId(long v) {
            params.put("i_topic_id", v);

            return this;
        }

        public Builder iId(String v) {
            params.put("i_id", v);
            return this;
        }

        public Builder commentId(long v) {
            params.put("i_comment_id", v);

            return this;
        }

        public Builder imgName(String v) {
            params.put("file_name", v);

            return this;
        }

        public Builder imgFile(TypedFile v) {
            params.put("file", v);

            return this;
        }

        public Builder userNickNAme(String v) {
            params.put("s_nickname", v);

            return this;
        }

        public Builder userEmail(String v) {
            params.put("s_email", v);

            return this;
        }

        public Builder userAdress(String v) {
            params.put("s_address", v);

            return this;
        }

        public Builder userCountry(String v) {
            // Country goes to "i_nationality_id", while clearCountry writes "s_nationality_id", so
            // the two are separate parameters.
            params.put("i_nationality_id", v);

            return this;
        }

        public Builder clearCountry() {
            params.put("s_nationality_id", "clear");

            return this;
        }

        public Builder deletededSourceIDs(String v) {
            params.put("s_delete_images_ids", v);

            return this;
        }

        public Builder oldIds(String v) {
            params.put("s_old_ids", v);

            return this;
        }

        public Builder oldPass(String v) {
            // Only the old password is hashed here; newPass sends its value as given.
            String enc = HashUtils.md5(v);
            params.put("s_old_password", enc);

            return this;
        }

        public Builder newPass(String v) {
            params.put("s_new_password", v);

            return this;
        }

        public Builder userStatus(String v) {
            params.put("s_status", v);

            return this;
        }

        public Builder userAvatar(TypedFile v) {
            params.put("file_avatar", v);

            return this;
        }

        public Builder clearAvatar(String v) {
            // Shares "file_avatar" with userAvatar but sends a string instead of a file;
            // clearCover does the same for "file_cover_photo".
            params.put("file_avatar", v);

            return this;
        }

        public Builder clearCover(String v) {
            params.put("file_cover_photo", v);

            return this;
        }

        public Builder userCoverImg(TypedFile v) {
            params.put("file_cover_photo", v);

            return this;
        }

        public Builder socialId(long v) {
            params.put("i_id", v);

            return this;
        }

        public Builder socialVal(boolean v) {
            params.put("b_value", v);

            return this;
        }

        public Builder socialFavorite() {
            // socialFavorite and socialFollow both write "i_type", with 1 and 2, and overwrite
            // each other.
            params.put("i_type", 1);

            return this;
        }

        public Builder socialFollow() {
            params.put("i_type", 2);

            return this;
        }

        public Builder favorite(boolean v) {
            params.put("b_favorite", v);

            return this;
        }

        public Builder setSeen() {
            params.put("b_view", true);

            return this;
        }

        public Builder enable(boolean v) {
            params.put("b_enabled", v);

            return this;
        }

        public Builder diaAbledTopics() {
            // Has the same effect as enable(false).
            params.put("b_enabled", false);

            return this;
        }

        public Builder cloased() {
            // Writes 2 under "i_status", overwriting any topicStatus value.
            params.put("i_status", 2);

            return this;
        }

        public Builder topicId(String v) {
            params.put("i_id", v);

            return this;
        }

        public Builder pnsToken() {
            // The concatenation turns a null id into the text "null". The push token is added only
            // when it is non-empty, and getToken is read twice, once for the check and once for
            // the value.
            params.put("s_fcm_iid", FirebaseInstanceId.getInstance().getId() + "");
            if(!(TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken()))){
                params.put("s_pns_token", FirebaseInstanceId.getInstance().getToken() + "");
            }
            return this;
        }

        public Builder pnsType() {
            // The value is the string "1", not a number.
            params.put("i_pns_type", "1");

            return this;
        }
    }
}
