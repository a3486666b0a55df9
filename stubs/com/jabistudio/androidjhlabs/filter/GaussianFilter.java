// Stand-in for the jabistudio Android port of the JH Labs filters, on com.jhlabs:filters.
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class GaussianFilter {
    private final com.jhlabs.image.GaussianFilter filter;

    public GaussianFilter(float radius) {
        filter = new com.jhlabs.image.GaussianFilter(radius);
    }

    public int[] filter(int[] src, int w, int h) {
        return AndroidUtils.filter(filter, src, w, h);
    }
}
