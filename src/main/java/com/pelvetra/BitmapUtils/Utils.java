/*
 * Holds shared static settings and resource-ID tables for drawing, text, crop and paper choices,
 * plus a font loader. Every field is static, so a value assigned by one class is the value every
 * other class reads. FileStreamTypeface turns a position in fontArray into a Typeface by copying
 * that raw font to a temporary file on external storage, loading it, then deleting the file.
 */
package com.pelvetra.BitmapUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Environment;

import com.pelvetra.gesture.GesturePoint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import wd.videoimage.collagemaker.R;

public class Utils {
 	/**
 	 * Static, so a Bitmap stored here stays referenced for every caller until it is reassigned.
 	 */
 	public static Bitmap tempbitmap;
	
	
	public static float STROKE_WIDTH = 5f;
	public static int height = 0;
	public static int width;
	
	public static int BLUR_STORKE_WIDTH = 0;
	public static int BLUR_STORKE_SIZE = 20;
	
	/**
	 * SuppressLint only silences Lint's API-level check for this field; it has no run-time effect.
	 */
	@SuppressLint("NewApi")
	public static PorterDuff.Mode mode = PorterDuff.Mode.ADD;
	
	public static Bitmap bmp=null;
	public static int blemishcolor = Color.WHITE;
	public static int strokeWidth;
	public static int splashstrokeWidth = 35;
	public static int redeyecolor = Color.WHITE;
	public static int color = Color.GREEN;
	
	
	public static Integer[] mDrawColor = {
		R.drawable.red_color, R.drawable.skyblue_color, R.drawable.lightgreen_color, R.drawable.blue_color, R.drawable.pink_color, R.drawable.white_color
	};
	
	public static int splashcolor = Color.BLUE;
	public static int DEFAULT_GESTURE_COLOR = Color.WHITE;
	public static int DEFAULT_GESTURE_STROKE_WIDTH = 15;	
	public static float ERASER_WIDTH = 5;
	
	/**
	 * Both lists are static, so points added by one user stay visible to all users until cleared.
	 */
	public static ArrayList<GesturePoint> PointBuffer = new ArrayList<GesturePoint>(); 
	public static ArrayList<GesturePoint> mPointBuffer = new ArrayList<GesturePoint>();
	
	
	public static Integer[] mStrokeSizerRedEye = {
		
		R.drawable.stroke_a,
		R.drawable.stroke_b,
		R.drawable.stroke_c,
		R.drawable.stroke_d,
		R.drawable.stroke_e,
		R.drawable.stroke_f,
		R.drawable.stroke_g
	};
	
	/**
	 * Seven widths, 5 to 65 in steps of 10, one per mStrokeSizerRedEye drawable; index 3 gives 35.
	 */
	public static int[] mstrokeWidthRedEye = { 5,15,25,35,45,55,65 };
	
	
	public static Integer[] mStrokeSizer = {
		
		R.drawable.stroke_a,
		R.drawable.stroke_b,
		R.drawable.stroke_c,
		R.drawable.stroke_d,
		R.drawable.stroke_e,
		R.drawable.stroke_f,
		R.drawable.stroke_g
	};	
	
	public static int[] mstrokeWidth = { 5,15,25,35,45,55,65 };
	
	public static int[] mpaintColor = { -3726043, -13909025, -13849008,
		-12896263, -2939724, -1
};
	
	/**
	 * Six names, matching fontArray's six entries, so one index is valid in both arrays.
	 */
	public static String[] arrayString = {"MyRaid Pro", "Curlz MT", "Chiller",
		"Forte", "Gigi Regular", "Harrington" };
	
	/**
	 * FileStreamTypeface accepts only indexes 0 to 5; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static int[] fontArray = {R.raw.myriad_pro, R.raw.curlz,
		R.raw.chiller, R.raw.forte, R.raw.gigi, R.raw.harington };

	
	public static Integer[] mPaperResId = { R.drawable.ic_launcher, R.drawable.paper15, R.drawable.paper4,
	R.drawable.paper17, R.drawable.paper18, R.drawable.paper1, R.drawable.paper5, R.drawable.paper6,
	R.drawable.paper7, R.drawable.paper8, R.drawable.paper9, R.drawable.paper10, R.drawable.paper11,
	R.drawable.paper12, R.drawable.paper13, R.drawable.paper14, R.drawable.paper0, R.drawable.paper16,
	R.drawable.paper2, R.drawable.paper4, R.drawable.paper19, R.drawable.paper20, R.drawable.paper21,
	R.drawable.paper22, R.drawable.paper23};
	
	
	/**
	 * The ratio labels keep their surrounding spaces, so code comparing against them must include
	 * those spaces.
	 */
	public static String[] cropArr = { "Custom","Square"," 2:3 ",
		" 3:2 ", " 3:4 ", " 3:5 ",
		" 4:5 "};
	
	public static Integer[] mCropShapeResId = {
		R.drawable.crop_shape1, R.drawable.crop_shape2,R.drawable.crop_shape3,R.drawable.crop_shape4,R.drawable.crop_shape5
		};
	
	
	public static Integer[] mColors = { 
		0,
		1426102579,
		1439484928,
		1439445760,
		1442775142,
		1436116735,
		1432813567,
		1426076518,
		1436129638,
		1429444966,
		1436090368,
		1436116531,
		1436090572,
		1442814208,
		1427708185}; 
	
	
	/**
	 * Android never issues 0 as a resource ID, so the zero slots name no drawable.
	 */
	public static Integer[] mThumbResId = { 
		
		R.drawable.crop_btn_selector, R.drawable.effects_btn_selector,
		0,0,
		R.drawable.orientation_btn_selector, R.drawable.brightness_btn_selector,
		R.drawable.contrast_btn_selector,0,0,0,
		R.drawable.draw_btn_selector, 0,
		R.drawable.text_btn_selector,R.drawable.redeye_btn_selector,0,0,0,0,0
		};
	
	/**
	 * Loads fontArray[0] through FileStreamTypeface, so it can return null in the same cases.
	 */
	public static Typeface getTypeface(Context context) {
		return FileStreamTypeface(context, 0);}
	
	// Copies the raw font resource to a temporary file so it can be loaded with createFromFile
	public static Typeface FileStreamTypeface(Context context, int fontIndex) {
		// Every call writes to this same fixed folder and file name under the external storage
		// root.
		String COPA_RAW = "/gmg_underground_tmp";
		String TMP_TTF = "/tmp.raw";
		Resources resources = context.getResources();
		InputStream inputStream = resources.openRawResource(fontArray[fontIndex]);
		String path = (Environment.getExternalStorageDirectory().getAbsolutePath()) + COPA_RAW;

		File file = new File(path);
		// If the folder is missing and mkdirs fails, no font is loaded and null is returned.
		if (file.exists() || file.mkdirs()) {
			path = path + TMP_TTF;
			Typeface tmpTypeFace = null;
			try {
				// available() only sets the buffer size; the loop keeps reading until read returns
				// -1.
				int size = inputStream.available();
				byte buffer[] = new byte[size];

				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(path));
				while ((size = inputStream.read(buffer)) > 0) {
					bufferedOutputStream.write(buffer, 0, size);
				}
				// Closing the buffered stream flushes it, so the file is complete before
				// createFromFile reads it.
				inputStream.close();
				bufferedOutputStream.close();
				tmpTypeFace = Typeface.createFromFile(path);
				// The temporary file is deleted once the Typeface exists.
				file = new File(path);
				file.delete();
			} catch (IOException e) {
				// A read or write failure yields null rather than an exception.
				tmpTypeFace = null;
			}
			return tmpTypeFace;
		}
		return null;
	}
	
}
