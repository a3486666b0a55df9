// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// What an interstitial adapter reports: loaded, failed, impression, click.
package com.facebook.ads.internal.adapters;

public interface q {
    void a(i adapter);

    void a(i adapter, com.facebook.ads.internal.protocol.a_2 error);

    void b(i adapter);

    void c(i adapter);
}
