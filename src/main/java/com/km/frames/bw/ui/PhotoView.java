/*
 * A layout that lets the user slide the photo under the fixed frame by dragging. On release it
 * adds the drag distance to a running offset and rebuilds PhotoScreen's shared display bitmap with
 * overlay. It ignores touches while PhotoScreen is still building its first image. scaleImage is a
 * separate helper that fits a bitmap inside a box, keeps its aspect ratio and outlines it.
 */
package com.km.frames.bw.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PhotoView extends LinearLayout {
	private static final String TAG = "KM";

	private Context mContex;

	/**
	 * Point of the last press, set on each down event and read on the next up event.
	 */
	int downX = -1;
	int downY = -1;
	/**
	 * Offset summed over all drags: a drag from (100,100) to (130,90) gives 30,-10, and a second
	 * drag 10 pixels to the right makes it 40,-10.
	 */
	int totalX = 0;
	int totalY = 0;
	public PhotoView(Context context) {
		super(context);
		mContex = context;
		// A LinearLayout skips onDraw by default; this line turns drawing on.
		setWillNotDraw(false);
	}

	public PhotoView(Context context, AttributeSet sets) {
		super(context, sets);
		mContex = context;
		setWillNotDraw(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	public Context getContex() {
		return mContex;
	}

	protected Bitmap getImage(int id) {
		return BitmapFactory.decodeResource(mContex.getResources(), id);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v(TAG,"Action "+ event.getAction());
		// Only down and up are handled, so the photo jumps once on release rather than following
		// the finger.
		if (!PhotoScreen.inWork && (event.getAction() == MotionEvent.ACTION_DOWN || event
				.getAction() == MotionEvent.ACTION_UP)) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (event.getAction() == MotionEvent.ACTION_UP) {
				totalX += (x - downX);
				totalY += (y - downY);

				if (PhotoScreen.display!=null) PhotoScreen.display.recycle();
				PhotoScreen.display = PhotoScreen.overlay(PhotoScreen.bw, PhotoScreen.frame, totalX, totalY);					
				PhotoScreen.backView.setBackgroundDrawable(new BitmapDrawable(
						PhotoScreen.display));
				PhotoScreen.backView.invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = x;
				downY = y;
			}
		}
		// Returning true for every event, including down, keeps the following up event coming to
		// this view.
		return true;
	}

	static Bitmap scaleImage(Bitmap bitmap, int width, int height) {
		// Get the source image's dimensions
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		// Initialize the paint
		Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
				
		// The smaller ratio is used so the result fits both bounds: 400x200 into 100x100 gives
		// 0.25 and 0.5, so the scale is 0.25 and the result is 100x50.
		float scaleX = (float)width/srcWidth;
		float scaleY = (float)height/srcHeight;
		float scale = Math.min(scaleX, scaleY);
		
		int targetHeight = (int)(srcHeight *scale);
		int targetWidth = (int)(srcWidth*scale);
				
		Bitmap decored = Bitmap.createScaledBitmap(bitmap,	targetWidth,targetHeight,true);
		Canvas canvas = new Canvas(decored);
		strokePaint.setAntiAlias(false);
		// Draws a one-pixel outline just inside the edges of the scaled bitmap.
		canvas.drawRect(0, 0, targetWidth - 1, targetHeight - 1, strokePaint);
		strokePaint.setAntiAlias(true);
		return decored;
	}
}
