/*
 * Gives Robolectric tests a camera on the configured HTTP and push ports, plus helpers to drive
 * the app. Before each test a fresh card folder and camera are made; after it, isHidden is set so
 * SocketService's listener stops, and the camera is closed. startApp replays by hand the service
 * and activity starts that Robolectric only records. waitFor pumps the main looper so posted UI
 * work runs.
 */
package com.solbetro.roprocam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbetro.roprocam.activity.LauncherActivity;
import com.solbetro.roprocam.activity.PlayerActivity;
import com.solbetro.roprocam.service.SocketService;
import com.solbetro.roprocam.util.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import standin.CameraStandIn;

/** Each test runs against a new camera stand-in, with a card folder, at the camera.address setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected CameraStandIn camera;
	protected File card;

	@Before
	public void startCamera() throws IOException {
		card = Files.createTempDirectory("card").toFile();
		// The ports come from HttpUtils.CAMERA, so the camera listens where the app will connect.
		camera = new CameraStandIn(Integer.parseInt(HttpUtils.CAMERA[1]), Integer.parseInt(HttpUtils.CAMERA[2]), card);
	}

	@After
	public void stopCamera() throws IOException {
		SocketService.isHidden = true;
		camera.stop();
	}

	/** Starts the launcher and does the host's part: the service and the player it starts. */
	public static ActivityController<PlayerActivity> startApp() {
		Robolectric.buildActivity(LauncherActivity.class).setup();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// startCommand runs onStartCommand, which starts the listening thread.
		Robolectric.buildService(SocketService.class, app.getNextStartedService()).create().startCommand(0, 1);
		Intent player = app.getNextStartedActivity();
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, player).setup();
		View surface = controller.get().findViewById(com.dkhs.carcamufhd.R.id.surface);
		// startApp waits until the surface view has a positive width before it returns the player.
		waitFor("live view", () -> surface.getLayoutParams().width > 0);
		return controller;
	}

	/** Runs the main looper until done, for 10 s at most. */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Background threads post their results with runOnUiThread, and those run only when
			// the looper is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle runs whatever the last check's work posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static int image(android.app.Activity activity, int id) {
		// Returns the resource id the drawable was made from, so tests can compare it with
		// R.drawable values.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
