/*
 * Shows GraphicItem choices as checked rows, with each check taken from the item's select flag, so
 * callers update the items and refresh the adapter.
 */
package com.solbetro.roprocam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.solbetro.roprocam.vo.GraphicItem;

import java.util.List;

/**
 * A checked row per choice, the selected one marked.
 */
public class GraphicListAdapter extends ArrayAdapter<GraphicItem> {

	public GraphicListAdapter(Context context, List<GraphicItem> list) {
		super(context, android.R.layout.simple_list_item_checked, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because simple_list_item_checked is a CheckedTextView; the item's name
		// replaces the default toString text.
		CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		GraphicItem item = getItem(position);
		view.setText(item.getName());
		view.setChecked(item.isSelect());
		return view;
	}
}
