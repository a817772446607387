// Stand-in for Firebase Realtime Database (a hosted service, not rebuilt): one in-memory tree per
// process.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final DatabaseReference root = new DatabaseReference(this, null, null);

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return root;
    }
}
