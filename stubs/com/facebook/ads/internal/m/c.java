// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// An ad request.
package com.facebook.ads.internal.m;

public class c {
    private final d definition;

    public c(d definition) {
        this.definition = definition;
    }

    public d a() {
        return definition;
    }
}
