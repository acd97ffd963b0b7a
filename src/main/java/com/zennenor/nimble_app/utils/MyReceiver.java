package com.zennenor.nimble_app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennenor.nimble_app.Extra.LogPrint;

import java.util.ArrayList;

/**
 * This is a broadcast receiver used for receiving notification form the application when , it is closed.
 * This will receive the whole data to create the notification
 */
public class MyReceiver extends BroadcastReceiver {

    String empCode;
    int id;

    ArrayList<String> courseDetails = new ArrayList<String>();
    ArrayList<String> ContentPath = new ArrayList<String>();
    ArrayList<String> ContentId = new ArrayList<String>();

    /**
     * This is called when the notification is received to the applucation
     * @param context
     * @param intent
     */
    public void onReceive(Context context, Intent intent) {
        LogPrint.e("App","called receiver method");
        // Expects extras under exactly these keys, matching what the sender puts into the
        // broadcast.
        empCode=intent.getExtras().getString("employeeCode");
        courseDetails = intent.getExtras().getStringArrayList("courseData");
        ContentPath = intent.getExtras().getStringArrayList("ContentPath");
        ContentId = intent.getExtras().getStringArrayList("ContentId");
        id = intent.getExtras().getInt("id");
        // The id is appended as the last element. generateNotification parses that element as the
        // PendingIntent request code, so courseData must be present.
        courseDetails.add(""+id);

        LogPrint.e("codes",empCode);
        LogPrint.e("id",""+id);

        // Errors while building the notification are caught here, so onReceive still returns
        // normally.
        try {
            Utils.generateNotification(context,empCode,courseDetails,ContentPath,ContentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
