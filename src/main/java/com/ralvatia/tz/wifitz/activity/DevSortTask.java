package com.ralvatia.tz.wifitz.activity;

import android.os.AsyncTask;

import com.ralvatia.tz.wifitz.entry.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a copy of DevNearActivity's devices off the main thread, by display name or distance,
 * ascending or descending, then shows it and queues the next refresh.
 */
public class DevSortTask extends AsyncTask<List<DeviceInfo>, Void, ArrayList<DeviceInfo>> {
    // The same codes as DevNearActivity's private SORT_NAME and ORDER_ASC.
    static final int SORT_NAME = 0x2c;
    static final int ORDER_ASC = 0x30;
    /** Delay before the next refresh once a sorted list is shown. */
    static final long NEXT_REFRESH_MS = 5000;

    private final WeakReference<DevNearActivity> activityRef;
    private final int sortMode;
    private final int orderMode;

    /** Reads the activity's sortMode and orderMode now, on the main thread. */
    public DevSortTask(DevNearActivity activity) {
        activityRef = new WeakReference<DevNearActivity>(activity);
        sortMode = activity.sortMode;
        orderMode = activity.orderMode;
    }

    @Override
    protected ArrayList<DeviceInfo> doInBackground(List<DeviceInfo>... params) {
        ArrayList<DeviceInfo> copy = new ArrayList<DeviceInfo>();
        if (params.length == 0 || params[0] == null) {
            return copy;
        }
        // toArray gives a snapshot even if the activity refills its list meanwhile.
        for (Object o : params[0].toArray()) {
            if (o != null) {
                copy.add((DeviceInfo) o);
            }
        }
        sort(copy, sortMode, orderMode);
        return copy;
    }

    /** Sorts the list in place by sortMode (name or distance) and orderMode (asc or desc). */
    static void sort(List<DeviceInfo> list, int sortMode, int orderMode) {
        Comparator<DeviceInfo> cmp;
        if (sortMode == SORT_NAME) {
            cmp = new Comparator<DeviceInfo>() {
                @Override
                public int compare(DeviceInfo a, DeviceInfo b) {
                    int r = String.CASE_INSENSITIVE_ORDER.compare(name(a), name(b));
                    return r != 0 ? r : a.getMac().compareTo(b.getMac());
                }
            };
        } else {
            cmp = new Comparator<DeviceInfo>() {
                @Override
                public int compare(DeviceInfo a, DeviceInfo b) {
                    return Double.compare(a.getMobileDistance(), b.getMobileDistance());
                }
            };
        }
        if (orderMode != ORDER_ASC) {
            cmp = Collections.reverseOrder(cmp);
        }
        Collections.sort(list, cmp);
    }

    private static String name(DeviceInfo info) {
        String name = info.getDisplayName();
        return name == null ? "" : name;
    }

    @Override
    protected void onPostExecute(ArrayList<DeviceInfo> result) {
        DevNearActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.deviceAdapter.setItems(result);
        activity.scheduleRefresh(NEXT_REFRESH_MS);
    }
}
