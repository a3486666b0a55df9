package multimedia.video.collage.maker.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Two kinds of tabs: position 0 shows videos, every other position shows images.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

	CharSequence Titles[]; // This will Store the Titles of the Tabs which are
							// passed when this adapter is created
	int NumbOfTabs; // Store the number of tabs, this will also be passed when
					// this adapter is created

	Context mContext;
	ImageLoader imgLoader;
	
	/**
	 * Leaves titles, count, context and loader unset, so getCount returns 0.
	 */
	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// Build a Constructor and assign the passed Values to appropriate values in
	// the class
	public TabPagerAdapter(FragmentManager fm, CharSequence mTitles[],
			int mNumbOfTabs) {
		super(fm);

		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabs;

	}

	public TabPagerAdapter(FragmentManager fm, CharSequence mTitles[],
			int mNumbOfTabs, Context context, ImageLoader imageLoader) {
		super(fm);

		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabs;
		this.mContext = context;
		this.imgLoader = imageLoader;
	}

	/**
	 * A new fragment is built on each call; the context and loader are handed to it.
	 */
	@Override
	public Fragment getItem(int position) {

		if (position == 0) // if the position is 0 we are returning the First tab
		{
			VideoFragment video = new VideoFragment(mContext, imgLoader);
			return video;
		} else // any other position returns the image tab
		{
			ImageFragment image = new ImageFragment(mContext, imgLoader);
			return image;
		}

	}

	// This method return the titles for the Tabs in the Tab Strip

	@Override
	public CharSequence getPageTitle(int position) {
		// The position must be below Titles.length.
		return Titles[position];
	}

	// This method return the Number of tabs for the tabs Strip
	@Override
	public int getCount() {
		return NumbOfTabs;
	}
}
