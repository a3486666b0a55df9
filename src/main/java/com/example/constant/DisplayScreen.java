/*
 * Records the default display's pixel size in static fields when an instance is built, and uses
 * those values to pick a power-of-two decode sample size so a decoded bitmap need not be much
 * larger than the screen.
 */
package com.example.constant;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Display;

public class DisplayScreen {

	public static int screenWidth=0,screenHeight=0;
	/**
	 * The context is cast to Activity, so it must be one. The fields are static, so every later
	 * caller, including calculateInSampleSize, sees the last size stored here.
	 */
	public DisplayScreen(Context context){
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		 screenWidth = display.getWidth();  // deprecated 
		screenHeight = display.getHeight();
	}
	 public int getHight(){
		 return screenHeight;
	 }
	 public int getWidth(){
		 return screenWidth;
	 }
	/**
	 * This needs the constructor to have run first. For example, with a 480x800 screen and a
	 * 4000x3000 image, the halves are 2000 and 1500: 2 is chosen, and the next check (750 > 800)
	 * stops the loop.
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if ( height > screenHeight
                || width > screenWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
   
            while ((halfHeight / inSampleSize) > screenHeight
                    && (halfWidth / inSampleSize) > screenWidth) {
                inSampleSize *= 2;
                
            }
        }
        
        return inSampleSize;
    }
}
