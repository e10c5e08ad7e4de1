/*
 * Reads the current Wi-Fi connection's SSID with its quotes kept, so comparisons must include
 * them.
 */
package com.solbetro.roprocam.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WiFiUtil {

	/** The SSID as Android gives it, in quotes. */
	public static String getConnectedSSID(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getSSID();
	}
}
