/*
 * Declares the comment requests as Retrofit methods that RoboSpice runs. Each call goes through
 * the given SpiceManager, and its result reaches the listener. The list is a GET with params as
 * the query, adding and editing send the params map as multipart parts, and delete and report are
 * form posts with fixed fields. Every method declares a cache expiry of -1, and only the list
 * takes a cache key, placed before the manager.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.Field;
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
 * Comments of a topic or of a user. Adding and editing are multipart, so file_image can be a file
 * part.
 */
public interface ComentsController {

    /**
     * The cache key comes first here, before the SpiceManager.
     */
    @GET("/comments/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TComment> commentList(@RoboSpiceCacheKey("") String cacheKey, @RoboSpiceManager SpiceManager spiceManager, @QueryMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Each params entry becomes one named part, so the text fields and a chosen file_image travel
     * in the same request.
     */
    @POST("/comments/add")
    @Multipart
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TComment> postComment(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * file_image is a file, "clear" to remove the image, or absent to keep it.
     */
    @POST("/comments/edit")
    @Multipart
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TComment> editComment(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Deletes a comment (its owner or an admin).
     */
    @POST("/comments/delete")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    BaseResponse<TComment> deleteComment(@RoboSpiceManager SpiceManager spiceManager, @Field("i_id") long commentId, @RoboSpiceRequestListener RequestListener<BaseResponse> listener);

    /**
     * Its one caller passes a listener typed on the raw BaseResponse.
     */
    @POST("/comments/report")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    BaseResponse<TComment> report(@RoboSpiceManager SpiceManager spiceManager, @Field("i_comment_id") long commentId, @Field("i_type") int type, @Field("s_reason") String reason, @RoboSpiceRequestListener RequestListener<BaseResponse> listener);
}
