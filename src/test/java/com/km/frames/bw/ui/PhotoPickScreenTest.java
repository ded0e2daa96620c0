/*
 * Runs the real pick flow under Robolectric. The launcher is found through the package manager,
 * its ACTION_PICK request is answered with a PNG written to a temp file, and the FrameSelector it
 * then starts is built. The other screen tests call pick, so they all begin from a photo fitted to
 * the 320 x 470 test screen.
 */
package com.km.frames.bw.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickScreenTest {
	/** Starts the launcher as the host does: from the package manager's launch intent. */
	static Activity launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.km.frames.bw");
		// Loading the class named in the launch intent makes the test follow whichever activity
		// the manifest launches, instead of naming one.
		return Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
	}

	/** Answers the launcher's pick request with a one-colour photo and returns the FrameSelector it opens. */
	static Activity pick(int width, int height, int color) throws Exception {
		ShadowActivity shadow = shadowOf(launch());
		// setup() has already run onCreate, so the pick request is waiting as the next started
		// activity.
		Intent request = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, request.getAction());
		assertEquals("image/*", request.getType());
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		File file = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG ignores the quality value and is lossless, so the decoded photo keeps the exact
		// colour that the later pixel checks compare against.
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// This calls onActivityResult with a file Uri, which the screen opens through its content
		// resolver.
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent next = shadow.getNextStartedActivity();
		assertEquals(FrameSelector.class.getName(), next.getComponent().getClassName());
		// Building FrameSelector from the started intent runs its onCreate as the real hand-off
		// would.
		return Robolectric.buildActivity(FrameSelector.class, next).setup().get();
	}

	@Test
	public void pickedPhotoIsFittedToTheScreenAndOpensFrameSelector() throws Exception {
		// The screen is 320 x 470 pixels.
		pick(640, 100, Color.RED);
		// Both sides shrink by the same factor: 640 x 100 halves to 320 x 50 because the width
		// limits it, and below 100 x 940 halves to 50 x 470 because the height limits it.
		assertEquals(320, PhotoPickScreen.bmp.getWidth());
		assertEquals(50, PhotoPickScreen.bmp.getHeight());
		// The centre pixel keeps the photo's colour after scaling.
		assertEquals(Color.RED, PhotoPickScreen.bmp.getPixel(160, 25));
		pick(100, 940, Color.BLUE);
		assertEquals(50, PhotoPickScreen.bmp.getWidth());
		assertEquals(470, PhotoPickScreen.bmp.getHeight());
		assertEquals(Color.BLUE, PhotoPickScreen.bmp.getPixel(25, 235));
	}

	@Test
	public void cancelledPickOpensNothing() throws Exception {
		Activity activity = launch();
		ShadowActivity shadow = shadowOf(activity);
		// A cancelled result carries no data intent, which is why the screen finishes before it
		// reads data.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		// isFinishing confirms the early finish() path was taken.
		assertTrue(activity.isFinishing());
	}
}
