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
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {
    private final String path;
    private final Set<ValueEventListener> attached = new HashSet<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Reads the tree now and each second until the listener is removed, and hands the listener, on
     * the main thread, the snapshot of this path when the tree changed, or a DatabaseError that says
     * why the tree could not be read, which also removes the listener.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        attached.add(listener);
        read(listener, null);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        attached.remove(listener);
    }

    private void read(final ValueEventListener listener, String last) {
        if (!attached.contains(listener)) {
            return;
        }
        String url = System.getProperty(FirebaseDatabase.URL_PROPERTY);
        String error = "the system property " + FirebaseDatabase.URL_PROPERTY + " is not set";
        if (url != null) {
            try (InputStream in = new URL(url).openStream()) {
                final String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Compares the whole document, so any change anywhere in the tree fires this
                // path's listener again, while Firebase fires only when the data at this path
                // changes.
                if (!text.equals(last)) {
                    final DataSnapshot snapshot = new DataSnapshot(new JSONTokener(text).nextValue()).child(path);
                    mainThread.post(() -> {
                        if (attached.contains(listener)) listener.onDataChange(snapshot);
                    });
                }
                // Polls once a second; Firebase instead pushes changes from its server.
                mainThread.postDelayed(() -> read(listener, text), 1000);
                return;
            } catch (IOException | JSONException e) {
                error = "cannot read " + url + ": " + e;
            }
        }
        attached.remove(listener);
        final DatabaseError databaseError = new DatabaseError(error);
        mainThread.post(() -> listener.onCancelled(databaseError));
    }
}
