/*
 * Plain stand-in for App Indexing (not served here): starting and ending an action does nothing.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Object API = new Object();
    public static final IndexApi AppIndexApi = new IndexApi();

    public static final class IndexApi {
        /**
         * Does nothing and returns nothing here; App Indexing's start records the action and
         * returns a PendingResult.
         */
        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
