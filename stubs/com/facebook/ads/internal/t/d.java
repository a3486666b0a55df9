// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// Whether an ad needs clear-text (http) traffic.
package com.facebook.ads.internal.t;

public enum d {
    NONE,
    REQUIRED
}
