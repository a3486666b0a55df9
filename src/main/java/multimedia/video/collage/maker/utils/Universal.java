package multimedia.video.collage.maker.utils;

import android.support.v4.view.ViewPager;

/** The home screen's tab pager, published for the pages. */
public class Universal {
    public static ViewPager viewPager;
}
