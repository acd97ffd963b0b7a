package com.zennenor.nimble_app.Extra;

import android.util.Log;

import com.zennenor.nimble_app.utils.StaticDataList;

/**
 * Writes to android.util.Log only while StaticDataList.isLogPrintingEnable is set. A null message
 * is written as the text "null" (Log itself throws on a null message).
 */
public class LogPrint {

    public static void e(String tag, String msg) {
        if (StaticDataList.isLogPrintingEnable)
            Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (StaticDataList.isLogPrintingEnable)
            Log.d(tag, String.valueOf(msg));
    }
}
