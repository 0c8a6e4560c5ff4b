/*
 * Groups the devices from ParseUtil.getAllDevices() by getShortName into a pie chart of vendor
 * shares and lists the devices of one selected vendor below it. A handler loop started in onResume
 * calls refresh every 2 s until onPause removes the pending message; each pass rebuilds the chart
 * through updateChart and setChartData. selectedVendor is shared by updateChart, which seeds it
 * and reloads that vendor's list on each pass, and onValueSelected, which replaces it when a slice
 * is tapped. At most ten vendor slices are drawn, and all remaining devices go into one "other"
 * slice.
 */
package com.ralvatia.tz.wifitz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.ParseUtil;
import com.ralvatia.tz.wifitz.adapter.DeviceAdapter;
import com.ralvatia.tz.wifitz.entry.DeviceInfo;
import com.ralvatia.tz.wifitz.entry.EntryGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 设备厂商分布
 */
public class DevVenderActivity extends BaseTzActivity implements OnChartValueSelectedListener {
    /**
     * The single message code of the refresh loop; refresh and onPause remove it by this value.
     */
    private final int REFRESH_WHAT = 0x01;
    //刷新间隔
    private final long refreshInterval = 2000;
    /**
     * The slice limit: vendors beyond the first ten are merged into the "other" slice, and sorting
     * by count happens only when there are at least this many vendors.
     */
    private final int maxSlices = 10;

    private PieChart pieChart;
    private ListView vendorList;
    private TextView selectionLabel;

    private String selectedVendor;

    private DeviceAdapter deviceAdapter;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_WHAT) {
                refresh();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.act_vender;
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessageDelayed(REFRESH_WHAT, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(REFRESH_WHAT);
    }

    /**
     * 刷新数据
     */
    final void refresh() {
        // The pending message is removed before the next one is posted, so the loop stays single
        // even if refresh is called outside the handler. Unlike the nearby list, this loop does
        // not check for the USB driver and keeps running while the activity is visible.
        handler.removeMessages(REFRESH_WHAT);
        updateChart(ParseUtil.getAllDevices());
        handler.sendEmptyMessageDelayed(REFRESH_WHAT, refreshInterval);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.main_dev_pro);
        pieChart = (PieChart) findViewById(R.id.pieChart);
        vendorList = (ListView) findViewById(R.id.lv);
        selectionLabel = (TextView) findViewById(R.id.channelText);
        setupChart();
        setupList();
    }

    /**
     * 初始化饼状图
     */
    private void setupChart() {
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        // Adds 10 units of extra space on the right side only; left, top and bottom offsets stay
        // 0.
        pieChart.setExtraOffsets(0.f, 0.f, 10.f, 0.f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(29f);
        pieChart.setTransparentCircleRadius(30.5f);
        pieChart.setDrawCenterText(false);
        pieChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.ff_black));
        // The no-data text is chosen once here, so it does not change later if the USB driver
        // appears or goes away.
        pieChart.setNoDataText(getString(MyApplication.getUsbDriver() == null ? R.string.empty_kill_0_dev : R.string.loading));
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setOnChartValueSelectedListener(this);
        // Runs once at setup over 1400 ms; later data updates in setChartData do not animate
        // again.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);

        // The legend sits below the chart, wraps its entries and uses square color keys with
        // 5-unit gaps.
        Legend legend = pieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setFormSize(12.0F);
        legend.setWordWrapEnabled(true);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(ContextCompat.getColor(this, R.color.ff_black));
        legend.setForm(Legend.LegendForm.SQUARE);

        legend.setYEntrySpace(5f);
        legend.setXEntrySpace(5f);
        legend.setYOffset(5f);
    }

    /**
     * 初始化列表
     */
    private void setupList() {
        deviceAdapter = new DeviceAdapter();
        vendorList.setAdapter(deviceAdapter);
        vendorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceInfo info = (DeviceInfo) parent.getAdapter().getItem(position);
                if (info != null) {
                    DevDetailActivity.start(DevVenderActivity.this, info);
                }
            }
        });
    }

    /**
     * Concatenates five MPAndroidChart color templates plus holo blue into one palette; PieDataSet
     * assigns these colors to slices in list order.
     */
    private ArrayList buildColors() {
        ArrayList colorsList = new ArrayList();
        int colors[] = ColorTemplate.VORDIPLOM_COLORS;
        for (int color : colors) {
            colorsList.add(Integer.valueOf(color));
        }
        colors = ColorTemplate.JOYFUL_COLORS;
        for (int color : colors) {
            colorsList.add(Integer.valueOf(color));
        }
        colors = ColorTemplate.COLORFUL_COLORS;
        for (int color : colors) {
            colorsList.add(Integer.valueOf(color));
        }
        colors = ColorTemplate.LIBERTY_COLORS;
        for (int color : colors) {
            colorsList.add(Integer.valueOf(color));
        }
        colors = ColorTemplate.PASTEL_COLORS;
        for (int color : colors) {
            colorsList.add(Integer.valueOf(color));
        }
        colorsList.add(Integer.valueOf(ColorTemplate.getHoloBlue()));
        return colorsList;
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The entry's data is the device list passed as the third PieEntry argument in
        // updateChart, so a tap shows exactly that group's devices, including the merged "other"
        // list.
        PieEntry pieEntry = (PieEntry) e;
        ArrayList<DeviceInfo> deviceInfos = (ArrayList<DeviceInfo>) pieEntry.getData();
        deviceAdapter.setItems(deviceInfos);
        int size = deviceInfos == null ? 0 : deviceInfos.size();
        // Storing the label makes later refreshes keep showing this vendor; a tapped "other" label
        // matches no group name, so the list keeps the snapshot taken at the tap.
        selectedVendor = pieEntry.getLabel();
        showSelection(pieEntry.getLabel(), size);
    }

    private void showSelection(String vendor, int size) {
        selectionLabel.setText(getString(R.string.hot_dev_num, vendor, size));
    }

    @Override
    public void onNothingSelected() {

    }

    private String getCenterText(int count) {
        return getString(R.string.devVender_center);
    }

    private void updateChart(HashMap<String, DeviceInfo> deviceList) {
        // With no devices only the label and center text change; the chart keeps whatever data it
        // was last given.
        if (deviceList == null || deviceList.size() == 0) {
            selectionLabel.setText(getString(MyApplication.getUsbDriver() == null ? R.string.empty_kill_0_dev : R.string.loading));
            pieChart.setCenterText(getCenterText(-1));
        } else {
            int itemSize = deviceList.size();
            pieChart.setCenterText(getCenterText(-1));
            HashMap<String, EntryGroup> venderMap = new HashMap<String, EntryGroup>();
            Collection<DeviceInfo> deviceInfos = deviceList.values();
            List<DeviceInfo> otherDevices = new ArrayList<DeviceInfo>();
            EntryGroup entryGroup;
            // Devices with an empty or null short name skip grouping and go straight into
            // otherDevices, the list behind the "other" slice.
            for (DeviceInfo info : deviceInfos) {
                String shortCode = info.getShortName();
                if (TextUtils.isEmpty(shortCode)) {
                    otherDevices.add(info);
                } else {
                    entryGroup = venderMap.get(shortCode);
                    if (entryGroup == null) {
                        // Each group is created with the total device count, itemSize, alongside
                        // its first device; later devices of the same vendor are added to that
                        // group.
                        entryGroup = new EntryGroup(shortCode, itemSize, info);
                        venderMap.put(shortCode, entryGroup);
                    } else {
                        entryGroup.addItem(info);
                    }
                }
            }
            ArrayList<EntryGroup> groups = new ArrayList<EntryGroup>();
            for (EntryGroup group : venderMap.values()) {
                groups.add(group);
            }
            // Below ten vendors the groups keep HashMap iteration order and all fit as slices; at
            // ten or more they are ordered by count so the biggest vendors get their own slices.
            if (groups.size() >= maxSlices) {
                // 按设备数量从多到少排序
                Collections.sort(groups, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareByCount((EntryGroup) o1, (EntryGroup) o2);
                    }

                    public int compareByCount(EntryGroup a, EntryGroup b) {
                        // Subtracting a from b gives descending order: counts 3 and 7 return 4,
                        // placing the group of 7 first.
                        return b.getCount() - a.getCount();
                    }
                });
            }

            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
            int size = groups.size();
            // A vendor is preselected only when there are at least two groups and none was chosen
            // yet; with a single group, nothing is selected until a slice is tapped.
            if (selectedVendor == null && size > 1) {
                selectedVendor = groups.get(0).getName();
            }
            for (int i = 0; i < size; i++) {
                EntryGroup group = groups.get(i);
                ArrayList<DeviceInfo> entryGroupDeviceInfo = (ArrayList<DeviceInfo>)group.getItems();
                // Example with 13 vendors: indices 0 to 9 become slices, while the devices of the
                // three smallest groups join the unnamed devices in otherDevices.
                if(i<maxSlices){
                    entries.add(new PieEntry(group.getRatio() * 100,group.getName(),entryGroupDeviceInfo));
                    // On each refresh the list and label are reloaded from the fresh group of the
                    // selected vendor, so the counts follow new scan results.
                    if (selectedVendor != null && group.getName().equals(selectedVendor)) {
                        showSelection(selectedVendor, entryGroupDeviceInfo.size());
                        deviceAdapter.setItems(entryGroupDeviceInfo);
                    }
                }else
                otherDevices.addAll(entryGroupDeviceInfo);
            }
            if (otherDevices.size() > 0) {
                // The cast to float avoids integer division: 5 other devices out of 40 give 12.5,
                // where int division would give 0.
                entries.add(new PieEntry(((float) otherDevices.size() / itemSize) * 100, getString(R.string.other),otherDevices));
            }
            setChartData(entries);
        }
    }

    public void setChartData(ArrayList<PieEntry> entries) {
        // A new data set and palette are built on every refresh instead of updating the existing
        // chart data.
        PieDataSet dataSet = new PieDataSet(entries, getString(R.string.main_dev_pro));
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(buildColors());
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        pieChart.setData(pieData);
        pieChart.setEntryLabelColor(ContextCompat.getColor(this, R.color.text_black_h2));
        // Clears any highlighted slice on every refresh, so a tapped slice stays highlighted for
        // at most 2 s, while selectedVendor and the list remain.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

}
