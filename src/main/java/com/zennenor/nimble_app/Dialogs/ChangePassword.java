/*
 * Shows a form in a dialog for replacing the employee's passcode, checks the three entries on the
 * UI thread, and sends them to the server through the nested ChangePass task. onCreate reads and
 * then clears the shared Configuration.isLoginExpired flag. That flag decides whether the first
 * field asks for an OTP or the current passcode. Each Save click copies the field text into the
 * str_ fields, which the background task later reads. The task posts an encrypted JSON body,
 * decrypts the server's reply, and reports success or failure in an alert. When the dialog leaves
 * its window, onDetachedFromWindow opens Login_Activity and finishes the host activity, so each
 * dismiss() call here ends on the login screen.
 */
package com.zennenor.nimble_app.Dialogs;

import DatabaseHandler.DatabaseHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Activities.Login_Activity;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * This dialog shows the interface for user to change the password
 */
public class ChangePassword extends Dialog {
    public Dialog searchDialog;
    public Activity activity;
    public Button save;
    EditText old_pass, new_pass, cnf_pass;
    TextView empcodetext;
    ProgressDialog pDialog;
    DatabaseHandler db;
    /**
     * Values copied from the three fields on each Save click; doInBackground reads str_old_pass
     * and str_new_pass from here, not from the views.
     */
    String str_old_pass, str_new_pass, str_cnf_pass;
    /**
     * Copy of Configuration.isLoginExpired taken in onCreate. True means the first field expects
     * the current passcode; false means it expects an OTP.
     */
    boolean isLoginExpired;

    /**
     * The activity serves as the dialog's context, as the source of strings and fonts, and as the
     * screen that onDetachedFromWindow finishes.
     */
    public ChangePassword(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Called when the dialog is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_chpassword);
        // FLAG_SECURE keeps the passcode fields out of screenshots and the recent-apps preview
        // while the app-wide switch is on.
        if (StaticDataList.isScreenCaptureBlocked)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        // Created here so that the isShowing check in onPreExecute never meets a null;
        // onPreExecute replaces it with a new instance.
        pDialog = new ProgressDialog(getContext());
        save = (Button) findViewById(R.id.savebtn);
        old_pass = (EditText) findViewById(R.id.oldpassword);
        new_pass = (EditText) findViewById(R.id.newpassword);
        cnf_pass = (EditText) findViewById(R.id.confpassword);
        empcodetext = (TextView) findViewById(R.id.empcode);

        save = (Button) findViewById(R.id.savebtn);

        // The flag is consumed: it is cleared right after reading, so a later dialog falls back to
        // OTP mode unless other code sets the flag again.
        isLoginExpired = Configuration.isLoginExpired;
        Configuration.isLoginExpired = false;

        // When the login has not expired, the user is told by toast that an OTP was sent, and the
        // first field's hint asks for it.
        if (!isLoginExpired) {
            Toast.makeText(activity, activity.getResources().getString(R.string.otp_sent),
                    Toast.LENGTH_SHORT).show();
            old_pass.setHint(activity.getResources().getString(R.string.enter_otp));
        } else {
            old_pass.setHint(activity.getResources().getString(R.string.enter_passcode));
        }


        db = new DatabaseHandler(getContext());
        // A failure to load a font is only logged; the views keep their default typeface and setup
        // continues.
        try {
            Typeface Segoe_UI_Reg = Typeface.createFromAsset(activity.getAssets(),
                    "segoeui.ttf");
            Typeface Segoe_UI_Light = Typeface.createFromAsset(activity.getAssets(),
                    "segoe_ui_light.ttf");
            empcodetext = (TextView) findViewById(R.id.empcode);
            empcodetext.setTypeface(Segoe_UI_Reg);
            old_pass.setTypeface(Segoe_UI_Light);
            new_pass.setTypeface(Segoe_UI_Light);
            cnf_pass.setTypeface(Segoe_UI_Light);
            save.setTypeface(Segoe_UI_Light);
            TextView footertext = (TextView) findViewById(R.id.footermsg);
            footertext.setTypeface(Segoe_UI_Reg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        empcodetext.setText(activity.getString(R.string.employee_code_dot) + Configuration.empcode);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and each later one depends on isCheck, so at most one
                // toast appears, for the first rule that fails.
                boolean isCheck = true;
                str_old_pass = old_pass.getText().toString();
                str_new_pass = new_pass.getText().toString();
                str_cnf_pass = cnf_pass.getText().toString();

                if (str_old_pass.length() <= 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.fill_up_old),
                            Toast.LENGTH_SHORT).show();
                    isCheck = false;
                }

                if (isCheck && str_new_pass.length() <= 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.fill_up_new),
                            Toast.LENGTH_SHORT).show();
                    isCheck = false;
                }

                // This runs before the confirm field is checked, so reusing the old value is
                // reported even when the confirmation is blank.
                if (isCheck && str_old_pass.equals(str_new_pass)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.old_same_as_new),
                            Toast.LENGTH_SHORT).show();
                    isCheck = false;

                }

                if (isCheck && str_cnf_pass.length() <= 0) {
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.confirm_new),
                            Toast.LENGTH_SHORT).show();
                    isCheck = false;
                }

                if (isCheck && !str_new_pass.equals(str_cnf_pass)) {
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.match_pass),
                            Toast.LENGTH_LONG).show();
                    isCheck = false;
                }
                // The length rule applies to the new value only and allows 5 to 8 characters
                // inclusive: "abcd" (4) and "abcdefghi" (9) are rejected, while "abcde" (5) and
                // "abcdefgh" (8) pass.
                if (isCheck && (str_new_pass.length() < 5 || str_new_pass.length() > 8)) {
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.passmin),
                            Toast.LENGTH_LONG).show();
                    isCheck = false;
                }

                if (isCheck) {
                    // When offline, the alert cannot be cancelled and its OK button also dismisses
                    // this dialog, which leads to the login screen through onDetachedFromWindow.
                    if (isNetworkAvailable()) {
                        new ChangePass().execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getResources().getString(R.string.warning));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(activity.getResources().getString(R.string.fail_pass_change));
                        builder.setCancelable(false);
                        builder.setPositiveButton(activity.getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        dismiss();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                }
            }
        });
    }

    /**
     * Checks the network is available or not
     * @return True if network is available else returns False
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Called when dialog get detached from activity
     */
    @Override
    public void onDetachedFromWindow() {
        // Runs on every detach, whether it comes from an OK button, a back press or a successful
        // change, so the user always leaves through Login_Activity with IsAppCall set to true.
        super.onDetachedFromWindow();
        super.dismiss();

        Intent in1 = new Intent(activity, Login_Activity.class);
        in1.putExtra("IsAppCall", true);
        activity.startActivity(in1);
        activity.overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
        // Finishing the host activity removes it from the back stack, so pressing back on the
        // login screen does not return to it.
        activity.finish();
    }

    /**
     * Async task method in order to change the password of user
     */
    public class ChangePass extends AsyncTask<Void, String, String> {

        /**
         * Runs on the UI thread before the request. Any progress dialog still showing is closed,
         * and a new one that cannot be cancelled is shown until onPostExecute closes it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pDialog.isShowing())
                pDialog.dismiss();
            pDialog = new ProgressDialog(activity);
            pDialog.setCancelable(false);
            pDialog.setMessage(activity.getResources().getString(R.string.please_wait));
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        /**
         * Builds the body in two layers: the employee code, buyer ID, and old and new passcodes
         * are encrypted as one JSON string, then wrapped with MethodID "1" in an outer object.
         * Returns the raw reply text, or null when no reply was read.
         */
        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpclient = new DefaultHttpClient();
            String url = StaticDataList.ChangePassURLExternalWebAPI();
            HttpPost httppost = new HttpPost(url);
            String response;
            JSONObject jsondata = new JSONObject();
            JSONObject mainData = new JSONObject();
            try {
                jsondata.put("EmployeeCode", Configuration.empcode);
                jsondata.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsondata.put("OldPassCode", str_old_pass);
                jsondata.put("NewPassCode", str_new_pass);
                String encryptedBody = DataSecurity.EncryptServerBody(jsondata.toString());
                mainData.put("Data", encryptedBody);
                mainData.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception while building the body is only logged, and whatever mainData holds at
            // that point is still sent.
            String json_string = mainData.toString();
            response = null;
            try {
                try {
                    httppost.setEntity(new StringEntity(json_string, "UTF8"));
                    httppost.setHeader("Accept", "application/json");
                    httppost.setHeader("Content-type", "application/json");
                    HttpResponse execute = httpclient.execute(httppost);
                    // Each line is joined back with "\n", so the returned text ends in a newline;
                    // the JSON parser in onPostExecute accepts that trailing whitespace.
                    if (execute != null) {
                        InputStream content = execute.getEntity().getContent();
                        BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                        String s = "";
                        StringBuilder sb = new StringBuilder();

                        // A read error partway through is logged, and the text read so far is
                        // still returned.
                        try {
                            while ((s = buffer.readLine()) != null) {
                                sb.append(s + "\n");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                content.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        response = sb.toString();
                    }
                } catch (ClientProtocolException e) {

                }

            } catch (IOException e) {
            }
            // Reached after the request succeeds and after either caught failure, so the client's
            // connections are released in those cases.
            httpclient.getConnectionManager().shutdown();
            return response;

        }

        /**
         * It is executed after the request is finished
         * @param result It is a String value which contains response of the server
         */
        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed first, before any result is handled.
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (result != null) {
                try {
                    JSONObject mainData = new JSONObject(result);
                    // The outer JSON carries the encrypted payload under "Result". The decrypted
                    // text must itself be a JSON object, otherwise the catch below logs the error
                    // and shows a failure alert.
                    String apiResult = mainData.getString("Result");
                    String decryptedResponse = DataSecurity.DecryptServerResponce(apiResult);
                    JSONObject object = new JSONObject(decryptedResponse);
                    // obj starts as the whole decrypted text and becomes the inner "Result" value
                    // when one exists. "Error occurred", in any letter case, takes the generic
                    // alert branch.
                    String obj = decryptedResponse;
                    if (object.has("Result"))
                        obj = object.getString("Result");
                    if (!obj.equalsIgnoreCase("Error occurred")) {
                        String Res = object.toString();
                        boolean response = false;
                        JSONObject resultJson = new JSONObject(Res);
                        // If "Result" is absent this throws, and the catch below logs it and
                        // shows a failure alert.
                        obj = resultJson.getString("Result");
                        // Only "Success", compared ignoring case, counts as success. "TimeLimit"
                        // gets its own failure message, and any other value gets the generic one.
                        if (obj.equalsIgnoreCase("Success")) {
                            response = true;
                        }
                        // Copied into a final local so the anonymous click listener can capture
                        // it.
                        final boolean finalIsSuccess = response;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        if (response) {
                            builder.setTitle(activity.getResources().getString(R.string.success));
                            builder.setMessage(activity.getResources().getString(R.string.pass_success));
                        } else {
                            builder.setTitle(activity.getResources().getString(R.string.fail));
                            if (obj.equalsIgnoreCase("TimeLimit"))
                                builder.setMessage(activity.getResources().getString(R.string.pass_failure8_hours));
                            else
                                builder.setMessage(activity.getResources().getString(R.string.pass_failure));
                        }
                        builder.setPositiveButton(activity.getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On success, OK dismisses this dialog, which leads to the
                                        // login screen through onDetachedFromWindow. On failure,
                                        // only the alert closes and the form stays open for
                                        // another try.
                                        if (finalIsSuccess)
                                        {
                                            dismiss();
                                            db.getEmpCount(Configuration.empcode);
                                        }
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();


                    } else {
                        // The server reported an error; closing this alert leaves the form open.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(activity.getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(activity.getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } catch (Exception ex) {
                    // Any error in parsing, decrypting or reading a missing key lands here. OK has
                    // no listener, so only the alert closes and the form stays open.
                    ex.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.alert));
                    builder.setIcon(R.drawable.warning);
                    builder.setMessage(activity.getResources().getString(R.string.fail_to_get_data));
                    builder.setPositiveButton(activity.getResources().getString(R.string.ok), null);
                    builder.create().show();
                }
            } else {
                // A null result means nothing was read from the server. Here OK also dismisses
                // this dialog, which leads to the login screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.alert));
                builder.setMessage(activity.getResources().getString(R.string.not_responding));
                builder.setPositiveButton(activity.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }
}
