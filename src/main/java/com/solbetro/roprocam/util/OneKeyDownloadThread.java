/*
 * Downloads one key photo under a time-stamped local name, then records it in the database and
 * sets Commend.fresh_Local_Image. The caller adds name + time to downloadingFiles before starting
 * the thread. run never removes that key, so CheckOneKeyFile keeps skipping the file while the key
 * stays in the list.
 */
package com.solbetro.roprocam.util;

import android.content.Context;
import android.util.Log;

import com.solbetro.roprocam.vo.SDCardFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Fetches one key file into the app's folder and records it, as the player's FileCompareThread does.
 */
public class OneKeyDownloadThread extends Thread {
	/** name + time of the key files taken for download, shared by every thread that fetches them. */
	public static final List<String> downloadingFiles = Collections.synchronizedList(new ArrayList<String>());

	private Context context;
	private SDCardFileEntity entity;

	public OneKeyDownloadThread(Context context, SDCardFileEntity entity) {
		this.context = context;
		this.entity = entity;
	}

	@Override
	public void run() {
		String name = entity.getName();
		// Named after the time and the camera's name, as key files are fetched side by side.
		String localname = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + name;
		File file = new File(FileUtil.IMAGE_FILE_PATH + localname);
		try {
			String path = entity.getPath().substring(3).replace("\\", "/");
			InputStream input = HttpUtils.getInputStream(HttpUtils.downLoadImageFile.replace("FileNameXXX", path));
			new File(FileUtil.IMAGE_FILE_PATH).mkdirs();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int bytesRead;
			while ((bytesRead = input.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.close();
			input.close();
			// The file is recorded only after the copy completes, so a failed copy never appears
			// in queryOneKey.
			new TableDownloadFileInfoUtil(context).insertOneKeyDownloadFile(name, entity.getTime(),
					entity.getSize(), localname);
			Commend.fresh_Local_Image = true;
		} catch (Exception e) {
			// Any failure deletes the partial file, and the log shows whether the delete
			// succeeded.
			Log.i("info", "key file not fetched: " + name + " " + file.delete());
		}
	}
}
