/*
 * Maps the server's status code onto actions in the app. handleCode tests the constant's value bit
 * by bit and can show a popup, show a toast, or log the user out and open registration. Most
 * values are distinct powers of two so they can act as flags; SUCCESS is 0 and RESULT is a
 * combined value. BaseResponse.checkResponse calls handleCode with the reply's message and url on
 * both success and failure.
 */
package cc.bridenex.community.api.response;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.modules.user.RegisterActivity_;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.app.BaseApplication;

import com.google.android.material.snackbar.Snackbar;

public enum StatusCodes {

    /**
     * The value 999999 includes the bits 1, 512, 65536, 131072 and 262144, among others, so
     * handleCode on it shows a popup with the link action, shows a toast and logs out.
     */
    RESULT(999999),

    SUCCESS(0),

    /**
     * Return response error
     */
    ERROR(1),

    // Error codes
    //
    // Generic error codes
    GENERAL_SYSTEM(2),
    GENERAL_NOT_IMPLEMENTED(4),
    GENERAL_NOT_FOUND(8),
    //
    // Auth error codes
    AUTH_INVALID_ACCOUNT_TYPE(16),
    AUTH_LOGIN_FAILED(32),

    /**
     * Access Token is invalid
     */
    AUTH_TOKEN_INVALID(64),

    /**
     * Access Token not found
     */
    AUTH_TOKEN_NOT_FOUND(128),

    /**
     * Session Expired
     */
    AUTH_SESSION_EXPIRED(256),

    /**
     * Session Invalid
     */
    AUTH_SESSION_INVALID(512),
    //
    // Access error codes
    ACCESS_DENIED(1024),

    /**
     * Access user deactivated
     */
    ACCESS_USER_DEACTIVATED(2048),
    //
    // Data error codes
    DATA_FAILED(4096),
    DATA_NOT_FOUND(8192),
    //
    // Post data error codes
    POST_DATA_NOT_PROVIDED(16384),
    POST_DATA_INVALID(32768),

    /**
     * Shows message in the form of a toast
     */
    SHOW_TOAST_MESSAGE(65536),

    /**
     * Shows message in the form of a pop alert
     */
    SHOW_POPUP_MESSAGE(131072),

    /**
     * Lets the popup's confirm button open the response url
     */
    ACTION_OPEN_LINK(262144);

    /**
     * The raw value that handleCode masks against the other constants' values.
     */
    public int mCode;

    StatusCodes(int errorCode) {
        this.mCode = errorCode;
    }

    /**
     * Handle This error code for retry response
     */
    public void handleCode(String message, Context context, String url) {
        // Bit 1 marks an error; both ERROR and the odd RESULT value set it.
        boolean isError = (this.mCode & ERROR.mCode) != 0;
        // SUCCESS.mCode is 0, so the mask is always 0 and isSuccess always equals isError.
        // showPopUp takes it as its isError flag to pick the title.
        boolean isSuccess = (this.mCode & SUCCESS.mCode) == 0 ? isError : false;
        if ((this.mCode & SHOW_POPUP_MESSAGE.mCode) != 0) {
            showPopUp(context, url, this.mCode, message, isSuccess);
        }
        if ((this.mCode & SHOW_TOAST_MESSAGE.mCode) != 0) {
            showToast(context, message);
        }
        // Any of these five auth or access bits ends the session; for example,
        // AUTH_SESSION_EXPIRED (256) passes this check and leads to logout.
        if ((this.mCode & ACCESS_DENIED.mCode) != 0
                || (this.mCode & AUTH_TOKEN_INVALID.mCode) != 0
                || (this.mCode & AUTH_TOKEN_NOT_FOUND.mCode) != 0
                || (this.mCode & AUTH_SESSION_EXPIRED.mCode) != 0
                || (this.mCode & AUTH_SESSION_INVALID.mCode) != 0) {
            ACCESS_TOKEN_MISSING(context);
        }

    }

    private void ACCESS_TOKEN_INVALID(Context context) {
    }

    private void ACCESS_TOKEN_MISSING(Context context) {
        // Makes user logout ...
        // then show register activity.
        UserSession.logout();


        // Logout runs even with a null context, but opening the registration screen needs one.
        // NEW_TASK lets a non-Activity context start it.
        if (context != null) {
            new RegisterActivity_.IntentBuilder_(context)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .start();
        }

    }

    private void USER_DEACTIVATED(Context context, String message) {

        showSnake(context, message);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 3 * 1000);

    }

    private void FORCE_USER_PROFILE_UPDATE(Context context) {
    }

    private void showPopUp(Context context, String Url, int mCode, String message, boolean isError) {

        // Without a context no dialog can be built, so the popup is skipped silently.
        if (context == null) return;

        // The title is one of two fixed strings chosen by isError; both the confirm and the cancel
        // button dismiss the dialog.
        new AlertDialog.Builder(context).setMessage(message).setTitle(isError ? "خطأ" : "\u062a\u0646\u0648\u064a\u0629")
                .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button opens the url in a viewer only when the code carries
                        // the ACTION_OPEN_LINK bit and a url was sent.
                        if ((mCode & ACTION_OPEN_LINK.mCode) != 0) {
                            if (Url != null) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                                if (context != null) {
                                    context.startActivity(i);
                                } else {
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BaseApplication.appContext.startActivity(i);
                                }
                            }
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    private void showSnake(Context context, String message) {
        try {
            // The cast assumes an Activity context; any failure, including a non-Activity or null
            // context, is caught and printed, so no snackbar appears.
            Snackbar snackbar = Snackbar.make(((Activity) context)
                    .getWindow()
                    .getDecorView()
                    .findViewById(android.R.id.content), "" + message, Snackbar.LENGTH_LONG);
            //customize the color of the background of the SnackBar to be red
            snackbar.getView().setBackgroundColor(Color.RED);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void showToast(Context context, String message) {
        // The empty-string prefix turns a null message into the text "null" instead of throwing.
        Toast.makeText(BaseApplication.appContext, "" + message, Toast.LENGTH_LONG).show();
    }

}
