package com.ralvatia.tz.wifitz.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUriUtils {
    /**
     * The file's URI for the installer's VIEW intent.
     */
    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
