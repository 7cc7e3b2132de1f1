// Stand-in for Firebase Firestore (in-memory working replacement), written for this project.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WriteBatch {
    private final FirebaseFirestore db;
    private final List<Object[]> updates = new ArrayList<>(); // {path, field, value}

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    /**
     * Calls to update or commit after a commit are not refused here, unlike Firestore, which
     * throws once a batch has been committed.
     */
    public WriteBatch update(DocumentReference document, String field, Object value) {
        updates.add(new Object[]{document.path, field, value});
        return this;
    }

    // All or nothing: fails, writing none, if a document to update is missing
    public Task<Void> commit() {
        Set<String> paths = new LinkedHashSet<>();
        for (Object[] u : updates) {
            paths.add((String) u[0]);
        }
        for (String path : paths) {
            if (!db.docs.containsKey(path)) {
                return db.answer(null, new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            }
        }
        for (Object[] u : updates) {
            FirebaseFirestore.put(db.docs.get((String) u[0]), (String) u[1], u[2]);
        }
        db.changed(paths);
        return db.answer(null, null);
    }
}
