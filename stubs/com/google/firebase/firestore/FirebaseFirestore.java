// Stand-in for Firebase Firestore (in-memory working replacement), written for this project.
// The store: documents kept as maps under their full path ("Question/Science/Difficulty/Easy"),
// filled from the seed file at each app start, with the snapshot listeners that watch them.
package com.google.firebase.firestore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.CoercionAction;
import com.fasterxml.jackson.databind.cfg.CoercionInputShape;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.type.LogicalType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    // Objects become maps by their bean properties, numbers Long/Double, as Firestore stores them;
    // reading back, unknown fields are skipped and, as in Firestore, numbers, strings and booleans
    // do not turn into one another
    static final ObjectMapper MAPPER = JsonMapper.builder()
            .enable(DeserializationFeature.USE_LONG_FOR_INTS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(MapperFeature.ALLOW_COERCION_OF_SCALARS)
            .withCoercionConfig(LogicalType.Textual, c -> c
                    .setCoercion(CoercionInputShape.Integer, CoercionAction.Fail)
                    .setCoercion(CoercionInputShape.Float, CoercionAction.Fail)
                    .setCoercion(CoercionInputShape.Boolean, CoercionAction.Fail))
            .build();

    private static FirebaseFirestore instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Watch<?>> watches = new ArrayList<>();

    private FirebaseFirestore(Context context) {
        this.context = context;
        // Every new app context rebuilds the store from seed.json, so writes never outlive it,
        // unlike Firestore, which keeps them on the server.
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                for (Map.Entry<String, Object> e : asMap(MAPPER.readValue(in, Map.class)).entrySet()) {
                    docs.put(e.getKey(), asMap(e.getValue()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public static FirebaseFirestore getInstance() {
        if (instance == null || instance.context != FirebaseInitProvider.appContext) {
            instance = new FirebaseFirestore(FirebaseInitProvider.appContext);
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    // The stored form of a value: maps, lists, String, Boolean, Long, Double
    static Object stored(Object value) {
        return MAPPER.convertValue(value, Object.class);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    // Field at a dotted path, or `missing` when absent
    static Object field(Map<String, Object> data, String path, Object missing) {
        Object at = data;
        for (String part : path.split("\\.")) {
            if (!(at instanceof Map) || !((Map<?, ?>) at).containsKey(part)) return missing;
            at = ((Map<?, ?>) at).get(part);
        }
        return at;
    }

    // Sets the field at a dotted path (making the maps on the way); FieldValues act on the old value
    static void put(Map<String, Object> data, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> at = data;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(at.get(parts[i]) instanceof Map)) at.put(parts[i], new LinkedHashMap<String, Object>());
            at = asMap(at.get(parts[i]));
        }
        String last = parts[parts.length - 1];
        at.put(last, value instanceof FieldValue ? ((FieldValue) value).apply(at.get(last)) : stored(value));
    }

    static Map<String, Object> copy(Map<String, Object> data) {
        return data == null ? null : asMap(stored(data));
    }

    static String parent(String path) {
        return path.substring(0, Math.max(path.lastIndexOf('/'), 0));
    }

    // A task completed later on the main looper, as the real client answers
    <T> Task<T> answer(T result, Exception failure) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        main.post(() -> {
            if (failure == null) source.setResult(result);
            else source.setException(failure);
        });
        return source.getTask();
    }

    // After a write: tell the listeners of those documents and of their collections, once each
    void changed(Collection<String> docPaths) {
        // Fires for every write to a watched document or to a document of the watched collection,
        // even one that the query's order field or limit leaves out, and even when nothing
        // changed. Firestore sends a snapshot only when the results change.
        for (Watch<?> w : new ArrayList<>(watches)) {
            for (String path : docPaths) {
                if (w.key.equals(path) || w.key.equals(parent(path))) {
                    w.fire();
                    break;
                }
            }
        }
    }

    <T> ListenerRegistration listen(Activity activity, String key, Source<T> source, EventListener<T> listener) {
        Watch<T> watch = new Watch<>(key, source, listener);
        watches.add(watch);
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                private void stop(Activity a) {
                    if (a != activity) return;
                    watches.remove(watch);
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
                @Override public void onActivityStopped(Activity a) { stop(a); }
                @Override public void onActivityDestroyed(Activity a) { stop(a); }
                @Override public void onActivityCreated(Activity a, Bundle b) {}
                @Override public void onActivityStarted(Activity a) {}
                @Override public void onActivityResumed(Activity a) {}
                @Override public void onActivityPaused(Activity a) {}
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            });
        }
        watch.fire();
        return watch;
    }

    interface Source<T> {
        T snapshot();
    }

    private final class Watch<T> implements ListenerRegistration {
        final String key;
        final Source<T> source;
        final EventListener<T> listener;

        Watch(String key, Source<T> source, EventListener<T> listener) {
            this.key = key;
            this.source = source;
            this.listener = listener;
        }

        @Override
        public void remove() {
            watches.remove(this);
        }

        // The state now, delivered on the main looper unless the listener has stopped by then
        void fire() {
            T snapshot = source.snapshot();
            main.post(() -> {
                // The error is always null here: no security rules or lost connections ever reach
                // listeners, unlike Firestore.
                if (watches.contains(this)) listener.onEvent(snapshot, null);
            });
        }
    }
}
