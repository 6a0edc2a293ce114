package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

/**
 * Admin-only calls.
 */
public interface AdminController {

    /**
     * Bans or unbans a user (i_type 1) or the user's devices (i_type 2, for i_duration_time
     * seconds, 0 without limit). The reply holds the updated user.
     */
    @POST("/admin/ban_user")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TUser> disUser(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Paged list of banned users (i_type 2).
     */
    @GET("/admin/users")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TUser> showUSers(@RoboSpiceManager SpiceManager spiceManager, @QueryMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);
}
