// Stand-in for Firebase Firestore (in-memory working replacement), written for this project.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// An array edit, applied to the field's old value when the update is written
public class FieldValue {
    private final boolean union;
    private final List<?> elements; // in stored form, taken when made

    private FieldValue(boolean union, Object[] elements) {
        this.union = union;
        this.elements = (List<?>) FirebaseFirestore.stored(Arrays.asList(elements));
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(true, elements);
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(false, elements);
    }

    // Union adds the elements not yet there; remove drops every equal element
    Object apply(Object old) {
        List<Object> list = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
        for (Object e : elements) {
            if (!union) list.removeIf(e::equals);
            else if (!list.contains(e)) list.add(e);
        }
        return list;
    }
}
