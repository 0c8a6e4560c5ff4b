package com.ralvatia.tz.wifitz.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtils {
    /**
     * The file's content URI from the app's FileProvider, for the installer's VIEW intent.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.ralvatia.tz.fileprovider", file);
    }
}
