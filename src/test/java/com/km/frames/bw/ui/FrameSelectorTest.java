/*
 * Drives FrameSelector through its buttons after a full pick made by PhotoPickScreenTest, then
 * checks the frame bitmap it leaves in PhotoScreen.frame. press and choose are helpers that
 * PhotoScreenTest also uses to reach PhotoScreen.
 */
package com.km.frames.bw.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectorTest {
	/** Presses the layout's button with the given word, which calls its android:onClick. */
	static void press(Activity activity, String word) {
		ArrayList<View> buttons = new ArrayList<View>();
		// Matching is by contained text, ignoring case, so the assertion below fails if the word
		// appears in more than one label.
		activity.getWindow().getDecorView().findViewsWithText(buttons, word, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, buttons.size());
		buttons.get(0).performClick();
	}

	/** Presses a frame's button and returns the PhotoScreen intent it starts. */
	static Intent choose(Activity selector, String word) {
		press(selector, word);
		// getNextStartedActivity removes the intent it returns, so each choose sees only the start
		// caused by its own press.
		Intent next = shadowOf(selector).getNextStartedActivity();
		assertEquals(PhotoScreen.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void chosenFrameIsScaledToThePhotoAndOpensPhotoScreen() throws Exception {
		// The 640 x 100 photo is fitted to 320 x 50 on the test screen, and every chosen frame is
		// scaled to that same size.
		Activity selector = PhotoPickScreenTest.pick(640, 100, Color.WHITE);
		choose(selector, "Frame 2");
		assertEquals(320, PhotoScreen.frame.getWidth());
		assertEquals(50, PhotoScreen.frame.getHeight());
		// A corner pixel carries the frame art's colour, which shows the scaled art reaches that
		// edge: the top-left here, the bottom-right for Frame 6.
		assertEquals(Color.rgb(0, 160, 0), PhotoScreen.frame.getPixel(0, 0));
		choose(selector, "Frame 6");
		assertEquals(320, PhotoScreen.frame.getWidth());
		assertEquals(50, PhotoScreen.frame.getHeight());
		assertEquals(Color.rgb(0, 180, 200), PhotoScreen.frame.getPixel(319, 49));
		// A photo of the frame art's own size (40 x 40) gets the art itself, which must stay usable.
		PhotoPickScreen.bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		choose(selector, "Frame 1");
		assertFalse(PhotoScreen.frame.isRecycled());
	}
}
