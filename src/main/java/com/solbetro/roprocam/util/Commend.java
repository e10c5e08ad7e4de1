/*
 * Holds the shared choice lists that the setting screens show and mark. A static block fills them
 * when the class loads. init refills them with new items, which drops any selection. Screens
 * change the items' select flags in place, so every holder of a list sees the same choice.
 */
package com.solbetro.roprocam.util;

import com.solbetro.roprocam.vo.GraphicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's setting choices. A resolution's row index is the value the camera takes; a loop
 * recording item's id is its segment length in minutes.
 */
public class Commend {
	public static List<GraphicItem> recordResolutiondatalist = new ArrayList<GraphicItem>();
	public static List<GraphicItem> photoResolutiondataList = new ArrayList<GraphicItem>();
	public static List<GraphicItem> cycleRecord = new ArrayList<GraphicItem>();
	public static List<GraphicItem> cycleRecord_cn = new ArrayList<GraphicItem>();
	public static List<GraphicItem> cycleRecord_tw = new ArrayList<GraphicItem>();
	public static List<GraphicItem> cycleRecord_ru = new ArrayList<GraphicItem>();
	/** Set when a key file was downloaded, so a local picture list knows to reload. */
	public static boolean fresh_Local_Image = false;

	static {
		init();
	}

	/** Fills the lists anew, with nothing selected. */
	public static void init() {
		// With firstId 0 and step 1 the ids are the row indexes, so "1080P FHD" is 0 and "VGA" is
		// 3.
		fill(recordResolutiondatalist, 0, 1, "1080P FHD", "720P HD", "WVGA", "VGA");
		fill(photoResolutiondataList, 0, 1, "12M", "10M", "8M", "5M", "3M", "2M", "VGA");
		// firstId 1 and step 2 give ids 1, 3 and 5, matching the minutes in the names.
		fill(cycleRecord, 1, 2, "1 minute", "3 minutes", "5 minutes");
		fill(cycleRecord_cn, 1, 2, "1分钟", "3分钟", "5分钟");
		fill(cycleRecord_tw, 1, 2, "1分鐘", "3分鐘", "5分鐘");
		fill(cycleRecord_ru, 1, 2, "1 минута", "3 минуты", "5 минут");
	}

	private static void fill(List<GraphicItem> list, int firstId, int step, String... names) {
		list.clear();
		for (int i = 0; i < names.length; i++) {
			list.add(new GraphicItem(String.valueOf(firstId + step * i), names[i]));
		}
	}
}
