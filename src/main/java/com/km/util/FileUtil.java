/*
 * Supplies time-based PNG file names; two calls within the same millisecond give the same name.
 */
package com.km.util;

public class FileUtil {
	/**
	 * A new file name for a shared picture, named after the current millisecond time, e.g.
	 * "12345.png".
	 */
	public static String getCurrentImageName() {
		return Long.toString(System.currentTimeMillis()) + ".png";
	}
}
