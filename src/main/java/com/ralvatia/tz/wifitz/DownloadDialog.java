/*
 * Downloads a file from a URL into the public Downloads directory while showing a progress dialog,
 * then launches the package installer on it. The constructor shows the dialog and then starts the
 * task. The DownloadListener callbacks update the state field and the progress views held in
 * fields, and onComplete calls installApk. A percent view can be attached so that taps reopen the
 * progress dialog or, once the download is complete, a confirm dialog offering install or
 * re-download. The progress dialog's cancel and action buttons stop and restart the same URL.
 */
package com.ralvatia.tz.wifitz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.util.FileUriUtils;
import com.ralvatia.tz.wifitz.util.MiscUtils;

import java.io.File;
import java.net.URLDecoder;

import downloader.core.task.DownloadListener;
import downloader.core.task.DownloadTask;
import downloader.core.task.Downloader;

public class DownloadDialog {
    private final String tag = "DownDialog";

    private AlertDialog completeDialog;
    /**
     * Replaced by each showProgressDialog call and set to null by installApk; the progressBar,
     * descView and actionButton fields below point into the newest one.
     */
    AlertDialog progressDialog;
    ProgressBar progressBar;
    TextView descView;
    TextView percentView;
    TextView actionButton;
    String fileName;
    Activity activity;

    DownloadTask downloadTask;
    private String downloadDir;

    private final boolean autoStart = false;
    private final int stateDownloading = 1;
    private final int stateComplete = 2;
    private final int stateStopped = 3;
    /**
     * Holds -1 until the first listener callback, then 1 for downloading, 2 for complete or 3 for
     * stopped; the click handlers choose their action from it.
     */
    int state = -1;
    /**
     * Static, so all instances share it: each new DownloadDialog replaces the URL that the restart
     * and complete-dialog actions of older instances use.
     */
    static String downloadUrl;
    /**
     * The callbacks only update fields and views; they derive fileName from downloadUrl if it is
     * still null.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        public void onComplete() {
            super.onComplete();
            state = stateComplete;
            if (fileName == null) {
                fileName = fileNameFromUrl(downloadUrl);
            }
            // Installation starts automatically on completion; installApk also closes the progress
            // dialog.
            installApk(fileName, activity, "onDone");
        }

        public void onFailure() {
            super.onFailure();
            // The stopped state makes the action button restart the download instead of just
            // hiding the dialog.
            state = stateStopped;
            descView.setText(R.string.fail_goonDownload);
            actionButton.setText(R.string.reDownload);
        }

        public void onProgress(int progress, long currentLength) {
            super.onProgress(progress, currentLength);
            state = stateDownloading;
            progressBar.setProgress(progress);
            if (fileName == null) {
                fileName = fileNameFromUrl(downloadUrl);
            }
            // The length is shown after integer division by 1000, e.g. 2,500,000 gives 2500.
            descView.setText(descView.getContext().getString(R.string.downDetailInfo, fileName, progress, (currentLength / 1000)));
            if (percentView != null) {
                percentView.setText(progress + "%");
            }
        }

        public void onConnecting() {
            super.onConnecting();
            state = stateDownloading;
            descView.setText(activity.getString(R.string.down_connecting, fileName));
        }
    };

    /**
     * The fileName field is still null here, so the dialog text comes from the URL. activity and
     * downloadUrl are assigned before startDownload because the listener callbacks read them.
     */
    public DownloadDialog(Activity activity, String url) {
        showProgressDialog(activity, (null == fileName ? fileNameFromUrl(url) : fileName));
        this.activity = activity;
        downloadUrl = url;
        startDownload(url);
    }

    /**
     * Recomputed on every call and cached in downloadDir, which loadPackageInfo and installApk
     * read; startDownload reaches it through getDownloadFile, so the field is set once a download
     * starts.
     */
    public String getDownloadDir() {
        downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        return downloadDir;
    }

    public static String fileNameFromUrl(String url) {
        String[] strs = url.split("/");
        String subStr = strs[strs.length - 1];
        int index = subStr.indexOf("?");
        if (index > 1) {
            subStr = subStr.substring(0, index);
        }
        index = subStr.lastIndexOf("=");
        if (index > 0) {
            subStr = subStr.substring(index + 1);
        }
        return URLDecoder.decode(subStr);
    }

    private File getDownloadFile(String url) {
        return new File(getDownloadDir() + "/" + fileNameFromUrl(url));
    }

    /**
     * A null view is ignored. Taps open the complete dialog once the download has finished,
     * rebuild the progress dialog if installApk cleared it, or reshow the existing one; they use
     * the activity when it is set and the view's context otherwise.
     */
    public void setPercentView(TextView percentView) {
        if (percentView != null) {
            this.percentView = percentView;
            this.percentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (state == stateComplete) {
                        showCompleteDialog(activity == null ? view.getContext() : activity, downloadUrl);
                    } else if (null == progressDialog) {
                        showProgressDialog(activity == null ? view.getContext() : activity, fileName);
                    } else {
                        progressDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Sets fileName to the URL's name and replaces downloadTask with a new task that writes to the
     * same-named file in the Downloads directory.
     */
    final void startDownload(String url) {
        fileName = fileNameFromUrl(url);
        downloadTask = Downloader.download(url, getDownloadFile(url), this.downloadListener);
    }

    /**
     * Uses the short file-name message unless package info is available; in that case it uses the
     * detailed message with the download directory, app label, package name, version name and
     * version code.
     */
    public String buildInstallMessage(PackageInfo pi, String fileName) {
        String msg = MyApplication.getInstance().getString(R.string.downComToInstall, fileName);
        if (pi != null) {
            String appName = MyApplication.getInstance().getPackageManager().getApplicationLabel(pi.applicationInfo).toString();
            msg = MyApplication.getInstance().getString(R.string.appInstallInfo, downloadDir, fileName, appName, pi.packageName, pi.versionName, pi.versionCode);

        }
        return msg;
    }

    public PackageInfo readPackageInfo(Context context, String path) {
        PackageInfo pi = null;
        try {
            // getPackageArchiveInfo reads the archive file without installing it; any exception
            // also becomes null.
            pi = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
            pi = null;
        }
        return pi;
    }

    public PackageInfo loadPackageInfo(Context context, String fileName) {
        PackageInfo pi = null;
        try {
            // Resolves the name against the cached downloadDir, not a fresh getDownloadDir call.
            pi = readPackageInfo(context, new File(this.downloadDir, fileName).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            pi = null;
        }
        return pi;
    }

    /**
     * Replaces any earlier complete dialog. The install button installs the file named from url,
     * while re-download restarts the static downloadUrl, not the url argument.
     */
    final void showCompleteDialog(final Context context, String url) {
        if (completeDialog != null) {
            completeDialog.cancel();
            completeDialog = null;
        }
        fileName = fileNameFromUrl(url);
        PackageInfo pi = loadPackageInfo(context, this.fileName);
        String message = buildInstallMessage(pi, fileName);
        this.completeDialog = createConfirmDialog(context.getString(R.string.downloadComplete),
                message, context.getString(R.string.install),
                context.getString(R.string.reDownload), context, new ConfirmCallback() {

                    public void onPositive() {
                        installApk(fileName, context, "completeDialog - positiveAction");
                    }

                    public void onNegative() {
                        startDownload(downloadUrl);
                    }
                });
    }

    /**
     * Builds a dialog from R.layout.alert_dialog; a null or empty title, a null message or a null
     * no label hides its view. The width is 85% of the screen width capped at 300 dp, e.g. a
     * 1080-pixel screen gives 918 pixels unless the cap is smaller.
     */
    private AlertDialog createConfirmDialog(String title, String msg, String yes, String no, Context context, final ConfirmCallback callback) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = layoutInflater.inflate(R.layout.alert_dialog, null, false);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView msgView = (TextView) view.findViewById(R.id.msg);
        TextView okView = (TextView) view.findViewById(R.id.yes);
        TextView noView = (TextView) view.findViewById(R.id.no);
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (msg != "" && msg != null) {
            msgView.setText(msg);
        } else {
            msgView.setVisibility(View.GONE);
        }
        okView.setText(yes);
        if (no == "" || no == null) {
            noView.setVisibility(View.GONE);
        } else {
            noView.setText(no);
        }
        // show() comes before setContentView so the custom view replaces the layout the
        // AlertDialog sets up when it is first shown.
        dialog.show();
        dialog.setContentView(view);
        int maxWidth = MiscUtils.dpToPx(context, 300);
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        if (width > maxWidth) {
            width = maxWidth;
        }
        WindowManager.LayoutParams dlp = dialog.getWindow().getAttributes();
        dlp.width = width;
        dlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(dlp);
        // Both buttons dismiss the dialog before invoking the callback, so any dialog the callback
        // opens appears after this one has closed.
        okView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onPositive();
                }
            }
        });
        noView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onNegative();
                }
            }
        });
        return dialog;
    }

    /**
     * Returns false and shows a toast when the file is missing. Closing progressDialog and setting
     * it to null makes the next percent-view tap build a fresh one.
     */
    public boolean installApk(String fileName, Context context, String methodFrom) {
        if (TextUtils.isEmpty(this.downloadDir)) {
            getDownloadDir();
        }
        boolean success = true;
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        File file = new File(this.downloadDir, fileName);
        if (file.exists()) {
            Uri uri;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the call work from a non-activity context, such as the application
            // fallback below; the read grant lets the receiving app open the URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = FileUriUtils.getFileUri(context, file);
            } else {
                uri = Uri.parse("file://" + file.toString());
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            if (context == null) {
                context = MyApplication.getInstance();
            }
            context.startActivity(intent);
        } else {
            MyApplication.getInstance().showToastResId(R.string.toast_apkMiss);
            success = false;
        }
        return success;
    }

    /**
     * Cancels any earlier progress dialog, shows a new one and points the view fields at it, so
     * listener updates from then on go to this dialog.
     */
    final void showProgressDialog(final Context context, final String fileName) {
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
        this.progressDialog = new AlertDialog.Builder(context).create();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.softupdate_progress, null);
        this.progressDialog.show();
        this.progressDialog.setContentView(view);
        this.progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        this.descView = (TextView) view.findViewById(R.id.downDesc);
        this.descView.setText(context.getString(R.string.down_connecting, fileName));
        this.actionButton = (TextView) view.findViewById(R.id.right);
        // The left button cancels the task and resets the views to the stopped state, so the
        // action button then restarts the download.
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                progressBar.setProgress(0);
                descView.setText(context.getString(R.string.downCancel, fileName));
                progressDialog.dismiss();
                state = stateStopped;
                actionButton.setText(R.string.reDownload);
                if (percentView != null) {
                    percentView.setText("0%");
                }
            }
        });
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When stopped, restarts the static URL; otherwise it only hides the dialog and
                // the download keeps running.
                if (state == stateStopped) {
                    startDownload(downloadUrl);
                    actionButton.setText(R.string.min_back);
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
