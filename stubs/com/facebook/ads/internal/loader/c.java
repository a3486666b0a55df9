// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// The loader base: the adapter loading (e_3) and loaded (f), the listener, and a main-thread handler.
package com.facebook.ads.internal.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.security.NetworkSecurityPolicy;

import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.protocol.AdErrorType;

import java.util.Map;

public abstract class c {
    public interface Listener {
        void a(AdAdapter adapter);

        void a();

        void a(com.facebook.ads.internal.protocol.a_2 error);
    }

    protected final Context b_3;
    protected final a_2 h;
    protected final Listener c_3;
    protected final String g_3;
    protected AdAdapter e_3;
    protected AdAdapter f;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public c(Context context, a_2 data) {
        b_3 = context;
        h = data;
        c_3 = data.listener;
        g_3 = data.placementId;
    }

    protected abstract void a();

    protected abstract void a(AdAdapter adapter, com.facebook.ads.internal.m.c request,
                              com.facebook.ads.internal.m.a_2 trackingUrls, Map<String, Object> clientContext);

    protected void a(String error) {
        a(new com.facebook.ads.internal.protocol.a_2(AdErrorType.INTERNAL_ERROR, error));
    }

    protected void a(com.facebook.ads.internal.protocol.a_2 error) {
        c_3.a(error);
    }

    /** Lets an adapter go. */
    protected void a(AdAdapter adapter) {
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    abstract com.facebook.ads.internal.protocol.a_2 c();

    /** Whether this app may use clear-text traffic. */
    boolean d() {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }

    /** The load is over. */
    protected void i() {
        e_3 = null;
    }

    protected Handler j() {
        return handler;
    }
}
