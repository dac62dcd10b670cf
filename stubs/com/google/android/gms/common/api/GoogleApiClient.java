/*
 * Plain stand-in for Google Play services' GoogleApiClient (a real one needs a real App Indexing
 * client, which is not served here): connecting does nothing.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    /**
     * Does nothing here; in Play services, connect starts an asynchronous connection.
     */
    public void connect() {
    }

    public void disconnect() {
    }
}
