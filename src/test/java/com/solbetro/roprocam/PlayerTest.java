/*
 * Drives the player screen against the camera's HTTP answers. The tests cover start-up state,
 * recording, photos, audio, resolution and double record, brightness, the touch menu, refused
 * actions, and leaving with the screen off. Camera fields are set before startApp when the player
 * must read them at start. Otherwise the test acts through clicks or direct calls and waits for
 * camera fields, files on the card, images, texts or the latest toast. Counting files in the
 * card's PHOTO and MOVIE folders shows that a capture or a stop reached the camera.
 */
package com.solbetro.roprocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dkhs.carcamufhd.R;
import com.solbetro.roprocam.activity.PlayerActivity;
import com.solbetro.roprocam.service.SocketService;
import com.solbetro.roprocam.util.Commend;
import com.solbetro.roprocam.vo.GraphicItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTest {

	@Test
	public void startUpShowsTheCameraStateAndSetsItsClock() {
		camera.recording = true;
		camera.cycle = 1;
		// The camera is 58 s into a recording with a one-minute cycle, so GetRecordStatus answers
		// 58 and cycleRecordTime answers 60. The counter should reach 00:01:00 about two seconds
		// later and then wrap.
		camera.recordSince = System.currentTimeMillis() - 58000;
		// Audio 0 must show menu_luyin, recordSize 2 must select row 2 of
		// Commend.recordResolutiondatalist, and battery 2 must show battery_2.
		camera.audio = 0;
		camera.recordSize = 2;
		camera.battery = 2;
		camera.photoMode = true;
		// The minute is taken before the start, so the clock check below can accept either this
		// minute or the next.
		String minute = new SimpleDateFormat("HH:mm").format(new Date());
		PlayerActivity player = startApp().get();
		// The counter goes on from the camera's time and wraps at its loop segment, 60 s here.
		List<String> shown = new ArrayList<String>();
		// shown.add always returns true, so every read is recorded. The wait ends once 00:01:00
		// has been seen and the latest read is 00:00:01.
		waitFor("counter wrap", () -> shown.add(text(player, R.id.record_flag_time2)) && shown.contains("00:01:00")
				&& shown.get(shown.size() - 1).equals("00:00:01"));
		assertEquals(R.drawable.luxiang_press, image(player, R.id.player_luxiang));
		assertEquals(R.drawable.menu_luyin, image(player, R.id.menu_luyin_image));
		waitFor("resolution", () -> Commend.recordResolutiondatalist.get(2).isSelect());
		waitFor("battery", () -> image(player, R.id.player_battery) == R.drawable.battery_2);
		// The clock shows the minute of the start, which may have ended since.
		String clock = text(player, R.id.player_time);
		assertTrue(clock, clock.equals(minute) || clock.equals(new SimpleDateFormat("HH:mm").format(new Date())));
		// The player sends SetDate and SetTime: the date must be today's in yyyy-MM-dd, and the
		// photoMode set above must be cleared by the switch to record mode.
		waitFor("camera clock", () -> camera.time != null);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), camera.date);
		assertTrue(!camera.photoMode);
	}

	@Test
	public void recordStartsAndStopsWithAPhotoWhileRecording() {
		PlayerActivity player = startApp().get();
		player.findViewById(R.id.player_luxiang).performClick();
		// Comparing strings works here because HH:mm:ss is zero-padded, so 00:00:01 sorts after
		// 00:00:00.
		waitFor("recording", () -> camera.recording && text(player, R.id.player_luxiang_time).compareTo("00:00:01") >= 0
				&& success().equals(ShadowToast.getTextOfLatestToast()));
		// The camera accepts Capture only in photo mode, so one PHOTO file while recording shows
		// the app took the photo through capture_Picture.
		player.capture(null);
		waitFor("photo while recording", () -> count("PHOTO") == 1);
		waitFor("a second", () -> text(player, R.id.player_luxiang_time).compareTo("00:00:02") >= 0);
		player.findViewById(R.id.player_luxiang).performClick();
		waitFor("stopped", () -> !camera.recording && image(player, R.id.player_luxiang) == R.drawable.luxiang_none);
		// Stopping must write exactly one MOV file into MOVIE.
		assertEquals(1, count("MOVIE"));
	}

	@Test
	public void statusIsAskedCalmlyUntilTheCameraAnswers() {
		ActivityController<PlayerActivity> controller = startApp();
		PlayerActivity player = controller.get();
		player.findViewById(R.id.player_luxiang).performClick();
		waitFor("recording", () -> camera.recording && image(player, R.id.player_luxiang) == R.drawable.luxiang_press);
		// The player is paused and stopped, and the camera then goes out of reach, so every
		// command sent during the restart goes unanswered.
		controller.pause().stop();
		camera.away = true;
		controller.restart().start().resume();
		long end = System.currentTimeMillis() + 2000;
		waitFor("two seconds", () -> System.currentTimeMillis() > end);
		// The status is asked some 800 ms apart, beside the few other reads of a start.
		assertTrue(camera.refused + " refused", camera.refused < 30);
		// A failed read must not switch the button off.
		assertEquals(R.drawable.luxiang_press, image(player, R.id.player_luxiang));
		// The clock setting stopped the counter; the camera's answer starts it again.
		camera.away = false;
		String shown = text(player, R.id.record_flag_time2);
		// Any change in the counter text shows that the camera's answer has arrived.
		waitFor("the camera's answer", () -> !text(player, R.id.record_flag_time2).equals(shown));
	}

	@Test
	public void photoInRecordModeGoesThroughPhotoMode() {
		PlayerActivity player = startApp().get();
		// In record mode, one PHOTO file together with photoMode cleared again shows the app
		// entered photo mode, took the picture and came back.
		player.capture(null);
		waitFor("photo, back in record mode", () -> count("PHOTO") == 1 && !camera.photoMode
				&& success().equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void audioToggleLeavesTheCameraAsTheIcon() {
		PlayerActivity player = startApp().get();
		// The camera starts with audio 1, so the icon must first become menu_luyin_red.
		waitFor("audio on", () -> image(player, R.id.menu_luyin_image) == R.drawable.menu_luyin_red);
		// Each click is checked against both the icon and the camera's audio field, so the icon
		// must follow what the camera holds.
		player.findViewById(R.id.menu_luyin).performClick();
		waitFor("audio off", () -> image(player, R.id.menu_luyin_image) == R.drawable.menu_luyin && camera.audio == 0);
		player.findViewById(R.id.menu_luyin).performClick();
		waitFor("audio on again", () -> image(player, R.id.menu_luyin_image) == R.drawable.menu_luyin_red && camera.audio == 1);
	}

	@Test
	public void resolutionListAndDoubleRecordReachTheCamera() {
		PlayerActivity player = startApp().get();
		// The resolution list opens in place, inside fenbianlv_list_layout, not on a new screen.
		player.findViewById(R.id.menu_fenbian).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.fenbianlv_list_layout).getVisibility());
		ListView list = (ListView) player.findViewById(R.id.fenbianlv_list);
		// Row 3 must reach the camera as record size 3, the row index itself, and that row must
		// become selected.
		list.performItemClick(null, 3, 3);
		waitFor("record size", () -> camera.recordSize == 3);
		assertTrue(((GraphicItem) list.getItemAtPosition(3)).isSelect());
		// menu_file toggles the camera's doubleRecord, which starts out false.
		player.findViewById(R.id.menu_file).performClick();
		waitFor("double record", () -> camera.doubleRecord && success().equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void brightnessSwipeIsKeptForTheNextStart() {
		ActivityController<PlayerActivity> controller = startApp();
		PlayerActivity player = controller.get();
		long t = SystemClock.uptimeMillis();
		// This is an upward swipe at x 100, from y 400 to 200 in two moves 50 ms apart, and it
		// must raise brightness above 0.5.
		player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		float brightness = player.getWindow().getAttributes().screenBrightness;
		assertTrue(brightness > 0.5f);
		// Destroying the player and starting a new one shows the brightness is stored, not only
		// held by the old window.
		controller.pause().stop().destroy();
		PlayerActivity next = startApp().get();
		// The brightness is a float, so it is compared within 0.0001.
		assertEquals(brightness, next.getWindow().getAttributes().screenBrightness, 0.0001f);
	}

	@Test
	public void tapShowsTheMenuAndASecondTapHidesIt() {
		PlayerActivity player = startApp().get();
		View surface = player.findViewById(R.id.surface);
		View menu = player.findViewById(R.id.player_menu_layout);
		long t = SystemClock.uptimeMillis();
		// Two identical taps on the surface: the first must show player_menu_layout and the second
		// must set it to GONE.
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, menu.getVisibility());
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void recordWithoutCardAndSettingsWhileRecordingAreRefused() {
		// A card path that is not a directory makes the camera answer -26 to RecordStart, which
		// must show the no_sd_card toast.
		camera.card = new File(card, "none");
		PlayerActivity player = startApp().get();
		player.findViewById(R.id.player_luxiang).performClick();
		waitFor("no card", () -> player.getString(R.string.no_sd_card).equals(ShadowToast.getTextOfLatestToast()));
		// With the card restored, the second click starts recording.
		camera.card = card;
		player.findViewById(R.id.player_luxiang).performClick();
		waitFor("recording", () -> success().equals(ShadowToast.getTextOfLatestToast()));
		// While recording, the settings button must only show tip_setting_needstop and start no
		// activity.
		player.findViewById(R.id.menu_setting).performClick();
		assertEquals(player.getString(R.string.tip_setting_needstop), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(player).getNextStartedActivity());
	}

	@Test
	public void leavingWithTheScreenOffClosesThePlayer() {
		WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		// A network is added so that its id can be checked as the last network enabled after the
		// player leaves.
		int home = wifi.addNetwork(new WifiConfiguration());
		ActivityController<PlayerActivity> controller = startApp();
		// The screen is reported off before pause and stop. Stopping must then finish the player,
		// set SocketService.isHidden and re-enable the added network.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsInteractive(false);
		controller.pause().stop();
		assertTrue(controller.get().isFinishing());
		assertTrue(SocketService.isHidden);
		assertEquals(home, (int) shadowOf(wifi).getLastEnabledNetwork().first);
	}

	/**
	 * Counts the files in a card folder, or gives 0 when the folder does not exist yet.
	 */
	private int count(String folder) {
		String[] files = new File(card, folder).list();
		return files == null ? 0 : files.length;
	}

	/**
	 * Returns the success toast text from the application's resources, for comparison with the
	 * latest toast.
	 */
	private static String success() {
		return RuntimeEnvironment.getApplication().getString(R.string.tip_setting_success);
	}
}
