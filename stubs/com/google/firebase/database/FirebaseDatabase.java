/*
 * Stand-in for Firebase Realtime Database (the server can't be had here): a small working replacement
 * that reads the database tree, a JSON document as Firebase exports it, from the URL (file: or http:)
 * that the system property firebase.database.url names.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    static final String URL_PROPERTY = "firebase.database.url";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * Needs no initialized FirebaseApp, which Firebase's getInstance requires.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
