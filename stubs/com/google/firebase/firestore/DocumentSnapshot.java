// Stand-in for Firebase Firestore (in-memory working replacement), written for this project.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data; // null when the document does not exist

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    // All the fields, or null when the document does not exist
    public Map<String, Object> getData() {
        return data;
    }

    // The field at a (dotted) path, or null
    public Object get(String field) {
        return data == null ? null : FirebaseFirestore.field(data, field, null);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.longValue();
    }

    // Fills the class's properties from the fields; null when the document does not exist
    public <T> T toObject(Class<T> type) {
        return data == null ? null : FirebaseFirestore.MAPPER.convertValue(data, type);
    }
}
