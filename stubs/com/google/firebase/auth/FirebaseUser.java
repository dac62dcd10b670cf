/*
 * Plain stand-in for Firebase Auth (see FirebaseAuth): no user ever signs in here.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
