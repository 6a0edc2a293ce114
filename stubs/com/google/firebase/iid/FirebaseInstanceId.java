// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase:firebase-iid), needing no Firebase setup:
// the instance id and push token are made at random once per process, as a fresh install would get them.
package com.google.firebase.iid;

import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = randomPart(16);
    private final String token = id + ":" + randomPart(105);

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    /**
     * Never null here; Firebase gives null until a token is ready.
     */
    public String getToken() {
        return token;
    }

    private static String randomPart(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
