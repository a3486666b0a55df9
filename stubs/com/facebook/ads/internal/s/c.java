// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// The event logger an action reports to.
package com.facebook.ads.internal.s;

import java.util.Map;

public interface c {
    void a(String type, Map<String, String> params, f priority);
}
