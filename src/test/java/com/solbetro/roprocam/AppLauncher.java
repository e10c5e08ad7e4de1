/*
 * Runs the app under Robolectric for a set time and prints the player's state. It starts the app
 * through AppTest.startApp and keeps the main looper running until app.seconds pass. It then reads
 * views by id and prints the drawables' resource names. Finally it destroys the activity and sets
 * SocketService.isHidden, so the push listener stops within a second.
 */
package com.solbetro.roprocam;

import static com.solbetro.roprocam.AppTest.image;
import static com.solbetro.roprocam.AppTest.text;

import android.content.res.Resources;

import com.dkhs.carcamufhd.R;
import com.solbetro.roprocam.activity.PlayerActivity;
import com.solbetro.roprocam.service.SocketService;
import com.solbetro.roprocam.util.Commend;
import com.solbetro.roprocam.vo.GraphicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric against the camera at -Dcamera.address, runs it for
 * -Dapp.seconds (10), prints what the player shows and stops: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void run() {
		ActivityController<PlayerActivity> controller = AppTest.startApp();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("app.seconds", 10);
		// waitFor gives up after 10 s, so a run much longer than that ends in an AssertionError
		// instead of a printout.
		AppTest.waitFor("the run's end", () -> System.currentTimeMillis() > end);
		PlayerActivity player = controller.get();
		Resources res = player.getResources();
		String resolution = "";
		for (GraphicItem item : Commend.recordResolutiondatalist) {
			// The names of the selected items are joined, so the line prints empty when none
			// matched.
			resolution += item.isSelect() ? item.getName() : "";
		}
		System.out.println("clock: " + text(player, R.id.player_time));
		System.out.println("recording: " + (image(player, R.id.player_luxiang) == R.drawable.luxiang_press)
				+ ", time " + text(player, R.id.player_luxiang_time));
		System.out.println("audio: " + res.getResourceEntryName(image(player, R.id.menu_luyin_image)));
		System.out.println("battery: " + res.getResourceEntryName(image(player, R.id.player_battery)));
		System.out.println("record resolution: " + resolution);
		controller.pause().stop().destroy();
		SocketService.isHidden = true;
	}
}
