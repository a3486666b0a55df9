// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
package com.facebook.ads.internal.adapters;

public interface AdAdapter {
    void onDestroy();
}
