package com.zennenor.nimble_app.Extra;

import android.content.Context;

import java.io.File;

/**
 * The image file cache: the folder "ImageCache" in the app's cache directory.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "ImageCache");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null)
            return;
        for (File f : files)
            f.delete();
    }
}
