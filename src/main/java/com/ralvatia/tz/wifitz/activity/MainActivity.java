/*
 * Launcher screen. onCreate wires the four menu items to their pages and shows the agreement
 * dialog first. Only after the user accepts does the menu become visible and the version check
 * start; declining finishes the activity. The check reports back through onResult, which offers an
 * update dialog. On confirm, it starts a DownloadDialog that writes its progress into the percent
 * TextView.
 */
package com.ralvatia.tz.wifitz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.ConfirmCallback;
import com.ralvatia.tz.wifitz.DownloadDialog;
import com.ralvatia.tz.wifitz.ProtocolDialog;
import com.ralvatia.tz.wifitz.network.CheckVersionHttp;
import com.ralvatia.tz.wifitz.network.CheckVersionListener;
import com.ralvatia.tz.wifitz.network.HttpResult;

/**
 * The launcher: the agreement, then the version check and the menu of the four survey pages.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, CheckVersionListener {
    private View menu;
    private TextView downloadPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        menu = findViewById(R.id.menu);
        downloadPercent = (TextView) findViewById(R.id.download_percent);
        findViewById(R.id.item_near).setOnClickListener(this);
        findViewById(R.id.item_vender).setOnClickListener(this);
        findViewById(R.id.item_channel_line).setOnClickListener(this);
        findViewById(R.id.item_channel_pie).setOnClickListener(this);
        // The version check is started from the positive callback, so nothing is requested before
        // the agreement is accepted.
        ProtocolDialog.showProtocolDialog(this, new ConfirmCallback() {
            @Override
            public void onPositive() {
                menu.setVisibility(View.VISIBLE);
                new CheckVersionHttp().checkVersion(MainActivity.this);
            }

            @Override
            public void onNegative() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_near) {
            startActivityWithNav(DevNearActivity.class, id);
        } else if (id == R.id.item_vender) {
            startActivityWithNav(DevVenderActivity.class, id);
        } else if (id == R.id.item_channel_line) {
            startActivityWithNav(HotChannelLineActivity.class, id);
        } else if (id == R.id.item_channel_pie) {
            startActivityWithNav(HotChannelVenderActivity.class, id);
        }
    }

    /**
     * A newer version (not OK, with an update_url) asks to download and install it.
     */
    @Override
    public void onResult(int requestType, HttpResult result) {
        // The result is read by slot: 1 is the OK flag and 2 the update URL. Example: a successful
        // result with 1 = false and a non-null 2 shows the dialog. A true flag, a failed request,
        // a missing URL or a finishing activity shows nothing.
        final Object url = result.get(2);
        if (!result.isSuccess() || Boolean.TRUE.equals(result.get(1)) || url == null || isFinishing()) {
            return;
        }
        showDialog(R.string.update_title, getString(R.string.update_msg), R.string.confirm, R.string.cancle, new ConfirmCallback() {
            @Override
            public void onPositive() {
                downloadPercent.setVisibility(View.VISIBLE);
                // The URL was captured as final, so this callback can still use it after onResult
                // has returned.
                new DownloadDialog(MainActivity.this, url.toString()).setPercentView(downloadPercent);
            }

            @Override
            public void onNegative() {
                dismissDialog();
            }
        });
    }

    @Override
    public void onFinish(int requestType) {
    }
}
