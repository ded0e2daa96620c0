/*
 * Saves a bitmap as a JPEG in the external camera folder, registers the file with the media store
 * and asks the system to rescan storage, returning the string the media store gives back. The
 * bitmap is compressed in memory, copied to the file through CopyStream, then passed by path to
 * pushToMedia before refreshGallery sends the broadcast. getBitmapFromAsset is a separate helper
 * that decodes an image from the app's assets.
 */
package com.km.frames.bw.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.conn.ConnectTimeoutException;

public class BitmapSaveUtil {
	/**
	 * Folder for saved photos, computed once when the class loads, from the external storage root.
	 */
	public static final String GALLERY = Environment
			.getExternalStorageDirectory()
			+ "/DCIM/Camera/";

	public static String saveBitmap(Context context, Bitmap bitmap) {
		// The file is named by the current millisecond, so two saves in the same millisecond would
		// get the same name.
		String timeStamp = Long.toString(System.currentTimeMillis());
		String fileName = timeStamp + ".jpg";
		File file = new File(GALLERY, fileName);
		String uri = null;
		InputStream in = null;
		try {
			if (bitmap != null) {
				ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
				// Quality 85 of 100; the whole JPEG is held in memory before anything is written
				// to disk.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputstream);
				in = new ByteArrayInputStream(outputstream.toByteArray());
				OutputStream out = new FileOutputStream(file);
				CopyStream(in, out);
				out.close();
			}
			// The returned string stays null if any exception is caught before this assignment
			// completes.
			uri = pushToMedia(context, file.getAbsolutePath(),
					fileName, "description");
			refreshGallery(context);

		} catch (OutOfMemoryError e) {
			// Running out of memory here recycles the caller's bitmap, so the caller must not draw
			// or save it again afterwards.
			e.printStackTrace();

			// Out of memory: release the bitmap
			if (bitmap != null)
				bitmap.recycle();

			// Release some memory straight away
			System.gc();
		} catch (ConnectTimeoutException e) {

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}

			} catch (IOException e) {
			}
		}
		return uri;
	}

	private static void refreshGallery(Context context) {
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_MOUNTED,
				Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));
	}

	public static String pushToMedia(Context context, String filename,
			String title, String desc) {

		// Stays empty when the file cannot be found, so callers treat both null and empty as a
		// failed save.
		String url = "";
		ContentResolver cr = context.getContentResolver();
		try {
			url = MediaStore.Images.Media.insertImage(cr, filename, title, desc);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
	 * closes them. A read or write error is passed on to the caller.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		while (true) {

			// A read may fill less than the buffer, so only count bytes are written below.
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	public static Bitmap getBitmapFromAsset(Context context, String strName) {
		AssetManager assetManager = context.getAssets();
		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(strName);
			// Returns null when the asset cannot be opened, and decodeStream may also yield null
			// for data it cannot decode.
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
		}

		return bitmap;
	}

}
