/*
 * Reads the default display's size in pixels into a small Screen holder.
 */
package com.solbetro.roprocam.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GestureUtils {

	public static Screen getScreenPix(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place, and the values are taken at call time without later
		// updates.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new Screen(dm.widthPixels, dm.heightPixels);
	}

	/** The screen's size in pixels. */
	public static class Screen {
		public int widthPixels;
		public int heightPixels;

		public Screen(int widthPixels, int heightPixels) {
			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;
		}
	}
}
