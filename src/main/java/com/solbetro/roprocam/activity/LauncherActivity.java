/*
 * Entry screen with no view of its own; it hands off to SocketService and PlayerActivity and then
 * closes.
 */
package com.solbetro.roprocam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solbetro.roprocam.service.SocketService;

/**
 * The launcher: starts SocketService, opens the player and closes.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, SocketService.class));
		startActivity(new Intent(this, PlayerActivity.class));
		// Pressing back in the player then leaves the app instead of returning here.
		finish();
	}
}
