/*
 * Shows the same checked rows as GraphicListAdapter with no changes; only its type differs.
 */
package com.solbetro.roprocam.adapter;

import android.content.Context;

import com.solbetro.roprocam.vo.GraphicItem;

import java.util.List;

/**
 * The player's resolution list.
 */
public class LeftBarListAdapter extends GraphicListAdapter {

	public LeftBarListAdapter(Context context, List<GraphicItem> list) {
		super(context, list);
	}
}
