/*
 * Plain stand-in for Mobile Ads (see AdView).
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
