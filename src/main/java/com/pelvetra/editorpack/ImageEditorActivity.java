/*
 * Runs the photo editor. The photo is decoded into the static field photo and shown in ivPhoto.
 * Each tool button fits it to the editor frame, hands it over in Utils.tempbitmap and starts that
 * tool screen for a result; an OK result takes Utils.tempbitmap back as the new photo. A DrawText
 * view over the photo holds movable texts, fed by the type box, the colour swatches and the font
 * spinner. Saving draws those texts onto a copy of the photo and writes it as a jpg.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dortevan.CallOutActivity;
import com.example.constant.DisplayScreen;
import com.example.fotoeditor.BlurFilterActivity;
import com.example.fotoeditor.ColorFilterActivity;
import com.example.fotoeditor.PaperFilterActivity;
import com.example.shapemask.ShapeMaskActivity;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.canvastext.DrawText;
import com.quanorel.DrawActivity;
import com.velnovo.BokehActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import crop.customViews.ImageCropActivity;
import crop.customViews.PaintAndCropActivity;

import wd.videoimage.collagemaker.R;

/**
 * The photo editor: opens the photo of extra "imagepath" (or one the picker gives), hands it, fitted
 * to its image area, to one tool screen at a time through Utils.tempbitmap, adds texts over it and
 * saves it as a jpg into the app folder.
 */
public class ImageEditorActivity extends Activity {
    /**
     * Request codes that onActivityResult tells apart: the picker's result opens a photo, and a
     * tool's result replaces it.
     */
    static final int PICK_PHOTO = 1, TOOL = 2;
    /**
     * TOOL_NAMES and TOOLS are parallel arrays: the button built from index i shows the name at i
     * and starts the screen at i, so both must keep the same length and order.
     */
    static final String[] TOOL_NAMES = {"Shape crop", "Paint crop", "Draw", "Blur", "Colour", "Paper",
            "Shape mask", "Bokeh", "Callout"};
    static final Class<?>[] TOOLS = {ImageCropActivity.class, PaintAndCropActivity.class, DrawActivity.class,
            BlurFilterActivity.class, ColorFilterActivity.class, PaperFilterActivity.class, ShapeMaskActivity.class,
            BokehActivity.class, CallOutActivity.class};

    /** The height of the image area, known once a tool starts. */
    public static int mainheight;
    /**
     * Static so that getFrameBitmap can hand it out without an activity instance. It is set in
     * open, replaced by its fitted copy each time a tool starts, and replaced by each tool's OK
     * result.
     */
    static Bitmap photo;

    ImageView ivPhoto;
    FrameLayout flEditor;
    DrawText drawText;

    public static Bitmap getFrameBitmap() {
        return photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_editor);
        new DisplayScreen(this);
        // Utils.width and Utils.height are filled from the screen size here, before any tool can
        // start.
        Utils.width = DisplayScreen.screenWidth;
        Utils.height = DisplayScreen.screenHeight;

        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        flEditor = (FrameLayout) findViewById(R.id.fl_editor);
        final EditText typeBox = (EditText) findViewById(R.id.et_text);
        drawText = new DrawText(this) {
            // a touch that grabs a text puts its string in edval: the type box shows it to edit
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Keep the current string and clear edval; after super runs, a non-null edval
                // shows that this touch grabbed a text.
                String before = edval;
                edval = null;
                super.onTouchEvent(event);
                if (edval == null) {
                    // No text was grabbed, so the earlier value is kept.
                    edval = before;
                } else if (!edval.equals(typeBox.getText().toString())) {
                    typeBox.setText(edval);
                    typeBox.setSelection(edval.length());
                }
                // Always claims the event, so the rest of the gesture keeps coming to this view.
                return true;
            }
        };
        flEditor.addView(drawText);

        LinearLayout tools = (LinearLayout) findViewById(R.id.ll_tools);
        for (int i = 0; i < TOOLS.length; i++) {
            Button tool = new Button(this);
            tool.setText(TOOL_NAMES[i]);
            final Class<?> screen = TOOLS[i];
            tool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Measured at the click, after the frame has been laid out, so that the tools
                    // can read it.
                    mainheight = flEditor.getHeight();
                    // the tools show the photo at its own size: it must fit the image area
                    photo = fit(photo, flEditor.getWidth(), mainheight);
                    ivPhoto.setImageBitmap(photo);
                    // The tool screen's result is read back from the same field when it returns
                    // RESULT_OK.
                    Utils.tempbitmap = photo;
                    startActivityForResult(new Intent(ImageEditorActivity.this, screen), TOOL);
                }
            });
            tools.addView(tool);
        }

        findViewById(R.id.btn_text_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawText.addText();
            }
        });
        findViewById(R.id.btn_text_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawText.removeText();
            }
        });
        typeBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                drawText.setTypeText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LinearLayout colors = (LinearLayout) findViewById(R.id.ll_text_colors);
        // Swatch i shows Utils.mDrawColor[i] and sets the colour Utils.mpaintColor[i]; the loop
        // counts over mpaintColor, so mDrawColor needs at least as many entries.
        for (int i = 0; i < Utils.mpaintColor.length; i++) {
            ImageView swatch = new ImageView(this);
            swatch.setImageResource(Utils.mDrawColor[i]);
            // 24 dp turned into pixels: at a density of 3, each swatch is 72 px square.
            int side = (int) (24 * getResources().getDisplayMetrics().density);
            swatch.setLayoutParams(new LinearLayout.LayoutParams(side, side));
            final int color = Utils.mpaintColor[i];
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawText.setTextColor(color);
                }
            });
            colors.addView(swatch);
        }
        Spinner fonts = (Spinner) findViewById(R.id.sp_font);
        fonts.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Utils.arrayString));
        fonts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is passed unchanged as the typeface index, so the order of
                // Utils.arrayString decides which typeface each row gives.
                drawText.setTextTypeface(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // A path from the intent, such as the one MyImageListAdapter sends, opens at once. Without
        // one, the system picker starts, and its answer comes back as PICK_PHOTO.
        String path = getIntent().getStringExtra("imagepath");
        if (path != null) {
            open(Uri.fromFile(new File(path)));
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
        }
    }

    /** Decodes the photo sampled down to the screen. */
    void open(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the bounds, so DisplayScreen.calculateInSampleSize can
            // pick a sample size. The stream is then opened again for the real decode, because the
            // first one has already been read.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = DisplayScreen.calculateInSampleSize(options);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            photo = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // decodeStream returns null for data it cannot decode; turning that into an
            // IOException sends it to the same message and finish as a failed read.
            if (photo == null) {
                throw new IOException("not a picture");
            }
            ivPhoto.setImageBitmap(photo);
        } catch (IOException e) {
            Toast.makeText(this, "The photo could not be opened", Toast.LENGTH_SHORT).show();
            // With no photo there is nothing to edit, so the screen closes.
            finish();
        }
    }

    /** The photo scaled down, its sides in proportion, to fit width x height; one that fits stays as it is. */
    static Bitmap fit(Bitmap photo, int width, int height) {
        // The smaller of the two ratios makes both sides fit: a 2000x1500 photo in a 1000x1200
        // area gives min(0.5, 0.8) = 0.5 and becomes 1000x750.
        float scale = Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight());
        // A photo already inside the area is returned as the same object and never enlarged.
        if (scale >= 1) {
            return photo;
        }
        // Math.min keeps rounding from pushing a side one pixel past the area.
        return Bitmap.createScaledBitmap(photo, Math.min(width, Math.round(photo.getWidth() * scale)),
                Math.min(height, Math.round(photo.getHeight() * scale)), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                open(data.getData());
            } else {
                // A cancelled pick leaves no photo, so the editor closes.
                finish();
            }
        } else if (requestCode == TOOL && resultCode == RESULT_OK) {
            // A tool closed without RESULT_OK leaves the photo as it was fitted before the tool
            // started.
            photo = Utils.tempbitmap;
            ivPhoto.setImageBitmap(photo);
        }
    }

    /** Writes the photo with its texts drawn in as a new jpg into the app folder. */
    void save() {
        // Works on a mutable copy, so the photo on screen stays without the texts drawn in.
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // the texts stand in view pixels: map them onto the photo's
        Matrix toPhoto = new Matrix();
        ivPhoto.getImageMatrix().invert(toPhoto);
        // Inverting the image matrix undoes the view's placement and scaling, so a text drawn at a
        // view point lands on the photo pixel shown under it.
        canvas.concat(toPhoto);
        drawText.refreshViewForDraw();
        drawText.draw(canvas);
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder_name));
        folder.mkdirs();
        // The current time in milliseconds names the file, so each save writes a new file.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream stream = new FileOutputStream(file);
            // JPEG at quality 95; the format keeps no transparency.
            out.compress(Bitmap.CompressFormat.JPEG, 95, stream);
            stream.close();
            Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // A failed write only shows a message; the editor stays open with its photo.
            Toast.makeText(this, "The photo could not be saved", Toast.LENGTH_SHORT).show();
        }
    }
}
