// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// An ad action; a() carries it out.
package com.facebook.ads.internal.action;

import android.content.Context;

import java.util.Map;

abstract class b {
    protected final Context a_1;
    protected final com.facebook.ads.internal.s.c c_3;
    protected final String b_2;

    b(Context context, com.facebook.ads.internal.s.c config, String requestUid) {
        this.a_1 = context;
        this.c_3 = config;
        this.b_2 = requestUid;
    }

    public abstract void a();

    /** Hands an event to the logger. */
    static void a(com.facebook.ads.internal.s.c config, Map<String, String> params, String type,
                  com.facebook.ads.internal.s.f priority) {
        config.a(type, params, priority);
    }
}
