// Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms:play-services-auth): the signed-in
// account's email, name and ID token; the stand-in accounts have no photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String email, String displayName, String idToken) {
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
