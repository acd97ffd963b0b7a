/*
 * Shows a localized welcome screen and, when Continue is tapped, decides where the user goes next.
 * A rooted device has its local data wiped and only gets an exit dialog. A device without the
 * phone-state permission is asked for it again. A user with "staySigned" set is signed in again,
 * either online through the UserAuth background task or offline against the local employee table.
 * Anyone else is sent to the login activity. State is shared through the "mypref" preferences
 * (language, stay-signed flag, encrypted employee code, passcode and token) and through static
 * Configuration fields. Notification extras captured in onCreate are forwarded to whichever
 * activity opens next.
 */
package com.zennenor.nimble_app.Activities;

import DatabaseHandler.DatabaseHandler;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Models.EmployeeTable;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.RootUtil;
import com.zennenor.nimble_app.utils.StaticDataList;
import com.zennenor.nimble_app.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Welcome_Screen extends Activity {
    Button continuebutton;
    TextView welcometo, textVersion;
    public Typeface Segoe_UI_Light, Segoe_UI_Reg;
    /**
     * True when phone-state access is known to be available: from the start on API 22 or lower,
     * otherwise only once getAccess or onRequestPermissionsResult sees the grant. The Continue
     * handler refuses to go on while it is false.
     */
    boolean isPermitted = false;
    TextView appName;
    String deviceID;
    String version;
    int verCode;
    EditText edit;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;
    private DatabaseHandler db;
    private int count;
    private long startMillis;
    private boolean isNotification = false;
    /**
     * These start empty and are replaced only when the launching intent carries
     * "notificationData". They are forwarded unchanged to the next activity.
     */
    private ArrayList<String> notificationData = new ArrayList<>();
    private ArrayList<String> notificationContentPathList = new ArrayList<>();
    private ArrayList<String> notificationContentIdList = new ArrayList<>();
    /**
     * Written into the employee row by UserAuth: 1 after an accepted online login, 0 after an
     * "InActive" answer.
     */
    private int isActive = 0;
    /**
     * Set only in onCreate after the root check. It switches the Continue button to the exit
     * dialog.
     */
    private boolean isRooted = false;
    private boolean isAgree = false;
    /**
     * Employee code the notification was addressed to. staySignedLogin compares it with the stored
     * code before signing anyone in automatically.
     */
    String notificationEmpCode;

    /**
     * Divides pixels by the density scale, with 160 dpi as the baseline, and rounds to the nearest
     * int. For example, 90 px on a 480 dpi screen gives a scale of 3, so 30 dp.
     */
    public static int convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int dp = Math.round(px / (metrics.densityDpi / 160f));
        return dp;
    }

    @TargetApi(16)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen);
        // FLAG_SECURE stops screenshots and keeps this window's content out of non-secure displays
        // while the static switch is on.
        if (StaticDataList.isScreenCaptureBlocked) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        }
        // Wipe all local data on rooted devices
        if(RootUtil.isDeviceRooted()){
            Utils.deleteCache(this);
            Utils.ClearAllFolders(this);
            Utils.ClearAllZipFiles(this);
            Utils.ClearAllRemainingFiles(this);
            Utils.ClearPref(this);
            Utils.ClearDatabase(this);
            // Only the Continue handler reads this flag. The rest of onCreate still runs on a
            // rooted device, so the screen draws normally and only the button behaves differently.
            isRooted = true;
        }
        // The database handler is created only after the root wipe steps have run.
        db = new DatabaseHandler(this);
        textVersion = (TextView) findViewById(R.id.textVersion);
        // Name and code come from this app's own package entry. If the lookup throws, version
        // keeps its default and the label is built from it.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            verCode = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        textVersion.setText("v" + version);

        appName = (TextView) findViewById(R.id.hdfcmsg);

        TelephonyManager telephonyManager;
        // On newer APIs getDeviceId throws a SecurityException without READ_PHONE_STATE. That is
        // caught here, so deviceID can stay unset until onRequestPermissionsResult fills it after
        // a grant.
        try {
            telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

            deviceID = telephonyManager.getDeviceId();

            // Copied into the static Configuration so code outside this activity can read the same
            // device ID.
            Configuration.deviceID = deviceID;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = getIntent();
            // A notification launch is recognised only by the "notificationData" extra. The other
            // three extras are read only in that case.
            if (!intent.hasExtra("notificationData")) {
                isNotification = false;

            } else {
                isNotification = true;
                notificationData = intent.getExtras().getStringArrayList("notificationData");
                notificationContentPathList = intent.getExtras().getStringArrayList("ContentPath");
                notificationContentIdList = intent.getExtras().getStringArrayList("ContentId");
                notificationEmpCode = intent.getExtras().getString("empCode");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        continuebutton = (Button) findViewById(R.id.continuebutton);


        // Mode 0 is private mode. The same preferences object and editor are used by every method
        // below, so these two fields must be set before setLocale runs.
        mSharedPref = getApplicationContext().getSharedPreferences("mypref", 0);
        mEdit = mSharedPref.edit();
        // "en-US" is the fallback when no language has been saved yet.
        String lang = mSharedPref.getString("LangPref", "en-US");

        // setLocale writes through mEdit outside its try block and also touches appName and
        // continuebutton. It therefore has to come after those three are assigned above.
        setLocale(lang);
        isAgree = mSharedPref.getBoolean(StaticDataList.isAgree, false);
        // Runtime permissions do not exist at API 22 or below, so access is treated as already
        // granted there.
        isPermitted = Build.VERSION.SDK_INT <= 22 ? true : false;
        // Setting the status bar colour needs API 21 and the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbarcolor));
        }
        // On API 23 and above this may show the system permission prompt. The answer arrives later
        // in onRequestPermissionsResult, not here.
        getAccess();

        // If any font asset fails to load, the catch leaves the remaining views with their default
        // typeface.
        try {
            Segoe_UI_Reg = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
            Segoe_UI_Light = Typeface.createFromAsset(getAssets(), "segoe_ui_light.ttf");
            Typeface Segoe_UI_Bold = Typeface.createFromAsset(getAssets(), "segoeuib.ttf");
            TextView hdfcmsg = (TextView) findViewById(R.id.hdfcmsg);
            hdfcmsg.setTypeface(Segoe_UI_Bold);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        TextView rightfooter = (TextView) findViewById(R.id.footer);
        rightfooter.setText(getString(R.string.u00a9_2009_16_enthralltech_pvt_ltd_all_rights_reserved));

        // The checks run in a fixed order: the root check first, then permission, then the
        // stay-signed flag. A rooted device never reaches the permission request or any login.
        continuebutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRooted) {
                    if (isPermitted) {
                        // "staySigned" is written true by UserAuth after an accepted online login,
                        // so it is only set after an earlier server sign-in.
                        boolean staySigned = mSharedPref.getBoolean("staySigned", false);
                        if (staySigned) {
                            staySignedLogin();
                        } else {
                            goToLoginPage();
                        }
                    } else {
                        // This only asks again. Even after a grant the user must tap Continue once
                        // more, because the handler does not retry itself.
                        getAccess();
                    }
                } else {
                    // The dialog offers only an exit button, which finishes this activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Welcome_Screen.this);

                    builder.setMessage(getResources().getString(
                            R.string.root_access));

                    builder.setPositiveButton(getResources().getString(R.string
                                    .exit),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Welcome_Screen.this.finish();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Saves the language, makes it the JVM default and the app resources' locale, then re-reads
     * the visible strings so they show in that language. "auto" is mapped to the same "en-US"
     * value used as the default. The whole string is passed as the Locale language argument, so a
     * tag such as "en-US" is kept as one language value rather than split into language and
     * country.
     */
    public void setLocale(String lang) {
        mEdit.putString("LangPref", lang);
        // commit writes synchronously, so the saved language is on disk before the resources are
        // updated.
        mEdit.commit();

        if (lang.equalsIgnoreCase("auto")) {
            Locale locale = new Locale("en-US");
            Locale.setDefault(locale);
            android.content.res.Configuration config = new
                    android.content.res.Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(
                    config, null);
        } else {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            android.content.res.Configuration config = new
                    android.content.res.Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(
                    config, null);
        }

        // The views are re-read by id each time. The catch keeps a missing view or an early call
        // before the fields are set from ending onCreate.
        try {

            welcometo = (TextView) findViewById(R.id.welcometo);
            TextView welcomeinfo = (TextView) findViewById(R.id.welcomeinfo);

            appName.setText(getResources().getString(R.string.app_name));
            welcometo.setText(getResources().getString(R.string.welcome_to));
            welcomeinfo.setText(getResources().getString(R.string.welcome_text));
            continuebutton.setText(getResources().getString(R.string._continue));


            welcomeinfo.setTypeface(Segoe_UI_Reg);
            welcometo.setTypeface(Segoe_UI_Light);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 must match the case in onRequestPermissionsResult. Any other code would leave
     * isPermitted false even after a grant.
     */
    private void getAccess() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);

        } else {
            isPermitted = true;
        }
    }

    /**
     * Only request code 1 is handled. grantResults can be empty when the request is interrupted,
     * which is why its length is checked before indexing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermitted = true;
                    try {
                        // The device ID is read again now that the permission exists, because the
                        // attempt in onCreate may have thrown.
                        deviceID = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        Configuration.deviceID = deviceID;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A denial shows a warning whose OK button taps Continue programmatically.
                    // Unless the device is rooted, that calls getAccess again, so the user is
                    // asked repeatedly until access is granted.
                    isPermitted = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(Welcome_Screen.this);
                    builder.setTitle(getResources().getString(R.string.warning));
                    builder.setIcon(R.drawable.warning);
                    builder.setMessage(getResources().getString(R.string.permission_grant_req));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            continuebutton.performClick();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
        }
    }
    /**
     * Stored credentials are encrypted in preferences. The online path sends the decrypted values
     * to UserAuth, while the offline path passes the still-encrypted ones because the local
     * employee table is written with encrypted code and passcode.
     */
    private void staySignedLogin() {
        String encryptedEmpCode = mSharedPref.getString("EmpCode", "");
        String encryptedPasscode = mSharedPref.getString("Passcode", "");
            String empCode = DataSecurity.decipher("dataKey", encryptedEmpCode);
            String passcode = DataSecurity.decipher("dataKey", encryptedPasscode);
        if (isNotification){
            // A notification for a different employee is not opened under the stored account. The
            // user is sent to the login page with the notification data instead.
            if (notificationEmpCode.equalsIgnoreCase(empCode)){
                if (isNetworkAvailable()) {
                    new UserAuth(empCode, passcode).execute();
                } else {
                    offlineLogin(encryptedEmpCode, encryptedPasscode);
                }
            }else {
                goToLoginPage();
            }
        }else {
            if (isNetworkAvailable()) {
                new UserAuth(empCode, passcode).execute();
            } else {
                offlineLogin(encryptedEmpCode, encryptedPasscode);
            }
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so both the null check
     * and isConnected are needed.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * These extra keys differ from those in goToHomePage, so each set has to match what its own
     * target activity reads. finish() removes this screen from the back stack.
     */
    private void goToLoginPage() {
        Intent intent = new Intent(this, Login_Activity.class);
        if (isNotification) {
            intent.putExtra("notificationData", notificationData);
            intent.putExtra("ContentPath", notificationContentPathList);
            intent.putExtra("ContentId", notificationContentIdList);
            intent.putExtra("empCode", notificationEmpCode);
        }
        // "IsAppCall" is always set true here, whether or not a notification is being forwarded.
        intent.putExtra("IsAppCall", true);

        startActivity(intent);
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
        finish();
    }
    private void goToHomePage() {
        Intent intent = new Intent(this, NavigationHome_Activity.class);
        if (isNotification) {
            intent.putExtra("notification", notificationData);
            intent.putExtra("ContentPathList", notificationContentPathList);
            intent.putExtra("ContentIdList", notificationContentIdList);
        }
        // Set before the home activity starts, so the flag is already true whenever that screen
        // opens from here.
        Configuration.isNewLogin = true;
        intent.putExtra("IsAppCall", true);

        startActivity(intent);
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
        finish();
    }

    /**
     * Takes the encrypted code and passcode, looks the employee up by the encrypted code, and
     * compares both values ignoring case. Only a row with status 1 leads home. Any mismatch, other
     * status or missing row leads to the login page.
     */
    private void offlineLogin(String username, String password) {
        // Set first to the encrypted code so the failure logs below record something. On success
        // it is replaced by the decrypted code.
        Configuration.empcode = username;
        int count = db.getEmpCount(username);
        if (count != 0) {
            EmployeeTable emptable = db.getEmployee(username);
            if (username.equalsIgnoreCase(emptable.getEmpCode()) && password.equalsIgnoreCase(emptable.getPassCode())) {
                if (emptable.getEmpStatus() == 1) {
                    Configuration.username = emptable.getEmpName();
                    Configuration.empcode = DataSecurity.decipher("dataKey", emptable.getEmpCode());
                    // "isLogin" is written only when the static login-block switch is on, but the
                    // employee code is saved either way.
                    if (StaticDataList.isLoginBlockNeeded) {
                        mEdit.putBoolean("isLogin", true);
                    }
                    mEdit.putString("EmpCode", emptable.getEmpCode());
                    mEdit.commit();
                    LogFunctions logFunctions = new LogFunctions();
                    logFunctions.setEmployeeCode(Configuration.empcode);
                    logFunctions.setIMEINo(deviceID);
                    logFunctions.setAction("Offline Login:Success");
                    Calendar calendar = Calendar.getInstance();
                    long dateTime = System.currentTimeMillis();
                    calendar.setTimeInMillis(dateTime);
                    // Calendar months are zero-based, hence the +1, and no field is zero-padded.
                    // For example, day 5 of the third month at 14:07:09 gives "5/3/<year>_14:7:9".
                    String dateTimeText = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                    logFunctions.setDateTime(dateTimeText);
                    // Year, month and day are concatenated without separators. For example, the
                    // third month, day 5, gives the year followed by "35".
                    String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                    logFunctions.setDateMilli(date);
                    logFunctions.appendLog();
                    goToHomePage();
                } else {
                    LogFunctions logFunctions = new LogFunctions();
                    logFunctions.setEmployeeCode(Configuration.empcode);
                    logFunctions.setIMEINo(deviceID);
                    logFunctions.setAction("Offline and deleted employee login:Failure");
                    Calendar calendar = Calendar.getInstance();
                    long dateTime = System.currentTimeMillis();
                    calendar.setTimeInMillis(dateTime);
                    String dateTimeText = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                    logFunctions.setDateTime(dateTimeText);
                    String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                    logFunctions.setDateMilli(date);
                    logFunctions.appendLog();
                    goToLoginPage();
                }
            } else {
                LogFunctions logFunctions = new LogFunctions();
                logFunctions.setEmployeeCode(Configuration.empcode);
                logFunctions.setIMEINo(deviceID);
                logFunctions.setAction("Offline  Login:Failure");
                Calendar calendar = Calendar.getInstance();
                long dateTime = System.currentTimeMillis();
                calendar.setTimeInMillis(dateTime);
                String dateTimeText = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                logFunctions.setDateTime(dateTimeText);
                String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                logFunctions.setDateMilli(date);
                logFunctions.appendLog();
                goToLoginPage();
            }
        } else {

            // A count of zero means no local row for this encrypted code, so there is nothing to
            // check offline.
            goToLoginPage();
        }
    }

    /**
     * Runs one online sign-in. onPreExecute shows a non-cancelable progress dialog on the UI
     * thread, doInBackground posts the encrypted request and returns the raw body or null, and
     * onPostExecute, back on the UI thread, parses the answer, updates preferences and the local
     * table, and picks the next screen.
     */
    public class UserAuth extends AsyncTask<Void, String, String> {
        ProgressDialog pDialog;
        String empcode;
        String passcode;


        public UserAuth(String empcode, String passcode) {

            this.empcode = empcode;
            this.passcode = passcode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Welcome_Screen.this);
            pDialog.setCancelable(false);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the post fails or no response arrives. onPostExecute turns null into
            // a plain move to the login page.
            String result = null;
            InputStream is = null;
            StringBuilder sb = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.UserAuthenticationURLWebAPI());
            JSONObject jsonObject = new JSONObject();
            JSONObject encryptedJsonObject = new JSONObject();
            // The plain JSON is encrypted as one string into "Data", alongside a "MethodID" of
            // "1". If building it throws, whatever was put into the outer object so far is still
            // posted.
            try {
                jsonObject.put("EmployeeCode", empcode);
                jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonObject.put("ImeiNumber", deviceID);
                jsonObject.put("PassCode", passcode);
                String encryptedBody = DataSecurity.EncryptServerBody(jsonObject.toString());
                encryptedJsonObject.put("Data", encryptedBody);
                encryptedJsonObject.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // "UTF8" is passed as the charset name for the request body.
                httppost.setEntity(new StringEntity(encryptedJsonObject.toString(), "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                HttpResponse response = httpclient.execute(httppost);

                if (response != null) {

                    is = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    sb = new StringBuilder();
                    String line = null;
                    try {

                        // readLine strips line endings, so each line is re-appended with "\n". The
                        // body therefore always ends with a newline when it is not empty.
                        while ((line = reader.readLine()) != null) {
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
                    result = sb.toString();
                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }
            // The connection manager is shut down on every path that reaches here, including after
            // a swallowed error.
            httpclient.getConnectionManager().shutdown();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            String loginJson = null;
            if (pDialog != null) {
                pDialog.dismiss();
            }
            // The reply is an envelope whose "Result" holds an encrypted string. Once decrypted,
            // that string is JSON that may carry its own "Result". If it does not, dataStr falls
            // back to the whole decrypted text.
            if (result != null) {
                try {
                    JSONObject encryptedResultObject = new JSONObject(result);
                    String decryptedResponse = DataSecurity.DecryptServerResponce(encryptedResultObject.getString("Result"));
                    JSONObject responseObject = new JSONObject(decryptedResponse);
                    String dataStr = decryptedResponse;
                    if (responseObject.has("Result")) {
                        dataStr = responseObject.getString("Result");
                    }

                    // The exact text "Error occurred", in any case, keeps the user on this screen
                    // with an alert instead of navigating.
                    if (!dataStr.equalsIgnoreCase("Error occurred")) {
                        loginJson = responseObject.toString();
                        Configuration.empcode = empcode;
                        String encryptedEmpCode = DataSecurity.cipher("dataKey", empcode);
                        String encryptedPasscode = DataSecurity.cipher("dataKey", passcode);

                        JSONObject resultObject = new JSONObject(loginJson);
                        // getString throws when "Result" is absent. The outer catch then sends the
                        // user to the login page.
                        String status = resultObject.getString("Result");
                        boolean refused = status.equalsIgnoreCase("EXPIRED") || status.equalsIgnoreCase("LOCKED") || status.equalsIgnoreCase("CHPASSCODE");
                        // Success is any status other than "1", "ERROR" in any case, "InActive" in
                        // exact case, or the three refusal values, and one that contains neither
                        // "null" nor "NULL". For example, "inactive" in lower case counts as
                        // success here, while "Error" does not.
                        if (!status.equals("1") && !status.equalsIgnoreCase("ERROR") && !status.equals("InActive") && !refused && (!status.contains("null") && !status.contains("NULL"))) {
                            // A success reply without "TokenKey" throws and falls to the catch, so
                            // no preferences are written in that case.
                            String tokenKey = resultObject.getString("TokenKey");
                            isActive = 1;
                            String encryptedTokenKey = DataSecurity.cipher("dataKey", tokenKey);
                            mEdit.putString("TokenKey", encryptedTokenKey);
                            mEdit.putString("EmpCode", encryptedEmpCode);
                            mEdit.putString("Passcode", encryptedPasscode);
                            // Preferences are committed before the local table is touched, so a
                            // later failure still leaves stay-signed on with the new credentials.
                            mEdit.putBoolean("isLogin", true);
                            mEdit.putBoolean("staySigned", true);
                            mEdit.commit();
                            // The lookup uses the encrypted code, the same key offlineLogin uses,
                            // so a later offline sign-in can find this row.
                            int count = db.getEmpCount(encryptedEmpCode);
                            File appDir = getFilesDir();
                            // The path joins the external storage root with the internal files
                            // directory's absolute path. mkdir creates only the last folder, so it
                            // succeeds only when the parents already exist.
                            String filePath = Environment.getExternalStorageDirectory().toString() + appDir.getAbsolutePath() + "/.esruoc";
                            File oldFolder = new File(filePath);
                            if (!oldFolder.exists()) {
                                oldFolder.mkdir();
                                new File(filePath);
                            }
                            if (count == 0) {
                                // The status string, the server's "Result" value, is stored in the
                                // row and also used as the username.
                                db.addEmployee(new EmployeeTable("null", encryptedEmpCode, encryptedPasscode, encryptedEmpCode, status, isActive));
                                Configuration.username = status;
                                Configuration.empcode = empcode;
                                LogFunctions logFunctions = new LogFunctions();
                                logFunctions.setEmployeeCode(Configuration.empcode);
                                logFunctions.setIMEINo(deviceID);
                                logFunctions.setAction("online login with stay signed feature");
                                Calendar calendar = Calendar.getInstance();
                                long dateTime = System.currentTimeMillis();
                                calendar.setTimeInMillis(dateTime);
                                String dateTimeText = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                                logFunctions.setDateTime(dateTimeText);
                                String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                                logFunctions.setDateMilli(date);
                                logFunctions.appendLog();
                                goToHomePage();
                            } else {
                                // A row already exists for this encrypted code, so it is refreshed
                                // with the new passcode, status and active flag instead of added.
                                db.updateEmp(new EmployeeTable("null", encryptedEmpCode, encryptedPasscode, encryptedEmpCode, status, isActive));
                                Configuration.username = status;
                                Configuration.empcode = empcode;
                                LogFunctions logFunctions = new LogFunctions();
                                logFunctions.setEmployeeCode(Configuration.empcode);
                                logFunctions.setIMEINo(deviceID);
                                logFunctions.setAction("update database and Login:3");
                                Calendar calendar = Calendar.getInstance();
                                long dateTime = System.currentTimeMillis();
                                calendar.setTimeInMillis(dateTime);
                                String dateTimeText = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                                logFunctions.setDateTime(dateTimeText);
                                String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                                logFunctions.setDateMilli(date);
                                logFunctions.appendLog();
                                goToHomePage();
                            }
                        } else if (status.equalsIgnoreCase("ERROR")) {
                            LogFunctions logFunctions = new LogFunctions();
                            logFunctions.setEmployeeCode(Configuration.empcode);
                            logFunctions.setIMEINo(deviceID);
                            logFunctions.setAction("online Login:2");
                            Calendar calendar = Calendar.getInstance();
                            long dateTime = System.currentTimeMillis();
                            calendar.setTimeInMillis(dateTime);
                            String dateTimeText = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                            logFunctions.setDateTime(dateTimeText);
                            String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                            logFunctions.setDateMilli(date);
                            logFunctions.appendLog();

                            goToLoginPage();
                        } else if (status.equals("1")) {
                            LogFunctions logFunctions = new LogFunctions();
                            logFunctions.setEmployeeCode(Configuration.empcode);
                            logFunctions.setIMEINo(deviceID);
                            logFunctions.setAction("already logged in:2");
                            Calendar calendar = Calendar.getInstance();
                            long dateTime = System.currentTimeMillis();
                            calendar.setTimeInMillis(dateTime);
                            String dateTimeText = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                            logFunctions.setDateTime(dateTimeText);
                            String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                            logFunctions.setDateMilli(date);
                            logFunctions.appendLog();
                            goToLoginPage();
                        } else if (status.equals("InActive")) {
                            // isActive is reset here, but no employee row is written on this path.
                            isActive = 0;
                            LogFunctions logFunctions = new LogFunctions();
                            logFunctions.setEmployeeCode(Configuration.empcode);
                            logFunctions.setIMEINo(deviceID);
                            logFunctions.setAction("deleted employee login:2");
                            Calendar calendar = Calendar.getInstance();
                            long dateTime = System.currentTimeMillis();
                            calendar.setTimeInMillis(dateTime);
                            String dateTimeText = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                            logFunctions.setDateTime(dateTimeText);
                            String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                            logFunctions.setDateMilli(date);
                            logFunctions.appendLog();
                            goToLoginPage();
                        } else if (refused) {
                            // Login's own dialogs (locked, expired, change passcode) take over.
                            goToLoginPage();
                        } else {
                            // A status that contains "null" or "NULL" ends up here.
                            goToLoginPage();
                        }
                    } else {
                        // The progress dialog was already dismissed at the top of this method. The
                        // alert gives no way forward, so the user must tap Continue again.
                        pDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(Welcome_Screen.this);
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e) {
                    // Any parse, decryption or missing-field error during handling ends on the
                    // login page instead of leaving the user on this screen.
                    e.printStackTrace();
                    goToLoginPage();
                }

            } else {
                // A null result, from a failed or empty post, also ends on the login page.
                goToLoginPage();
            }

        }
    }
}
