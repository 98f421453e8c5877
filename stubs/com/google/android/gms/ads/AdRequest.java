/*
 * Stand-in for Google Mobile Ads' AdRequest (the ads SDK is not served here).
 */
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    /** No ad can be had here: every load fails with this code (no fill). */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * This public field is not part of the SDK's AdRequest.
     */
    public final Set<String> testDevices;

    AdRequest(Builder builder) {
        testDevices = builder.testDevices;
    }

    public static class Builder {
        final Set<String> testDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
