/*
 * Builds every camera command URL from the camera.address setting when the class loads, and
 * fetches the replies. getInputStream opens a GET with a 5 s connect timeout and a 10 s read
 * timeout and returns the raw stream. submitGetData reads that stream whole into a UTF-8 string.
 * Both log and return null on I/O errors, so callers must handle a null reply.
 */
package com.solbetro.roprocam.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The camera's HTTP commands. Each is a GET on the camera; those that take a value end with
 * "par=" and the caller appends it. The reply is XML, read by ParseXml.
 */
public class HttpUtils {
	/**
	 * The camera's address as host:httpPort:pushPort, from the system property camera.address.
	 * Runs and tests point it at this machine.
	 */
	public static final String[] CAMERA = System.getProperty("camera.address",
			"192.168.1.254:80:3333").split(":");
	/**
	 * CAMERA needs at least three parts: host, HTTP port and push port. With "h:80:3333", BASE is
	 * built from h and 80, and SocketService reads 3333.
	 */
	public static final String BASE = "http://" + CAMERA[0] + ":" + CAMERA[1] + "/";
	private static final String CMD = BASE + "?cmd=";

	/**
	 * A value goes right after par=; for example, SetRecordSize + "1" asks for the second record
	 * resolution in Commend's list.
	 */
	public static final String SetCaptureSize = CMD + "SetCaptureSize&par=";
	public static final String SetRecordSize = CMD + "SetRecordSize&par=";
	public static final String SetCyclicRecord = CMD + "SetCyclicRecord&par=";
	public static final String isOnRecord = CMD + "isOnRecord";
	public static final String GetRecordStatus = CMD + "GetRecordStatus";
	public static final String GetAudioStatus = CMD + "GetAudioStatus";
	public static final String RecordStart = CMD + "RecordStart";
	public static final String RecordStop = CMD + "RecordStop";
	public static final String AudioStart = CMD + "AudioStart";
	public static final String AudioStop = CMD + "AudioStop";
	public static final String Capture = CMD + "Capture";
	public static final String capture_Picture = CMD + "capture_Picture";
	public static final String ChangeModeRecord = CMD + "ChangeModeRecord";
	public static final String ChangeModeCapture = CMD + "ChangeModeCapture";
	public static final String SetDate = CMD + "SetDate&par=";
	public static final String SetTime = CMD + "SetTime&par=";
	public static final String cycleRecordTime = CMD + "cycleRecordTime";
	public static final String getBatteryLevel = CMD + "getBatteryLevel";
	public static final String oneKeyFile = CMD + "oneKeyFile";
	public static final String FileList = CMD + "FileList";
	public static final String doubleRecord = CMD + "doubleRecord";
	/** A file on the card: FileNameXXX stands for its path with slashes, without the drive. */
	public static final String downLoadImageFile = BASE + "FileNameXXX";

	/** The reply's text, or null when the camera doesn't answer. */
	public static String submitGetData(String url) {
		InputStream input = getInputStream(url);
		if (input == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int bytesRead;
			// The loop reads to the end of the stream in memory, so the whole reply is held at
			// once.
			while ((bytesRead = input.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			input.close();
			// The bytes are decoded as UTF-8 whatever charset the camera declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("HttpUtils", url, e);
			return null;
		}
	}

	/** The reply's stream, or null when the camera doesn't answer. */
	public static InputStream getInputStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			return conn.getInputStream();
		} catch (IOException e) {
			Log.e("HttpUtils", url, e);
			return null;
		}
	}
}
