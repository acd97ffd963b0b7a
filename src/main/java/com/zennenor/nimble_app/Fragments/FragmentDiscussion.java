/*
 * Shows the employee's discussion forum topics, fetched from a web service, and opens a topic
 * screen when one is tapped. onCreateView adjusts the host activity's shared header, footer and
 * mic button, bumps this screen's visit count in the local database, writes an activity log entry,
 * and starts the getDiscussionForum task only when a network is connected. The task posts an
 * encrypted JSON body off the UI thread and returns the raw response text. onPostExecute decrypts
 * the "Result" field, refills discussionForumModels from its "Table" array and binds the list
 * adapter. The click listener reads that same list by position, and onDestroyView shows the
 * activity's header and mic button again.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.DiscussionAdapter;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.DiscussionForumModel;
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

public class FragmentDiscussion extends Fragment {

    View rootView;
    TextView noDiscussion;
    LinearLayout footer;
    ListView listDiscussion;
    DatabaseHandler db;
    /**
     * Shared by onPostExecute, the DiscussionAdapter and the item click listener, so a row's list
     * position is also its index here; onPostExecute clears it before each refill.
     */
    ArrayList<DiscussionForumModel> discussionForumModels = new ArrayList<>();
    Button next, back;
    ProgressBar progressBarDis;

    public FragmentDiscussion() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_discussion, container, false);

        // These lookups reach into the host activity's layout, not rootView: the main header and
        // mic button are hidden and the welcome header and footer shown while this screen is up;
        // onDestroyView undoes the hiding.
        FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        frameLayout.setBackgroundColor(getResources().getColor(R.color.back));
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.header);
        relativeLayout.setVisibility(View.GONE);
        RelativeLayout relativeLayout1 = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
        relativeLayout1.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout2 = (RelativeLayout) getActivity().findViewById(R.id.footer);
        relativeLayout2.setVisibility(View.VISIBLE);
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        floatingActionButton.setVisibility(View.GONE);
        Configuration.notification = false;

        noDiscussion = (TextView) rootView.findViewById(R.id.noDiscussion);
        footer = (LinearLayout) rootView.findViewById(R.id.assessment_footer);
        TextView textView = (TextView) getActivity().findViewById(R.id.welcometo);
        ImageView backArrow = (ImageView) getActivity().findViewById(R.id.arrowback);
        textView.setText(getResources().getString(R.string.discussion_forum));
        backArrow.setVisibility(View.VISIBLE);
        listDiscussion = (ListView) rootView.findViewById(R.id.list_discussions);

        //for frequently visited

        db = new DatabaseHandler(getActivity());
        // A nonzero count for this employee and menu code 1006 means a visit row already exists,
        // which later picks update over insert.
        int isRecord = db.getMenuCount(Configuration.empcode, 1006);
        int visitCount = 0;
        // The stored row comes back as strings with the visit count at index 2; an empty list
        // means no earlier visit, so the count starts at 0.
        ArrayList<String> listData = db.GetFrequently(Configuration.empcode, 1006);

        if (listData.size() > 0) {
            // For example, a stored "4" becomes 4 here, and 5 is written back below.
            visitCount = Integer.parseInt(listData.get(2));
        }

        Calendar c = Calendar.getInstance();
        long milliDate = c.getTimeInMillis();
        visitCount = visitCount + 1;

        // The same list is reused as the record to write, keeping the read layout: employee code,
        // menu code, visit count, then the current time in milliseconds.
        listData.clear();
        listData.add(0, Configuration.empcode);
        listData.add(1, String.valueOf(1006));
        listData.add(2, String.valueOf(visitCount));
        listData.add(3, String.valueOf(milliDate));

        if (isRecord != 0) {
            db.UpdateFrequently(listData);
        } else {
            db.addFrequently(listData);
        }
        next = (Button) rootView.findViewById(R.id.btn_next);
        back = (Button) rootView.findViewById(R.id.btn_back);

        /*progress bar show*/
        progressBarDis = (ProgressBar) rootView.findViewById(R.id.progress_dis);
        // The spinner shows at once; it is hidden either in the offline branch below or by the
        // task's onPostExecute.
        progressBarDis.setVisibility(View.VISIBLE);
        try {
            // When offline, no request is made: the list is hidden and the empty-state text shown.
            // The footer goes INVISIBLE rather than GONE, so it still keeps its space in the
            // layout.
            if (isNetworkAvailable()) {
                listDiscussion.setVisibility(View.VISIBLE);
                new getDiscussionForum().execute();
            } else {
                listDiscussion.setVisibility(View.GONE);
                progressBarDis.setVisibility(View.GONE);
                noDiscussion.setVisibility(View.VISIBLE);
                footer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogPrint.e("error = ", e.getMessage());
        }
        //Log creation
        LogFunctions functions = new LogFunctions();
        functions.setEmployeeCode(Configuration.empcode);
        functions.setIMEINo(Configuration.deviceID);
        functions.setAction("Discussion forum visited");
        Calendar cal = Calendar.getInstance();
        long datemilli = System.currentTimeMillis();
        cal.setTimeInMillis(datemilli);
        // No field is zero-padded, so the
        // text reads like "7/1/..._9:5:3".
        String datetime = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
        functions.setDateTime(datetime);
        // Year, month and day are joined with no separators or padding, so January 7 adds the
        // digits "17" after the year.
        String datemilli1 = "" + cal.get(Calendar.YEAR) + "" + (cal.get(Calendar.MONTH) + 1) + "" + cal.get(Calendar.DAY_OF_MONTH);
        functions.setDateMilli(datemilli1);
        functions.appendLog();
        listDiscussion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes discussionForumModels directly; this holds because the
                // adapter was built on that same list.
                DiscussionForumModel model = discussionForumModels.get(position);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Fragment fragment = new FragmentDiscussinTopic();
                Bundle bundle = new Bundle();
                // The chosen topic's id, title and author name go to the topic fragment under the
                // keys "ID", "topic" and "user".
                bundle.putInt("ID",model.getDiscussionForumID());
                bundle.putString("topic",model.getDiscussionTopic());
                bundle.putString("user",model.getUserName());
                fragment.setArguments(bundle);
                fragmentTransaction.setCustomAnimations(R.animator.trans_right_in, R.animator.trans_right_out);
                fragmentTransaction.replace(R.id.content_frame, fragment);

                // Since replace removes this fragment's view, the back stack entry lets Back bring
                // the list back, running onCreateView again and counting another visit.
                fragmentTransaction.addToBackStack("DISCUSSIONTOPIC");
                fragmentTransaction.commit();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the activity's header and mic button are visible again for the next
        // screen; the welcome header and footer are also set visible.
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        floatingActionButton.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.header);
        relativeLayout.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout1 = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
        relativeLayout1.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout2 = (RelativeLayout) getActivity().findViewById(R.id.footer);
        relativeLayout2.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    /**
     * True only when there is an active network and it reports itself connected;
     * getActiveNetworkInfo returns null when no network is active.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * doInBackground runs the HTTP call on a worker thread; onPreExecute and onPostExecute run on
     * the UI thread and touch this fragment's views.
     */
    public class getDiscussionForum extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarDis.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Serves both as the read-line buffer and as the return value, so it stays null if the
            // request throws before any body is read.
            String line = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.DiscussionForumURLWebAPI());

            // The inner body with employee, buyer and token fields is encrypted into the "Data"
            // string; the outer object carries "Data" plus MethodID "1". If building it throws,
            // the partly filled outer object is still sent.
            JSONObject body = new JSONObject();
            JSONObject jsonParent = new JSONObject();

            try {

                body.put("EmployeeCode", Configuration.empcode);
                body.put("BuyerOrganizationID", StaticDataList.BuyerID);
                body.put("MobileTokenKey", StaticDataList.WebServicetoken);

                String datas = DataSecurity.EncryptServerBody(body.toString());
                jsonParent.put("Data", datas);
                jsonParent.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String json = jsonParent.toString();

            try {
                StringEntity stringEntity = new StringEntity(json, "UTF8");
                httppost.setEntity(stringEntity);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream inputStream = null;
                    BufferedReader reader = null;
                    StringBuilder builder = new StringBuilder();
                    inputStream = response.getEntity().getContent();
                    // No charset is given, so the reader decodes the response with the platform
                    // default.
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    try {
                        while ((line = reader.readLine()) != null) {
                            // Each line gets "\n" back, so the text ends with a newline; the JSON
                            // parser in onPostExecute skips that trailing whitespace.
                            builder.append(line + "\n");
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
                    // Takes whatever was read, even if an IOException stopped the loop part way.
                    line = builder.toString();
                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            } finally {
                // Runs on every path, including the swallowed exceptions above, so the client's
                // connections are released before returning.
                httpclient.getConnectionManager().shutdown();
            }
            return line;
        }

        @Override
        protected void onPostExecute(String s) {
            progressBarDis.setVisibility(View.GONE);
            if (s != null) {
                try {
                    JSONObject responses = new JSONObject(s);
                    // A missing "Result" key or a failed decrypt throws into the catch below,
                    // which only shows the empty-state text.
                    String responseBody = responses.getString("Result");
                    responseBody = DataSecurity.DecryptServerResponce(responseBody);
                    JSONObject result = new JSONObject(responseBody);

                    String Res = "";
                    // Res is the inner "Result" if present, else the whole decrypted text; only a
                    // value equal to "Error occurred", in any letter case, leads to the alert.
                    if (result.has("Result"))
                        Res = result.getString("Result");
                    else
                        Res = responseBody.toString();

                    if (!Res.equalsIgnoreCase("Error occurred")) {
                        String ds = result.toString();

                        // Each row must have DiscussionForumID as an int plus DiscussionTopic and
                        // UserName; a missing key throws mid-loop, leaving the list partly filled
                        // with no adapter set.
                        final JSONArray jsonArrayDis = new JSONObject(ds).getJSONArray("Table");
                        discussionForumModels.clear();
                        for (int k = 0; k < jsonArrayDis.length(); k++) {
                            final JSONObject row = jsonArrayDis.getJSONObject(k);
                            int discussionForumID = row.getInt("DiscussionForumID");
                            String discussionTopic = row.getString("DiscussionTopic");
                            String userName = row.getString("UserName");
                            discussionForumModels.add(new DiscussionForumModel(discussionForumID, discussionTopic, userName));
                        }
                        progressBarDis.setVisibility(View.GONE);
                        DiscussionAdapter discussionAdapter = new DiscussionAdapter(getActivity(), discussionForumModels);
                        listDiscussion.setAdapter(discussionAdapter);
                        // An empty "Table" still binds an empty adapter, then shows the
                        // empty-state text and hides the footer.
                        if (jsonArrayDis.length() < 1) {
                            noDiscussion.setVisibility(View.VISIBLE);
                            footer.setVisibility(View.INVISIBLE);
                        }
                    } else {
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
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    noDiscussion.setVisibility(View.VISIBLE);
                }
            } else {
                // A null response means nothing was read; pressing OK replaces this screen with
                // the dashboard and adds a "DASHBOARD" back stack entry.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        Fragment fragment = new Fragment_Dashboard();
                        fragmentTransaction.replace(R.id.content_frame, fragment);
                        fragmentTransaction.addToBackStack("DASHBOARD");
                        fragmentTransaction.commit();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }
}
