/*
 * Checks BitmapSaveUtil's asset loading and its handling of a null bitmap, using the Robolectric
 * application as the context.
 */
package com.km.frames.bw.ui;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapSaveUtilTest {
	@Test
	public void assetPictureLoadsAndAMissingOneIsNull() {
		Context context = RuntimeEnvironment.getApplication();
		// A picture that the host's asset manager serves.
		assertTrue(BitmapSaveUtil.getBitmapFromAsset(context, "images/clock_font.png").getWidth() > 0);
		// A missing asset gives null rather than an exception.
		assertNull(BitmapSaveUtil.getBitmapFromAsset(context, "no/such.png"));
	}

	@Test
	public void savingNoBitmapWritesNothingAndGivesNoUri() {
		File gallery = new File(BitmapSaveUtil.GALLERY);
		// mkdirs comes first so that list() finds a folder and does not return null; comparing the
		// counts then shows that a null save writes no file.
		gallery.mkdirs();
		int files = gallery.list().length;
		assertEquals("", BitmapSaveUtil.saveBitmap(RuntimeEnvironment.getApplication(), null));
		assertEquals(files, gallery.list().length);
	}
}
