/*
 * Shows the current employee's surveys, fetched from a server, and opens a survey's detail
 * fragment when a row is tapped. onCreateView changes the host activity's shared chrome (it hides
 * the header, footer and mic button and shows the welcome header), counts the visit in the local
 * database, writes a log entry, and starts getSurvey if a network is connected. getSurvey posts an
 * encrypted JSON body on a background thread. On the UI thread it decrypts the reply and either
 * fills surveyModels and binds the adapter or shows an alert that leads to the dashboard.
 * onDestroyView and onDetach restore the chrome that onCreateView hid.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.SurveyAdapter;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.SurveyModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Survey extends Fragment {
    View rootView;

    ListView listSurvey;
    TextView noSurvey;

    Button back, next;
    ProgressBar progressBarDis;

    /**
     * Filled by getSurvey.onPostExecute and read by the item click listener. The adapter is built
     * on this same list, so a row's position is also its index here.
     */
    ArrayList<SurveyModel> surveyModels = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_survey, container, false);
        FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        frameLayout.setBackgroundColor(getResources().getColor(R.color.back));
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.header);
        relativeLayout.setVisibility(View.GONE);
        RelativeLayout relativeLayout1 = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
        relativeLayout1.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout2 = (RelativeLayout) getActivity().findViewById(R.id.footer);
        relativeLayout2.setVisibility(View.GONE);
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        floatingActionButton.setVisibility(View.GONE);
        Configuration.notification = false;
        noSurvey = (TextView) rootView.findViewById(R.id.noSurvey);
        listSurvey = (ListView) rootView.findViewById(R.id.list_survey);
        // record this menu visit in the frequently-used table
        DatabaseHandler db = new DatabaseHandler(getActivity());
        // A nonzero count means a row already exists for this employee and menu, which later
        // selects update instead of insert.
        int recCount = db.getMenuCount(Configuration.empcode, 1008);
        int currentCount = 0;
        ArrayList<String> menu = db.GetFrequently(Configuration.empcode, 1008);
        // Index 2 of the stored row holds the visit count as text, so a stored "3" becomes 4 after
        // the increment below. A first visit starts from 0 and stores 1.
        if (menu.size() > 0)
            currentCount = Integer.parseInt(menu.get(2));
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        ++currentCount;
        // The list is reused as the row to write, in the order employee code, menu id, count, and
        // timestamp in milliseconds.
        menu.clear();
        menu.add(0, Configuration.empcode);
        menu.add(1, "1008");
        menu.add(2, String.valueOf(currentCount));
        menu.add(3, String.valueOf(time));
        if (recCount != 0) {
            //update
            db.UpdateFrequently(menu);
        } else {
            //insert
            db.addFrequently(menu);
        }
        //================Tracking=======
        LogFunctions logFunctions = new LogFunctions();
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction("Survey visited");
        Calendar c = Calendar.getInstance();
        long timeInMilliseconds = System.currentTimeMillis();
        c.setTimeInMillis(timeInMilliseconds);
        // No field is padded, so 14:07:09 on day 5 of the
        // third month gives "5/3/<year>_14:7:9".
        String vDateTime = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        logFunctions.setDateTime(vDateTime);
        // Parts are joined with no separator or padding, so day 5 of the third month gives the
        // year followed by "35".
        String Day = c.get(Calendar.YEAR) + "" + (c.get(Calendar.MONTH) + 1) + "" + c.get(Calendar.DAY_OF_MONTH);
        logFunctions.setDateMilli(Day);
        logFunctions.appendLog();
        TextView wlcm = (TextView) getActivity().findViewById(R.id.welcometo);
        // This ImageView is a local that hides the Button field named back. It refers to the
        // activity's arrow, not to a view in this fragment.
        ImageView back = (ImageView) getActivity().findViewById(R.id.arrowback);
        wlcm.setText(getResources().getString(R.string.survey));
        back.setVisibility(View.VISIBLE);

        progressBarDis = (ProgressBar) rootView.findViewById(R.id.progress_survey);
        // The spinner is shown before the connectivity check. The offline branch below hides it,
        // and otherwise onPostExecute hides it on every outcome.
        progressBarDis.setVisibility(View.VISIBLE);
        try {
            if (isNetworkAvailable()) {
                listSurvey.setVisibility(View.VISIBLE);
                new getSurvey().execute();
            } else {
                // When offline, only the noSurvey text is shown, with no alert and no request.
                listSurvey.setVisibility(View.GONE);
                progressBarDis.setVisibility(View.GONE);
                noSurvey.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogPrint.e("error = ", e.getMessage());
        }
        listSurvey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps can only arrive after an adapter is set, which happens only after
                // surveyModels is filled, so the position is in range.
                SurveyModel surveyModel = surveyModels.get(position);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment secondFragment = new FragmentSurveylist();
                Bundle bundle = new Bundle();
                bundle.putInt("ID", surveyModel.getSurveyID());
                bundle.putString("SurveyName", surveyModel.getSurveyName());
                secondFragment.setArguments(bundle);
                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations(R.animator.trans_right_in, R.animator.trans_right_out);
                // Because the transaction is added to the back stack, Back returns here. That
                // recreates the view and runs onCreateView again, which fetches the list again.
                ft.addToBackStack("SURVEYLIST");
                ft.commit();
            }
        });


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The welcome header stays visible. The mic button is restored separately in
        // onDestroyView, which runs before detach.
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.header);
        relativeLayout.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout1 = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
        relativeLayout1.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout2 = (RelativeLayout) getActivity().findViewById(R.id.footer);
        relativeLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the raw response text, or null when the request fails, and hands it to onPostExecute
     * on the UI thread.
     */
    public class getSurvey extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarDis.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            // This stays null if execute throws or returns no response. onPostExecute then takes
            // the data_not_available branch.
            String responseText = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.Survey_GetAllWebAPI());
            // Build the request body and wrap its encrypted form
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();

            // If building or encrypting the body throws, jsonObject2 may be empty or lack "Data",
            // but the request below is still sent.
            try {

                jsonObject.put("EmployeeCode", Configuration.empcode);
                jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonObject.put("MobileTokenKey", StaticDataList.WebServicetoken);
                String Body = jsonObject.toString();
                // The plain JSON is encrypted and sent as the "Data" field next to "MethodID" "1";
                // the server reply is decrypted the same way in onPostExecute.
                String EncryptedBody = DataSecurity.EncryptServerBody(Body);
                jsonObject2.put("Data", EncryptedBody);
                jsonObject2.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String json = jsonObject2.toString();

            try {

                StringEntity se = new StringEntity(json, "UTF8");


                // Set HTTPPost Entity
                httppost.setEntity(se);


                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");

                // Execute POST request to the given URL
                HttpResponse httpResponse = httpclient.execute(httppost);
                // receive response as inputStream
                if (httpResponse != null) {
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    // Get the Response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();

                    try {
                        String line;
                        // Each line is rejoined with a newline. A trailing newline does not affect
                        // the JSONObject parse later.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    responseText = sb.toString();
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            // Protocol and IO failures are caught above without logging, so any network error
            // reaches this point as a null result.
            return responseText;
        }

        protected void onPostExecute(String result) {
            // If the fragment was detached while the request ran, there is no activity to build
            // views or dialogs from, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            if (result != null) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The outer reply carries the encrypted payload under "Result". If that key is
                    // missing, getString throws and the catch below shows the failure alert.
                    String SecurityValue = jsonObject.getString("Result");

                    String DecryptedValue = DataSecurity.DecryptServerResponce(SecurityValue);

                    JSONObject object = new JSONObject(DecryptedValue);
                    String resultvalue = "";
                    // The decrypted object may have its own "Result" field. If it does not, the
                    // whole decrypted text is compared instead. Either way, only the exact text
                    // "Error occurred" (ignoring case) goes to the error alert, and everything
                    // else is expected to hold a "Table" array.
                    if (object.has("Result")) {
                        resultvalue = object.getString("Result");
                    } else {
                        resultvalue = DecryptedValue;
                    }
                    if (!resultvalue.equalsIgnoreCase("Error occurred")) {

                        String Jresult = object.toString();
                        JSONObject object1 = new JSONObject(Jresult);
                        // A missing "Table" array, or a row without SurveyID or SurveyName, throws
                        // and ends in the catch block with the failure alert.
                        JSONArray jsonArray = object1.getJSONArray("Table");
                        progressBarDis.setVisibility(View.GONE);
                        // the fragment instance survives back-stack returns, so drop earlier entries
                        surveyModels.clear();
                        // An empty table shows the noSurvey text and leaves the list's current
                        // adapter as it is.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object2 = jsonArray.getJSONObject(i);

                                int SurveyID = object2.getInt("SurveyID");
                                String SurveyName = object2.getString("SurveyName");
                                surveyModels.add(new SurveyModel(SurveyID, SurveyName));

                            }
                            noSurvey.setVisibility(View.GONE);
                            // The adapter receives the field list itself, which is what lets the
                            // click listener index surveyModels by row position.
                            SurveyAdapter discussionAdapter = new SurveyAdapter(getActivity(), surveyModels);
                            listSurvey.setAdapter(discussionAdapter);
                        } else {
                            noSurvey.setVisibility(View.VISIBLE);
                        }

                    } else {
                        progressBarDis.setVisibility(View.GONE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setCancelable(false);
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    // OK is the only way to close this dialog because it is not
                                    // cancelable. OK replaces this fragment with the dashboard and
                                    // pushes that change on the back stack.
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        Fragment secondFragment = new Fragment_Dashboard();
                                        ft.replace(R.id.content_frame, secondFragment);
                                        ft.addToBackStack("DASHBOARD");
                                        ft.commit();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressBarDis.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.alert));
                    builder.setIcon(R.drawable.warning);
                    builder.setCancelable(false);
                    builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    Fragment secondFragment = new Fragment_Dashboard();
                                    ft.replace(R.id.content_frame, secondFragment);
                                    ft.addToBackStack("DASHBOARD");
                                    ft.commit();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }

            } else {
                progressBarDis.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setCancelable(false);
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                Fragment secondFragment = new Fragment_Dashboard();
                                ft.replace(R.id.content_frame, secondFragment);
                                ft.addToBackStack("DASHBOARD");
                                ft.commit();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        }

    }

    private boolean isNetworkAvailable() {
        // Returns true only when an active network exists and reports itself connected. No request
        // is made to check that the server can be reached.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onDestroyView() {
        // Restores the mic button that onCreateView hid. This must run while the activity is still
        // attached, because findViewById goes through getActivity.
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        floatingActionButton.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }
}
