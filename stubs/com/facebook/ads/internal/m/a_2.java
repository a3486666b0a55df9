// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// Tracking URLs by kind.
package com.facebook.ads.internal.m;

import java.util.List;
import java.util.Map;

public class a_2 {
    private final Map<e, List<String>> urls;

    public a_2(Map<e, List<String>> urls) {
        this.urls = urls;
    }

    public List<String> a(e kind) {
        return urls.get(kind);
    }
}
