/*
 * Shows the signed-in employee's in-progress courses as a paged list, and keeps a local database
 * copy so the list can still be shown offline. onCreateView sets up the host activity's header,
 * counts this screen's use in a usage record, and resets the paging state. Online, it starts
 * getInProgressList for page 1; offline, it builds the list from cached rows. When the list
 * reaches its bottom, the scroll listener advances indexNo and starts the task again. The task
 * saves each row to the database, merges equal rows into one list entry, and calls undoPageRequest
 * when a page fails.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.CustomInProgressList;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.InProgressTable;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_InProgress extends Fragment {
    ListView list;
    ProgressBar progressBar, progressBarBottom;
    SharedPreferences.Editor mEdit;
    SharedPreferences mSharedPref;
    TextView noRes;
    TextView Dwelcomename;
    /**
     * Scratch lists for the content ids and paths of one list entry; the plain names serve the
     * online task and the names ending in 1 serve the offline build.
     */
    ArrayList<String> ContentIdList, ContentIdList1;
    CustomInProgressList adapter;
    ArrayList<String> CourseContentPathList, CourseContentPathList1;
    /**
     * Entries gathered from every page loaded online in this view; the adapter is rebuilt from it
     * each page, and the scroll listener asks for more pages only while it is non-empty.
     */
    ArrayList<InProgressTable> modelInProgress = new ArrayList<>();
    /**
     * Entries built from the database when there is no network; this path never asks for further
     * pages.
     */
    ArrayList<InProgressTable> modelInProgressOffline = new ArrayList<>();
    /**
     * Page index for the next request; it starts at 1 and steps back after a failed page.
     */
    int indexNo = 1;
    /**
     * Bottom position last seen by onScroll, kept so the same bottom is handled once.
     */
    int preLast;
    DatabaseHandler db;
    /**
     * Set once a page returns fewer than 5 rows; while set, reaching the bottom hides the floating
     * mic button.
     */
    private boolean isCompleted = false;
    /**
     * List length at which a page was last requested; 0 means the next bottom may request a page.
     */
    private int staticLastitem = 0;
    private boolean isScrolling = false;
    /**
     * Set by undoPageRequest; the next scroll away from the bottom clears it and resets
     * staticLastitem.
     */
    private boolean isPageFailed = false;

    public Fragment_InProgress() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inprogress, container, false);
        // The fragment shows the activity's header, welcome header and footer, which other screens
        // may have hidden.
        getActivity().findViewById(R.id.content_frame).setBackgroundColor(getResources().getColor(R.color.back));
        getActivity().findViewById(R.id.header).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.welcomeheader).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.footer).setVisibility(View.VISIBLE);
        Configuration.notification = false;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBarBottom = (ProgressBar) rootView.findViewById(R.id.bottom_progress);
        // Private "mypref" preferences hold the login flag and the employee code used by every
        // database call and request below.
        mSharedPref = getActivity().getApplicationContext().getSharedPreferences("mypref", getActivity().MODE_PRIVATE);
        mEdit = mSharedPref.edit();
        if (StaticDataList.isLoginBlockNeeded) {

            // Login Boolean from sharedPreference, log in true or false
            if (mSharedPref.getBoolean("isLogin", false)) {
                // Fetch empcode from sharedPreference
                Configuration.empcode = mSharedPref.getString("EmpCode", "");
            }
        }
        noRes = (TextView) rootView.findViewById(R.id.nocourse);
        TextView welcome = (TextView) getActivity().findViewById(R.id.welcometo);
        ImageView arrowback = (ImageView) getActivity().findViewById(R.id.arrowback);
        welcome.setText(getResources().getString(R.string.in_progress));
        arrowback.setVisibility(View.VISIBLE);
        list = (ListView) rootView.findViewById(R.id.CourseSpinner);

        // Load fonts
        try {
            Typeface.createFromAsset(getActivity().getAssets(), "segoeui.ttf");
            Typeface.createFromAsset(getActivity().getAssets(), "segoe_ui_light.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        db = new DatabaseHandler(getActivity());


        // Usage record for this screen: menu id 1002 under the current employee code; recCount
        // says whether a row already exists.
        int recCount = db.getMenuCount(Configuration.empcode, 1002);
        int currentCount = 0;

        ArrayList<String> menu = db.GetFrequently(Configuration.empcode, 1002);
        if (menu.size() > 0) {
            // Index 2 of the stored record is its use count; with no record the count starts from
            // 0.
            currentCount = Integer.parseInt(menu.get(2));
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        // Example: a stored count of "4" becomes 5, and a first visit gives 1.
        currentCount++;

        // The record is rebuilt as employee code, menu id, count and the current time in
        // milliseconds, then updated in place if a row exists, or added if none does.
        menu.clear();
        menu.add(0, Configuration.empcode);
        menu.add(1, "1002");
        menu.add(2, String.valueOf(currentCount));
        menu.add(3, String.valueOf(time));

        if (recCount != 0) {
            db.UpdateFrequently(menu);
        } else {
            db.addFrequently(menu);
        }


        ContentIdList = new ArrayList<>();
        ContentIdList1 = new ArrayList<>();
        CourseContentPathList = new ArrayList<String>();
        CourseContentPathList1 = new ArrayList<String>();
        // The fragment instance survives back-stack returns, so the list is built again from
        // page 1.
        indexNo = 1;
        staticLastitem = 0;
        isPageFailed = false;
        // Both lists are cleared so a new view does not show entries left from a previous one.
        modelInProgress.clear();
        modelInProgressOffline.clear();
        // The online path fills the list asynchronously; the offline path fills it right away from
        // rows the online task saved earlier.
        if (isNetworkAvailable()) {
            new getInProgressList().execute();
        } else {
            if (db.getAllInProgressCount(Configuration.empcode) != 0) {
                // Each cached row stands for one content item; rows whose model the list treats as
                // equal are folded into one entry.
                for (InProgressTable cn : db.getAllInProgress(Configuration.empcode)) {
                    CourseContentPathList1 = new ArrayList<String>();
                    ContentIdList1 = new ArrayList<>();
                    InProgressTable model = new InProgressTable();
                    model.setCourseTitle(cn.getCourseTitle());
                    model.setCourseCode(cn.getCourseCode());
                    model.setAssessment(cn.getAssessment());
                    model.setFeedback(cn.getFeedback());
                    model.setCompDate(cn.getCompDate());
                    model.setCourseType(cn.getCourseType());
                    model.setAssessmentStatus(cn.getAssessmentStatus());
                    model.setFeedbackstatus(cn.getFeedbackstatus());
                    model.setCountContent(cn.getCountContent());
                    model.setListVisible(false);
                    boolean is_equal = modelInProgressOffline.contains(model);
                    if (is_equal) {
                        int duplicatePostion = modelInProgressOffline.indexOf(model);
                        LogPrint.e("contains", model.getCourseCode());
                        LogPrint.e("contains", "" + modelInProgressOffline.indexOf(model));
                        // The entry already in the list is reused and the new row's content id and
                        // path are appended to its lists. Removing it and adding it back at the
                        // same index keeps the list order. Example: cached rows A1, B1, A2 with A1
                        // equal to A2 give two entries, and A's lists hold two ids with multiple
                        // set.
                        model = modelInProgressOffline.get(duplicatePostion);
                        ContentIdList1 = model.getContentIdList();
                        CourseContentPathList1 = model.getCourseContentPathList();
                        ContentIdList1.add(cn.getContentId());
                        CourseContentPathList1.add(cn.getCourseContentPath());
                        model.setContentIdList(ContentIdList1);
                        model.setCourseContentPathList(CourseContentPathList1);
                        model.setMultiple(true);
                        modelInProgressOffline.remove(duplicatePostion);
                        modelInProgressOffline.add(duplicatePostion, model);
                    } else {
                        // A first occurrence starts fresh one-item lists, so the entries never
                        // share a list.
                        ContentIdList1.add(cn.getContentId());
                        CourseContentPathList1.add(cn.getCourseContentPath());
                        model.setMultiple(false);
                        model.setContentIdList(ContentIdList1);
                        model.setCourseContentPathList(CourseContentPathList1);
                        modelInProgressOffline.add(model);
                    }
                }
                adapter = new CustomInProgressList(getActivity(), modelInProgressOffline);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
            } else {
                // With no network and no cached rows, only the no-course message is shown.
                list.setVisibility(View.GONE);
                noRes.setVisibility(View.VISIBLE);
            }
        }
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // lastItem is one past the last visible row. Example: with first 10, 6 visible and
                // 16 in total, lastItem is 16, which equals the total, so the list is at its
                // bottom.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount && totalItemCount != 0) {
                    // onScroll fires many times at the same position, and preLast records which
                    // bottom was already handled.
                    if (preLast != lastItem) { //to avoid multiple calls for last item

                        preLast = lastItem;
                        if (isCompleted) {
                            ((FloatingActionButton) getActivity().findViewById(R.id.mic_floating)).setVisibility(View.GONE);
                        }
                    } else {

                        if (isCompleted) {
                            ((FloatingActionButton) getActivity().findViewById(R.id.mic_floating)).setVisibility(View.GONE);
                        }
                    }
                    // Only a bottom position not seen before asks for the next page, and indexNo
                    // is advanced before the request. Offline, or on the list built from the
                    // cache, nothing is asked for.
                    if (staticLastitem != lastItem && isNetworkAvailable() && !modelInProgress.isEmpty()) {
                        // Recording this bottom stops repeated scroll callbacks at the same length
                        // from asking for the same page twice.
                        staticLastitem = lastItem;
                        indexNo++;
                        isScrolling = true;
                        if (isNetworkAvailable()) {
                            new getInProgressList().execute();
                        }
                    }
                } else {
                    // After a failed page, reaching the bottom again asks for it once more.
                    if (isPageFailed) {
                        isPageFailed = false;
                        staticLastitem = 0;
                    }
                    ((FloatingActionButton) getActivity().findViewById(R.id.mic_floating)).setVisibility(View.VISIBLE);
                }
            }
        });
        return rootView;
    }

    /**
     * True only when there is an active network that reports itself connected;
     * getActiveNetworkInfo returns null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Steps back to the previous page, so the page that failed is asked for again when the user
     * comes back to the bottom, and not at once at this list length.
     */
    private void undoPageRequest() {
        // Page 1 has no earlier page, so its failure changes nothing. Example: with 10 entries, a
        // failure on page 3 sets indexNo to 2 and staticLastitem to 10. The same bottom then
        // matches and asks for nothing. Scrolling away clears it to 0, and the next bottom raises
        // indexNo to 3 again.
        if (indexNo > 1) {
            indexNo--;
            staticLastitem = modelInProgress.size();
            isPageFailed = true;
        }
    }

    private void scrollMyListViewToBottom(final int length) {
        // Queued with post so the selection runs after the adapter set in onPostExecute has been
        // handled.
        list.post(new Runnable() {
            @Override
            public void run() {
                // Select the first row of the newly loaded page
                if ((adapter.getCount() - length) < 0) {
                    list.setSelection(0);
                } else {
                    list.setSelection(adapter.getCount() - length);
                }
            }
        });
    }

    /**
     * One instance runs per page request. Both request and response depend on the shared indexNo,
     * and the response adds entries to modelInProgress.
     */
    public class getInProgressList extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Page 1 uses the centre progress bar; later pages use the one at the bottom of the
            // list.
            if (indexNo == 1) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBarBottom.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.InProgressCoursesURLWebAPI());
            // The request fields, including the page Index, go in an inner object that is
            // encrypted into the outer object's "Data", sent with MethodID "1".
            JSONObject jsondata = new JSONObject();
            JSONObject finaljsondata = new JSONObject();
            try {
                jsondata.put("EmployeeCode", Configuration.empcode);
                jsondata.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsondata.put("MobileTokenKey", StaticDataList.WebServicetoken);
                jsondata.put("Index", indexNo);
                String EncryptedBody = DataSecurity.EncryptServerBody(jsondata.toString());

                finaljsondata.put("Data", EncryptedBody);
                finaljsondata.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String json = finaljsondata.toString();

            try {

                // The body is sent as UTF-8 JSON, and JSON is asked for in return.
                StringEntity se = new StringEntity(json, "UTF8");
                httppost.setEntity(se);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");

                HttpResponse response = null;

                response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream is = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try {
                        // The response is read line by line, and each line ends with a newline
                        // again.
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
            // null when no response was read because of a protocol or I/O error; onPostExecute
            // treats that as data not available.
            return result;

        }

        @Override
        protected void onPostExecute(String s) {
            // The progress bars are hidden before the detach check, so neither stays visible after
            // a failed or late response.
            progressBar.setVisibility(View.GONE);
            progressBarBottom.setVisibility(View.GONE);
            // A detached fragment has no activity for dialogs or resources, so the result is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            if (s != null) {
                try {

                    JSONObject reader = new JSONObject(s);
                    // The outer "Result" holds the encrypted payload. Once decrypted, that payload
                    // may carry its own "Result", which is used to signal the server error.
                    s = reader.getString("Result");

                    // Decrypt Data
                    try {
                        s = DataSecurity.DecryptServerResponce(s);
                        reader = new JSONObject(s);

                        s = reader.has("Result") ? reader.getString("Result") : s;
                        // A server-reported error shows an alert and steps back a page, so the
                        // same page can be asked for again.
                        if (s.equalsIgnoreCase("Error occurred")) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setTitle(getResources().getString(R.string.alert));
                            dialog.setIcon(R.drawable.warning);
                            dialog.setMessage(getResources().getString(R.string.fail_to_get_data));
                            dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                            undoPageRequest();
                        } else {
                            s = reader.toString();
                            JSONObject root = new JSONObject(s);

                            // The page's rows come in the "Table" array; each row is one content
                            // item of a course.
                            JSONArray array = root.getJSONArray("Table");
                            InProgressTable model;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                // getString and getInt throw when a key is missing. That lands in
                                // the outer catch, and rows handled before it stay saved and
                                // listed.
                                String CourseCode = obj.getString("CourseCode");
                                String CourseTitle = obj.getString("CourseTitle");
                                String Assessment = obj.getString("Assessment");
                                String Feedback = obj.getString("Feedback");
                                String CompletionDate = obj.getString("CompletionDate");
                                String FeedbackStatus = obj.getString("FeedbackStatus");
                                String AssessmentStatus = obj.getString("AssessmentStatus");
                                String CourseType = obj.getString("CourseType");
                                String ContentId = obj.getString("ContentId");
                                String CourseContentPath = obj.getString("CourseContentPath");
                                String assessment_type = obj.getString("AssessmentType");
                                int CountContent = obj.getInt("CountContent");
                                CourseContentPathList = new ArrayList<String>();
                                ContentIdList = new ArrayList<>();
                                model = new InProgressTable();
                                model.setCourseTitle(CourseTitle);
                                model.setCourseCode(CourseCode);
                                model.setAssessment(Assessment);
                                model.setFeedback(Feedback);
                                model.setCompDate(CompletionDate);
                                model.setCourseType(CourseType);
                                model.setAssessmentStatus(AssessmentStatus);
                                model.setFeedbackstatus(FeedbackStatus);
                                model.setAssessmentType(assessment_type);
                                model.setCountContent(CountContent);
                                // Each row is inserted or updated in the database by content id
                                // and employee code; these rows are what the offline path reads.
                                if (db.getInProgressCount(ContentId, Configuration.empcode) == 0) {
                                    db.addInProgress(new InProgressTable(CourseCode, CourseTitle, Assessment, Feedback, CompletionDate, CourseType, ContentId, AssessmentStatus, FeedbackStatus, CourseContentPath, CountContent), Configuration.empcode);
                                } else {
                                    db.updateInProgress(new InProgressTable(CourseCode, CourseTitle, Assessment, Feedback, CompletionDate, CourseType, ContentId, AssessmentStatus, FeedbackStatus, CourseContentPath, CountContent), Configuration.empcode);
                                }
                                model.setListVisible(false);
                                // Same folding as the offline build, but across every page so far.
                                // A row equal to an entry from an earlier page joins that entry.
                                boolean is_equal = modelInProgress.contains(model);
                                if (is_equal) {
                                    int duplicatePostion = modelInProgress.indexOf(model);
                                    LogPrint.e("contains", model.getCourseCode());
                                    LogPrint.e("contains", "" + modelInProgress.indexOf(model));
                                    model = modelInProgress.get(duplicatePostion);
                                    ContentIdList = model.getContentIdList();
                                    CourseContentPathList = model.getCourseContentPathList();
                                    ContentIdList.add(ContentId);
                                    CourseContentPathList.add(CourseContentPath);
                                    model.setContentIdList(ContentIdList);
                                    model.setCourseContentPathList(CourseContentPathList);
                                    model.setMultiple(true);
                                    modelInProgress.remove(duplicatePostion);
                                    modelInProgress.add(duplicatePostion, model);
                                } else {
                                    ContentIdList.add(ContentId);
                                    CourseContentPathList.add(CourseContentPath);
                                    model.setContentIdList(ContentIdList);
                                    model.setCourseContentPathList(CourseContentPathList);
                                    model.setMultiple(false);
                                    modelInProgress.add(model);
                                }
                            }
                            // A new adapter over the whole accumulated list replaces the previous
                            // one, and the selection then moves to the start of the newly loaded
                            // rows.
                            adapter = new CustomInProgressList(getActivity(), modelInProgress);
                            list.setAdapter(adapter);
                            list.setVisibility(View.VISIBLE);
                            scrollMyListViewToBottom(array.length());
                            if (adapter.getCount() < 1) {
                                list.setVisibility(View.GONE);
                                noRes.setVisibility(View.VISIBLE);
                            } else {
                                list.setVisibility(View.VISIBLE);
                                noRes.setVisibility(View.GONE);
                            }
                            // A page shorter than 5 rows is taken as the last one. Example: 3 rows
                            // set isCompleted.
                            if (array.length() < 5) {
                                isCompleted = true;
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                } catch (Exception e) {
                    // Parse, decrypt or JSON errors step back a page and show the failure message
                    // from Fragment_Profab.
                    e.printStackTrace();
                    undoPageRequest();
                    Fragment_Profab.showFailure(getActivity());
                }
            } else {
                // No response body: the page is stepped back and a data-not-available alert is
                // shown.
                undoPageRequest();
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(getResources().getString(R.string.alert));
                dialog.setMessage(getResources().getString(R.string.data_not_available));
                dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();

                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        }
    }
}
