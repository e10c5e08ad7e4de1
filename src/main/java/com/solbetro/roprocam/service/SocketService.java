/*
 * Holds one socket to the camera's push port on a worker thread and turns each line it receives
 * into a broadcast. onStartCommand clears isHidden and starts the listener only when none is
 * alive, so repeated starts share one connection. listen checks isHidden each second through the
 * read timeout. When isHidden is set the service stops itself; any other end is broadcast as a
 * lost connection.
 */
package com.solbetro.roprocam.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solbetro.roprocam.activity.PlayerActivity;
import com.solbetro.roprocam.util.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Keeps the connection to the camera's push port. Each notification, one line, is broadcast as
 * PlayerActivity.SOCKET_RCV with action "RcvStr" and the notification as content; a lost
 * connection is broadcast with action "HeartBeat".
 */
public class SocketService extends Service {
	/** Set when the player closes with the screen off: the connection is closed and the service stops. */
	public static volatile boolean isHidden = false;

	private Thread listenThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isHidden = false;
		// A live thread is reused; a finished one, such as after a lost connection, is replaced on
		// the next start.
		if (listenThread == null || !listenThread.isAlive()) {
			listenThread = new Thread() {
				@Override
				public void run() {
					listen();
				}
			};
			listenThread.start();
		}
		return START_STICKY;
	}

	private void listen() {
		try (Socket socket = new Socket(HttpUtils.CAMERA[0], Integer.parseInt(HttpUtils.CAMERA[2]))) {
			// Wakes the read every second to see whether the service is to close.
			socket.setSoTimeout(1000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			while (!isHidden) {
				String line;
				try {
					line = in.readLine();
				} catch (SocketTimeoutException e) {
					continue;
				}
				// Null means the camera closed the stream, so the loop ends and the loss is
				// reported as a HeartBeat.
				if (line == null) {
					break;
				}
				// Blank lines are dropped and never broadcast.
				if (line.trim().length() > 0) {
					send("RcvStr", line);
				}
			}
		} catch (IOException e) {
			Log.e("SocketService", "push connection", e);
		}
		if (isHidden) {
			stopSelf();
		} else {
			send("HeartBeat", null);
		}
	}

	private void send(String action, String content) {
		Intent intent = new Intent(PlayerActivity.SOCKET_RCV);
		intent.putExtra("action", action);
		intent.putExtra("content", content);
		sendBroadcast(intent);
	}
}
