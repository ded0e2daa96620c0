/*
 * Shows the frame choices and, on a tap, decodes the chosen frame drawable, scales it to the
 * picked photo's size and stores it in PhotoScreen's shared frame field before opening
 * PhotoScreen. Each onFrame handler passes its own index to setFrame. setFrame must run before the
 * activity starts, because PhotoScreen's worker reads that frame as soon as it begins.
 */
package com.km.frames.bw.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.km.frames.bw.R;

public class FrameSelector extends Activity {
	private static final String TAG = "KM";
	public static boolean playing = false;
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		
	    setContentView(R.layout.frameselector);
	}
	public void onFrame0 (View v) {
		setFrame(0);			
		startActivity(new Intent(this,	PhotoScreen.class));

	}
	public void onFrame1 (View v) {
		setFrame(1);		
		startActivity(new Intent(this,	PhotoScreen.class));
	}
	public void onFrame2 (View v) {		
		setFrame(2);		
		startActivity(new Intent(this,	PhotoScreen.class));
	}
	public void onFrame3 (View v) {		
		setFrame(3);		
		startActivity(new Intent(this,	PhotoScreen.class));
	}
	public void onFrame4 (View v) {		
		setFrame(4);		
		startActivity(new Intent(this,	PhotoScreen.class));
	}
	public void onFrame5 (View v) {		
		setFrame(5);		
		startActivity(new Intent(this,	PhotoScreen.class));
	}
	/**
	 * Indices 0 to 5 pick frame0 to frame5. PhotoPickScreen.bmp must already hold the photo, since
	 * its width and height set the target size: a 1000x800 frame with a 640x480 photo becomes
	 * 640x480, stretched without keeping the aspect ratio.
	 */
	public void setFrame(int frame) {
		Bitmap pic=null; 
		if (frame == 0) 
			pic=BitmapFactory.decodeResource(getResources(), R.drawable.frame0);	
		else if (frame == 1) 
			pic=BitmapFactory.decodeResource(getResources(), R.drawable.frame1);
		else if (frame == 2) 
			pic=BitmapFactory.decodeResource(getResources(), R.drawable.frame2);
		else if (frame == 3) 
			pic=BitmapFactory.decodeResource(getResources(), R.drawable.frame3);
		else if (frame == 4) 
			pic=BitmapFactory.decodeResource(getResources(), R.drawable.frame4);
		else if (frame == 5) 
			pic=BitmapFactory.decodeResource(getResources(), R.drawable.frame5);
			
		PhotoScreen.frame = 
		Bitmap.createScaledBitmap(pic,
								  PhotoPickScreen.bmp.getWidth(),
								  PhotoPickScreen.bmp.getHeight(),
								  true);
		// Only the scaled copy is kept, so the full-size decode is released at once, unless it is
		// the copy itself (a photo of the frame's own size).
		if (pic != PhotoScreen.frame) pic.recycle();
		
	}

}
