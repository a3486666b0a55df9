// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// How soon tracking URLs are sent.
package com.facebook.ads.internal.s;

public enum f {
    IMMEDIATE,
    DEFERRED
}
