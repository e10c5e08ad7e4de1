/*
 * Gives the download folder path; it ends in a slash so callers can append a file name directly.
 */
package com.solbetro.roprocam.util;

import android.os.Environment;

public class FileUtil {
	/** The app's picture folder on external storage. */
	public static final String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/CarCamUFHD/";
}
