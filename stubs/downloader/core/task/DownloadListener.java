// Stand-in for the downloader library's DownloadListener: download callbacks, all called on the
// main thread; the defaults do nothing.
package downloader.core.task;

/** Callbacks of one download; override the ones you need. */
public class DownloadListener {

    /** The connection is being opened. */
    public void onConnecting() {
    }

    /** Progress: percent done (0-100, 0 when the length is unknown) and bytes so far. */
    public void onProgress(int percent, long bytesSoFar) {
    }

    /** The file is complete at its target path. */
    public void onComplete() {
    }

    /** The download failed (bad URL, I/O error, HTTP error code). */
    public void onFailure() {
    }
}
