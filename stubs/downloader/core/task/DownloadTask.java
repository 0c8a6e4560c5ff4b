// Stand-in for the downloader library's DownloadTask: one running download that can be cancelled.
package downloader.core.task;

import java.net.HttpURLConnection;

/** A started download. */
public class DownloadTask {

    private volatile boolean cancelled;
    private volatile Thread thread;
    private volatile HttpURLConnection connection;

    DownloadTask() {
    }

    /** Stops the transfer; the listener gets no further callbacks (so no onComplete). */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        Thread t = thread;
        if (mayInterrupt && t != null) {
            t.interrupt();
        }
    }

    boolean isCancelled() {
        return cancelled;
    }

    void setThread(Thread thread) {
        this.thread = thread;
    }

    void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
