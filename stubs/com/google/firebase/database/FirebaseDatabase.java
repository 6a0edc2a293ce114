// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase:firebase-database), needing
// no Firebase setup: the app only sets disk persistence, which is kept.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private boolean persistenceEnabled;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Never throws; Firebase rejects this after the database is used.
     */
    public synchronized void setPersistenceEnabled(boolean isEnabled) {
        persistenceEnabled = isEnabled;
    }
}
