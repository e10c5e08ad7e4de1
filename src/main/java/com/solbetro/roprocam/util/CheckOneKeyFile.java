/*
 * Starts one OneKeyDownloadThread for each key photo on the camera that is not yet recorded. A
 * photo counts as a key file when its card path contains the path the camera reports, and its name
 * + time is checked against both the database and the shared downloadingFiles list.
 */
package com.solbetro.roprocam.util;

import android.content.Context;

import com.solbetro.roprocam.vo.SDCardFileEntity;

import java.util.List;

import x1.Studio.Xml.ParseXml;

/**
 * Fetches each key photo of the camera that is neither downloaded nor being fetched.
 */
public class CheckOneKeyFile implements Runnable {
	private Context context;

	public CheckOneKeyFile(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		ParseXml p = new ParseXml();
		String oneKeyPath = p.readStringXmlOutString(HttpUtils.submitGetData(HttpUtils.oneKeyFile));
		List<SDCardFileEntity> imageList = p.readDownLoadFileFromXml(
				HttpUtils.submitGetData(HttpUtils.FileList)).get("imageList");
		List<String> downloaded = new TableDownloadFileInfoUtil(context).queryOneKey();
		for (SDCardFileEntity entity : imageList) {
			String key = entity.getName() + entity.getTime();
			if (entity.getPath().contains(oneKeyPath) && !downloaded.contains(key)
					&& !OneKeyDownloadThread.downloadingFiles.contains(key)) {
				// The key is added before the thread starts, so a later run cannot take the same
				// file.
				OneKeyDownloadThread.downloadingFiles.add(key);
				new OneKeyDownloadThread(context, entity).start();
			}
		}
	}
}
