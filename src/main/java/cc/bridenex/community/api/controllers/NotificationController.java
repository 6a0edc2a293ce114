/*
 * Declares one paged GET that sends the page number, the page size and the old ids as query
 * parameters. The result goes to the listener through the given SpiceManager.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TNotification;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

/**
 * The current user's notifications, newest first. Reading page 1 marks them all seen.
 */
public interface NotificationController {

    /**
     * oldIds is sent unchanged as a single s_old_ids string, next to i_page_number and
     * i_page_count.
     */
    @GET("/notifications/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TNotification> getNotification(@RoboSpiceManager SpiceManager spiceManager, @Query("i_page_number") int page, @Query("i_page_count") int pageSize, @Query("s_old_ids") String oldIds, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);
}
