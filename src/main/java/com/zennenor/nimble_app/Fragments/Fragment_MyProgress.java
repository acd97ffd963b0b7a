/*
 * Shows the current employee's course counts as a pie chart, from the server when a network is up
 * and otherwise from a local database cache. onCreateView prepares the shared activity header,
 * resolves the employee code and then takes one of two paths. Online, it starts the getMyProgress
 * task, which posts an encrypted request, decrypts the reply, stores the counts in the database
 * and redraws in its finally block. Offline with a cached row, it loads the stored strings and
 * calls setChart directly. Both paths fill the same four float fields that setChart reads, and
 * every view creation appends one visit entry to the log.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.MyProgressModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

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

public class Fragment_MyProgress extends Fragment {
    /**
     * Colour swatches and captions beside the chart; setChart colours only swatches 0 to 2.
     */
    View[] viewsColors = new View[4];
    TextView[] textOptions = new TextView[4];
    TextView noData;
    ProgressBar progressBar;
    PieChart pieChart;
    View rootView;
    /**
     * Counts are kept as floats so they can go straight into chart entries. They are parsed from
     * database strings offline, or widened from JSON ints online.
     */
    float assignedCourse, Mandatory, Progress, Completed;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;
    DatabaseHandler db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_my_progress,container,false);

        Configuration.notification = false;
        ((FrameLayout) getActivity().findViewById(R.id.content_frame)).setBackgroundColor(getResources().getColor(R.color.back));

        ((RelativeLayout) getActivity().findViewById(R.id.header)).setVisibility(View.VISIBLE);
        ((RelativeLayout) getActivity().findViewById(R.id.welcomeheader)).setVisibility(View.VISIBLE);
        ((RelativeLayout) getActivity().findViewById(R.id.footer)).setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        pieChart = (PieChart) rootView.findViewById(R.id.chart);

        noData = (TextView) rootView.findViewById(R.id.noData);

        TextView welcome  = (TextView) getActivity().findViewById(R.id.welcometo);
        ImageView arrowback = (ImageView) getActivity().findViewById(R.id.arrowback);

        welcome.setText(getResources().getString(R.string.my_progress));

        arrowback.setVisibility(View.VISIBLE);


        viewsColors[0] = rootView.findViewById(R.id.viewColor1);
        viewsColors[1] = rootView.findViewById(R.id.viewColor2);
        viewsColors[2] = rootView.findViewById(R.id.viewColor3);
        viewsColors[3] = rootView.findViewById(R.id.viewColor4);

        textOptions[0] = (TextView) rootView.findViewById(R.id.text1);
        textOptions[1] = (TextView) rootView.findViewById(R.id.text2);
        textOptions[2] = (TextView) rootView.findViewById(R.id.text3);
        textOptions[3] = (TextView) rootView.findViewById(R.id.text4);


        mSharedPref = getActivity().getApplicationContext().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        mEdit = mSharedPref.edit();

        // The employee code is reloaded from preferences only when the login block flag is on and
        // the stored isLogin is true; otherwise Configuration.empcode keeps whatever value it
        // already has.
        if((StaticDataList.isLoginBlockNeeded) && (mSharedPref.getBoolean("isLogin", false)))
        {
            Configuration.empcode =mSharedPref.getString("EmpCode", "");

        }

        db = new DatabaseHandler(getActivity());
        // Number of cached progress rows for this employee, consulted only for the offline
        // fallback.
        int empno = db.getMyprogressuserCount(Configuration.empcode);

        // The network always wins over the cache, and the fresh result is written back to the
        // database. When offline with no cached row, no chart data is set at all.
        if(isNetworkAvailable())
        {
            new getMyProgress().execute();
        }
        else if(empno!=0)
        {
            MyProgressModel model = db.getmyprogressData(Configuration.empcode);

            // Stored values come from String.valueOf(float), so "3.0" parses back to 3.0; a null
            // or non-numeric stored string would throw here.
            assignedCourse = (Float.parseFloat(model.getAssignedCount()));
            Mandatory = (Float.parseFloat(model.getMandetoryCount()));
            Progress = (Float.parseFloat(model.getInProgressCount()));
            Completed = (Float.parseFloat(model.getCompletedCount()));

            setChart();
        }


        LogFunctions logFunctions = new LogFunctions();
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction("My Progress visited");
        Calendar calendar1 = Calendar.getInstance();
        long milliSecondValue1 = System.currentTimeMillis();
        calendar1.setTimeInMillis(milliSecondValue1);
        // MONTH is zero-based, hence the +1, and no field is zero-padded, so five past nine reads
        // "9:5" rather than "09:05".
        String sDate1 = (calendar1.get(Calendar.DAY_OF_MONTH)+"")+"/"+(calendar1.get(Calendar.MONTH) + 1)+"/"+(calendar1.get(Calendar.YEAR))+"_"+(calendar1.get(Calendar.HOUR_OF_DAY))+":"+(calendar1.get(Calendar.MINUTE))+":"+(calendar1.get(Calendar.SECOND));
        logFunctions.setDateTime(sDate1);
        // Year, month and day are concatenated without padding or separators, so the string's
        // width varies.
        String  u = calendar1.get(Calendar.YEAR)+""+(calendar1.get(Calendar.MONTH) + 1)+""+calendar1.get(Calendar.DAY_OF_MONTH);
        logFunctions.setDateMilli(u);
        logFunctions.appendLog();
        return rootView;
    }


    /**
     * Reports only whether an active network is connected; it does not check that the server is
     * reachable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Builds one slice per positive count in the fixed order Mandatory, Progress, Completed;
     * assignedCourse is never charted. arrayCounter serves as both the entry's x-index and its
     * colour slot, so colours stay aligned when slices are skipped. For example, Mandatory 0,
     * Progress 2 and Completed 5 yield two entries at x 0 and 1, with colour slots holding
     * color[1] and color[2].
     */
    public void setChart() {

        ArrayList<Entry> entries = new ArrayList<>();

        // adding colors
        int[] COLORFUL_COLORSTemp = new int[3];
        ArrayList<String> labels = new ArrayList<String>();

        int color[] = new int[4];

        color[0] = Color.rgb(58, 114, 216);
        color[1] = Color.rgb(21, 68, 146);
        color[2] = Color.rgb(74, 196, 237);

        viewsColors[0].setBackgroundColor(color[0]);
        viewsColors[1].setBackgroundColor(color[1]);
        viewsColors[2].setBackgroundColor(color[2]);

        int loopCount = 3;

        int arrayCounter = 0;

        // The loop with a switch exists only to fix the slice order; each case skips a zero or
        // negative count.
        for (int i=0; i<loopCount; i++)
        {
            switch (i)
            {
                case 0: if(Mandatory>0)
                {
                    entries.add(new Entry(Mandatory, arrayCounter));
                    // One empty label per entry keeps the x-value list the same length as the
                    // entries while showing no slice text.
                    labels.add("");
                    COLORFUL_COLORSTemp[arrayCounter] = color[0];
                    arrayCounter++;
                }
                    break;

                case 1: if(Progress>0)
                {
                    entries.add(new Entry(Progress, arrayCounter));
                    labels.add("");
                    COLORFUL_COLORSTemp[arrayCounter] = color[1];
                    arrayCounter++;
                }
                    break;

                case 2: if(Completed>0)
                {
                    entries.add(new Entry(Completed, arrayCounter));
                    labels.add("");
                    COLORFUL_COLORSTemp[arrayCounter] = color[2];
                    arrayCounter++;
                }
                    break;
            }
        }


        PieDataSet dataset = new PieDataSet(entries, "");

        PieData data = new PieData(labels, dataset);
        // Entry i was given colour slot i above, so each slice takes the colour of the count it
        // represents.
        dataset.setColors(COLORFUL_COLORSTemp);

        pieChart.setDescription("");

        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);
        pieChart.getLegend().setEnabled(false);

        pieChart.animateY(3000);

        // The chart is empty when all three counts are zero or below. onPostExecute has just made
        // the chart visible and hidden noData, so this check swaps them back.
        if(pieChart.isEmpty())
        {
            pieChart.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }


    }


    /**
     * The AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground off
     * it, so only the first and last touch the views.
     */
    public class getMyProgress extends AsyncTask<Void, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress bar
            progressBar.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(Void... params) {
            // res stays null on every failure path, which makes onPostExecute show the
            // data-not-available alert.
            String res = null;
            String url = null;
            HttpResponse response;
            HttpClient httpclient = new DefaultHttpClient();
            JSONObject mainObj = new JSONObject();
            JSONObject encryptedjsonObject = new JSONObject();

            String encryptedData = "";


            url = StaticDataList.MyProgressURLWebAPI();

            HttpPost request = new HttpPost(url);
            // The three request fields are encrypted as one JSON string and sent inside a Data
            // field with MethodID "1". Any exception here is swallowed, and the request still goes
            // out with whatever fields were set.
            try {
                mainObj.put("EmployeeCode",Configuration.empcode );
                mainObj.put("BuyerOrganizationID",StaticDataList.BuyerID);
                mainObj.put("MobileTokenKey",StaticDataList.WebServicetoken);

                encryptedData =  DataSecurity.EncryptServerBody(mainObj.toString());

                encryptedjsonObject.put("Data",encryptedData);
                encryptedjsonObject.put("MethodID","1");

            }catch (Exception e){

            }
            String json = encryptedjsonObject.toString();
            try {
                StringEntity stringEntity = new StringEntity(json, "UTF8");
                request.setEntity(stringEntity);
                request.setHeader("Accept", "application/json");
                request.setHeader("Content-type", "application/json");
                response = httpclient.execute(request);
                // The status code is not inspected; any response body is returned as text.
                if(response != null) {
                    InputStream in = response.getEntity().getContent(); //Get the data in the entity
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();

                    try {
                        String line2 = null;
                        // Lines are rejoined with a newline appended to each, which JSON parsing
                        // ignores.
                        while ((line2 = reader.readLine()) != null) {
                            sb.append(line2 + "\n");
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
                    res = sb.toString();
                }
            }
            catch(ClientProtocolException e){

            }
            catch (IOException e) {

            }
            return res;
        }



        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden and the chart shown before parsing; setChart may hide the
            // chart again if no counts are positive.
            progressBar.setVisibility(View.GONE);
            pieChart.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);

            // The finally clause belongs to the try and the else to the if. So setChart runs for
            // every non-null result, even after a parse or decryption error, drawing whatever the
            // count fields already hold.
            if (result != null)
                try {
                    JSONObject allData = new JSONObject(result);


                    String data1 = "";

                    // The outer Result holds the encrypted payload, which is decrypted and parsed
                    // as JSON.
                    data1 = allData.getString("Result");

                    String decryptedData = "";
                    decryptedData = DataSecurity.DecryptServerResponce(data1);

                    JSONObject decryptResult = new JSONObject(decryptedData);


                    // If the decrypted object has its own Result key, that string is tested for
                    // the error text. Otherwise the whole decrypted text is tested, which does not
                    // match for normal JSON.
                    data1 = decryptedData;
                    if (decryptResult.has("Result")) {
                        data1 = decryptResult.getString("Result");
                    } if (data1.equalsIgnoreCase("Error occurred")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // Success path: the decrypted object is read again and the counts are
                        // taken from the first row of its Table array. A missing Table throws, and
                        // the exception is caught below.
                        data1 = decryptResult.toString();
                        LogPrint.e("res", data1);
                        JSONObject progressJson = new JSONObject(data1);
                        JSONArray progressTable = progressJson.getJSONArray("Table");
                        // isNull(0) is true for an empty array, in which case the fields and the
                        // cache are left unchanged.
                        if(!progressTable.isNull(0)) {

                            JSONObject countobj = progressTable.getJSONObject(0);
                            Completed = countobj.getInt("CompletedCount");
                            Progress = countobj.getInt("InProgressCount");
                            Mandatory = countobj.getInt("MandetoryCount");
                            assignedCourse = countobj.getInt("AssignedCount");


                            // Counts are stored as float strings such as "4.0", the form the
                            // offline path parses back.
                            MyProgressModel model = new MyProgressModel();
                            model.setAssignedCount(String.valueOf(assignedCourse));
                            model.setCompletedCount(String.valueOf(Completed));
                            model.setMandetoryCount(String.valueOf(Mandatory));
                            model.setInProgressCount(String.valueOf(Progress));
                            model.setEmpCode(Configuration.empcode);


                            // Update-or-insert keyed by employee code, so the cache keeps a single
                            // row per employee as long as only this path writes it.
                            int total = db.getMyprogressuserCount(Configuration.empcode);
                            if(total>=1)
                            {
                                LogPrint.e("level", "update");
                                db.updatemyprogress(model);
                            }
                            else
                            {
                                LogPrint.e("level", "add");
                                db.addmyprogressData(model);
                            }
                        }



                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            finally {
                // Always redraws after a non-null result, including the error-alert and exception
                // cases.
                setChart();
            }
            else {
                // Reached when the request produced no body at all, for example after a network or
                // protocol exception.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }

        }

    }
}
