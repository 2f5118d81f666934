// Stand-in for the old ad SDK, which can't be had: only what MainActivity calls. No ad is fetched.
package com.google.ads;

public class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }

    public AdRequest addTestDevice(String device) {
        return this;
    }
}
