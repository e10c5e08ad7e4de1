/*
 * Gives the settings and files screens a shared action bar setup, and makes the bar's up arrow
 * close the current screen instead of opening a parent.
 */
package com.solbetro.roprocam.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;

import com.dkhs.carcamufhd.R;

/**
 * The base of the setting and file screens.
 */
public class BaseActivity extends Activity {

	/** The action bar of the settings and files screens: the title, and an up arrow that closes. */
	protected void initActionBar(String title) {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow reports android.R.id.home; every other item goes to Activity's default
		// handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
