package com.zennenor.nimble_app.Extra;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the image caches: an in-memory cache shared by all loaders and the FileCache.
 */
public class ImageLoader {

    private static Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private FileCache fileCache;

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
    }

    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }
}
