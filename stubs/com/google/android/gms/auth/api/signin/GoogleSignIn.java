// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms:play-services-auth), without Play services:
// nobody is signed in and the sign-in intent comes back cancelled, unless a run or test has set an account with
// setAccountForSignIn. The sign-in intent itself carries the answer (status and the requested account fields);
// a run hands it back to the activity as the result data, with the result code getSignInResultCode gives, and
// getSignedInAccountFromIntent reads it from there as on a device.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_STATUS = "googleSignInStatus";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_DISPLAY_NAME = "displayName";
    static final String EXTRA_ID_TOKEN = "idToken";
    static final int STATUS_SUCCESS = 0;
    static final int STATUS_INTERNAL_ERROR = 8;
    static final int STATUS_SIGN_IN_CANCELLED = 12501;

    static volatile GoogleSignInAccount accountForSignIn;

    private GoogleSignIn() {
    }

    /**
     * Stand-in only: the account the next sign-in picks (each part may be null).
     */
    public static void setAccountForSignIn(String email, String displayName, String idToken) {
        accountForSignIn = new GoogleSignInAccount(email, displayName, idToken);
    }

    /**
     * Stand-in only: back to no account, so sign-in comes back cancelled.
     */
    public static void clearAccountForSignIn() {
        accountForSignIn = null;
    }

    /**
     * Stand-in only: the result code the sign-in screen would finish with for this sign-in intent.
     */
    public static int getSignInResultCode(Intent signInIntent) {
        return signInIntent.getIntExtra(EXTRA_STATUS, STATUS_INTERNAL_ERROR) == STATUS_SUCCESS
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        int status = data == null ? STATUS_INTERNAL_ERROR : data.getIntExtra(EXTRA_STATUS, STATUS_INTERNAL_ERROR);
        if (status != STATUS_SUCCESS) {
            return Tasks.forException(new ApiException(status));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
