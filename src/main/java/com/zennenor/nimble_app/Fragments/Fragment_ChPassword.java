/*
 * Lets a logged-in employee change their password and sends the change to the server. onCreateView
 * resolves the employee code, sets fonts and wires a save handler that checks the three fields in
 * a fixed order and shows only the first failing message. When all checks pass and a network is
 * connected, ChangePass posts an encrypted JSON body. It decrypts the "Result" in the reply, and
 * on success updates the locally stored passcode. The click handler stores oldPass and newPass in
 * fields that the background task reads when it runs. Dismissing the outcome dialog clears the
 * fields and replaces this screen with Fragment_Profile.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Fragment_ChPassword extends Fragment {
    SharedPreferences.Editor mEdit;
    /**
     * Private preference file "mypref", read for the login flag and the stored employee code.
     */
    SharedPreferences mSharedPref;


    /**
     * Written by each save click and read by ChangePass.doInBackground, so the task sends the
     * values of the click that started it.
     */
    private String oldPass;
    private String newPass;
    private String cnfPass;
    /**
     * Created here so that the isShowing checks in ChangePass never see null; onPreExecute swaps
     * in a fresh dialog for each request.
     */
    ProgressDialog pDialog;
    TextView empcodetext;
    EditText oldpasssword, newpassword, confpassword;
    Button savebtn;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_chpassword, container, false);
        // Found in the host activity's layout rather than in this fragment's view, so the activity
        // must contain content_frame.
        FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        frameLayout.setBackgroundColor(getResources().getColor(R.color.back));
        pDialog = new ProgressDialog(getActivity());
        mSharedPref = getActivity().getApplicationContext().getSharedPreferences("mypref",
                Context.MODE_PRIVATE);
        mEdit = mSharedPref.edit();
        // The code is reloaded from preferences only when login blocking is on and the stored
        // isLogin flag is true; otherwise Configuration.empcode keeps whatever value it already
        // holds.
        if (StaticDataList.isLoginBlockNeeded && mSharedPref.getBoolean("isLogin", false)) {
            Configuration.empcode = mSharedPref.getString("EmpCode", "");
        }

        // Font loading and view lookups share one try block, so an exception from any of them
        // skips the remaining lines of the block and is only printed.
        try {
            Typeface Segoe_UI_Reg = Typeface.createFromAsset(getActivity().getAssets(),
                    "segoeui.ttf");
            Typeface Segoe_UI_Light =
                    Typeface.createFromAsset(getActivity().getAssets(), "segoe_ui_light.ttf");
            empcodetext = (TextView) rootView.findViewById(R.id.empcode);
            empcodetext.setTypeface(Segoe_UI_Reg);

            oldpasssword = (EditText) rootView.findViewById(R.id.oldpassword);
            oldpasssword.setTypeface(Segoe_UI_Light);
            newpassword = (EditText) rootView.findViewById(R.id.newpassword);
            newpassword.setTypeface(Segoe_UI_Light);
            confpassword = (EditText) rootView.findViewById(R.id.confpassword);
            confpassword.setTypeface(Segoe_UI_Light);
            savebtn = (Button) rootView.findViewById(R.id.savebtn);
            savebtn.setTypeface(Segoe_UI_Light);

            TextView footertext=(TextView)rootView.findViewById(R.id.footermsg);
            footertext.setTypeface(Segoe_UI_Reg);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the label text followed directly by the current employee code.
        empcodetext.setText(
                getResources().getString(R.string.employee_code_dot) + Configuration.empcode);

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each later check runs only while validity is still true, so at most one toast
                // appears per click, for the first rule broken.
                boolean validity = true;
                oldPass = oldpasssword.getText().toString();
                newPass = newpassword.getText().toString();
                cnfPass = confpassword.getText().toString();
                if (oldPass.length() <= 0) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.fill_up_old_pass), Toast.LENGTH_SHORT)
                            .show();
                    validity = false;
                }
                if (validity == true) {
                    if (newPass.length() <= 0) {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.fill_up_new), Toast.LENGTH_SHORT)
                                .show();
                        validity = false;
                    }

                }
                // The comparison is case-sensitive, so "abcde" and "ABCDE" count as different
                // passwords.
                if (validity == true && oldPass.equals(newPass)) {
                    Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.old_same_as_new),
                            Toast.LENGTH_SHORT).show();
                    validity = false;
                }

                if (validity == true) {
                    if (cnfPass.length() <= 0) {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.confirm_new), Toast.LENGTH_SHORT)
                                .show();
                        validity = false;
                    }
                }
                if (validity == true) {
                    // Runs only after the confirmation is known to be non-empty, so an empty
                    // confirmation gets its own message instead of the mismatch one.
                    if (!newPass.equals(cnfPass)) {

                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.match_pass), Toast.LENGTH_LONG)
                                .show();
                        validity = false;
                    }
                }
                if (validity == true) {
                    // Accepts lengths 5 to 8 inclusive, e.g. "abcd" (4) and "abcdefghi" (9) are
                    // rejected while "abcde" passes.
                    if (newPass.length() < 5 || newPass.length() > 8) {
                        Toast.makeText(getActivity(),
                                getActivity().getResources().getString(R.string.passmin),
                                Toast.LENGTH_LONG).show();
                        validity = false;
                    }
                }

                if (validity == true) {
                    // Uses this class's own connectivity check, not StaticDataList's.
                    if (isNetworkAvailable()) {
                        new ChangePass().execute();
                    }else {


                        AlertDialog.Builder errorMsg = new AlertDialog.Builder(getActivity());
                        errorMsg.setTitle(getResources().getString(R.string.warning));
                        errorMsg.setIcon(R.drawable.warning);
                        errorMsg.setMessage(getResources().getString(R.string.fail_pass_change));
                        // Not cancelable, so only the OK button closes this warning.
                        errorMsg.setCancelable(false);
                        errorMsg.setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = errorMsg.create();
                        alertDialog.show();
                    }


                }
            }
        });


        return rootView;
    }

    /**
     * True only when there is an active network and it reports being connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Each run sends one request and then shows one outcome dialog; the instance is not reused.
     */
    public class ChangePass extends AsyncTask<Void, String, String> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog still showing is dismissed before the field is replaced, so it is not
            // left on screen unreferenced.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            pDialog = new ProgressDialog(getActivity());
            pDialog.setCancelable(false);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override protected String doInBackground(Void... params) {
            String content = null;
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(StaticDataList.ChangePassURLInternalWebAPI());

            JSONObject jsonobject = new JSONObject();

            // Outer wrapper: the server receives {"Data": <encrypted inner JSON>, "MethodID":
            // "1"}.
            JSONObject data =new JSONObject();
            try {
                jsonobject.put("EmployeeCode", Configuration.empcode);
                jsonobject.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonobject.put("MobileTokenKey", StaticDataList.WebServicetoken);
                jsonobject.put("OldPassCode", oldPass);
                jsonobject.put("NewPassCode", newPass);
                // The whole inner object, including both pass codes, is encrypted as one string.
                String encryptedData = DataSecurity.EncryptServerBody(jsonobject.toString());
                data.put("Data",encryptedData);
                data.put("MethodID","1");

            } catch (Exception e) {
                // A failure while building or encrypting is only printed, and the request below is
                // still sent with whatever data holds.
                e.printStackTrace();
            }
            try {
                StringEntity entity = new StringEntity(data.toString(), "UTF8");
                httppost.setEntity(entity);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream inputstream = response.getEntity().getContent();
                    BufferedReader bufferedreader =
                            new BufferedReader(new InputStreamReader(inputstream));
                    StringBuilder stringbuilder = new StringBuilder();
                    String line = null;
                    try {
                        while ((line = bufferedreader.readLine()) != null) {
                            stringbuilder.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            inputstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    content = stringbuilder.toString();
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return content;
        }

        @Override protected void onPostExecute(String result) {
            JSONObject json = null;

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply must be a JSON object whose "Result" holds the encrypted payload;
                    // a missing key throws into the generic alert below.
                    String encryptedData = jsonObject.getString("Result");
                    String decryptData = DataSecurity.DecryptServerResponce(encryptedData);
                    // The decrypted text must itself be a JSON object, or parsing throws here
                    // before the "Result" lookup.
                    JSONObject resultJson = new JSONObject(decryptData);
                    String decryptResult = "";
                // For example, decrypted {"Result":"Success"} gives decryptResult "Success"; an
                // object without "Result" falls back to the whole decrypted text.
                if(resultJson.has("Result"))
                {
                    decryptResult = resultJson.getString("Result");
                }else
                {
                    decryptResult = decryptData;
                }
                    // Only the text "Error occurred", in any letter case, takes the
                    // fail_to_get_data branch; every other value goes on to the success check.
                    if(!decryptResult.equalsIgnoreCase("Error occurred"))
                    {
                        String decryptedData= resultJson.toString();
                        // Re-parses the same decrypted object; if it has no "Result" key,
                        // getString throws and the generic alert is shown.
                        json=new JSONObject(decryptedData);
                    String resulet = json.getString("Result");
                    boolean success;
                    // Only the exact, case-sensitive "Success" counts as success; every other
                    // value is a failure.
                    if (resulet.equals("Success")) {
                        success = true;
                    } else {
                        success = false;
                    }

                    AlertDialog.Builder statusMsg = new AlertDialog.Builder(getActivity());
                    if (success) {
                        statusMsg.setTitle(getResources().getString(R.string.success));
                        statusMsg.setMessage(getResources().getString(R.string.pass_success));
                        DatabaseHandler db_2 = new DatabaseHandler(getActivity());
                        // The local record is looked up by the ciphered employee code, and the new
                        // passcode is stored in the same ciphered form, so later lookups match it.
                        // The update runs only when such a row exists; no row is ever inserted.
                        int count = db_2.getEmpCount(DataSecurity.cipher("dataKey", Configuration.empcode));
                        if (count > 0) {
                            db_2.updateEmpPasscode(DataSecurity.cipher("dataKey", Configuration.empcode), DataSecurity.cipher("dataKey", newPass));
                        }
                    } else {

                        statusMsg.setTitle(getResources().getString(R.string.fail));
                        // "TimeLimit", in any letter case, gets its own message; any other failure
                        // value gets the generic pass_failure text.
                        if (resulet.equalsIgnoreCase("TimeLimit")) {
                            statusMsg.setMessage(
                                    getResources().getString(R.string.pass_failure8_hours));
                        } else {
                            statusMsg.setMessage(
                                    getResources().getString(R.string.pass_failure));
                        }
                    }

                    // The same handler serves success and failure: both clear the three fields and
                    // navigate to the profile screen.
                    statusMsg.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                    oldpasssword.setText("");
                                    newpassword.setText("");
                                    confpassword.setText("");
                                    dialog.cancel();
                                    // Replaces the activity's content_frame with a new profile
                                    // fragment and adds the transaction to the back stack as
                                    // "PROFILE", so Back returns to this screen.
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    Fragment secondFragment = new Fragment_Profile();
                                    ft.replace(R.id.content_frame, secondFragment);
                                    ft.setCustomAnimations(R.animator.trans_left_in,
                                            R.animator.trans_left_out);
                                    ft.addToBackStack("PROFILE");
                                    dialog.cancel();
                                    ft.commit();
                                }
                            });

                    AlertDialog alertDialog = statusMsg.create();
                    alertDialog.show();
                }else
                {
                    pDialog.dismiss();
                    AlertDialog.Builder errorMsg = new AlertDialog.Builder(getActivity());
                    errorMsg.setTitle(getResources().getString(R.string.alert));
                    errorMsg.setIcon(R.drawable.warning);
                    errorMsg.setMessage(getResources().getString(R.string.fail_to_get_data));
                    errorMsg.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {

                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = errorMsg.create();
                    alertDialog.show();
                }

                } catch (Exception e) {
                    e.printStackTrace();
                    AlertDialog.Builder errorMsg = new AlertDialog.Builder(getActivity());
                    errorMsg.setTitle(getResources().getString(R.string.alert));
                    errorMsg.setMessage(getResources().getString(R.string.fail_to_get_data));
                    errorMsg.setPositiveButton(getResources().getString(R.string.ok), null);
                    errorMsg.create().show();
                }
            } else {
                // A null result, meaning no response or a swallowed network error, shows
                // data_not_available instead of fail_to_get_data.
                AlertDialog.Builder errorMsg = new AlertDialog.Builder(getActivity());
                errorMsg.setTitle(getResources().getString(R.string.alert));
                errorMsg.setMessage(getResources().getString(R.string.data_not_available));
                errorMsg.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = errorMsg.create();
                alertDialog.show();
            }
        }
    }
}
