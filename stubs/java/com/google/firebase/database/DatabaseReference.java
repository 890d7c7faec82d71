package com.google.firebase.database;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the in-memory Firebase Realtime Database replacement: a path in its tree.
 */
public class DatabaseReference {
    private static final AtomicLong pushCount = new AtomicLong();
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** A new child under a generated key that sorts by creation order. */
    public DatabaseReference push() {
        String key = String.format("-%013d%06d", System.currentTimeMillis(), pushCount.incrementAndGet());
        return new DatabaseReference(database, path + "/" + key);
    }

    /**
     * Returns void, unlike Firebase, whose setValue returns a Task.
     */
    public void setValue(Object value) {
        database.values.put(path, value);
    }
}
