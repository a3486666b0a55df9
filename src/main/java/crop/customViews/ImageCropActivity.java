/*
 * Lets the user place a shape outline over an image and cuts the image to that shape. Shape
 * thumbnails from the "shapes" asset folder fill a horizontal strip; tapping one stores its index
 * in tag and loads its outline into the SingleFingerView overlay. Apply reads the overlay's
 * position and size from static SingleFingerView fields and masks the ImageView's drawing cache
 * with the file of the same name from "shapes_filled". It returns the cut piece through
 * Utils.tempbitmap with RESULT_OK, so a matching file must exist in both asset folders for every
 * shape.
 */
package crop.customViews;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.pelvetra.BitmapUtils.Utils;

import java.io.IOException;
import java.io.InputStream;

import view.singleFingerView.SingleFingerView;

import wd.videoimage.collagemaker.R;

public class ImageCropActivity extends Activity implements OnClickListener{
	Bitmap bmp_image,bm_shape;
	ImageView imageView;
	LinearLayout shapesLayout;
	int screenWidth, screenHeight;
	String[] list_shapes;
	SingleFingerView iv_heart;
	String tempPath;
	/**
	 * One listener instance serves every thumbnail; it tells them apart by the Integer tag each
	 * ImageView carries.
	 */
	OnClickListener ScrollItemClickListener= new ShapeClickListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_crop_image);
		shapesLayout = (LinearLayout) findViewById(R.id.ll_hs);
		
		int i=0;
		 AssetManager mgr = getAssets();
		 try {
			 list_shapes=mgr.list("shapes");
		}catch (IOException e) {
		e.printStackTrace();
		
		}
		
			for(String shape : list_shapes )
			{
				LinearLayout list_template= new LinearLayout(getApplicationContext());
				list_template.setGravity(Gravity.CENTER);
	
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// The tag is the thumbnail's position in list_shapes, e.g. the third file gets 2;
				// ShapeClickListener casts it back to Integer to index the list.
				imageView.setTag(i);
				
				imageView.setOnClickListener(ScrollItemClickListener);
				InputStream ips;
				
				try {
				ips = mgr.open("shapes/"+shape);
				Bitmap bitmap = BitmapFactory.decodeStream(ips);
				ips.close();
				imageView.setImageBitmap(bitmap);
				} catch (IOException e) {
				e.printStackTrace();
				
				}
				list_template.addView(imageView);
				
				shapesLayout.addView(list_template);
				i++;
			}
		
		tempPath = Environment.getExternalStorageDirectory() + "/Android/data/"
				+ getPackageName() + "/tmp_image.png";
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		
		Button apply = (Button) findViewById(R.id.apply);
		apply.setOnClickListener(this);

		
		 iv_heart = (SingleFingerView) findViewById(R.id.iv_heart);
				AssetManager mgr1=getAssets();
					try {
						// Starts with the first listed shape, matching tag's initial value of 0,
						// so apply works before any thumbnail is tapped.
						InputStream ips = mgr1.open("shapes/"+list_shapes[0]);
						bm_shape = BitmapFactory.decodeStream(ips);
						ips.close();

					
					} catch (IOException e) {
					e.printStackTrace();
					
					}
						iv_heart.setDrawable(new BitmapDrawable(bm_shape));

						iv_heart.setVisibility(View.VISIBLE);

						imageView = (ImageView) findViewById(R.id.imageView1);
						// The image to crop is handed over through the static Utils.tempbitmap,
						// which apply later overwrites with the result.
						bmp_image=Utils.tempbitmap;
						imageView.setImageBitmap(bmp_image);

	
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case  R.id.apply:
			// Position and size of the shape overlay come from static fields of SingleFingerView
			// rather than from iv_heart itself.
			float fX = SingleFingerView.left;
			float fY = SingleFingerView.top;
			float iW = SingleFingerView.viewWidth
					/ bm_shape.getWidth();
			float iH = SingleFingerView.viewHeight
					/ bm_shape.getHeight();

			// The drawing cache is the image as the ImageView shows it, so the crop works in the
			// view's pixels, not the source bitmap's.
			imageView.setDrawingCacheEnabled(true);
			Bitmap bm = getCroppedBitmap(imageView.getDrawingCache(), fX,
					fY, iW, iH, SingleFingerView.viewWidth,
					SingleFingerView.viewHeight);

			// null means the overlay box reached past the image or above or left of it; the user
			// stays on this screen to move it.
			if (bm == null) {
				Toast.makeText(getApplicationContext(),
						"manage selection inside Image", Toast.LENGTH_LONG).show();
			} else {
				Utils.tempbitmap = bm;
				setResult(RESULT_OK);
				finish();
			}
				break;	
		}
	}

	/**
	 * Builds a transparent canvas the size of bitmap, paints the filled mask at (fX, fY) scaled to
	 * viewW x viewH, keeps bitmap only where the mask has alpha, draws the outline on top, then
	 * cuts out that box.
	 */
	public Bitmap getCroppedBitmap(Bitmap bitmap,float fX,float fY,float iW,float iH,int viewW,int viewH) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);
		Bitmap bit_filled =null;
		 AssetManager mgr = getAssets();
			try {
				// The filled mask has the same file name as the selected outline, but is read from
				// shapes_filled.
				InputStream ips = mgr.open("shapes_filled/"+list_shapes[tag]);
				bit_filled = BitmapFactory.decodeStream(ips);
				ips.close();

			
			} catch (IOException e) {
			e.printStackTrace();
			
			}
		
		Bitmap temp=Bitmap.createScaledBitmap(bit_filled, viewW, viewH, false);
		// The mask goes down first: SRC_IN in the next draw keeps source pixels only where the
		// canvas already has alpha, so everything outside the shape stays transparent.
		canvas.drawBitmap(temp, fX, fY, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// The outline is drawn last with normal blending, so it sits over the masked image instead
		// of being clipped by it.
		canvas.drawBitmap(Bitmap.createScaledBitmap(bm_shape, viewW, viewH,
				false), fX, fY, null);
		Bitmap cropped = null;
		// Bounds are checked against the image's size. For example, with an image 1080 wide, fX 900
		// and viewW 200 the box reaches 1100, so null is returned.
		if ((viewW + fX > output.getWidth()) || (viewH + fY > output.getHeight())
				|| (fX < 0) || (fY < 0)) {
			cropped = null;
		} else {
			// Example: fX 120.7 truncates to 120, so a 200 x 200 box copies columns 120 to 319.
			cropped = Bitmap.createBitmap(output, (int) fX, (int) fY,
					viewW, viewH);

			Log.d("main", "bmHeight Width:" + cropped.getHeight() + "   "
					+ cropped.getWidth());

		}
		return cropped;
	}
	
	@Override
	protected void onDestroy() {
		// Drops this activity's reference to the shown bitmap before asking the runtime for a
		// collection.
		bmp_image=null;
		  System.gc();
		super.onDestroy();
	}
	
	
	/**
	 * Index of the selected shape in list_shapes, written by ShapeClickListener and read by
	 * getCroppedBitmap to pick the filled mask.
	 */
	private int tag=0;
	class ShapeClickListener implements OnClickListener
	{
		
		ShapeClickListener()
		{
		
			
		}	
	
		@Override
		public void onClick(View v) 
		{
			// Reloads the outline from assets on each tap; the previous bm_shape is replaced, and
			// apply later scales this one to the overlay size.
			tag = (Integer)v.getTag();
			AssetManager mgr1=getAssets();
			try {
				InputStream ips = mgr1.open("shapes/"+list_shapes[tag]);
				bm_shape = BitmapFactory.decodeStream(ips);
				ips.close();

			
			} catch (IOException e) {
			e.printStackTrace();
			
			}
			
			iv_heart.setDrawable(new BitmapDrawable(bm_shape));

			
		}

	}	

	
	}
