/*
 * Every callback here does nothing, so a subclass can react to just start, finish, success or
 * failure.
 */
package com.mellevia.robospice.listener;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * RoboSpice listener with start and finish hooks. ApiClientFactory calls onRequestStart before the
 * request is executed and onRequestFinish after onRequestSuccess or onRequestFailure. Every
 * callback is empty here, so subclasses override only what they need.
 */
public class BaseRequestListener<T> implements RequestListener<T> {

    /**
     * Override to act before the request runs; it is empty by default.
     */
    public void onRequestStart() {
    }

    public void onRequestFinish() {
    }

    @Override
    public void onRequestSuccess(T result) {
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
    }
}
