// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
package com.facebook.ads;

import android.view.View;

public class NativeAdBase {
    /** Which views an ad may look through. */
    public interface ViewTraversalPredicate {
        boolean a(View view);
    }

    /** Every view may be looked through. */
    public static ViewTraversalPredicate getViewTraversalPredicate() {
        return new ViewTraversalPredicate() {
            @Override
            public boolean a(View view) {
                return true;
            }
        };
    }
}
