/*
 * Collects small helpers: string settings in the private "config" preferences file, a confirm
 * dialog for stopping downloads, and a step that turns the phone's saved Wi-Fi networks back on.
 */
package com.solbetro.roprocam.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.dkhs.carcamufhd.R;

import java.util.List;

public class Utils {
	private static final String PREFERENCES = "config";

	/** The stored value, or "" when there is none. */
	public static String getValueFromPreference(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setValueToPreference(Context context, String key, String value) {
		// apply writes in the background, so the call returns before the value is on disk, but
		// later reads in this process already see it.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** Asks whether to stop the running downloads; OK runs the listener, cancel does nothing. */
	public static void alertDownloadingDialog(Context context, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setMessage(R.string.downloading_stop)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/** Re-enables the phone's saved networks, so it can go back to its usual one. */
	public static void reConnectBack(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
		if (networks != null) {
			for (WifiConfiguration network : networks) {
				// Passing false leaves the other networks enabled, so the system picks among all
				// saved ones instead of being forced onto one.
				wifi.enableNetwork(network.networkId, false);
			}
		}
	}
}
