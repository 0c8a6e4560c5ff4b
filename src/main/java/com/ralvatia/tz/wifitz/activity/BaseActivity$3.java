package com.ralvatia.tz.wifitz.activity;

import android.support.v7.app.s;
import android.view.View;

import com.ralvatia.tz.wifitz.ConfirmCallback;

class BaseActivity$3 implements View.OnClickListener {
	final BaseActivity activity;
	final s dialog;
	final ConfirmCallback listener;

	BaseActivity$3(BaseActivity a, s ad, ConfirmCallback l) {
		activity = a;
		dialog = ad;
		listener = l;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before onNegative, matching the yes button in BaseActivity$1.
		dialog.dismiss();
		if (listener != null) {
			listener.onNegative();
		}
	}
}
