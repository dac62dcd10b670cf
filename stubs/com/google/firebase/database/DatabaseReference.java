/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): a path in the database tree.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Reads the tree now and hands the listener, on the main thread, the snapshot of this path, or a
     * DatabaseError that says why the tree could not be read.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        String url = System.getProperty(FirebaseDatabase.URL_PROPERTY);
        if (url == null) {
            final DatabaseError error = new DatabaseError(
                    "the system property " + FirebaseDatabase.URL_PROPERTY + " is not set");
            mainThread.post(() -> listener.onCancelled(error));
            return listener;
        }
        try (InputStream in = new URL(url).openStream()) {
            Object tree = new JSONTokener(new String(in.readAllBytes(), StandardCharsets.UTF_8)).nextValue();
            final DataSnapshot snapshot = new DataSnapshot(tree).child(path);
            mainThread.post(() -> listener.onDataChange(snapshot));
        } catch (IOException | JSONException e) {
            final DatabaseError error = new DatabaseError("cannot read " + url + ": " + e);
            mainThread.post(() -> listener.onCancelled(error));
        }
        return listener;
    }
}
