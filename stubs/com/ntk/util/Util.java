// Stand-in for the camera vendor SDK's Util: the live-view links the player stores.
package com.ntk.util;

public class Util {
	public static String movie_url;
	public static String photo_url;
}
