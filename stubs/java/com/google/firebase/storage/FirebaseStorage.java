// Stand-in for Google's Firebase Storage, which this host lacks (no Firebase project keys): references hold only their path.
package com.google.firebase.storage;

public final class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(path);
    }
}
