/*
 * Lists three camera settings, each with the camera's current choice. onCreate binds the list view
 * to rows through a two-line SimpleAdapter. Every onResume asks the camera for its status on a
 * worker thread, then showStatus runs on the UI thread, marks the matching GraphicItem in each
 * shared Commend list and rebuilds rows. SCREENS, TITLES and CMDS are parallel arrays indexed by
 * row position, so their order must match the order in which showStatus adds the lists.
 */
package com.solbetro.roprocam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dkhs.carcamufhd.R;
import com.solbetro.roprocam.util.Commend;
import com.solbetro.roprocam.util.HttpUtils;
import com.solbetro.roprocam.vo.GraphicItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x1.Studio.Xml.ParseXml;

/**
 * The camera's settings: photo resolution, record resolution and loop recording, each with the
 * camera's current choice. A row opens the screen that changes it.
 */
public class DeviceSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final Class<?>[] SCREENS = { DevicePhotoResolution.class,
			DeviceRecordResolution.class, DeviceRecordCycle.class };
	private static final int[] TITLES = { R.string.paizhao_fenbianlv, R.string.luxiang_fenbianlv,
			R.string.xunhuanluying };
	/** The Cmd of each setting in the camera's status reply. */
	private static final int[] CMDS = { 2001, 2002, 2003 };

	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(getIntent().getStringExtra("deviceName"));
		setContentView(R.layout.graphic_listview);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "value" }, new int[] { android.R.id.text1, android.R.id.text2 });
		ListView listView = (ListView) findViewById(R.id.graphiclistview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The status is refetched on every resume, so a choice changed in the opened screen shows
		// on return, and the network call stays off the UI thread.
		new Thread() {
			@Override
			public void run() {
				// With no reply, ParseXml.parse gets null and returns an empty map, so every row
				// then shows an empty value.
				final Map<Integer, Integer> status = ParseXml.parse(HttpUtils.submitGetData(HttpUtils.GetAudioStatus));
				runOnUiThread(new Runnable() {
					public void run() {
						showStatus(status);
					}
				});
			}
		}.start();
	}

	private void showStatus(Map<Integer, Integer> status) {
		// The loop recording list is the one DeviceRecordCycle shows for this country.
		String country = getResources().getConfiguration().locale.getCountry();
		List<GraphicItem> cycle = "CN".equals(country) ? Commend.cycleRecord_cn : "TW".equals(country)
				? Commend.cycleRecord_tw : "RU".equals(country) ? Commend.cycleRecord_ru : Commend.cycleRecord;
		List<List<GraphicItem>> lists = new ArrayList<List<GraphicItem>>();
		lists.add(Commend.photoResolutiondataList);
		lists.add(Commend.recordResolutiondatalist);
		lists.add(cycle);
		// rows is cleared before it is refilled, so repeated resumes do not stack rows.
		rows.clear();
		for (int i = 0; i < lists.size(); i++) {
			// Every item's id is the value the camera reports for it.
			String name = "";
			for (GraphicItem item : lists.get(i)) {
				// A Cmd missing from status gives String.valueOf(null), which is "null" and
				// matches no id, so the whole list is deselected. For example, status {2002=1}
				// selects "720P HD" for the record row.
				item.setSelect(String.valueOf(status.get(CMDS[i])).equals(item.getId()));
				if (item.isSelect()) {
					name = item.getName();
				}
			}
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", getString(TITLES[i]));
			row.put("value", name);
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SCREENS[position]);
		// The extra carries the shown name of the current choice, which is empty when nothing
		// matched.
		intent.putExtra("fenbianlv", rows.get(position).get("value"));
		startActivity(intent);
	}
}
