// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// An interstitial adapter.
package com.facebook.ads.internal.adapters;

import android.content.Context;

import com.facebook.ads.NativeAdBase;

import java.util.Map;

public abstract class i implements AdAdapter {
    /** Whether the ad is loaded and not shown yet. */
    public abstract boolean A();

    public abstract void a(Context context, q listener, String placementId, Map<String, Object> clientContext,
                           NativeAdBase.ViewTraversalPredicate predicate);
}
