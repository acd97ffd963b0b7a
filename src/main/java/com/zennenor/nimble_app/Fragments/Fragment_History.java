/*
 * Shows the signed-in employee's course history in a list and fills the host activity's shared
 * header. On each creation it writes an "opened" log entry and raises a per-employee usage counter
 * kept in the local database. With a network connection, an AsyncTask posts an encrypted request,
 * decrypts the reply and both shows its rows and re-caches them in the database. Without one, the
 * cached rows are loaded instead. Configuration.empcode keys every lookup, request and cache row.
 * The list, adapter, database handle and request index are shared between onCreateView and the
 * task callbacks.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.CustomListHistory;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Models.HistoryModel;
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

public class Fragment_History extends Fragment
{
    View rootView;
    ListView listHistory;
    /**
     * Rows bound to the adapter; the network path appends to this same list, while the offline
     * path swaps in the list returned by the database.
     */
    ArrayList<HistoryModel> historymodel = new ArrayList<HistoryModel>();
    CustomListHistory historyAdapter;
    TextView noHistory;

    ProgressBar progressBar;
    /**
     * Sent as "Index" in each request and raised by one after every reply that is not the error
     * marker, so a later request from this same instance sends the next value.
     */
    int indexno = 1;

    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;

    /**
     * Opened in onCreateView before the background task starts, so it is ready when onPostExecute
     * writes the cache.
     */
    DatabaseHandler db;
    @Nullable
    @Override
    public View onCreateView ( LayoutInflater inflater , final ViewGroup container ,
                               Bundle savedInstanceState )
    {
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate ( R.layout.history_courses , container , false );
        Configuration.notification = false;
        ((FrameLayout)getActivity().findViewById ( R.id.content_frame )).setBackgroundColor (
                getResources ().getColor ( R.color.back ) );
        ((RelativeLayout) getActivity().findViewById ( R.id.header )).setVisibility ( View.VISIBLE );
        ((RelativeLayout)getActivity().findViewById ( R.id.welcomeheader )).setVisibility ( View.VISIBLE );
        ((RelativeLayout)getActivity().findViewById ( R.id.footer )).setVisibility ( View.VISIBLE );
        progressBar = (ProgressBar)rootView.findViewById ( R.id.progressBar );


        TextView welcome = (TextView)getActivity().findViewById ( R.id.welcometo );
        ImageView arrowback = (ImageView)getActivity().findViewById ( R.id.arrowback );
        welcome.setText ( getResources ().getString ( R.string.history ) );
        arrowback.setVisibility ( View.VISIBLE );

        // Private "mypref" store, read here only for the login flag and employee code.
        mSharedPref = getActivity ( ).getApplicationContext ( ).getSharedPreferences ( "mypref", Context.MODE_PRIVATE );
        mEdit = mSharedPref.edit ( );

        // The employee code is reloaded from preferences only when the login block is enabled and
        // the stored "isLogin" flag is true. Otherwise whatever is already in
        // Configuration.empcode is used as is.
        if(StaticDataList.isLoginBlockNeeded)
        {
            if (mSharedPref.getBoolean ("isLogin", false)) { // boolean value
                Configuration.empcode = mSharedPref.getString ("EmpCode", ""); //for login
            }
        }

        listHistory = (ListView)rootView.findViewById ( R.id.list_history );
        noHistory = (TextView)rootView.findViewById ( R.id.noHistory );

        // Audit entry recording that history was opened, tagged with employee code and device ID
        // and appended immediately.
        LogFunctions log = new LogFunctions();
        log.setEmployeeCode(Configuration.empcode);
        log.setIMEINo(Configuration.deviceID);
        log.setAction("History opened"); //History
        Calendar calDateTime = Calendar.getInstance ( );
        long milliseconds = System.currentTimeMillis ( );
        calDateTime.setTimeInMillis ( milliseconds );
        // Built as day/month/year_hour:minute:second without zero padding. Calendar.MONTH is
        // zero-based, hence the +1, so the third month prints as 3 and minute 7 prints as 7.
        String logdatetime = calDateTime.get ( Calendar.DAY_OF_MONTH) + "/" + (calDateTime.get ( Calendar.MONTH) + 1) + "/" + calDateTime.get (Calendar.YEAR) +
                "_" + calDateTime.get ( Calendar.HOUR_OF_DAY) + ":" + calDateTime.get ( Calendar.MINUTE) + ":" + calDateTime.get ( Calendar.SECOND);
        log.setDateTime ( logdatetime );
        // Year, month and day are joined with no separator or padding, so month 3 day 5 ends the
        // stamp in "35" and month 11 day 2 ends it in "112".
        String logdatemilli = calDateTime.get(Calendar.YEAR) + "" + (calDateTime.get(Calendar.MONTH) + 1) + "" + calDateTime.get(Calendar.DAY_OF_MONTH);
        log.setDateMilli ( logdatemilli );
        log.appendLog ( );

        db =new DatabaseHandler ( getActivity ());
        // The number of existing usage rows for this employee under key 1004 decides below whether
        // the counter row is updated or inserted.
        int Count = db.getMenuCount(Configuration.empcode,1004);
        ArrayList<String> freqList = db.GetFrequently ( Configuration.empcode, 1004 );
        int frequencyCount = 0;
        if(freqList.size() > 0)
        {
            // The third element holds the stored visit count as text; it is parsed so it can be
            // raised by one, e.g. a stored "3" becomes 4, and with no row the count starts from 0
            // and becomes 1.
            frequencyCount = Integer.parseInt ( freqList.get ( 2 ) );
        }
        Calendar cal = Calendar.getInstance ();
        long milliSeconds= cal.getTimeInMillis();
        int freq_count = frequencyCount + 1;
        // Rebuilt in a fixed order (employee code, key, new count, current time in milliseconds),
        // which is the layout both UpdateFrequently and addFrequently receive.
        freqList.clear ();
        freqList.add(0, Configuration.empcode);
        freqList.add(1, "1004");
        freqList.add(2, String.valueOf (freq_count));
        freqList.add(3, String.valueOf (milliSeconds));
        if(Count!=0)
        {
            db.UpdateFrequently ( freqList );
        }
        else {
            db.addFrequently (freqList);
        }

        // The connection is checked once at creation; online always goes to the server and does
        // not read the cache first.
        if(isNetworkAvailable())
        {
            new getHistoryData().execute ();
        }
        else
        {
            // Offline path: cached rows are shown when geHistoryCount reports any, otherwise the
            // list is hidden and the empty-history text shown.
            int count = db.geHistoryCount(Configuration.empcode);
            if(count>0)
            {
                count = db.getHistoryCount(Configuration.empcode);
                historymodel.clear ();
                // Replaces the list reference with the database result, so the new adapter is
                // bound to that returned list.
                historymodel = db.getAllHistory(Configuration.empcode);
                historyAdapter = new CustomListHistory ( getActivity ( ) , historymodel , Fragment_History.this );
                listHistory.setAdapter ( historyAdapter );
            }
            else
            {
                listHistory.setVisibility ( View.GONE );
                noHistory.setVisibility ( View.VISIBLE );
            }
        }

        return rootView;
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the info is null and the result is false.
     */
    private boolean isNetworkAvailable ( ) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity ( ).getSystemService ( Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo ( );
        return activeNetworkInfo != null && activeNetworkInfo.isConnected ( );
    }
    /**
     * onPreExecute shows the spinner on the UI thread, doInBackground does the HTTP post off it,
     * and onPostExecute parses the reply and updates the list and cache back on the UI thread.
     */
    public class getHistoryData extends AsyncTask<Void, String, String>
    {
        @Override
        protected void onPreExecute () {
            super.onPreExecute ();
            progressBar.setVisibility ( View.VISIBLE );
        }

        @Override
        protected String doInBackground ( Void... params )
        {

            String result = null;
            HttpClient httpclient = new DefaultHttpClient ( );

            HttpPost httppost = new HttpPost(StaticDataList.HistoryCoursesURLWebAPI());

            // Add your data
            JSONObject jsonObject = new JSONObject ();
            // Envelope actually sent: the inner request JSON is encrypted into "Data" and paired
            // with "MethodID" "1".
            JSONObject allJsonObject = new JSONObject ();
            try {
                jsonObject.put ( "EmployeeCode", Configuration.empcode );
                jsonObject.put ( "BuyerOrganizationID", StaticDataList.BuyerID);
                jsonObject.put ( "MobileTokenKey",StaticDataList.WebServicetoken);
                jsonObject.put ( "Index",indexno);
                String encryptedBody = DataSecurity.EncryptServerBody(jsonObject.toString());

                allJsonObject.put ("Data" ,encryptedBody);
                allJsonObject.put ("MethodID" ,"1");

            }catch (Exception e){
                // A failure while building or encrypting is only printed; the envelope built so
                // far is still sent below.
                e.printStackTrace ();
            }
            String json = allJsonObject.toString ();
            // Execute HTTP Post Request
            try {

                // Body is sent as UTF8 with JSON Accept and Content-type headers.
                StringEntity se = new StringEntity(json, "UTF8");
                httppost.setEntity(se);
                httppost.setHeader ("Accept", "application/json");
                httppost.setHeader ("Content-type", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    // The whole body is read line by line with a newline after each. The stream is
                    // closed in finally even if reading fails, and whatever was read so far
                    // becomes the result.
                    InputStream is = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try {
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



            // Stays null when execute throws or returns no response; onPostExecute treats null as
            // "data not available".
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // Hidden before the activity check so the spinner goes away even when the fragment has
            // left its activity.
            progressBar.setVisibility ( View.GONE );
            // Without an activity, the dialogs, adapter and resources below cannot be used, so the
            // reply is dropped.
            if (getActivity() == null) {
                return;
            }
            if(result!=null) {
                try {
                    {
                        // The outer "Result" holds encrypted text. Its decryption must itself be
                        // JSON, or the exception reaches the final catch and nothing is shown or
                        // cached.
                        JSONObject jsonObject = new JSONObject ( result );
                        String responce = jsonObject.getString ( "Result" );
                        String responseresult = DataSecurity.DecryptServerResponce ( responce );
                        JSONObject jobj = new JSONObject ( responseresult );

                        String res = "";
                        // The error marker is read from an inner "Result" key when present,
                        // otherwise from the whole decrypted text.
                        if ( jobj.has ( "Result" ) ) {
                            res = jobj.getString ( "Result" );
                        } else {
                            res = responseresult;
                        }

                        // Any value other than "Error occurred" (compared case-insensitively)
                        // counts as success.
                        if ( !res.equalsIgnoreCase ( "Error occurred" ) ) {
                            String str = jobj.toString ( );
                            indexno++;
                            JSONObject js = new JSONObject ( str );
                            JSONArray array = js.getJSONArray ( "Table" );

                            // isNull(0) is also true for an empty array, since there is no element
                            // at index 0, so an empty "Table" leads to the no-history view.
                            if ( !array.isNull ( 0 ) ) {
                                // Old cached rows for this employee are deleted before the new
                                // ones are inserted, so the cache holds only the latest reply.
                                int count = db.getHistoryCount ( Configuration.empcode );
                                if ( count > 0 ) {
                                    db.deleteHistory ( Configuration.empcode );
                                }
                                listHistory.setVisibility ( View.VISIBLE );
                                noHistory.setVisibility ( View.GONE );
                                // Each row must have all five keys; getString throws on a missing
                                // one and ends the loop, leaving the rows already added in both
                                // the list and the database.
                                for ( int k = 0; k < array.length ( ); k++ ) {

                                    HistoryModel courses = new HistoryModel ( );
                                    JSONObject row = array.getJSONObject ( k );
                                    String Certificate = row.getString ( "Certificate" );
                                    courses.setCertificate ( Certificate );
                                    String CompletedDate = row.getString ( "CompletedDate" );
                                    courses.setCompletedDate ( CompletedDate );
                                    String CourseCode = row.getString ( "CourseCode" );
                                    courses.setCourseCode ( CourseCode );
                                    String CourseTitle = row.getString ( "CourseTitle" );
                                    courses.setCourseTitle ( CourseTitle );
                                    String Score = row.getString ( "Score" );
                                    courses.setScore ( Score );

                                    // Appended to the existing list without clearing it first, so
                                    // rows from an earlier reply on this instance stay in front.
                                    historymodel.add ( courses );
                                    db.addHistory ( courses , Configuration.empcode );
                                }
                            } else {
                                listHistory.setVisibility ( View.GONE );
                                noHistory.setVisibility ( View.VISIBLE );
                            }
                            // The adapter is rebuilt in both branches, so an empty table still
                            // rebinds the list.
                            historyAdapter = new CustomListHistory ( getActivity ( ) , historymodel , Fragment_History.this );
                            listHistory.setAdapter ( historyAdapter );

                        } else {
                            // The server reported an error: shown as a warning dialog, and the
                            // list and cache are left untouched.
                            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder ( getActivity ( ) );
                            alertDialogBuilder.setTitle ( getResources ( ).getString ( R.string.alert ) );
                            alertDialogBuilder.setIcon ( R.drawable.warning );
                            alertDialogBuilder.setMessage ( getResources ( ).getString ( R.string.fail_to_get_data ) );
                            alertDialogBuilder.setPositiveButton ( getResources ( ).getString ( R.string.ok ) , new DialogInterface.OnClickListener ( ) {
                                @Override
                                public void onClick ( DialogInterface dialog , int which ) {
                                    dialog.cancel ( );
                                }
                            } );
                            android.app.AlertDialog alertDialog = alertDialogBuilder.create ( );
                            alertDialog.show ( );
                        }
                    }
                }
                catch ( Exception e ){
                    e.printStackTrace ();
                }
            }
            else
            {
                // No body was received (network failure or no response), reported with its own
                // message and no icon.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder (getActivity ());
                alertDialogBuilder.setTitle ( getResources ().getString ( R.string.alert ) );
                alertDialogBuilder.setMessage ( getResources ().getString ( R.string.data_not_available ) );
                alertDialogBuilder.setPositiveButton ( getResources ().getString ( R.string.ok ) ,new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick (DialogInterface dialog , int which) {
                        dialog.cancel ();
                    }
                } );
                AlertDialog alertDialog = alertDialogBuilder.create ();
                alertDialog.show ();
            }
        }
    }

   
}
