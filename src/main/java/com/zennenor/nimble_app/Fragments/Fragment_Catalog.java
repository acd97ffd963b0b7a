/*
 * Shows a paged list of courses for the current employee: the game-based list when the "code"
 * argument is 1, otherwise the general catalog. On creation it bumps a per-menu usage counter in
 * the local database. It then either posts to the server for page 1 through the getCourseList task
 * or, without a network, builds the list from rows cached in that database. Each server page is
 * upserted into the database and merged into CatalogListOnline, where equal rows fold into one
 * entry holding several content ids and paths. The scroll listener asks for the next page at the
 * list bottom, and undoPageRequest rolls the page counter back after a failure so that page is
 * asked for again.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.CustomCourseList;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.ContentPathModel;
import com.zennenor.nimble_app.Models.GameTable;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields below are shared by onCreateView, the scroll listener and the getCourseList task. All of
 * them run on the main thread except doInBackground, which reads indexno and Configuration values
 * from a worker thread.
 */
public class Fragment_Catalog extends Fragment {
    /**
     * Opened in onCreateView. Used for the usage counter, the offline load and the upsert of each
     * server page.
     */
    DatabaseHandler db;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;
    /**
     * Entries built from server pages. It grows page by page and is cleared only in onCreateView,
     * and the scroll listener pages onward only while it is non-empty.
     */
    ArrayList<GameTable> CatalogListOnline = new ArrayList<>();
    /**
     * Entries built from the database cache when offline. The scroll listener never asks for more
     * pages for this list.
     */
    ArrayList<GameTable> CatalogListOffline = new ArrayList<>();
    /**
     * Working lists for one entry's content ids and paths. Suffix 1 serves the online merge and
     * suffix 2 the offline merge, and both are reassigned for each row.
     */
    ArrayList<String> ContentIdList1, ContentIdList2, CourseContentPathList1, CourseContentPathList2;
    /**
     * Filled by getBitmapFromURL and cleared each time a server page is shown.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    ListView list;
    String crnfilepath = null;
    CustomCourseList adapter;
    ProgressBar progressBar, progressBarBottom;
    /**
     * Value of the "code" argument: 1 selects the game list, and any other value takes the catalog
     * branch.
     */
    int type = 0;
    TextView noRes;
    /**
     * Server page number, starting at 1 and raised by one for each new bottom position, and
     * lowered again when that page fails.
     */
    int indexno = 1;
    ArrayList<ContentPathModel> contentPathModels = new ArrayList<>();
    /**
     * Set once a server page brings fewer than 5 rows. While it is set, the mic button is hidden
     * when the list bottom is reached.
     */
    boolean isCompleted = false;
    /**
     * Bottom index the scroll listener saw last, so repeated callbacks at the same bottom can be
     * told apart from a new one.
     */
    int preLast;
    /**
     * Bottom index for which a page was last requested. A value of 0 matches no real bottom, so
     * the next bottom position asks for a page.
     */
    private int staticLastitem = 0;
    /**
     * Set when a page is requested by scrolling rather than on creation.
     */
    private boolean isScrolling = false;
    /**
     * Set by undoPageRequest. It lets the scroll listener clear staticLastitem once the user moves
     * away from the bottom.
     */
    private boolean isPageFailed = false;

    public Fragment_Catalog() {
    }

    /**
     * Sends a HEAD request and returns true only for a 200 reply. setFollowRedirects is a static
     * setting for every HttpURLConnection in the process, so a 3xx reply is not followed and
     * yields false. Any exception, such as a malformed URL or no network, also yields false. The
     * call blocks, so it must not run on the main thread.
     */
    public static boolean exists(String URLName) {
        boolean result = false;
        try {
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes a directory tree depth first and returns the result of deleting the given path
     * itself. A nested directory is emptied by the recursive call before its own delete. Results
     * of the inner deletes are ignored, so any leftover child makes the final delete return false.
     * A path that does not exist also returns false.
     */
    public static boolean deleteDirectory(File path) {
        if( path.exists() ) {
            File[] files = path.listFiles();
            // listFiles returns null for a plain file or when the listing fails, so the path is
            // deleted directly.
            if (files == null) {
                return path.delete();
            }
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return( path.delete() );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_catalog, container,
                false);
    

        // Reuses the host activity's background frame, header, welcome bar and footer. The hosting
        // layout must contain these ids.
        Configuration.notification = false;
        FrameLayout frame = (FrameLayout) getActivity().findViewById(
                R.id.content_frame);
        frame.setBackgroundColor(getResources().getColor(R.color.back));
        RelativeLayout relativelayout1 = (RelativeLayout) getActivity()
                .findViewById(R.id.header);
        relativelayout1.setVisibility(View.VISIBLE);

        RelativeLayout relativelayout = (RelativeLayout) getActivity()
                .findViewById(R.id.welcomeheader);
        relativelayout.setVisibility(View.VISIBLE);
        RelativeLayout relativelayout2 = (RelativeLayout) getActivity()
                .findViewById(R.id.footer);
        relativelayout2.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBarBottom = (ProgressBar) rootView.findViewById(R.id.bottom_progress);

        final TextView welcome = (TextView) getActivity().findViewById(
                R.id.welcometo);
        ImageView arrowback = (ImageView) getActivity().findViewById(
                R.id.arrowback);
        noRes = (TextView) rootView.findViewById(R.id.nocourse);
        welcome.setText(getResources().getString(R.string.catalog));
        arrowback.setVisibility(View.VISIBLE);
        // getArguments must be non-null here. A missing "code" key reads as 0 and takes the
        // catalog branch.
        type = this.getArguments().getInt("code");
        final TextView title = (TextView) getActivity().findViewById(R.id.welcometo);
        db = new DatabaseHandler(getActivity());
        // Records a visit to this menu: id 1005 for the game list, 1003 for the catalog. The
        // stored row keeps the employee code, menu id, visit count and last visit time in millis.
        // For example, a stored count of "4" is rewritten as "5" with the current time. With no
        // stored row the count starts at 0 and is written as 1.
        if (type == 1) {
            Configuration.TypeNo = 1;
            title.setText(getResources().getString(R.string.game_based));
            int recCount = db.getMenuCount(Configuration.empcode,1005);
            int currentCount = 0;
            ArrayList<String> menu = db.GetFrequently(Configuration.empcode, 1005);
            if (menu.size() > 0) {
                // Index 2 holds the count as text. A non-numeric value would make parseInt throw.
                currentCount = Integer.parseInt(menu.get(2));
            }
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis();
            currentCount = currentCount + 1;
            menu.clear();
            menu.add(0, Configuration.empcode);
            menu.add(1, "1005");
            menu.add(2, String.valueOf(currentCount));
            menu.add(3, String.valueOf(time));
            // getMenuCount decides between updating the existing row and inserting a new one, so
            // the same employee and menu pair is not stored twice.
            if (recCount != 0) {
                db.UpdateFrequently(menu);
            } else {
                db.addFrequently(menu);
            }
        } else {
            Configuration.TypeNo = 2;
            title.setText(getResources().getString(R.string.catalog));
            int recCount = db.getMenuCount(Configuration.empcode,1003);
            int currentCount = 0;
            ArrayList<String> menu = db.GetFrequently(Configuration.empcode, 1003);
            if (menu.size() > 0) {
                currentCount = Integer.parseInt(menu.get(2));
            }
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis();
            currentCount = currentCount + 1;
            menu.clear();
            menu.add(0, Configuration.empcode);
            menu.add(1, "1003");
            menu.add(2, String.valueOf(currentCount));
            menu.add(3, String.valueOf(time));
            if (recCount != 0) {
                db.UpdateFrequently(menu);
            } else {
                db.addFrequently(menu);
            }
        }

        // Shared Preference
        mSharedPref = getActivity().getApplicationContext()
                .getSharedPreferences("mypref",
                        0);
        mEdit = mSharedPref.edit();
        // When the login block is on and a login was saved, the employee code is taken from the
        // preferences. The usage counter above was written under the code as it stood before this
        // step, while the loading below uses the refreshed one.
        if(StaticDataList.isLoginBlockNeeded) {
            if (mSharedPref.getBoolean("isLogin", false)) {
                Configuration.empcode = mSharedPref.getString("EmpCode", "");
            }
        }

        mSharedPref.getString("crnFileName", "");
        list = (ListView) rootView.findViewById(R.id.CourseSpinner);

        // Font file
        try {
            Typeface.createFromAsset(getActivity().getAssets(),
                    "segoeui.ttf");
            Typeface.createFromAsset(getActivity().getAssets(),
                    "segoe_ui_light.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }




        // Fresh lists for each view creation, so entries from an earlier visit do not leak into
        // the merge.
        ContentIdList1 = new ArrayList<>();
        ContentIdList2 = new ArrayList<>();
        CourseContentPathList1 = new ArrayList<>();
        CourseContentPathList2 = new ArrayList<>();
        // The fragment instance survives back-stack returns, so the list is built again from
        // page 1.
        indexno = 1;
        staticLastitem = 0;
        isPageFailed = false;
        CatalogListOnline.clear();
        CatalogListOffline.clear();

        // Online, only page 1 is fetched here and later pages come from scrolling. Offline, the
        // whole cached list for this employee is shown at once.
        if (isNetworkAvailable()) {
            new getCourseList().execute();
        } else {
            int count = 0;
            if (type == 1) {
                count = db.getAllGameCount(Configuration.empcode);
            } else {
                count = db.getAllCatalogCount(Configuration.empcode);
            }
            if (count != 0) {
                List<GameTable> gametable = null;
                if (type == 1) {
                    gametable = db.getAllGame(Configuration.empcode);
                } else {
                    gametable = db.getAllCatalog(Configuration.empcode);
                }
                // Folds cached rows into list entries. Rows whose GameTable compares equal to an
                // entry already built add their content id and path to it and mark it as multiple.
                // For example, rows A, B, A' with A equal to A' give two entries, the first
                // holding two ids. The game list skips "Resource" rows.
                for (GameTable cn : gametable) {
                    if (type == 1 && cn.getCourseType().equals("Resource")) {
                        continue;
                    }
                    GameTable gameTable = new GameTable();
                    if (type == 1 && !cn.getCourseType().equals("Resource")) {
                        gameTable.setCourseTitle(cn.getCourseTitle());
                        gameTable.setCourseBriefInformation(cn.getCourseBriefInformation());
                        gameTable.setCourseCode(cn.getCourseCode());
                        gameTable.setCourseImagePath(cn.getCourseImagePath());
                        gameTable.setCourseType(cn.getCourseType());
                        gameTable.setCountContents(cn.getCountContents());
                        gameTable.setCountContents(cn.getCountContents());
                    } else if (type == 2) {
                        gameTable.setCourseTitle(cn.getCourseTitle());
                        gameTable.setCourseBriefInformation(cn.getCourseBriefInformation());
                        gameTable.setCourseCode(cn.getCourseCode());
                        gameTable.setCourseImagePath(cn.getCourseImagePath());
                        gameTable.setCourseType(cn.getCourseType());
                        gameTable.setCountContents(cn.getCountContents());
                    }
                    ContentIdList2 = new ArrayList<>();
                    CourseContentPathList2 = new ArrayList<>();
                    gameTable.setListVisible(false);
                    // contains and indexOf rely on GameTable's own equality. The content id is not
                    // set on the new object in this branch, so it takes no part in that
                    // comparison.
                    if (CatalogListOffline.contains(gameTable)) {
                        int duplicatePostion = CatalogListOffline.indexOf(gameTable);
                        LogPrint.e("contains", gameTable.getCourseCode());
                        LogPrint.e("contains", CatalogListOffline.indexOf(gameTable) + "");

                        GameTable gameTable1 = CatalogListOffline.get(duplicatePostion);
                        ContentIdList2 = gameTable1.getContentIdList();
                        CourseContentPathList2 = gameTable1.getCourseContentPathList();

                        ContentIdList2.add(cn.getContentId());
                        CourseContentPathList2.add(cn.getCourseContentPath());

                        gameTable1.setMultiple(true);
                        gameTable1.setContentIdList(ContentIdList2);
                        gameTable1.setCourseContentPathList(CourseContentPathList2);

                        // Replacing at the same index keeps the entry in its first-seen position.
                        CatalogListOffline.remove(duplicatePostion);
                        CatalogListOffline.add(duplicatePostion, gameTable1);

                    } else {
                        ContentIdList2.add(cn.getContentId());
                        CourseContentPathList2.add(cn.getCourseContentPath());

                        gameTable.setContentIdList(ContentIdList2);
                        gameTable.setCourseContentPathList(CourseContentPathList2);
                        gameTable.setMultiple(false);

                        CatalogListOffline.add(gameTable);
                    }
                }

                adapter = new CustomCourseList(getActivity(), CatalogListOffline);
                list.setAdapter(adapter);

                // Rows react to taps only through whatever the adapter sets up, since this
                // listener does nothing.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
            } else {
                // Reached only when count is 0, so this shows the empty-list text and hides the
                // list.
                if (count < 1) {
                    noRes.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else {
                    noRes.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
            }
        }

        // Drives paging and the mic button. It uses the sum of first visible row and visible row
        // count as the bottom index.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible 5 and 5 visible out of 10 rows gives lastItem 10,
                // which equals totalItemCount, so the list is at its bottom.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount && totalItemCount != 0) {
                    // preLast only separates a new bottom from a repeated callback. Both branches
                    // hide the mic button when the last page has been reached.
                    if (preLast != lastItem) { //to avoid multiple calls for last item
                        preLast = lastItem;
                        if (isCompleted) {
                            FloatingActionButton btnSpeak = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
                            btnSpeak.setVisibility(View.GONE);
                        }
                    } else {
                        if (isCompleted) {
                            FloatingActionButton btnSpeak = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
                            btnSpeak.setVisibility(View.GONE);
                        }
                    }
                    // staticLastitem keeps one bottom position from requesting the next page
                    // twice. A new page is only asked for when the last visible index has moved,
                    // e.g. growing from 5 to 10 rows. Offline, or on the list built from the
                    // cache, nothing is asked for.
                    if (staticLastitem != lastItem && isNetworkAvailable() && !CatalogListOnline.isEmpty()) {
                        // indexno is raised before the task starts, so onPreExecute sees a page
                        // above 1 and shows the bottom progress bar instead of the full one.
                        staticLastitem = lastItem;
                        indexno = indexno + 1;
                        isScrolling = true;

                        if (isNetworkAvailable()) {
                            new getCourseList().execute();
                        }
                    }

                } else {
                    // After a failed page, reaching the bottom again asks for it once more.
                    if (isPageFailed) {
                        // Clearing staticLastitem makes the next bottom position differ from it,
                        // so the failed page is requested again.
                        isPageFailed = false;
                        staticLastitem = 0;
                    }
                    // Away from the bottom, the mic button is shown again.
                    FloatingActionButton btnSpeak = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
                    btnSpeak.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Steps back to the previous page, so the page that failed is asked for again when the user
     * comes back to the bottom, and not at once at this list length.
     */
    private void undoPageRequest() {
        // Page 1 is never rolled back. For example, with indexno 3 and 20 entries loaded, indexno
        // becomes 2 and staticLastitem 20. Staying at bottom index 20 asks for nothing. Once the
        // user scrolls away, isPageFailed clears staticLastitem, and the next bottom asks again
        // for page 3.
        if (indexno > 1) {
            indexno--;
            staticLastitem = CatalogListOnline.size();
            isPageFailed = true;
        }
    }

    /**
     * Selects the first row of the page just added, found by subtracting that page's row count
     * from the adapter's count. For example, 15 rows after a 5-row page selects row 10. A negative
     * result, possible when several rows merged into existing entries, is clamped to row 0. It is
     * posted so it runs after the list has taken the new adapter.
     */
    private void scrollMyListViewToBottom(final int length) {
        list.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() - length < 0) {
                    list.setSelection(0);
                } else {
                    list.setSelection(adapter.getCount() - length);

                }
            }
        });
    }

    /*************************** GAME BASED COURSE List ****************************/
    public class getCourseList extends AsyncTask<Void, String, String> {

        /**
         * Page 1 uses the full-screen progress bar, and later pages use the bar at the list
         * bottom.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (indexno == 1) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBarBottom.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Posts one page request and returns the raw reply text, or null when the request throws.
         * The body fields are encrypted into a "Data" field of an outer JSON envelope.
         */
        @Override
        protected String doInBackground(Void... params) {

            // Create a new HTTP Client
            HttpClient httpclient = new DefaultHttpClient();
            // Setup the post request
            HttpPost httppost = new HttpPost(StaticDataList.GameBasedCourseListURLWebAPI());
            String data = null;
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject_withMethod = new JSONObject();

            try {

                // The server pages by PageIndex, read here from indexno as it stands when the task
                // runs.
                jsonObject.put("EmployeeCode", Configuration.empcode);
                jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonObject.put("PageIndex", indexno);
                jsonObject.put("MobileTokenKey", StaticDataList.WebServicetoken);

                // Data Encryption
                String json = DataSecurity.EncryptServerBody(jsonObject.toString());
                // MethodID travels beside the encrypted data, outside of it.
                jsonObject_withMethod.put("Data", json);
                jsonObject_withMethod.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String json = jsonObject_withMethod.toString();
            try {
                // Add your data
                httppost.setEntity(new StringEntity(json, "UTF8"));
                // Set some headers to inform server about the type of the
                // content
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream is = response.getEntity().getContent();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try {
                        // Lines are joined with "\n", which the JSON parse below tolerates as
                        // whitespace.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // The stream is closed even when reading fails part way, and whatever
                            // was read so far is still returned.
                            is.close();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }

                    }

                    data = sb.toString();
                }

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            // Null whenever execute threw, or when no response object came back. onPostExecute
            // treats null as no data.
            return data;
        }

        @Override
        protected void onPostExecute(String resultSignin) {

            // Both bars are hidden before the detach check, so neither stays visible when no
            // activity is attached.
            progressBar.setVisibility(View.GONE);
            progressBarBottom.setVisibility(View.GONE);
            // A task that finishes after the fragment is detached must not touch resources or
            // dialogs, since these need the activity.
            if (getActivity() == null) {
                return;
            }

            if (resultSignin != null) {

                try {

                    // The reply is an outer JSON whose "Result" holds the encrypted payload. The
                    // decrypted text is itself JSON. If that JSON has its own "Result", it carries
                    // a status such as the error text. Otherwise the whole decrypted text is used.
                    JSONObject jsonabjectData = new JSONObject(resultSignin);

                    // Here for decryption
                    resultSignin = DataSecurity.DecryptServerResponce(jsonabjectData.getString("Result"));

                    JSONObject json = new JSONObject(resultSignin);
                    String result = "";
                    if (json.has("Result")) {
                        result = json.getString("Result");
                    } else {
                        result = resultSignin;
                    }

                    // Anything other than the error text is expected to hold a "Table" array. A
                    // missing key or field throws and ends in the catch below.
                    if (!result.equalsIgnoreCase("Error occurred")) {
                        resultSignin = json.toString();

                        JSONObject object = new JSONObject(resultSignin);
                        JSONArray jsonArray = object.getJSONArray("Table");

                        // For each row: read its fields, skip "Resource" rows in the game list,
                        // upsert the row into the local cache, then merge it into the shown list.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject obj = jsonArray.getJSONObject(i);

                            String CourseCode = obj.getString("CourseCode");
                            String CourseTitle = obj.getString("CourseTitle");
                            String CourseBriefInformation = obj.getString("CourseBriefInformation");
                            String CourseContentPath = obj.getString("CourseContentPath");
                            String courseimage = obj.getString("CourseImage");
                            String CourseType = obj.getString("CourseType");
                            String ContentID = obj.getString("ContentID");
                            int CountContent = obj.getInt("CountContent");

                            // The game list (type 1) leaves out rows of type "Resource".
                            if (type == 1 && CourseType.equals("Resource")) {
                                continue;
                            }
                            GameTable gameTable = new GameTable();
                            if (type == 1 && !CourseType.equals("Resource")) {
                                gameTable.setCourseTitle(CourseTitle);
                                gameTable.setCourseBriefInformation(CourseBriefInformation);
                                gameTable.setCourseCode(CourseCode);
                                gameTable.setCourseImagePath(courseimage);
                                gameTable.setCourseType(CourseType);
                                gameTable.setContentId(ContentID);
                                gameTable.setCountContents(CountContent);
                            } else if (type == 2) {
                                gameTable.setCourseTitle(CourseTitle);
                                gameTable.setCourseBriefInformation(CourseBriefInformation);
                                gameTable.setCourseCode(CourseCode);
                                gameTable.setCourseImagePath(courseimage);
                                gameTable.setCourseType(CourseType);
                                gameTable.setContentId(ContentID);
                                gameTable.setCountContents(CountContent);
                            }

                            //***************** ADD TO DB *******************
                            int count = 0;
                            // The cache is keyed by content id and employee code. An existing row
                            // is updated and a new one inserted, so repeated page loads do not
                            // duplicate cache rows. The cached row also stores CourseContentPath,
                            // which the in-memory entry keeps only in its path list.
                            if (type == 1) {
                                count = db.getGameCount(ContentID, Configuration.empcode);
                            } else {
                                count = db.getCatalogCount(ContentID, Configuration.empcode);
                            }
                            if (type == 1) {
                                if (count == 0) {
                                    db.addGame(new GameTable(CourseCode, CourseTitle, CourseBriefInformation, courseimage, CourseContentPath,
                                            CourseType, ContentID, CountContent), Configuration.empcode);
                                } else {
                                    db.updateGame(new GameTable(CourseCode, CourseTitle, CourseBriefInformation, courseimage, CourseContentPath,
                                            CourseType, ContentID, CountContent), Configuration.empcode);
                                }
                            } else {
                                if (count == 0) {
                                    db.addCatalog(new GameTable(CourseCode, CourseTitle, CourseBriefInformation, courseimage, CourseContentPath,
                                            CourseType, ContentID, CountContent), Configuration.empcode);
                                } else {
                                    db.updateCatalog(new GameTable(CourseCode, CourseTitle, CourseBriefInformation, courseimage, CourseContentPath,
                                            CourseType, ContentID, CountContent), Configuration.empcode);
                                }
                            }
                            //************* END DB *********************

                            ContentIdList1 = new ArrayList<>();
                            CourseContentPathList1 = new ArrayList<>();
                            gameTable.setListVisible(false);
                            // Same folding as the offline load. Because CatalogListOnline spans
                            // pages, a row on page 2 can join an entry first built from page 1.
                            if (CatalogListOnline.contains(gameTable)) {
                                int duplicatePostion = CatalogListOnline.indexOf(gameTable);
                                LogPrint.e("contains", gameTable.getCourseCode());
                                LogPrint.e("contains", CatalogListOnline.indexOf(gameTable) + "");

                                // The entry already in the list is updated in place and put back
                                // at its index, so earlier pages keep their order.
                                gameTable = CatalogListOnline.get(duplicatePostion);
                                ContentIdList1 = gameTable.getContentIdList();
                                CourseContentPathList1 = gameTable.getCourseContentPathList();
                                ContentIdList1.add(ContentID);
                                CourseContentPathList1.add(CourseContentPath);

                                gameTable.setMultiple(true);
                                gameTable.setContentIdList(ContentIdList1);
                                gameTable.setCourseContentPathList(CourseContentPathList1);

                                CatalogListOnline.remove(duplicatePostion);
                                CatalogListOnline.add(duplicatePostion, gameTable);
                            } else {
                                ContentIdList1.add(ContentID);
                                CourseContentPathList1.add(CourseContentPath);

                                gameTable.setContentIdList(ContentIdList1);
                                gameTable.setCourseContentPathList(CourseContentPathList1);
                                gameTable.setMultiple(false);

                                CatalogListOnline.add(gameTable);
                            }
                        }
                        // A new adapter over the whole accumulated list is set for every page,
                        // which resets the scroll position. scrollMyListViewToBottom then restores
                        // a position near the new rows.
                        bitmaps.clear();
                        adapter = new CustomCourseList(getActivity(), CatalogListOnline);
                        list.setAdapter(adapter);
                        list.setVisibility(View.VISIBLE);

                        // scrolling down when adding the new data
                        scrollMyListViewToBottom(jsonArray.length());

                        // Counted after this page's upserts, so the empty-list text shows only
                        // when this page had no rows and nothing is cached for the employee.
                        int count = 0;
                        if (type == 1) {
                            count = db.getAllGameCount(Configuration.empcode);
                        } else {
                            count = db.getAllCatalogCount(Configuration.empcode);
                        }
                        if (jsonArray.length() < 1 && count < 1) {
                            noRes.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        } else {
                            noRes.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                        }

                        // The server is taken to send up to 5 rows per page. For example, a page
                        // of 3 rows marks the end, and the mic button then stays hidden at the
                        // bottom. A page of exactly 5 does not, so one more request can come back
                        // empty.
                        if (jsonArray.length() < 5) {
                            isCompleted = true;
                        }

                    } else {
                        {
                            // The server reported an error: the user is told, and the page counter
                            // is rolled back so the same page can be retried.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            builder.setTitle(getResources().getString(R.string.alert));
                            builder.setIcon(R.drawable.warning);
                            builder.setMessage(getResources().getString(
                                    R.string.fail_to_get_data));
                            builder.setPositiveButton(
                                    getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                            undoPageRequest();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or decryption failure, or a missing field in any row, lands here.
                    // Rows handled before the failure stay in the cache, but the page is not shown
                    // and its number is rolled back.
                    undoPageRequest();
                    Fragment_Profab.showFailure(getActivity());
                }
            } else {
                // No reply text at all, for example a network failure during the request. The page
                // is rolled back and the user sees a no-data dialog.
                undoPageRequest();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());

                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.no_data_avail));
                builder.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Downloads one image from the URL in params[0] and appends the decoded bitmap to the
     * fragment's shared bitmaps list.
     */
    class getBitmapFromURL extends AsyncTask<String, Void, Void> {
        InputStream input;
        Bitmap bitmap;

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Only the first parameter is used, and it must be present.
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                // BitmapFactory.decodeStream returns null for data it cannot decode, so the list
                // can hold null entries. The append runs on the worker thread, while onPostExecute
                // of getCourseList clears the same list on the main thread.
                bitmaps.add(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Bitmap bitmap) {

        }
    }


}
