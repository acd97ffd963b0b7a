/*
 * Runs one keyword search across five course sections and shows each section's matches in its own
 * horizontal list. On creation it reads the saved language and the "query" argument, then, when a
 * network is up, starts one SearchData task per section. Each task posts an encrypted request off
 * the main thread, then back on the main thread decrypts the reply and passes it to that section's
 * Show method, chosen by its numeric id. The Show methods parse the "Table" array into model
 * objects, merge rows that the model's equals treats as one course, bind an adapter, toggle the
 * section's views and set a per-section found flag. ShowSelfLearning also folds those flags into
 * the visibility of the shared no-result label, and without a network every section is hidden and
 * a dialog leads back to the dashboard.
 */
package com.zennenor.nimble_app.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.AdapterSearchAssigned;
import com.zennenor.nimble_app.Adapters.AdapterSearchHistory;
import com.zennenor.nimble_app.Adapters.AdapterSearchInProgress;
import com.zennenor.nimble_app.Adapters.AdapterSearchSelfLearn;
import com.zennenor.nimble_app.Adapters.TrendingCourseAdapter;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.GameTable;
import com.zennenor.nimble_app.Models.HistoryModel;
import com.zennenor.nimble_app.Models.InProgressTable;
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
import com.zennenor.nimble_app.Models.SelfLearnWebModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects an arguments bundle holding the search text under "query", and a host activity whose
 * layout has the mic_floating button and a content_frame container, since onAttach and the offline
 * dialog look these up.
 */
public class FragmentOverallSearchResults extends Fragment {
    View rootView;
    String query;
    ProgressBar progressBarAssigned, progressBarInProgress, progressBarHistory, progressBarCatalogue, progressBarSelfLearn;
    RecyclerView listAssigned, listInProgress, listHistory, listCatalogue, listSelfLearn;
    TextView assignedCoursesText, InProgressText, historyText, catalogueText, selfLearnText, noResult;
    /**
     * Holds the category names sent to the server as SearchIn. The initial size-5 array is
     * replaced by the category_to_send resource in onCreateView, and the loop there reads indexes
     * 0 to 4 of it.
     */
    String category_list[] = new String[5];
    LinearLayoutManager mLayoutManager;
    LinearLayout layoutAssignedCourses, layoutInProgress, layoutHistory, layoutCatalogue, layoutSelfLearn;
    /**
     * Shared with ShowSelfLearning, which clears and refills it on each call; the self-learn
     * adapter is built over this same list.
     */
    ArrayList<SelfLearnWebModel> selfLearnWebModelsList = new ArrayList<>();
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;

    /**
     * Set only at the end of ShowSelfLearning, from resultFoundArray, to choose whether the
     * no-result label shows.
     */
    boolean isResultFound = false;
    /**
     * One found flag per section, indexed by section id minus one: 0 assigned, 1 in progress, 2
     * history, 3 catalogue, 4 self-learn. Each Show method sets its slot true when the server's
     * Table has rows and false when it is empty; an exception thrown before the row count is read
     * leaves the slot unchanged, false by default.
     */
    boolean resultFoundArray[] = new boolean[5];

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_overall_search, container, false);


        // Preferences file "mypref" in private mode (0); the editor is kept in mEdit because
        // setLocale writes through it.
        mSharedPref = getActivity().getSharedPreferences("mypref", 0);
        mEdit = mSharedPref.edit();

        // Applying the locale here, before any getString call below or in the tasks, makes section
        // titles and dialogs use the saved language; "en-US" is used when nothing is stored.
        String lang = mSharedPref.getString("LangPref", "en-US");
        setLocale(lang);


        // getArguments() must be non-null with a "query" entry; the value is sent to the server by
        // each task and quoted in every section header.
        query = getArguments().getString("query");

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The order of this resource array must match the section ids: entry 0 goes with id 1
        // (assigned) through entry 4 with id 5 (self-learn), since the loop below pairs them by
        // index.
        category_list = getActivity().getResources().getStringArray(R.array.category_to_send);

        listAssigned = (RecyclerView) rootView.findViewById(R.id.listAssignedCourses);
        listInProgress = (RecyclerView) rootView.findViewById(R.id.listInProgress);
        listHistory = (RecyclerView) rootView.findViewById(R.id.listHistory);
        listCatalogue = (RecyclerView) rootView.findViewById(R.id.listCatalogue);
        listSelfLearn = (RecyclerView) rootView.findViewById(R.id.listSelfLearn);

        progressBarAssigned = (ProgressBar) rootView.findViewById(R.id.progressBarAssigned);
        progressBarInProgress = (ProgressBar) rootView.findViewById(R.id.progressBarInProgress);
        progressBarCatalogue = (ProgressBar) rootView.findViewById(R.id.progressBarCatalogue);
        progressBarHistory = (ProgressBar) rootView.findViewById(R.id.progressBarHistory);
        progressBarSelfLearn = (ProgressBar) rootView.findViewById(R.id.progressBarSelfLearn);

        assignedCoursesText = (TextView) rootView.findViewById(R.id.assignedCoursesText);
        InProgressText = (TextView) rootView.findViewById(R.id.InProgressText);
        catalogueText = (TextView) rootView.findViewById(R.id.catalogueText);
        historyText = (TextView) rootView.findViewById(R.id.historyText);
        selfLearnText = (TextView) rootView.findViewById(R.id.selfLearnText);
        noResult = (TextView) rootView.findViewById(R.id.noResult);

        layoutAssignedCourses = (LinearLayout) rootView.findViewById(R.id.layout1);
        layoutInProgress = (LinearLayout) rootView.findViewById(R.id.layout2);
        layoutCatalogue = (LinearLayout) rootView.findViewById(R.id.layout3);
        layoutHistory = (LinearLayout) rootView.findViewById(R.id.layout4);
        layoutSelfLearn = (LinearLayout) rootView.findViewById(R.id.layout5);

        // The five tasks are independent; each one's onPostExecute updates only its own section,
        // so sections fill in as their replies arrive.
        if (isNetworkAvailable()) {
            for (int catSearchCount = 0; catSearchCount < 5; catSearchCount++) {
                // Passes the index plus one as the section id, so index 2 becomes id 3 and its
                // reply goes to ShowHistory and progressBarHistory.
                new SearchData(category_list[catSearchCount], query, catSearchCount + 1).execute();
            }
        } else {
            // Offline path: no task runs, so every progress bar and every section's layout, list
            // and header is hidden here instead.
            progressBarAssigned.setVisibility(View.GONE);
            progressBarInProgress.setVisibility(View.GONE);
            progressBarHistory.setVisibility(View.GONE);
            progressBarCatalogue.setVisibility(View.GONE);
            progressBarSelfLearn.setVisibility(View.GONE);

            layoutAssignedCourses.setVisibility(View.GONE);
            listAssigned.setVisibility(View.GONE);
            assignedCoursesText.setVisibility(View.GONE);

            listInProgress.setVisibility(View.GONE);
            layoutInProgress.setVisibility(View.GONE);
            InProgressText.setVisibility(View.GONE);

            listHistory.setVisibility(View.GONE);
            layoutHistory.setVisibility(View.GONE);
            historyText.setVisibility(View.GONE);

            listCatalogue.setVisibility(View.GONE);
            layoutCatalogue.setVisibility(View.GONE);
            catalogueText.setVisibility(View.GONE);

            layoutSelfLearn.setVisibility(View.GONE);
            listSelfLearn.setVisibility(View.GONE);
            selfLearnText.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(getResources().getString(R.string.no_offline));
            // Not cancelable, so back or an outside tap cannot close it; OK is the only exit and
            // always leads to the dashboard.
            builder.setCancelable(false);

            builder.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            // Replaces whatever is in content_frame with a new Fragment_Dashboard
                            // and records the step on the back stack as "DASHBOARD", so back
                            // returns to this screen.
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            Fragment secondFragment = new Fragment_Dashboard();
                            ft.replace(R.id.content_frame, secondFragment);
                            ft.addToBackStack("DASHBOARD");
                            ft.commit();
                        }
                    }
            );

            builder.show();
        }

        return rootView;
    }

    /**
     * Reports true only when an active network exists and reports itself connected; a null active
     * network, as with no link at all, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs one section's search: onPreExecute shows the section's progress bar, doInBackground
     * posts the request and returns the raw body or null, and onPostExecute decrypts the reply and
     * routes it by catagoryID. As an inner class it reads and writes the fragment's views and
     * flags directly.
     */
    public class SearchData extends AsyncTask<Void, String, String> {
        String catagory, queryText;
        /**
         * Section id from 1 to 5; every switch and the bars array in onPostExecute rely on this
         * range and on the same order: assigned, in progress, history, catalogue, self-learn.
         */
        int catagoryID;

        public SearchData(String catagory, String queryText, int catagoryID) {
            this.catagory = catagory;
            this.queryText = queryText;
            this.catagoryID = catagoryID;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the bar is visible while the
            // request is in flight.
            switch (catagoryID) {
                case 1:
                    progressBarAssigned.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    progressBarInProgress.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    progressBarHistory.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    progressBarCatalogue.setVisibility(View.VISIBLE);
                    break;

                case 5:
                    progressBarSelfLearn.setVisibility(View.VISIBLE);
                    break;
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the client returns no response or a protocol or I/O error is thrown;
            // onPostExecute then fails to parse it and takes its catch path.
            String responseStr = null;
            // A new client per task, shut down in the finally below, so tasks never share a
            // client.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.SearchCoursesURLWebAPI());
            JSONObject object = new JSONObject();
            JSONObject encryptedJsonObject = new JSONObject();
            try {
                // Written fully qualified because the imported Configuration is Android's resource
                // class, used in setLocale.
                object.put("EmployeeCode", com.zennenor.nimble_app.utils.Configuration.empcode);
                object.put("BuyerOrganizationID", StaticDataList.BuyerID);
                object.put("MobileTokenKey", StaticDataList.WebServicetoken);
                object.put("SearchIn", catagory);
                object.put("SearchText", queryText);

                // The whole plain request object is serialized and encrypted as one string, then
                // placed under "Data" in the outer envelope next to a "MethodID" of "1".
                String encryptedBody = DataSecurity.EncryptServerBody(object.toString());
                encryptedJsonObject.put("Data", encryptedBody);
                encryptedJsonObject.put("MethodID", "1");
            } catch (Exception e) {
                // If building or encrypting fails, the trace is printed and the request still goes
                // out with whatever fields the envelope got, possibly none.
                e.printStackTrace();
            }
            String json = encryptedJsonObject.toString();
            try {
                // Body sent as JSON text in UTF-8 with matching Accept and Content-type headers.
                httppost.setEntity(new StringEntity(json, "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                // Blocking network call; Android throws NetworkOnMainThreadException for this on
                // the main thread, so it must stay in doInBackground.
                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream is = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try {
                        // Reads the body line by line and adds a newline after each, so a reply of
                        // two lines "a" and "b" becomes "a\nb\n"; a read error keeps what was read
                        // so far.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Closes the stream whether or not the read loop failed.
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    responseStr = sb.toString();
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } finally {
                // Releases the client's connections on every path, including after the swallowed
                // exceptions above.
                httpclient.getConnectionManager().shutdown();
            }
            return responseStr;
        }

        /**
         * Called on the main thread with doInBackground's result, so it may touch views directly.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                // The response is wrapped twice. The outer JSON carries an encrypted "Result", and
                // that decrypts to a JSON object. Any failure here (null input, bad JSON, failed
                // decryption) lands in the catch at the end, which hides the section's progress
                // bar and shows an alert.
                JSONObject object = new JSONObject(result);
                String EncryptedResult = object.getString("Result");

                // Only the outer "Result" string is decrypted; the decrypted text must itself be a
                // JSON object or the constructor below throws into the catch.
                String decryptedObjet = DataSecurity.DecryptServerResponce(EncryptedResult);
                object = new JSONObject(decryptedObjet);

                // The decrypted object may carry its own "Result" key; if so its value is what
                // gets checked, otherwise the whole decrypted text. For example {"Result":"Error
                // occurred"} takes the alert branch, while {"Table":[...]} is checked as its full
                // text and goes on to the section's Show method.
                if (object.has("Result"))
                    EncryptedResult = object.getString("Result");
                else
                    EncryptedResult = decryptedObjet;


                // Compared ignoring case, so "error occurred" matches as well.
                if (!EncryptedResult.equalsIgnoreCase("Error occurred")) {
                    // The object is serialized back to a string because every Show method takes
                    // text and parses it again.
                    decryptedObjet = object.toString();

                    // Each case hides its own bar first, then fills its section; ids 1 to 5 map to
                    // ShowRoadMap, ShowInProgress, ShowHistory, ShowCat and ShowSelfLearning.
                    switch (catagoryID) {
                        case 1:
                            progressBarAssigned.setVisibility(View.GONE);

                            ShowRoadMap(decryptedObjet);
                            break;

                        case 2:
                            progressBarInProgress.setVisibility(View.GONE);
                            ShowInProgress(decryptedObjet);
                            break;

                        case 3:
                            progressBarHistory.setVisibility(View.GONE);
                            ShowHistory(decryptedObjet);
                            break;

                        case 4:
                            progressBarCatalogue.setVisibility(View.GONE);
                            ShowCat(decryptedObjet);
                            break;

                        case 5:
                            progressBarSelfLearn.setVisibility(View.GONE);
                            ShowSelfLearning(decryptedObjet);
                            break;
                    }
                } else {
                    // Server-reported failure: only a dismissable alert is shown and no section
                    // method runs.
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
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Same id order as the switches, so catagoryID 4 hides bars[3], the catalogue bar.
                ProgressBar[] bars = {progressBarAssigned, progressBarInProgress, progressBarHistory, progressBarCatalogue, progressBarSelfLearn};
                bars[catagoryID - 1].setVisibility(View.GONE);
                // If the fragment is no longer attached there is no activity to show anything on,
                // so it stops after hiding the bar.
                if (getActivity() == null)
                    return;
                Fragment_Profab.showFailure(getActivity());
            }
        }
    }

    /**
     * Fills the catalogue section (flag slot 3). Rows become GameTable items; a row equal to one
     * already in the list adds its ContentID and CourseContentPath to that item instead of making
     * a new entry. The adapter and layout manager are set even when parsing fails, and the section
     * is shown only if at least one item was built.
     */
    public void ShowCat(String SearchResult) {

        JSONObject object = null;
        ArrayList<GameTable> gameTableArrayList = new ArrayList<>();
        try {
            object = new JSONObject(SearchResult);

            // A missing "Table" or a bad row throws JSONException, caught below; items built
            // before the failure are still shown.
            JSONArray searchArr = object.getJSONArray("Table");

            if (searchArr.length() > 0) {
                resultFoundArray[3] = true;

                for (int loop = 0; loop < searchArr.length(); loop++) {
                    JSONObject positionObj = searchArr.getJSONObject(loop);
                    String CourseCode = positionObj.getString("CourseCode");
                    String CourseTitle = positionObj.getString("CourseTitle");
                    String CourseBriefInformation = positionObj.getString("CourseBriefInformation");
                    String CourseContentPath = positionObj.getString("CourseContentPath");
                    String courseimage = positionObj.getString("CourseImage");
                    String CourseType = positionObj.getString("CourseType");
                    String ContentID = positionObj.getString("ContentID");
                    // getInt throws if CountContent is absent or not numeric, which ends the loop
                    // through the catch.
                    int CountContent = positionObj.getInt("CountContent");
                    GameTable gameTable = new GameTable();
                    gameTable.setCourseTitle(CourseTitle);
                    gameTable.setCourseBriefInformation(CourseBriefInformation);
                    gameTable.setCourseCode(CourseCode);

                    gameTable.setCourseImagePath(courseimage);
                    gameTable.setCourseType(CourseType);
                    gameTable.setContentId(ContentID);
                    gameTable.setCourseContentPath(CourseContentPath);
                    gameTable.setListVisible(false);
                    gameTable.setCountContents(CountContent);
                    ArrayList<String> ContentIdList = new ArrayList<>();
                    ArrayList<String> CourseContentPathList = new ArrayList<>();

                    // contains and indexOf use GameTable's equals, so what counts as the same
                    // course is decided there. Example: rows A with content 11, B with 20, then A
                    // with 12 give two items, A holding [11, 12] and marked multiple, and B
                    // holding [20].
                    if (gameTableArrayList.contains(gameTable)) {
                        int duplicatePostion = gameTableArrayList.indexOf(gameTable);
                        LogPrint.e("contains", (gameTable.getCourseCode()));
                        LogPrint.e("contains", "" + (gameTableArrayList.indexOf(gameTable)));
                        // Switches to the stored item; the fresh gameTable built for this row is
                        // dropped, so only its ContentID and path are kept, not its other fields.
                        gameTable = gameTableArrayList.get(duplicatePostion);
                        ContentIdList = gameTable.getContentIdList();
                        CourseContentPathList = gameTable.getCourseContentPathList();
                        ContentIdList.add(ContentID);
                        CourseContentPathList.add(CourseContentPath);
                        gameTable.setMultiple(true);
                        gameTable.setContentIdList(ContentIdList);
                        gameTable.setCourseContentPathList(CourseContentPathList);
                        // Removing and re-adding at the same index keeps the merged item in its
                        // first-seen position.
                        gameTableArrayList.remove(duplicatePostion);
                        gameTableArrayList.add(duplicatePostion, gameTable);

                    } else {
                        // First sighting: the item gets one-element lists so later duplicates can
                        // append to them.
                        ContentIdList.add(ContentID);
                        CourseContentPathList.add(CourseContentPath);
                        gameTable.setContentIdList(ContentIdList);
                        gameTable.setCourseContentPathList(CourseContentPathList);
                        gameTable.setMultiple(false);
                        gameTableArrayList.add(gameTable);
                    }
                }
            } else {
                resultFoundArray[3] = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs after the try, so it binds whatever list exists, empty included.
        TrendingCourseAdapter trendingCourseAdapter = new TrendingCourseAdapter(getActivity(), gameTableArrayList);
        // Horizontal with reverseLayout set to true, so items are laid out in reverse order; every
        // section uses this same setup.
        listCatalogue.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        listCatalogue.setItemAnimator(new DefaultItemAnimator());
        listCatalogue.setAdapter(trendingCourseAdapter);

        if (gameTableArrayList.size() > 0) {
            listCatalogue.setVisibility(View.VISIBLE);
            layoutCatalogue.setVisibility(View.VISIBLE);
            catalogueText.setVisibility(View.VISIBLE);
            catalogueText.setText("\"" + query + "\" " + getResources().getString(R.string.catalogue_courses));
            // Scrolls to the last index so the list opens on the last item added; with three items
            // that is position 2.
            listCatalogue.scrollToPosition(gameTableArrayList.size() - 1);

        } else {
            listCatalogue.setVisibility(View.GONE);
            layoutCatalogue.setVisibility(View.GONE);
            catalogueText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the history section (flag slot 2). Unlike the catalogue and in-progress sections, rows
     * are not merged: each becomes its own HistoryModel. Any exception hides the section's list,
     * layout and header.
     */
    public void ShowHistory(String SearchResult) {

        try {
            JSONObject Jobject = new JSONObject(SearchResult);
            JSONArray TableArray = Jobject.getJSONArray("Table");

            if (TableArray.length() > 0) {
                resultFoundArray[2] = true;
                ArrayList<HistoryModel> historymodel = new ArrayList<>();

                for (int tCount = 0; tCount < TableArray.length(); tCount++) {
                    HistoryModel history = new HistoryModel();
                    JSONObject tObject = TableArray.getJSONObject(tCount);

                    history.setCertificate(tObject.getString("Certificate"));
                    history.setCompletedDate(tObject.getString("CompletedDate"));
                    history.setCourseCode(tObject.getString("CourseCode"));
                    history.setCourseTitle(tObject.getString("CourseTitle"));
                    history.setScore(tObject.getString("Score"));
                    historymodel.add(history);
                }

                // The adapter is bound only when there are rows; an empty Table hides the section
                // without setting an adapter.
                AdapterSearchHistory adapterSearchHistory = new AdapterSearchHistory(getActivity(), historymodel);
                listHistory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                listHistory.setItemAnimator(new DefaultItemAnimator());
                listHistory.setAdapter(adapterSearchHistory);

                if (historymodel.size() > 0) {
                    listHistory.setVisibility(View.VISIBLE);
                    layoutHistory.setVisibility(View.VISIBLE);
                    historyText.setVisibility(View.VISIBLE);
                    historyText.setText("\"" + query + "\" " + getResources().getString(R.string.history_courses));
                    listHistory.scrollToPosition(historymodel.size() - 1);
                } else {
                    listHistory.setVisibility(View.GONE);
                    layoutHistory.setVisibility(View.GONE);
                    historyText.setVisibility(View.GONE);
                }
            } else {
                resultFoundArray[2] = false;
                listHistory.setVisibility(View.GONE);
                layoutHistory.setVisibility(View.GONE);
                historyText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // A missing field in any one row discards the whole section, since the adapter is
            // built only after the loop completes.
            ex.printStackTrace();

            listHistory.setVisibility(View.GONE);
            layoutHistory.setVisibility(View.GONE);
            historyText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the in-progress section (flag slot 1). Rows become InProgressTable items, merged the
     * same way as in the catalogue: an equal item already in the list gets the row's ContentId and
     * CourseContentPath appended and is marked multiple. Unlike ShowCat, any exception hides the
     * whole section, because the adapter is bound only after the loop succeeds.
     */
    public void ShowInProgress(String SearchResult) {
        try {
            JSONObject resultObject = new JSONObject(SearchResult);
            JSONArray resultArray = resultObject.getJSONArray("Table");

            if (resultArray.length() > 0) {
                resultFoundArray[1] = true;

                ArrayList<InProgressTable> modelInProgressTableList = new ArrayList<>();
                // These two lists are declared before the loop and replaced for each row.
                ArrayList<String> ContentIdList = new ArrayList<>();
                ArrayList<String> CourseContentPathList = new ArrayList<>();
                for (int i = 0; i < resultArray.length(); i++) {
                    // Fresh lists per row, so a new item never shares a list with an earlier one.
                    ContentIdList = new ArrayList<>();
                    CourseContentPathList = new ArrayList<>();
                    JSONObject resultObjects = resultArray.getJSONObject(i);
                    String CourseCode = resultObjects.getString("CourseCode");
                    String CourseTitle = resultObjects.getString("CourseTitle");
                    String Assessment = resultObjects.getString("Assessment");
                    String Feedback = resultObjects.getString("Feedback");
                    String CompDate = resultObjects.getString("CompletionDate");
                    String CourseType = resultObjects.getString("CourseType");
                    String ContentId = resultObjects.getString("ContentId");
                    String FeedbackStatus = resultObjects.getString("FeedbackStatus");
                    String AssessmentStatus = resultObjects.getString("AssessmentStatus");
                    String CourseContentPath = resultObjects.getString("CourseContentPath");
                    String AssessmentType = resultObjects.getString("AssessmentType");
                    int CountContent = resultObjects.getInt("CountContent");
                    InProgressTable inProgressTable = new InProgressTable();

                    inProgressTable.setCourseTitle(CourseTitle);
                    inProgressTable.setCourseCode(CourseCode);
                    inProgressTable.setAssessment(Assessment);
                    inProgressTable.setFeedback(Feedback);
                    inProgressTable.setCompDate(CompDate);
                    inProgressTable.setCourseType(CourseType);
                    inProgressTable.setAssessmentStatus(AssessmentStatus);
                    inProgressTable.setFeedbackstatus(FeedbackStatus);
                    inProgressTable.setAssessmentType(AssessmentType);
                    inProgressTable.setCountContent(CountContent);
                    inProgressTable.setCourseContentPath(CourseContentPath);
                    inProgressTable.setContentId(ContentId);
                    inProgressTable.setListVisible(false);

                    // Equality is InProgressTable's equals; on a match the stored item keeps its
                    // own fields and only gains this row's ContentId and path.
                    if (modelInProgressTableList.contains(inProgressTable)) {
                        int duplicatePostion = modelInProgressTableList.indexOf(inProgressTable);
                        LogPrint.e("contains", (inProgressTable.getCourseCode()));
                        LogPrint.e("contains", "" + (modelInProgressTableList.indexOf(inProgressTable)));
                        inProgressTable = modelInProgressTableList.get(duplicatePostion);
                        ContentIdList = inProgressTable.getContentIdList();
                        CourseContentPathList = inProgressTable.getCourseContentPathList();
                        ContentIdList.add(ContentId);
                        CourseContentPathList.add(CourseContentPath);
                        inProgressTable.setContentIdList(ContentIdList);
                        inProgressTable.setCourseContentPathList(CourseContentPathList);
                        inProgressTable.setMultiple(true);
                        // Keeps the merged item at its first-seen index.
                        modelInProgressTableList.remove(duplicatePostion);
                        modelInProgressTableList.add(duplicatePostion, inProgressTable);
                    } else {
                        ContentIdList.add(ContentId);
                        CourseContentPathList.add(CourseContentPath);
                        inProgressTable.setContentIdList(ContentIdList);
                        inProgressTable.setCourseContentPathList(CourseContentPathList);
                        inProgressTable.setMultiple(false);
                        modelInProgressTableList.add(inProgressTable);
                    }
                }

                AdapterSearchInProgress adapterSearchInProgress = new AdapterSearchInProgress(getActivity(), modelInProgressTableList);
                listInProgress.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                listInProgress.setItemAnimator(new DefaultItemAnimator());
                listInProgress.setAdapter(adapterSearchInProgress);

                if (modelInProgressTableList.size() > 0) {
                    listInProgress.setVisibility(View.VISIBLE);
                    layoutInProgress.setVisibility(View.VISIBLE);
                    InProgressText.setVisibility(View.VISIBLE);
                    InProgressText.setText("\"" + query + "\" " + getResources().getString(R.string.inprogress_courses));
                    listInProgress.scrollToPosition(modelInProgressTableList.size() - 1);
                } else {
                    listInProgress.setVisibility(View.GONE);
                    layoutInProgress.setVisibility(View.GONE);
                    InProgressText.setVisibility(View.GONE);
                }
            } else {
                resultFoundArray[1] = false;
                listInProgress.setVisibility(View.GONE);
                layoutInProgress.setVisibility(View.GONE);
                InProgressText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure, including a missing key in a single row, hides the section.
            e.printStackTrace();
            listInProgress.setVisibility(View.GONE);
            layoutInProgress.setVisibility(View.GONE);
            InProgressText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the assigned section (flag slot 0). Rows become ModelAssignedCourse items, with "-" in
     * place of a missing title, description or author, and equal items are merged into one holding
     * lists of content ids and paths. On an empty Table or a failure, the layout and list stay
     * visible and only the header is hidden, unlike the history, in-progress and catalogue
     * sections.
     */
    public void ShowRoadMap(String SearchResult) {
        try {
            ArrayList<ModelAssignedCourse> modelAssignedCourses = new ArrayList<>();
            ArrayList<String> ContentIdList = new ArrayList<>();
            ArrayList<String> CourseContentPathList = new ArrayList<>();

            JSONObject resultObject = new JSONObject(SearchResult);
            JSONArray resultArray = resultObject.getJSONArray("Table");

            if (resultArray.length() > 0) {
                resultFoundArray[0] = true;
                for (int i = 0; i < resultArray.length(); i++) {
                    ModelAssignedCourse modelAssignedCourse = new ModelAssignedCourse();
                    JSONObject resultObjects = resultArray.getJSONObject(i);
                    String CourseCode = resultObjects.getString("CourseCode");
                    String CourseTitle = resultObjects.getString("CourseTitle");
                    String AuthorName = resultObjects.getString("Author");
                    String CourseDesc = resultObjects.getString("CourseDescription");
                    String CourseType = resultObjects.getString("CourseType");
                    String ContentId = resultObjects.getString("ContentID");
                    String CourseContentpath = resultObjects.getString("CourseContentPath");
                    int CountContent = resultObjects.getInt("CountContent");

                    // org.json's getString returns the text "null" for a JSON null, so that text
                    // is replaced with "-"; an empty string is kept as it is.
                    if (!CourseTitle.equals("null")) {
                        modelAssignedCourse.setCourseTitle(CourseTitle);
                    } else {
                        modelAssignedCourse.setCourseTitle("-");
                    }

                    if (!CourseDesc.equals("null")) {
                        modelAssignedCourse.setCourseDesc(CourseDesc);
                    } else {
                        modelAssignedCourse.setCourseDesc("-");
                    }

                    modelAssignedCourse.setCourseCode(CourseCode);

                    if (!AuthorName.equals("null")) {
                        modelAssignedCourse.setAuthorName(AuthorName);
                    } else {
                        modelAssignedCourse.setAuthorName("-");
                    }

                    modelAssignedCourse.setCountContent(CountContent);
                    modelAssignedCourse.setListVisible(false);
                    modelAssignedCourse.setCourseType(CourseType);

                    // Fresh lists per row, so the first-sighting branch gives each new item lists
                    // of its own.
                    ContentIdList = new ArrayList<>();
                    CourseContentPathList = new ArrayList<>();

                    // Uses ModelAssignedCourse's equals; on a match this row's ContentID and path
                    // are appended to the stored item's lists, which getContentId and
                    // getCourseContentPath return, and the item is flagged with
                    // setMultipleFile(true).
                    if (modelAssignedCourses.contains(modelAssignedCourse)) {
                        int duplicatePostion = modelAssignedCourses.indexOf(modelAssignedCourse);
                        LogPrint.e("contains", (modelAssignedCourse.getCourseCode()));
                        LogPrint.e("contains", "" + (modelAssignedCourses.indexOf(modelAssignedCourse)));
                        modelAssignedCourse = modelAssignedCourses.get(duplicatePostion);
                        ContentIdList = modelAssignedCourse.getContentId();
                        CourseContentPathList = modelAssignedCourse.getCourseContentPath();
                        ContentIdList.add(ContentId);
                        CourseContentPathList.add(CourseContentpath);
                        modelAssignedCourse.setMultipleFile(true);
                        modelAssignedCourse.setContentId(ContentIdList);
                        modelAssignedCourse.setCourseContentPath(CourseContentPathList);
                        modelAssignedCourses.remove(duplicatePostion);
                        modelAssignedCourses.add(duplicatePostion, modelAssignedCourse);
                    } else {
                        ContentIdList.add(ContentId);
                        CourseContentPathList.add(CourseContentpath);
                        modelAssignedCourse.setContentId(ContentIdList);
                        modelAssignedCourse.setCourseContentPath(CourseContentPathList);
                        modelAssignedCourses.add(modelAssignedCourse);
                    }
                }

                // This adapter takes the list first and the context second, the reverse of the
                // other section adapters.
                AdapterSearchAssigned adapterSearchAssigned = new AdapterSearchAssigned(modelAssignedCourses, getActivity());
                listAssigned.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                listAssigned.setItemAnimator(new DefaultItemAnimator());
                listAssigned.setAdapter(adapterSearchAssigned);

                if (modelAssignedCourses.size() > 0) {
                    listAssigned.setVisibility(View.VISIBLE);
                    layoutAssignedCourses.setVisibility(View.VISIBLE);
                    assignedCoursesText.setVisibility(View.VISIBLE);
                    assignedCoursesText.setText("\"" + query + "\" " + getResources().getString(R.string.assigned_courses));
                    listAssigned.scrollToPosition(modelAssignedCourses.size() - 1);
                } else {
                    layoutAssignedCourses.setVisibility(View.VISIBLE);
                    listAssigned.setVisibility(View.VISIBLE);
                    assignedCoursesText.setVisibility(View.GONE);
                }
            } else {
                resultFoundArray[0] = false;
                layoutAssignedCourses.setVisibility(View.VISIBLE);
                listAssigned.setVisibility(View.VISIBLE);
                assignedCoursesText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            layoutAssignedCourses.setVisibility(View.VISIBLE);
            listAssigned.setVisibility(View.VISIBLE);
            assignedCoursesText.setVisibility(View.GONE);

        }
    }

    /**
     * Fills the self-learn section (flag slot 4), then updates the no-result label. The table is
     * read only when the decrypted object has no "Result" key, and each row is handed to
     * parseJSON, which appends to the selfLearnWebModelsList field. A null argument shows a
     * "Resources not Found" dialog instead. Because the label is set only here, it reflects the
     * flags the other sections had set by the time this runs.
     */
    public void ShowSelfLearning(String searchResult) {

        LogPrint.e("get Shared Resources", searchResult);
        selfLearnWebModelsList.clear();
        if (searchResult != null) {
            try {
                JSONObject resultObject = new JSONObject(searchResult);
                // When the decrypted object has a "Result" key, no rows are read and the flag
                // keeps its previous value; the list, now cleared, is still bound below.
                if (!resultObject.has("Result")) {
                    try {
                        JSONArray jsonArray = resultObject.getJSONArray("Table");

                        // Self-learn items go into the field selfLearnWebModelsList, not a local
                        // list. It is emptied at the start of each call.
                        if (jsonArray.length() > 0) {
                            // Set as soon as Table has rows, even if every row later fails in
                            // parseJSON and the list stays empty.
                            resultFoundArray[4] = true;

                            if (jsonArray.length() > 0 || selfLearnWebModelsList.size() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject resultObjects = jsonArray.getJSONObject(i);
                                    // parseJSON catches its own JSONException, so a bad row is
                                    // skipped and later rows still load; three rows with the
                                    // second missing LikeCount give two items.
                                    parseJSON(resultObjects, selfLearnWebModelsList);
                                }
                            }
                        } else {
                            resultFoundArray[4] = false;
                        }
                    } catch (Exception je) {
                        // Reached when Table is missing or not an array; the list stays empty and
                        // the section is still set up below.
                        je.printStackTrace();
                    }
                }

                // Built over the field list itself, the same object parseJSON filled.
                AdapterSearchSelfLearn adapterSearchAssigned = new AdapterSearchSelfLearn(getActivity(), selfLearnWebModelsList);
                listSelfLearn.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                listSelfLearn.setItemAnimator(new DefaultItemAnimator());
                listSelfLearn.setAdapter(adapterSearchAssigned);
                if (selfLearnWebModelsList.size() > 0) {
                    listSelfLearn.setVisibility(View.VISIBLE);
                    layoutSelfLearn.setVisibility(View.VISIBLE);
                    selfLearnText.setVisibility(View.VISIBLE);
                    selfLearnText.setText("\"" + query + "\" " + getResources().getString(R.string.history_self_learning));
                    listSelfLearn.scrollToPosition(selfLearnWebModelsList.size() - 1);
                } else {
                    // Empty list: layout and list stay visible and only the header is hidden, as
                    // in the assigned section.
                    layoutSelfLearn.setVisibility(View.VISIBLE);
                    listSelfLearn.setVisibility(View.VISIBLE);
                    selfLearnText.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // Invalid JSON skips the adapter binding, but the found-flag check below still
                // runs because it sits outside this try.
                ex.printStackTrace();
            }
        } else {
            // A non-cancelable dialog whose button has an empty listener; AlertDialog closes
            // itself when a button is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("");
            builder.setMessage("Resources not Found");
            builder.setCancelable(false);

            builder.setPositiveButton("dismiss",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    }
            );
            builder.show();
        }

        // Sets isResultFound if any of the five slots is true; for flags [false, false, true,
        // false, false] it stops at index 2 with true, and all false leaves it false.
        for (int i = 0; i < resultFoundArray.length; i++) {
            if (resultFoundArray[i]) {
                isResultFound = true;
                break;
            } else
                isResultFound = false;
        }

        // INVISIBLE keeps the label's space in the layout, whereas GONE would remove it.
        if (isResultFound)
            noResult.setVisibility(View.INVISIBLE);
        else
            noResult.setVisibility(View.VISIBLE);
    }

    /**
     * Reads one self-learn row and appends a SelfLearnWebModel to the given list. Every listed key
     * must be present with a usable type; otherwise the JSONException is caught and printed and
     * nothing is added for that row, so the caller's list holds only complete rows. Being static,
     * it touches no fragment state.
     */
    public static void parseJSON(JSONObject jsonObject, ArrayList<SelfLearnWebModel> selfLearnWebModelsList) {
        try {
            // org.json's getInt also accepts a numeric string such as "4"; anything that is not a
            // number throws.
            int totalRating = jsonObject.getInt("AVGRating");
            int isLiked = jsonObject.getInt("IsLiked");
            int totalLike = jsonObject.getInt("LikeCount");
            int isRated = jsonObject.getInt("Rating");
            int ObjectID = jsonObject.getInt("ObjectID");
            // ObjectDescription supplies both the title and the description, and FirstName both
            // the uploader and the first name.
            String ObjectTitle = jsonObject.getString("ObjectDescription");
            String ObjectPath = jsonObject.getString("ObjectPath");
            int BuyerOrgazationID = jsonObject.getInt("BuyerOrganizationID");
            String UploadedBy = jsonObject.getString("FirstName");
            String Name = jsonObject.getString("FirstName");
            String ObjectType = jsonObject.getString("ObjectType");
            String ObjectDescription = jsonObject.getString("ObjectDescription");

            SelfLearnWebModel selfLearnWebModel = new SelfLearnWebModel();
            selfLearnWebModel.setIsRated(isRated);
            selfLearnWebModel.setIsLike(isLiked);
            selfLearnWebModel.setTotaRating(totalRating);
            selfLearnWebModel.setTotalLike(totalLike);
            selfLearnWebModel.setObjectID(ObjectID);
            selfLearnWebModel.setObjectTitle(ObjectTitle);
            selfLearnWebModel.setObjectPath(ObjectPath);
            selfLearnWebModel.setBuyerOrgazationID(BuyerOrgazationID);
            selfLearnWebModel.setUploadedBy(UploadedBy);
            selfLearnWebModel.setObjectType(ObjectType);
            selfLearnWebModel.setObjectDescription(ObjectDescription);
            selfLearnWebModel.setFirstName(Name);
            selfLearnWebModelsList.add(selfLearnWebModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the activity's mic button while this screen is attached; the button must exist in the
     * activity's layout, since the lookup result is used without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        fab.setVisibility(View.GONE);
    }

    /**
     * Makes the mic button visible again before the view is torn down, pairing with the hiding in
     * onAttach.
     */
    @Override
    public void onDestroyView() {
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        fab.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    /**
     * Saves lang as the preferred language, makes it the JVM default locale and pushes it into the
     * activity's resources, so later string lookups through getResources use it. onCreateView
     * calls it with the value it just read, so that call writes the same value back.
     */
    public void setLocale(String lang) {

        // commit() writes to storage synchronously, so the value is saved before the locale is
        // applied.
        mEdit.putString("LangPref", lang);
        mEdit.commit();

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // This Configuration is android.content.res.Configuration from the imports, a fresh one
        // that sets only the locale.
        Configuration config = new Configuration();
        config.locale = locale;
        // Applies the locale to the activity's resources; passing null for the DisplayMetrics
        // leaves the display metrics unchanged.
        getActivity().getResources().updateConfiguration(config, null);
    }


}
