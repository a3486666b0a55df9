// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// What a loader loads for: its listener, placement and clear-text need.
package com.facebook.ads.internal.loader;

import com.facebook.ads.internal.t.d;

public class a_2 {
    public final c.Listener listener;
    public final String placementId;
    public d h;

    public a_2(c.Listener listener, String placementId, d h) {
        this.listener = listener;
        this.placementId = placementId;
        this.h = h;
    }
}
