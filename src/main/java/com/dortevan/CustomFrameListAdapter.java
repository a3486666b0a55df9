/*
 * List adapter that shows one asset image per row, decoded from folderName plus a file name in
 * list. Each row is a fresh centered LinearLayout, 100 px high, with padding and the colorCode
 * background. Positions serve as item IDs.
 */
package com.dortevan;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CustomFrameListAdapter extends BaseAdapter{

	String[] list;
	Context context;
	String folderName;
	int colorCode;
	public CustomFrameListAdapter(Context cnt,String items[],String fld,int cColor) {
		this.list=items;
		context=cnt;
		folderName=fld;
		colorCode=cColor;
	}
	
	@Override
	public int getCount() {
		// list must be non-null here, or the length read throws.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("main","ListAdapter");
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		ImageView iv = new ImageView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 100);
		layout.setLayoutParams(params);
		layout.setPadding(10, 5, 10, 5);
		layout.setBackgroundColor(colorCode);
		AssetManager assets;
		try {
			Log.d("main","add");
            assets = context.getAssets();
            // The file is opened at folderName + "/" + name. On an IOException it is only logged,
            // and the row comes back blank.
            iv.setImageBitmap(BitmapFactory
					.decodeStream(assets.open(folderName+"/"+list[position])));
        } catch (IOException e) {
           	Log.d("main","Exception: "+e);
        }
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		layout.addView(iv);
		return layout;
	}

}
