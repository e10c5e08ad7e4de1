package com.solbetro.roprocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dkhs.carcamufhd.R;
import com.solbetro.roprocam.activity.PlayerActivity;
import com.solbetro.roprocam.util.Commend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class PlayerTest extends AppTest {

	@Test
	public void startUpShowsTheCameraStateAndSetsItsClock() {
		camera.recording = true;
		camera.cycle = 1;
		camera.recordSince = System.currentTimeMillis() - 58000;
		camera.audio = 0;
		camera.recordSize = 2;
		camera.battery = 2;
		camera.photoMode = true;
		PlayerActivity player = startApp().get();
		// The counter goes on from the camera's time and wraps at its loop segment, 60 s here.
		List<String> shown = new ArrayList<String>();
		waitFor("counter wrap", () -> shown.add(text(player, R.id.record_flag_time2)) && shown.contains("00:01:00")
				&& shown.get(shown.size() - 1).equals("00:00:01"));
		assertEquals(R.drawable.luxiang_press, image(player, R.id.player_luxiang));
		assertEquals(R.drawable.menu_luyin, image(player, R.id.menu_luyin_image));
		waitFor("resolution", () -> Commend.recordResolutiondatalist.get(2).isSelect());
		waitFor("battery", () -> image(player, R.id.player_battery) == R.drawable.battery_2);
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(player, R.id.player_time));
		waitFor("camera clock", () -> camera.time != null);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), camera.date);
		assertTrue(!camera.photoMode);
	}
}
