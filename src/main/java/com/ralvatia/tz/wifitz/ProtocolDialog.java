/*
 * Shows an agreement dialog before continuing, or calls callback.onPositive straight away when
 * PrefsUtil says the dialog need not be shown. Agree and refuse call onPositive or onNegative and
 * then close the dialog. The checkbox writes the preference that decides whether the next call
 * shows the dialog. The dialog is kept in a static field, so a new call cancels one left open by
 * an earlier call.
 */
package com.ralvatia.tz.wifitz;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.activity.BaseActivity;

public class ProtocolDialog {

    static AlertDialog protocolDialog;

    public static void showProtocolDialog(final Activity activity, final ConfirmCallback callback) {
        if (!PrefsUtil.shouldShowProtocol()) {
            if (callback != null) {
                callback.onPositive();
            }
        } else {
            if (protocolDialog != null) {
                protocolDialog.cancel();
                protocolDialog = null;
            }
            protocolDialog = new AlertDialog.Builder(activity).create();
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.view_protocal_warn, null);
            TextView protoShow = (TextView) view.findViewById(R.id.proto_show);
            protoShow.setText(activity.getString(R.string.pro_show));
            protoShow.getPaint().setUnderlineText(true);
            // The activity must be a BaseActivity, because this link casts it to call its
            // showProtocolDialog.
            protoShow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((BaseActivity) activity).showProtocolDialog(null, activity.getString(R.string.agreed_back), null);
                }
            });

//重新显示协议
            CheckBox protoForbidShow = (CheckBox) view
                    .findViewById(R.id.pro_show);
            // Starts unchecked each time. Checking it stores show-protocol as false, so later
            // calls go straight to onPositive without the dialog; unchecking stores it as true
            // again.
            protoForbidShow.setChecked(false);
            protoForbidShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PrefsUtil.setShowProtocol(buttonView.getContext(), !isChecked);
                }
            });

            View refuse = view.findViewById(R.id.pro_refuse);
            refuse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The callback runs before the dialog closes.
                    if (callback != null) {
                        callback.onNegative();
                    }
                    protocolDialog.dismiss();
                    protocolDialog.cancel();
                }
            });

            View agree = view.findViewById(R.id.pro_agree);
            agree.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPositive();
                    }
                    protocolDialog.dismiss();
                    protocolDialog.cancel();
                }
            });
            protocolDialog.show();
            // Outside touches don't close it; the back key still can, and then neither callback
            // runs.
            protocolDialog.setCanceledOnTouchOutside(false);
            protocolDialog.setContentView(view);
            int myWidth = MyApplication.getInstance().getScreenWidth();

            WindowManager.LayoutParams dlp = protocolDialog.getWindow()
                    .getAttributes();
            // Integer division comes first: a 1080-pixel-wide screen gives 108 * 9 = 972, and 1085
            // pixels also gives 972.
            dlp.width = (myWidth / 10) * 9;
            dlp.gravity = Gravity.CENTER;
            dlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            protocolDialog.getWindow().setAttributes(dlp);
        }
    }
}
