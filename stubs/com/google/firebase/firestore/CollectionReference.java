// Stand-in for Firebase Firestore (in-memory working replacement), written for this project.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, null, Long.MAX_VALUE, null);
    }

    // As in Firestore, the id (slashes allowed) must name a document: an odd number of segments
    public DocumentReference document(String id) {
        String trimmed = id.replaceAll("^/|/$", "");
        if (trimmed.isEmpty() || id.contains("//") || trimmed.split("/").length % 2 == 0) {
            throw new IllegalArgumentException("Invalid document reference: " + path + "/" + id);
        }
        return new DocumentReference(db, path + "/" + trimmed);
    }
}
