package com.zennenor.nimble_app.Extra;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The user action log. Each appendLog() adds one line "code|IMEI|action|dateTime|dateMilli" to
 * ActionLog.txt in the app's folder on external storage (Android/data/com.zennenor.e_learningapp,
 * the parent of the resource folder the course code copies files to). Callers create it without a
 * Context, so the folder is found through Environment. A failed write is only printed.
 */
public class LogFunctions {

    String EmployeeCode, IMEINo, Action, DateTime, DateMilli;

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }

    public void setAction(String action) {
        Action = action;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public void setDateMilli(String dateMilli) {
        DateMilli = dateMilli;
    }

    public void appendLog() {
        File logFile = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.zennenor.e_learningapp/ActionLog.txt");
        try {
            logFile.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(logFile, true);
            try {
                writer.write(EmployeeCode + "|" + IMEINo + "|" + Action + "|" + DateTime + "|" + DateMilli + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
