package com.ralvatia.tz.wifitz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Decodes drawable resources scaled to fit a box and keeps them for reuse.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private final HashMap<String, Bitmap> cache = new HashMap<>();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * The image scaled to fit width x height, keeping its aspect; null for no image or an empty box.
     */
    public synchronized Bitmap loadBitmap(Context context, int resId, int width, int height) {
        if (resId == 0 || width <= 0 || height <= 0) return null;
        String key = resId + "_" + width + "_" + height;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
            if (source == null) return null;
            float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
            bitmap = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                    Math.max(1, Math.round(source.getHeight() * scale)), true);
            cache.put(key, bitmap);
        }
        return bitmap;
    }
}
