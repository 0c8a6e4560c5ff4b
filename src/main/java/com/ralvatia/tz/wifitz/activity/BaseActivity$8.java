package com.ralvatia.tz.wifitz.activity;

import android.app.AlertDialog;
import android.view.View;

import com.ralvatia.tz.wifitz.ConfirmCallback;

class BaseActivity$8 implements View.OnClickListener {
	final BaseActivity activity;
	final ConfirmCallback listener;
	final AlertDialog mdg;

	BaseActivity$8(BaseActivity a, ConfirmCallback l, AlertDialog ad) {
		activity = a;
		listener = l;
		mdg = ad;
	}

	@Override
	public void onClick(View v) {
		// onPositive runs before the protocol dialog is dismissed.
		if (listener != null) {
			listener.onPositive();
		}
		mdg.dismiss();
	}
}
