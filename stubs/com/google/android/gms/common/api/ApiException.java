// Stand-in for Google Play services' ApiException (com.google.android.gms:play-services-base): a failed call,
// its message starting with the status code (12501 = sign-in cancelled).
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode) {
        super(statusCode + ": ");
    }
}
