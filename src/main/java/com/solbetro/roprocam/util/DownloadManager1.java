/*
 * Copies one card file into the app's folder and keeps its static flags current, so other code can
 * see that a copy is running and stop it. download sets isDownloading, streams the file in 8 KB
 * blocks and checks shutDownAll before each block. The finally block clears both flags on every
 * outcome.
 */
package com.solbetro.roprocam.util;

import com.solbetro.roprocam.vo.SDCardFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a file of the camera's card into the app's folder, under the file's own name.
 */
public class DownloadManager1 {
	/** True while a copy runs. */
	public static volatile boolean isDownloading = false;
	/** Set to stop the running copy: its partial file is deleted and both flags are cleared. */
	public static volatile boolean shutDownAll = false;

	/** True when the whole file was written. */
	public static boolean download(SDCardFileEntity entity) {
		isDownloading = true;
		File file = new File(FileUtil.IMAGE_FILE_PATH + entity.getName());
		try {
			// The camera's path loses its drive prefix and takes slashes, as FileNameXXX expects.
			String path = entity.getPath().substring(3).replace("\\", "/");
			InputStream input = HttpUtils.getInputStream(HttpUtils.downLoadImageFile.replace("FileNameXXX", path));
			new File(FileUtil.IMAGE_FILE_PATH).mkdirs();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int bytesRead;
			while (!shutDownAll && (bytesRead = input.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.close();
			input.close();
			// A stopped copy is treated as a failure, so the catch deletes the partial file and
			// download returns false.
			if (shutDownAll) {
				throw new IOException("download stopped");
			}
			return true;
		} catch (Exception e) {
			file.delete();
			return false;
		} finally {
			shutDownAll = false;
			isDownloading = false;
		}
	}
}
