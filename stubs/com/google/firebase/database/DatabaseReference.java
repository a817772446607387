// Stand-in for Firebase Realtime Database's DatabaseReference: a node of the in-memory tree.
// setValue stores a value (a Map is stored as children, null removes the node); value listeners get
// the node's current value at once and after every change at or below it, on the main thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Path parts are not checked, unlike the library, which rejects keys containing characters such as
 * '.', '#', '$', '[' or ']'; values that are not Maps are stored as given rather than serialized
 * from their fields and getters.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final DatabaseReference parent;
    private final String key;
    private final Map<String, DatabaseReference> children = new LinkedHashMap<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private Object value;

    DatabaseReference(FirebaseDatabase database, DatabaseReference parent, String key) {
        this.database = database;
        this.parent = parent;
        this.key = key;
    }

    public DatabaseReference child(String path) {
        DatabaseReference node = this;
        synchronized (database) {
            for (String part : path.split("/")) {
                if (part.isEmpty()) {
                    continue;
                }
                DatabaseReference next = node.children.get(part);
                if (next == null) {
                    next = new DatabaseReference(database, node, part);
                    node.children.put(part, next);
                }
                node = next;
            }
        }
        return node;
    }

    public void setValue(Object newValue) {
        synchronized (database) {
            store(newValue);
        }
        // Only this node and its ancestors are notified, even when nothing changed; the library
        // also notifies listeners below a replaced node and skips unchanged data.
        for (DatabaseReference node = this; node != null; node = node.parent) {
            node.notifyListeners();
        }
    }

    private void store(Object newValue) {
        children.clear();
        value = null;
        if (newValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) newValue).entrySet()) {
                child(String.valueOf(entry.getKey())).store(entry.getValue());
            }
        } else {
            value = newValue;
        }
    }

    /** The node's value: a leaf value, a Map of its children's values, or null when it is empty. */
    Object read() {
        synchronized (database) {
            if (children.isEmpty()) {
                return value;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, DatabaseReference> entry : children.entrySet()) {
                Object childValue = entry.getValue().read();
                if (childValue != null) {
                    map.put(entry.getKey(), childValue);
                }
            }
            return map.isEmpty() ? null : map;
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (database) {
            listeners.add(listener);
        }
        DataSnapshot snapshot = new DataSnapshot(read());
        TaskExecutors.MAIN_THREAD.execute(() -> listener.onDataChange(snapshot));
        return listener;
    }

    private void notifyListeners() {
        List<ValueEventListener> current;
        synchronized (database) {
            current = new ArrayList<>(listeners);
        }
        if (current.isEmpty()) {
            return;
        }
        DataSnapshot snapshot = new DataSnapshot(read());
        for (ValueEventListener listener : current) {
            TaskExecutors.MAIN_THREAD.execute(() -> listener.onDataChange(snapshot));
        }
    }
}
