/*
 * Opens each camera setting screen directly, with the current value in the fenbianlv extra, clicks
 * a row and checks the value the camera received, that the screen finished, and its toast. The
 * last test goes the long way, from the player's menu through DeviceSettingActivity, whose rows
 * are filled from the camera's answer. Camera fields set before a screen is built are the values
 * that screen reads.
 */
package com.solbetro.roprocam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dkhs.carcamufhd.R;
import com.solbetro.roprocam.activity.DevicePhotoResolution;
import com.solbetro.roprocam.activity.DeviceRecordCycle;
import com.solbetro.roprocam.activity.DeviceRecordResolution;
import com.solbetro.roprocam.activity.DeviceSettingActivity;
import com.solbetro.roprocam.activity.PlayerActivity;
import com.solbetro.roprocam.vo.GraphicItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

	/**
	 * Builds screen and runs it through setup, with the current choice in the fenbianlv extra.
	 */
	private static <T extends Activity> T open(Class<T> screen, String current) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("fenbianlv", current)).setup().get();
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.graphiclistview);
	}

	@Test
	public void photoResolutionSendsTheRowIndexAndCloses() {
		DevicePhotoResolution screen = open(DevicePhotoResolution.class, "12M");
		// Row 3 must reach the camera as capture size 3, so the row index is sent as the value.
		list(screen).performItemClick(null, 3, 3);
		waitFor("closed", () -> screen.isFinishing());
		assertEquals(3, camera.photoSize);
	}

	@Test
	public void recordResolutionTellsSuccessAndFailure() {
		DeviceRecordResolution screen = open(DeviceRecordResolution.class, "1080P FHD");
		// Row 1 must set recordSize 1 and end with the success toast.
		list(screen).performItemClick(null, 1, 1);
		waitFor("success", () -> screen.isFinishing()
				&& screen.getString(R.string.tip_setting_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, camera.recordSize);
		// While recording, the camera answers status 10 to any size or cycle setting. Row 2 must
		// then end with the fail toast and leave recordSize at 1.
		camera.recording = true;
		DeviceRecordResolution refused = open(DeviceRecordResolution.class, "720P HD");
		list(refused).performItemClick(null, 2, 2);
		waitFor("failure", () -> refused.isFinishing()
				&& refused.getString(R.string.tip_setting_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, camera.recordSize);
	}

	@Test
	@Config(qualifiers = "ru-rRU")
	public void loopRecordingTakesTheCountrysListAndSendsTheId() {
		// Under the ru-RU qualifier the rows come from Russian resources, with row 0 reading "1
		// минута".
		DeviceRecordCycle screen = open(DeviceRecordCycle.class, "3 минуты");
		assertEquals("1 минута", ((GraphicItem) list(screen).getItemAtPosition(0)).getName());
		// Row 2 must send the value 5 rather than the index 2, unlike the resolution screens.
		list(screen).performItemClick(null, 2, 2);
		waitFor("closed", () -> screen.isFinishing());
		assertEquals(5, camera.cycle);
	}

	@Test
	public void settingsShowTheCamerasChoicesAndOpenTheirScreens() {
		PlayerActivity player = startApp().get();
		player.findViewById(R.id.menu_setting).performClick();
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(DeviceSettingActivity.class.getName(), intent.getComponent().getClassName());
		// These are set after the click but before the settings screen is built, so they are the
		// values it reads from the camera.
		camera.photoSize = 2;
		camera.recordSize = 1;
		camera.cycle = 5;
		DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
		ListView rows = list(settings);
		// The wait is for three rows, filled once the camera answers: recordSize 1 shows as 720P
		// HD and cycle 5 as 5 minutes.
		waitFor("choices", () -> rows.getChildCount() == 3);
		assertEquals("720P HD", ((TextView) rows.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
		assertEquals("5 minutes", ((TextView) rows.getChildAt(2).findViewById(android.R.id.text2)).getText().toString());
		// Clicking row 0 opens the photo resolution screen with the current choice, and photoSize
		// 2 is expected to arrive as 8M.
		rows.performItemClick(null, 0, 0);
		Intent photo = shadowOf(settings).getNextStartedActivity();
		assertEquals(DevicePhotoResolution.class.getName(), photo.getComponent().getClassName());
		assertEquals("8M", photo.getStringExtra("fenbianlv"));
	}
}
