/*
 * Tests the file screen and the download path. Files written into the card folder are listed by
 * the camera, shown in the DownLoadFileActivity list and copied to FileUtil.IMAGE_FILE_PATH, where
 * each copy is compared with its path text. The second test sets DownloadManager1's static flags
 * by hand to simulate a running download, then checks that the record button's prompt stops it
 * before recording.
 */
package com.solbetro.roprocam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.dkhs.carcamufhd.R;
import com.solbetro.roprocam.activity.DownLoadFileActivity;
import com.solbetro.roprocam.activity.PlayerActivity;
import com.solbetro.roprocam.util.DownloadManager1;
import com.solbetro.roprocam.util.FileUtil;
import com.solbetro.roprocam.vo.SDCardFileEntity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FilesTest extends AppTest {

	@Test
	public void fileScreenListsTheCardAndDownloadsTheChosenFile() throws IOException {
		// Each file holds its own relative path as bytes, so a downloaded copy can be checked
		// against that text.
		write("MOVIE/M1.MOV");
		write("PHOTO/P1.JPG");
		PlayerActivity player = startApp().get();
		// liveplayback is called with a null view. Robolectric only records the activity it
		// starts, so that screen is built by hand from the recorded intent.
		player.liveplayback(null);
		Intent intent = shadowOf(player).getNextStartedActivity();
		DownLoadFileActivity files = Robolectric.buildActivity(DownLoadFileActivity.class, intent).setup().get();
		ListView list = (ListView) files.findViewById(R.id.graphiclistview);
		// The camera lists files in sorted path order, MOVIE/M1.MOV before PHOTO/P1.JPG, and row 0
		// is expected to be M1.MOV.
		waitFor("file list", () -> list.getCount() == 2);
		assertEquals("M1.MOV", list.getItemAtPosition(0));
		// Clicking row 1 downloads P1.JPG, which has to end with the download_done toast and
		// matching bytes.
		list.performItemClick(null, 1, 1);
		File local = new File(FileUtil.IMAGE_FILE_PATH + "P1.JPG");
		waitFor("download", () -> files.getString(R.string.download_done).equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals("PHOTO/P1.JPG".getBytes(), Files.readAllBytes(local.toPath()));
	}

	@Test
	public void recordAsksToStopARunningDownloadThenStopsItAndRecords() throws IOException {
		write("PHOTO/P2.JPG");
		// With isDownloading set by hand, the record click finds a download running and shows a
		// confirmation dialog.
		DownloadManager1.isDownloading = true;
		PlayerActivity player = startApp().get();
		player.findViewById(R.id.player_luxiang).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms, and the wait needs both shutDownAll raised and the camera
		// recording.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("downloads stopped and recording", () -> DownloadManager1.shutDownAll && camera.recording);
		// The running copy sees the flag: it stops, drops its partial file and clears both flags.
		assertFalse(DownloadManager1.download(new SDCardFileEntity("P2.JPG", "A:\\PHOTO\\P2.JPG", "12", "")));
		assertFalse(new File(FileUtil.IMAGE_FILE_PATH + "P2.JPG").exists());
		assertFalse(DownloadManager1.isDownloading || DownloadManager1.shutDownAll);
	}

	/**
	 * Creates any missing folders; the file's content is its own path.
	 */
	private void write(String path) throws IOException {
		File file = new File(card, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), path.getBytes());
	}
}
