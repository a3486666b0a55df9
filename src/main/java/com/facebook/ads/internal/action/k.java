/*
 * Runs an action whose URI query picks a priority and a type, and passes them with the stored
 * parameter map to the static b.a call.
 */
package com.facebook.ads.internal.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

class k extends b {

    private static final String d = k.class.getSimpleName();

    private final Uri e;
    private final Map<String, String> f_31;

    k(
            Context context,
            com.facebook.ads.internal.s.c config,
            String requestUid,
            Uri uri,
            Map<String, String> params) {
        super(context, config, requestUid);
        this.e = uri;
        this.f_31 = params;
    }

    @Override
    public void a() {
        com.facebook.ads.internal.s.f trackingURLsPriority = com.facebook.ads.internal.s.f.IMMEDIATE;
        // The priority is an ordinal into f.values(): "1" selects the second constant, while a
        // non-number or an out-of-range index throws inside the try.
        String priority = e.getQueryParameter("priority");
        if (!TextUtils.isEmpty(priority)) {
            try {
                trackingURLsPriority = com.facebook.ads.internal.s.f.values()[Integer.valueOf(priority)];
            } catch (Exception ex) {
                // an invalid priority keeps the default
            }
        }

        b.a(c_3, f_31, e.getQueryParameter("type"), trackingURLsPriority);
    }
}
