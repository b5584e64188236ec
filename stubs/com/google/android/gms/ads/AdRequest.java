// A stand-in for the ad SDK's AdRequest, which is not served here: it carries nothing and asks
// no network.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * Only build here; the SDK's Builder also adds keywords and test devices.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
