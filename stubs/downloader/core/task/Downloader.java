// Stand-in for the downloader library's Downloader: downloads a URL to a file over
// HttpURLConnection on a background thread, reporting to the listener on the main thread.
package downloader.core.task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Starts downloads. */
public class Downloader {

    private static final int TIMEOUT_MS = 15000;

    /**
     * Starts downloading url into target (parent folders are made; the data goes to
     * a part file first and is renamed at the end). Reports onConnecting, onProgress on
     * each percent change, then onComplete or onFailure, on the main thread.
     */
    public static DownloadTask download(final String url, final File target, final DownloadListener listener) {
        final DownloadTask task = new DownloadTask();
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> run(url, target, listener, task, main), "downloader-stand-in");
        thread.setDaemon(true);
        task.setThread(thread);
        thread.start();
        return task;
    }

    private static void run(String url, File target, DownloadListener listener, DownloadTask task, Handler main) {
        post(main, task, listener, l -> l.onConnecting());
        // One part file per download, so a cancelled one's clean-up can't touch a retry's data.
        File part = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            task.setConnection(conn);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("HTTP " + code);
            }
            long total = conn.getContentLengthLong();
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long done = 0;
            int lastPercent = -1;
            long lastReported = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while (!task.isCancelled() && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Throttle: each percent change, or each 64 KiB when the length is unknown.
                    if (percent != lastPercent || (total <= 0 && done - lastReported >= 65536)) {
                        lastPercent = percent;
                        lastReported = done;
                        final int p = percent;
                        final long d = done;
                        post(main, task, listener, l -> l.onProgress(p, d));
                    }
                }
            }
            if (task.isCancelled()) {
                part.delete();
                return;
            }
            if (total > 0 && done != total) {
                throw new java.io.IOException("short download: " + done + " of " + total);
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot rename to " + target);
            }
            post(main, task, listener, l -> l.onComplete());
        } catch (Exception e) {
            // Bad URL, I/O error, HTTP error code; after a cancel nothing is reported.
            part.delete();
            post(main, task, listener, l -> l.onFailure());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private interface Call {
        void on(DownloadListener l);
    }

    /** Runs the call on the main thread unless the task was cancelled by then. */
    private static void post(Handler main, DownloadTask task, DownloadListener listener, Call call) {
        if (listener == null || task.isCancelled()) {
            return;
        }
        main.post(() -> {
            if (!task.isCancelled()) {
                call.on(listener);
            }
        });
    }
}
