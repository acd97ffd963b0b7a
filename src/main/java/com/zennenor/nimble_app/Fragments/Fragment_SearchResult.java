/*
 * Runs a course search for one category and shows the matching rows in a list. onCreateView reads
 * a 1-based position and a query from the arguments, picks the category string to send, and starts
 * SearchData when a network is connected. SearchData posts an encrypted request, decrypts the
 * reply, stores it in SearchResult and, when its Table array has rows, calls getSearchScreen. That
 * method uses the same position to choose one of five renderers, each parsing Table into models
 * and setting an adapter. The renderers read SearchResult, so they only work after onPostExecute
 * has stored it.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.AdapterSearchSelfLearn;
import com.zennenor.nimble_app.Adapters.CustomAssignedCourseList;
import com.zennenor.nimble_app.Adapters.CustomCourseList;
import com.zennenor.nimble_app.Adapters.CustomInProgressList;
import com.zennenor.nimble_app.Adapters.CustomListHistory;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.GameTable;
import com.zennenor.nimble_app.Models.HistoryModel;
import com.zennenor.nimble_app.Models.InProgressTable;
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
import com.zennenor.nimble_app.Models.SelfLearnWebModel;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_SearchResult extends Fragment {
    View rootView;
    ProgressBar progressBar;
    /**
     * Replaced in onCreateView by the category_to_send string array, so this initial length of
     * five plays no part in indexing.
     */
    String[] category_list=new String[5];
    /**
     * Zero-based after onCreateView decrements the argument; it picks both the category string
     * sent to the server and the renderer in getSearchScreen, so the two must stay in the same
     * order. Example: argument 3 becomes 2, sending category_list[2] and showing history with the
     * title tab.
     */
    int position;
    String Query;
    TextView noRes;
    ListView searchList;
    /**
     * Decrypted reply re-serialized as JSON text; set in onPostExecute before any renderer runs
     * and null until then, so the renderers must not be called earlier.
     */
    String SearchResult;
    String selectedCat;
    DatabaseHandler db;
    /**
     * Backs the history adapter; ShowHistory clears and refills this same list instead of
     * replacing it.
     */
    ArrayList<HistoryModel> historymodel = new ArrayList<>();
    CustomListHistory customListHistory;
    SharedPreferences.Editor mEdit;
    SharedPreferences mSharedPref;
    /**
     * Header row that is shown only for the history category, position 2.
     */
    LinearLayout titletab;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.search_result, container, false);
        // The order of this resource array must match the cases in getSearchScreen, and it needs
        // an entry for every position the caller can pass.
        category_list=getActivity().getResources().getStringArray(R.array.category_to_send);
        ((FrameLayout) getActivity().findViewById(R.id.content_frame)).setBackgroundColor(getResources().getColor(R.color.back));

        // The caller must pass a 1-based position; getInt yields 0 when the key is absent, and 0
        // becomes -1 below, which lies outside category_list.
        position=getArguments().getInt("position");
        Query=getArguments().getString("query");

        // Converts the 1-based argument to the 0-based index used for category_list and for the
        // switch in getSearchScreen.
        position--;

        mSharedPref = getActivity().getApplicationContext().getSharedPreferences("mypref", getActivity().MODE_PRIVATE);
        mEdit = mSharedPref.edit();



        // Outside the login block, or when the stored isLogin flag is false, Configuration.empcode
        // keeps whatever value it already had; that value is sent as EmployeeCode in the request.
        if(StaticDataList.isLoginBlockNeeded) {
            if(mSharedPref.getBoolean("isLogin",false)) {
                Configuration.empcode=mSharedPref.getString("EmpCode","");
            }
        }


        // These views belong to the host activity's layout, not to rootView, so the activity must
        // contain welcometo and arrowback.
        TextView welcome = (TextView) getActivity().findViewById(R.id.welcometo);
        ImageView arrowback=(ImageView)getActivity().findViewById(R.id.arrowback);

        welcome.setText(getResources().getString(R.string.search_result));
        arrowback.setVisibility(View.VISIBLE);

        progressBar= (ProgressBar) rootView.findViewById(R.id.progressSearch);
        // Shown at once and hidden only in onPostExecute; when no network is available the task
        // never runs, so the bar stays visible.
        progressBar.setVisibility(View.VISIBLE);
        // Read here on the UI thread and later read by doInBackground as the SearchIn value.
        selectedCat=category_list[position];

        db=new DatabaseHandler(getActivity());

        searchList=(ListView)rootView.findViewById(R.id.list_search);
        noRes = (TextView) rootView.findViewById(R.id.noRes);
        titletab=(LinearLayout)rootView.findViewById(R.id.titletab);
        // The history list is the only one given the header row.
        if(position == 2){
            titletab.setVisibility(View.VISIBLE);}
        else{
            titletab.setVisibility(View.GONE);
        }

        // The request starts only with a connected network; otherwise a dialog is shown and the
        // list and no-result text keep their layout defaults.
        if (isNetworkAvailable()) {
            new Fragment_SearchResult.SearchData().execute();
        }else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Alert");
            builder.setMessage("Data is not available, Please try again later");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }

        return rootView;
    }

    /**
     * Called from onPostExecute once SearchResult is set and its Table array is known to have
     * rows; a position outside 0 to 4 leaves the screen unchanged.
     */
    public void getSearchScreen(){
        switch (position){
            case 0: ShowRoadMap();
                break;

            case 1: ShowInProgress();
                break;

            case 2: ShowHistory();
                break;

            case 3: ShowCat();
                break;

            case 4: ShowSelfLearning();
                break;
        }
    }

    /** Self-learning rows as the overall search shows them: its parser and its cards. */
    public void ShowSelfLearning(){
        // Rows parsed before a JSON error are kept, since the catch only ends the loop and the
        // list is shown afterwards with whatever it holds.
        ArrayList<SelfLearnWebModel> selfLearnWebModelsList = new ArrayList<>();
        try {
            JSONArray searchArr = new JSONObject(SearchResult).getJSONArray("Table");
            for (int loop = 0; loop < searchArr.length(); loop++) {
                FragmentOverallSearchResults.parseJSON(searchArr.getJSONObject(loop), selfLearnWebModelsList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Self-learning results use a separate RecyclerView; the shared searchList, made visible
        // by onPostExecute just before, is hidden here.
        RecyclerView listSelfLearn = (RecyclerView) rootView.findViewById(R.id.listSelfLearn);
        listSelfLearn.setLayoutManager(new LinearLayoutManager(getActivity()));
        listSelfLearn.setAdapter(new AdapterSearchSelfLearn(getActivity(), selfLearnWebModelsList));
        listSelfLearn.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
    }


    private boolean isNetworkAvailable()
    {
        // True only when an active network exists and reports itself connected;
        // getActiveNetworkInfo returns null when there is no default network.
        ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void ShowCat(){

        // Any GameTable equal to an earlier one, by GameTable.equals, is folded into the earlier
        // entry, so the list holds one row per distinct course with all of its content IDs and
        // paths.
        ArrayList<GameTable> gameTableArrayList=new ArrayList<GameTable>();
        try {
            JSONObject searchobject =new JSONObject(SearchResult);
            JSONArray searchArr=searchobject.getJSONArray("Table");
            for(int loop=0;loop<searchArr.length();loop++)
            {
                JSONObject positionObj=searchArr.getJSONObject(loop);

                // getString throws when a key is missing, which ends parsing; the catch below only
                // prints it, so the adapter still gets the rows parsed so far.
                String CourseCode = positionObj.getString("CourseCode");
                String CourseTitle = positionObj.getString("CourseTitle");
                String CourseBriefInformation = positionObj.getString("CourseBriefInformation");
                String CourseContentPath = positionObj.getString("CourseContentPath");
                String courseimage = positionObj.getString("CourseImage");
                String CourseType = positionObj.getString("CourseType");
                String ContentID = positionObj.getString("ContentID");

                GameTable gameTable = new GameTable();
                gameTable.setCourseTitle(CourseTitle);
                gameTable.setCourseBriefInformation(CourseBriefInformation);
                gameTable.setCourseCode(CourseCode);
                gameTable.setCourseImagePath(courseimage);
                gameTable.setCourseType(CourseType);
                gameTable.setContentId(ContentID);
                gameTable.setCourseContentPath(CourseContentPath);
                gameTable.setListVisible(false);

                // Fresh lists for a new entry; in the duplicate branch they are replaced by the
                // existing entry's lists.
                ArrayList<String> ContentIdList = new ArrayList<String>();
                ArrayList<String> CourseContentPathList = new ArrayList<String>();

                // Same course seen again: merge its content into the existing entry
                if (gameTableArrayList.contains(gameTable)) {
                    // Example: rows with codes A, B, A and content IDs c1, c2, c3 give two
                    // entries; the first A ends with content IDs [c1, c3], paths in the same
                    // order, and multiple set to true, while B keeps [c2].
                    int duplicatePostion = gameTableArrayList.indexOf(gameTable);
                    LogPrint.e("contains", gameTable.getCourseCode());
                    LogPrint.e("contains", gameTableArrayList.indexOf(gameTable) + "");
                    gameTable = gameTableArrayList.get(duplicatePostion);

                    ContentIdList = gameTable.getContentIdList();
                    CourseContentPathList = gameTable.getCourseContentPathList();
                    ContentIdList.add(ContentID);
                    CourseContentPathList.add(CourseContentPath);

                    gameTable.setMultiple(true);
                    gameTable.setContentIdList(ContentIdList);
                    gameTable.setCourseContentPathList(CourseContentPathList);

                    // Removing and re-adding at the same index keeps the merged entry where the
                    // course first appeared.
                    gameTableArrayList.remove(duplicatePostion);
                    gameTableArrayList.add(duplicatePostion, gameTable);

                } else {
                    ContentIdList.add(ContentID);
                    CourseContentPathList.add(CourseContentPath);
                    gameTable.setContentIdList(ContentIdList);
                    gameTable.setCourseContentPathList(CourseContentPathList);
                    gameTable.setMultiple(false);
                    gameTableArrayList.add(gameTable);
                }

            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        // The adapter is set even when parsing stopped part-way, unlike the other list renderers,
        // whose catch skips setting an adapter.
        CustomCourseList customCourseList=new CustomCourseList(getActivity(),gameTableArrayList);
        searchList.setAdapter(customCourseList);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * The historymodel field is cleared first, so entries from earlier calls do not remain. A
     * parse failure skips setting the adapter.
     */
    public void ShowHistory(){
        historymodel.clear();
        try {
            JSONObject obj = new JSONObject(SearchResult);
            JSONArray TableArray = obj.getJSONArray("Table");
            for (int tCount = 0; tCount < TableArray.length(); tCount++) {
                HistoryModel history = new HistoryModel();
                JSONObject tObject = TableArray.getJSONObject(tCount);
                // A missing key throws here; the catch then leaves historymodel holding only the
                // earlier rows, and no new adapter is set.
                history.setCertificate(tObject.getString("Certificate"));
                history.setCompletedDate(tObject.getString("CompletedDate"));
                history.setCourseCode(tObject.getString("CourseCode"));
                history.setCourseTitle(tObject.getString("CourseTitle"));
                history.setScore(tObject.getString("Score"));

                historymodel.add(history);

            }

            // The adapter is handed this fragment as well as the list.
            customListHistory = new CustomListHistory(getActivity(),historymodel,Fragment_SearchResult.this);
            searchList.setAdapter(customListHistory);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void ShowInProgress(){
        try {

            // Any exception, including a missing key in a row, skips the adapter entirely, so the
            // list keeps whatever adapter it had before.
            JSONObject resultObject = new JSONObject(SearchResult);
            JSONArray resultArray = resultObject.getJSONArray("Table");

            ArrayList<InProgressTable> modelInProgressTableList = new ArrayList<InProgressTable>();
            ArrayList<String> ContentIdList = new ArrayList<String>();
            ArrayList<String> CourseContentPathList = new ArrayList<String>();

            for (int i = 0; i < resultArray.length(); i++) {


                JSONObject resultObjects = resultArray.getJSONObject(i);
                String CourseCode = resultObjects.getString("CourseCode");
                String CourseTitle = resultObjects.getString("CourseTitle");
                String Assessment = resultObjects.getString("Assessment");
                String Feedback = resultObjects.getString("Feedback");
                String CompDate = resultObjects.getString("CompletionDate");
                String CourseType = resultObjects.getString("CourseType");
                // This key is read as ContentId, while the other renderers read ContentID; JSON
                // keys are case-sensitive.
                String ContentId = resultObjects.getString("ContentId");
                String FeedbackStatus = resultObjects.getString("FeedbackStatus");
                String AssessmentStatus = resultObjects.getString("AssessmentStatus");
                String CourseContentPath = resultObjects.getString("CourseContentPath");

                InProgressTable inProgressTable = new InProgressTable();

                inProgressTable.setCourseTitle(CourseTitle);
                inProgressTable.setCourseCode(CourseCode);
                inProgressTable.setAssessment(Assessment);
                inProgressTable.setFeedback(Feedback);
                inProgressTable.setCompDate(CompDate);
                inProgressTable.setCourseType(CourseType);
                inProgressTable.setAssessmentStatus(AssessmentStatus);
                inProgressTable.setFeedbackstatus(FeedbackStatus);
                inProgressTable.setListVisible(false);

                ContentIdList = new ArrayList<String>();
                CourseContentPathList = new ArrayList<String>();
                // Same merge as in ShowCat, using InProgressTable.equals: a later matching row
                // appends its content ID and path to the first entry, marks it multiple and keeps
                // its list position.
                if (modelInProgressTableList.contains(inProgressTable)) {
                    int duplicatePostion = modelInProgressTableList.indexOf(inProgressTable);
                    LogPrint.e("contains", inProgressTable.getCourseCode());
                    LogPrint.e("contains", modelInProgressTableList.indexOf(inProgressTable) + "");
                    inProgressTable = modelInProgressTableList.get(duplicatePostion);

                    ContentIdList = inProgressTable.getContentIdList();
                    CourseContentPathList = inProgressTable.getCourseContentPathList();
                    ContentIdList.add(ContentId);
                    CourseContentPathList.add(CourseContentPath);
                    inProgressTable.setContentIdList(ContentIdList);
                    inProgressTable.setCourseContentPathList(CourseContentPathList);

                    inProgressTable.setMultiple(true);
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
            CustomInProgressList inProgressList = new CustomInProgressList(getActivity(), modelInProgressTableList);
            searchList.setAdapter(inProgressList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void ShowRoadMap(){
        try {

            ArrayList<ModelAssignedCourse> modelAssignedCourses = new ArrayList<ModelAssignedCourse>();
            ArrayList<String> ContentIdList = new ArrayList<String>();
            ArrayList<String> CourseContentPathList = new ArrayList<String>();
            JSONObject resultObject = new JSONObject(SearchResult);
            JSONArray resultArray = resultObject.getJSONArray("Table");


            for (int i = 0; i < resultArray.length(); i++) {
                ModelAssignedCourse modelAssignedCourse = new ModelAssignedCourse();

                JSONObject resultObjects = resultArray.getJSONObject(i);
                String CourseCode = resultObjects.getString("CourseCode");
                String CourseTitle = resultObjects.getString("CourseTitle");
                String AuthorName = resultObjects.getString("Author");
                String CourseDesc = resultObjects.getString("CourseDescription");
                String CourseType=resultObjects.getString("CourseType");
                String ContentId=resultObjects.getString("ContentID");
                String CourseContentpath=resultObjects.getString("CourseContentPath");

                // org.json returns the text null for a JSON null value, so that text is shown as a
                // dash; CourseCode and CourseType are stored without this substitution.
                if(!CourseTitle.equals("null")){
                    modelAssignedCourse.setCourseTitle(CourseTitle);
                }
                else{
                    modelAssignedCourse.setCourseTitle("-");
                }
                if(!CourseDesc.equals("null")){
                    modelAssignedCourse.setCourseDesc(CourseDesc);
                }
                else{
                    modelAssignedCourse.setCourseDesc("-");
                }

                modelAssignedCourse.setCourseCode(CourseCode);
                if(!AuthorName.equals("null")){
                    modelAssignedCourse.setAuthorName(AuthorName);
                }else{
                    modelAssignedCourse.setAuthorName("-");
                }

                modelAssignedCourse.setListVisible(false);
                modelAssignedCourse.setCourseType(CourseType);

                ContentIdList = new ArrayList<String>();
                CourseContentPathList = new ArrayList<String>();

                // Matching uses ModelAssignedCourse.equals, checked after the dash substitution
                // above; a match gets this row's content ID and path appended, is flagged with
                // setMultipleFile(true) and keeps its position.
                if(modelAssignedCourses.contains(modelAssignedCourse) )
                {
                    int duplicatePostion=modelAssignedCourses.indexOf(modelAssignedCourse);
                    LogPrint.e("contains",modelAssignedCourse.getCourseCode());
                    LogPrint.e("contains",modelAssignedCourses.indexOf(modelAssignedCourse)+"");
                    modelAssignedCourse=modelAssignedCourses.get(duplicatePostion);
                    ContentIdList=modelAssignedCourse.getContentId();
                    CourseContentPathList=modelAssignedCourse.getCourseContentPath();

                    ContentIdList.add(ContentId);
                    CourseContentPathList.add(CourseContentpath);
                    modelAssignedCourse.setMultipleFile(true);
                    modelAssignedCourse.setContentId(ContentIdList);
                    modelAssignedCourse.setCourseContentPath(CourseContentPathList);
                    modelAssignedCourses.remove(duplicatePostion);
                    modelAssignedCourses.add(duplicatePostion,modelAssignedCourse);

                }
                else{
                    ContentIdList.add(ContentId);
                    CourseContentPathList.add(CourseContentpath);
                    modelAssignedCourse.setContentId(ContentIdList);
                    modelAssignedCourse.setCourseContentPath(CourseContentPathList);
                    modelAssignedCourses.add(modelAssignedCourse);
                }
            }
            CustomAssignedCourseList customAssignedCourseList = new CustomAssignedCourseList(getActivity(), modelAssignedCourses);
            searchList.setAdapter(customAssignedCourseList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Runs the request on a background thread and hands the raw reply text, or null, to
     * onPostExecute on the UI thread; it reads selectedCat and Query, which onCreateView sets
     * before starting it.
     */
    public class SearchData extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays null unless a response arrives and is read.
            String text = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.SearchCoursesURLWebAPI());

            // The request fields are serialized and encrypted as one string, then wrapped with a
            // MethodID in an outer object; an exception while building is only printed, and the
            // request is still sent with whatever the outer object holds at that point.
            JSONObject object = new JSONObject();
            JSONObject encryptedJsonObject = new JSONObject();
            try {
                object.put("EmployeeCode", Configuration.empcode);
                object.put("BuyerOrganizationID", StaticDataList.BuyerID);
                object.put("MobileTokenKey", StaticDataList.WebServicetoken);
                object.put("SearchIn", selectedCat);
                object.put("SearchText", Query);

                String encryptedBody = DataSecurity.EncryptServerBody(object.toString());

                encryptedJsonObject.put("Data", encryptedBody);
                encryptedJsonObject.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String json = encryptedJsonObject.toString();

            try {
                // Body is sent as UTF-8 with JSON content headers.
                StringEntity se = new StringEntity(json,"UTF8");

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
                        // Lines are joined with a newline after each one, including the last.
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

                    text = sb.toString();
                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {
            } finally {
                // A new client is made per request, and shutting its connection manager down after
                // every outcome releases its connections.
                httpclient.getConnectionManager().shutdown();
            }

            // Protocol or I/O failures leave text null, which onPostExecute reports as a failure.
            return text;

        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first so the spinner stops on every outcome.
            progressBar.setVisibility(View.GONE);
            if(result!=null) {
                try {
                    JSONObject objResult = new JSONObject(result);
                    // The reply's Result field holds the encrypted payload, which is decrypted and
                    // parsed as JSON.
                    String response = objResult.getString("Result");

                    String strResult=DataSecurity.DecryptServerResponce(response);
                    JSONObject result1 = new JSONObject(strResult);

                    String strDecryptedResp=null;
                    // A decrypted object with its own Result field carries a status text; one
                    // without it is compared as a whole, so it only counts as an error when the
                    // entire decrypted text equals Error occurred, ignoring case.
                    if(result1.has("Result")){
                        strDecryptedResp = result1.getString("Result");}
                    else{
                        strDecryptedResp=strResult;
                    }



                    if (!strDecryptedResp.equalsIgnoreCase("Error occurred")) {
                        // The whole decrypted object, not the status text, becomes SearchResult,
                        // so each renderer can read its Table array.
                        String strResultFinal = result1.toString();
                        SearchResult = strResultFinal;


                        JSONObject obj = new JSONObject(SearchResult);
                        JSONArray resultArray = obj.getJSONArray("Table");
                        // An empty Table shows the no-result text without calling any renderer; a
                        // missing Table throws and is handled by the catch below with the same
                        // visible result.
                        if (resultArray.length() >= 1) {
                            noRes.setVisibility(View.GONE);
                            searchList.setVisibility(View.VISIBLE);
                            getSearchScreen();
                        } else {
                            noRes.setVisibility(View.VISIBLE);
                            searchList.setVisibility(View.GONE);
                        }

                    } else {

                            // The server's error status shows an alert and leaves the list and
                            // no-result visibility as they were.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getResources().getString(R.string.alert));
                            builder.setIcon(R.drawable.warning);
                            builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                            builder.setPositiveButton(getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                    }
                } catch (Exception ex) {
                    // Any parse, decryption or missing-key failure is shown as no results.
                    ex.printStackTrace();
                    noRes.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
            }else if (getActivity() != null) {
                noRes.setVisibility(View.GONE);
                searchList.setVisibility(View.GONE);
                Fragment_Profab.showFailure(getActivity());
            }
        }

    }

}
