/*
 * Holds only two volatile flags, so a write from one thread is seen at once by reads on another.
 */
package com.solbetro.roprocam.util;

/**
 * A further download slot; the player checks and stops it like DownloadManager1.
 */
public class DownloadManager2 {
	public static volatile boolean isDownloading = false;
	public static volatile boolean shutDownAll = false;
}
