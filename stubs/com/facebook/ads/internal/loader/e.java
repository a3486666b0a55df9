// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// The SDK's integration check: this stand-in finds nothing wrong.
package com.facebook.ads.internal.loader;

import android.content.Context;

class e {
    static com.facebook.ads.internal.protocol.a_2 a(Context context, int minVersion, int maxVersion) {
        return null;
    }
}
