/*
 * Shows a paged list of notifications for the current employee and keeps the badge in the activity
 * header in step with it. onCreateView reloads the employee code from preferences, shows the
 * stored last-login time and starts a NotificationList task. Each tap on "see more" raises the
 * page index and starts another task. Each task stamps a last-login value, posts an encrypted
 * request in the background, then decrypts the reply, adds its rows to the fragment's list, stores
 * them in the local database and rebuilds the adapter. The page index, the timestamp and the
 * growing list are fields shared by every task the fragment starts.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.CustomNotificationList;
import com.zennenor.nimble_app.Models.NotificationModel;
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
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Notification extends Fragment {
    View rootView;
    DatabaseHandler db;

    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;
    TextView Lastlogin,notification_Count,seemore;
    String LastLogin;
    ProgressBar progressBar;
    ListView notificationList;
    /**
     * Page number sent as "Index". It starts at 1 and only grows, by one per "see more" tap, while
     * this fragment instance lives.
     */
    int indexno=1;
    ImageView notification_img;
    /**
     * Written in onPreExecute and read in doInBackground of the same task, so each request carries
     * the timestamp stamped just before it ran.
     */
    StringBuilder dateTime=new StringBuilder();
    /**
     * Collects rows from every page loaded so far. Each task adds to it rather than replacing it,
     * and the whole list goes to the adapter and the database each time.
     */
    ArrayList<NotificationModel> notification_list_data =new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notification_list,container, false);
        ((FrameLayout)getActivity().findViewById(R.id.content_frame)).setBackgroundColor(getResources().getColor(R.color.back));
        db=new DatabaseHandler(getActivity().getApplicationContext());
        progressBar=(ProgressBar)rootView.findViewById(R.id.progressBar);
        notificationList=(ListView)rootView.findViewById(R.id.list_notification);
        seemore=(TextView)rootView.findViewById(R.id.seemore);
        Lastlogin=(TextView)rootView.findViewById(R.id.lastLogin);
        // The badge, icon, title and back arrow belong to the activity's layout, not this
        // fragment's, so they are found through getActivity.
        notification_Count=(TextView)getActivity().findViewById(R.id.notification_Count);
        notification_img=(ImageView)getActivity().findViewById(R.id.notification_icon);
        TextView welcome=(TextView)getActivity().findViewById(R.id.welcometo);
        ImageView arrowback=(ImageView)getActivity().findViewById(R.id.arrowback);
        welcome.setText(getResources().getString(R.string.notification));
        arrowback.setVisibility(View.VISIBLE);

        mSharedPref = getActivity().getApplicationContext().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        mEdit = mSharedPref.edit();
        // When the login block is on and a login was saved, the employee code is reloaded from
        // preferences so the database lookups and the request below use it. Otherwise the value
        // already in Configuration is kept.
        if (StaticDataList.isLoginBlockNeeded) {
            if (mSharedPref.getBoolean("isLogin", false)) {
                Configuration.empcode = mSharedPref.getString("EmpCode", "");
            }
        }

        // charAt takes the day from 0-1, month 3-4, year 6-9, hour 11-12, minute 14-15 and second
        // 17-18, so a stored value needs at least 19 characters. With no stored row the label
        // keeps its layout text.
        if(db.getLastloginuserCount(Configuration.empcode)>=1){
            String date= db.getLastLoginData(Configuration.empcode);
            // stored as 00-00-0000_00_00_00, shown as 00/00/0000 00:00:00
            Lastlogin.setText(getResources().getString(R.string.last_login)+ date.charAt(0)+date.charAt(1)+"/"+date.charAt(3)+date.charAt(4)+"/"+date.charAt(6)+date.charAt(7)+date.charAt(8)+date.charAt(9)+" "+date.charAt(11)+date.charAt(12)+":"+date.charAt(14)+date.charAt(15)+":"+date.charAt(17)+date.charAt(18));

        }

        // The first page is fetched as soon as the view is created. The task uses the views found
        // above from onPreExecute and onPostExecute.
        new NotificationList().execute();

        seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is raised before the task starts, so the new task asks for the next
                // page. A fresh task is made because an AsyncTask instance can run only once.
                indexno++;
                new NotificationList().execute();
            }
        });

        return rootView;
    }

    public class NotificationList extends AsyncTask<Void, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Reset here so a later task does not append to the previous task's timestamp.
            dateTime=new StringBuilder();

            // A stored last-login value is sent unchanged. Only when the employee has none is the
            // current time formatted into the same pattern.
            if(db.getLastloginuserCount(Configuration.empcode)>=1){
                String date= db.getLastLoginData(Configuration.empcode);
                dateTime=new StringBuilder(date); // 00-00-0000_00_00_00 DB format
            }else {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                String day = "", month = "", hr = "", min = "", sec = "";
                // Each field is padded to two digits. Calendar.MONTH counts from 0, hence the +1,
                // so DATE 5 with MONTH 2 gives "05-03". Hours use HOUR_OF_DAY, 0 to 23.
                if (cal.get(Calendar.DATE) < 10) {
                    day = "0" + cal.get(Calendar.DATE);
                } else {
                    day = "" + cal.get(Calendar.DATE);
                }

                if ((cal.get(Calendar.MONTH) + 1) < 10) {
                    month = "0" + (cal.get(Calendar.MONTH) + 1);
                } else {
                    month = "" + (cal.get(Calendar.MONTH) + 1);
                }

                if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                    hr = "0" + cal.get(Calendar.HOUR_OF_DAY);
                } else {
                    hr = "" + cal.get(Calendar.HOUR_OF_DAY);
                }

                if (cal.get(Calendar.MINUTE) < 10) {
                    min = "0" + cal.get(Calendar.MINUTE);
                } else {
                    min = "" + cal.get(Calendar.MINUTE);
                }

                if (cal.get(Calendar.SECOND) < 10) {
                    sec = "0" + cal.get(Calendar.SECOND);
                } else {
                    sec = "" + cal.get(Calendar.SECOND);
                }
                dateTime.append(day + "-" + month + "-" + cal.get(Calendar.YEAR) + "_" + hr + "_" + min + "_" + sec); // 00-00-0000_00_00_00 DB format
            }

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Stays null when there is no response or a protocol or IO error is caught.
            // onPostExecute then shows the "data not available" dialog.
            String result = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.NotificationGetALLWebAPI());
            JSONObject mainObj =new JSONObject();
            JSONObject encryptedJsonObject =new JSONObject();
            try {
                // The plain request holds employee, buyer organization, token, the onPreExecute
                // timestamp and the page index as a string. It is encrypted as one string and
                // wrapped in an envelope with Data and MethodID.
                mainObj.put("EmployeeCode", Configuration.empcode);
                mainObj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                mainObj.put("MobileTokenKey", StaticDataList.WebServicetoken);
                mainObj.put("LastLogin", dateTime);
                mainObj.put("Index", String.valueOf(indexno));

                String encryptedBody= DataSecurity.EncryptServerBody(mainObj.toString());
                encryptedJsonObject.put("Data",encryptedBody);
                encryptedJsonObject.put("MethodID","1");
            } catch (Exception e) {
            }
            String json = encryptedJsonObject.toString();

            try {
                StringEntity se = new StringEntity(json,"UTF8");
                httppost.setEntity(se);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream is = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    try {
                        String line;
                        // A newline is added after each line so the body is rebuilt whole for the
                        // JSON parser. The stream is closed in finally even if reading fails.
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
            return result;
        }
        @Override
        protected void onPostExecute(String result) {

            // The reply is an envelope whose "Result" holds the encrypted payload. After
            // decryption, a payload with its own "Result" is checked against the error text by
            // that field; a payload without one is checked as the whole decrypted string.
            if (result != null) {
                try {
                    progressBar.setVisibility(View.GONE);
                    JSONObject encryptedResultObject = new JSONObject(result);
                    String encryptedResult= encryptedResultObject.getString("Result");
                    String s= DataSecurity.DecryptServerResponce(encryptedResult);
                    JSONObject result1=new JSONObject(s);



                    String Result = null;
                    if(result1.has("Result"))
                        Result= result1.getString("Result");
                    else
                        Result=s;


                    if (!Result.equalsIgnoreCase("Error occurred")) {

                        String s1 = result1.toString();
                        JSONObject jsonObject = new JSONObject(s1); //converts string to json object
                        // Any failure from here on, such as a missing "Table" or "DisplayText", is
                        // caught below and only printed, with no dialog.
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");

                        // The list is reversed before the new rows are added and reversed back
                        // afterwards. Each new page therefore lands on top in flipped order: page
                        // one [A,B] shows as [B,A]; page two [C,D] turns [B,A] into [A,B], then
                        // [A,B,C,D], then [D,C,B,A].
                        Collections.reverse(notification_list_data);
                        for (int loop = 0; loop < jsonArray.length(); loop++) {
                            JSONObject noti_obj = jsonArray.getJSONObject(loop);
                            NotificationModel notificationModel = new NotificationModel();

                            if (noti_obj.has("NotificationID")) {
                                int ID = noti_obj.getInt("NotificationID");
                                notificationModel.setId(ID);
                            }
                            String text = noti_obj.getString("DisplayText");
                            notificationModel.setMessage(text);
                            // Every fetched row is stored with status 1. NotificationID is
                            // optional, and a row without it keeps the model's default id.
                            notificationModel.setStatus(1);
                            //array of notification list
                            notification_list_data.add(notificationModel);
                        }
                        // The whole list, including rows from earlier pages, is passed on every
                        // call.
                        db.addNotification(notification_list_data,Configuration.empcode); //push into sqllite

                        //num of notification
                        int notification_count = Configuration. noOfNotification;
                        // The unread count is lowered by the number of rows received, but only
                        // when it was positive, and it is clamped at zero. Example: 5 unread and 3
                        // rows give 2; 2 unread and 3 rows give 0.
                        if (notification_count > 0) {
                            notification_count = notification_count - jsonArray.length();
                            if( notification_count < 0 )
                                notification_count = 0;
                        }
                        Configuration.noOfNotification=notification_count;

                        Integer[] imageId = {   //list of images
                                R.drawable.dot,
                                R.drawable.dot_gray
                        };
                        Collections.reverse(notification_list_data);
                        // A new adapter over the shared list replaces the old one on every load.
                        CustomNotificationList adapter = new CustomNotificationList(getActivity(), notification_list_data, imageId);
                        notificationList.setAdapter(adapter);
                        notification_Count.setText(""+notification_count);
                        // With unread notifications left, the header shows the alert icon and a
                        // red badge with white text. At zero it shows the plain icon, drops the
                        // badge background and hides "see more", so no more pages can be
                        // requested.
                        if(notification_count>0){
                            notification_img.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.notification_icon_64x64));
                            notification_Count.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.red_circle));
                            notification_Count.setTextColor(Color.WHITE);
                        }else{
                            notification_img.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.notification_without_alert_64x64));
                            notification_Count.setBackgroundDrawable(null);
                            notification_Count.setTextColor(Color.BLACK);
                            seemore.setVisibility(View.INVISIBLE);

                        }

                    } else {
                        // Reached when the decrypted result is the server's error text.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The spinner is hidden here because the branch above hides it only inside its
                // try.
                progressBar.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

    }

}
