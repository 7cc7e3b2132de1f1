// Stand-in for Firebase Storage's FirebaseStorage (a small working replacement): files are kept
// under the app's files dir, in storage/<path>.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
