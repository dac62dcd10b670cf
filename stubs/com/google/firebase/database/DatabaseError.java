/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): why the tree could not be read.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
