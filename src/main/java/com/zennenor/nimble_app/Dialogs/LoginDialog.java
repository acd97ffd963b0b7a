/*
 * Presents a username and password dialog that checks an employee against a web API and records
 * the result on the device. When the dialog is created, it deletes any file named by the
 * "crnFileName" preference under an external-storage path. The login button checks the fields and
 * the network before it starts UserAuth. UserAuth's onPreExecute copies the trimmed inputs into
 * the shared fields userText and PassText; doInBackground sends them as JSON, and onPostExecute
 * reads them again. onPostExecute branches on the response's "Result" value. Failure values close
 * the progress dialog, and most of them show a toast. Any other value stores the ciphered token
 * and code, adds the employee to the local database if absent, and closes the dialog.
 */
package com.zennenor.nimble_app.Dialogs;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zennenor.nimble_app.Activities.Login_Activity;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Models.EmployeeTable;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Dialog implements View.OnClickListener {
    Button cancel,login;
    String PassText, userText;
    EditText Password, UserName;
    Context context;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;
    ProgressDialog pDialog;
    DatabaseHandler db;
    /**
     * Set to 1 after a successful login and to 0 for an "InActive" reply; the value is stored in
     * the new employee row.
     */
    int isActive = 0;
    public LoginDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);
        UserName = (EditText) findViewById(R.id.username);
        Password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login_button);
        cancel = (Button) findViewById(R.id.cancel_button);
        mSharedPref = context.getSharedPreferences("mypref", 0);
        // A single editor serves every preference write in this class, and each group of writes
        // ends with a synchronous commit.
        mEdit = mSharedPref.edit();

        // The default of "" means a missing key skips the cleanup, just like a key that was reset
        // below.
        String filename = mSharedPref.getString("crnFileName", "");
        if (filename != null && !filename.equals("")) {
            File appDir= context.getFilesDir();
            // The app's internal files path is appended to the external storage root. For example,
            // root "/ext" and files dir "/data/x/files" give "/ext/data/x/files/.esruoc/" plus the
            // file name.
            String filePath1 = Environment.getExternalStorageDirectory().toString()+appDir.getAbsolutePath() + "/.esruoc/"+filename;
            File f1 = new File(filePath1);
            Login_Activity.deleteDirectory(f1);
            // Clearing the key makes the deletion run only once for each recorded name.
            mEdit.putString("crnFileName", "");
            mEdit.commit();
        }

        login.setOnClickListener(this);
        cancel.setOnClickListener(this);
        db = new DatabaseHandler(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                try {
                    cancel();
                    // After the dialog is cancelled, the home screen is launched. NEW_TASK is
                    // required when the Context passed to the constructor is not an Activity.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(startMain);
                } catch (Exception exc) {
                    Log.e("ClickOnCancel", exc.getMessage());
                }
                break;
            case R.id.login_button:
                cheakBeforeLogin();
                break;
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    public void cheakBeforeLogin(){
        // Lengths are measured before trimming, so input made only of spaces passes this check but
        // becomes an empty string in onPreExecute.
        if (UserName.getText().length() != 0 && Password.getText().length() != 0){
        if (isNetworkAvailable()) {
            new UserAuth().execute();
        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }else
    {
            // The warning cannot be cancelled by Back; only its OK button closes it.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.warning);
            builder.setIcon(R.drawable.warning);
            builder.setMessage(R.string.blank_fields);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    /**
     * onPreExecute runs on the UI thread, so it reads the EditTexts there; doInBackground only
     * reads the copied fields.
     */
    public class UserAuth extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            userText = UserName.getText().toString().trim();
            PassText = Password.getText().toString().trim();
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage(context.getResources().getString(R.string.please_wait));
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the request throws or no response is returned, and onPostExecute
            // treats null as a failed fetch.
            String jsonString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.UserAuthenticationURLWebAPI());
            JSONObject jsonObject = new JSONObject();
            try {
                // If a put throws, the stack trace is printed and the body is still sent with the
                // keys added before the failure.
                jsonObject.put("EmployeeCode", userText);
                jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonObject.put("ImeiNumber", Configuration.deviceID);
                jsonObject.put("PassCode", PassText);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                try {
                    // Add your data
                    httppost.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));
                    httppost.setHeader("Accept", "application/json");
                    httppost.setHeader("Content-type", "application/json");

                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    if (response != null) {
                        InputStream is = response.getEntity().getContent();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                is));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        try {
                            while ((line = reader.readLine()) != null) {
                                // Each line is appended with "\n", so the text ends in a newline;
                                // JSONObject parsing accepts trailing whitespace.
                                sb.append(line + "\n");
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // If reading fails partway, the partial text is still returned; parsing it
                        // then throws and ends in the generic failure toast.
                        jsonString = sb.toString();
                    }
                } catch (ClientProtocolException e) {
                    // request failed; a null result is reported in onPostExecute
                }
            } catch (IOException e) {
                // request failed; a null result is reported in onPostExecute
            }
            // Releases the client's connections on every path that reaches here, including caught
            // request failures.
            httpclient.getConnectionManager().shutdown();
            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                try {
                    String prefCode="";
                    boolean prefFlag = false;

                    prefCode = mSharedPref.getString("EmpCode", "");
                    prefFlag = mSharedPref.getBoolean("isLogin", false);
                    if (userText.equals(prefCode) && prefFlag==true) {
                    }

                    // Failure log entries use this trimmed code in its original case; the success
                    // paths later replace it with the lowercased form.
                    Configuration.empcode = userText;   //set global value

                    JSONObject resultObject = new JSONObject(result);
                    // getString throws if "Result" is absent, which sends control to the catch
                    // below.
                    String status = resultObject.getString("Result");

                    // Groups every failure reply. Exact matches cover "1", "ERROR" and "InActive",
                    // while the contains checks cover any value holding "null" or "NULL". Any
                    // other value counts as a successful login.
                    if (status.equals("1") || status.equals("ERROR") || status.equals("InActive") || (status.contains("null") || status.contains("NULL"))) {
                        if (status.equalsIgnoreCase("ERROR")) {
                            // Each failure branch dismisses the progress dialog itself, and the
                            // login dialog stays open so the user can retry.
                            pDialog.dismiss();
                            LogFunctions logFunctions = new LogFunctions();
                            logFunctions.setEmployeeCode(Configuration.empcode);
                            logFunctions.setIMEINo(Configuration.deviceID);
                            logFunctions.setAction("online Login:Failure");

                            final Calendar cal = Calendar.getInstance();
                            long currentMS = System.currentTimeMillis();
                            cal.setTimeInMillis(currentMS);

                            final int mins = cal.get(Calendar.MINUTE);
                            final int sec = cal.get(Calendar.SECOND);
                            final int day = cal.get(Calendar.DAY_OF_MONTH);
                            final int month1 = cal.get(Calendar.MONTH);
                            final int year = cal.get(Calendar.YEAR);
                            final int hourofday = cal.get(Calendar.HOUR_OF_DAY);
                            // Fields are not zero-padded, and Calendar.MONTH is zero-based, hence
                            // the +1. For example, day 5, MONTH 2 and time 9:07:03 give
                            // "5/3/<year>_9:7:3".
                            logFunctions.setDateTime(day + "/" + (month1 + 1) + "/" + year + "_" + hourofday + ":" + mins + ":" + sec);
                            // Joins the year, the 1-based month and the day with no separators or
                            // padding, so month 3, day 5 gives the year followed by "35".
                            logFunctions.setDateMilli(year + "" + (month1 + 1) + day);
                            logFunctions.appendLog();

                            Toast.makeText(context, R.string.invalid_credentials, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("1")) {
                            // A "1" reply only closes the progress dialog and shows no message.
                            pDialog.dismiss();
                        } else if (status.equals("InActive")) {
                            pDialog.dismiss();
                            isActive = 0;
                            LogFunctions logFunctions = new LogFunctions();
                            logFunctions.setEmployeeCode(Configuration.empcode);
                            logFunctions.setIMEINo(Configuration.deviceID);
                            logFunctions.setAction("deleted employee login:Failure");

                            final Calendar cal = Calendar.getInstance();
                            long currentMS = System.currentTimeMillis();
                            cal.setTimeInMillis(currentMS);

                            final int mins = cal.get(Calendar.MINUTE);
                            final int sec = cal.get(Calendar.SECOND);
                            final int day = cal.get(Calendar.DAY_OF_MONTH);
                            final int month1 = cal.get(Calendar.MONTH);
                            final int year = cal.get(Calendar.YEAR);
                            final int hourofday = cal.get(Calendar.HOUR_OF_DAY);
                            logFunctions.setDateTime(day + "/" + (month1 + 1) + "/" + year + "_" + hourofday + ":" + mins + ":" + sec);
                            logFunctions.setDateMilli(year + "" + (month1 + 1) + day);
                            logFunctions.appendLog();

                            Toast.makeText(context, R.string.no_user_for_app, Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(context, R.string.fail_to_get_data, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The token is read before any preference is written, so a reply without
                        // "TokenKey" throws here and nothing is committed.
                        Configuration.TokenKey = resultObject.getString("TokenKey");
                        isActive = 1;
                        String Token = DataSecurity.cipher("dataKey", Configuration.TokenKey);
                        mEdit.putString("TokenKey", Token);  //set token in preference ..encrypted value
                        // From here on, userText holds the ciphered code, so the code below reads
                        // the username field again for the plain value.
                        userText = DataSecurity.cipher("dataKey", userText);
                        mEdit.putString("EmpCode", userText);
                        mEdit.putBoolean("isLogin", true);
                        mEdit.commit();


                        // A count of zero means this code has no local row yet, and the
                        // first-login branch then inserts one.
                        int empCount = db.getEmpCount(UserName.getText().toString());

                        File photoFile;
                        File appDir = context.getFilesDir();
                        final String filePath1 = Environment.getExternalStorageDirectory().toString()+ appDir.getAbsolutePath() + "/.esruoc";
                        File oldFolder = new File(filePath1);
                        // mkdir creates only the last path segment, so the folder is made only
                        // when its parent path already exists.
                        if (!oldFolder.exists()) {
                            oldFolder.mkdir();
                            photoFile = new File(filePath1);
                        }

                        if (empCount == 0) {
                            // The code is lowercased and trimmed before it is stored. The password
                            // is stored ciphered, and the reply's Result value and isActive (1
                            // here) go into the row as well.
                            db.addEmployee(new EmployeeTable("null", UserName.getText().toString().toLowerCase().trim(), DataSecurity.cipher("dataKey", PassText), UserName.getText().toString().toLowerCase().trim(), status, isActive));
                            Configuration.username = status;
                            Configuration.empcode = UserName.getText().toString().toLowerCase().trim(); //set global value

                            pDialog.dismiss();
                            LogFunctions logFunctions = new LogFunctions();
                            logFunctions.setEmployeeCode(Configuration.empcode);
                            logFunctions.setIMEINo(Configuration.deviceID);
                            logFunctions.setAction("first time Login:" + "" + "Success");

                            final Calendar cal = Calendar.getInstance();
                            long currentMS = System.currentTimeMillis();
                            cal.setTimeInMillis(currentMS);

                            final int mins = cal.get(Calendar.MINUTE);
                            final int sec = cal.get(Calendar.SECOND);
                            final int day = cal.get(Calendar.DAY_OF_MONTH);
                            final int month1 = cal.get(Calendar.MONTH);
                            final int year = cal.get(Calendar.YEAR);
                            final int hourofday = cal.get(Calendar.HOUR_OF_DAY);
                            logFunctions.setDateTime(day + "/" + (month1 + 1) + "/" + year + "_" + hourofday + ":" + mins + ":" + sec);
                            logFunctions.setDateMilli(year + "" + (month1 + 1) + day);
                            logFunctions.appendLog();

                            // Both success branches set this flag before closing the dialog.
                            Configuration.isNewLogin = true;
                            dismiss();
                        } else {

                            // Only the global values are updated here; this branch makes no call
                            // to the database.
                            Configuration.username = status;
                            Configuration.empcode = UserName.getText().toString().toLowerCase().trim(); //set global value

                            pDialog.dismiss();
                            LogFunctions logFunctions = new LogFunctions();
                            logFunctions.setEmployeeCode(Configuration.empcode);
                            logFunctions.setIMEINo(Configuration.deviceID);
                            logFunctions.setAction("update database and Login:" + "" + "Success");

                            final Calendar cal = Calendar.getInstance();
                            long currentMS = System.currentTimeMillis();
                            cal.setTimeInMillis(currentMS);

                            final int mins = cal.get(Calendar.MINUTE);
                            final int sec = cal.get(Calendar.SECOND);
                            final int day = cal.get(Calendar.DAY_OF_MONTH);
                            final int year = cal.get(Calendar.YEAR);
                            final int month1 = cal.get(Calendar.MONTH);
                            final int hourofday = cal.get(Calendar.HOUR_OF_DAY);
                            logFunctions.setDateTime(day + "/" + (month1 + 1) + "/" + year + "_" + hourofday + ":" + mins + ":" + sec);
                            logFunctions.setDateMilli(year + "" + (month1 + 1) + day);
                            logFunctions.appendLog();

                            Configuration.isNewLogin = true;
                            dismiss();
                        }
                    }
                } catch (Exception e) {
                    // Catches JSON errors and any other failure in the branches above, so the
                    // progress dialog is still dismissed and the login dialog stays open.
                    e.printStackTrace();
                    pDialog.dismiss();
                    Toast.makeText(context, R.string.fail_to_get_data, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null result comes from a failed request or a missing response in
                // doInBackground.
                pDialog.dismiss();
                Toast.makeText(context, R.string.fail_to_get_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
