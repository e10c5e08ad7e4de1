// Stand-in for the camera vendor SDK's NVTKitModel: mode switch, live-view links and heartbeat go
// to the camera at HttpUtils' address; the video player is a plain stand-in that renders nothing.
package com.ntk.nvtkit;

import android.app.Activity;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solbetro.roprocam.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.videolan.libvlc.VideoInterface;

public class NVTKitModel {

	public static void videoStop() {
	}

	/** The live-view links the camera reports, by tag name, or null when it doesn't answer. */
	public static Map get_liveView_FMT() {
		String xml = HttpUtils.submitGetData(HttpUtils.BASE + "?cmd=liveViewFMT");
		if (xml == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		Matcher m = Pattern.compile("<(\\w+LiveViewLink)>(.*?)</\\1>").matcher(xml);
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}

	public static String devHeartBeat() {
		return HttpUtils.submitGetData(HttpUtils.BASE + "?cmd=HeartBeat");
	}

	/** Mode 1 is record mode, any other photo mode; the reply, or null when the camera doesn't answer. */
	public static String changeMode(int mode) {
		return HttpUtils.submitGetData(mode == 1 ? HttpUtils.ChangeModeRecord : HttpUtils.ChangeModeCapture);
	}

	/** Renders nothing: sizes the surface and tells the handler (what = 1) that video runs. */
	public static void videoPlayForLiveView(Activity activity, VideoInterface video, Handler handler,
			SurfaceHolder holder, SurfaceView surface) {
		video.setSize(surface.getWidth(), surface.getHeight());
		handler.sendEmptyMessage(1);
	}
}
