// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// An ad action; a() carries it out.
package com.facebook.ads.internal.action;

import android.content.Context;

import java.util.Map;

abstract class b {
    protected final com.facebook.ads.internal.s.c c_3;

    b(Context context, com.facebook.ads.internal.s.c config, String requestUid) {
        this.c_3 = config;
    }

    public abstract void a();

    /** Hands an event to the logger. */
    static void a(com.facebook.ads.internal.s.c config, Map<String, String> params, String type,
                  com.facebook.ads.internal.s.f priority) {
        config.a(type, params, priority);
    }
}
