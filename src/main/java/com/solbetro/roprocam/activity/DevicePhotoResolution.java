/*
 * Shows photo capture sizes as a single-choice list and sends the tapped choice to the device.
 * onCreate reads the current value from the launching intent, initDataList marks the matching
 * entry in the shared Commend list, and GraphicListAdapter draws the list. A tap moves the mark,
 * redraws the list and hands the row position to a background worker. The worker sends the
 * request, parses and logs the XML reply, and closes the screen whatever the result.
 */
package com.solbetro.roprocam.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dkhs.carcamufhd.R;
import com.solbetro.roprocam.adapter.GraphicListAdapter;
import com.solbetro.roprocam.util.Commend;
import com.solbetro.roprocam.util.HttpUtils;
import com.solbetro.roprocam.vo.GraphicItem;

import java.util.List;

import x1.Studio.Xml.ParseXml;

public class DevicePhotoResolution extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Context context;
	private String currItemStr;
	private List<GraphicItem> datalist;
	private GraphicListAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ActionBar actionBar = getActionBar();
		Resources res = getResources();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res
				.getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle(context.getResources().getString(
				R.string.paizhao_fenbianlv));
		setContentView(R.layout.graphic_listview);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry a "fenbianlv" string, because initDataList calls equals
		// on it and a missing value fails there.
		currItemStr = bundle.getString("fenbianlv");
		initDataList();
		listView = (ListView) findViewById(R.id.graphiclistview);
		adapter = new GraphicListAdapter(context, datalist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);	
	}

	public void initDataList() {
		// This is the list object held in Commend, not a copy, so every flag is set here and none
		// is left from an earlier visit.
		datalist = Commend.photoResolutiondataList;
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem item = datalist.get(i);
			// Selection is by name: an unmatched value leaves every row unmarked, and two rows
			// with the same name would both be marked.
			if (currItemStr.equals(item.getName())) {
				item.setSelect(true);
			} else {
				item.setSelect(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Clearing every flag before setting one keeps exactly one row marked, and
		// notifyDataSetChanged then redraws from the updated flags.
		for (int i = 0; i < datalist.size(); i++) {
			datalist.get(i).setSelect(false);
		}
		datalist.get(position).setSelect(true);
		this.adapter.notifyDataSetChanged();
		// The device receives the row index, not an item id: tapping the third row appends 2 to
		// SetCaptureSize.
		new Thread(new updateStatus(position)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class updateStatus extends Thread {

		int position;

		public updateStatus(int position) {
			this.position = position;
		}

		/**
		 * Runs off the UI thread so the network wait does not block the screen, and the screen
		 * closes after parsing whether or not the result signals success.
		 */
		public void run() {
			String resultXml = HttpUtils
					.submitGetData(HttpUtils.SetCaptureSize
							+ position);
			ParseXml parseXml = new ParseXml();
			int result = parseXml.readStringXmlOut(resultXml);
			Log.i("info", "result:" + result);
			((Activity) context).finish();
		}
	}
}
