/*
 * Each test opens the player, sets fields of the shared camera object, pushes an event code to the
 * app and waits until the screen, the camera's fields or the local picture folder react as
 * expected. The camera, the card folder and the startApp, waitFor, image and text helpers come
 * from AppTest. waitFor keeps checking its condition until it holds, so a fixed pause is written
 * as a wait for a clock deadline. The key-photo tests put files under the card's KEY_FOLDER and
 * count what arrives in FileUtil.IMAGE_FILE_PATH.
 */
package com.solbetro.roprocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dkhs.carcamufhd.R;
import com.solbetro.roprocam.activity.PlayerActivity;
import com.solbetro.roprocam.util.FileUtil;
import com.solbetro.roprocam.util.TableDownloadFileInfoUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalTime;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CameraStandIn;

/** Events pushed by the camera stand-in through SocketService to a running player. */
public class EventsTest extends AppTest {

	@Test
	public void cardRemovedReReadsTheStateAndRestartsTheLiveView() {
		PlayerActivity player = startApp().get();
		// The camera is recording from now and is in photo mode. After the push, the player has to
		// read this state and take the camera out of photo mode.
		camera.recording = true;
		camera.recordSince = System.currentTimeMillis();
		camera.photoMode = true;
		camera.push(-9);
		// After code -9 the button must show luxiang_press and photoMode must be cleared. Only a
		// fresh state read followed by the switch back to record mode gives both.
		waitFor("recording shown", () -> image(player, R.id.player_luxiang) == R.drawable.luxiang_press && !camera.photoMode);
		// Out of reach, the camera is asked again and no failed read shows as "not recording".
		camera.away = true;
		camera.push(-9);
		// This is a plain two-second pause: waitFor checks the clock until the deadline has
		// passed.
		long end = System.currentTimeMillis() + 2000;
		waitFor("two seconds", () -> System.currentTimeMillis() > end);
		assertEquals(R.drawable.luxiang_press, image(player, R.id.player_luxiang));
		// photoMode is set again before the camera returns. The wait then ends only after the app,
		// still retrying, has switched the camera out of photo mode.
		camera.photoMode = true;
		camera.away = false;
		waitFor("live view again", () -> !camera.photoMode);
		// The counter goes on from the camera's time, one second a second.
		int start = LocalTime.parse(text(player, R.id.record_flag_time2)).toSecondOfDay();
		long later = System.currentTimeMillis() + 3000;
		waitFor("three seconds", () -> System.currentTimeMillis() > later);
		int counted = LocalTime.parse(text(player, R.id.record_flag_time2)).toSecondOfDay() - start;
		// A range of 2 to 4 allows for the display ticking just before or after either read. For
		// example, a start of 5 and a later read of 8 counts 3.
		assertTrue(counted + " s counted in 3 s", counted >= 2 && counted <= 4);
	}

	@Test
	public void emergencyRecordStartsAndStopsAndBatteryChangeIsShown() {
		PlayerActivity player = startApp().get();
		// Code 1 must start the camera recording and turn the button to luxiang_press; code 2 must
		// then undo both.
		camera.push(1);
		waitFor("emergency recording", () -> camera.recording && image(player, R.id.player_luxiang) == R.drawable.luxiang_press);
		camera.push(2);
		waitFor("emergency stop", () -> !camera.recording && image(player, R.id.player_luxiang) == R.drawable.luxiang_none);
		// Level 4 must show as battery_0, while level 2 in PlayerTest shows as battery_2, so the
		// image is not named after the raw level.
		camera.battery = 4;
		camera.push(-25);
		waitFor("battery", () -> image(player, R.id.player_battery) == R.drawable.battery_0);
	}

	@Test
	public void disconnectAndLostConnectionClose() throws IOException {
		PlayerActivity first = startApp().get();
		// Code 3 must finish the player and leave the disconnect text as the latest toast.
		camera.push(3);
		waitFor("disconnect", () -> first.isFinishing());
		assertEquals(first.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
		// A second player tests the other path: closing the camera's push sockets, with no event
		// code at all, must also finish it.
		PlayerActivity second = startApp().get();
		camera.dropClients();
		waitFor("lost connection", () -> second.isFinishing());
	}

	@Test
	public void cardFullWhileRecordingStopsIt() {
		PlayerActivity player = startApp().get();
		// The wait needs both the camera recording and the success toast, so the start has
		// completed before code -11 arrives.
		player.findViewById(R.id.player_luxiang).performClick();
		waitFor("recording", () -> camera.recording
				&& player.getString(R.string.tip_setting_success).equals(ShadowToast.getTextOfLatestToast()));
		// Code -11 while recording must stop the camera, turn the button back to luxiang_none and
		// end with the sdcardfull toast.
		camera.push(-11);
		waitFor("stopped", () -> !camera.recording && image(player, R.id.player_luxiang) == R.drawable.luxiang_none);
		assertEquals(player.getString(R.string.sdcardfull), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keyFileEventsFetchTheKeyPhotosOnce() throws IOException {
		// Two key photos are placed on the card. keyPhoto also empties the local picture folder,
		// so fetched() counts only what the app downloads in this test.
		keyPhoto("EVENT.JPG");
		keyPhoto("EVENT2.JPG");
		startApp();
		camera.push(-30);
		camera.push(-32);
		// The pair -30 then -32 must lead to both photos being downloaded.
		waitFor("key photos", () -> fetched() == 2);
		// After a repeated -30 and -33 and a 1.5 s pause, the folder still holds 2 files and the
		// one-key query still returns 2 rows. So the same photos are neither fetched nor recorded
		// twice.
		camera.push(-30);
		camera.push(-33);
		long end = System.currentTimeMillis() + 1500;
		waitFor("the second check", () -> System.currentTimeMillis() > end);
		assertEquals(2, fetched());
		assertEquals(2, new TableDownloadFileInfoUtil(RuntimeEnvironment.getApplication()).queryOneKey().size());
	}

	@Test
	public void backClosesAndFetchesKeyPhotosWhenNotRecording() throws IOException {
		keyPhoto("BACK.JPG");
		keyPhoto("BACK2.JPG");
		PlayerActivity player = startApp().get();
		// Only a key-down is sent, and the player must already be finishing when dispatchKeyEvent
		// returns, before any wait.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		// When the camera is not recording, closing still downloads both key photos and does not
		// start a recording.
		waitFor("key photos", () -> fetched() == 2);
		assertFalse(camera.recording);
	}

	/**
	 * Writes a file called name under the card's KEY_FOLDER, with the name itself as its content,
	 * then clears the local picture folder. Calling it twice leaves two key photos on the card and
	 * an empty local folder.
	 */
	private void keyPhoto(String name) throws IOException {
		File folder = new File(card, CameraStandIn.KEY_FOLDER);
		folder.mkdirs();
		Files.write(new File(folder, name).toPath(), name.getBytes());
		// The picture folder outlives a test: start each with it empty.
		File[] old = new File(FileUtil.IMAGE_FILE_PATH).listFiles();
		// listFiles gives null when the folder does not exist yet, and the loop then does nothing.
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	/**
	 * Counts the entries in the local picture folder, or gives 0 when the folder does not exist.
	 */
	private static int fetched() {
		String[] files = new File(FileUtil.IMAGE_FILE_PATH).list();
		return files == null ? 0 : files.length;
	}
}
