package com.ralvatia.tz.wifitz.activity;

import android.support.v7.app.s;
import android.view.View;

import com.ralvatia.tz.wifitz.ConfirmCallback;

class BaseActivity$1 implements View.OnClickListener {
	final BaseActivity activity;
	final s dialog;
	final ConfirmCallback listener;

	BaseActivity$1(BaseActivity a, s ad, ConfirmCallback l) {
		activity = a;
		dialog = ad;
		listener = l;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before onPositive, so the callback sees the dialog already closed.
		dialog.dismiss();
		if (listener != null) {
			listener.onPositive();
		}
	}
}
