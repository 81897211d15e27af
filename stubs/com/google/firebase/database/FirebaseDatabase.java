// Stand-in for the Firebase Realtime Database client (stubs/): one in-memory tree per process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps one in-memory TreeMap tree per process; set writes it and posts a snapshot on the main
 * looper to each kept listener at, above or below the written path.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root; // a TreeMap, or null when the tree is empty
    private final Map<ValueEventListener, String> watches = new LinkedHashMap<>(); // listener -> path

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            instance.root = toTree(readSeed());
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    private static Object readSeed() {
        // Seeds the tree from a local JSON file, named by the database.seed property; the real
        // client gets its data from the server instead.
        File file = new File(System.getProperty("database.seed", "stubs/database.json"));
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Object.class);
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + file, e);
        }
    }

    synchronized void set(String path, Object value) {
        root = put(root, segments(path), 0, toTree(value));
        for (Map.Entry<ValueEventListener, String> w : watches.entrySet()) {
            if (related(w.getValue(), path)) {
                post(w.getKey(), w.getValue(), true);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener, boolean keep) {
        if (keep) {
            watches.put(listener, path);
        }
        post(listener, path, keep);
    }

    synchronized void unlisten(ValueEventListener listener) {
        watches.remove(listener);
    }

    // Called with the lock held: the snapshot is a copy of the value as it is now. A kept
    // listener hears it only if it is still registered when it is delivered.
    private void post(final ValueEventListener listener, String path, final boolean keep) {
        final DataSnapshot snapshot = new DataSnapshot(toTree(at(root, path)));
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (keep && !watches.containsKey(listener)) {
                    return;
                }
            }
            listener.onDataChange(snapshot);
        });
    }

    // The node at path below node, or null.
    static Object at(Object node, String path) {
        for (String s : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return node;
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    // Returns the node after storing value at segs[i..] below it; empty nodes become null.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(segs[i]), segs, i + 1, value);
        if (child == null) {
            map.remove(segs[i]);
        } else {
            map.put(segs[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    // Leaves stay as they are; maps and other objects become fresh nested TreeMaps.
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) {
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
        } else {
            // Reads every non-static field, private ones too, but not inherited ones, unlike the
            // real client, which maps public fields and getters including inherited ones.
            for (Field f : value.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    Object child = toTree(f.get(value));
                    if (child != null) {
                        map.put(f.getName(), child);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }
}
