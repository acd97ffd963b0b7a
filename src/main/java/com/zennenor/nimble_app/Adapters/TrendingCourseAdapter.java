/*
 * Binds a list of GameTable courses to RecyclerView cards and runs the check, download and open
 * flow for each course's content file. Each card shows a launch or a download icon depending on
 * whether a file named after the last segment of the content path exists in the CourseContent
 * folder under the app's files directory. Both icons record the chosen course in adapter fields
 * and Configuration statics, then start CheckFile. CheckFile compares the server's HEAD
 * Content-Length with the local file length and then opens the content, starts DownloadFileFromURL
 * or reports an error. The download result passes from the worker thread to onPostExecute through
 * three adapter-level flags. A finished download calls notifyDataSetChanged, so the card rebinds
 * and shows launch.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Activities.CoursePlayer;
import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Extra.ImageLoader;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Fragments.Fragment_Dashboard;
import com.zennenor.nimble_app.Models.GameTable;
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
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class TrendingCourseAdapter extends RecyclerView.Adapter<TrendingCourseAdapter.MyViewHolder> {

    /**
     * Outcome flags for DownloadFileFromURL. doInBackground resets them to found, memory available
     * and no other error before each download, and onPostExecute reads them. Only a run that ends
     * without an exception keeps that success combination.
     */
    boolean isFileFound = true;
    boolean isMemAvail = true;
    boolean anotherError = false;
    /**
     * Identifiers of the most recently clicked card. launchCourse and downloadCourse set them, and
     * CheckFile, SendCompletion and StaticDataList.OpenResourse read them later. They are not kept
     * per card, so a newer click replaces what an older, still-running task will read.
     */
    String crnCourseCode;
    String crnContentID;
    /**
     * fileToCheck is the bare file name, the last path segment of the content path. CheckFile,
     * OpenResourse and CopyFileToExternal use it to find the local copy. CourseType picks
     * CoursePlayer only on an exact match with Online; any other value goes to the resource
     * opener.
     */
    String crnEmpCode, fileToCheck, CourseType;
    private Activity mActivity;
    private List<GameTable> modelTrandingCourses;
    /**
     * pDialog is created in the constructor so that the first DownloadFileFromURL.onPreExecute can
     * call isShowing on it without a null check. Each download then replaces it with a fresh
     * progress dialog.
     */
    private ProgressDialog pDialog;
    private ImageLoader imageLoader;

    /**
     * The list is stored by reference, so later changes to it show up in getItemCount and binding
     * once notifyDataSetChanged is called.
     */
    public TrendingCourseAdapter(Activity activity, List<GameTable> modelTrandingCourses) {
        this.mActivity = activity;
        this.modelTrandingCourses = modelTrandingCourses;
        imageLoader = new ImageLoader(activity);
        pDialog = new ProgressDialog(mActivity);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent is
        // still passed so the card's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleview_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // gameTable is final because the click listeners below capture it. Every bind installs new
        // listeners, so a recycled holder always acts on the course at its current position.
        final GameTable gameTable = modelTrandingCourses.get(position);
        holder.courseTitle.setText(gameTable.getCourseTitle());
        // Picasso loads the image asynchronously, showing course_default while loading and
        // headerimage_common on failure. The try/catch only guards exceptions thrown while the
        // request is being built.
        try {
            Picasso.with(mActivity)
                    .load(gameTable.getCourseImagePath())
                    .placeholder(R.drawable.course_default)   // optional
                    .error(R.drawable.headerimage_common)      // optional
                    .into(holder.courseImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogPrint.e("test", gameTable.getCourseContentPath());

        // The file name is the text after the last slash, so a/b/Course1.zip gives Course1.zip.
        // With no slash, lastIndexOf returns -1 and the substring starts at 0, giving the whole
        // string. getCourseContentPath must not return null, or length() throws.
        String CourseContentPath = gameTable.getCourseContentPath();
        int length = CourseContentPath.length();
        int lastChar = CourseContentPath.lastIndexOf("/");
        String ContentName = CourseContentPath.substring(lastChar + 1, length);


        // This is the same CourseContent folder that the click methods, CheckFile and the
        // downloader use, so the existence check here looks where downloads are written.
        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // show launch when the content is already on the device, download otherwise
        File courseFile = new File(directory, ContentName);
        // Only the name is checked here. CheckFile compares sizes before anything is opened or
        // fetched again.
        if (courseFile.exists()) {
            holder.launch.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
        } else {
            holder.launch.setVisibility(View.GONE);
            holder.download.setVisibility(View.VISIBLE);
        }

        // Both icons pass 0 as the position. That value is only carried through CheckFile into
        // DownloadFileFromURL, which stores it.
        holder.launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCourse(gameTable, 0);
            }
        });

        // When online, downloadCourse takes the same CheckFile path as launch, so a local file
        // whose size matches the server's opens instead of downloading again.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadCourse(gameTable, 0);
            }
        });

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with a NavigationHome_Activity; any
                // other Activity throws ClassCastException on a card tap. Description and author
                // are passed empty, with catalogue as the source tag and the content count.
                final NavigationHome_Activity mainActivity = (NavigationHome_Activity) mActivity;

                ModelAssignedCourse courseInfo = new ModelAssignedCourse();
                courseInfo.setCourseCode(gameTable.getCourseCode());
                courseInfo.setCourseTitle(gameTable.getCourseTitle());
                courseInfo.setCourseDesc("");
                courseInfo.setAuthorName("");
                courseInfo.setCourseType(gameTable.getCourseType());
                mainActivity.onReadmoreClick(gameTable.getCountContents(), courseInfo, "catalogue");
            }
        });
        // Courses with more than one content item hide both icons and are reachable only by
        // tapping the card. This runs after the existence check and overrides whatever that check
        // set.
        if(gameTable.getCountContents() > 1){
            holder.download.setVisibility(View.GONE);
            holder.launch.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so anyone who changes the list must call
        // notifyDataSetChanged before the next layout pass.
        return modelTrandingCourses.size();
    }


    /**
     * Looks up the card's views once per inflated layout. All five ids must exist in
     * recycleview_card, or findViewById returns null and binding fails on the first setter call.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView courseTitle;
        public ImageView courseImage;
        public ImageView download, launch;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            courseTitle = (TextView) view.findViewById(R.id.courseTitle);
            courseImage = (ImageView) view.findViewById(R.id.courseImage);
            download = (ImageView) view.findViewById(R.id.download);
            launch = (ImageView) view.findViewById(R.id.launch);
            card_view = (CardView) view.findViewById(R.id.card_view);

        }
    }


    /**
     * Logs a launch attempt and stores the course in the shared fields and
     * Configuration.ContentName. Online, it hands off to CheckFile to compare remote and local
     * sizes. Offline, it opens an existing local copy directly or warns that there is no internet.
     */
    private void launchCourse(GameTable gameTable, int crnPostion) {

        LogFunctions logFunctions = new LogFunctions();
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction("Launch course try:" + gameTable.getCourseCode());

        Calendar c = Calendar.getInstance();
        long milis = System.currentTimeMillis();
        c.setTimeInMillis(milis);
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so a time of
        // 9:07:03 is written as 9:7:3 after the day/month/year part and an underscore.
        String strDate = "" + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        logFunctions.setDateTime(strDate);
        // Year, month and day are joined with no separators or padding, so the text is not fixed
        // width. Month 1 day 12 and month 11 day 2 both produce the year followed by 112.
        String milliString = "" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH);
        logFunctions.setDateMilli(milliString);
        logFunctions.appendLog();

        String CourseCode = gameTable.getCourseCode();
        String CourseContentPath = gameTable.getCourseContentPath();
        crnCourseCode = gameTable.getCourseCode();
        crnContentID = gameTable.getContentId();
        crnEmpCode = Configuration.empcode;
        CourseType = gameTable.getCourseType();

        // The path is split into a folder part that keeps its trailing slash and a file name.
        // fileName drops everything from the first dot, so Course.v2.zip becomes Course.
        int length = CourseContentPath.length();
        int lastChar = CourseContentPath.lastIndexOf("/");
        String ContentName = CourseContentPath.substring(lastChar + 1, length);
        fileToCheck = ContentName;
        String fileName = ContentName.split("\\.")[0];
        CourseContentPath = CourseContentPath.substring(0, lastChar + 1);
        // Configuration.ContentName is static state shared across the app. Here it names the local
        // file, and it is cleared to empty after CoursePlayer is started.
        Configuration.ContentName = ContentName;

        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File courseFile = new File(directory, Configuration.ContentName);
        String filePath = courseFile.toString();

        if (isNetworkAvailable()) {
            String ContentName1 = ContentName;
            try {
                // URLEncoder applies form encoding, which turns spaces into +. Replacing + with
                // %20 gives path-style encoding, so My Course.zip becomes My%20Course.zip. A
                // literal + in the name was already encoded as %2B, so the replacement does not
                // touch it.
                ContentName1 = URLEncoder.encode(ContentName, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String s1 = ContentName1.replaceAll("\\+", "%20");
            // The encoded name is appended to the folder URL, so CheckFile gets a full request
            // URL, while filePath stays the unencoded local path inside CourseContent.
            CourseContentPath = CourseContentPath + s1;
            // execute this when the downloader must be fired
            new CheckFile(CourseCode, Configuration.empcode, s1, fileName, filePath, CourseContentPath, crnPostion, gameTable).execute();
        } else {
            // Offline, an existing file is opened without any size check. Online courses start
            // CoursePlayer; other types go through StaticDataList.OpenResourse with the shared
            // crn* fields and fileToCheck.
            File courseFile1 = new File(filePath);
            if (courseFile1.exists()) {
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    // The extras carry the course code, employee code, full file name and the name
                    // without extension. IsAppCall is set to true on every launch from this
                    // adapter.
                    Intent launch = new Intent(mActivity, CoursePlayer.class);
                    launch.putExtra("crnCourseCode", CourseCode);
                    launch.putExtra("crnEmpCode", Configuration.empcode);
                    launch.putExtra("crnContentName", ContentName);
                    launch.putExtra("crnFileName", fileName);
                    if (Configuration.TypeNo == 1) {
                        launch.putExtra("from", "dash");
                    } else {
                        launch.putExtra("from", "dash");
                    }
                    launch.putExtra("IsAppCall", true);
                    mActivity.startActivity(launch);
                    Configuration.ContentName = "";
                } else {
                    StaticDataList.OpenResourse in1 = new StaticDataList.OpenResourse(mActivity, fileToCheck, crnEmpCode, crnCourseCode, crnContentID);
                    in1.execute();
                }
            } else {
                // With no network and no local file, only a dismissible warning is shown. Nothing
                // is queued to retry later.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(mActivity.getString(R.string.warning));
                builder.setIcon(R.drawable.warning);
                builder.setMessage(mActivity.getString(R.string.no_internet));
                builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Works the same way as launchCourse, with two differences. It writes no launch log entry
     * first. In the offline player branch it tags the source as game when Configuration.TypeNo is
     * 1 and as cat otherwise.
     */
    private void downloadCourse(GameTable gameTable, int crnPostion) {
        String CourseCode = gameTable.getCourseCode();
        String CourseContentPath = gameTable.getCourseContentPath();
        crnCourseCode = gameTable.getCourseCode();
        crnContentID = gameTable.getContentId();
        crnEmpCode = Configuration.empcode;
        CourseType = gameTable.getCourseType();

        int length = CourseContentPath.length();
        int lastChar = CourseContentPath.lastIndexOf("/");
        String ContentName = CourseContentPath.substring(lastChar + 1, length);
        fileToCheck = ContentName;
        String fileName = ContentName.split("\\.")[0];
        CourseContentPath = CourseContentPath.substring(0, lastChar + 1);
        Configuration.ContentName = ContentName;

        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File courseFile = new File(directory, Configuration.ContentName);
        String filePath = courseFile.toString();


        if (isNetworkAvailable()) {
            String ContentName1 = ContentName;
            try {
                ContentName1 = URLEncoder.encode(ContentName, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String s1 = ContentName1.replaceAll("\\+", "%20");
            CourseContentPath = CourseContentPath + s1;
            // execute this when the downloader must be fired
            new CheckFile(CourseCode, Configuration.empcode, s1, fileName, filePath, CourseContentPath, crnPostion, gameTable).execute();
        } else {
            // Offline with a local copy, the download icon opens the content, since there is
            // nothing it can fetch.
            File courseFile1 = new File(filePath);
            if (courseFile1.exists()) {
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent launch = new Intent(mActivity, CoursePlayer.class);
                    launch.putExtra("crnCourseCode", CourseCode);
                    launch.putExtra("crnEmpCode", Configuration.empcode);
                    launch.putExtra("crnContentName", ContentName);
                    launch.putExtra("crnFileName", fileName);
                    if (Configuration.TypeNo == 1) {
                        launch.putExtra("from", "game");
                    } else {
                        launch.putExtra("from", "cat");
                    }
                    launch.putExtra("IsAppCall", true);
                    mActivity.startActivity(launch);
                    Configuration.ContentName = "";
                } else {
                    StaticDataList.OpenResourse in1 = new StaticDataList.OpenResourse(mActivity, fileToCheck, crnEmpCode, crnCourseCode, crnContentID);
                    in1.execute();
                }
            } else {
                // Shown when the device is offline and the file was never downloaded. The OK
                // button only cancels the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(mActivity.getString(R.string.warning));
                builder.setIcon(R.drawable.warning);
                builder.setMessage(mActivity.getString(R.string.no_internet));
                builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Reports only that some network is connected according to ConnectivityManager, not that the
     * content server is reachable; CheckFile's HEAD request finds that out. getActiveNetworkInfo
     * returns null when no network is active, which counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Opens the local file named by fileToCheck in an external viewer. It logs the event, copies
     * the file to external storage, picks a MIME type from the extension and starts ACTION_VIEW
     * only if resolveActivity finds a handler. Otherwise it clears Configuration.isResource and
     * shows ShowAlert. fileToCheck must already be set by a launch or download click.
     */
    public void OpenResourse(String ContentName) {
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("Please wait...");
        // Non-cancelable, so a tap outside cannot hide the dialog while the copy runs.
        dialog.setCancelable(false); // disable dismiss by tapping
        // outside of the dialog
        dialog.show();

        LogFunctions logFunctions = new LogFunctions();
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction("Resourse course opened");

        Calendar c = Calendar.getInstance();
        long milis = System.currentTimeMillis();
        c.setTimeInMillis(milis);
        String strDate = "" + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        logFunctions.setDateTime(strDate);
        // The ints are appended to a string left to right, so the result is the text 125, not the
        // sum 8.
        String milliString = "" + 1 + 2 + 5;
        logFunctions.setDateMilli(milliString);
        logFunctions.appendLog();

        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Builds the same CourseContent path that downloads write to, joining the parts with a
        // slash instead of File(parent, child).
        File securefile = new File(directory + "/" + fileToCheck);


        Intent OpenFileIntent = new Intent(Intent.ACTION_VIEW);
        // The extension is the text after the last dot, lower-cased, so Report.Final.PDF gives
        // pdf. A name without a dot yields the whole name, which matches no case and falls to
        // default.
        String[] typeCheck = fileToCheck.split("\\.");
        String Extention = typeCheck[typeCheck.length - 1].toString().toLowerCase();

        // Set before any handler is looked up, and reset to false only when no app can open the
        // file.
        Configuration.isResource = true;


        // Viewers get a file Uri to the external copy because the CourseContent copy sits in the
        // app's private internal storage. The wait dialog is dismissed as soon as the copy
        // returns.
        File externalFile = CopyFileToExternal(securefile);
        dialog.dismiss();
        final Uri path = Uri.fromFile(externalFile);
        // Every case follows the same steps: set data and type, resolve a handler, then report
        // completion with SendCompletion and start the viewer. setDataAndType replaces the Uri set
        // by setData just before it. Audio is the only case that starts a viewer without sending
        // completion.
        switch (Extention) {
            case "doc":
            case "docx":
                PackageManager pm = mActivity.getPackageManager();
                OpenFileIntent.setData(Uri.fromFile(externalFile));
                OpenFileIntent.setDataAndType(path, "application/msword");
                // MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default
                // category, which are the ones startActivity considers for an implicit intent.
                ResolveInfo ri = pm.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
                OpenFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (ri != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        // send completion info to server
                        SendCompletion compl = new SendCompletion();
                        compl.execute();

                        // SendCompletion starts before the viewer and runs on its own. If
                        // startActivity then throws ActivityNotFoundException, the exception is
                        // only printed, and the completion request has already been queued.
                        mActivity.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            case "xls":
            case "xlsx":
                PackageManager pm1 = mActivity.getPackageManager();
                OpenFileIntent.setData(Uri.fromFile(externalFile));
                OpenFileIntent.setDataAndType(path, "application/vnd.ms-excel");
                OpenFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ri = pm1.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (ri != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        SendCompletion compl = new SendCompletion();
                        compl.execute();

                        mActivity.startActivity(OpenFileIntent);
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
            case "pptx":
                PackageManager pm2 = mActivity.getPackageManager();
                OpenFileIntent.setData(Uri.fromFile(externalFile));
                OpenFileIntent.setDataAndType(path, "application/vnd.ms-powerpoint");
                OpenFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ri = pm2.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (ri != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        SendCompletion compl = new SendCompletion();
                        compl.execute();

                        mActivity.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            case "pdf":
                PackageManager pm3 = mActivity.getPackageManager();
                OpenFileIntent.setData(Uri.fromFile(externalFile));
                OpenFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OpenFileIntent.setDataAndType(path, "application/pdf");
                ri = pm3.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (ri != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        SendCompletion compl = new SendCompletion();
                        compl.execute();

                        mActivity.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            // Audio uses a wildcard type and skips SendCompletion, so opening an audio resource
            // never reports completion to the server.
            case "mp3":
            case "wma":
                PackageManager pm4 = mActivity.getPackageManager();
                OpenFileIntent.setData(path);
                OpenFileIntent.setDataAndType(path, "audio/*");
                ri = pm4.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
                OpenFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (ri != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        mActivity.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            // The four image extensions share the wildcard image type, so the viewer decides the
            // exact format.
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
                PackageManager pm5 = mActivity.getPackageManager();
                OpenFileIntent.setData(Uri.fromFile(externalFile));
                OpenFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OpenFileIntent.setDataAndType(path, "image/*");
                ri = pm5.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (ri != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        SendCompletion compl = new SendCompletion();
                        compl.execute();

                        mActivity.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            // The four video extensions share the wildcard video type, and opening one reports
            // completion like documents and images do.
            case "dat":
            case "avi":
            case "mp4":
            case "wmv":
                PackageManager pm6 = mActivity.getPackageManager();
                OpenFileIntent.setData(Uri.fromFile(externalFile));
                OpenFileIntent.setDataAndType(path, "video/*");
                ri = pm6.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
                OpenFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (ri != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        SendCompletion compl = new SendCompletion();
                        compl.execute();

                        mActivity.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;
            // An unlisted extension does nothing: no viewer, no alert, and
            // Configuration.isResource stays true.
            default:
                break;
        }
    }

    /**
     * Called by OpenResourse whenever resolveActivity finds no handler. The OK button only cancels
     * the dialog.
     */
    public void ShowAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.warning));
        builder.setIcon(R.drawable.warning);
        builder.setMessage(mActivity.getResources().getString(R.string.no_app_aval));
        builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        dialog.cancel();
                    }
                }

        );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Copies src byte for byte into a resource folder under external storage, named by
     * fileToCheck, creating the folder and file as needed. The destination File is returned in
     * every case. If src is missing or an IOException occurs, that file may not exist or may hold
     * only part of the data, and the caller still builds a Uri from it.
     */
    private File CopyFileToExternal(File src) {
        String ResourceDir = Environment.getExternalStorageDirectory()
                + "/Android/data/com.zennenor.e_learningapp/resource";
        File fd = new File(ResourceDir);
        String copyPath = Environment.getExternalStorageDirectory()
                + "/Android/data/com.zennenor.e_learningapp/resource/" + fileToCheck;
        File copy = new File(copyPath);

        byte[] buffer;
        int length;

        if (src.exists()) {
            try {
                if (!fd.exists()) {
                    fd.mkdirs();
                }

                // FileOutputStream truncates an existing file when it opens, so an older, longer
                // copy leaves no trailing bytes. createNewFile only runs when no copy exists yet.
                if (!copy.exists()) {
                    copy.createNewFile();
                }

                // create the input/output streams
                InputStream ins = new FileInputStream(src);
                // outs starts as null so the finally block can close the input even when opening
                // the output throws.
                OutputStream outs = null;
                try {
                    outs = new FileOutputStream(copy);

                    // allocate copy buffer
                    buffer = new byte[1024];

                    // copy to target
                    while ((length = ins.read(buffer)) > 0) outs.write(buffer, 0, length);
                } finally {
                    // clean up
                    ins.close();
                    if (outs != null) {
                        outs.close();
                    }
                }

                Log.v("success", "Copy file successful.");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return copy;
    }

    /**
     * Asks the server for the remote file size with a HEAD request, then on the UI thread chooses
     * one of three outcomes: open the local copy, report a missing file or start a download. It
     * keeps its own copies of the course and path values, but onPostExecute also reads the
     * adapter's shared fileToCheck, CourseType and crn* fields.
     */
    public class CheckFile extends AsyncTask<String, Void, Integer> {

        String EmpCode;
        String CourseCode;
        String fileName;
        String filePath;
        String CourseContentPath;
        String contentName;
        int position;
        GameTable gameTable1;

        /**
         * ContentName here is the URL-encoded name from the click methods, and filepath is the
         * local destination. crnposition is only passed on to DownloadFileFromURL.
         */
        public CheckFile(String coursecode, String empcode, String ContentName, String filename, String filepath, String coursecontentpath, int crnposition, GameTable gameTable) {
            CourseCode = coursecode;
            EmpCode = empcode;
            contentName = ContentName;
            fileName = filename;
            filePath = filepath;
            CourseContentPath = coursecontentpath;
            position = crnposition;
            gameTable1 = gameTable;
        }

        @Override
        protected Integer doInBackground(String... urltest) {
            try {
                URL url = new URL(CourseContentPath);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("HEAD");
                    // getInputStream sends the request and throws on HTTP error statuses, so only
                    // successful responses reach getContentLength.
                    InputStream in = conn.getInputStream();
                    int size = conn.getContentLength();

                    return size;
                } catch (FileNotFoundException e1) {
                    return -1;
                } catch (Exception e) {
                    return -1;
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(Integer data) {
            LogPrint.e("dataSize", String.valueOf(data));
            // String.valueOf on a null Integer gives the text null, which never equals a numeric
            // length, so a null result reaches the error branch.
            String fileData = String.valueOf(data);

            //get file size from device.

            ContextWrapper cw = new ContextWrapper(mActivity);
            File directory = new File(cw.getFilesDir(), "CourseContent");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            String path = directory + "/" + fileToCheck;
            File f = new File(path);
            String file_size = String.valueOf(f.length());
            if (fileData.equals(file_size)) {
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent launch = new Intent(mActivity, CoursePlayer.class);
                    launch.putExtra("crnCourseCode", CourseCode);
                    launch.putExtra("crnEmpCode", EmpCode);
                    launch.putExtra("crnContentName", contentName);
                    launch.putExtra("crnFileName", fileName);
                    if (Configuration.TypeNo == 1) {
                        launch.putExtra("from", "dash");
                    } else {
                        launch.putExtra("from", "dash");
                    }
                    launch.putExtra("IsAppCall", true);
                    mActivity.startActivity(launch);
                    Configuration.ContentName = "";
                } else {
                    StaticDataList.OpenResourse in1 = new StaticDataList.OpenResourse(mActivity, fileToCheck, crnEmpCode, crnCourseCode, crnContentID);
                    in1.execute();
                }
            } else if (data == null || data == -1) {
                Toast.makeText(mActivity, mActivity.getString(R.string.error404), Toast.LENGTH_SHORT).show();
            } else {
                // Connectivity is checked again here because it may have dropped while the HEAD
                // request ran.
                if (isNetworkAvailable()) {
                    StatFs stat = new StatFs(mActivity.getFilesDir().getPath());
                    // Free space is block size times available blocks, both cast to long first so
                    // the product cannot overflow int. For example, 4096-byte blocks times
                    // 1,000,000 free blocks is 4,096,000,000 bytes, which is above the int
                    // maximum.
                    long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
                    long megAvailable = bytesAvailable / 1048576;
                    LogPrint.e("dataSize", String.valueOf(data));
                    LogPrint.e("dataAvailable", String.valueOf(bytesAvailable));

                    // The remote size in bytes must be strictly smaller than the free bytes, so a
                    // file that would fill the space exactly is refused. The download writes to
                    // filePath and starts from the encoded URL.
                    if (data < bytesAvailable) {
                        new DownloadFileFromURL(filePath, position, gameTable1).execute(CourseContentPath);
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.no_storage), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(mActivity.getString(R.string.warning));
                    builder.setIcon(R.drawable.warning);
                    builder.setMessage(mActivity.getString(R.string.no_internet));
                    builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                            dialog.cancel();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Posts a completion record for the current resource to the course completion endpoint. It
     * builds a JSON body from the shared crn* fields and StaticDataList values, encrypts it with
     * DataSecurity, and sends it under Data with MethodID 1. The whole response is read as text.
     * onPostExecute decrypts and checks the response but only logs it; nothing in the adapter
     * changes.
     */
    public class SendCompletion extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String ret = null;
            HttpClient httpclient = new DefaultHttpClient();
            JSONObject jObj = new JSONObject();
            JSONObject job = new JSONObject();
            try {
                // The crn* fields are read when doInBackground runs, not when the task was
                // created, so they hold whichever course was clicked last at that moment.
                jObj.put("EmployeeCode", crnEmpCode);
                jObj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jObj.put("MobileTokenKey", StaticDataList.WebServicetoken);
                jObj.put("CourseCode", crnCourseCode);
                jObj.put("ContentID", crnContentID);
                jObj.put("CourseType", "Resource");

                // If building or encrypting throws, the exception is only printed, and the empty
                // or partial job object is still posted below.
                String encrytedBody = DataSecurity.EncryptServerBody(jObj.toString());
                job.put("Data", encrytedBody);
                job.put("MethodID", "1");

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            HttpPost httpost = new HttpPost(StaticDataList.SaveCourseCompletionStatusURLWebAPI());
            String json = job.toString();
            try {
                // The body is sent as UTF-8 with JSON Accept and Content-type headers. A
                // StringEntity or execute failure is printed, and ret stays null.
                StringEntity se = new StringEntity(json, "UTF8");
                httpost.setEntity(se);
                httpost.setHeader("Accept", "application/json");
                httpost.setHeader("Content-type", "application/json");

                // make POST request to the given URL
                HttpResponse httpResponse = httpclient.execute(httpost);

                // receive response as inputStream
                if (httpResponse != null) {
                    // The status code is not checked; any response body is read line by line with
                    // newlines added back. If reading stops on an IOException, the lines read so
                    // far are still returned.
                    InputStream inputStream = null;
                    inputStream = httpResponse.getEntity().getContent();
                    // convert inputstream to string
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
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
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ret = sb.toString();
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            // Expects an outer JSON object whose Result holds encrypted text, and the decrypted
            // text must itself parse as JSON. Any parse or decrypt failure is caught and only
            // printed.
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String Decrypt = object.getString("Result");
                    String decryptedstring = DataSecurity.DecryptServerResponce(Decrypt);
                    JSONObject j2 = new JSONObject(decryptedstring);
                    String ret1;
                    // When the decrypted object has no Result field, the whole decrypted text is
                    // compared with the error string instead.
                    if (j2.has("Result")) {
                        ret1 = j2.getString("Result");
                    } else {
                        ret1 = decryptedstring;
                    }
                    if (!ret1.equalsIgnoreCase("Error occurred")) {
                        String ret = j2.toString();
                        JSONObject jObj = new JSONObject(ret);
                        jObj.getString("Result");

                        LogPrint.e("ret", ret);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Streams the content URL into filePath while a horizontal progress dialog shows the
     * percentage done, with a cancel button that cancels the task. Failures are sorted into the
     * adapter's three flags. A cancel or a socket error also deletes the partial file and a folder
     * named after the file, then switches back to the dashboard fragment.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String filePath;
        int position;
        GameTable gameTable1;

        public DownloadFileFromURL(String filepath, int crnPostion, GameTable gameTable) {
            filePath = filepath;
            position = crnPostion;
            gameTable1 = gameTable;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            LogFunctions logFunctions = new LogFunctions();
            logFunctions.setEmployeeCode(Configuration.empcode);
            logFunctions.setIMEINo(Configuration.deviceID);
            logFunctions.setAction("Download started:" + gameTable1.getCourseCode());

            Calendar c = Calendar.getInstance();
            long milis = System.currentTimeMillis();
            c.setTimeInMillis(milis);
            String strDate = "" + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
            logFunctions.setDateTime(strDate);
            String milliString = "" + 1 + 2 + 5;
            logFunctions.setDateMilli(milliString);
            logFunctions.appendLog();

            // A dialog left over from an earlier download is dismissed before pDialog is replaced,
            // so at most one progress dialog shows.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog = new ProgressDialog(mActivity);
            pDialog.setMessage(mActivity.getString(R.string.downloading));
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Non-cancelable, so back and outside taps do not hide the dialog; the neutral button
            // is the only way to stop the download.
            pDialog.setCancelable(false);

            //cancel button handling
            pDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel(true) marks the task cancelled and interrupts its thread. The read
                    // loop sees isCancelled at its next chunk. A cancelled AsyncTask skips
                    // onPostExecute, so the button's own dismissal of the dialog is what closes
                    // it.
                    cancel(true);
                }
            });
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            // The flags are reset at the start of every download so a previous run's result does
            // not reach this run's onPostExecute.
            isFileFound = true;
            anotherError = false;
            isMemAvail = true;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(conection.getInputStream(), 8192);

                // Output stream to write file
                output = new FileOutputStream(filePath);

                // Reads in 1 KB chunks from the 8 KB buffered stream. total is a long because
                // total * 100 in int would overflow past about 21 MB; for example, 25,000,000 *
                // 100 exceeds the int maximum.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // On cancel, logs the event, deletes the partial file and a folder named after
                    // the file without its extension inside CourseContent, and schedules a switch
                    // back to Fragment_Dashboard. It then leaves the loop, and the streams are
                    // still flushed and closed below.
                    if (isCancelled()) {
                        LogFunctions logFunctions = new LogFunctions();
                        logFunctions.setEmployeeCode(Configuration.empcode);
                        logFunctions.setIMEINo(Configuration.deviceID);
                        logFunctions.setAction("Download cancelled:" + gameTable1.getCourseCode());

                        Calendar c = Calendar.getInstance();
                        long milis = System.currentTimeMillis();
                        c.setTimeInMillis(milis);
                        String strDate = "" + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
                        logFunctions.setDateTime(strDate);
                        String milliString = "" + 1 + 2 + 5;
                        logFunctions.setDateMilli(milliString);
                        logFunctions.appendLog();
                        String CourseContentPath = gameTable1.getCourseContentPath();
                        int length = CourseContentPath.length();
                        int lastChar = CourseContentPath.lastIndexOf("/");
                        String ContentName = CourseContentPath.substring(lastChar + 1, length);
                        String fileName = ContentName.split("\\.")[0];

                        ContextWrapper cw = new ContextWrapper(mActivity);
                        File directory = new File(cw.getFilesDir(), "CourseContent");
                        if (!directory.exists()) {
                            directory.mkdirs();
                        }

                        File destFile = new File(directory, ContentName);
                        File destDir = new File(directory, fileName);
                        LogPrint.e("destFile", destFile.toString());
                        LogPrint.e("destDir", destDir.toString());
                        // destFile is the same file as filePath, because both are built from
                        // CourseContent and the last path segment.
                        destFile.delete();
                        deleteDirectory(destDir);

                        // Fragment transactions must be committed on the UI thread, so the commit
                        // is posted with runOnUiThread. The host activity must contain
                        // content_frame for the replace to find a container.
                        FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                        Fragment secondFragment = new Fragment_Dashboard();
                        Bundle args = new Bundle();

                        ft.replace(R.id.content_frame, secondFragment);
                        ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                        ft.addToBackStack("DASHBOARD");
                        // This runs on the download thread; the transaction is committed on the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ft.commit();
                            }
                        });
                        break;

                    }
                    // Progress is total * 100 divided by the reported length. For a 2,000,000-byte
                    // file, after 500,000 bytes this gives 25.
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
                // Both a normal finish and a cancel reach here. A cancelled task never calls
                // onPostExecute, so the unchanged flags only matter when the download finished.
                input.close();

            } catch (FileNotFoundException fnfe) {
                // getInputStream throws FileNotFoundException when the server answers with an
                // error status such as 404. This is the only case that clears isFileFound, which
                // onPostExecute turns into the error404 toast.
                LogFunctions logFunctions = new LogFunctions();
                logFunctions.setEmployeeCode(Configuration.empcode);
                logFunctions.setIMEINo(Configuration.deviceID);
                logFunctions.setAction("Course not found:" + gameTable1.getCourseCode());

                Calendar c = Calendar.getInstance();
                long milis = System.currentTimeMillis();
                c.setTimeInMillis(milis);
                String strDate = "" + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
                logFunctions.setDateTime(strDate);
                String milliString = "" + 1 + 2 + 5;
                logFunctions.setDateMilli(milliString);
                logFunctions.appendLog();
                isFileFound = false;
                anotherError = false;
                isMemAvail = true;
                Log.d("Error", fnfe.toString());
            } catch (SocketException skt) {
                // A socket failure sets anotherError and cleans up like a cancel: the partial file
                // and the folder are removed and the dashboard is shown. onPostExecute still runs
                // afterwards and shows the download_error toast.
                anotherError = true;
                String CourseContentPath = gameTable1.getCourseContentPath();
                int length = CourseContentPath.length();
                int lastChar = CourseContentPath.lastIndexOf("/");
                String ContentName = CourseContentPath.substring(lastChar + 1, length);
                String fileName = ContentName.split("\\.")[0];

                ContextWrapper cw = new ContextWrapper(mActivity);
                File directory = new File(cw.getFilesDir(), "CourseContent");
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                File destFile = new File(directory, ContentName);
                File destDir = new File(directory, fileName);
                LogPrint.e("destFile", destFile.toString());
                LogPrint.e("destDir", destDir.toString());
                destFile.delete();
                deleteDirectory(destDir);

                FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                Fragment secondFragment = new Fragment_Dashboard();

                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                ft.addToBackStack("DASHBOARD");
                // This runs on the download thread; the transaction is committed on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ft.commit();
                    }
                });

            } catch (IOException e) {
                // SocketException and FileNotFoundException are both IOExceptions, so they must
                // stay caught above this branch. Other I/O errors delete the partial file. A
                // message containing ENOSPC means the disk is full: isMemAvail is cleared and
                // anotherError stays false, so the no_storage toast is chosen.
                new File(filePath).delete();
                isFileFound = true;
                anotherError = !e.toString().contains("ENOSPC");
                if (e.toString().contains("ENOSPC")) {
                    isMemAvail = false;
                } else {
                    isMemAvail = true;
                }
                Log.d("Error", e.toString());
            } catch (Exception e) {
                // Any other exception is reported as a generic download error, and the file
                // written so far stays at filePath.
                isFileFound = true;
                anotherError = true;
                isMemAvail = true;
                Log.d("Error", e.toString());
            } finally {
                // Closing again after the explicit close on success does no harm, and it releases
                // the streams on every failure path.
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The task always returns null; the outcome reaches onPostExecute only through the
            // adapter flags.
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
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            if (pDialog.isShowing()) {
                // Runs only for a task that was not cancelled, so the dialog is still showing here
                // unless something else dismissed it.
                pDialog.dismiss();
            }
            // Success needs all three flags in their reset state. The branches after it are
            // checked in order, so a missing file wins over the other errors. notifyDataSetChanged
            // rebinds every card, and the finished card now finds its file and shows launch.
            if (isFileFound && !anotherError && isMemAvail) {
                //completion condition.
                LogFunctions logFunctions = new LogFunctions();
                logFunctions.setEmployeeCode(Configuration.empcode);
                logFunctions.setIMEINo(Configuration.deviceID);
                logFunctions.setAction("Course Download complete:" + gameTable1.getCourseCode());

                Calendar c = Calendar.getInstance();
                long milis = System.currentTimeMillis();
                c.setTimeInMillis(milis);
                String strDate = "" + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR) + "_" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
                logFunctions.setDateTime(strDate);
                String milliString = "" + 1 + 2 + 5;
                logFunctions.setDateMilli(milliString);
                logFunctions.appendLog();
                notifyDataSetChanged();
            } else if (!isFileFound) {
                Toast.makeText(mActivity, mActivity.getString(R.string.error404), Toast.LENGTH_SHORT).show();
            } else if (anotherError) {
                Toast.makeText(mActivity, mActivity.getString(R.string.download_error), Toast.LENGTH_SHORT).show();
            } else if (!isMemAvail) {
                Toast.makeText(mActivity, mActivity.getString(R.string.no_storage), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.download_error), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Deletes a folder's contents recursively, then the folder. listFiles returns null for a plain
     * file or an unreadable folder, and that path is then deleted directly. Failures on individual
     * children are ignored; the result is only whether the top path was deleted, and a path that
     * does not exist returns false.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return path.delete();
            }
            for (int i = 0; i < files.length; i++) {
                // Subfolders are emptied depth-first because File.delete fails on a non-empty
                // directory.
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }
}
