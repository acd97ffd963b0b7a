/*
 * Shows the details of one course and lets the user open, fetch or remove the files that make up
 * its content. On creation the fragment reads the course fields from its arguments. It then fills
 * three parallel lists (content IDs, remote paths, bare file names) in one of two ways: from the
 * server through GetCourseContent, which also writes each entry into the local database, or, when
 * offline, from the database rows for the menu it was opened from. The launch and download buttons
 * act on a single entry directly, or open a list dialog backed by MultipleContentsAdapter when
 * there are several. Both go through launchCourse or downloadCourse, which record the chosen entry
 * in shared fields and, when online, start CheckFile; CheckFile compares the remote size with the
 * local copy under the app's files directory and either opens it or starts DownloadFileFromURL.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Activities.CoursePlayer;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.AssignedCourseTable;
import com.zennenor.nimble_app.Models.GameTable;
import com.zennenor.nimble_app.Models.InProgressTable;
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Course detail screen. Its fields are the state shared between the UI callbacks and the four
 * AsyncTask inner classes: the parallel content lists, the entry currently being acted on, the
 * download outcome flags and the adapter to refresh after a list action.
 */
public class Fragment_ReadMore extends Fragment {

    /**
     * Filled once from the arguments in onCreateView and again from the server values in
     * GetCourseContent.onPostExecute.
     */
    TextView courseDesc, authorName;
    Button launch, download;
    /**
     * Course fields taken from the fragment arguments. The text values are compared with the
     * literal string "null" before display, so that text counts as absent. CourseType also selects
     * between CoursePlayer and OpenResourse.
     */
    String code, courseImgPath, title, author, desc, menu, CourseType;
    /**
     * The entry last chosen through launchCourse or downloadCourse. SendCompletion reports
     * contentID to the server, and the cancel path in DownloadFileFromURL derives the files to
     * remove from ContentPath.
     */
    String contentID, ContentPath;
    /**
     * Bare file name of the entry, set only when the course has a single entry. It is the part of
     * the path after the last slash.
     */
    String ContentName;
    View rootView;
    /**
     * Created in onCreateView so that the first DownloadFileFromURL.onPreExecute can call
     * isShowing on it. Each download then replaces it with a new horizontal progress dialog.
     */
    ProgressDialog pDialog;
    DatabaseHandler db;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;
    ImageView course_image;
    /**
     * Download outcome flags, written on the background thread by DownloadFileFromURL and read in
     * its onPostExecute to pick the message. They are fields rather than locals because the two
     * methods run on different threads; onPreExecute resets them before each download.
     */
    boolean isFileFound = true, anotherError = false, isMemAvail = true;
    /**
     * The list dialog's adapter, recorded when a row button is pressed. It is paired with
     * isChileList so that DownloadFileFromURL.onPostExecute and deleteCourse can refresh the rows
     * instead of the fragment's own buttons.
     */
    MultipleContentsAdapter multipleContentsAdapterNotifyClass;
    /**
     * Paired by index with contentIDList and contentNameList, so one index names one content entry
     * in all three. Every add site appends to all three together, keeping their lengths equal. The
     * shown code only appends and never clears them.
     */
    ArrayList<String> ContentPathList = new ArrayList<>();
    ArrayList<String> contentIDList = new ArrayList<>();
    ArrayList<String> contentNameList = new ArrayList<>();
    int selectedPosition = 0;
    /**
     * Unencoded file name of the chosen entry. CheckFile measures the local file by this name, and
     * OpenResourse opens it and takes its extension from it.
     */
    String fileToCheck;
    /**
     * Expected number of content entries, from the "FileCount" argument.
     * GetCourseContent.onPostExecute uses this value, not the number of rows parsed, to choose
     * between the single-entry and multi-entry button setup.
     */
    int fileCount;
    /**
     * Course-level values (code, title, author, description, type, content count) copied into
     * every database row that GetCourseContent writes.
     */
    ModelAssignedCourse modelAssignedCourse;
    /**
     * True while an action started from a list dialog row is in progress. When it is true,
     * completion refreshes the adapter rather than toggling the launch and download buttons.
     */
    boolean isChileList = false;

    /**
     * Declared with a void return type, so this is an ordinary empty method and not a constructor.
     * The fragment is built through the implicit no-argument constructor.
     */
    public void Fragment_ReadMore() {
    }

    /**
     * Inflates the layout and changes views owned by the host activity (content frame, floating
     * button, title text, back arrow), so those ids must exist in the activity layout. It then
     * reads the arguments, wires the click listeners and starts loading the content list. The
     * return value is only the inflated root view, with the content list still possibly loading in
     * the background.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_read_more, container, false);

        // These lookups go through getActivity() rather than rootView because the frame, floating
        // button, title and back arrow belong to the activity around the fragment.
        FrameLayout frame = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        frame.setBackgroundColor(getResources().getColor(R.color.back));
        FloatingActionButton floatingActionButton= (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        floatingActionButton.setVisibility(View.VISIBLE);

        pDialog = new ProgressDialog(getActivity());


        // getArguments() must be non-null, and "CourseType", "desc" and "menu" must be present,
        // because equals and equalsIgnoreCase are called on them below.
        Bundle mBundle = getArguments();
        code = mBundle.getString("code");
        title = mBundle.getString("title");
        author = mBundle.getString("author");
        desc = mBundle.getString("desc");
        CourseType = mBundle.getString("CourseType");
        menu = mBundle.getString("menu");
        fileCount = mBundle.getInt("FileCount");
        modelAssignedCourse = mBundle.getParcelable("Model");
        // Mode 0 is Context.MODE_PRIVATE. The same "mypref" file supplies the saved login state.
        mSharedPref = getActivity().getApplicationContext().getSharedPreferences("mypref", 0);
        mEdit = mSharedPref.edit();
        // When the login step is in use and a login was saved, the employee code is restored into
        // the global Configuration.empcode. Every database query and server request in this
        // fragment reads that global.
        if (StaticDataList.isLoginBlockNeeded) {
            if (mSharedPref.getBoolean("isLogin", false)) {
                Configuration.empcode = mSharedPref.getString("EmpCode", "");
            }
        }
        db = new DatabaseHandler(getActivity());

        launch = (Button) rootView.findViewById(R.id.btn_launch);
        download = (Button) rootView.findViewById(R.id.btn_download);

        TextView welcome = (TextView) getActivity().findViewById(R.id.welcometo);
        welcome.setText(getResources().getString(R.string.course_detail));
        ImageView arrowback = (ImageView) getActivity().findViewById(R.id.arrowback);
        TextView courseCode = (TextView) rootView.findViewById(R.id.courseCode);
        authorName = (TextView) rootView.findViewById(R.id.authorName);
        courseDesc = (TextView) rootView.findViewById(R.id.courseDetail);
        course_image = (ImageView) rootView.findViewById(R.id.course_image);


        // courseImgPath is assigned only in GetCourseContent.onPostExecute, so here it still holds
        // its initial value. The same Picasso call is repeated there once the server has supplied
        // an image path. The try block only prints any exception.
        try {
            Picasso.with(getActivity())
                    .load(courseImgPath)
                    .placeholder(R.drawable.course_default)
                    .error(R.drawable.headerimage_common)
                    .into(course_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        arrowback.setVisibility(View.VISIBLE);

        // Lets long text scroll inside fixed-size views. Tapping one of these views opens
        // showDialog with the full value.
        courseDesc.setMovementMethod(new ScrollingMovementMethod());
        authorName.setMovementMethod(new ScrollingMovementMethod());
        courseCode.setMovementMethod(new ScrollingMovementMethod());


        courseCode.setText(code);
        // Values that arrive as the text "null" are shown as an empty string rather than printed.
        if (!CourseType.equals("null")) {
            ((TextView) rootView.findViewById(R.id.courseType)).setText(CourseType);

        } else {
            ((TextView) rootView.findViewById(R.id.courseType)).setText("");
        }


        if (!desc.equals("null")) {
            courseDesc.setText(desc);
        } else {
            courseDesc.setText("");
        }

        // Each of the three text views opens the full value in a dialog. The listener reads the
        // field at click time, so it shows the server value once GetCourseContent has replaced
        // desc or author.
        courseDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(desc);
            }
        });

        authorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(author);
            }
        });

        courseCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(code);
            }
        });

        // With no entries loaded yet (for example while GetCourseContent is still running) the
        // click does nothing. With one entry it launches index 0. With several it shows a list
        // dialog where each row has its own launch, download and delete buttons.
        launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentIDList.size() > 0) {
                    if (contentIDList.size() == 1) {
                        launchCourse(0);
                    } else {
                        ListView listView = new ListView(getActivity());
                        // The adapter size is taken from the list at click time, so entries added
                        // later need a new dialog to appear.
                        MultipleContentsAdapter multipleContentsAdapter = new MultipleContentsAdapter(code, getActivity(), contentIDList.size());
                        listView.setAdapter(multipleContentsAdapter);
                        listView.setPadding(20, 20, 20, 20);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getActivity().getResources().getString(R.string.contents));
                        builder.setView(listView);
                        // The dialog cannot be dismissed by tapping outside; only the DISMISS
                        // button closes it.
                        builder.setCancelable(false);
                        builder.setPositiveButton("DISMISS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                }

            }
        });
        // Mirrors the launch listener but calls downloadCourse for a single entry. With several
        // entries it opens the same list dialog, because the per-row buttons decide between launch
        // and download.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentIDList.size() > 0) {
                    if (contentIDList.size() == 1) {
                        downloadCourse(0);
                    } else {
                        ListView listView = new ListView(getActivity());
                        MultipleContentsAdapter multipleContentsAdapter = new MultipleContentsAdapter(code, getActivity(), contentIDList.size());
                        listView.setAdapter(multipleContentsAdapter);
                        listView.setPadding(20, 20, 20, 20);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getActivity().getResources().getString(R.string.contents));
                        builder.setView(listView);
                        builder.setCancelable(false);
                        builder.setPositiveButton("DISMISS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        });

        // The content list comes from the server when a network is connected, otherwise from the
        // local database. The server path is asynchronous, so the three lists stay empty until
        // GetCourseContent.onPostExecute fills them.
        if (isNetworkAvailable()) {
            new Fragment_ReadMore.GetCourseContent().execute();
        } else {
            // Offline path. The "menu" argument picks which database table holds this course's
            // entries for the current employee code.
            ArrayList<ModelAssignedCourse> modelAssignedCourseArrayList = new ArrayList<>();
            ArrayList<InProgressTable> inProgressTableArrayList = new ArrayList<>();
            ArrayList<GameTable> gameTablesCourseArrayList = new ArrayList<>();
            // menuCode records which of the three lists was filled. For a menu value matching none
            // of the three, menuCode stays 0 and fileCount 1, so the loop runs once with empty ID
            // and path and the length check skips that pass.
            int menuCode = 0;
            int fileCount = 1;
            if (menu.equalsIgnoreCase("assigned")) {
                modelAssignedCourseArrayList = db.getAssignedCourseContents(Configuration.empcode, code);
                fileCount = modelAssignedCourseArrayList.size();
                menuCode = 1;
            } else if (menu.equalsIgnoreCase("inprogress")) {
                inProgressTableArrayList = db.getAllInProgressContents(Configuration.empcode, code);
                fileCount = inProgressTableArrayList.size();
                menuCode = 2;
            } else if (menu.equalsIgnoreCase("catalogue")) {
                gameTablesCourseArrayList = db.getAllCatalogContents(Configuration.empcode, code);
                fileCount = gameTablesCourseArrayList.size();
                menuCode = 3;
            }

            for (int contentLoop = 0; contentLoop < fileCount; contentLoop++) {
                String ContentID = "";
                String ContentPath = "";
                if (menuCode == 1) {
                    // Each assigned-course row carries its IDs and paths as lists, and only their
                    // first elements are used here.
                    ContentID = modelAssignedCourseArrayList.get(contentLoop).getContentId().get(0);
                    ContentPath = modelAssignedCourseArrayList.get(contentLoop).getCourseContentPath().get(0);
                } else if (menuCode == 2) {
                    ContentID = inProgressTableArrayList.get(contentLoop).getContentId();
                    ContentPath = inProgressTableArrayList.get(contentLoop).getCourseContentPath();
                } else if (menuCode == 3) {
                    ContentID = gameTablesCourseArrayList.get(contentLoop).getContentId();
                    ContentPath = gameTablesCourseArrayList.get(contentLoop).getCourseContentPath();
                }

                // Rows with an empty ID or path are skipped, and the three lists are appended
                // together so they stay aligned by index.
                if (ContentID.length() > 0 && ContentPath.length() > 0) {
                    contentIDList.add(ContentID);
                    ContentPathList.add(ContentPath);

                    // The file name is the text after the last slash. For "a/b/intro.mp4" (length
                    // 13), lastIndexOf gives 3, plus one is 4, and substring(4, 13) is
                    // "intro.mp4". A path without a slash gives -1 + 1 = 0, which keeps the whole
                    // path.
                    int ContentNameLength = ContentPath.length();
                    int lastChar = ContentPath.lastIndexOf("/");
                    lastChar = lastChar + 1;
                    String ContentName = ContentPath.substring(lastChar, ContentNameLength);
                    contentNameList.add(ContentName);
                }
            }

            // With exactly one entry, the buttons reflect only whether the file already exists
            // locally. Size is compared later, in CheckFile, when the user is online.
            if (contentIDList.size() == 1) {
                ContentPath = ContentPathList.get(0);
                contentID = contentIDList.get(0);

                int ContentNameLength = ContentPath.length();
                int lastChar = ContentPath.lastIndexOf("/");
                lastChar = lastChar + 1;
                ContentName = ContentPath.substring(lastChar, ContentNameLength);


                // Downloaded content lives in the "CourseContent" folder inside the app's private
                // files directory. mkdirs creates it on first use, and the same folder is built
                // the same way in every method that touches content files.
                ContextWrapper cw = new ContextWrapper(getActivity());
                File directory = new File(cw.getFilesDir(), "CourseContent");

                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String filePath = directory + "/" + ContentName;

                if (new File(filePath).exists()) {
                    launch.setVisibility(View.VISIBLE);
                    download.setVisibility(View.GONE);
                } else {
                    launch.setVisibility(View.GONE);
                    download.setVisibility(View.VISIBLE);
                }

            } else if (contentIDList.size() > 1) {

                launch.setText(getString(R.string.view));
                download.setText(getString(R.string.view));

            }
        }
        return rootView;
    }


    /**
     * Posts the encrypted course request on a background thread and, on the UI thread, fills the
     * three content lists, upserts each entry into the database and sets up the buttons. The
     * progress dialog is shown for the whole request.
     */
    private class GetCourseContent extends AsyncTask<Void, String, String> {

        /**
         * Both views are built when the task object is created, which happens in onCreateView on
         * the UI thread. The ProgressBar is not attached to any view.
         */
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        ProgressBar progressBar = new ProgressBar(getActivity());
        String result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getActivity().getResources().getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpclient = new DefaultHttpClient();
            JSONObject jsonObject = new JSONObject();
            JSONObject mainJsonObject = new JSONObject();

            try {
                jsonObject.put("EmployeeCode", Configuration.empcode);
                jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonObject.put("MobileTokenKey", StaticDataList.WebServicetoken);
                jsonObject.put("CourseCode", code);

                String request = DataSecurity.EncryptServerBody(jsonObject.toString());
                mainJsonObject.put("Data", request);
                mainJsonObject.put("MethodID", "1");

            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpPost httppost = new HttpPost(StaticDataList.CourseData_GetAllURLWebAPI());
            StringEntity se;
            String json = mainJsonObject.toString();

            try {
                // The body is sent as UTF-8 JSON, and the Accept header asks for JSON back.
                se = new StringEntity(json, "UTF8");
                httppost.setEntity(se);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                HttpResponse response = null;
                response = httpclient.execute(httppost);
                // The body is read line by line, with a newline appended after each line; the
                // stream is closed in finally even when reading fails.
                if (response != null) {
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

            return result;
        }

        @Override
        protected void onPostExecute(String s) {

            // Dismissed first so the dialog closes whatever the outcome, including the null and
            // exception paths below.
            progressDialog.dismiss();
            if (s != null) {
                try {
                    JSONObject mainJsonObject = new JSONObject(s);
                    String encryptedResult = mainJsonObject.getString("Result");
                    String DecryptedResult = DataSecurity.DecryptServerResponce(encryptedResult);
                    String result = DecryptedResult;

                    if (!result.equalsIgnoreCase("Error occurred")) {

                        JSONObject object = new JSONObject(result);
                        JSONArray tableArr = object.getJSONArray("Table");

                        // Each row's ContentID and CourseContentPath go into the three lists.
                        // Author, CourseDescription and CourseImage are overwritten by every row
                        // that has them, so the last such row wins.
                        for (int contentLoop = 0; contentLoop < tableArr.length(); contentLoop++) {
                            JSONObject contentObj = tableArr.getJSONObject(contentLoop);
                            String contentID = contentObj.getString("ContentID");
                            String contentPath = contentObj.getString("CourseContentPath");

                            if (contentObj.has("Author")) {
                                author = contentObj.getString("Author");
                            }
                            if (contentObj.has("CourseDescription")) {
                                desc = contentObj.getString("CourseDescription");
                            }
                            if (contentObj.has("CourseImage")) {
                                courseImgPath = contentObj.getString("CourseImage");
                            }
                            contentIDList.add(contentID);
                            ContentPathList.add(contentPath);
                            int ContentNameLength = contentPath.length();
                            int lastChar = contentPath.lastIndexOf("/");
                            lastChar = lastChar + 1;
                            String ContentName = contentPath.substring(lastChar, ContentNameLength);
                            contentNameList.add(ContentName);

                            // Upsert keyed by content ID and employee code: a count of 0 inserts a
                            // new row, any other count updates the existing one. This keeps the
                            // offline path in onCreateView able to rebuild the list later.
                            // modelAssignedCourse must have come in as the "Model" argument.
                            int assignedCourseCount = db.getAssignedCourseCount(contentID, Configuration.empcode);
                            if (assignedCourseCount == 0) {
                                db.addAssignedCourse(new AssignedCourseTable(modelAssignedCourse.getCourseCode(), modelAssignedCourse.getCourseTitle(),
                                        modelAssignedCourse.getAuthorName(), modelAssignedCourse.getCourseDesc(), modelAssignedCourse.getCourseType(),
                                        contentID, contentPath, modelAssignedCourse.getCountContent()), Configuration.empcode);
                            } else {
                                db.updateAssignedCourse(new AssignedCourseTable(modelAssignedCourse.getCourseCode(), modelAssignedCourse.getCourseTitle(),
                                        modelAssignedCourse.getAuthorName(), modelAssignedCourse.getCourseDesc(), modelAssignedCourse.getCourseType(),
                                        contentID, contentPath, modelAssignedCourse.getCountContent()), Configuration.empcode);
                            }
                        }


                        // Reapplies the "null" text rule to the server values. The course
                        // description and author replace the ones shown from the arguments.
                        if (!desc.equals("null")) {
                            courseDesc.setText(desc);
                        } else {
                            courseDesc.setText("");
                        }
                        if (!author.equals("null")) {
                            authorName.setText(author);
                        } else {
                            authorName.setText("");
                        }

                        // Reloads the image now that courseImgPath may have been set from the
                        // response.
                        try {
                            Picasso.with(getActivity())
                                    .load(courseImgPath)
                                    .placeholder(R.drawable.course_default)
                                    .error(R.drawable.headerimage_common)
                                    .into(course_image);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The button setup follows the FileCount argument. With 1 it uses the
                        // first parsed entry and shows launch or download by local file existence;
                        // with more than 1 it relabels both buttons; with 0 or less it leaves them
                        // as they are.
                        if (fileCount == 1) {
                            ContentPath = ContentPathList.get(0);
                            contentID = contentIDList.get(0);


                            int ContentNameLength = ContentPath.length();
                            int lastChar = ContentPath.lastIndexOf("/");
                            lastChar = lastChar + 1;
                            ContentName = ContentPath.substring(lastChar, ContentNameLength);

                            ContextWrapper cw = new ContextWrapper(getActivity());
                            File directory = new File(cw.getFilesDir(), "CourseContent");

                            if (!directory.exists()) {
                                directory.mkdirs();
                            }
                            String filePath = directory + "/" + ContentName;

                            if (new File(filePath).exists()) {
                                launch.setVisibility(View.VISIBLE);
                                download.setVisibility(View.GONE);
                            } else {
                                launch.setVisibility(View.GONE);
                                download.setVisibility(View.VISIBLE);
                            }

                        } else if (fileCount > 1) {
                            launch.setText(getString(R.string.view));
                            download.setText(getString(R.string.view));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null body means no response could be read.
                Toast.makeText(getActivity(), getResources().getString(R.string.fail_to_get_data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the entry at position in the three lists. It records that entry in the shared fields,
     * derives the local and remote names, and when online hands off to CheckFile, which either
     * opens the file or downloads it. When offline it opens only an existing local copy.
     */
    public void launchCourse(int position) {
        ContentPath = ContentPathList.get(position);
        contentID = contentIDList.get(position);


        // For the path "a/b/intro.v2.mp4": ContentName is "intro.v2.mp4", fileName is the text
        // before the first dot, "intro", and urlChar is the prefix up to and including the last
        // slash, "a/b/".
        String CourseCode = code;
        String CourseContentPath = ContentPath;
        int ContentNameLength = CourseContentPath.length();
        int lastChar = CourseContentPath.lastIndexOf("/");
        lastChar = lastChar + 1;

        String ContentName = CourseContentPath.substring(lastChar, ContentNameLength);
        // Set before CheckFile starts because CheckFile.onPostExecute and OpenResourse both read
        // the unencoded name from this field.
        fileToCheck = ContentName;
        String[] arrContName = ContentName.split("\\.");
        String fileName = arrContName[0];
        String urlChar = CourseContentPath.substring(0, lastChar);

        // Global copy of the current file name. It is cleared after CoursePlayer is started and at
        // the end of every DownloadFileFromURL run.
        Configuration.ContentName = ContentName;
        ContextWrapper cw = new ContextWrapper(getActivity());
        File directory = new File(cw.getFilesDir(), "CourseContent");

        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The local path uses the unencoded name, so files are stored under the name as it appears
        // in the path.
        String filePath = directory + "/" + Configuration.ContentName;

        if (isNetworkAvailable()) {

            try {
                // URLEncoder does form encoding, which turns spaces into "+". The replace turns
                // them into "%20" for a URL path: "my file.pdf" becomes "my+file.pdf" and then
                // "my%20file.pdf". A literal plus in the name is encoded as "%2B" first, so it is
                // not affected.
                ContentName = URLEncoder.encode(ContentName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ContentName = ContentName.replaceAll("\\+", "%20");
            // The remote URL is the original prefix followed by the encoded name. CheckFile uses
            // it for the HEAD request and DownloadFileFromURL for the download.
            CourseContentPath = urlChar + ContentName;

            new CheckFile(CourseCode, Configuration.empcode, ContentName, fileName, filePath, CourseContentPath).execute();

        } else {
            // Offline, existence alone decides; there is no size check without the server.
            File secureFile = new File(filePath);
            if (secureFile.exists()) {
                // Online-type courses play in CoursePlayer. The request code 16 goes through the
                // activity's startActivityForResult, so the result is delivered to the activity,
                // not to this fragment.
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent mIntent = new Intent(getActivity(),
                            CoursePlayer.class);
                    mIntent.putExtra("crnCourseCode", CourseCode);
                    mIntent.putExtra("crnEmpCode", Configuration.empcode);
                    mIntent.putExtra("crnContentName", ContentName);
                    mIntent.putExtra("crnFileName", fileName);
                    mIntent.putExtra("IsAppCall", true);
                    mIntent.putExtra("from", "mandatory");
                    getActivity().startActivityForResult(mIntent, 16);
                    Configuration.ContentName = "";
                } else {
                    // Every other course type is opened by an external viewer chosen from the file
                    // extension.
                    OpenResourse(ContentName);
                }
            } else {
                // The file is missing and there is no network to fetch it, so only a warning is
                // shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.warning));
                builder.setIcon(R.drawable.warning);
                builder.setMessage(getResources().getString(R.string.no_internet));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Same flow as launchCourse. Both go through CheckFile,
     * which opens the content if the sizes match and downloads it otherwise.
     */
    public void downloadCourse(int position) {
        // position must be a valid index for all three lists; the list dialog only passes
        // positions below the size it was built with.
        ContentPath = ContentPathList.get(position);
        contentID = contentIDList.get(position);

        String CourseCode = code;
        String CourseContentPath = ContentPath;
        int ContentNameLength = CourseContentPath.length();
        int lastChar = CourseContentPath.lastIndexOf("/");
        lastChar = lastChar + 1;

        String ContentName = CourseContentPath.substring(lastChar, ContentNameLength);
        // CheckFile compares the remote length against the local file named here, so this must
        // stay the unencoded name that the download writes to.
        fileToCheck = ContentName;
        String[] arrContName = ContentName.split("\\.");
        String fileName = arrContName[0];
        String urlChar = CourseContentPath.substring(0, lastChar);

        Configuration.ContentName = ContentName;
        ContextWrapper cw = new ContextWrapper(getActivity());
        File directory = new File(cw.getFilesDir(), "CourseContent");

        if (!directory.exists()) {
            directory.mkdirs();
        }
        String filePath = directory + "/" + Configuration.ContentName;

        if (isNetworkAvailable()) {

            try {
                ContentName = URLEncoder.encode(ContentName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ContentName = ContentName.replaceAll("\\+", "%20");
            CourseContentPath = urlChar + ContentName;

            // The encoded name is passed on as the player's "crnContentName" extra and the encoded
            // URL as the download source.
            new CheckFile(CourseCode, Configuration.empcode, ContentName, fileName, filePath, CourseContentPath).execute();

        } else {
            // Same offline handling as launchCourse: open an existing copy, otherwise warn that
            // there is no connection.
            File secureFile = new File(filePath);
            if (secureFile.exists()) {
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent mIntent = new Intent(getActivity(),
                            CoursePlayer.class);
                    mIntent.putExtra("crnCourseCode", CourseCode);
                    mIntent.putExtra("crnEmpCode", Configuration.empcode);
                    mIntent.putExtra("crnContentName", ContentName);
                    mIntent.putExtra("crnFileName", fileName);
                    mIntent.putExtra("IsAppCall", true);
                    mIntent.putExtra("from", "mandatory");
                    getActivity().startActivityForResult(mIntent, 16);
                    Configuration.ContentName = "";
                } else {
                    OpenResourse(ContentName);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.warning));
                builder.setIcon(R.drawable.warning);
                builder.setMessage(getResources().getString(R.string.no_internet));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * The parameter hides the desc field, so any of the three text values can be shown. A null
     * value or the text "null" gives an empty message, and the dialog closes by back or an outside
     * tap.
     */
    private void showDialog(String desc) {
        //setting dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);

        if (desc == null || desc.equalsIgnoreCase("null")) {
            builder.setMessage("");
        } else {
            builder.setMessage(desc);
        }

        builder.show();

    }

    /**
     * Reports to the server that the current content entry was opened as a resource. OpenResourse
     * starts it just before launching the external viewer; only a reply of "Error occurred"
     * produces anything the user can see.
     */
    public class SendCompletion extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpclient = new DefaultHttpClient();
            JSONObject jsonObject = new JSONObject();
            JSONObject mainJsonObject = new JSONObject();

            try {
                jsonObject.put("EmployeeCode", Configuration.empcode);
                jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonObject.put("MobileTokenKey", StaticDataList.WebServicetoken);
                jsonObject.put("CourseCode", code);
                // contentID is read on the background thread, so the request carries whatever
                // entry launchCourse or downloadCourse last recorded.
                jsonObject.put("ContentID", contentID);
                // The course type is always sent as "Resource", whatever the CourseType field
                // holds.
                jsonObject.put("CourseType", "Resource");


                String request = DataSecurity.EncryptServerBody(jsonObject.toString());
                mainJsonObject.put("Data", request);
                mainJsonObject.put("MethodID", "1");

            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpPost httppost = new HttpPost(StaticDataList.SaveCourseCompletionStatusURLWebAPI());
            StringEntity se;
            String json = mainJsonObject.toString();
            String result = null;
            try {
                se = new StringEntity(json, "UTF8");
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
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Unlike GetCourseContent, the decrypted text must itself parse as JSON. When it has
            // an inner "Result" key that value is compared; otherwise the whole decrypted text is.
            if (s != null) {
                try {
                    JSONObject mainJsonObject = new JSONObject(s);
                    String encryptedResult = mainJsonObject.getString("Result");
                    String DecryptedResult = DataSecurity.DecryptServerResponce(encryptedResult);

                    JSONObject mainJasonObj = new JSONObject(DecryptedResult);
                    String result = mainJasonObj.has("Result") ? mainJasonObj.getString("Result") : DecryptedResult;

                    if (!result.equalsIgnoreCase("Error occurred")) {
                        // On success the reply is only logged. getString throws when "Result" is
                        // missing, and the catch below only prints that.
                        String resultTrue = mainJasonObj.toString();
                        JSONObject mainObject = new JSONObject(resultTrue);
                        mainObject.getString("Result");
                        LogPrint.e("resource save", resultTrue);

                    } else {
                        // Shown only when the reply is the text "Error occurred".
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Streams the remote file to filePath on a background thread behind a cancelable progress
     * dialog. The outcome is recorded in the fragment's three flags, and onPostExecute turns them
     * into a message or into the new button and row state.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Local destination, built by launchCourse or downloadCourse from the unencoded file name.
         */
        String filePath;

        public DownloadFileFromURL(String filepath) {
            filePath = filepath;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The previous dialog is closed before the field is replaced, so only one progress
            // dialog is shown at a time.
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Reset before every run, because the flags are fragment fields and still hold the
            // previous download's outcome.
            isFileFound = true;
            anotherError = false;
            isMemAvail = true;

            pDialog = new ProgressDialog(getActivity());

            pDialog.setMessage(getResources().getString(R.string.downloading));
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);

            // The neutral Cancel button calls cancel(true) on this task. The read loop below
            // checks isCancelled after each chunk and stops there.
            pDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancel(true);
                }
            });
            pDialog.show();

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // f_url[0] is the encoded URL from CheckFile. The file is read through an 8 KB
                // buffered stream in 1 KB chunks.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(conection.getInputStream(), 8192);

                // Output stream to write file
                output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {

                    // The download also stops when the network drops mid-transfer. The files to
                    // delete are derived from the ContentPath field, not from filePath. A
                    // cancelled AsyncTask gets onCancelled instead of onPostExecute, so
                    // anotherError produces the download error toast only in the lost-network
                    // case.
                    if (isCancelled() || !isNetworkAvailable()) {
                        // Remove the partly downloaded file and its extracted folder
                        String CourseContentPath = ContentPath;
                        int ContentNameLength = CourseContentPath.length();
                        int lastChar = CourseContentPath.lastIndexOf("/");
                        lastChar = lastChar + 1;

                        String ContentName = CourseContentPath.substring(lastChar, ContentNameLength);
                        String[] arrContName = ContentName.split("\\.");
                        String fileName = arrContName[0];

                        ContextWrapper cw = new ContextWrapper(getContext());
                        File directory = new File(cw.getFilesDir(), "CourseContent");

                        if (!directory.exists()) {
                            directory.mkdirs();
                        }

                        // zipFile is the downloaded file itself; unzipFile is a folder named by
                        // the text before the first dot, which deleteDirectory removes with its
                        // contents.
                        File zipFile = new File(directory, ContentName);
                        File unzipFile = new File(directory, fileName);

                        zipFile.delete();
                        deleteDirectory(unzipFile);
                        anotherError = true;
                        // After the break, the stream is flushed and closed as on a normal finish.
                        break;
                    }

                    // total is a long, so total * 100 stays exact for large files. For 512000 of
                    // 1024000 bytes it gives 51200000 / 1024000 = 50. When the server gives no
                    // length, getContentLength returns -1 and the percentages come out negative. A
                    // length of 0 makes the division throw ArithmeticException, which the generic
                    // handler reports as a download error.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (FileNotFoundException e) {
                // HttpURLConnection throws FileNotFoundException for a missing remote file, and
                // FileOutputStream throws it when the local file cannot be created. Both end in
                // the "error 404" toast.
                isFileFound = false;
                anotherError = false;
                isMemAvail = true;
                Log.d("Error", e.toString());
            } catch (IOException e) {
                // anotherError is false exactly when the message names ENOSPC, which lets
                // onPostExecute fall through to the no-storage message.
                isFileFound = true;
                anotherError = !e.toString().contains("ENOSPC");
                new File(filePath).delete();

                // The message text is checked for the errno name ENOSPC, which the platform uses
                // when the device has no space left. Only that case is reported as missing
                // storage; any other failure is a download error. The partial file is removed.
                if (e.toString().contains("ENOSPC")) {
                    isMemAvail = false;
                } else {
                    isMemAvail = true;
                }
                Log.d("Error", e.toString());
            } catch (Exception e) {
                isFileFound = true;
                anotherError = true;
                isMemAvail = true;
                Log.d("Error", e.toString());
            } finally {
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    Log.d("Error", e.toString());
                }
                try {
                    if (input != null) input.close();
                } catch (IOException e) {
                    Log.d("Error", e.toString());
                }
            }
            // The return value is unused; the outcome travels through the three flags.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {

            // Runs only when the task was not cancelled. Messages are checked in a fixed order:
            // file not found first, then a general error, then storage. An ENOSPC failure has
            // anotherError false, so it reaches the storage check.
            if (pDialog.isShowing())
                pDialog.dismiss();

            if (isFileFound == false || anotherError == true || isMemAvail == false) {
                if (isFileFound == false) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.error404), Toast.LENGTH_SHORT).show();
                } else if (anotherError == true) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
                } else if (isMemAvail == false) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.no_storage), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isCancelled() || !CourseType.equals("Resource")) {
                }

                // After a successful download started from a list row, the rows are refreshed so
                // that row shows launch and delete. For a single entry, the fragment's buttons
                // switch from download to launch.
                if (isChileList && multipleContentsAdapterNotifyClass != null) {
                    multipleContentsAdapterNotifyClass.notifyDataSetChanged();
                } else {
                    launch.setVisibility(View.VISIBLE);
                    download.setVisibility(View.GONE);
                }
                // Cleared so the next action starts unmarked, whichever branch ran.
                isChileList = false;
                multipleContentsAdapterNotifyClass = null;

            }
            // The global file name is cleared on every outcome, success or failure.
            Configuration.ContentName = "";
        }
    }

    /**
     * True only when there is an active network that reports itself connected. DownloadFileFromURL
     * also calls this on its background thread for every chunk.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Asks the server for the size of the remote file with a HEAD request, then on the UI thread
     * decides whether to open the local copy, report a missing file, or download. The decision
     * rests only on whether the byte counts are equal; contents are not compared.
     */
    public class CheckFile extends AsyncTask<String, Void, Integer> {

        String ContentName;
        String CourseCode;
        String EmpCode;
        /**
         * Encoded file name, passed on to CoursePlayer as "crnContentName".
         */
        String contentName;
        String fileName;
        /**
         * Local path that DownloadFileFromURL writes to.
         */
        String filePath;
        /**
         * Encoded remote URL used for both the HEAD request and the download.
         */
        String CourseContentPath;

        public CheckFile(String coursecode, String empcode, String ContentName, String filename, String filepath, String coursecontentpath) {
            CourseCode = coursecode;
            EmpCode = empcode;

            contentName = ContentName;
            fileName = filename;
            filePath = filepath;
            CourseContentPath = coursecontentpath;

        }

        @Override
        protected Integer doInBackground(String... urltest) {
            try {
                String urllink;
                urllink = CourseContentPath;
                URL url = new URL(urllink);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("HEAD");
                    conn.getInputStream();
                    return conn.getContentLength();
                } catch (FileNotFoundException e) {
                    return -1;
                } catch (Exception e) {
                    return -1;
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer data) {
            super.onPostExecute(data);
            LogPrint.e("dataSize", String.valueOf(data));
            String fileData = String.valueOf(data);
            ContextWrapper cw = new ContextWrapper(getActivity());
            File directory = new File(cw.getFilesDir(), "CourseContent");

            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The local file is found through fileToCheck, the unencoded name set by launchCourse
            // or downloadCourse.
            String filePaths = directory + "/" + fileToCheck;

            File f = new File(filePaths);
            String file_size = String.valueOf(f.length());


            if (fileData.equals(file_size)) {
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent mIntent = new Intent(getActivity(),
                            CoursePlayer.class);
                    mIntent.putExtra("crnCourseCode", CourseCode);
                    mIntent.putExtra("crnEmpCode", EmpCode);
                    mIntent.putExtra("crnContentName", contentName);
                    mIntent.putExtra("crnFileName", fileName);
                    mIntent.putExtra("IsAppCall", true);
                    mIntent.putExtra("from", "mandatory");
                    getActivity().startActivityForResult(mIntent, 16);
                    Configuration.ContentName = "";
                } else {
                    OpenResourse(ContentName);
                }


            } else if (data == -1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.error404), Toast.LENGTH_SHORT).show();
            } else {
                // The network is checked again because it may have dropped during the HEAD
                // request.
                if (isNetworkAvailable()) {
                    StatFs stat = new StatFs(getActivity().getFilesDir().getPath());
                    // Both factors are cast to long before multiplying so large volumes do not
                    // overflow int: 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000
                    // bytes, above the int maximum.
                    long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
                    long dataAvailable = bytesAvailable / (1024 * 1024);

                    LogPrint.e("dataSize", String.valueOf(data));
                    LogPrint.e("dataAvailable", String.valueOf(bytesAvailable));

                    // The remote size in bytes is compared with the free bytes in the app's files
                    // directory.
                    if (data < bytesAvailable) {

                        // When StaticDataList.isDownloadPermitted returns false, a warning with
                        // the network preference message is shown instead. Both of its buttons
                        // only close it, so nothing is downloaded.
                        if (StaticDataList.isDownloadPermitted(getContext())) {
                            new DownloadFileFromURL(filePath).execute(CourseContentPath);
                        }
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(getResources().getString(R.string.warning));
                            builder.setIcon(R.drawable.warning);
                            builder.setMessage(getResources().getString(R.string.networkPref));
                            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } else {
                        // Reached when the file is at least as large as the free space.
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_storage), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when the network was lost between the HEAD request and this check.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.warning));
                    builder.setIcon(R.drawable.warning);
                    builder.setMessage(getResources().getString(R.string.no_internet));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }
    }


    /**
     * Deletes a file or a folder tree depth first. A path whose listFiles returns null (a plain
     * file) is deleted directly. Only the result of deleting the path itself is returned; failures
     * on nested entries are not reported. A path that does not exist gives the result of
     * path.delete(), which is false.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return path.delete();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }


    /**
     * Opens the chosen content file in an external app. It takes the file from fileToCheck, not
     * from its parameter, picks a MIME type from the extension, and shares the file through a
     * FileProvider content URI. A completion report is sent only when some app can handle the
     * intent; otherwise the "no application" alert is shown.
     */
    public void OpenResourse(String ContentName) {
        String ext = "";

        ContextWrapper cw = new ContextWrapper(getActivity());
        File directory = new File(cw.getFilesDir(), "CourseContent");

        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The file must exist under the CourseContent folder; CheckFile and the offline branches
        // call this only after finding it there.
        File secureFile = new File(directory + "/" + fileToCheck);

        // The extension is the text after the last dot, lowercased: "Report.Final.PDF" gives
        // "pdf". A name without a dot uses the whole name, which then matches no case.
        String[] array = fileToCheck.split("\\.");
        int len = array.length;
        String ex = array[len - 1].toString();
        ex = ex.toLowerCase();
        // The newer Office extensions share the type of their older formats: docx uses
        // application/msword, xlsx the Excel type and pptx the PowerPoint type. An extension not
        // listed leaves ext empty, and the second switch has no case for it, so nothing is opened.
        switch (ex) {

            case "png":
                ext = "image/*";
                break;
            case "jpeg":
                ext = "image/*";
                break;
            case "jpg":
                ext = "image/*";
                break;
            case "bmp":
                ext = "image/*";
                break;
            case "mp3":
                ext = "audio/*";
                break;
            case "wma":
                ext = "audio/*";
                break;
            case "dat":
                ext = "video/*";
                break;
            case "avi":
                ext = "video/*";
                break;
            case "mp4":
                ext = "video/*";
                break;
            case "wmv":
                ext = "video/*";
                break;
            case "pdf":
                ext = "application/pdf";
                break;
            case "doc":
                ext = "application/msword";
                break;
            case "docx":
                ext = "application/msword";
                break;
            case "xls":
                ext = "application/vnd.ms-excel";
                break;
            case "xlsx":
                ext = "application/vnd.ms-excel";
                break;
            case "ppt":
                ext = "application/vnd.ms-powerpoint";
                break;
            case "pptx":
                ext = "application/vnd.ms-powerpoint";
                break;
        }

        // The global resource flag is set before the viewer starts. It is set back to false only
        // when no app can handle the file.
        Configuration.isResource = true;
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the receiving app open the content URI without any storage
        // permission of its own.
        newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority passed here must match a FileProvider declared in the manifest whose paths
        // cover the CourseContent folder; otherwise getUriForFile throws IllegalArgumentException.
        Uri internalURI = FileProvider.getUriForFile(getActivity(), "com.zennenor.nimble_app", secureFile);

        // Every case repeats the same steps with the type chosen above. resolveActivity with
        // MATCH_DEFAULT_ONLY checks that some app accepts the intent. If one does, SendCompletion
        // starts before the viewer opens; if none does, the resource flag is cleared and the alert
        // is shown.
        switch (ex) {
            case "pdf":
                PackageManager packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                ResolveInfo info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }

                break;
            // The image cases declare their own PackageManager and ResolveInfo locals, so their
            // names differ from those in the pdf case.
            case "png":
                PackageManager packageManager1 = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                ResolveInfo info1 = packageManager1.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info1 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            case "jpeg":
                PackageManager packageManager2 = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                ResolveInfo info2 = packageManager2.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info2 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            case "jpg":
                PackageManager packageManager3 = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                ResolveInfo info3 = packageManager3.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info3 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            case "bmp":
                PackageManager packageManager5 = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                ResolveInfo info5 = packageManager5.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info5 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            // All cases of a switch share one scope in Java, so this case assigns the
            // packageManager and info variables declared in the pdf case rather than declaring new
            // ones.
            case "doc":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            case "docx":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;


            // Spreadsheet and presentation files follow the same steps with the types picked in
            // the first switch.
            case "xls":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            case "xlsx":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;


            case "ppt":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            case "pptx":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;


            case "mp3":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            case "wma":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            case "dat":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;


            case "avi":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            case "mp4":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            case "wmv":
                packageManager = getActivity().getPackageManager();
                newIntent.setDataAndType(internalURI, ext);
                info = packageManager.resolveActivity(newIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new Fragment_ReadMore.SendCompletion().execute();
                        getActivity().startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
        }
    }

    /**
     * The title, message and button text are fixed English strings rather than resources, and the
     * same message is shown for every file type.
     */
    public void ShowAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Warning");
        builder.setIcon(R.drawable.warning);
        builder.setMessage("No application available to open video file.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Backs the list dialog for a course with several entries. Each row shows one entry's file
     * name and the buttons that fit whether that file exists locally. Row actions set the
     * fragment's isChileList and multipleContentsAdapterNotifyClass before starting, so completion
     * can call notifyDataSetChanged on this adapter.
     */
    public class MultipleContentsAdapter extends BaseAdapter {

        String courseCode;
        Context context;
        int size;

        /**
         * size is fixed at construction and must not exceed the length of ContentPathList, because
         * getView indexes that list directly.
         */
        public MultipleContentsAdapter(String courseCode, Context context, int size) {
            this.courseCode = courseCode;
            this.context = context;
            this.size = size;
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object; the position itself is returned and also used as the ID.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View rView, ViewGroup parent) {

            View convertView = rView;
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.catalog_multiple, null);

                holder = new Holder();
                holder.launchButton = (TextView) convertView.findViewById(R.id.launchCatalog);
                holder.downloadButton = (TextView) convertView.findViewById(R.id.downloadCatalog);
                holder.deleteButton = (TextView) convertView.findViewById(R.id.deleteCatalog);
                holder.contentName = (TextView) convertView.findViewById(R.id.contentNameTxt);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            // The row label is the text after the last slash of the entry's remote path, the same
            // name the file is stored under.
            String CourseContentPath = ContentPathList.get(position);
            int ContentNameLength = CourseContentPath.length();
            int lastChar = CourseContentPath.lastIndexOf("/");
            lastChar = lastChar + 1;

            String ContentName = CourseContentPath.substring(lastChar, ContentNameLength);
            holder.contentName.setText(ContentName);

            ContextWrapper cw = new ContextWrapper(context);
            File directory = new File(cw.getFilesDir(), "CourseContent");

            if (!directory.exists()) {
                directory.mkdirs();
            }
            directory.listFiles();
            File filePath = new File(directory, ContentName);

            // An existing local file shows launch and delete; a missing one shows only download.
            // notifyDataSetChanged reruns this check after a download or delete.
            if (filePath.exists()) {
                holder.launchButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.launchButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
            }

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flags are set before the action starts. If launchCourse opens an
                    // existing file without downloading, they stay set until the next download or
                    // delete clears them.
                    multipleContentsAdapterNotifyClass = MultipleContentsAdapter.this;
                    isChileList = true;
                    downloadCourse(position);

                }
            });

            holder.launchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipleContentsAdapterNotifyClass = MultipleContentsAdapter.this;
                    isChileList = true;
                    launchCourse(position);
                }
            });


            // Deletion needs a yes in a confirmation dialog. The no button only closes it.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.delete));
                    builder.setIcon(R.drawable.exit_symbol);
                    builder.setMessage(context.getString(R.string.delete_y_n));
                    builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            multipleContentsAdapterNotifyClass = MultipleContentsAdapter.this;
                            isChileList = true;
                            deleteCourse(position);
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            return convertView;
        }

        /**
         * Caches the four views of a row so a recycled row does not search its layout again.
         */
        private class Holder {
            TextView contentName;
            TextView launchButton;
            TextView downloadButton;
            TextView deleteButton;
        }
    }

    /**
     * Removes the local copy of the entry at deletePosition. For resource courses only the file is
     * removed; for other types, the folder named by the text before the first dot is removed too.
     * The list dialog is then refreshed if the delete came from a row, and the shared flags are
     * cleared.
     */
    private void deleteCourse(int deletePosition) {
        String CourseContentPath = ContentPathList.get(deletePosition);
        int ContentNameLength = CourseContentPath.length();
        int lastChar = CourseContentPath.lastIndexOf("/");
        lastChar = lastChar + 1;

        String ContentName = CourseContentPath.substring(lastChar, ContentNameLength);
        String[] arrContName = ContentName.split("\\.");
        String fileName = arrContName[0];

        ContextWrapper cw = new ContextWrapper(getActivity());
        File directory = new File(cw.getFilesDir(), "CourseContent");

        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The comparison ignores case, unlike the "Online" check used when opening content.
        if (CourseType.equalsIgnoreCase("Resource")) {
            File zipFile = new File(directory + "/" + ContentName);
            zipFile.delete();
            LogPrint.e("", "");
        } else {
            File zipFile = new File(directory + "/" + ContentName);
            File unzipFile = new File(directory + "/" + fileName);
            zipFile.delete();
            deleteDirectory(unzipFile);
        }

        // Refreshing makes the row switch back to showing only the download button.
        if (isChileList && multipleContentsAdapterNotifyClass != null) {
            multipleContentsAdapterNotifyClass.notifyDataSetChanged();
        }
        multipleContentsAdapterNotifyClass = null;
        isChileList = false;

    }

    private File CopyFileToExternal(File src) {
        String dirPath = Environment.getExternalStorageDirectory() + "/Android/data/com.zennenor.e_learningapp/resource";
        File folder = new File(dirPath);

        String destPath = Environment.getExternalStorageDirectory() + "/Android/data/com.zennenor.e_learningapp/resource/" + fileToCheck;
        File dest = new File(destPath);


        if (src.exists()) {
            try {
                if (!folder.exists())
                    folder.mkdir();
                if (!dest.exists())
                    dest.createNewFile();
                // write the output file
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dest);

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                Log.v("success", "Copy file successful.");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dest;
    }

}
