// Stand-in for Firebase Firestore (in-memory working replacement), written for this project.
package com.google.firebase.firestore;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    // Only the direction the code uses
    public enum Direction { DESCENDING }

    private static final Object MISSING = new Object();

    final FirebaseFirestore db;
    final String path;
    private final String orderField;
    private final long limit;
    private final DocumentSnapshot after;

    Query(FirebaseFirestore db, String path, String orderField, long limit, DocumentSnapshot after) {
        this.db = db;
        this.path = path;
        this.orderField = orderField;
        this.limit = limit;
        this.after = after;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(db, path, field, limit, after);
    }

    public Query limit(long limit) {
        return new Query(db, path, orderField, limit, after);
    }

    public Query startAfter(DocumentSnapshot document) {
        return new Query(db, path, orderField, limit, document);
    }

    public Task<QuerySnapshot> get() {
        return db.answer(snapshot(), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(null, path, this::snapshot, listener);
    }

    // Stops when the activity stops
    public void addSnapshotListener(Activity activity, EventListener<QuerySnapshot> listener) {
        // Returns nothing here, where Firestore returns the ListenerRegistration.
        db.listen(activity, path, this::snapshot, listener);
    }

    // The collection's documents (those having the orderBy field), ordered, after the cursor, limited
    QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.docs.entrySet()) {
            String docPath = e.getKey();
            if (FirebaseFirestore.parent(docPath).equals(path)
                    && (orderField == null || FirebaseFirestore.field(e.getValue(), orderField, MISSING) != MISSING)) {
                found.add(new QueryDocumentSnapshot(docPath.substring(path.length() + 1), FirebaseFirestore.copy(e.getValue())));
            }
        }
        found.sort(this::compare);
        if (after != null) found.removeIf(d -> compare(d, after) <= 0);
        return new QuerySnapshot(found.subList(0, (int) Math.min(limit, found.size())));
    }

    // By id without orderBy; else descending by the field, then by id
    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        if (orderField == null) return a.getId().compareTo(b.getId());
        int c = compareValues(a.get(orderField), b.get(orderField));
        return -(c != 0 ? c : a.getId().compareTo(b.getId()));
    }

    // Firestore's order: null, booleans, numbers, strings, then the rest
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        // Lists, maps and other types all rank 4 and compare equal here, whereas Firestore orders
        // them further, for example arrays before maps.
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
