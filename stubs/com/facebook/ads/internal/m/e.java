// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// The kinds of tracking URL.
package com.facebook.ads.internal.m;

public enum e {
    REQUEST,
    IMPRESSION,
    CLICK
}
