// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms:play-services-auth): the sign-in
// intent answers with the account set on the GoogleSignIn stand-in, giving only the fields the options request
// (email with requestEmail, name with requestProfile, ID token with requestIdToken), or comes back cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The answer is fixed now: an account set or cleared later does not change it, unlike a
     * device's sign-in screen.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        GoogleSignInAccount account = GoogleSignIn.accountForSignIn;
        if (account == null) {
            return intent.putExtra(GoogleSignIn.EXTRA_STATUS, GoogleSignIn.STATUS_SIGN_IN_CANCELLED);
        }
        intent.putExtra(GoogleSignIn.EXTRA_STATUS, GoogleSignIn.STATUS_SUCCESS);
        if (options.email) intent.putExtra(GoogleSignIn.EXTRA_EMAIL, account.getEmail());
        if (options.profile) intent.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, account.getDisplayName());
        if (options.serverClientId != null) intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, account.getIdToken());
        return intent;
    }
}
