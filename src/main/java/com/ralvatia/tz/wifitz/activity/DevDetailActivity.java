/*
 * Detail page for one probe device. start puts the device into the intent as a Serializable, and
 * onCreate swaps it for the instance ParseUtil holds under the same MAC, so the latest fields and
 * history are shown. The favorite checkbox and remark field are filled from that device. save
 * picks insert, update or delete in FavoriteRepository, reloads FavoriteUtil's favorites, calls
 * refreshRemark and redraws the controls and name from the device. A missing extra ends the page
 * at once.
 */
package com.ralvatia.tz.wifitz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.FavoriteUtil;
import com.ralvatia.tz.wifitz.ParseUtil;
import com.ralvatia.tz.wifitz.database.FavoriteRepository;
import com.ralvatia.tz.wifitz.entry.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One probe device's fields and message history, with a favorite switch and a remark.
 */
public class DevDetailActivity extends BaseTzActivity {
    static final String EXTRA_DEVICE = "device";

    private DeviceInfo info;
    private CheckBox favoriteBox;
    private EditText remarkEdit;

    /** Opens the detail page of the device. */
    public static void start(Context context, DeviceInfo info) {
        Intent intent = new Intent(context, DevDetailActivity.class);
        intent.putExtra(EXTRA_DEVICE, info);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_devdetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.detail_title_device);
        // resolve prefers the instance ParseUtil holds for the same MAC, so the page reflects the
        // most recent message.
        info = resolve((DeviceInfo) getIntent().getSerializableExtra(EXTRA_DEVICE));
        if (info == null) {
            finish();
            return;
        }
        // refreshRemark runs before the checkbox and remark field are filled, because both read
        // the device's favorite state and remark.
        info.refreshRemark();
        favoriteBox = (CheckBox) findViewById(R.id.favorite);
        remarkEdit = (EditText) findViewById(R.id.remark);
        favoriteBox.setChecked(info.isFavorite());
        remarkEdit.setText(info.getRemarkName() == null ? "" : info.getRemarkName());
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        showDevice();
    }

    /** The live instance the lists show (same MAC), else the one passed in. */
    private static DeviceInfo resolve(DeviceInfo passed) {
        if (passed == null) {
            return null;
        }
        HashMap<String, DeviceInfo> all = ParseUtil.getAllDevices();
        DeviceInfo live = all == null ? null : all.get(passed.getMac());
        // If ParseUtil holds no device under this MAC, the instance from the intent is shown as it
        // came.
        return live != null ? live : passed;
    }

    private void showDevice() {
        ImageView logo = (ImageView) findViewById(R.id.detail_logo);
        // A drawable id of 0 means no logo, so the layout's own image stays.
        if (info.getDrawId() != 0) {
            logo.setImageResource(info.getDrawId());
        }
        setText(R.id.detail_name, info.getDisplayName());
        setText(R.id.detail_mac, getString(R.string.detail_mac, info.getMac()));
        setText(R.id.detail_vendor, getString(R.string.detail_vendor, orNone(info.getShortName())));
        setText(R.id.detail_state, getString(R.string.detail_state, info.getStateText()));
        setText(R.id.detail_signal, getString(R.string.detail_signal, info.getApSignal()));
        setText(R.id.detail_distance, getString(R.string.detail_distance, info.getMobileDistance()));
        setText(R.id.detail_channel, getString(R.string.detail_channel, info.getApChannel()));
        setText(R.id.detail_cur_ap, getString(R.string.detail_cur_ap,
                orNone(info.getCurApName()), orNone(info.getCurApMac())));
        // The connected AP's name is used only when the device has a main state; otherwise the
        // line shows the none mark.
        String conName = info.getMainState() == null ? null : info.getConnectedApName();
        setText(R.id.detail_con_ap, getString(R.string.detail_con_ap,
                orNone(conName), orNone(info.getConApMac())));
        ArrayList<String> history = info.getHistory();
        String text;
        // Without history, only the last message is shown, or the none mark when that is empty
        // too. Otherwise each history entry gets its own line.
        if (history == null || history.isEmpty()) {
            text = orNone(info.getMsg());
        } else {
            text = TextUtils.join("\n", history);
        }
        setText(R.id.detail_history, text);
    }

    /** Adds, updates or removes the favorite as the checkbox and remark say. */
    void save() {
        String mac = info.getMac();
        String remark = remarkEdit.getText().toString().trim();
        boolean checked = favoriteBox.isChecked();
        // The repository gives a negative number when the database refused the change.
        int result = 0;
        try {
            // Three cases. Checking a device that is not a favorite inserts it with the typed
            // remark. Keeping a favorite whose remark changed updates it. Unchecking a favorite
            // deletes it by MAC and favorite id. Any other combination writes nothing, result
            // stays 0 and the saved toast still shows. Example: a favorite with no remark edited
            // to "Desk" takes the update branch.
            if (checked && !info.isFavorite()) {
                result = FavoriteRepository.insertFavorite(mac, info.getShortName(), remark);
            } else if (checked && !remark.equals(info.getRemarkName() == null ? "" : info.getRemarkName())) {
                info.setRemarkName(remark);
                result = FavoriteRepository.updateFavorite(info);
            } else if (!checked && info.isFavorite()) {
                result = FavoriteRepository.deleteFavorite(mac, info.getFavId());
            }
            // Favorites are reloaded after every branch, including when nothing was written,
            // before the device's remark is refreshed below.
            FavoriteUtil.getInstance().loadFavorites();
        } catch (RuntimeException e) {
            e.printStackTrace();
            // A thrown RuntimeException is treated like a refusal, so the failure toast shows.
            result = -1;
        }
        info.refreshRemark();
        // The controls are redrawn from the device after refreshRemark, not from what was typed.
        favoriteBox.setChecked(info.isFavorite());
        // Shows the new state at once rather than through the check animation.
        favoriteBox.jumpDrawablesToCurrentState();
        remarkEdit.setText(info.getRemarkName() == null ? "" : info.getRemarkName());
        setText(R.id.detail_name, info.getDisplayName());
        showToast(getString(result < 0 ? R.string.detail_save_failed : R.string.detail_saved));
    }
}
