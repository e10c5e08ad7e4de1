/*
 * Shows the camera card's files and downloads one on tap. onCreate fetches and parses the file
 * list on a worker thread. On the UI thread it then fills files with videos before photos and
 * fills the adapter with their names in the same order, so a row position indexes files directly.
 * Each tap starts its own download thread and reports the result in a toast.
 */
package com.solbetro.roprocam.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dkhs.carcamufhd.R;
import com.solbetro.roprocam.util.DownloadManager1;
import com.solbetro.roprocam.util.HttpUtils;
import com.solbetro.roprocam.view.xToast;
import com.solbetro.roprocam.vo.SDCardFileEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import x1.Studio.Xml.ParseXml;

/**
 * The files on the camera's card, videos then photos; a tap downloads one into the app's folder.
 */
public class DownLoadFileActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<SDCardFileEntity> files = new ArrayList<SDCardFileEntity>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(getIntent().getStringExtra("currSSID"));
		setContentView(R.layout.graphic_listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.graphiclistview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		new Thread() {
			@Override
			public void run() {
				final Map<String, ArrayList<SDCardFileEntity>> map = new ParseXml()
						.readDownLoadFileFromXml(HttpUtils.submitGetData(HttpUtils.FileList));
				runOnUiThread(new Runnable() {
					public void run() {
						// readDownLoadFileFromXml always returns both keys, so an unreachable
						// camera just leaves the list empty.
						files.addAll(map.get("videoList"));
						files.addAll(map.get("imageList"));
						for (SDCardFileEntity file : files) {
							adapter.add(file.getName());
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The entity is read on the UI thread before the worker starts, so the thread holds the
		// entity itself and not a position.
		final SDCardFileEntity file = files.get(position);
		new Thread() {
			@Override
			public void run() {
				final boolean done = DownloadManager1.download(file);
				runOnUiThread(new Runnable() {
					public void run() {
						xToast.makeText(DownLoadFileActivity.this,
								getString(done ? R.string.download_done : R.string.download_fail)).show();
					}
				});
			}
		}.start();
	}
}
