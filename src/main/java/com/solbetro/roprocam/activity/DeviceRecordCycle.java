/*
 * Lets the user pick the loop-recording setting from a single-choice list and sends it to the
 * device. onCreate reads the current value from the intent. initDataList picks the list for the
 * locale's country and marks the entry whose name equals that value, and GraphicListAdapter draws
 * the list. A tap moves the mark and starts a background worker, which sends the item's id, parses
 * the reply and closes the screen.
 */
package com.solbetro.roprocam.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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

public class DeviceRecordCycle extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private Context context;
	private List<GraphicItem> datalist;
	private String currItemStr;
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
				R.string.xunhuanluying));
		setContentView(R.layout.graphic_listview);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// This screen reads the same "fenbianlv" key as the resolution screens, and the key must
		// be present because initDataList calls equals on it.
		currItemStr = bundle.getString("fenbianlv");
		initDataList();
		listView = (ListView) findViewById(R.id.graphiclistview);
		adapter = new GraphicListAdapter(context, datalist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
	}

	public void initDataList() {
		// The country code picks the label set: a zh_TW locale gives "TW" and cycleRecord_tw, and
		// any country other than CN, TW or RU falls back to cycleRecord.
		if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
			datalist = Commend.cycleRecord_cn;
		} else if (getResources().getConfiguration().locale.getCountry().equals(
				"TW")) {
			datalist = Commend.cycleRecord_tw;
		}else if (getResources().getConfiguration().locale.getCountry().equals(
				"RU")) {
			datalist = Commend.cycleRecord_ru;
		} else {
			datalist = Commend.cycleRecord;
		}
		// Every item's flag is rewritten, which clears marks left on the shared list by an earlier
		// visit; an unmatched value leaves no row marked.
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem item = datalist.get(i);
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
		for (int i = 0; i < datalist.size(); i++) {
			datalist.get(i).setSelect(false);
		}
		GraphicItem selectItem = datalist.get(position);
		selectItem.setSelect(true);
		this.adapter.notifyDataSetChanged();
		// The item's own id is sent, not its row position, so the id string must parse as an
		// integer or parseInt throws before any request starts. If a row with id "3" sits at
		// position 1, 3 is appended to SetCyclicRecord.
		new Thread(new updateStatus(Integer.parseInt(selectItem.getId()))).start();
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

		public void run() {
			String resultXml = HttpUtils
					.submitGetData(HttpUtils.SetCyclicRecord
							+ position);
			ParseXml parseXml = new ParseXml();
			// The parsed value is discarded, so the screen closes whatever the reply says.
			parseXml.readStringXmlOut(resultXml);
			((Activity) context).finish();
		}
	}

}
