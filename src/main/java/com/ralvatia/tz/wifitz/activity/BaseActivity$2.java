package com.ralvatia.tz.wifitz.activity;

import android.app.AlertDialog;
import android.view.View;

import com.ralvatia.tz.wifitz.ConfirmCallback;

class BaseActivity$2 implements View.OnClickListener {
	final BaseActivity activity;
	final ConfirmCallback listener;
	final AlertDialog mdg;

	BaseActivity$2(BaseActivity a, ConfirmCallback l, AlertDialog ad) {
		activity = a;
		listener = l;
		mdg = ad;
	}

	@Override
	public void onClick(View v) {
		// Here onNegative runs before the protocol dialog is dismissed.
		if (listener != null) {
			listener.onNegative();
		}
		mdg.dismiss();
	}
}
