/*
 * Exercises PhotoScreen from end to end. open() goes through the pick and the frame choice, then
 * waits for the background black-and-white work that the static inWork flags. The tests read the
 * shared static bitmaps display and bmp, drive drags with touch events, check save and share
 * through toasts, dialogs and started intents, and call gray and overlay directly.
 */
package com.km.frames.bw.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.function.BooleanSupplier;

import com.km.frames.bw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
	static final int PHOTO = Color.rgb(200, 100, 50);
	/**
	 * GRAY comes from the code under test, so pixel checks compare against gray's own output for
	 * PHOTO rather than a fixed value.
	 */
	static final int GRAY = PhotoScreen.gray(PHOTO);

	/** Picks a 320 x 50 photo, chooses the red frame and waits for the black-and-white result. */
	static PhotoScreen open() throws Exception {
		Intent next = FrameSelectorTest.choose(PhotoPickScreenTest.pick(640, 100, PHOTO), "Frame 1");
		PhotoScreen screen = Robolectric.buildActivity(PhotoScreen.class, next).setup().get();
		// Waiting until inWork clears lets the conversion finish before the assertions read
		// display.
		waitFor(() -> !PhotoScreen.inWork);
		return screen;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds, and runs queued main-looper tasks
		// each round so that work posted back to the UI thread also completes.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void drag(View view, int fromX, int fromY, int toX, int toY) {
		long now = SystemClock.uptimeMillis();
		// Only DOWN and UP are sent, with no MOVE between them, so the moves checked below come
		// from these two points alone.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void photoShowsInBlackAndWhiteInsideTheFrame() throws Exception {
		PhotoScreen screen = open();
		View ghost = screen.findViewById(R.id.ghostView);
		// The ghost view shows the very bitmap held in display, not a copy of it.
		assertSame(PhotoScreen.display, ((BitmapDrawable) ghost.getBackground()).getBitmap());
		assertEquals(GRAY, PhotoScreen.display.getPixel(160, 25));
		// (160, 25) lies in the middle of the gray photo, and (0, 0) lies under the red frame.
		assertEquals(Color.RED, PhotoScreen.display.getPixel(0, 0));
		assertEquals("You can drag photo to move around.", ShadowToast.getTextOfLatestToast());
		BitmapDrawable back = (BitmapDrawable) screen.findViewById(R.id.allViewScreen).getBackground();
		assertSame(PhotoPickScreen.bmp, back.getBitmap());
		// The original colour photo becomes the screen background at alpha 90 out of 255.
		assertEquals(90, back.getAlpha());
	}

	@Test
	public void dragsMoveThePhotoAndAddUpButNotWhileInWork() throws Exception {
		View ghost = open().findViewById(R.id.ghostView);
		// Each drag adds its own offset, first (40, 10) and then (60, 10).
		drag(ghost, 100, 10, 140, 20);
		drag(ghost, 150, 30, 210, 40);
		// Moved by (100, 20) in all: the strip it left is empty, the photo stands beyond it.
		assertEquals(0, PhotoScreen.display.getPixel(90, 25));
		// (110, 15) is past the left strip but above the 20-row shift, so it is still empty, while
		// (110, 25) falls inside the moved photo.
		assertEquals(0, PhotoScreen.display.getPixel(110, 15));
		assertEquals(GRAY, PhotoScreen.display.getPixel(110, 25));
		assertSame(PhotoScreen.display, ((BitmapDrawable) ghost.getBackground()).getBitmap());
		Bitmap shown = PhotoScreen.display;
		// While inWork is set a drag is ignored and display stays the same object; the flag is
		// cleared afterwards so later drags are not blocked.
		PhotoScreen.inWork = true;
		drag(ghost, 100, 10, 200, 10);
		PhotoScreen.inWork = false;
		assertSame(shown, PhotoScreen.display);
	}

	@Test
	public void saveWritesAJpegToTheGalleryAndRegistersIt() throws Exception {
		PhotoScreen screen = open();
		File gallery = new File(BitmapSaveUtil.GALLERY);
		// Without the camera folder nothing can be saved, and the user is told so.
		gallery.delete();
		FrameSelectorTest.press(screen, "Save");
		// The result is awaited through the toast text because saving completes only after press
		// returns.
		waitFor(() -> "Photo could not be saved.".equals(ShadowToast.getTextOfLatestToast()));
		gallery.mkdirs();
		FrameSelectorTest.press(screen, "Save");
		waitFor(() -> "Photo saved to Phone Gallery.".equals(ShadowToast.getTextOfLatestToast()));
		File[] saved = gallery.listFiles();
		// Exactly one file shows that the failed first save left nothing behind.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved JPEG has the 320 x 50 size of display.
		assertEquals(320, jpeg.getWidth());
		assertEquals(50, jpeg.getHeight());
		ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
		// The file is registered with the content resolver under its own file name.
		assertEquals(saved[0].getName(), resolver.getInsertStatements().get(0).getContentValues()
				.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		// A media-mounted broadcast is sent after the insert.
		assertEquals(Intent.ACTION_MEDIA_MOUNTED,
				shadowOf(screen.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void shareWritesAPngAndOffersItInAChooser() throws Exception {
		PhotoScreen screen = open();
		// A file in the folder's place stops the share, and its progress dialog goes away.
		File blocker = new File(Environment.getExternalStorageDirectory(), "BWFrames");
		assertTrue(blocker.createNewFile());
		FrameSelectorTest.press(screen, "Share");
		// The progress dialog must close on the failure path too, or this wait runs out.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(screen).peekNextStartedActivity());
		blocker.delete();
		FrameSelectorTest.press(screen, "Share");
		// peek leaves the intent in place; the next line takes it.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Photo Effects", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		String path = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
		// The PNG is written into the BWFrames folder under external storage, where the blocking
		// file stood before.
		assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/BWFrames/"));
		assertTrue(path.endsWith(".png"));
		Bitmap png = BitmapFactory.decodeFile(path);
		// The shared image holds the same pixels as display: gray photo inside and red frame at
		// the corner.
		assertEquals(GRAY, png.getPixel(160, 25));
		assertEquals(Color.RED, png.getPixel(0, 0));
	}

	@Test
	public void grayKeepsAlphaAndWeighsRedGreenBlue() {
		// Pure red, green and blue at 255 give 0x4C, 0x96 and 0x1B in all three channels; an alpha
		// of 0x80 passes through unchanged, and white stays white.
		assertEquals(0x804C4C4C, PhotoScreen.gray(0x80FF0000));
		assertEquals(0xFF969696, PhotoScreen.gray(0xFF00FF00));
		assertEquals(0xFF1B1B1B, PhotoScreen.gray(0xFF0000FF));
		assertEquals(Color.WHITE, PhotoScreen.gray(Color.WHITE));
	}

	@Test
	public void overlayKeepsTheFirstSizeAndShiftsOnlyTheFirst() {
		Bitmap photo = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		// The result takes the photo's 4 x 2 size, and only the photo is shifted, by (2, 1), while
		// the frame stays at the origin.
		Bitmap result = PhotoScreen.overlay(photo, frame, 2, 1);
		assertEquals(4, result.getWidth());
		assertEquals(2, result.getHeight());
		assertEquals(Color.RED, result.getPixel(0, 0));
		// (1, 0) is transparent because the shifted photo starts at x 2, while (2, 1) is the
		// photo's own top-left pixel.
		assertEquals(0, result.getPixel(1, 0));
		assertEquals(Color.WHITE, result.getPixel(2, 1));
	}
}
