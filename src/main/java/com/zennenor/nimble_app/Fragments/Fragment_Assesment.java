/*
 * Loads the assessment details for the current course and passes them on to the exam screen.
 * onCreateView shows the course code and wires the Start button. When a network is available it
 * runs getAssessmentInfo; otherwise it shows an alert. The task posts an encrypted JSON envelope
 * on a background thread. onPostExecute then decrypts the reply, stores the time and the
 * certification flag in Time and isCertification, and makes the details and the Start button
 * visible. The Start handler reads those two fields when it is tapped. If Start is pressed before
 * a successful reply, the exam gets the Java defaults 0 and false.
 */
package com.zennenor.nimble_app.Fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennenor.nimble_app.Extra.LogPrint;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the assessment of Configuration.Coursecode: the time allowed in minutes and whether it
 * leads to a certificate. Start opens Fragment_Exam with "code", "time" and "Certification".
 */
public class Fragment_Assesment extends Fragment {

    View rootView;
    ProgressBar progressBar;
    TextView courseCode, assessmentTime, certification, noAssessment;
    Button start;

    /**
     * Assessment length taken from "AssessmentTime" in the first Table row. It stays 0 until a
     * successful reply and is passed to the exam as "time".
     */
    int Time;
    /**
     * Taken from "IsCertification" in the same row as Time. It stays false until then and is
     * passed as "Certification".
     */
    boolean isCertification;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_assesment, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.assess_progress);
        courseCode = (TextView) rootView.findViewById(R.id.assess_code);
        assessmentTime = (TextView) rootView.findViewById(R.id.assess_time);
        certification = (TextView) rootView.findViewById(R.id.assess_certificate);
        noAssessment = (TextView) rootView.findViewById(R.id.assess_none);
        start = (Button) rootView.findViewById(R.id.assess_start);

        // Filled straight from the shared static value, so the code shows even when the request
        // fails or is never sent.
        courseCode.setText(Configuration.Coursecode);

        // The listener reads Time and isCertification at click time, not when it is created, so it
        // sees the values that onPostExecute sets later.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment examFragment = new Fragment_Exam();
                Bundle args = new Bundle();
                args.putString("code", Configuration.Coursecode);
                args.putInt("time", Time);
                args.putBoolean("Certification", isCertification);
                examFragment.setArguments(args);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, examFragment);
                ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                // The back-stack entry lets Back return from the exam to this assessment screen.
                ft.addToBackStack("EXAM");
                ft.commit();
            }
        });

        // The request is sent only when connected. Otherwise only the alert appears, and the time,
        // certification and Start views are never made visible by this code.
        if (StaticDataList.isNetworkAvailable(getActivity())) {
            new getAssessmentInfo().execute();
        } else {
            showAlert(R.string.no_internet);
        }

        return rootView;
    }

    /**
     * Builds a modal alert whose message is the given string resource id; OK just cancels it. Used
     * for no connection, an "Error occurred" status, and unreadable or missing replies.
     */
    private void showAlert(int message) {
        AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
        alertB.setTitle(getResources().getString(R.string.alert));
        alertB.setIcon(R.drawable.warning);
        alertB.setMessage(getResources().getString(message));
        alertB.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = alertB.create();
        alert11.show();
    }

    /**
     * Posts the encrypted request for the assessment information of Configuration.Coursecode.
     * It returns the raw body, or null when the request fails.
     */
    public class getAssessmentInfo extends AsyncTask<Void, String, String> {

        /**
         * Runs on the UI thread before doInBackground. The progress bar it shows is hidden again
         * first thing in onPostExecute.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null unless a response body is read, and onPostExecute treats null as "data
            // not available".
            String result = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.CourseAssessmentInformationURLWebAPI());
            JSONObject object = new JSONObject();
            JSONObject encryptedJsonObject = new JSONObject();

            // The inner payload is encrypted as one string and wrapped under "Data" with
            // "MethodID" "1". If a put or the encryption throws, the exception is only printed and
            // the request still goes out with whatever the envelope holds.
            try {
                object.put("EmployeeCode", Configuration.empcode);
                object.put("BuyerOrganizationID", StaticDataList.BuyerID);
                object.put("CourseCode", Configuration.Coursecode);
                object.put("MobileTokenKey", StaticDataList.WebServicetoken);

                String encryptedBody = DataSecurity.EncryptServerBody(object.toString());
                encryptedJsonObject.put("Data", encryptedBody);
                encryptedJsonObject.put("MethodID", "1");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            String json = encryptedJsonObject.toString();

            try {
                httppost.setEntity(new StringEntity(json, "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");

                // Runs synchronously on the background thread; the whole body is read line by line
                // into one string.
                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream is = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try {
                        while ((line = reader.readLine()) != null) {
                            // Every line gets a "\n" back, so the body always ends with a newline.
                            // JSON parsing ignores that trailing whitespace.
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Closed in finally, so the stream is released even when reading
                            // fails, and whatever was read so far is still returned.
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
            // After a ClientProtocolException or IOException, result is still null here.
            return result;
        }

        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // The fragment may have been detached while the request ran. Without an activity there
            // is no context for resources or dialogs, so it stops after hiding the progress bar.
            if (getActivity() == null) {
                return;
            }
            if (result != null) {
                try {
                    // The reply has two layers. The outer JSON's "Result" holds encrypted text,
                    // which decrypts to JSON. Example: {"Result":"<cipher>"} decrypts to
                    // {"Table":[{"AssessmentTime":30,"IsCertification":true}]}. That has no
                    // "Result" key, so Status becomes the whole decrypted text, which is not
                    // "Error occurred", so Time becomes 30.
                    JSONObject jObject = new JSONObject(result);
                    String Data = jObject.getString("Result");
                    String Result = DataSecurity.DecryptServerResponce(Data);
                    JSONObject Decode = new JSONObject(Result);
                    String Status;
                    // Status is the inner "Result" when present, otherwise the full decrypted
                    // text. Only "Error occurred", in any letter case, selects the failure alert.
                    if (Decode.has("Result")) {
                        Status = Decode.getString("Result");
                    } else {
                        Status = Result;
                    }

                    if (!Status.equalsIgnoreCase("Error occurred")) {
                        LogPrint.e("assessment", Decode.toString());
                        // getJSONArray throws when "Table" is absent, which leads to the catch and
                        // the "data not available" alert.
                        JSONArray jsonArray = Decode.getJSONArray("Table");
                        // An empty table shows the no-assessment text and leaves Time,
                        // isCertification and the Start button's visibility untouched.
                        if (jsonArray.length() == 0) {
                            noAssessment.setVisibility(View.VISIBLE);
                        } else {
                            // Only the first row is used; any further rows are ignored.
                            JSONObject Json = jsonArray.getJSONObject(0);
                            Time = Json.getInt("AssessmentTime");
                            isCertification = Json.getBoolean("IsCertification");
                            // The label resource and the number are joined directly, e.g. label +
                            // "30".
                            assessmentTime.setText(getResources().getString(R.string.assess_time) + Time);
                            certification.setText(getResources().getString(R.string.assess_certificate)
                                    + getResources().getString(isCertification ? R.string.yes : R.string.no));
                            assessmentTime.setVisibility(View.VISIBLE);
                            certification.setVisibility(View.VISIBLE);
                            start.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showAlert(R.string.fail_to_get_data);
                    }
                } catch (Exception e) {
                    // Any decryption, parsing or missing-key exception ends here and shows the
                    // same alert as a null result.
                    e.printStackTrace();
                    showAlert(R.string.data_not_available);
                }
            } else {
                showAlert(R.string.data_not_available);
            }
        }
    }
}
