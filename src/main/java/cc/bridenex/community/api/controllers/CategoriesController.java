/*
 * Declares two GET requests that run through RoboSpice. Each takes the caller's SpiceManager,
 * sends the params map as the query string and hands the result to a listener typed on
 * BaseResponse<T>.
 */
package cc.bridenex.community.api.controllers;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TCountry;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

/**
 * Category and country lists, read at start-up. Neither needs a login.
 */
public interface CategoriesController {

    /**
     * Every entry in params becomes a query parameter; an empty map sends none.
     */
    @GET("/categories/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TCategory> getCategories(@RoboSpiceManager SpiceManager spiceManager, @QueryMap Map<String, String> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Same shape as getCategories, but the result is typed on TCountry.
     */
    @GET("/countries/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1L)
    <T> BaseResponse<TCountry> getCountries(@RoboSpiceManager SpiceManager spiceManager, @QueryMap Map<String, String> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);
}
