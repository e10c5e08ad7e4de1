/*
 * Shows a camera device's live video full screen and controls the device over HTTP: recording,
 * audio, photo capture, resolution, date and time sync, and battery and clock readouts. Worker
 * threads send each request, parse the XML reply into an int with ParseXml, and post the result as
 * a Message to UiHandler, which updates the views on the main thread. Socket broadcasts reach
 * UiHandler the same way, through SocketReceiver and case 3. Most device commands stop live view
 * with stopPlayer and restart it with startPlayer, which switches the device mode and starts
 * playback from a background thread. Flags such as isRecordVideo, isLock, time and showMenu are
 * read and written by both worker threads and the UI thread.
 */
package com.solbetro.roprocam.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dkhs.carcamufhd.R;
import com.ntk.nvtkit.NVTKitModel;
import com.ntk.util.Util;
import com.solbetro.roprocam.adapter.LeftBarListAdapter;
import com.solbetro.roprocam.service.SocketService;
import com.solbetro.roprocam.util.CheckOneKeyFile;
import com.solbetro.roprocam.util.Commend;
import com.solbetro.roprocam.util.DownloadManager1;
import com.solbetro.roprocam.util.DownloadManager2;
import com.solbetro.roprocam.util.DownloadManager3;
import com.solbetro.roprocam.util.DownloadManager4;
import com.solbetro.roprocam.util.FileUtil;
import com.solbetro.roprocam.util.GestureUtils;
import com.solbetro.roprocam.util.HttpUtils;
import com.solbetro.roprocam.util.OneKeyDownloadThread;
import com.solbetro.roprocam.util.TableDownloadFileInfoUtil;
import com.solbetro.roprocam.util.Utils;
import com.solbetro.roprocam.util.WiFiUtil;
import com.solbetro.roprocam.view.xToast;
import com.solbetro.roprocam.vo.GraphicItem;
import com.solbetro.roprocam.vo.LeftBarItemInfo;
import com.solbetro.roprocam.vo.SDCardFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.VideoInterface;

import x1.Studio.Xml.ParseXml;

/**
 * setSize is the VideoInterface callback that this activity supplies to the player.
 */
public class PlayerActivity extends Activity implements VideoInterface {
    /**
     * Broadcast action that SocketReceiver listens for. Its "action" extra picks the branch:
     * "RcvStr" carries XML content, and "HeartBeat" carries nothing.
     */
    public static final String SOCKET_RCV = "com.jia.Socket.ReceiveStr";
    
	/**
	 * True from onResume until onPause. The back key and exitPlayer call stopPlayer only while it
	 * holds, because onPause already stops the player once it is false.
	 */
	private boolean isFrontActivity = false;
	private static final int SURFACE_SIZE = 3;
	private SurfaceView mSurface;
	private SurfaceHolder holder;
	/**
	 * Both sizes are set to the display size in onCreate. setSize applies them to the surface in
	 * place of the size the player reports.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	private int mSarNum;
	private int mSarDen;
	private RelativeLayout menuLayout;
	private ListView leftBar_4_list;
	private ListView leftBar_5_list;
	private LinearLayout fenbianlv_list_layout;
	private ListView fenbianlv_list;
	private LinearLayout menu_file;
	private LinearLayout menu_fenbian;
	private LinearLayout menu_setting;
	private LinearLayout menu_luyin;
	private ImageView menu_luyin_image;
	private ImageView player_luxiang;
	private TextView player_luxiang_time;
	private TextView player_time;
	private ImageView player_battery;
	private ImageView player_back;
	
	private RelativeLayout record_flag_2;
	private TextView record_flag_time2;
	private ImageView player_icon;
	private ProgressBar loadingPb;
	private ProgressDialog loadingDialog;
	private LeftBarListAdapter leftBar4Adapter;
	private Context context;
	private List<LeftBarItemInfo> list_4 = new ArrayList<LeftBarItemInfo>();
	private List<LeftBarItemInfo> list_5 = new ArrayList<LeftBarItemInfo>();
	/**
	 * Used only by localtimeUpdate. The pattern puts the hour and minute at characters 8 to 11.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Whether the overlay menu is showing. onTouchStart toggles it, and cases 4 and 1022 clear it.
	 */
	private boolean showMenu = false;
	/**
	 * Keeps the localtimeUpdate loop running. It is cleared by back, exit and destroy.
	 */
	private boolean isSyncTime = true;

	private int Width;
	private int Height;
	private boolean isShowFenbianlist = false;

	public int onTouched = 1;

	/**
	 * Loop-recording length, counted in the one-second steps of RecordTimeUpdate. Zero turns off
	 * the wrap of the counter.
	 */
	private int recordTimeDivide = 0;

	/**
	 * Set before a record toggle starts and cleared at the end of RecordThread or RecordThread34.
	 * While it is set, record() and the emergency-start branch of case 3 do nothing.
	 */
	private boolean isLock = false;
	private Object object = new Object();

	/**
	 * Holds the most recently created player, until it is destroyed, so other classes can reach it.
	 */
	public static PlayerActivity instance = null;

	/**
	 * Created each time the menu opens, and cancelled when the menu closes or times out.
	 */
	private Timer timer;
	private GestureDetector gestureDetector;
	private GestureUtils.Screen screen;

	/**
	 * Elapsed recording seconds shown by case 1023. isRecord and isRecordDeal9 seed it, and
	 * RecordTimeUpdate advances it.
	 */
	private int time = 0;
	private boolean isRecordIng = false;

	private int mUiVisibility = -1;
	boolean IsLandScape = false;//是否橫屏
    private AudioManager audiomanage;//音量管理器
    private int maxVolume;
    private int currentVolume;
    private boolean isAutoStopRecord=false;//自动停止录像
    /**
     * Whether the device is taken to be recording. It keeps RecordTimeUpdate looping, blocks
     * settings, resolution and playback actions, and picks which capture thread runs.
     */
    private boolean isRecordVideo=false;
    private boolean isRecordAudio=false;
    private boolean isShowBrightnessSeekBar=false;
    private boolean isShowVoiceSeekBar=false;
    private boolean isConnect=false;
	/**
	 * Set while a card-removal event is being handled, so repeated -9 results start only one
	 * getRecordStatus2. Case 5 clears it.
	 */
	private boolean isDeal9 = false;

	public static final String TAG = "DEBUG/VideoPlayerActivity";
	/**
	 * Blocking empty dialog shown for results -30 and -34. It is closed by the -32/-33 branch or
	 * by message 312, which both call cancel on it, so it must already exist by then.
	 */
	private Dialog oneKey_dialog;
	/**
	 * Mode passed to NVTKitModel.changeMode. onResumeTask sets it back to 1 on every start.
	 */
	private int mode = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code matters. 11 or 22 from any started activity finishes this one, and
		// any other code keeps it open.
		switch (resultCode) {
		case 11:
			// 有卡
			finish();
			break;
		case 22:
			// 没卡
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		context = PlayerActivity.this;
		instance = this;
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏

		setContentView(R.layout.main_surface);
		
		WindowManager wm= getWindowManager();
		// The display size is stored as the video size, so setSize later stretches the surface to
		// the full screen.
		mVideoWidth = wm.getDefaultDisplay().getWidth();
		mVideoHeight = wm.getDefaultDisplay().getHeight();
		setupView();
		
	

		// Commend.init fills the resolution list. The adapter is attached here because setupView,
		// run above, is what finds fenbianlv_list.
		Commend.init();
		recordResolutiondatalist = Commend.recordResolutiondatalist;
		leftBar4Adapter = new LeftBarListAdapter(PlayerActivity.this,
				recordResolutiondatalist);
		fenbianlv_list.setAdapter(leftBar4Adapter);

		// Both threads start once per creation. The clock loops until isSyncTime is cleared, and
		// the battery thread reads a single value.
		new Thread(new localtimeUpdate()).start();

		new Thread(new batteryLevelThread()).start();

		// 获取屏幕分辨率
		screen = GestureUtils.getScreenPix(this);
	

		mSurface = (SurfaceView) findViewById(R.id.surface);
		
		  // Each touch event passed to this listener toggles the menu. Returning false leaves the
		  // event unconsumed, so it can also reach the activity's onTouchEvent and the brightness
		  // gestures.
		  mSurface.setOnTouchListener(new View.OnTouchListener() {
              
              @Override
              public boolean onTouch(View v, MotionEvent event) {
              	PlayerActivity.this.onTouchStart();
                  return false;
              }
          });
		
		// Restores the brightness that the scroll gesture saved as a float string. With no saved
		// value, the window keeps its default brightness.
		String playerScreenBrightness = Utils.getValueFromPreference(context, "playerScreenBrightness");
	    if(playerScreenBrightness!=null&&!"".equals(playerScreenBrightness)){
	    	WindowManager.LayoutParams lp = getWindow().getAttributes();
		    lp.screenBrightness=Float.valueOf(playerScreenBrightness);
		    getWindow().setAttributes(lp);
	    }
	}
	
	
	
	
	/**
	 * Returns at once, because onResumeTask does the mode switch and playback start on a new
	 * thread.
	 */
	public void startPlayer(){
		Log.d(TAG, "----startPlayer---start--");
		onResumeTask();
		Log.d(TAG, "----startPlayer---end----");
	}
	
	/**
	 * Called from both the UI thread and worker threads. RecordThread and CaptureThread call it
	 * before sending device commands.
	 */
	public void stopPlayer(){
		Log.d(TAG, "----stopPlayer----start--");
		NVTKitModel.videoStop();
		Log.d(TAG, "----stopPlayer----end--");
	}
	
	/**
	 * Needs the content view already set, because every view here is looked up by id. It also
	 * fills Width and Height from the display metrics.
	 */
	private void setupView() {
		// 获取屏幕高宽px
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		
		Window Win = getWindow();
        Win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕长亮
		// 音量
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audiomanage
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanage
                .getStreamVolume(AudioManager.STREAM_MUSIC);
		
		loadingPb = (ProgressBar) findViewById(R.id.loading_pb);
		record_flag_2 = (RelativeLayout) findViewById(R.id.record_flag_2);
		record_flag_time2 = (TextView) findViewById(R.id.record_flag_time2);
		player_icon = (ImageView) findViewById(R.id.player_icon);

		menuLayout = (RelativeLayout) findViewById(R.id.player_menu_layout);
		menu_luyin_image = (ImageView) findViewById(R.id.menu_luyin_image);
		player_luxiang = (ImageView) findViewById(R.id.player_luxiang);
		player_luxiang_time = (TextView) findViewById(R.id.player_luxiang_time);
		player_time = (TextView) findViewById(R.id.player_time);
		player_battery = (ImageView) findViewById(R.id.player_battery);
		player_back = (ImageView) findViewById(R.id.player_back);
		player_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing isSyncTime before finish lets the clock thread end after its current
				// sleep.
				isSyncTime = false;
				stopPlayer();
				finish();
			}
		});

		menu_file = (LinearLayout) findViewById(R.id.menu_file);
		menu_fenbian = (LinearLayout) findViewById(R.id.menu_fenbian);
		menu_setting = (LinearLayout) findViewById(R.id.menu_setting);
		menu_luyin = (LinearLayout) findViewById(R.id.menu_luyin);

		menu_file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built each time, because case 2 dismisses whichever dialog
				// loadingDialog holds when the doublerecord reply arrives.
				initDialog();
				loadingDialog.show();
				new Thread(new doublerecord()).start();// 双录
			}
		});

		menu_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu action hides the resolution list first, so it never stays open behind
				// a new screen.
				setFenbianmenu();
				if (!isRecordVideo) {
					stopPlayer();
					Intent intent = new Intent(context,
							DeviceSettingActivity.class);
					Bundle bundle = new Bundle();
					String currWifi = WiFiUtil.getConnectedSSID(context);
					// Drops the first and last characters, so "\"cam\"" becomes "cam". The SSID
					// needs at least two characters here.
					bundle.putString("deviceName",currWifi.substring(1, currWifi.length()-1));
					intent.putExtras(bundle);
					// onActivityResult ignores this request code and acts only on the result code.
					startActivityForResult(intent, 2);
				} else {
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.tip_setting_needstop))
							.show();
				}
			}
		});
		
		fenbianlv_list_layout = (LinearLayout) findViewById(R.id.fenbianlv_list_layout);
		fenbianlv_list = (ListView) findViewById(R.id.fenbianlv_list);
		menu_fenbian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isShowFenbianlist) {
					fenbianlv_list_layout.setVisibility(View.VISIBLE);
					isShowFenbianlist = true;
				} else {
					fenbianlv_list_layout.setVisibility(View.GONE);
					isShowFenbianlist = false;
				}
			}
		});
		fenbianlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection is changed locally before the device replies, and updateStatus
				// never reports the reply, so the list shows the chosen position even if the
				// device refuses.
				if (!isRecordVideo) {
					for (int i = 0; i < recordResolutiondatalist.size(); i++) {
						recordResolutiondatalist.get(i).setSelect(false);
					}
					recordResolutiondatalist.get(position).setSelect(true);
					leftBar4Adapter.notifyDataSetChanged();
					// The list position is sent as the resolution index, appended to
					// SetRecordSize.
					new Thread(new updateStatus(position)).start();
				} else {
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.tip_setting_needstop))
							.show();
				}
			}
		});
		gestureDetector = new GestureDetector(this, onGestureListener);

		screen = GestureUtils.getScreenPix(this);
	}

	/**
	 * 调节亮度
	 */
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// A near-vertical scroll, with |distanceX| below 1, changes brightness in steps of 0.04.
		// Positive distanceY means the finger moved up, which brightens. A default of -1 first
		// becomes 0.5, so 0.5 goes to 0.54. A value above 0.98 is set to 0.98, and one below 0.02
		// is set to 0.02. Each step is saved for onCreate to restore.
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// 判断手势
			if (distanceX > -1 && distanceX < 1) {
				// 变亮
				if (distanceY > 1) {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					if (lp.screenBrightness == -1) {
						lp.screenBrightness = 0.5f;
					} else {
						if (lp.screenBrightness > 0.98) {
							lp.screenBrightness = 0.98f;
						} else {
							lp.screenBrightness += 0.04;
						}
					}
					getWindow().setAttributes(lp);
					Utils.setValueToPreference(context, "playerScreenBrightness", String.valueOf(lp.screenBrightness));
				} else if (distanceY < -1) {
					// 变暗
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					if (lp.screenBrightness == -1) {
						lp.screenBrightness = 0.5f;
					} else {
						if (lp.screenBrightness < 0.02) {
							lp.screenBrightness = 0.02f;
						} else {
							lp.screenBrightness -= 0.04;
						}
					}
					getWindow().setAttributes(lp);
					Utils.setValueToPreference(context, "playerScreenBrightness", String.valueOf(lp.screenBrightness));
				}
			}
			// The return value only passes the event on; the brightness change does not depend on
			// it.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	};

	/**
	 * 调节滑动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed reach here, and they feed the brightness gestures.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Hides the resolution list and resets its flag only when it is showing, so calling it again
	 * does nothing.
	 */
	public void setFenbianmenu() {
		if (isShowFenbianlist) {
			fenbianlv_list_layout.setVisibility(View.GONE);
			isShowFenbianlist = false;
		}
	}

	/**
	 * A new receiver is registered on each onResume and unregistered in onPause.
	 */
	SocketReceiver socketReceiver;

	@Override
	public void onResume() {
		// The loop-recording length is read again on every resume, so a change made in the
		// settings screen takes effect.
		new Thread(new RecordTimeDivideThread()).start();

		// The back key is ignored until live view reports its first message 1 through
		// videoHandler.
		Video_Flag = false;

		socketReceiver = new SocketReceiver();
		IntentFilter socketIntentFilter = new IntentFilter();
		socketIntentFilter.addAction(SOCKET_RCV);
		registerReceiver(socketReceiver, socketIntentFilter);

        isFrontActivity=true;

		Log.d(TAG, "onResume");
		if (isAutoStopRecord) {
			new RecordThread(true, false, true, false).start();
		} else {
			// The status reads in playInitVideo run on their own threads, so they overlap with the
			// player start.
			playInitVideo();
			startPlayer();
		}
		super.onResume();
	}

	/**
	 * Starts three worker threads and waits for none of them. The catch covers only the thread
	 * starts, not the requests, which run later.
	 */
	private void playInitVideo() {
		try {
			Log.d(TAG, "playInitVideo.........mLibVLC before:");
			// /获取录像状态
			getRecordStatus();// checkRecordStatus
			// 获取录音状态
			getAudioStatus();
			// 同步时间
			new SetTimeThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得当前屏幕亮度
	public int getScreenBrightness() {
		// Reads the system brightness setting, 0 to 255. It returns 0 if the read throws.
		ContentResolver contentResolver = getContentResolver();
		int nowBrightnessValue = 0;
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		isSyncTime = false;
		if (instance == this) {
			instance = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
	    isFrontActivity=false;
		Log.d(TAG, "onPause");
		stopPlayer();
		try {
			// The receiver is unregistered here and registered again in onResume, so device events
			// reach this activity only while it is in the foreground.
			unregisterReceiver(socketReceiver);
		} catch (Exception e) {
			// 接收器可能未注册
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		// When the screen is still on, for example while another activity of this app covers this
		// one, the activity stays alive.
		Utils.reConnectBack(this);
		
		//手机锁屏时退出
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		//if screen is turn off
		boolean isScreenOn = pm.isScreenOn();
		Log.d(TAG, "onStop---"+isScreenOn);
		if (!isScreenOn) {
		    SocketService.isHidden = true;
		    finish();
		}
		
		super.onStop();
	}

	/**
	 * Example: 3,723,000 ms is 3723 s, which gives sec 3, min 2, hours 1 and "1:02:03". 125,000 ms
	 * gives "2:05". Negative input gets a leading "-". Locale.US keeps ASCII digits.
	 */
	public static String millisToString(long millis) {
		boolean negative = millis < 0;
		millis = Math.abs(millis);

		millis /= 1000;
		int sec = (int) (millis % 60);
		millis /= 60;
		int min = (int) (millis % 60);
		millis /= 60;
		int hours = (int) millis;

		String time;
		DecimalFormat format = (DecimalFormat) NumberFormat
				.getInstance(Locale.US);
		format.applyPattern("00");

		if (millis > 0) {
			time = (negative ? "-" : "") + hours + ":" + format.format(min)
					+ ":" + format.format(sec);
		} else {
			time = (negative ? "-" : "") + min + ":" + format.format(sec);
		}
		return time;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean supRetVal = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		    // 视频开始播放后才处理返回键
		    if(Video_Flag){
	            isSyncTime = false;
	            if (isFrontActivity)
	                stopPlayer();
	            if(!isRecordVideo){
	                // The check runs only when not recording. While recording, the activity
	                // finishes without it.
	                new Thread(new CheckOneKeyFile(context)).start();
	            }
	            finish();
		    }
			break;
		default:
			break;
		}
		return supRetVal;
	}

	/**
	 * Reports through message 0. arg1 stays -1 unless the first reply is 2. In that case a second
	 * request's parsed value, the elapsed seconds, is sent and seeds the counter.
	 */
	private void getRecordStatus() {
		new Thread() {
			@Override
			public void run() {
				ParseXml p = new ParseXml();
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = -1;// 没录像
				String xml = HttpUtils.submitGetData(HttpUtils.isOnRecord);
				Log.i("getRecordStatus", "getRecordStatus:" + xml);
				int v = p.readStringXmlOut(xml);

				// A negative parse result makes this retry in a new thread after 800 ms, until the
				// device answers with a non-negative value. Only that answer is reported.
				if (v < 0) {
					Log.i("getRecordStatus", "getRecordStatus:" + v);
					try {
						Thread.sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					getRecordStatus();
					return;
				} else if (v == 2) {
					Log.i("getRecordStatus", "获取录像时间:" + HttpUtils.GetRecordStatus);
					String timexml = HttpUtils
							.submitGetData(HttpUtils.GetRecordStatus);
					Log.i("getRecordStatus", "获取录像时间返回:" + timexml);
					int time = p.readStringXmlOut(timexml);
					msg.arg1 = time;
				}
				UiHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Called only from the -9 branch of case 3 while isDeal9 is set. Case 5 clears isDeal9 once
	 * this reports.
	 */
	private void getRecordStatus2() {
		new Thread() {
			@Override
			public void run() {
				// The 800 ms pause gives the device time to settle after the card-removal event
				// before its state is read. The reply goes to case 5, which also restarts the
				// player. A failed read is asked again after the same pause, and not reported.
				try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
				ParseXml p = new ParseXml();
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = -1;
				String xml = HttpUtils.submitGetData(HttpUtils.isOnRecord);
				int v = p.readStringXmlOut(xml);

				if (v < 0) {
					Log.i("getRecordStatus", "getRecordStatus:" + v);
					getRecordStatus2();
					return;
				} else if (v == 2) {
					String timexml = HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
					int time = p.readStringXmlOut(timexml);
					msg.arg1 = time;
				}
				UiHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The reply is parsed into a map keyed by int. Message 1 is sent only when both keys are
	 * present, with the audio value in arg1 and the resolution index in arg2.
	 */
	private void getAudioStatus() {
		new Thread() {
			@Override
			public void run() {
				String xml = HttpUtils
						.submitGetData(HttpUtils.GetAudioStatus);
				Log.i("AudioStatus", xml);
				Map<Integer, Integer> map = ParseXml.parse(xml);
				Log.i("AudioStatus", map + "---");
				Integer v = map.get(2007);// 开启关闭录音
				Integer v2 = map.get(2002);// 分辨率
				if (v != null && v2 != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = v;
					msg.arg2 = v2;
					UiHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Refused while recording. Otherwise it stops live view and opens the file list with request
	 * code 1, passing the SSID unchanged.
	 */
	public void liveplayback(View v) {
		setFenbianmenu();
		if (!isRecordVideo) {
			stopPlayer();
			Intent intent = new Intent(context, DownLoadFileActivity.class);
			intent.putExtra("currSSID", WiFiUtil.getConnectedSSID(context));
			startActivityForResult(intent, 1);
		} else {
			xToast.makeText(PlayerActivity.this, getResources().getString(R.string.tip_setting_needstop)).show();
		}
	}

	/**
	 * Starting is held back while any of the four download managers is active. The user is asked
	 * first, and on confirm the active managers get shutDownAll set. Stopping is never held back
	 * by downloads. If the user does not confirm, nothing starts and isLock stays clear.
	 */
	public void record(View v) {
		if (!isLock) {
		    if(!isRecordVideo){
		        
	            if (!DownloadManager1.isDownloading && !DownloadManager2.isDownloading
	                    && !DownloadManager3.isDownloading && !DownloadManager4.isDownloading) {
	                isLock = true;
	                setFenbianmenu();
	                initDialog();
	                loadingDialog.show();
	                // isRecordVideo is false on this path, so the thread is told to start
	                // recording. isShowResult is true, so case 2 closes the dialog.
	                new RecordThread(!isRecordVideo, true, true, false).start();
	            }else{
	                Utils.alertDownloadingDialog(this, new DialogInterface.OnClickListener() {
	                    
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        if (DownloadManager1.isDownloading) {
	                            DownloadManager1.shutDownAll = true;
	                        }
	                        if (DownloadManager2.isDownloading) {
	                            DownloadManager2.shutDownAll = true;
	                        }
	                        if (DownloadManager3.isDownloading) {
	                            DownloadManager3.shutDownAll = true;
	                        }
	                        if (DownloadManager4.isDownloading) {
	                            DownloadManager4.shutDownAll = true;
	                        }
	                            
	                        isLock = true;
	                        setFenbianmenu();
	                        initDialog();
	                        loadingDialog.show();
	                        new RecordThread(!isRecordVideo, true, true, false).start();
	                    }
	                });
	            }
		    }else{
		        isLock = true;
                setFenbianmenu();
                initDialog();
                loadingDialog.show();
                new RecordThread(!isRecordVideo, true, true, false).start();
		    }
		    
		}
	}

	/**
	 * The icon changes before the device replies. AudioThread reports the reply code through case
	 * 2, which closes the dialog.
	 */
	public void audio(View v) {
		setFenbianmenu();
		initDialog();
		loadingDialog.show();
		new AudioThread(!isRecordAudio, true).start();
	}

	/**
	 * Both capture threads end by sending message 2, which closes the dialog shown here.
	 */
	public void capture(View v) {
		setFenbianmenu();
		initDialog();
		loadingDialog.show();
		// While recording, the capture-during-record command is used, without a mode switch or
		// stopping the player. Otherwise CaptureThread switches the device mode.
		if (isRecordVideo) {
			new RecordingCaptureThread().start();
		} else {
			new CaptureThread().start();
		}
	}

	/**
	 * Shows a toast with the clicked view's id.
	 */
	public void leftSubOnclick(View v) {
		xToast.makeText(this, v.getId() + " Onclick").show();
		v.getId();
	}

	/**
	 * Not cancellable by back or by touches outside it, so only a message 2 reaching case 2 closes
	 * it.
	 */
	public void initDialog() {
		loadingDialog = new ProgressDialog(context);
		loadingDialog
				.setMessage(context.getResources().getString(R.string.operation_wait));
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 定义风格ProgressDialog.STYLE_SPINNER为圆形风格
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * "RcvStr" content is parsed to an int and sent to case 3. "HeartBeat" is sent to case 3 as 6,
	 * which case 3 handles as a disconnect and exits.
	 */
	class SocketReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SOCKET_RCV)) {
				String url = intent.getExtras().getString("action");
				if (url.equals("RcvStr")) {
					String strContent = intent.getExtras().getString("content");
					ParseXml p = new ParseXml();
					int v = p.readStringXmlOut(strContent);
					Message me = new Message();
					Log.i("SocketReceiver", "----------------:" + v);
					me.what = 3;
					me.arg1 = v;
					UiHandler.sendMessage(me);
				} else if (url.equals("HeartBeat")) {
					Message me = new Message();
					me.what = 3;
					me.arg1 = 6;
					UiHandler.sendMessage(me);
				}
			}

		}
	}

	/**
	 * Handles every worker result on the thread that built the activity. Cases 0, 1 and 5 are
	 * status reads, 2 is a command reply, 3 is a socket event, 4 and 1022 hide the menu, 311 and
	 * 312 belong to the key-file steps, and 1023 to 1025 are the counter, clock and battery
	 * readouts.
	 */
	Handler UiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// -1 means not recording. Any other non-negative value is the elapsed seconds
				// already recorded.
				if (msg.arg1 == -1) {
					noRecord();
				} else if (msg.arg1 > -1) {
					isRecord(msg.arg1);
				}
				break;
			case 1:
				// 0 means audio is off and a positive value means it is on. arg2 must be a valid
				// index into the resolution list.
				if (msg.arg1 == 0) {
					noAudio();
				} else if (msg.arg1 > 0) {
					isAudio();
				}

				// 分辨 设置
				int curr = msg.arg2;
				for (int i = 0; i < recordResolutiondatalist.size(); i++) {
					recordResolutiondatalist.get(i).setSelect(false);
				}
				recordResolutiondatalist.get(curr).setSelect(true);
				leftBar4Adapter.notifyDataSetChanged();
				break;
			case 2:
				// loadingDialog must have been created by initDialog before any message 2 arrives.
				// Reply 0 shows success, the listed negative codes show card messages, 10 asks to
				// stop recording first, and any other value shows failure.
				loadingDialog.dismiss();
				if (msg.arg1 == 0) {
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.tip_setting_success))
							.show();
				} else if (msg.arg1 == -26) {
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.no_sd_card)).show();
				} else if (msg.arg1 == -11) {
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.card_full)).show();
				} else if (msg.arg1 == -36) {
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.card_error)).show();
				} else if (msg.arg1 == -37) {
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.card_error_format))
							.show();
				} else if (msg.arg1 == 10) {
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.tip_setting_needstop))
							.show();
				} else {
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.tip_setting_fail))
							.show();
				}
				break;
			case 3:
				int result = msg.arg1;
				Log.d(TAG, "result:" + result);
				if (result == 1) {
					// 紧急录像
					if (!isLock) {
						isLock = true;
						new RecordThread(true, false, true, false).start();
					}
				} else if (result == 2) {
					// 停止紧急录像
					new RecordThread(false, false, true, false).start();
				} else if (result == 3) {
					// 客户端主动断开
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.disconnect))
							.show();
					exitPlayer();
				} else if (result == 6) {
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.disconnect))
							.show();
					exitPlayer();
				} else if (result == -25) {
					new Thread(new batteryLevelThread()).start();
				} else if (result == -11) { // 卡满
					// The device is told to stop only when recording is flagged. The card-full
					// toast shows either way.
					if (isRecordVideo) {
						new RecordThread(!isRecordVideo, false, true, false).start();
					}
					xToast.makeText(PlayerActivity.this,
							getResources().getString(R.string.sdcardfull))
							.show();
				} else if (result == -30) {// 自动创建加解密配置文件
					// The dialog stays up, with the record UI cleared and live view stopped, until
					// the -32/-33 branch or message 312 cancels it.
					isRecordIng = isRecordVideo;
					oneKey_dialog = new Dialog(context, R.style.LodingDialog);
					oneKey_dialog.setContentView(R.layout.dialog_empty);
					oneKey_dialog.setCanceledOnTouchOutside(false);
					oneKey_dialog.setCancelable(false);
					oneKey_dialog.show();
					noRecord();
					stopPlayer();
				} else if (result == -31) {// 自动删除加解密配置文件
					// Live view restarts at once. Message 311 follows 500 ms later.
					startPlayer();
					new Thread() {
						public void run() {
							try {
								Thread.sleep(500);
								UiHandler.sendEmptyMessage(311);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();
				} else if (result == -32 || result == -33) { // 自动创建/删除种子文件码
					    // Compares key files without reopening video. For -33, recording is also
					    // toggled. Both cases restart live view and cancel the dialog that -30 or
					    // -34 opened.
					    noRecord();
                        new Thread(new FileCompareThread()).start();
                        if(result==-33){
                            new RecordThread(!isRecordVideo, false, true, false).start();
                        }
                        stopPlayer();
                        startPlayer();
                        oneKey_dialog.cancel();
				} else if (result == -34) { // 自动过滤种子文件
					// While recording, RecordThread stops recording with downloadFile true. It
					// then starts FileCompareThread(true), which starts recording again and, 1800
					// ms later, sends 312 to close this dialog. When not recording, only the file
					// compare runs.
					if (isRecordVideo) {
						oneKey_dialog = new Dialog(context, R.style.LodingDialog);
						oneKey_dialog.setContentView(R.layout.dialog_empty);
						oneKey_dialog.setCanceledOnTouchOutside(false);
						oneKey_dialog.setCancelable(false);
						oneKey_dialog.show();
						new RecordThread(!isRecordVideo, false, true, true).start();
					} else {
						new Thread(new FileCompareThread()).start();
					}
				} else if (result == -9) {// 拔卡
                    // Later -9 results are ignored until case 5 clears isDeal9.
                    if(!isDeal9){
                        isDeal9 = true;
                        Log.d(TAG, "tag:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bc\ufffd\ufffd");
                        stopPlayer();
                        getRecordStatus2();
                    }
				}
				break;
			case 4:
				// Posted by the onTouchStart timer 10 s after the menu opens. It hides the menu
				// and shows the recording flag again if recording.
				menuLayout.setVisibility(View.GONE);
				if (isRecordVideo) {
					record_flag_2.setVisibility(View.VISIBLE);
				}
				showMenu = false;
				timer.cancel();
				if (isShowFenbianlist) {
					fenbianlv_list_layout.setVisibility(View.GONE);
					isShowFenbianlist = false;
				}
				break;
			case 5:
				// Reply from getRecordStatus2. After the record state is set, live view restarts
				// and the next card-removal event can be handled.
				if (msg.arg1 == -1) { // 没录像
					noRecord();
				} else if (msg.arg1 > -1) { // 录像中
				    isRecordDeal9(msg.arg1);
				}
				startPlayer();
                isDeal9 = false;
				break;
			case 311:
				    // The red recording state is shown with the counter at 1. Two seconds later
				    // isRecordVideo is cleared, which ends the RecordTimeUpdate loop. One second
				    // after that, the real status is fetched again through getRecordStatus().
				    isRecord(1);
				    new Thread(){
		                @Override
		                public void run() {
		                    try {
                                Thread.sleep(2000);
                                isRecordVideo=false;
                                Thread.sleep(1000);
                                getRecordStatus();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
		                }
		            }.start();
				break;
			case 312:
				// Sent by FileCompareThread(true) 1800 ms after it toggles recording. It closes
				// the dialog from the -34 branch.
				oneKey_dialog.cancel();
				break;
			case 1022:
				menuLayout.setVisibility(View.GONE);
				showMenu = false;
				break;
			case 1023:
				// Formats the counter with getTimeStr into both time labels, and sets the red icon
				// on every tick.
				int time = msg.arg1;
				String nowTime = getTimeStr(time);
				player_luxiang_time.setText(nowTime);
				record_flag_time2.setText(nowTime);
				player_icon.setImageResource(R.drawable.top_icon_red);
				break;
			case 1024:
				// The value comes in as HHmm without its leading zero, so it is padded to four
				// digits: 905 becomes "0905", shown as "09:05".
				int datetime = msg.arg1;
				String temp = String.valueOf(datetime);
				int length = 4 - temp.length();
				for (int i = 0; i < length; i++) {
					temp = "0" + temp;
				}
				player_time.setText(temp.substring(0, 2) + ":"
						+ temp.substring(2));
				break;
			case 1025:
				// Level 0 shows battery_4 and each step up shows a lower image, down to
				// battery_empty at 5. Any other value leaves the icon unchanged.
				int level = msg.arg1;
				if (level == 0) {
					player_battery.setImageResource(R.drawable.battery_4);
				} else if (level == 1) {
					player_battery.setImageResource(R.drawable.battery_3);
				} else if (level == 2) {
					player_battery.setImageResource(R.drawable.battery_2);
				} else if (level == 3) {
					player_battery.setImageResource(R.drawable.battery_1);
				} else if (level == 4) {
					player_battery.setImageResource(R.drawable.battery_0);
				} else if (level == 5) {
					player_battery.setImageResource(R.drawable.battery_empty);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The same list as in Commend, shared with leftBar4Adapter. Selection flags are changed in
	 * place, then the adapter is notified.
	 */
	private List<GraphicItem> recordResolutiondatalist;

	private Boolean isExit = false;

	/**
	 * Set once videoHandler receives message 1 from live view playback. Back-key handling needs
	 * it.
	 */
	private boolean Video_Flag = false;

	private Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (!Video_Flag) {
					Video_Flag = true;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The time is stored before the UI post, so the counter thread started below continues from
	 * it. The UI post also sets isRecordVideo.
	 */
	private void isRecord(int time) {
		this.time = time;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				player_luxiang.setImageResource(R.drawable.luxiang_press);
				isRecordVideo = true;
				if (!showMenu) {
					record_flag_2.setVisibility(View.VISIBLE);
				}
			}
		});

		new Thread(new RecordTimeUpdate()).start();
	}
    
    /**
     * Called from case 5 on the UI thread, with the elapsed time read after a card-removal event.
     */
    private void isRecordDeal9(int time){
        this.time = time;
        // A counter that runs already goes on from the new time. A new one runs only while
        // isRecordVideo holds, so that is set before it starts.
        if(!isRecordVideo) {
            isRecordVideo = true;
            new Thread(new RecordTimeUpdate()).start();
        }
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player_luxiang.setImageResource(R.drawable.luxiang_press);
                isRecordVideo = true;
                if (!showMenu) {
                    record_flag_2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

	/**
	 * Resets both labels to 00:00:00 and clears isRecordVideo on the UI thread. The running
	 * RecordTimeUpdate ends at its next loop check.
	 */
	private void noRecord() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				player_luxiang.setImageResource(R.drawable.luxiang_none);
				isRecordVideo = false;
				player_luxiang_time.setText("00:00:00");
				record_flag_time2.setText("00:00:00");
				player_icon.setImageResource(R.drawable.top_icon);
				record_flag_2.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The flag is set on the UI thread, and audio() reads it to choose start or stop next time.
	 */
	private void isAudio() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isRecordAudio = true;
				menu_luyin_image.setImageResource(R.drawable.menu_luyin_red);
			}
		});
	}

	private void noAudio() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isRecordAudio = false;
				menu_luyin_image.setImageResource(R.drawable.menu_luyin);
			}
		});
	}

	public void recordExcute(boolean isRecord, boolean isShowResult,
			boolean isPlay) {

	}

	/**
	 * Adds one to time each second and posts message 1023. With recordTimeDivide at 60, time goes
	 * 59, then 60, then 61, which becomes 1. The display reads 00:01:00, then 00:00:01.
	 */
	class RecordTimeUpdate extends Thread {
		@Override
		public void run() {
			while (isRecordVideo) {
				time++;
				// 循环录像时长到达后重新计时
				if (recordTimeDivide != 0) {
					if (time == recordTimeDivide + 1) {
						time = 1;
					}
				}
				Message msg = new Message();
				msg.what = 1023;
				msg.arg1 = time;
				UiHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public synchronized void executeBroadcastReceiver(int result) {

	}

	/**
	 * Used for results 3 and 6 of case 3. It stops live view only while the activity is in front,
	 * because onPause already did so otherwise.
	 */
	private void exitPlayer() {
		// Clearing isSyncTime ends the localtimeUpdate loop after its current sleep.
		isSyncTime = false;
        if (isFrontActivity)
            stopPlayer();
		finish();
	}

	/**
	 * Takes one battery reading per start. It runs in onCreate and whenever case 3 receives -25.
	 */
	class batteryLevelThread extends Thread {
		@Override
		public void run() {
			String result = HttpUtils.submitGetData(HttpUtils.getBatteryLevel);
			ParseXml p = new ParseXml();
			int v = p.readStringXmlOut(result);
			Message msg = new Message();
			msg.what = 1025;
			msg.arg1 = v;
			UiHandler.sendMessage(msg);
		}
	}

    /**
     * The flags choose start or stop, whether case 2 reports the reply, whether live view
     * restarts, and whether a key-file compare follows. The steps are a 500 ms wait, stop live
     * view, send the command, and change the record state only on reply 0. Then come another 500
     * ms wait, restart live view, report, the optional compare, and clearing isLock.
     */
    class RecordThread extends Thread {
        boolean isShowResult = true;
        boolean isRecord = true;
        boolean isPlay = true;
        boolean isDownloadFile=false;

        public RecordThread(boolean isRecord, boolean isShowResult, boolean isPlay,boolean downloadFile) {
            this.isShowResult = isShowResult;
            this.isRecord = isRecord;
            this.isPlay = isPlay;
            this.isDownloadFile=downloadFile;
        }

        @Override
        public void run() {
            // 停止播放
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            stopPlayer();
            String result;
            int v;
            if (isRecord) {
                result = HttpUtils.submitGetData(HttpUtils.RecordStart);
                Log.i(TAG, "run RecordThread......Start:" + result);
                ParseXml p = new ParseXml();
                v = p.readStringXmlOut(result);
                if(v==0){
                    // Set here as well as in isRecord(), because isRecord() sets the flag only
                    // when its posted runnable runs on the UI thread, and the counter thread that
                    // it starts ends at once while the flag is still false.
                    isRecordVideo = true;
                    isRecord(0);
                }    
            } else {
                Log.i("", "run RecordThread......Stop");
                result = HttpUtils.submitGetData(HttpUtils.RecordStop);
                ParseXml p = new ParseXml();
                v = p.readStringXmlOut(result);
                // On any reply but 0 the record UI stays as it was. The code still goes to case 2
                // when isShowResult is set.
                if(v==0){
                    isRecordVideo = false;
                    noRecord();
                }    
            }
            
            if (isPlay) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startPlayer();
            }
            if (isShowResult) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = v;
                UiHandler.sendMessage(msg);
            }
            // 种子文件码内部操作完成后 本地再进行一次扫描校对
            if (isDownloadFile) {
                new Thread(new FileCompareThread(true)).start();
            }
            
            // Cleared last, so record() and emergency starts stay blocked until the whole
            // sequence, live view restart included, has run.
            isLock = false;
        }
    }
    
	/**
	 * Like RecordThread, but it changes the record UI without checking the reply. It has no wait
	 * before restarting live view and no file compare.
	 */
	class RecordThread34 extends Thread {
		boolean isShowResult = true;
		boolean isRecord = true;
		boolean isPlay = true;

		public RecordThread34(boolean isRecord, boolean isShowResult,
				boolean isPlay) {
			this.isShowResult = isShowResult;
			this.isRecord = isRecord;
			this.isPlay = isPlay;
		}

		@Override
		public void run() {
			// 停止播放
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			stopPlayer();
			String result;
			if (isRecord) {
				Log.i("", "run RecordThread......Start");
				result = HttpUtils.submitGetData(HttpUtils.RecordStart);
				isRecord(0);
				isRecordVideo = true;
			} else {
				Log.i("", "run RecordThread......Stop");
				result = HttpUtils.submitGetData(HttpUtils.RecordStop);
				isRecordVideo = false;
				noRecord();
			}
			if (isShowResult) {
				ParseXml p = new ParseXml();
				int v = p.readStringXmlOut(result);
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = v;
				UiHandler.sendMessage(msg);
			}
			if (isPlay) {
				startPlayer();
			}
			isLock = false;
		}
	}

	/**
	 * Started on every onResume.
	 */
	class RecordTimeDivideThread extends Thread {
		@Override
		public void run() {
			String result = HttpUtils.submitGetData(HttpUtils.cycleRecordTime);

			ParseXml p = new ParseXml();
			int v = p.readStringXmlOut(result);
			// Stored for RecordTimeUpdate. It keeps 0, meaning no wrap, until this request returns.
			recordTimeDivide = v;
		}
	}

	/**
	 * The icon and isRecordAudio change as soon as the request returns, whatever the reply. The
	 * code reaches case 2 after a further one-second pause.
	 */
	class AudioThread extends Thread {
		boolean isShowResult = true;
		boolean isRecord = true;

		public AudioThread(boolean isRecord, boolean isShowResult) {
			this.isShowResult = isShowResult;
			this.isRecord = isRecord;
		}

		@Override
		public void run() {
			String result;
			if (isRecord) {
				Log.i("", "run AudioThread......Start");
				result = HttpUtils.submitGetData(HttpUtils.AudioStart);
				isAudio();
			} else {
				Log.i("", "run AudioThread......Stop");
				result = HttpUtils.submitGetData(HttpUtils.AudioStop);
				noAudio();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (isShowResult) {
				ParseXml p = new ParseXml();
				int v = p.readStringXmlOut(result);
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = v;
				UiHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Downloads every image whose device path contains the key-file path and whose name + time is
	 * in neither the local table nor the shared downloadingFiles set. With isOpenVideo it then
	 * toggles recording and sends 312.
	 */
	class FileCompareThread extends Thread {
        private boolean isOpenVideo =false;
        
        public FileCompareThread(){};
        
		public FileCompareThread(boolean isOpenVideo) {
			this.isOpenVideo = isOpenVideo;
		}

		@Override
		public void run() {
			String result1 = HttpUtils.submitGetData(HttpUtils.oneKeyFile);
			String result2 = HttpUtils.submitGetData(HttpUtils.FileList);

			ParseXml p = new ParseXml();
			String oneKeyPath = p.readStringXmlOutString(result1);
			ArrayList<SDCardFileEntity> downloadList = new ArrayList<SDCardFileEntity>();

			Map<String, ArrayList<SDCardFileEntity>> map = p
					.readDownLoadFileFromXml(result2);
			// The parsed map must hold an "imageList" entry.
			ArrayList<SDCardFileEntity> imageList = map.get("imageList");

			for (int i = 0 ; i < imageList.size(); i++) {
				SDCardFileEntity  entity = imageList.get(i);
				if (entity.getPath().contains(oneKeyPath)) {
					downloadList.add(entity);
				}
			}

			// 文件传输
			String rootPath = FileUtil.IMAGE_FILE_PATH;

			List<String> list = new TableDownloadFileInfoUtil(context)
					.queryOneKey(); // 已经下载的种子文件

			for (int i = 0; i < downloadList.size(); i++) {
				SDCardFileEntity entity = downloadList.get(i);
				String name = entity.getName();
				String time = entity.getTime();
				// Adding name + time to the shared set first keeps another compare thread from
				// fetching the same file.
				if (!OneKeyDownloadThread.downloadingFiles.contains(name + time)) {
					OneKeyDownloadThread.downloadingFiles.add(name + time);
					if(!list.contains(name+time)){
						String path = entity.getPath();
						// Drops the first three characters and turns backslashes into slashes, so
						// "A:\\X\\y.jpg" becomes "X/y.jpg", which is then put into the download
						// URL.
						path = path.substring(3, path.length());
						path = path.replace("\\", "/");
						InputStream input = HttpUtils.getInputStream(HttpUtils.downLoadImageFile.replace("FileNameXXX", path));

						File rootFile = new File(rootPath);
						if (!rootFile.exists()) {
							rootFile.mkdirs();
						}
						// The extension starts at the first dot of the device name, so "a.JPG"
						// gives ".JPG".
						String ends = entity.getName().substring(entity.getName().indexOf("."));
						// The local file is named after the current time to the second and the
						// file's place in the list, plus the device file's extension. The clock
						// thread has the shared formatter.
						String localname = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"_"+i+ends;
						File file = new File(rootPath + localname);
						try {
							OutputStream os = new FileOutputStream(file);
							byte[] buffer = new byte[8192];
							int bytesRead;
							while ((bytesRead = input.read(buffer, 0, 8192)) != -1) {
								os.write(buffer, 0, bytesRead);
							}
							os.close();
							input.close();

							TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(context);
							util.insertOneKeyDownloadFile(entity.getName(),entity.getTime(),entity.getSize(),localname);
							Commend.fresh_Local_Image = true;
						} catch (Exception e) {
							// On any failure the partial local file is deleted. The name + time
							// key stays in downloadingFiles.
							boolean deleted = file.delete();
							Log.i("info","Exception Cancer result:" + deleted);
							e.printStackTrace();
						}
					}
				}
			}
			// RecordThread here has downloadFile false, so it starts no further compare.
			if(isOpenVideo){
				new RecordThread(!isRecordVideo, false, true, false).start();
				try {
					Thread.sleep(1800);
					UiHandler.sendEmptyMessage(312);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops live view and sends RecordStop only when recording is flagged. It changes neither
	 * isRecordVideo nor the UI.
	 */
	class StopRecordThread extends Thread {
		@Override
		public void run() {
			if (isRecordVideo) {
				// 停止播放
				stopPlayer();
				HttpUtils.submitGetData(HttpUtils.RecordStop);
			}
		}
	}

	/**
	 * Mode 1 switches the device to recording mode, and any other value to capture mode. Live view
	 * is stopped first and not restarted.
	 */
	class ModeThread extends Thread {
		private int mode;

		public ModeThread(int mode) {
			this.mode = mode;
		}

		@Override
		public void run() {
			// 停止播放
			stopPlayer();
			if (mode == 1) {
				HttpUtils.submitGetData(HttpUtils.ChangeModeRecord);// 录像
			} else {
				HttpUtils.submitGetData(HttpUtils.ChangeModeCapture);// 拍照
			}
		}
	}

	/**
	 * Switches the device to capture mode first. If that reply is one of the four card error
	 * codes, live view restarts and the code is reported without a capture. Otherwise it captures,
	 * switches back to recording mode, restarts live view and reports the capture reply.
	 */
	class CaptureThread extends Thread {
		public CaptureThread() {

		}

		@Override
		public void run() {
			// 停止播放
			stopPlayer();
			// 拍照
			ParseXml p = new ParseXml();
			String checkvalue = HttpUtils
					.submitGetData(HttpUtils.ChangeModeCapture);
			int checkResult = p.readStringXmlOut(checkvalue);
			if (checkResult == -26 || checkResult == -11 || checkResult == -36
					|| checkResult == -37) {
				startPlayer();
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = checkResult;
				UiHandler.sendMessage(msg);
				return;
			}
			String result = HttpUtils.submitGetData(HttpUtils.Capture);
			int v = p.readStringXmlOut(result);
			// 恢复模式
			HttpUtils.submitGetData(HttpUtils.ChangeModeRecord);
			Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			startPlayer();
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = v;
			UiHandler.sendMessage(msg);
		}
	}
	/**
	 * Sends one capture request and reports its code. Live view and the device mode are left as
	 * they are.
	 */
	class RecordingCaptureThread extends Thread {
		public RecordingCaptureThread() {
			
		}
		
		@Override
		public void run() {
			// 拍照
			ParseXml p = new ParseXml();
			String checkvalue = HttpUtils
					.submitGetData(HttpUtils.capture_Picture);
			int checkResult = p.readStringXmlOut(checkvalue);
			Log.i("PlayerActivity", "-------RecordingCaptureThread："+checkResult);
			
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = checkResult;
			UiHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends the phone's local date as yyyy-MM-dd and its time as HH:mm:ss in two requests, split
	 * at the space.
	 */
	class SetTimeThread extends Thread {

		@Override
		public void run() {
			if (isRecordVideo) {
				// 停止录像
				isRecordVideo = false;
				// The flag is cleared without a UI update, so the counter stops at its next check
				// but the labels keep their last value until a later status read.
				HttpUtils.submitGetData(HttpUtils.RecordStop);
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(new Date());
			// 设置日期
			HttpUtils.submitGetData(HttpUtils.SetDate
					+ time.split(" ")[0]);

			// 设置时间
			HttpUtils.submitGetData(HttpUtils.SetTime
					+ time.split(" ")[1]);
		}
	}

	/**
	 * 切换分辨率
	 */
	class updateStatus extends Thread {
		/**
		 * The list position sent as the resolution index. The parsed reply is not passed on.
		 */
		int position;

		public updateStatus(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			String xml = HttpUtils.submitGetData(HttpUtils.SetRecordSize
					+ position);
			ParseXml p = new ParseXml();
			@SuppressWarnings("unused")
			int v = p.readStringXmlOut(xml);
		}
	}

	/**
	 * Characters 8 to 11 of yyyyMMddHHmmss are HHmm. Integer.valueOf drops a leading zero, which
	 * case 1024 pads back. It posts once a minute, so the clock can lag by up to a minute.
	 */
	class localtimeUpdate extends Thread {
		@Override
		public void run() {
			while (isSyncTime) {
				int hourMinute = Integer.valueOf(sdf.format(new Date()).substring(8,
						12));
				Message msg = new Message();
				msg.what = 1024;
				msg.arg1 = hourMinute;
				UiHandler.sendMessage(msg);
				try {
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the double-record request once and reports its code through case 2.
	 */
	class doublerecord extends Thread {
        
        public doublerecord() {
            
        }
        
		@Override
		public void run() {
			String xml = HttpUtils.submitGetData(HttpUtils.doubleRecord);
			ParseXml parse = new ParseXml();
			int value = parse.readStringXmlOut(xml);
			Log.d(TAG, "doubleRecord:" + value);
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = value;
			UiHandler.sendMessage(msg);
		}
	};
	
	
	// 将秒数换算成 时:分:秒
	public String getTimeStr(int time) {
		int second = time, hour = 0, min = 0;

		if (time > 59) {
			min = time / 60;
			second = time % 60;
			if (min > 59) {
				hour = min / 60;
				min = min % 60;
			}
		}

		String hourStr;
		if (hour < 10) {
			hourStr = "0" + hour;
		} else {
			hourStr = hour + "";
		}
		String minStr;
		if (min < 10) {
			minStr = "0" + min;
		} else {
			minStr = min + "";
		}
		String secondStr;
		if (second < 10) {
			secondStr = "0" + second;
		} else {
			secondStr = second + "";
		}
		return hourStr+":"+minStr+":"+secondStr;
	}



	/**
	 * Opening the menu hides the small recording flag and schedules message 4 after 10 s. Closing
	 * cancels that timer, shows the flag again if recording, and hides the resolution list.
	 */
	public void onTouchStart() {
		Log.i("info", "onTouchStart");
		if (!showMenu) {
			Log.i("info", "VISIBLE");
			menuLayout.setVisibility(View.VISIBLE);
			if (isRecordVideo) {
				record_flag_2.setVisibility(View.GONE);
			}
			showMenu = true;
		    // The timer thread is a daemon, so it does not keep the process alive.
		    timer = new Timer(true);
		    TimerTask task = new TimerTask() {
		        public void run() {
		            Message message = new Message();
		            message.what = 4;
		            UiHandler.sendMessage(message);
		        }
		    };
		    timer.schedule(task, 10000);
		} else {
			Log.i("info", "GONE");
			menuLayout.setVisibility(View.GONE);
			if (isRecordVideo) {
				record_flag_2.setVisibility(View.VISIBLE);
			}
			showMenu = false;
			timer.cancel();
			if (isShowFenbianlist) {
				fenbianlv_list_layout.setVisibility(View.GONE);
				isShowFenbianlist = false;
			}
		}
		onTouched=1;
		onTouched++;
	}

    @SuppressWarnings("deprecation")
    @Override
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = this.mSurface.getLayoutParams();
        lp.width = this.mVideoWidth;
        lp.height = this.mVideoHeight;
        this.mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }
    
    
    /**
     * Runs on the onResumeTask worker. When the format map has a movie link, both links are copied
     * into Util, then a heartbeat is sent.
     */
    private void checkDeviceStatus() {
        Map data = NVTKitModel.get_liveView_FMT();

        if (data != null && data.get("MovieLiveViewLink") != null) {
            Util.movie_url = data.get("MovieLiveViewLink").toString();
            Util.photo_url = data.get("PhotoLiveViewLink").toString();
        }
        
        NVTKitModel.devHeartBeat();
    }

    
	/**
	 * The worker gets the holder, switches the device to mode 1 and checks its status. A null
	 * changeMode result is only logged, and playback does not start. Otherwise playback starts on
	 * the UI thread, with videoHandler set to receive message 1.
	 */
	private void onResumeTask(){
        new Thread(new Runnable() {
            @Override
            public void run() {
            	holder = mSurface.getHolder();
                mode = 1;
                checkDeviceStatus();
                String result = NVTKitModel.changeMode(mode);
                if (result == null) {
                    Log.e(TAG, "mode_change fail");
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            NVTKitModel.videoPlayForLiveView(PlayerActivity.this, PlayerActivity.this, videoHandler,holder,mSurface);
                        }
                    });
                }
            }
        }).start();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
	}

}
