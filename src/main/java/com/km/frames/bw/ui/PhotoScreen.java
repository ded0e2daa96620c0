/*
 * Produces the framed black-and-white picture: a worker thread turns the picked photo gray, draws
 * the chosen frame over it and posts the result to the view on the UI thread. The bitmaps live in
 * static fields shared with PhotoView, which redraws display with an offset when the user drags,
 * and with FrameSelector, which fills frame beforehand. inWork stays true from onCreate until the
 * first result is shown, and PhotoView ignores touches until then. onSave and onShare write the
 * current display bitmap from background threads, one into the gallery and one as a PNG file that
 * is then offered to other apps.
 */
package com.km.frames.bw.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.km.frames.bw.R;
import com.km.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoScreen extends Activity {
	private static final String TAG = "KM";
	
	/**
	 * Scaled frame set by FrameSelector and always drawn at the origin, on top of the photo.
	 */
	static Bitmap frame = null;		
	/**
	 * Latest composite shown in backView and used by save and share; PhotoView recycles and
	 * replaces it on each drag.
	 */
	static Bitmap display = null;
	/**
	 * Gray copy of the photo, kept so drags can recompose without redoing the per-pixel pass.
	 */
	static Bitmap bw = null;
	public static View backView;
	static boolean inWork = false;
	public static int effect =0;
	private Handler handler = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    inWork = true;

		setContentView(R.layout.ghoster);
		Drawable back = new BitmapDrawable(PhotoPickScreen.bmp);
		// Alpha 90 of 255 leaves the picked photo as a faint backdrop behind the result.
		back.setAlpha(90);
		
				
		LinearLayout allViewScreen = findViewById(R.id.allViewScreen);
		allViewScreen.setBackgroundDrawable(back);
		
		backView = findViewById(R.id.ghostView);
		backView.setBackgroundResource(R.drawable.effect);
		
		// Bitmaps from an earlier visit are released before the worker assigns new ones.
		if (display!=null) display.recycle();
		if (bw!=null) bw.recycle();
		// Created here on the main thread so that the worker's posts run on the UI thread; it must
		// exist before onEffect starts the worker.
		handler = new Handler();
		onEffect();
	}
	
	@Override
	protected void onStop() {
		Log.v(TAG,"On unload");
		super.onStop();
	}
	public static Bitmap gray(Bitmap src) {
	      // Walks every pixel with getPixel and setPixel into a new bitmap of the same size and
	      // config, leaving src untouched.
	      Bitmap dst = Bitmap.createBitmap(src.getWidth(),  
	        src.getHeight(), src.getConfig());
	      for (int i=0; i<src.getWidth(); i++) {
	         for (int j=0; j<src.getHeight(); j++) {
	           dst.setPixel(i, j, gray(src.getPixel(i, j))  );
	         }
	      }
	      return dst;
	   }
	
	public static int gray(int rgb) {
	      int a = rgb & 0xff000000;
	      int r = (rgb >> 16) & 0xff;
	      int g = (rgb >>  8) & 0xff;
	      int b = (rgb >>  0) & 0xff;
	      // The weights sum to 256, so the shift divides by 256: gray 200,200,200 stays 200, and
	      // pure red 255 gives 77*255>>8 = 76. Alpha is carried over unchanged.
	      int y = (77*r + 151*g + 28*b) >> 8;                                                
	      return a | (y << 16) | (y << 8) | y;
	   }	
	public void onEffect() {
		Runnable c = new Runnable() {
			public void run() {			
				try {
					Log.v(TAG, "started image generation:");
					
					// Both the gray pass and the composition run off the UI thread; only the view
					// update below is posted back.
					bw = gray(PhotoPickScreen.bmp);
					display = overlay(bw, frame, 0, 0);
					
					Log.v(TAG, "done image generation:");
					handler.post(new Runnable() {
						public void run() {
							backView.setBackgroundDrawable(new BitmapDrawable(display));
							backView.invalidate();
							inWork = false;
							Toast.makeText(PhotoScreen.this,
									"You can drag photo to move around.",
									Toast.LENGTH_LONG).show();

						}
					});

					Log.v(TAG, "Completed image generation");
					
				} catch (Exception ex) {
					Log.v(TAG, "error image generation", ex);
				}
			}
		};

		new Thread(c).start();

    } 
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int x, int y) {
	    // The output takes bmp1's size and config, so any part of the frame beyond those bounds is
	    // clipped.
	    Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
	    Canvas canvas = new Canvas(bmOverlay);
	    // save and restore confine the translation to bmp1, so the photo shifts by x,y while bmp2
	    // stays at the origin; with x=20, y=-10 the photo's top 10 rows are cut off, and a
	    // 20-pixel strip on the left and the bottom 10 rows stay empty under the frame.
	    canvas.save();
	    canvas.translate(x, y);
	    canvas.drawBitmap(bmp1, new Matrix(), null);
	    canvas.restore();
	    canvas.drawBitmap(bmp2, new Matrix(), null);
	    return bmOverlay;
	    
	    
	    
	}	
    public void onSave(View v) {
    	try {			    	
    		final ProgressDialog dialog = ProgressDialog.show(PhotoScreen.this,
					"", "Saving. Please wait...", true);
	    	dialog.show();
	    	new Thread(new Runnable() {
					public void run() {
						try {
							final String saved = BitmapSaveUtil.saveBitmap(PhotoScreen.this,display);
							dialog.dismiss();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(PhotoScreen.this,
											saved == null || saved.length() == 0 ? "Photo could not be saved."
													: "Photo saved to Phone Gallery.",
											Toast.LENGTH_LONG).show();

								}
							});
						} catch (Exception ex) {
							Log.v(TAG, "Error Saving", ex);
							dialog.dismiss();
						}
					}
	    	}).start();
    	} catch (Exception ex) {
			ex.printStackTrace();
		}
    }    
    public void onShare (View v) {
		
    	try {	
    		final ProgressDialog dialog = ProgressDialog.show(PhotoScreen.this,
					"", "Saving. Please wait...", true);
			dialog.show();
			new Thread(new Runnable() {
				public void run() {
					try {
							File sharedFile = saveFile();
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SEND);
							// The type matches the PNG that saveFile writes.
							intent.setType("image/png");
							intent.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(sharedFile));
							startActivity(Intent.createChooser(intent,
									"Photo Effects"));
					} catch (Exception e) {								
							e.printStackTrace();
							dialog.dismiss();
					}	
				}				
			}).start();		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
    private File saveFile() throws IOException {
    	// The path is the external storage root, then the image_path string resource, then a name
    	// from FileUtil; mkdirs below creates any missing folders.
    	final String fName = new StringBuilder(Environment.getExternalStorageDirectory().toString()).
    			   append(getString(R.string.image_path)).append(FileUtil.getCurrentImageName()).toString();
			Log.v(TAG, "File Path:" + fName);
			File file = new File(fName);
			file.getParentFile().mkdirs();
			FileOutputStream ostream = new FileOutputStream(file);
			// display is drawn into a new bitmap of the same size and config, and that copy is
			// what gets written.
			Bitmap currentBitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), display.getConfig());
			Canvas dest = new Canvas(currentBitmap);
			dest.drawBitmap(display, 0, 0, new Paint());
			// PNG is lossless, so the quality value 90 has no effect on the output.
			currentBitmap.compress(Bitmap.CompressFormat.PNG, 90, ostream);		
			ostream.close();
			return file;	
    } 
}
