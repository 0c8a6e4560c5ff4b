/*
 * Detail page for one access point. launch puts the entry into the intent as a Parcelable, and
 * onCreate reads it back and fills one TextView per field with a formatted string, using the none
 * mark for an empty BSSID. The vendor is looked up from the BSSID through DevicesUtils. A missing
 * extra closes the page.
 */
package com.ralvatia.tz.wifitz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.DevicesUtils;
import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.adapter.HotGridAdapter;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

/**
 * One access point's SSID, BSSID, channel, signal, device count and vendor.
 */
public class HotDetailActivity extends BaseTzActivity {
    static final String EXTRA_HOT = "hot";

    /** Opens the detail page of the access point. */
    public static void launch(Context context, HotInfoEntry entry) {
        Intent intent = new Intent(context, HotDetailActivity.class);
        intent.putExtra(EXTRA_HOT, entry);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_hotdetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.detail_title_hot);
        HotInfoEntry entry = getIntent().getParcelableExtra(EXTRA_HOT);
        if (entry == null) {
            finish();
            return;
        }
        // The SSID text comes from the grid adapter's helper, so both screens format it the same
        // way.
        setText(R.id.detail_hot_ssid, HotGridAdapter.ssidText(this, entry.getSsid()));
        setText(R.id.detail_hot_bssid, getString(R.string.detail_bssid, orNone(entry.getBssid())));
        setText(R.id.detail_hot_channel, getString(R.string.detail_channel, entry.getChannel()));
        setText(R.id.detail_hot_signal, getString(R.string.detail_signal, entry.getSignalLevel()));
        setText(R.id.detail_hot_count, getString(R.string.detail_dev_count, entry.getDeviceCount()));
        // The parcel does not carry the vendor, so it is looked up again from the BSSID.
        String bssid = entry.getBssid();
        // Eight characters is the length of three colon-separated octets, such as AA:BB:CC. A
        // shorter or null BSSID skips the lookup and shows the none mark.
        String vendor = bssid != null && bssid.length() >= 8
                ? DevicesUtils.getInstance(MyApplication.getInstance()).lookupDeviceName(bssid) : null;
        setText(R.id.detail_hot_vendor, getString(R.string.detail_vendor, orNone(vendor)));
    }
}
