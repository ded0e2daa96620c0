/*
 * Asks the system for any image, decodes the chosen one, fits it to the display and passes it on
 * through the static bmp before opening FrameSelector. onCreate sends the pick request at once,
 * and onActivityResult either finishes on a cancel or decodes the photo and moves on.
 */
package com.km.frames.bw.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;

public class PhotoPickScreen extends Activity {
	private static final String TAG = "KM";
	private static final int PICK_PHOTO = 1;
	/**
	 * The picked photo fitted to the screen; FrameSelector and PhotoScreen read it.
	 */
	public static Bitmap bmp = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PHOTO);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick closes this screen and opens nothing; data can be null in that case, so
		// it is read only after this check.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		// If opening, decoding or fitting throws, the error is only logged: bmp keeps its earlier
		// value and FrameSelector is not started.
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// scaleImage draws on the fitted copy, which is the decode itself when no scaling is needed.
			options.inMutable = true;
			Bitmap pic = BitmapFactory.decodeStream(in, null, options);
			in.close();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Fitted to the whole display with its aspect kept, e.g. a 640 x 100 photo on a 320 x
			// 470 screen becomes 320 x 50.
			bmp = PhotoView.scaleImage(pic, metrics.widthPixels, metrics.heightPixels);
			startActivity(new Intent(this, FrameSelector.class));
		} catch (Exception ex) {
			Log.v(TAG, "Error loading photo", ex);
		}
	}
}
