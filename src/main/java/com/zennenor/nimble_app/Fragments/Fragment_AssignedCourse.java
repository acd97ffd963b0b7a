/*
 * Shows the signed-in employee's assigned courses in a list. When a network is present they are
 * loaded page by page from a web service, and otherwise they come from the local database. Opening
 * the view first bumps a per-employee use counter for menu 1001, then either starts the first
 * background request or groups the stored rows into list entries. Each request posts an encrypted
 * body carrying the page number in indexno. Its reply is decrypted, written to the database row by
 * row, merged into the shared assignedCourses list and shown through a rebuilt adapter. The scroll
 * listener asks for the next page when the list end is reached at a new length, and
 * undoPageRequest rolls the page counter back after a failed request.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.CustomAssignedCourseList;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.AssignedCourseTable;
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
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

public class Fragment_AssignedCourse extends Fragment {
    /**
     * Shown in place of the list when neither the server nor the database has any course for this
     * employee.
     */
    TextView nocourse;
    ListView list;
    CustomAssignedCourseList adapter;
    /**
     * Entries built so far across all loaded pages. Each entry groups every content id and path
     * that arrived for a course the model treats as equal; onCreateView clears it before the first
     * page.
     */
    ArrayList<ModelAssignedCourse> assignedCourses = new ArrayList<>();

    DatabaseHandler db;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;
    /**
     * Page number sent as "Index" in the request body. It starts at 1, the scroll listener raises
     * it before each further request, and undoPageRequest lowers it again on failure.
     */
    public int indexno = 1;
    /**
     * Last list end seen by the scroll listener; here it only picks between two branches that both
     * hide the floating button when loading is complete.
     */
    int preLast;
    /**
     * List length at which the last page request was sent; a new request goes out only when the
     * list end is reached at a different length.
     */
    int staticLastitem = 0;
    /**
     * Set once a page returns fewer than 5 rows; in this code it only hides the floating button at
     * the list end and does not stop further requests.
     */
    public boolean isCompleted = false;
    public boolean isScrolling = false;
    /**
     * True after undoPageRequest has stepped back a page; the scroll listener clears it and
     * staticLastitem once the user scrolls away from the list end.
     */
    boolean isPageFailed = false;
    /**
     * Per-course content id and path lists; the "1" pair is used for server pages and the "2" pair
     * for the offline rebuild.
     */
    ArrayList<String> ContentIdList1, ContentIdList2, CourseContentPathList1, CourseContentPathList2;
    ProgressBar progressBar, progressBarBottom;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared header, welcome bar and footer belong to the host activity and are made
        // visible here, so this fragment needs an activity whose layout has those views.
        View rootView = inflater.inflate(R.layout.fragment_assignedcourse, container, false);
       FrameLayout frameLayout=(FrameLayout)getActivity().findViewById(R.id.content_frame) ;
        frameLayout.setBackgroundColor(getResources().getColor(R.color.back));
        RelativeLayout headwelcomeBar=(RelativeLayout)getActivity().findViewById(R.id.header);
        headwelcomeBar.setVisibility(View.VISIBLE);

        RelativeLayout welcomeBar=(RelativeLayout)getActivity().findViewById(R.id.welcomeheader);
        welcomeBar.setVisibility(View.VISIBLE);

        RelativeLayout footerBar=(RelativeLayout)getActivity().findViewById(R.id.footer);
        footerBar.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBarBottom=(ProgressBar)rootView.findViewById(R.id.bottom_progress);

        Configuration.notification = false;
        // When a login block is needed and a login is stored, the saved employee code replaces
        // Configuration.empcode, which keys every database call and request below.
        mSharedPref = getActivity().getApplicationContext().getSharedPreferences("mypref", getActivity().MODE_PRIVATE);
        mEdit = mSharedPref.edit();
        if (StaticDataList.isLoginBlockNeeded) {
            if (mSharedPref.getBoolean("isLogin", false)) {
                Configuration.empcode = mSharedPref.getString("EmpCode", "");
            }
        }
        getActivity().getFragmentManager().getBackStackEntryCount();
        db = new DatabaseHandler(getActivity());

        // Counts how often this screen is opened. GetFrequently returns employee code, menu id,
        // count and time, so index 2 holds the count. For example, a stored count of 4 is written
        // back as 5 with the current time in milliseconds; with no stored record the count starts
        // from 0 and becomes 1.
        int recCount = db.getMenuCount(Configuration.empcode, 1001);
        //Adding data to Transaction Database

        int currentCount = 0;
        ArrayList<String> menu = db.GetFrequently(Configuration.empcode, 1001);
        if (menu.size() > 0) {

            currentCount = Integer.parseInt(menu.get(2));
        }


        Calendar calendar1 = Calendar.getInstance();
        long syncdate = calendar1.getTimeInMillis();

        currentCount++;
        menu.clear();
        menu.add(0, Configuration.empcode);
        menu.add(1, "1001");
        menu.add(2, String.valueOf(currentCount));
        menu.add(3, String.valueOf(syncdate));

        // recCount picks between updating the existing usage row and inserting the first one.
        if (recCount != 0) {

            db.UpdateFrequently(menu);


        } else {
            db.addFrequently(menu);
        }

        // Paging state is reset on every view creation so that a reopened screen starts again from
        // page 1 with an empty list.
        indexno = 1;
        staticLastitem = 0;
        isPageFailed = false;
        assignedCourses.clear();


        TextView welcome = (TextView) getActivity().findViewById(R.id.welcometo);
        nocourse = (TextView) rootView.findViewById(R.id.nocourse);
        ImageView arrowback = (ImageView) getActivity().findViewById(R.id.arrowback);
        welcome.setText(getResources().getString(R.string.assigned_courses));
        arrowback.setVisibility(View.VISIBLE);
        list = (ListView) rootView.findViewById(R.id.CourseSpinner);
        try {
            Typeface.createFromAsset(getActivity().getAssets(), "segoeui.ttf");
            Typeface.createFromAsset(getActivity().getAssets(), "segoe_ui_light.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentIdList1 = new ArrayList<>();
        ContentIdList2 = new ArrayList<>();
        CourseContentPathList1 = new ArrayList<>();
        CourseContentPathList2 = new ArrayList<>();
        // Online, the first page comes from the server and the offline rebuild is skipped.
        // Offline, the list is built only from rows stored by earlier server pages.
        if (isNetworkAvailable()) {
            new getAssignedCourseList().execute();
        } else {

            // Each stored row carries a single content id and path, read here from index 0 of its
            // lists. Rows whose models compare equal are folded into one entry: that entry gains
            // the extra id and path and is marked as having multiple files. For example, two rows
            // of one course give one entry with two content ids.
            int total = db.getAllAssignedCourseCount(Configuration.empcode);
            if (total != 0) {

                for (ModelAssignedCourse assignedCourse : db.getAllAssignedCourse(Configuration.empcode)) {
                    ModelAssignedCourse model = new ModelAssignedCourse();
                    model.setCourseTitle(assignedCourse.getCourseTitle());
                    model.setCourseDesc(assignedCourse.getCourseDesc());
                    model.setCourseCode(assignedCourse.getCourseCode());
                    model.setAuthorName(assignedCourse.getAuthorName());
                    model.setCourseType(assignedCourse.getCourseType());
                    model.setCountContent(assignedCourse.getCountContent());
                    String ContentID = assignedCourse.getContentId().get(0);
                    String CourseContentPath = assignedCourse.getCourseContentPath().get(0);
                    assignedCourse.setListVisible(false);
                    // Fresh lists for each row, so that an entry added in the else branch does not
                    // share its id list with the entry built for the next row.
                    ContentIdList2 = new ArrayList<>();
                    CourseContentPathList2 = new ArrayList<>();
                    if (assignedCourses.contains(assignedCourse)) {
                        int duplicatePostion = assignedCourses.indexOf(assignedCourse);
                        LogPrint.e("contains", assignedCourse.getCourseCode());
                        LogPrint.e("contains", "" + assignedCourses.indexOf(assignedCourse));
                        model = assignedCourses.get(duplicatePostion);
                        model.setMultipleFile(true);
                        ContentIdList2 = model.getContentId();
                        CourseContentPathList2 = model.getCourseContentPath();
                        ContentIdList2.add(ContentID);
                        CourseContentPathList2.add(CourseContentPath);
                        model.setContentId(ContentIdList2);
                        model.setCourseContentPath(CourseContentPathList2);
                        assignedCourses.remove(duplicatePostion);
                        assignedCourses.add(duplicatePostion, model);

                    } else {

                        ContentIdList2.add(ContentID);
                        CourseContentPathList2.add(CourseContentPath);
                        assignedCourse.setContentId(ContentIdList2);
                        assignedCourse.setCourseContentPath(CourseContentPathList2);
                        assignedCourses.add(assignedCourse);
                    }

                }
                // The offline adapter is built without a fragment reference, unlike the one made
                // after a server page.
                adapter = new CustomAssignedCourseList(getActivity(), assignedCourses);
                ListView listV = (ListView) rootView.findViewById(R.id.CourseSpinner);
                listV.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    }
                });
            } else if (total < 1) {
                list.setVisibility(View.GONE);
                nocourse.setVisibility(View.VISIBLE);
            } else {
                list.setVisibility(View.VISIBLE);
                nocourse.setVisibility(View.GONE);
            }
        }

        // Endless scrolling: reaching the last row at a length not yet requested sends the next
        // page request.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with rows 10 to 14 visible and 15 rows in total, lastItem is 15,
                // which equals totalItemCount, so the end branch runs.
                final int lastItem = firstVisibleItem + visibleItemCount;
                Log.e("firstVisibleItem", String.valueOf(firstVisibleItem));
                Log.e("visibleItemCount", String.valueOf(visibleItemCount));
                Log.e("preLast", String.valueOf(preLast));
                Log.e("staticLastitem", String.valueOf(staticLastitem));
                Log.e("isCompleted", isCompleted ? "Completed" : "not Completed");

                if (lastItem == totalItemCount && totalItemCount != 0) {
                    if (preLast != lastItem) { //to avoid multiple calls for last item
                        preLast = lastItem;
                        if (isCompleted) {
                            FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
                            floatingActionButton.setVisibility(View.GONE);
                        }
                    } else {
                        if (isCompleted) {
                            FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);

                            floatingActionButton.setVisibility(View.GONE);
                        }

                    }
                    // staticLastitem keeps repeated onScroll calls at the same end from sending
                    // duplicate requests. For example, after page 1 gives 5 rows, the end at 5
                    // sets staticLastitem to 5 and requests page 2; further calls at 5 send
                    // nothing until the list grows.
                    if (staticLastitem != lastItem && isNetworkAvailable()) {
                        staticLastitem = lastItem;
                        indexno++;
                        isScrolling = true;
                        if (isNetworkAvailable()) {
                            new getAssignedCourseList().execute();
                        }
                    }


                } else {


                    // After a failed page, reaching the list end again asks for it once more.
                    if (isPageFailed) {
                        isPageFailed = false;
                        staticLastitem = 0;
                    }
                    // Away from the list end, the floating button is shown again.
                    FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);

                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        });


        return rootView;
    }

    /**
     * Reports whether an active network exists and is connected; a null active network means
     * offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Steps back to the previous page, so the page that failed is asked for again when the user
     * comes back to the list end, and not at once at this list length.
     */
    private void undoPageRequest() {
        // Page 1 is never rolled back. For example, if page 2 fails with 5 entries shown, indexno
        // returns to 1 and staticLastitem becomes 5, so the next end at length 5 sends nothing.
        // Scrolling away then clears staticLastitem, and the next end raises indexno to 2 again.
        if (indexno > 1) {
            indexno--;
            staticLastitem = assignedCourses.size();
            isPageFailed = true;
        }
    }

    /**
     * Fetches one page of assigned courses for the current indexno and merges it into the list on
     * the UI thread.
     */
    public class getAssignedCourseList extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The full-screen spinner is shown for the first page and the bottom spinner for later
            // pages; onPostExecute hides both.
            if (indexno == 1) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBarBottom.setVisibility(View.VISIBLE);

            }
        }

        @Override
        protected String doInBackground(Void... params) {

            String line = null;
            HttpPost httppost;


            // Runs off the UI thread, reading Configuration.empcode and indexno as they are when
            // the task runs.
            HttpClient httpclient = new DefaultHttpClient();
            httppost = new HttpPost(StaticDataList.RoadmapCoursesURLWebAPI());
            JSONObject obj = new JSONObject();
            JSONObject jsonBody = new JSONObject();
            try {
                obj.put("EmployeeCode", Configuration.empcode);
                obj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                obj.put("MobileTokenKey", StaticDataList.WebServicetoken);
                obj.put("Index", indexno);
                // The plain request JSON is encrypted by DataSecurity and sent as the "Data" field
                // beside MethodID "1". If building it throws, the error is only printed, and a
                // body missing these fields is still posted.
                String StringData = DataSecurity.EncryptServerBody(obj.toString());
                jsonBody.put("Data", StringData);
                jsonBody.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String jsonBodyValue = jsonBody.toString();
            LogPrint.e(StaticDataList.RoadmapCoursesURLWebAPI(), jsonBodyValue);

            try {
                httppost.setEntity(new StringEntity(jsonBodyValue, "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                String responseText = null;
                // The whole reply body is read into one string, one "\n" after each line. A read
                // error is printed and the text read so far is kept.
                if (response != null) {
                    InputStream in = response.getEntity().getContent(); //Get the data in the entity
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();

                    try {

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

                    responseText = sb.toString();

                }

                return responseText;

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            // Reached only after a protocol or IO failure from the request or from getting the
            // body, when line is still null, so onPostExecute receives null and rolls back the
            // page.
            return line;

        }


        protected void onPostExecute(String result1) {

            // Both spinners are hidden first, whatever the outcome.
            progressBar.setVisibility(View.GONE);
            progressBarBottom.setVisibility(View.GONE);
            if (result1 != null) {
                try {
                    // The reply's "Result" field is decrypted into a JSON object. If that object
                    // has its own "Result", that string is checked for the server's "Error
                    // occurred" text; otherwise the whole decrypted text is checked.
                    JSONObject jsonResponse1 = new JSONObject(result1);
                    String item1 = DataSecurity.DecryptServerResponce(jsonResponse1.getString("Result"));
                    JSONObject jsonResult1 = new JSONObject(item1);
                    String response = jsonResult1.has("Result") ? jsonResult1.getString("Result") : item1;
                    if (response.equalsIgnoreCase("Error occurred")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        // An error reply rolls back the page after showing the alert, so a later
                        // visit to the list end asks for it again.
                        undoPageRequest();
                    } else {
                        String result = jsonResult1.toString();
                        JSONObject jsonResponse = new JSONObject(result);
                        // Rows come from the "Table" array of the decrypted object. A missing key
                        // or a wrong type throws, which lands in the catch block below.
                        JSONArray courses = jsonResponse.getJSONArray("Table");
                        for (int i = 0; i < courses.length(); i++) {
                            ModelAssignedCourse roadmap = new ModelAssignedCourse();
                            JSONObject c = courses.getJSONObject(i);
                            String CourseCode = c.getString("CourseCode");
                            String CourseTitle = c.getString("CourseTitle");
                            String AuthorName = c.getString("Author");
                            String CourseDesc = c.getString("CourseDescription");
                            String CourseType = c.getString("CourseType");
                            String ContentId = c.getString("ContentID");
                            String CourseContentPath = c.getString("CourseContentPath");
                            String CourseImage = c.getString("CourseImage");
                            int CountContent = c.getInt("CountContent");
                            // Text fields that the server sends as the literal string "null" are
                            // shown as "-", but the raw values still go to the database.
                            if (!CourseTitle.equals("null"))
                                roadmap.setCourseTitle(CourseTitle);
                            else {
                                roadmap.setCourseTitle("-");
                            }
                            if (!CourseDesc.equals("null"))
                                roadmap.setCourseDesc(CourseDesc);
                            else
                                roadmap.setCourseDesc("-");
                            roadmap.setCourseCode(CourseCode);
                            if (!AuthorName.equals("null"))
                                roadmap.setAuthorName(AuthorName);
                            else {
                                roadmap.setAuthorName("-");
                            }

                            roadmap.setCountContent(CountContent);
                            roadmap.setCourseImage(CourseImage);
                            roadmap.setListVisible(false);
                            roadmap.setCourseType(CourseType);
                            ContentIdList1 = new ArrayList<>();
                            CourseContentPathList1 = new ArrayList<>();
                            // The row is inserted into the database if no row with this content id
                            // exists for the employee, and updated otherwise, so the offline path
                            // sees the latest server data.
                            int count = db.getAssignedCourseCount(ContentId, Configuration.empcode);
                            if (count == 0) {
                                db.addAssignedCourse(new AssignedCourseTable(CourseCode, CourseTitle, AuthorName, CourseDesc, CourseType, ContentId, CourseContentPath, CountContent)
                                        , Configuration.empcode);
                            } else {
                                db.updateAssignedCourse(new AssignedCourseTable(CourseCode, CourseTitle, AuthorName, CourseDesc, CourseType, ContentId, CourseContentPath, CountContent),
                                        Configuration.empcode);
                            }
                            // A row equal to an existing entry adds its content id and path, if new, to
                            // that entry and marks it as having multiple files. The newly built
                            // roadmap, including its image, is then dropped.
                            if (assignedCourses.contains(roadmap)) {
                                int duplicatePostion = assignedCourses.indexOf(roadmap);
                                LogPrint.e("contains", roadmap.getCourseCode());
                                LogPrint.e("contains", "" + assignedCourses.indexOf(roadmap));
                                roadmap = assignedCourses.get(duplicatePostion);
                                ContentIdList1 = roadmap.getContentId();
                                CourseContentPathList1 = roadmap.getCourseContentPath();
                                // An id already in the entry's list is skipped, so a page fetched
                                // again after a rollback does not add duplicates.
                                if (!ContentIdList1.contains(ContentId)) {
                                    ContentIdList1.add(ContentId);
                                    CourseContentPathList1.add(CourseContentPath);
                                    roadmap.setMultipleFile(true);
                                }
                                roadmap.setContentId(ContentIdList1);
                                roadmap.setCourseContentPath(CourseContentPathList1);
                                assignedCourses.remove(duplicatePostion);
                                assignedCourses.add(duplicatePostion, roadmap);

                            } else {

                                ContentIdList1.add(ContentId);
                                CourseContentPathList1.add(CourseContentPath);
                                roadmap.setContentId(ContentIdList1);
                                roadmap.setCourseContentPath(CourseContentPathList1);

                                assignedCourses.add(roadmap);
                            }

                        }
                        // The adapter is rebuilt over the full accumulated list after each page,
                        // which resets the list's scroll position; scrollMyListViewToBottom then
                        // moves it back.
                        adapter = new CustomAssignedCourseList(getActivity(), assignedCourses, Fragment_AssignedCourse.this);
                        list.setAdapter(adapter);
                        list.setVisibility(View.VISIBLE);
                        scrollMyListViewToBottom(courses.length());


                        int total = db.getAllAssignedCourseCount(Configuration.empcode);
                        // The empty message appears only when this page brought no rows and the
                        // database holds none for this employee.
                        if (courses.length() < 1 && total < 1) {
                            list.setVisibility(View.GONE);
                            nocourse.setVisibility(View.VISIBLE);
                        } else {
                            list.setVisibility(View.VISIBLE);
                            nocourse.setVisibility(View.GONE);
                        }

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                            }
                        });

                        // A page with fewer than 5 rows is taken as the last one; for example, 3
                        // rows set isCompleted to true.
                        if (courses.length() < 5) {
                            isCompleted = true;

                        }

                    }
                } catch (Exception e) {
                    // Any parse or merge failure rolls back the page and calls
                    // Fragment_Profab.showFailure with the host activity.
                    e.printStackTrace();
                    undoPageRequest();
                    Fragment_Profab.showFailure(getActivity());
                }
            } else {
                // A null result, from a network failure, also rolls back the page, without any
                // message.
                undoPageRequest();
            }
        }
    }

    /**
     * Scrolls so that the first row of the newest page sits at the top. length is the page's row
     * count, not its count of new entries. It is posted to the list so it runs after the new
     * adapter is applied.
     */
    private void scrollMyListViewToBottom(final int length) {
        list.post(new Runnable() {
            @Override
            public void run() {
                // Jump to the first row of the newly loaded page
                if (adapter.getCount() - length < 0) {
                    list.setSelection(0);
                } else {
                    // For example, with 12 entries after a 5-row page, the selection is row 7.
                    // With 3 entries and a 5-row page, the difference is negative and row 0 is
                    // chosen.
                    list.setSelection(adapter.getCount() - length);

                }
            }
        });
    }
}
