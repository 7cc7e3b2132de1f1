// Stand-in for Firebase Firestore (in-memory working replacement), written for this project.
package com.google.firebase.firestore;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        return db.answer(snapshot(), null);
    }

    // Replaces the whole document with the object's (or map's) fields
    public Task<Void> set(Object data) {
        db.docs.put(path, FirebaseFirestore.asMap(FirebaseFirestore.stored(data)));
        db.changed(Collections.singleton(path));
        return db.answer(null, null);
    }

    // With merge: writes the map's fields into the document, made if missing; FieldValues act on the old value
    public Task<Void> set(Object data, SetOptions options) {
        // SetOptions is ignored, and each key goes through FirebaseFirestore.put. A dotted key
        // therefore writes a nested path, and a map value replaces the whole field. Firestore's
        // merge keeps dotted keys as literal names and merges nested maps.
        Map<String, Object> doc = db.docs.computeIfAbsent(path, p -> new LinkedHashMap<>());
        for (Map.Entry<String, Object> e : FirebaseFirestore.asMap(data).entrySet()) {
            FirebaseFirestore.put(doc, e.getKey(), e.getValue());
        }
        db.changed(Collections.singleton(path));
        return db.answer(null, null);
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    // Field paths may be dotted ("player1.score"); the document must exist
    public Task<Void> update(Map<String, Object> fields) {
        Map<String, Object> data = db.docs.get(path);
        if (data == null) {
            return db.answer(null, new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            FirebaseFirestore.put(data, e.getKey(), e.getValue());
        }
        db.changed(Collections.singleton(path));
        return db.answer(null, null);
    }

    public Task<Void> delete() {
        db.docs.remove(path);
        db.changed(Collections.singleton(path));
        return db.answer(null, null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return db.listen(null, path, this::snapshot, listener);
    }

    // Stops when the activity stops
    public ListenerRegistration addSnapshotListener(Activity activity, EventListener<DocumentSnapshot> listener) {
        return db.listen(activity, path, this::snapshot, listener);
    }

    DocumentSnapshot snapshot() {
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), FirebaseFirestore.copy(db.docs.get(path)));
    }
}
