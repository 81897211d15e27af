// Stand-in for the Firebase Realtime Database client (stubs/): a path into the in-memory tree.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        if (pathString.matches(".*[.#$\\[\\]].*")) {
            throw new IllegalArgumentException("Invalid database path: " + pathString
                    + ". Paths must not contain '.', '#', '$', '[', or ']'");
        }
        StringBuilder sb = new StringBuilder(path);
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "/").append(s);
            }
        }
        return new DatabaseReference(db, sb.toString());
    }

    /**
     * Returns nothing in this stub, unlike Firebase, where setValue returns a Task<Void> that
     * reports when the write finishes.
     */
    public void setValue(Object value) {
        db.set(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(path, listener, false);
    }
}
