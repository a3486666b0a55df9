// Stand-in for the StartApp SDK (not rebuilt here): it has no ad to show, so showAd does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }
}
