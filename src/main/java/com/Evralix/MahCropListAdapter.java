/*
 * Fills a list widget with one row per entry of a string array. Each row shows the entry as black
 * text beside an image resource taken from a parallel int array at the same index, and the row
 * index is stored as the text view's tag.
 */
package com.Evralix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import wd.videoimage.collagemaker.R;

public class MahCropListAdapter extends BaseAdapter {
	String[] list;
	Activity activity;
	private int[] cropResId;
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The two arrays are parallel: getView reads cropResId at every position below list.length, so
	 * imgCrop needs at least as many entries as cropList.
	 */
	public MahCropListAdapter(Activity _a, String[] cropList, int[] imgCrop) {
		activity = _a;
		this.list = cropList;
		this.cropResId = imgCrop;
	}
	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@SuppressLint("InflateParams") @SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only a null convertView inflates a new layout, so the text,
		// tag, colour and image below are set on every call to overwrite what the previous row
		// left behind.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.crop_list_raw_item, null);
		TextView txtCrop = (TextView) convertView.findViewById(at.juggle.artistgrid.R.id.textView1);
		txtCrop.setText(""+getItem(position));
		txtCrop.setTag(position);
		txtCrop.setTextColor(Color.BLACK);
		ImageView img = (ImageView)convertView.findViewById(R.id.imageView1);
		img.setImageResource(cropResId[position]);
		
		return convertView;
	}


}
