/*
 * Shows the latest opinion poll question with up to five answer choices, submits the user's pick,
 * and then opens a chart screen with the vote counts. onCreateView adjusts the host activity's
 * chrome, records the visit in a local frequency table and a log, and starts getOpinionPoll when a
 * network is connected. getOpinionPoll's onPostExecute stores OpinionPollID and chains
 * getOpinionOptions, which fills Options and noOfOption and calls PrepareScreen. Submit starts
 * SendOpinion, which reads OpinionSelected (kept by the radio group listener) together with
 * OpinionPollID and Options from the earlier tasks. All three tasks build a JSON body, encrypt it
 * with DataSecurity into a "Data" field beside MethodID "1", POST it, and decrypt the reply's
 * "Result" field before parsing it.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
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

/**
 * Fragment whose fields are shared between the view listeners and the three AsyncTask inner
 * classes; every task touches the views in onPreExecute and onPostExecute, which run on the UI
 * thread.
 */
public class FragmentOpinionPoll extends Fragment {

    //Variable Declarations
    TextView question, noOpinion;//Label
    /**
     * Shown in each task's onPreExecute and hidden in its onPostExecute, while Submit and Clear
     * are disabled for the same span so a second request cannot be started from the buttons
     * meanwhile.
     */
    ProgressBar progressBar;//progressbar
    private RelativeLayout optionLayout;
    private RadioGroup ROptionGroup;
    private RadioButton ROption1, ROption2, ROption3, ROption4, ROption5;
    private Button Clear, Submit;
    private ScrollView scrollOption;
    View rootView;
    /**
     * Set by getOpinionPoll from the last row of its "Table" array and sent by getOpinionOptions
     * and SendOpinion, so those two only send the right poll once getOpinionPoll has finished.
     */
    private int OpinionPollID;
    private boolean isUserSelected;
    /**
     * Option texts in server order, index 0 holding "Option1"; it is cleared and refilled by
     * getOpinionOptions, read by PrepareScreen and SendOpinion, and handed to the chart fragment's
     * arguments.
     */
    private ArrayList<String> Options = new ArrayList<String>();
    /**
     * noOfOption counts the entries of Options that are not the string "null"; OpinionSelected
     * holds the checked RadioButton's view id, 0 when nothing has been picked yet and -1 after the
     * group was cleared.
     */
    private int noOfOption=0,OpinionSelected = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_opinion_poll, container, false);

        ((FrameLayout) getActivity().findViewById(R.id.content_frame)).setBackgroundColor(getResources().getColor(R.color.back));
        ((RelativeLayout)getActivity().findViewById(R.id.welcomeheader)).setVisibility(View.VISIBLE);
        ((RelativeLayout)getActivity().findViewById(R.id.header)).setVisibility(View.GONE);
        ((RelativeLayout)getActivity().findViewById(R.id.footer)).setVisibility(View.VISIBLE);
        ((FloatingActionButton)getActivity().findViewById(R.id.mic_floating)).setVisibility(View.GONE);
        //NOTIFICATIONS
        Configuration.notification =false;


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        question = (TextView) rootView.findViewById(R.id.question);
        noOpinion = (TextView) rootView.findViewById(R.id.noOpinion);

        ROption1 = (RadioButton) rootView.findViewById(R.id.radio1);
        ROption2 = (RadioButton) rootView.findViewById(R.id.radio2);
        ROption3 = (RadioButton) rootView.findViewById(R.id.radio3);
        ROption4 = (RadioButton) rootView.findViewById(R.id.radio4);
        ROption5 = (RadioButton) rootView.findViewById(R.id.radio5);
        ROptionGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        Clear = (Button) rootView.findViewById(R.id.btn_clear);
        Submit = (Button) rootView.findViewById(R.id.btn_submit);
        scrollOption = (ScrollView) rootView.findViewById(R.id.optionScroll);
        optionLayout = (RelativeLayout) rootView.findViewById(R.id.optionLayout);

        // The activity's shared title and back arrow are reused to label this screen.
        TextView welcome = (TextView) getActivity().findViewById(R.id.welcometo);

        ImageView arrowback=(ImageView) getActivity().findViewById(R.id.arrowback);
        welcome.setText(getResources().getString(R.string.opinion_poll));
        arrowback.setVisibility(View.VISIBLE);

        /**
         * Save in the Databases
         */
        final DatabaseHandler db = new DatabaseHandler(getActivity());
        // recCount tells whether a frequency row already exists for this employee and menu id
        // 1007, which decides between update and insert below.
        int recCount = db.getMenuCount(Configuration.empcode, 1007);
        int currentCount = 0;
        // The returned list is positional: 0 employee code, 1 menu id, 2 visit count, 3 time in
        // millis, the same order the list is rebuilt in below; index 2 is parsed as the previous
        // count, which stays 0 when the list is empty.
        ArrayList<String> menu = db.GetFrequently(Configuration.empcode, 1007);
        if (menu.size() > 0) {
            currentCount = Integer.parseInt(menu.get(2));
        }
        final Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        // Visit counter incremented, e.g. a stored "4" is written back as "5" together with the
        // current time.
        currentCount = currentCount + 1;
        // The same list is cleared and refilled by index; add(0..3) in sequence is valid only
        // because the list is empty after clear.
        menu.clear();
        menu.add(0, Configuration.empcode);
        menu.add(1, "1007");
        menu.add(2, String.valueOf(currentCount));
        menu.add(3, String.valueOf(time));
        // A zero count from getMenuCount means no row yet, so the first visit inserts and later
        // visits update the row.
        if (recCount != 0) {
            db.UpdateFrequently(menu);
        } else {
            db.addFrequently(menu);
        }

        /**
         * To maintain the Data in Log
         */
        LogFunctions logFunctions=new LogFunctions();
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction("Opinion poll visited");
        Calendar calendar1 = Calendar.getInstance();
        long dateTime=System.currentTimeMillis();
        calendar1.setTimeInMillis(dateTime);
        // Fields are not zero-padded and Calendar months start at 0, so month index 2 prints as 3
        // and a minute of 7 prints as "7", giving day/month/year_hour:minute:second.
        String sDateTime = calendar1.get(Calendar.DAY_OF_MONTH) + "/" + (calendar1.get(Calendar.MONTH) + 1) + "/" +
                calendar1.get(Calendar.YEAR)+ "_" +calendar1.get(Calendar.HOUR_OF_DAY)+":"+calendar1.get(Calendar.MINUTE)+":"+calendar1.get(Calendar.SECOND);
        logFunctions.setDateTime(sDateTime);
        // Year, month and day concatenated with no separator or padding, e.g. month 11 and day 1
        // append "111" after the year; it is not a millisecond value despite the setter name.
        String mMillis = calendar1.get(Calendar.YEAR) + "" + (calendar1.get(Calendar.MONTH) + 1) + "" + calendar1.get(Calendar.DAY_OF_MONTH);
        logFunctions.setDateMilli(mMillis);
        logFunctions.appendLog();


        // Connectivity is checked only once per view creation; without a network the buttons
        // become INVISIBLE, which keeps their layout space, and the no-opinion message is shown
        // instead of starting the fetch.
        if (isNetworkAvailable()) {
            new getOpinionPoll().execute();
            Clear.setVisibility(View.VISIBLE);
            Submit.setVisibility(View.VISIBLE);
            noOpinion.setVisibility(View.GONE);
        } else {
            noOpinion.setVisibility(View.VISIBLE);
            Clear.setVisibility(View.INVISIBLE);
            Submit.setVisibility(View.INVISIBLE);
        }

        // Resets the choice to 0, but clearCheck then fires the group's change listener with -1,
        // so after Clear the field ends at -1.
        Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpinionSelected = 0;
                ROptionGroup.clearCheck();
            }
        });

        // checkedId is the id of the checked RadioButton, or -1 when the group is cleared;
        // SendOpinion switches on this value.
        ROptionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                OpinionSelected = checkedId;
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 (group cleared) shows the objective_error toast and resets to 0, so a second
                // tap with no choice silently does nothing; 0 never sends; any button id starts
                // SendOpinion.
                if (OpinionSelected == -1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.objective_error), Toast.LENGTH_SHORT).show();
                    OpinionSelected = 0;
                }
                if (OpinionSelected != 0) {
                    new SendOpinion().execute();
                }
            }
        });

        return rootView;
    }

    /**
     * Restores the mic button hidden in onCreateView before the view hierarchy goes away.
     */
    @Override
    public void onDestroyView() {

        ((FloatingActionButton)getActivity().findViewById(R.id.mic_floating)).setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    /**
     * First step of the chain: fetches the poll list and keeps only the newest entry's id and
     * question.
     */
    public class getOpinionPoll extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            Submit.setEnabled(false);
            Clear.setEnabled(false);

        }

        /**
         * Runs off the UI thread; returns the raw response body, or null when the request fails
         * with an I/O or protocol error.
         */
        @Override
        protected String doInBackground(Void... voids) {
            String result = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.OpinionPollURLWebAPI());
            // The inner JSON carries the identity fields and is encrypted into "Data"; a failure
            // while building it is only printed, and the request is still sent with whatever
            // finalObj holds.
            JSONObject json = new JSONObject();
            JSONObject finalObj = new JSONObject();
            try {
                json.put("EmployeeCode",Configuration.empcode );
                json.put("BuyerOrganizationID",StaticDataList.BuyerID);
                json.put("MobileTokenKey",StaticDataList.WebServicetoken);
                String dataJson= DataSecurity.EncryptServerBody(json.toString());
                finalObj.put("Data",dataJson);
                finalObj.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String strJson = finalObj.toString();
            try {
                // The body is sent as JSON text in UTF-8, with matching Accept and Content-type
                // headers.
                httppost.setEntity(new StringEntity(strJson, "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                // Each line read is appended with "\n"; the extra whitespace does not affect the
                // JSON parsing in onPostExecute.
                if (response != null) {
                    InputStream in = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    try {
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = sb.toString();
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            return result;
        }

        /**
         * Buttons are re-enabled before the activity check so they are restored even if the
         * fragment was detached meanwhile.
         */
        @Override
        protected void onPostExecute(String s) {

            progressBar.setVisibility(View.GONE);
            Submit.setEnabled(true);
            Clear.setEnabled(true);
            // getResources and AlertDialog.Builder need an attached activity, so a detached
            // fragment drops the result.
            if (getActivity() == null) {
                return;
            }

            if (s != null) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // The envelope's "Result" is encrypted; the decrypted text is parsed again
                    // and, when it has its own "Result", that string is compared with "Error
                    // occurred", case ignored, otherwise the whole decrypted text is compared.
                    String encryptedReply=obj.getString("Result");
                    String reply=  DataSecurity.DecryptServerResponce(encryptedReply);
                    JSONObject replyJson = new JSONObject(reply);
                    String Qresult = reply;
                    if (replyJson.has("Result"))
                    {
                         Qresult = replyJson.getString("Result");
                    }
                    if (Qresult.equalsIgnoreCase("Error occurred")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        String res;
                        res=replyJson.toString();
                        // Only the last row of "Table" is used, e.g. with three rows index 2; an
                        // empty array makes getJSONObject(-1) throw, which the catch below only
                        // prints, leaving the question blank.
                        JSONObject resultObject = new JSONObject(res);
                        JSONArray dataArray = resultObject.getJSONArray("Table");
                        JSONObject singleObject;
                        int totalPoll = dataArray.length();
                        singleObject = dataArray.getJSONObject(totalPoll - 1);
                        LogPrint.e("Last", "" + singleObject);
                        String QuestionText;
                        OpinionPollID=singleObject.getInt("OpinionPollID");
                        QuestionText = singleObject.getString("QuestionText");
                        // The question is rendered as HTML and made scrollable inside its
                        // TextView.
                        question.setText(Html.fromHtml(QuestionText));
                        question.setMovementMethod(ScrollingMovementMethod.getInstance());
                        // Options are requested only now, after OpinionPollID has been set from
                        // this reply.
                        new getOpinionOptions().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null result offers only an OK button, which replaces this screen with the
                // dashboard and adds the change to the back stack under "DASHBOARD".
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        android.app.FragmentTransaction fm= getFragmentManager().beginTransaction();
                        Fragment secondFragment = new Fragment_Dashboard();
                        fm.replace(R.id.content_frame, secondFragment);
                        fm.setCustomAnimations(R.animator.trans_right_in, R.animator.trans_right_out);
                        fm.addToBackStack("DASHBOARD");
                        fm.commit();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Second step of the chain: fetches the answer texts for OpinionPollID and lays out the radio
     * buttons.
     */
    public class getOpinionOptions extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            Submit.setEnabled(false);
            Clear.setEnabled(false);

        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.GetOptionsByOpinionpollIDURLWebAPI());
            JSONObject json = new JSONObject();
            JSONObject finalObj = new JSONObject();
            try {
                json.put("EmployeeCode",Configuration.empcode );
                json.put("BuyerOrganizationID",StaticDataList.BuyerID);
                json.put("MobileTokenKey",StaticDataList.WebServicetoken);
                // The poll id is sent as a string, not a JSON number.
                json.put("OpinionPollID",String.valueOf(OpinionPollID));

                String dataJson= DataSecurity.EncryptServerBody(json.toString());
                finalObj.put("Data",dataJson);
                finalObj.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String strJson = finalObj.toString();
            try {
                httppost.setEntity(new StringEntity(strJson, "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream in = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    try {
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = sb.toString();
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {

            progressBar.setVisibility(View.GONE);
            Submit.setEnabled(true);
            Clear.setEnabled(true);
            if (getActivity() == null) {
                return;
            }

            if (s != null) {
                try {
                    JSONObject obj = new JSONObject(s);
                    String encResult=obj.getString("Result");
                    String decResult=DataSecurity.DecryptServerResponce(encResult);
                    JSONObject replyJson = new JSONObject(decResult);
                    String Qresult = decResult;
                    if (replyJson.has("Result"))
                    {
                        Qresult = replyJson.getString("Result");
                    }
                    // Same error test as getOpinionPoll: the inner "Result" if present, otherwise
                    // the whole decrypted text.
                    if (Qresult.equalsIgnoreCase("Error occurred")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        String res=replyJson.toString();
                        JSONObject resultObject = new JSONObject(res);
                        JSONArray dataArray = resultObject.getJSONArray("Table");
                        // Start from a clean option list when the view is recreated
                        Options.clear();
                        noOfOption = 0;
                        // Reads Option1 to Option5 from the last "Table" row, e.g. "Yes", "No" and
                        // three JSON nulls give ["Yes","No","null","null","null"]; a missing key
                        // throws and the catch below leaves the screen unchanged.
                        for (int op=0;op<5;op++)
                        {
                            Options.add(dataArray.getJSONObject(dataArray.length()-1).getString("Option"+(op+1)));
                        }
                        // Each slot is counted on its own, so the example above yields noOfOption
                        // 2; PrepareScreen then shows the first noOfOption buttons in order.
                        if(!Options.get(0).equals("null"))noOfOption++;
                        if(!Options.get(1).equals("null"))noOfOption++;
                        if(!Options.get(2).equals("null"))noOfOption++;
                        if(!Options.get(3).equals("null"))noOfOption++;
                        if(!Options.get(4).equals("null"))noOfOption++;
                        PrepareScreen();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // As in getOpinionPoll, a null result sends the user back to the dashboard once
                // the dialog is confirmed.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        android.app.FragmentTransaction fm= getFragmentManager().beginTransaction();
                        Fragment secondFragment = new Fragment_Dashboard();
                        fm.replace(R.id.content_frame, secondFragment);
                        fm.setCustomAnimations(R.animator.trans_right_in, R.animator.trans_right_out);
                        fm.addToBackStack("DASHBOARD");
                        fm.commit();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Sends the chosen option for OpinionPollID and, on success, opens the chart fragment with the
     * returned counts.
     */
    public class SendOpinion extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            Submit.setEnabled(false);
            Clear.setEnabled(false);

        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;

            HttpClient httpclient = new DefaultHttpClient();
            JSONObject json = new JSONObject();
            JSONObject finalObj = new JSONObject();
            try {
                json.put("EmployeeCode",Configuration.empcode );
                json.put("BuyerOrganizationID",StaticDataList.BuyerID);
                json.put("MobileTokenKey",StaticDataList.WebServicetoken);
                json.put("OpinionPollID",String.valueOf(OpinionPollID));
                // The chosen slot is sent as "Yes" and the other four as empty strings; a value
                // matching no radio id puts no option keys into the body.
                switch (OpinionSelected)
                {
                    case R.id.radio1:
                        String Select1=Options.get(0);
                        json.put("Option1","Yes");
                        json.put("Option2","");
                        json.put("Option3","");
                        json.put("Option4","");
                        json.put("Option5","");
                        break;
                    case R.id.radio2:
                        String Select2=Options.get(1);
                        json.put("Option1","");
                        json.put("Option2","Yes");
                        json.put("Option3","");
                        json.put("Option4","");
                        json.put("Option5","");
                        break;
                    case R.id.radio3:
                        String Select3=Options.get(2);
                        json.put("Option1","");
                        json.put("Option2","");
                        json.put("Option3","Yes");
                        json.put("Option4","");
                        json.put("Option5","");
                        break;
                    case R.id.radio4:
                        String  Select4=Options.get(3);
                        json.put("Option1","");
                        json.put("Option2","");
                        json.put("Option3","");
                        json.put("Option4","Yes");
                        json.put("Option5","");
                        break;
                    case R.id.radio5:
                        String Select5=Options.get(4);
                        json.put("Option1","");
                        json.put("Option2","");
                        json.put("Option3","");
                        json.put("Option4","");
                        json.put("Option5","Yes");
                        break;
                }
                String dataJson= DataSecurity.EncryptServerBody(json.toString());
                finalObj.put("Data",dataJson);
                finalObj.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted to the save endpoint with the same envelope and headers as the two fetch
            // tasks.
            HttpPost httppost = new HttpPost(StaticDataList.SaveOpinionPollResultURLWebAPI());
            String strJson = finalObj.toString();
            try {
                httppost.setEntity(new StringEntity(strJson, "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream in = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    try {
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = sb.toString();
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {

            /**
             * To maintain the Data in Log
             */
            LogFunctions logFunctions=new LogFunctions();
            logFunctions.setEmployeeCode(Configuration.empcode);
            logFunctions.setIMEINo(Configuration.deviceID);
            logFunctions.setAction("Opinion submitted");
            Calendar calendar = Calendar.getInstance();
            long dateTime=System.currentTimeMillis();
            calendar.setTimeInMillis(dateTime);
            String sDateTime = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" +
                    calendar.get(Calendar.YEAR)+ "_" +calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
            logFunctions.setDateTime(sDateTime);
            String mMillis = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1) + "" + calendar.get(Calendar.DAY_OF_MONTH);
            logFunctions.setDateMilli(mMillis);
            logFunctions.appendLog();

            progressBar.setVisibility(View.GONE);
            Submit.setEnabled(true);
            Clear.setEnabled(true);
            if (getActivity() == null) {
                return;
            }

            // A non-null reply goes through the same decrypt-and-error test as the fetch tasks
            // before the counts are read.
            if (s != null) {

                try {
                    JSONObject obj = new JSONObject(s);
                    String encResult=obj.getString("Result");
                    String decResult=DataSecurity.DecryptServerResponce(encResult);
                    JSONObject replyJson = new JSONObject(decResult);
                    String Qresult = decResult;
                    if (replyJson.has("Result"))
                    {
                        Qresult = replyJson.getString("Result");
                    }
                    if (Qresult.equalsIgnoreCase("Error occurred")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        String res=replyJson.toString();
                        JSONObject resultObject = new JSONObject(res);
                        JSONArray dataArray;
                        JSONObject singleObject;
                        int chartCounts, Counter;
                        // Every row of "Table" is read; its counters arrive as strings named
                        // Option1Counter onward and are parsed with Integer.parseInt, so a
                        // non-numeric value throws and skips the chart.
                        dataArray = resultObject.getJSONArray("Table");
                        for (chartCounts = 0; chartCounts < dataArray.length(); chartCounts++) {
                            singleObject = dataArray.getJSONObject(chartCounts);
                            int[] OptionCounter=new int[5];
                            // Only the first noOfOption counters are filled; the rest of the
                            // length-5 array stays 0, e.g. noOfOption 2 with "12" and "7" gives
                            // {12, 7, 0, 0, 0}.
                            for (Counter=0;Counter<noOfOption;Counter++)
                                OptionCounter[Counter]=Integer.parseInt(singleObject.getString("Option"+(Counter+1)+"Counter"));
                            // A replace transaction into content_frame is built and committed for
                            // each row, with the counters, noOfOption and option texts passed as
                            // arguments under the keys the chart fragment reads.
                            android.app.FragmentTransaction  fm= getFragmentManager().beginTransaction();
                            Fragment chartFragment = new Fragment_OpinionChart();
                            Bundle CounterData=new Bundle();
                            CounterData.putIntArray("OptionCounter", OptionCounter);
                            CounterData.putInt("noOfOption",noOfOption);
                            CounterData.putStringArrayList("OptionData",Options);
                            chartFragment.setArguments(CounterData);
                            fm.replace(R.id.content_frame, chartFragment);
                            fm.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                            // The chart is added to the back stack under "OPINIONCHART", so Back
                            // returns to this poll screen.
                            fm.addToBackStack("OPINIONCHART");
                            fm.commit();
                        }
                        LogPrint.e("res",res.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Unlike the fetch tasks, a failed submit only closes the dialog and keeps the
                // user on the poll so they can try again.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Shows the first noOfOption radio buttons with their texts from Options and hides the rest
     * with GONE; a count of 0 or above 5 matches no case and leaves the buttons as inflated.
     */
    public void PrepareScreen()
    {
        switch (noOfOption)
        {
            case 1:
                ROption1.setVisibility(View.VISIBLE);
                ROption1.setText(Options.get(0));
                ROption2.setVisibility(View.GONE);
                ROption3.setVisibility(View.GONE);
                ROption4.setVisibility(View.GONE);
                ROption5.setVisibility(View.GONE);

                break;
            case 2:
                ROption1.setVisibility(View.VISIBLE);
                ROption1.setText(Options.get(0));
                ROption2.setVisibility(View.VISIBLE);
                ROption2.setText(Options.get(1));
                ROption3.setVisibility(View.GONE);
                ROption4.setVisibility(View.GONE);
                ROption5.setVisibility(View.GONE);

                break;
            case 3:
                ROption1.setVisibility(View.VISIBLE);
                ROption1.setText(Options.get(0));
                ROption2.setVisibility(View.VISIBLE);
                ROption2.setText(Options.get(1));
                ROption3.setVisibility(View.VISIBLE);
                ROption3.setText(Options.get(2));
                ROption4.setVisibility(View.GONE);
                ROption5.setVisibility(View.GONE);
                break;
            case 4:
                ROption1.setVisibility(View.VISIBLE);
                ROption1.setText(Options.get(0));
                ROption2.setVisibility(View.VISIBLE);
                ROption2.setText(Options.get(1));
                ROption3.setVisibility(View.VISIBLE);
                ROption3.setText(Options.get(2));
                ROption4.setVisibility(View.VISIBLE);
                ROption4.setText(Options.get(3));
                ROption5.setVisibility(View.GONE);
                break;
            case 5:
                ROption1.setVisibility(View.VISIBLE);
                ROption1.setText(Options.get(0));
                ROption2.setVisibility(View.VISIBLE);
                ROption2.setText(Options.get(1));
                ROption3.setVisibility(View.VISIBLE);
                ROption3.setText(Options.get(2));
                ROption4.setVisibility(View.VISIBLE);
                ROption4.setText(Options.get(3));
                ROption5.setVisibility(View.VISIBLE);
                ROption5.setText(Options.get(4));
                break;
        }
    }

    /**
     * True only when an active network exists and reports itself connected; this is asked once,
     * from onCreateView.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Puts back the plain header that onCreateView hid, and keeps the welcome header and footer
     * shown for the next screen.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((RelativeLayout)getActivity().findViewById(R.id.header)).setVisibility(View.VISIBLE);
        ((RelativeLayout)getActivity().findViewById(R.id.welcomeheader)).setVisibility(View.VISIBLE);
        ((RelativeLayout)getActivity().findViewById(R.id.footer)).setVisibility(View.VISIBLE);
    }

}
