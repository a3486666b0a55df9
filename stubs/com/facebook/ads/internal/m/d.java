// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// A placement's definition: how long a request may take.
package com.facebook.ads.internal.m;

public class d {
    private final long timeoutMillis;

    public d(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long j() {
        return timeoutMillis;
    }
}
