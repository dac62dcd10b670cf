/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): the data at one path of the tree.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    /** A JSONObject, a JSONArray (sequential keys), a leaf value, or null where nothing is. */
    private final Object node;

    DataSnapshot(Object node) {
        this.node = node == JSONObject.NULL ? null : node;
    }

    public DataSnapshot child(String path) {
        Object child = node;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (child instanceof JSONObject) {
                child = ((JSONObject) child).opt(key);
            } else if (child instanceof JSONArray && key.matches("\\d+")) {
                child = ((JSONArray) child).opt(Integer.parseInt(key));
            } else {
                child = null;
            }
        }
        return new DataSnapshot(child);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            // Children come in the JSONObject's own key order, while Firebase's getChildren orders
            // them by key.
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                children.add(child(keys.next()));
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                DataSnapshot child = child(String.valueOf(i));
                if (child.node != null) children.add(child);
            }
        }
        return children;
    }

    /** The value of a leaf (MainActivity reads only leaves), or null where nothing is. */
    public Object getValue() {
        // Objects and arrays come back as JSONObject or JSONArray here, not as the Map or List
        // that Firebase returns.
        return node;
    }
}
