package com.ralvatia.tz.wifitz.activity;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.ConfirmCallback;
import com.ralvatia.tz.wifitz.util.WifiUtils;

class BaseActivity$7 implements ConfirmCallback {
	final BaseActivity activity;

	BaseActivity$7(BaseActivity a) {
		activity = a;
	}

	@Override
	public void onPositive() {
		try {
			// A RuntimeException shows a failure snackbar; any other exception is only logged.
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
		// Clears the stored progressDialog reference; the button handler has already dismissed the
		// dialog.
		activity.dismissDialog();
	}
}
