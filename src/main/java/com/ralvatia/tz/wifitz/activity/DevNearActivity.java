/*
 * Shows the devices returned by ParseUtil.getAllDevices() as a list that the user can filter to
 * favorites, sort and pause, and opens DevDetailActivity for a tapped row. Three spinners feed
 * onItemSelected, which updates the shared scanning, showMode, sortMode and orderMode fields and
 * then calls refreshDevices. Refreshes run through one message code on the handler:
 * scheduleRefresh replaces any pending message and posts only while MyApplication.getUsbDriver()
 * is non-null, onResume starts the loop and onPause drops it. refreshDevices copies and filters
 * the current devices into the reused devices list and passes it to sortData, which either shows
 * an empty state and retries in 5 s or starts a DevSortTask.
 */
package com.ralvatia.tz.wifitz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.ParseUtil;
import com.ralvatia.tz.wifitz.adapter.DeviceAdapter;
import com.ralvatia.tz.wifitz.adapter.FilterOption;
import com.ralvatia.tz.wifitz.entry.DeviceInfo;
import com.ralvatia.tz.wifitz.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附近设备
 */
public class DevNearActivity extends BaseTzActivity implements AdapterView.OnItemSelectedListener {
    /**
     * The only message code the handler reacts to; scheduleRefresh, onPause and sortData remove it
     * by this value so that at most one refresh is pending.
     */
    private final int refreshWhat = 40;
    //刷新间隔时间
    private final long retryDelay = 5000;

    /**
     * All option codes from 0x29 to 0x31 are distinct, so one switch on FilterOption.value in
     * onItemSelected can tell apart choices coming from any of the three spinners.
     */
    private final int SCAN_CLOSE = 0x29;
    private final int SCAN_OPEN = 0x2a;

    private final int SORT_NAME = 0x2c;
    private final int SORT_DISTANCE = 0x2d;

    private final int SHOW_FAVORITE = 0x2e;
    private final int SHOW_ALL = 0x2f;

    private final int ORDER_ASC = 0x30;
    private final int ORDER_DESC = 0x31;

    /**
     * When false, refreshDevices returns early and schedules nothing, so the periodic refresh
     * stops until "scan open" is chosen again.
     */
    private boolean scanning = true;
    private int showMode = SHOW_ALL;
    int sortMode = SORT_DISTANCE;
    int orderMode = ORDER_DESC;

    private ListView deviceList;
    private Spinner scanSpinner;
    private Spinner sortSpinner;
    private Spinner orderSpinner;

    private ArrayAdapter<FilterOption> spinnerAdapter;

    private List<FilterOption> scanItems;
    private List<FilterOption> sortItems;
    private List<FilterOption> orderItems;

    DeviceAdapter deviceAdapter;
    ArrayList<DeviceInfo> devices;

    /**
     * Created with no Looper argument, so messages are handled on the thread that constructed the
     * activity, which is where the views are touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshWhat) {
                refreshDevices();
            }
        }
    };

    public DevNearActivity() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_nearhot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.main_neardev);
        initSpinners();
        initList();
    }

    /**
     * 初始化下拉选择
     */
    private void initSpinners() {
        scanSpinner = (Spinner) findViewById(R.id.spin1);
        sortSpinner = (Spinner) findViewById(R.id.spin2);
        orderSpinner = (Spinner) findViewById(R.id.spin3);
        // The first item of each list is the spinner's initial selection: SCAN_OPEN, SORT_NAME and
        // ORDER_DESC. Because sortMode starts at SORT_DISTANCE, a report of the initial sort
        // selection switches it to SORT_NAME and refreshes.
        bindSpinner(scanSpinner, getScanItems());
        bindSpinner(sortSpinner, getSortItems());
        bindSpinner(orderSpinner, getOrderItems());

        scanSpinner.setOnItemSelectedListener(this);
        sortSpinner.setOnItemSelectedListener(this);
        orderSpinner.setOnItemSelectedListener(this);
    }

    /**
     * 初始化列表
     */
    private void initList() {
        deviceList = (ListView) findViewById(R.id.lv);
        deviceAdapter = new DeviceAdapter();
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceInfo info = (DeviceInfo) parent.getAdapter().getItem(position);
                if (info != null) {
                    DevDetailActivity.start(DevNearActivity.this, info);
                }
            }
        });
    }

    /**
     * Built once and cached, so later calls return the same list; the first option is the initial
     * spinner choice.
     */
    public List getScanItems() {
        if (scanItems == null) {
            scanItems = new ArrayList<FilterOption>();
            scanItems.add(new FilterOption(getString(R.string.scan_open), SCAN_OPEN));
            scanItems.add(new FilterOption(getString(R.string.scan_close), SCAN_CLOSE));
        }
        return scanItems;
    }

    /**
     * This one spinner carries both the sort modes and the favorite/all show modes; onItemSelected
     * routes each code to sortMode or showMode.
     */
    public List getSortItems() {
        if (sortItems == null) {
            sortItems = new ArrayList<FilterOption>();
            sortItems.add(new FilterOption(getString(R.string.sort_name), SORT_NAME));
            sortItems.add(new FilterOption(getString(R.string.sort_distance), SORT_DISTANCE));
            sortItems.add(new FilterOption(getString(R.string.show_favorite), SHOW_FAVORITE));
            sortItems.add(new FilterOption(getString(R.string.show_all), SHOW_ALL));
        }
        return sortItems;
    }

    public List getOrderItems() {
        if (orderItems == null) {
            orderItems = new ArrayList<FilterOption>();
            orderItems.add(new FilterOption(getString(R.string.sort_desc), ORDER_DESC));
            orderItems.add(new FilterOption(getString(R.string.sort_asc), ORDER_ASC));
        }
        return orderItems;
    }

    /**
     * Each call replaces spinnerAdapter, so after initSpinners it refers to the order spinner's
     * adapter only.
     */
    private void bindSpinner(Spinner spinner, List<FilterOption> options) {
        spinnerAdapter = new ArrayAdapter<FilterOption>(this, android.R.layout.simple_spinner_item, options);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        FilterOption filterOption = (FilterOption) parent.getAdapter().getItem(position);
        if (filterOption == null) {
            return;
        }
        // Sort, show and order choices refresh only when the value actually changes, so
        // re-selecting the current option does no work.
        switch (filterOption.value) {
        case SCAN_CLOSE:
            scanning = false;
            // Dropping the pending message stops the loop immediately instead of waiting for the
            // next refreshDevices to see scanning == false.
            handler.removeMessages(refreshWhat);
            break;

        case SCAN_OPEN:
            scanning = true;
            refreshDevices();
            break;

        case SORT_NAME:
        case SORT_DISTANCE:
            if (sortMode != filterOption.value) {
                sortMode = filterOption.value;
                refreshDevices();
            }
            break;

        case SHOW_FAVORITE:
        case SHOW_ALL:
            if (showMode != filterOption.value) {
                showMode = filterOption.value;
                refreshDevices();
            }
            break;
        case ORDER_DESC:
        case ORDER_ASC:
            if (orderMode != filterOption.value) {
                orderMode = filterOption.value;
                refreshDevices();
            }
            break;
        // Reached only for a value outside the listed codes; it falls back to a plain refresh.
        default:
            refreshDevices();
            break;
        }
    }

    /**
     * 重新刷新数据
     */
    void scheduleRefresh(long delayMillis) {
        // Removing first keeps a single pending refresh; calling this twice with 100 and 5000
        // leaves only the 5000 ms one.
        handler.removeMessages(refreshWhat);
        // Without the USB driver no message is posted, so the refresh loop stops and the empty
        // views in refreshDevices remain.
        if (MyApplication.getUsbDriver() != null) {
            handler.sendEmptyMessageDelayed(refreshWhat, delayMillis);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading text appears only for an empty list with the USB driver present, so
        // returning to a filled list does not flash it.
        if (deviceAdapter.getCount() == 0) {
            if (MyApplication.getUsbDriver() != null) {
                showEmptyView(R.string.loading);
            }
        }
        scheduleRefresh(100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops refreshes while the activity is not visible; onResume restarts them after 100 ms.
        handler.removeMessages(refreshWhat);
    }

    /**
     * 根据当前筛选条件刷新设备
     */
    final void refreshDevices() {
        // While paused, an already filled list is left as is; only an empty list gets the paused
        // or no-device message.
        if (!scanning) {
            if (deviceAdapter.getCount() == 0) {
                showEmptyView(MyApplication.getUsbDriver() != null ? R.string.empty_pause : R.string.empty_kill_0_dev);
            }
            return;
        } else {
            ParseUtil.getInstance();
            HashMap<String, DeviceInfo> allDevices = ParseUtil.getAllDevices();
            if (allDevices != null && allDevices.size() != 0) {
                hideEmptyView();
                if (devices == null) {
                    devices = new ArrayList<DeviceInfo>();
                }
                // The same list instance is cleared and refilled on every pass rather than
                // reallocated.
                devices.clear();
                for (DeviceInfo info : allDevices.values()) {
                    if (showMode == SHOW_FAVORITE) {
                        // The remark is refreshed before isFavorite is read, so the filter sees
                        // the latest favorite state; in SHOW_ALL mode no refresh is done.
                        info.refreshRemark();
                        if (!info.isFavorite()) {
                            continue;
                        }
                    }
                    devices.add(info);
                }

                //排序
                sortData(devices);
            } else {
                if (devices != null) {
                    devices.clear();
                }
                // No devices at all clears the adapter and retries in 5 s; the empty text depends
                // on whether the USB driver exists.
                deviceAdapter.setItems(null);
                scheduleRefresh(retryDelay);
                showEmptyView(MyApplication.getUsbDriver() != null ? R.string.loading : R.string.empty_kill_0_dev);
            }
        }
    }

    private void sortData(List<DeviceInfo> deviceInfos) {
        AppLogger.logInfo(tagName, "sortData: size = " + (deviceInfos == null ? 0 : deviceInfos.size()));
        // An empty result, for example no favorites, empties the list, shows the empty view, queues
        // a retry in 5 s and starts no sort task.
        if (deviceInfos == null || deviceInfos.size() == 0) {
            deviceAdapter.setItems(null);
            showEmptyView(R.string.empty_favorite);
            scheduleRefresh(retryDelay);
            return;
        }
        // Any pending refresh is removed before sorting starts, so a queued message cannot run
        // refreshDevices again while this sort is under way.
        handler.removeMessages(refreshWhat);
        new DevSortTask(this).execute(deviceInfos);
    }
}
