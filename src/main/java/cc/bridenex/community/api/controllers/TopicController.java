/*
 * Declares the topic requests as Retrofit methods that RoboSpice runs. Every method takes the
 * SpiceManager first and the cache key second, and hands its result to a listener typed on
 * BaseResponse<T>. Reads are GETs with params as the query, most changes are form posts built from
 * a params map, and adding a topic and uploading an image are multipart so that an image can
 * travel as a file part. An image is uploaded first under a group id, and the later add or edit
 * names the same s_group_id, so uploads must finish before that call. Every method declares a
 * cache expiry of -1.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TResource;
import cc.bridenex.community.db.tables.TTopic;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

/**
 * Topics and their images. Each call takes its cache key from the caller; the changes hold the
 * topic id as i_id. The replies carry the topics as seen by the current user.
 */
public interface TopicController {

    /**
     * Sends only the fields in params: b_enabled, i_status, s_title, s_details, i_category_id,
     * s_group_id, s_delete_images_ids.
     */
    @POST("/topics/edit")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TTopic> editTopic(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceCacheKey("") String cacheKey, @FieldMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Only the id goes up, as the i_id form field; unlike the other changes, this one takes no
     * params map.
     */
    @POST("/topics/delete")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TTopic> deleteTopic(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceCacheKey("") String cacheKey, @Field("i_id") long topicId, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Marks the topic as a favorite. params must carry the topic id as i_id, and deleteFav takes
     * the same map to undo it.
     */
    @POST("/topics/favorite")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TTopic> postFav(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceCacheKey("") String cacheKey, @FieldMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Undoes postFav with the same shape of params map.
     */
    @POST("/topics/unfavorite")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TTopic> deleteFav(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceCacheKey("") String cacheKey, @FieldMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Follows the same pattern as the favorite pair: one form post with i_id in params, reversed
     * by deleteFollow.
     */
    @POST("/topics/follow")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TTopic> postFollow(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceCacheKey("") String cacheKey, @FieldMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Reverses postFollow; the reply's topic reflects the new follow state.
     */
    @POST("/topics/unfollow")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TTopic> deleteFollow(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceCacheKey("") String cacheKey, @FieldMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * A page of topics: i_page_number, i_page_count, s_old_ids and the list's filters
     * (i_category_id, s_keyword, fk_i_user_id, b_favorite, b_enabled, i_status, b_ticket).
     */
    @GET("/topics/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TTopic> getTopics(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceCacheKey("") String cacheKey, @QueryMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * One topic by i_topic_id; b_view counts a view.
     */
    @GET("/topics/view")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TTopic> getTopic(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceCacheKey("") String cacheKey, @QueryMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * s_title, s_details, i_category_id, s_group_id (the uploaded images), and for a ticket
     * b_ticket and i_user_id.
     */
    @POST("/topics/add")
    @Multipart
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TTopic> addTopic(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceCacheKey("") String cacheKey, @PartMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * One image (file, file_name) waiting under s_group_id until the topic is added or edited.
     */
    @POST("/resources/upload")
    @Multipart
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TResource> uploadImage(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceCacheKey("") String cacheKey, @PartMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);
}
