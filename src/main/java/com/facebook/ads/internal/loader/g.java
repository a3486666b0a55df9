/*
 * Starts an adapter load with a timeout posted on the loader's handler j(); the timeout, the
 * adapter's success or its error then reports the elapsed delay to each request tracking URL.
 * Per-listener flags send the listener's request, impression and click URLs once each, and the
 * timeout and error paths both end in i(). a() later hands the loaded adapter f to c_3, and c()
 * returns a clear-text error when h.h is set to something other than NONE and d() is false.
 */
package com.facebook.ads.internal.loader;

import android.content.Context;
import android.support.annotation.Nullable;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.adapters.q;
import com.facebook.ads.internal.protocol.AdErrorType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loader that reports request, impression and click tracking URLs for its adapter.
 */
public class g extends c {
    public g(
            Context context,
            a_2 data) {
        super(context, data);
    }

    @Override
    protected void a() {
        // Only an adapter whose A() returns true is passed on; otherwise this throws
        // IllegalStateException.
        i adapter = (i) f;
        if (!adapter.A()) {
            throw new IllegalStateException("ad is not ready or already displayed");
        }
        c_3.a(adapter);
    }

    @Override
    protected void a(
            AdAdapter adapter,
            com.facebook.ads.internal.m.c request,
            final com.facebook.ads.internal.m.a_2 trackingUrls,
            Map<String, Object> clientContext
    ) {
        final i interstitialAdapter = (i) adapter;
        // Start time in milliseconds for the "delay" value that every request tracking send
        // reports.
        final long start = System.currentTimeMillis();

        // Post a timeout
        final Runnable timeoutRunnable = new Runnable() {
            // Fires after request.a().j() milliseconds unless a success or error callback removed
            // it first.
            @Override
            public void run() {
                g.this.a(interstitialAdapter);
                Map<String, String> params = new HashMap<String, String>();
                params.put("delay", String.valueOf(System.currentTimeMillis() - start));
                params.put("error", "-1");
                params.put("msg", "timeout");

                List<String> requestTrackingUrls = trackingUrls.a(com.facebook.ads.internal.m.e.REQUEST);
                if (requestTrackingUrls != null && !requestTrackingUrls.isEmpty()) {
                    for (String url : requestTrackingUrls) {
                        new com.facebook.ads.internal.w.e.e(b_3, params).execute(url);
                    }
                }
                // The timeout ends the load through i(), as the error path does.
                g.this.i();
            }
        };
        // Posted before the adapter starts loading, so even a callback that arrives during that
        // call can still remove it.
        j().postDelayed(timeoutRunnable, request.a().j());

        interstitialAdapter.a(
                b_3,
                new q() {
                    // Flags for request, impression and click sends; the request flag is shared by
                    // the success and error callbacks, so only the first of them reports.
                    boolean a = false;
                    boolean b = false;
                    boolean c = false;

                    @Override
                    public void a(i adapter) {
                        // Callbacks from an adapter other than e_3 are ignored.
                        if (adapter != e_3) {
                            return;
                        }
                        j().removeCallbacks(timeoutRunnable);
                        // The adapter is stored in f before c_3 is told, so the later a() finds it
                        // there.
                        f = adapter;
                        c_3.a((AdAdapter) adapter);
                        if (!a) {
                            a = true;
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("delay", String.valueOf(System.currentTimeMillis() - start));

                            List<String> requestTrackingUrls = trackingUrls.a(com.facebook.ads.internal.m.e.REQUEST);
                            if (requestTrackingUrls != null && !requestTrackingUrls.isEmpty()) {
                                for (String url : requestTrackingUrls) {
                                    new com.facebook.ads.internal.w.e.e(b_3, params).execute(url);
                                }
                            }
                        }
                    }

                    @Override
                    public void a(i adapter, com.facebook.ads.internal.protocol.a_2 error) {
                        if (adapter != e_3) {
                            return;
                        }
                        j().removeCallbacks(timeoutRunnable);
                        // qualified so the loader's method is called, not this listener's
                        g.this.a(adapter);

                        // Error code and message are added only here; a success report carries
                        // just the delay.
                        if (!a) {
                            a = true;
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("delay", String.valueOf(System.currentTimeMillis() - start));

                            params.put("error", String.valueOf(error.a().getErrorCode()));
                            params.put("msg", String.valueOf(error.b()));

                            List<String> requestTrackingUrls = trackingUrls.a(com.facebook.ads.internal.m.e.REQUEST);
                            if (requestTrackingUrls != null && !requestTrackingUrls.isEmpty()) {
                                for (String url : requestTrackingUrls) {
                                    new com.facebook.ads.internal.w.e.e(b_3, params).execute(url);
                                }
                            }
                        }

                        // i() runs on every error from e_3, even when the request URLs were
                        // already sent.
                        g.this.i();
                    }

                    // Impression and click callbacks are not checked against e_3.
                    @Override
                    public void b(i adapter) {
                        if (!b) {
                            b = true;
                            List<String> impressionTrackingUrls = trackingUrls.a(com.facebook.ads.internal.m.e.IMPRESSION);
                            if (impressionTrackingUrls != null && !impressionTrackingUrls.isEmpty()) {
                                for (String url : impressionTrackingUrls) {
                                    // Impression and click sends pass no parameters.
                                    new com.facebook.ads.internal.w.e.e(b_3, null).execute(url);
                                }
                            }
                        }
                    }

                    @Override
                    public void c(i adapter) {
                        if (!c) {
                            c = true;
                            List<String> clickTrackingUrls = trackingUrls.a(com.facebook.ads.internal.m.e.CLICK);
                            if (clickTrackingUrls != null && !clickTrackingUrls.isEmpty()) {
                                for (String url : clickTrackingUrls) {
                                    new com.facebook.ads.internal.w.e.e(b_3, null).execute(url);
                                }
                            }
                        }
                        // c_3 is notified on every click, while the click URLs go out only on the
                        // first.
                        if (null != c_3) {
                            c_3.a();
                        }
                    }
                },
                g_3,
                clientContext,
                NativeAdBase.getViewTraversalPredicate()
        );
    }

    @Override
    protected void a(String error) {
        // If e.a(b_3, 0, 1) yields an error, that error is reported through a(adError) instead of
        // the plain message; otherwise the superclass handles the string.
        com.facebook.ads.internal.protocol.a_2 adError = e.a(b_3, 0, 1);
        if (null != adError) {
            a(adError);
        } else {
            super.a(error);
        }
    }

    @Nullable
    @Override
    com.facebook.ads.internal.protocol.a_2 c() {
        // An error with an empty message comes back only when h.h is non-null, not NONE, and d()
        // is false; any other case gives null.
        if ((h.h != null) &&
                (h.h != com.facebook.ads.internal.t.d.NONE) &&
                (!d())) {
            return new com.facebook.ads.internal.protocol.a_2(
                    AdErrorType.CLEAR_TEXT_SUPPORT_NOT_ALLOWED,
                    "");
        }
        return null;
    }

}
