package com.solbetro.roprocam.activity;

import android.app.Activity;

/**
 * The base of the setting and file screens.
 */
public class BaseActivity extends Activity {
}
