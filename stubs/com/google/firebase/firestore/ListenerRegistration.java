// Stand-in for Firebase Firestore (in-memory working replacement), written for this project.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
