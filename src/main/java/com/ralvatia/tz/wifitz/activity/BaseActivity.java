/*
 * Base screen that the app's pages extend, tying each page into the common start-up, analytics,
 * USB and Wi-Fi handling. On create it colours the status bar and runs the initData hook. On every
 * resume it reports the page to Umeng analytics, makes itself the USB scan listener, rescans
 * devices, asks for location permission and then checks Wi-Fi and location, prompting with a
 * dialog when needed. It also holds shared UI helpers: one tracked alert dialog at a time, a
 * replaceable toast, snackbars, and a counted progress overlay whose show and hide calls must be
 * balanced. The USB permission flow runs a request on the UI thread and reads the answer back
 * through a broadcast receiver.
 */
package com.ralvatia.tz.wifitz.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.ConfirmCallback;
import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.ParseUtil;
import com.ralvatia.tz.wifitz.PermissionUtils;
import com.ralvatia.tz.wifitz.entry.UsbDeviceEntry;
import com.ralvatia.tz.wifitz.util.WifiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends AppCompatActivity implements UsbScanListener {
	/**
	 * Runtime simple class name of the concrete page, so each subclass gets its own value; used as
	 * the analytics page name, the log tag and in the "MainActivity" checks.
	 */
	protected final String tagName = getClass().getSimpleName();
	/**
	 *  是否测试模式
	 */
	protected final boolean debugMode = false;
	/**
	 * Last toast shown, kept so a new message cancels it instead of queuing behind it.
	 */
	private Toast toast;

	private boolean initialized = false;
	/**
	 * Reset to true on each create and overwritten by UsbPermissionResultReceiver with the user's
	 * answer.
	 */
	boolean usbPermissionGranted = true;

	/**
	 * Registered by UsbPermissionRequest whenever a device needs USB permission, and records the user's
	 * answer in usbPermissionGranted.
	 */
	final BroadcastReceiver usbPermissionReceiver = new UsbPermissionResultReceiver(this);

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupStatusBar();
		// initialized is never set in the shown code, so initData runs on every create, including
		// recreation after a rotation.
		if (!initialized) {
			initData();
		}
		usbPermissionGranted = true;
	}

	/**
	 *  跳转页面需要设置导航页面id
	 *  @param cls
	 *  @param navId
	 */
	protected void startActivityWithNav(Class cls, int navId) {
		//jump!
		if (!cls.getSimpleName().equalsIgnoreCase(tagName)) {
			// The jump is skipped when the target's simple name matches this page
			// (case-insensitive), so reselecting the current nav entry does nothing.
			Intent intent = new Intent(this, cls);
			intent.putExtra("navId", navId);
			startActivityWithAnim(this, intent);
			// Every page but MainActivity closes after the jump, so the back stack keeps only the
			// main page under the new one; e.g. a jump from a settings page to a list page leaves
			// main, list.
			if (!tagName.equalsIgnoreCase("MainActivity")) {
				finish();
			}
		}
	}

	/**
	 * Has effect only on KitKat and newer: the window is laid out behind a non-translucent status
	 * bar, coloured with the theme's colorPrimary on Lollipop and newer, or made translucent again
	 * on KitKat. Any exception is printed and the bar keeps its default look.
	 */
	public void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					TypedValue typedValue = new TypedValue();
					this.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
					int[] attribute = new int[]{android.R.attr.colorPrimary};
					TypedArray array = obtainStyledAttributes(typedValue.resourceId, attribute);
					// Falls back to 0, a fully transparent colour, when the attribute is absent.
					int color = array.getColor(0, 0);
					array.recycle();
					window.setStatusBarColor(color);
				} else {
					window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(tagName);
		MobclickAgent.onResume(this);
		// The listener is set before the refresh so that results of this rescan reach this page
		// rather than the one paused before it.
		UsbDeviceScanner.setListener(this);
		// A probe plugged in before the page showed is found by this rescan; the menu page forces it.
		UsbDeviceScanner.getInstance().refresh(tagName.equalsIgnoreCase("MainActivity") ? "menu" : "onResume");
		MyApplication.getInstance().scheduleScan(false);
		// The boolean returned by the permission request decides whether the Wi-Fi state receiver
		// gets registered below.
		boolean registerWifi = PermissionUtils.requestLocationPermissions(this);
		checkWifiAndLocation(registerWifi);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page and session that onResume started; the two must stay paired for analytics
		// durations.
		MobclickAgent.onPageEnd(tagName);
		MobclickAgent.onPause(this);
	}


	/**
	 * A Wi-Fi scan starts on every resume; the prompts only follow when ParseUtil.isHaveWifi() is
	 * false. At most one dialog is shown per call: the Wi-Fi dialog when Wi-Fi is off or turning
	 * off, otherwise on Android 6 and newer the location dialog when location is off.
	 */
	private void checkWifiAndLocation(boolean registerWifi) {
		WifiUtils.getInstance().startWifiScan(this);

		if (!ParseUtil.isHaveWifi()) {
			if (registerWifi) {
				MyApplication.getInstance().registerWifiReceiver(true);//监听wifi状态
			}
			int wifiState = WifiUtils.getInstance().getWifiState(this);
			if (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_DISABLING) {//提示打开wifi
				showWifiDialog();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if (!WifiUtils.getInstance().isLocationEnabled(this)) {//提示打开位置
					showLocationDialog();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//respond to menu item selection
		if (id == android.R.id.home) {
			// The toolbar up button closes the page through the overridden finish, so it plays the
			// exit animation.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 *  初始化
	 */
	protected void initData() {
	}

	protected void showToastRes(int id) {
		showToast(getString(id));
	}


	protected void showToast(String message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
	}

	protected void showSnackbar(CharSequence text) {
		// The "Action" button has no listener, so pressing it only dismisses the snackbar.
		Snackbar.make(getWindow().getDecorView(), text, Snackbar.LENGTH_SHORT)
				.setAction("Action", null).show();
	}


	protected void showSnackbarRes(int id) {
		Snackbar.make(getWindow().getDecorView(), getString(id), Snackbar.LENGTH_SHORT)
				.setAction("Action", null).show();
	}

	protected AlertDialog shownDialog;

	/**
	 * Only one dialog is kept in shownDialog, and an open one is cancelled first. A titleId or
	 * cancel of 0 or less means no title or no cancel button; confirm must be a valid string id.
	 */
	protected void showDialog(int titleId, CharSequence message, int confirm, int cancel, ConfirmCallback listener) {
		if (shownDialog != null) {
			shownDialog.cancel();
			shownDialog = null;
		}
		String title = null;
		if (titleId > 0) title = getString(titleId);
		String cancelStr = null;
		if (cancel > 0) {
			cancelStr = getString(cancel);
		}
		// shownDialog ends up null when createDialog could not show the dialog.
		shownDialog = createDialog(title, message, getString(confirm), cancelStr, listener);
	}


	/**
	 * Hides the title when it is empty, the message when it is null and the cancel button when its
	 * label is empty. The dialog is shown before the click handlers and width are applied; if
	 * show() throws, the error is printed and null is returned.
	 */
	protected AlertDialog createDialog(String title, CharSequence message, String confirm, String cancel, ConfirmCallback listener) {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = inflater.inflate(R.layout.alert_dialog, null);
		TextView titleView = (TextView) v.findViewById(R.id.title);
		TextView msgView = (TextView) v.findViewById(R.id.msg);
		TextView yesView = (TextView) v.findViewById(R.id.yes);
		TextView noView = (TextView) v.findViewById(R.id.no);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (message == null) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setText(message);
		}

		yesView.setText(confirm);
		if (TextUtils.isEmpty(cancel)) {
			noView.setVisibility(View.GONE);
		} else {
			noView.setText(cancel);
		}

		builder.setView(v);
		AlertDialog dialog = builder.create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Both buttons close the dialog first and then call the callback; a null callback only
		// closes it.
		yesView.setOnClickListener(new ConfirmClickListener(this, dialog, listener));
		noView.setOnClickListener(new CancelClickListener(this, dialog, listener));
		// Width is 85% of the screen, truncated; e.g. 1080 px gives 918 px, while height wraps the
		// content.
		int screenWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		p.width = screenWidth;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(p); //设置生效
		return dialog;
	}

	/**
	 * Shows and then at once hides the soft keyboard for the field; a null field is ignored.
	 */
	protected void flashKeyboard(EditText ed) {
		if (ed != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(ed, InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
		}
	}

	protected void toggleKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}


	/**
	 * Example: text "abcdef" with colorBegin 2 and colorEnd 4 colours only "cd", as the end index
	 * is exclusive.
	 */
	protected SpannableStringBuilder buildColoredText(String text, int colorBegin, int colorEnd, int resColor) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Colours the text from colorBegin to colorEnd; both must lie within the text or setSpan
		// throws. resColor is used as a colour value.
		builder.setSpan(new ForegroundColorSpan(resColor), colorBegin, colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Overlay view added over the content on the first showProgressOverlay and reused afterwards.
	 */
	protected View progressLayout;
	protected TextView progressText;
	protected boolean progressShowing;
	/**
	 * Number of showProgressOverlay calls not yet matched by hideProgress.
	 */
	protected int progressCount;

	/**
	 * Called only when the overlay is first built; later shows reuse that view.
	 */
	public View createProgressView() {
		View progressView = LayoutInflater.from(this).inflate(R.layout.myprogress, null);
		return progressView;
	}


	protected void showProgressRes(int messageResId) {
		String message = getString(messageResId);
		showProgress(message);
	}


	/**
	 * An empty message hides the text line; before the overlay exists the call does nothing.
	 */
	public void setProgressMessage(String message) {
		if (progressText != null) {
			if (TextUtils.isEmpty(message)) {
				progressText.setVisibility(View.GONE);
			} else {
				progressText.setVisibility(View.VISIBLE);
				progressText.setText(message);
			}
		}
	}

	protected void showProgress(String message) {
		showProgressOverlay(message, true);
	}

	private boolean progressAdded;

	/**
	 * Each call adds one to progressCount. A visible overlay only gets its text updated, a hidden
	 * one is shown again, and the first call builds it. spinning and clickableOverlay are read
	 * only at that build, so later calls keep the first call's spinner setting.
	 */
	protected void showProgressOverlay(String title, boolean spinning) {
		progressCount++;
		if (progressShowing) {
			setProgressMessage(title);
		} else if (progressAdded) {
			progressLayout.setVisibility(View.VISIBLE);
			progressShowing = true;
			setProgressMessage(title);
		} else {
			View progressView = createProgressView();
			progressText = (TextView) progressView.findViewById(R.id.tv);
			if (!spinning) progressView.findViewById(R.id.progress).setVisibility(View.GONE);
			setProgressMessage(title);
			FrameLayout layout = createOverlayLayout();
			if (clickableOverlay) {
				layout.setClickable(true);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			layout.addView(progressView, params);
			progressLayout = layout;
			progressShowing = true;
			progressAdded = true;
		}
	}

	/**
	 * Wrap-content frame centred over the existing content via addContentView; it stays attached
	 * to the window for the page's lifetime.
	 */
	protected FrameLayout createOverlayLayout() {
		FrameLayout layout = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addContentView(layout, params);
		return layout;
	}

	/**
	 * Must be set before the first showProgress; a clickable overlay consumes taps that would
	 * reach the views beneath it.
	 */
	protected boolean clickableOverlay;


	/**
	 * Hides only when every show has been matched, unless force is true. Example: two showProgress
	 * calls give a count of 2; the first hideProgress(false) brings it to 1 and the overlay stays,
	 * the second brings it to 0 and hides it. With no overlay built yet the count is simply reset.
	 */
	protected void hideProgress(boolean force) {
		if (progressLayout == null) {
			progressCount = 0;
		} else if (force) {
			progressCount = 0;
			progressLayout.setVisibility(View.GONE);
			progressShowing = false;
		} else if (progressShowing && --progressCount <= 0) {
			progressCount = 0;
			progressLayout.setVisibility(View.GONE);
			progressShowing = false;
		}
	}

	/**
	 * Asks the system to kill this package's background processes; if that call throws, the
	 * process exits with status 0.
	 */
	protected void killAppProcesses() {
		try {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.killBackgroundProcesses(getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}


	/**
	 * Empty default; pages that display USB scans override these callbacks.
	 */
	@Override
	public void onScanStarted() {

	}


	@Override
	public void onDevicesFound(List<UsbDeviceEntry> entries) {

	}

	@Override
	public void onPermissionNeeded(final UsbDevice device) {
		// The permission request, including registering the result receiver, is posted to the UI
		// thread whatever thread the scanner calls from.
		runOnUiThread(new UsbPermissionRequest(this, device));
	}


	public void showLocationDialog() {
		// Confirm opens the system location settings; cancel clears the dialog reference.
		showDialog(R.string.location_open, getString(R.string.location_open_reason), R.string.open, R.string.cancle, new LocationDialogCallback(this));
	}


	public void showWifiDialog() {
		showDialog(R.string.wifi_open, getString(R.string.wifi_openreason), R.string.confirm, R.string.cancle, new WifiDialogCallback(this));
	}

	/**
	 * Cancels the tracked dialog if one is open, and always clears the reference.
	 */
	protected void dismissDialog() {
		if (shownDialog != null) {
			shownDialog.cancel();
		}
		shownDialog = null;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.right_to_left_out, R.anim.right_to_left_out_0);
	}

	/**
	 * Static so that pages not extending this class can start screens with the same enter
	 * animation.
	 */
	public static void startActivityWithAnim(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Launches the home screen for a Home key event, then still passes the event on to super.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A null yesStr keeps the layout's agree label. A null noStr hides the refuse button when
	 * yesStr is given, but keeps it with its layout label when both are null. Back and outside
	 * taps cannot close the dialog, so only a button does.
	 */
	public void showProtocolDialog(final ConfirmCallback listener, String yesStr, String noStr) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View v = LayoutInflater.from(this).inflate(R.layout.view_protocal, null);
		Button yesBtn = (Button) v.findViewById(R.id.agree_use);
		if (yesStr != null) {
			yesBtn.setText(yesStr);
		}
		yesBtn.setOnClickListener(new ProtocolAgreeClickListener(this, listener, dialog));
		Button noBtn = (Button) v.findViewById(R.id.refuse_exit);
		if (yesStr != null && noStr == null) {
			noBtn.setVisibility(View.GONE);
		} else {
			if (noStr != null) {
				noBtn.setText(noStr);
			}
			noBtn.setOnClickListener(new ProtocolRefuseClickListener(this, listener, dialog));
		}

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(v);
		int screenWidth = MyApplication.getInstance().getScreenWidth();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		// Divides before multiplying, so the width is 19 twentieths rounded down per step; e.g.
		// 1070 px gives 53 * 19 = 1007 px.
		p.width = (screenWidth / 20) * 19;
		p.gravity = Gravity.CENTER;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;


		dialog.getWindow().setAttributes(p); //设置生效
	}

	/**
	 * Yes button of createDialog: closes the dialog, then calls onPositive.
	 */
	static class ConfirmClickListener implements View.OnClickListener {
		final BaseActivity activity;
		final AlertDialog dialog;
		final ConfirmCallback listener;

		ConfirmClickListener(BaseActivity a, AlertDialog ad, ConfirmCallback l) {
			activity = a;
			dialog = ad;
			listener = l;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if (listener != null) {
				listener.onPositive();
			}
		}
	}

	/**
	 * Refuse button of the protocol dialog; unlike the createDialog buttons it runs the callback
	 * before dismissing.
	 */
	static class ProtocolRefuseClickListener implements View.OnClickListener {
		final BaseActivity activity;
		final ConfirmCallback listener;
		final AlertDialog dialog;

		ProtocolRefuseClickListener(BaseActivity a, ConfirmCallback l, AlertDialog ad) {
			activity = a;
			listener = l;
			dialog = ad;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onNegative();
			}
			dialog.dismiss();
		}
	}

	static class CancelClickListener implements View.OnClickListener {
		final BaseActivity activity;
		final AlertDialog dialog;
		final ConfirmCallback listener;

		CancelClickListener(BaseActivity a, AlertDialog ad, ConfirmCallback l) {
			activity = a;
			dialog = ad;
			listener = l;
		}

		@Override
		public void onClick(View v) {
			// Dismissed before onNegative, matching the yes button in ConfirmClickListener.
			dialog.dismiss();
			if (listener != null) {
				listener.onNegative();
			}
		}
	}

	/**
	 * Registers the result receiver, then asks UsbManager for permission to use the device. The
	 * system replies with a broadcast carrying the same action string and the granted flag.
	 * Request code 0 and flags 0 are used for the pending intent.
	 */
	static class UsbPermissionRequest implements Runnable {
		final BaseActivity activity;
		final UsbDevice device;

		UsbPermissionRequest(BaseActivity a, UsbDevice d) {
			activity = a;
			device = d;
		}

		@Override
		public void run() {
			IntentFilter filter = new IntentFilter("com.wch.wchusbdriver.USB_PERMISSION");
			activity.registerReceiver(activity.usbPermissionReceiver, filter);
			PendingIntent intent = PendingIntent.getBroadcast(activity, 0, new Intent("com.wch.wchusbdriver.USB_PERMISSION"), 0);
			UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
			usb.requestPermission(device, intent);
		}
	}

	/**
	 * Handles the system's reply to a USB permission request.
	 */
	static class UsbPermissionResultReceiver extends BroadcastReceiver {
		final BaseActivity activity;

		UsbPermissionResultReceiver(BaseActivity a) {
			activity = a;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.wch.wchusbdriver.USB_PERMISSION".equals(action)) {
				// A missing granted extra counts as refused.
				// When granted, devices are scanned again; when refused, a toast is shown.
				activity.usbPermissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
				if (activity.usbPermissionGranted) {
					UsbDeviceScanner.getInstance().refresh("ACTION_USB_PERMISSION");
				} else {
					activity.usbPermissionGranted = false;
					activity.showToastRes(R.string.permission_usb_deny);
				}
			} else {
				// Any other action is only logged under the page's tag.
				Log.d(activity.tagName, action);
			}
		}
	}

	/**
	 * Callback for the location dialog.
	 */
	static class LocationDialogCallback implements ConfirmCallback {
		final BaseActivity activity;

		LocationDialogCallback(BaseActivity a) {
			activity = a;
		}

		@Override
		public void onPositive() {
			// A RuntimeException while opening the settings shows a failure snackbar; other
			// exceptions are only printed.
			try {
				WifiUtils.getInstance().openLocationSettings(activity);
			} catch (RuntimeException e) {
				e.printStackTrace();
				activity.showSnackbarRes(R.string.wifi_gps_fail);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNegative() {
			// Clears the stored shownDialog reference; the button handler has already dismissed the
			// dialog.
			activity.dismissDialog();
		}
	}

	/**
	 * Callback for the Wi-Fi dialog.
	 */
	static class WifiDialogCallback implements ConfirmCallback {
		final BaseActivity activity;

		WifiDialogCallback(BaseActivity a) {
			activity = a;
		}

		@Override
		public void onPositive() {
			// A RuntimeException while turning on Wi-Fi shows a failure snackbar; other exceptions
			// are only printed.
			try {
				WifiUtils.getInstance().setWifiEnabled(activity, true, true);
			} catch (RuntimeException e) {
				e.printStackTrace();
				activity.showSnackbarRes(R.string.wifi_open_fail);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNegative() {
			// Clears the stored shownDialog reference; the button handler has already dismissed the
			// dialog.
			activity.dismissDialog();
		}
	}

	/**
	 * Agree button of the protocol dialog: runs onPositive, then dismisses.
	 */
	static class ProtocolAgreeClickListener implements View.OnClickListener {
		final BaseActivity activity;
		final ConfirmCallback listener;
		final AlertDialog dialog;

		ProtocolAgreeClickListener(BaseActivity a, ConfirmCallback l, AlertDialog ad) {
			activity = a;
			listener = l;
			dialog = ad;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onPositive();
			}
			dialog.dismiss();
		}
	}
}
