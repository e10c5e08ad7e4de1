/*
 * Lets the user pick the recording resolution from a single-choice list, sends it to the device
 * and reports the outcome. onCreate reads the current value from the intent and marks the matching
 * entry in the shared Commend list. It also builds a spinner dialog and a handler. A tap moves the
 * mark, shows the dialog and starts a worker that sends the row position, parses the reply and
 * posts message 1 or 2. UiHandler then dismisses the dialog, shows a success or failure toast and
 * closes the screen.
 */
package com.solbetro.roprocam.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.solbetro.roprocam.view.xToast;
import com.solbetro.roprocam.vo.GraphicItem;

import java.util.List;

import x1.Studio.Xml.ParseXml;

public class DeviceRecordResolution extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private Context context;
	private String currItemStr;
	private List<GraphicItem> datalist;
	private GraphicListAdapter adapter;
	private ListView listView;
	public ProgressDialog waitingDialog;
	/**
	 * This is created in onCreate on the main thread, so the no-argument Handler constructor ties
	 * it to the main looper and handleMessage may touch the dialog and show toasts.
	 */
	private UiHandler uihandler;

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
				R.string.luxiang_fenbianlv));
		setContentView(R.layout.graphic_listview);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The extra must be present, because initDataList calls equals on it.
		currItemStr = bundle.getString("fenbianlv");
		initDataList();
		listView = (ListView) findViewById(R.id.graphiclistview);
		adapter = new GraphicListAdapter(context, datalist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		uihandler = new UiHandler();
		// The dialog must be built before the first tap, since onItemClick calls setMessage and
		// show on it.
		initDialog();
	}

	public void initDataList() {
		// This is the list object held in Commend, not a copy, so every flag is set here and none
		// is left from an earlier visit.
		datalist = Commend.recordResolutiondatalist;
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
		datalist.get(position).setSelect(true);
		this.adapter.notifyDataSetChanged();
		// The dialog goes up before the worker starts and stays until UiHandler dismisses it, and
		// while it shows, taps do not reach the list.
		this.waitingDialog.setMessage(this.context.getResources().getString(
				R.string.operation_wait));
		this.waitingDialog.show();
		// As on the photo screen, the row index is sent: tapping the first row appends 0 to
		// SetRecordSize.
		new Thread(new updateStatus(position)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initDialog() {
		this.waitingDialog = new ProgressDialog(this.context);
		this.waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.waitingDialog.setCancelable(false);
		this.waitingDialog.setCanceledOnTouchOutside(false);
		this.waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	class updateStatus extends Thread {

		int position;

		public updateStatus(int position) {
			this.position = position;
		}

		public void run() {
			String resultXml = HttpUtils
					.submitGetData(HttpUtils.SetRecordSize
							+ position);
			Log.i("DeviceRecordResolution", "reply:" + resultXml);
			ParseXml parseXml = new ParseXml();
			int result = parseXml.readStringXmlOut(resultXml);
			try {
				// The one-second pause keeps the spinner showing for at least that long after the
				// reply, before the outcome is posted.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Only a parsed result of 0 counts as success (message 1); any other value, such as 1
			// or -1, takes the failure path (message 2).
			if (result == 0) {
				uihandler.sendEmptyMessage(1);
			} else {
				uihandler.sendEmptyMessage(2);
			}
			Log.i("DeviceRecordResolution", "result:" + result);
		}
	}
	
	class UiHandler extends Handler {
		public UiHandler() {
			
		}

		public UiHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Both cases dismiss the dialog, show a toast and then finish; any other what value is
			// ignored and leaves the dialog showing.
			switch (what) {
			case 1:
				waitingDialog.dismiss();
				xToast.makeText(DeviceRecordResolution.this, getResources().getString(R.string.tip_setting_success))
						.show();
				((Activity) context).finish();
				break;
			case 2:
				waitingDialog.dismiss();
				xToast.makeText(DeviceRecordResolution.this, getResources().getString(R.string.tip_setting_fail))
						.show();
				((Activity) context).finish();
				break;
			}
		}

	}

}
