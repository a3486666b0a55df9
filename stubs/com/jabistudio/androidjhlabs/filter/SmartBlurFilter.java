// Stand-in for the jabistudio Android port of the JH Labs filters, on com.jhlabs:filters.
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class SmartBlurFilter {
    private final com.jhlabs.image.SmartBlurFilter filter = new com.jhlabs.image.SmartBlurFilter();

    public void setRadius(int radius) {
        filter.setRadius(radius);
    }

    public void setThreshold(int threshold) {
        filter.setThreshold(threshold);
    }

    public int[] filter(int[] src, int w, int h) {
        return AndroidUtils.filter(filter, src, w, h);
    }
}
