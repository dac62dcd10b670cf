/*
 * Plain stand-in for Firebase Auth (a sign-in service, not rebuilt here): there is no sign-in
 * service, so sign-in fails and there is no current user.
 */
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInAnonymously() {
        // Always fails here; Firebase signs in anonymously through its server.
        return Tasks.forException(new Exception("There is no sign-in service here"));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    /** Tells the listener the current state; the state never changes here, so nothing follows. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        // Called at once inside add here; Firebase makes the first call later, on the main thread.
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
    }
}
