/*
 * Declares the user-related HTTP endpoints as an annotated interface. Each method names a path and
 * a verb, takes a SpiceManager to run the request and a RequestListener that receives the parsed
 * BaseResponse, and passes its inputs as one map. Each map is sent as multipart parts (@PartMap),
 * form fields (@FieldMap) or query parameters (@QueryMap), matching the @Multipart or
 * @FormUrlEncoded marker on the same method. Most methods carry @RoboSpiceCacheExpiry(-1L);
 * forgetPass and login do not.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TDevice;
import cc.bridenex.community.db.tables.TUser;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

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

public interface UsersController {

    /**
     * The caller chooses the listener's T independently of the declared BaseResponse<TUser> return
     * type, as in every method here.
     */
    @POST("/users/change_password/")
    @Multipart
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TUser> changePass(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Unlike the other form-encoded methods, this field map is typed String to String, so its
     * values must already be strings.
     */
    @POST("/contactus/index")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TUser> contact(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, String> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    @POST("/users/forget_password")
    @RoboSpiceRequest
    @Multipart
    <T> BaseResponse<TUser> forgetPass(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    @GET("/users/me")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TUser> getMe(@RoboSpiceCacheKey("") String urlKey, @RoboSpiceManager SpiceManager spiceManager, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    /**
     * Unlike getMe, the cache key here is a constant on the method rather than a parameter, so it
     * does not vary with the query map.
     */
    @GET("/users/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    @RoboSpiceCacheKey("usersmentions")
    <T> BaseResponse<TUser> getUser(@RoboSpiceManager SpiceManager spiceManager, @QueryMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * The only endpoint here whose declared return is typed on TDevice rather than TUser.
     */
    @GET("/userdevices/list")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TDevice> getUserDevice(@RoboSpiceManager SpiceManager spiceManager, @QueryMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    @GET("/users/list")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TUser> getUserList(@RoboSpiceManager SpiceManager spiceManager, @QueryMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    @POST("/users/login")
    @Multipart
    @RoboSpiceRequest
    <T> BaseResponse<TUser> login(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> partMap, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Form encoding with Object values, so each value is sent through its string form.
     */
    @POST("/users/login_provider")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TUser> loginWithProvider(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    @POST("/users/register")
    @Multipart
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TUser> registerUser(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    /**
     * Uses multipart, so the part map can carry typed bodies as well as plain strings.
     */
    @POST("/users/profile/")
    @Multipart
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TUser> updatePRofile(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Posts form fields to the device path but still declares a TUser-typed response; the
     * listener's T decides what the caller reads.
     */
    @POST("/users/device")
    @RoboSpiceRequest
    @FormUrlEncoded
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TUser> updateToken(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

}
