/*
 * Shows how scanned access points are spread over channels as a pie chart, with one slice per
 * channel, and lists the access points on the selected channel. A Handler message polls
 * ParseUtil's map 100 ms after resume and then every two seconds until pause. Each poll groups
 * entries by channel in updateChannelChart, builds slices whose data is that channel's entry list,
 * refreshes the list for selectedChannel and replaces the chart data. Tapping a slice makes its
 * channel the selected one, and tapping a list row opens HotDetailActivity for that entry.
 */
package com.ralvatia.tz.wifitz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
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
import com.ralvatia.tz.wifitz.ParseUtil;
import com.ralvatia.tz.wifitz.adapter.HotListAdapter;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class HotChannelVenderActivity extends BaseTzActivity implements
        OnChartValueSelectedListener {

    private PieChart chart;
    private ListView listView;
    private TextView channelText;
    private HotListAdapter apAdapter;
    private final int refreshMessageId = 1;
    private final long refreshDelayMs = 2000;
    /**
     * Starts at channel 1, so the first poll fills the list with channel 1's access points if any
     * exist.
     */
    private int selectedChannel = 1;

    @Override
    public int getLayoutId() {
        return R.layout.act_vender;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.title_wifi_chart);
        chart = (PieChart) findViewById(R.id.pieChart);
        listView = (ListView) findViewById(R.id.lv);
        channelText = (TextView) findViewById(R.id.channelText);
        initChart();
        initListView();
    }

    private void initListView() {
        apAdapter = new HotListAdapter();
        listView.setAdapter(apAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                HotInfoEntry entry = (HotInfoEntry) adapterView.getAdapter().getItem(position);
                if(entry != null) {
                    HotDetailActivity.launch(HotChannelVenderActivity.this, entry);
                }
            }
        });
    }

    private void initChart() {
        // The slice values are percentages computed in updateChannelChart, and PercentFormatter
        // adds the percent sign when they are drawn.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(0, 0, 0, 0);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(false);

        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(29f);
        chart.setTransparentCircleRadius(30.5f);
        chart.setDrawCenterText(false);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.setOnChartValueSelectedListener(this);
        // This animation runs during setup, before any data has been set.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        chart.setEntryLabelColor(Color.RED);
        chart.setEntryLabelTextSize(12f);
        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setFormSize(12f);
        l.setXEntrySpace(0f);
        l.setWordWrapEnabled(true);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setTextColor(ContextCompat.getColor(this,R.color.ff_gray));
        l.setForm(Legend.LegendForm.SQUARE);
        l.setYEntrySpace(0f);
        l.setYOffset(5f);
        l.setXEntrySpace(5f);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The first poll comes soon after resume; refreshData then schedules each later poll
        // itself.
        refreshHandler.sendEmptyMessageDelayed(refreshMessageId, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshHandler.removeMessages(refreshMessageId);
    }

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshMessageId)
                refreshData();
        }
    };

    final void refreshData() {
        // Clearing first keeps a single pending poll even if refreshData is reached while another
        // message is queued.
        refreshHandler.removeMessages(refreshMessageId);
        HashMap<String, HotInfoEntry> all = ParseUtil.getInstance().getAllWiFi();
        updateChannelChart(all);
        refreshHandler.sendEmptyMessageDelayed(refreshMessageId, refreshDelayMs);
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        PieEntry entry = (PieEntry) e;
        // Every slice carries its channel's entry list as data (set in updateChannelChart), which
        // makes this cast hold.
        ArrayList<HotInfoEntry> entries = (ArrayList<HotInfoEntry>) entry.getData();
        // An empty slice leaves selectedChannel unchanged, so the count shown is 0 for the
        // previously selected channel.
        apAdapter.setItems(entries);
        int count = entries == null ? 0 : entries.size();
        updateSelectedChannel(count == 0 ? null : entries.get(0));
        showChannelCount(selectedChannel, count);
    }

    /**
     * A null entry keeps the current selection.
     */
    private void updateSelectedChannel(HotInfoEntry entry) {
        if (entry != null)
            selectedChannel = entry.getChannel();
    }

    @Override
    public void onNothingSelected() {
    }

    private void showChannelCount(int channel, int count) {
        channelText.setText(getString(R.string.channel_hot_count, channel, count));
    }

    /**
     * Any count of 0 or less gives the bare title; a count of 7 appends "(7)".
     */
    private String buildCenterText(int count) {
        StringBuilder sb = new StringBuilder(getString(R.string.wifiVender));
        if (count > 0) {
            sb.append("(").append(count).append(")");
        }
        return sb.toString();
    }


    public void updateChannelChart(HashMap<String, HotInfoEntry> wifiEntries) {
        // With no scan data, only the texts change; the slices and the list from the last poll
        // stay on screen.
        if (wifiEntries == null || wifiEntries.size() == 0) {
            channelText.setText(getString(R.string.noWifiScaned));
            chart.setCenterText(buildCenterText(-1));
            return;
        }
        int wifiCount = wifiEntries.size();
        chart.setCenterText(buildCenterText(wifiCount));
        SparseArray<ArrayList<HotInfoEntry>> entriesMap = new SparseArray<ArrayList<HotInfoEntry>>();
        Collection<HotInfoEntry> values = wifiEntries.values();
        for (HotInfoEntry entry : values) {
            int channel = entry.getChannel();
            ArrayList<HotInfoEntry> entries = entriesMap.get(channel);
            if (entries == null)
                entries = new ArrayList<HotInfoEntry>();
            entries.add(entry);
            entriesMap.put(channel, entries);
        }
        ArrayList<PieEntry> pieEntries = new ArrayList<PieEntry>();
        // SparseArray keeps its keys in ascending order, so the slices run from the lowest channel
        // to the highest.
        int count = entriesMap.size();
        for (int i = 0; i < count; i++) {
            int channel = entriesMap.keyAt(i);
            ArrayList<HotInfoEntry> entries = entriesMap
                    .valueAt(i);
            int wifiListSize = entries.size();
            StringBuilder pieName = new StringBuilder(getString(R.string.channel));
            pieName.append(channel).append("(").append(wifiListSize).append(")");
            // The value is the channel's share in percent: 3 of 12 access points gives 25. The
            // label is the channel string followed by the number and the count, and the entry list
            // rides along as slice data for onValueSelected.
            PieEntry pie = new PieEntry(wifiListSize / (float) wifiCount * 100, pieName.toString(), entries);
            pieEntries.add(pie);
            // The selected channel's list and count are refreshed on every poll, so the list
            // tracks new scans without another tap.
            if (channel == selectedChannel) {
                apAdapter.setItems(entries);
                int size = entries == null ? 0 : entries.size();
                showChannelCount(selectedChannel, size);
            }
        }

        setChartData(pieEntries);
    }

    /**
     * Built anew on each call, with pastel colors added; colors are handed out in slice order, so
     * a channel's color can shift when channels appear or disappear.
     */
    private ArrayList buildColorList() {
        ArrayList<Integer> colorList = new ArrayList<Integer>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colorList.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colorList.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colorList.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colorList.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colorList.add(c);
        colorList.add(ColorTemplate.getHoloBlue());
        return colorList;
    }

    public void setChartData(ArrayList<PieEntry> entries) {
        String pieLabel = getString(R.string.title_wifi_chart);
        PieDataSet pieDataSet = new PieDataSet(entries, pieLabel);
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5f);
        pieDataSet.setColors(buildColorList());

        PieData data = new PieData(pieDataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);
        // Once data is set, this replaces the red label color chosen in initChart.
        chart.setEntryLabelColor(ContextCompat.getColor(this, R.color.text_black_h2));
        // Clearing the highlight on each refresh stops a tapped slice from staying raised after
        // its data has been replaced.
        chart.highlightValues(null);
        chart.invalidate();
    }
}
