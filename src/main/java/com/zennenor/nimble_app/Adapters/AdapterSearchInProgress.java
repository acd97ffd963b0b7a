/*
 * Drives a RecyclerView list of in-progress courses. Each row shows a title, a completion date, a
 * random background, and launch, download, assessment and feedback icons; which icons appear
 * depends on the row's data and on whether its content file already exists in the app's private
 * "CourseContent" folder. Launch and download taps take one path: when online, CheckFile sends a
 * HEAD request and compares the server size with the local file size, then either opens the course
 * or starts DownloadFileFromURL after a free-space check; when offline, an existing local file is
 * opened directly. The download task reports its outcome through three adapter-wide flags, and its
 * onPostExecute turns them into a refresh or an error toast. launchCourse and downloadCourse store
 * the current course, content and employee codes in fields that SendCompletion reads; assessment,
 * feedback and row taps go to NavigationHome_Activity, which must be the hosting activity.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Activities.CoursePlayer;
import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Fragments.Fragment_Dashboard;
import com.zennenor.nimble_app.Models.InProgressTable;
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AdapterSearchInProgress extends RecyclerView.Adapter<AdapterSearchInProgress.MyViewHolder> {
    /**
     * Course type of the row last passed to launchCourse or downloadCourse; the offline branches
     * use it to choose between the course player and the resource opener.
     */
    String CourseType;
    /**
     * Codes of the most recently launched or downloaded course. They are overwritten on each
     * launch or download tap and read later by SendCompletion and the offline resource opener, so
     * they always describe the last tap, not a particular row.
     */
    String crnContentID, crnCourseCode, crnEmpCode;
    /**
     * Unencoded file name, taken after the last "/" of the last tapped row's content path, that is
     * passed to the resource opener when offline.
     */
    String fileToCheck;
    /**
     * Outcome flags shared by every DownloadFileFromURL task of this adapter. onPreExecute resets
     * them, doInBackground sets them on failure, and onPostExecute reads them in a fixed order to
     * pick a toast.
     */
    boolean isFileFound                  = true;
    boolean isMemAvail                   = true;
    boolean anotherError                 = false;
    /**
     * One background index per row, filled in the constructor; onBindViewHolder reads it by
     * adapter position, so it has one entry for each row present when the adapter was built.
     */
    ArrayList<Integer> randomIndexes     = new ArrayList<>();
    /**
     * Index chosen for the previous row. It starts at 0, so the first row can only get index 1 or
     * 2.
     */
    int lastIndex                        = 0;
    private Activity mActivity;
    private List<InProgressTable> inProgressTables;
    /**
     * Progress dialog for downloads. DownloadFileFromURL dismisses it and replaces it with a new
     * instance each time it starts.
     */
    private ProgressDialog pDialog;
    int[] randomBackImages;


    /**
     * Keeps a reference to the caller's list rather than copying it, and fixes each row's
     * background once here, so rebinding a row never changes its image.
     */
    public AdapterSearchInProgress(Activity activity, List<InProgressTable> data) {
        this.mActivity          = activity;
        this.inProgressTables   = data;
        pDialog                 = new ProgressDialog(activity);
        randomBackImages        = new int[3];
        randomBackImages[0]     = R.drawable.img1;
        randomBackImages[1]     = R.drawable.img2;
        randomBackImages[2]     = R.drawable.img3;

        // Pick a background per row, never the same as the previous one
        Random randomLoop       = new Random();
        // The first nextInt result is always overwritten inside the do-while, which redraws until
        // the index differs from the previous row's. Example: if the previous index was 2, draws
        // of 2, 2, 0 settle on 0.
        for (int i = 0; i < data.size(); i++) {
            int randomeImageIndex = randomLoop.nextInt(3);
            do {
                randomeImageIndex = randomLoop.nextInt(3);
            } while (randomeImageIndex == lastIndex);

            lastIndex = randomeImageIndex;
            randomIndexes.add(lastIndex);
        }

    }



    /**
     * Deletes a file or folder tree depth-first and returns whether the top path itself was
     * removed. A path that does not exist returns false from the final delete. When listFiles
     * returns null, the path is deleted directly. Results from deleting the children are not
     * checked.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return path.delete();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Child folders must be emptied first because File.delete does not remove a
                    // folder that still has entries.
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflates the card layout without attaching it to the parent; the RecyclerView attaches
        // it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_card_inprogress, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Binds one row. The order matters: the local-file check sets launch and download
        // visibility first, and the content-count rule at the end can override both.
        final InProgressTable inProgressTable = inProgressTables.get(position);
        holder.courseTitle.setText(inProgressTable.getCourseTitle());
        holder.courseComDate.setText("" + inProgressTable.getCompDate());
        LogPrint.e("randomeImageIndex", String.valueOf(randomBackImages[randomIndexes.get(position)]));
        // setBackground needs API 16 (JELLY_BEAN); older devices take the resource id through
        // setBackgroundResource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.relativeLayout.setBackground(ContextCompat.getDrawable(mActivity, randomBackImages[randomIndexes.get(position)]));
        } else {
            holder.relativeLayout.setBackgroundResource(randomBackImages[randomIndexes.get(position)]);
        }

        LogPrint.e("test", inProgressTable.getCourseContentPath());
        String CourseContentPath1 = inProgressTable.getCourseContentPath();
        // Getting file-path
        int length1         = CourseContentPath1.length();
        // The content file name is the text after the last "/": "host/c/intro.zip" gives
        // "intro.zip". With no "/", lastIndexOf returns -1, the +1 makes it 0, and the whole path
        // is used.
        int lastChar1       = CourseContentPath1.lastIndexOf("/");
        lastChar1 += 1;
        String ContentName1 = CourseContentPath1.substring(lastChar1, length1);
        // Checking file existence
        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory    = new File(cw.getFilesDir(), "CourseContent");
        // Creates the content folder on first bind, so later exists checks and downloads into it
        // have a parent folder.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File filePath1 = new File(directory, ContentName1);
        // The launch icon appears only when a file with this name is already stored locally;
        // otherwise the download icon appears. The file's size is not checked here; CheckFile does
        // that on tap.
        if (filePath1.exists()) {
            holder.launch.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
        } else {
            holder.launch.setVisibility(View.GONE);
            holder.download.setVisibility(View.VISIBLE);
        }

        holder.launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCourse(inProgressTable, 0);
            }
        });
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCourse(inProgressTable, 0);
            }
        });

        // getAssessment and getFeedback must hold integer text; any other value makes parseInt
        // throw a NumberFormatException while binding.
        int assessment_val = Integer.parseInt(inProgressTable.getAssessment());
        int feedback_val = Integer.parseInt(inProgressTable.getFeedback());
        String assessment_Statusval = inProgressTable.getAssessmentStatus();
        String feedback_Statusval = inProgressTable.getFeedbackstatus();
        int assessment_val01, feedback_val01;
        // Only the exact, case-sensitive status "Pending" counts as open (1); any other status
        // counts as done (0).
        if (!assessment_Statusval.equals("Pending")) {
            assessment_val01 = 0;
        } else {
            assessment_val01 = 1;
        }
        if (!feedback_Statusval.equals("Pending")) {
            feedback_val01 = 0;
        } else {
            feedback_val01 = 1;
        }
        // An icon is shown only when its count is non-zero and its status is "Pending". Example:
        // feedback "3" with status "Pending" shows the icon, while "3" with "Completed", or "0"
        // with "Pending", hides it.
        if (feedback_val == 0 || feedback_val01 == 0) {
            holder.coursefeedBack.setVisibility(View.GONE);
        } else {
            holder.coursefeedBack.setVisibility(View.VISIBLE);
        }
        if (assessment_val == 0 || assessment_val01 == 0) {
            holder.courseAssessment.setVisibility(View.GONE);
        } else {
            holder.courseAssessment.setVisibility(View.VISIBLE);
        }
        holder.courseAssessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The assessment needs a connection. Only non-"Subjective" types, compared without
                // case, go to the activity; subjective ones get an informational dialog.
                if (isNetworkAvailable()) {
                    if (!inProgressTable.getAssessmentType().equalsIgnoreCase("Subjective")) {

                        // setting global course code
                        Configuration.Coursecode = inProgressTable.getCourseCode();

                        // The cast assumes the adapter was built with NavigationHome_Activity; any
                        // other activity throws a ClassCastException here.
                        NavigationHome_Activity s = (NavigationHome_Activity) mActivity;
                        s.onAssesmentClick(Configuration.Coursecode, inProgressTable.getAssessment());

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle(mActivity.getResources().getString(R.string.warning));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(mActivity.getResources().getString(R.string.subjective_type));
                        builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(mActivity.getResources().getString(R.string.warning));
                    builder.setIcon(R.drawable.warning);
                    builder.setMessage(mActivity.getResources().getString(R.string.no_internet));
                    builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        holder.coursefeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The feedback tap follows the assessment path with no type check: it sets the
                // global course code and passes the feedback value to the activity.
                if (isNetworkAvailable()) {


                    Configuration.Coursecode = inProgressTable.getCourseCode();
                    NavigationHome_Activity s = (NavigationHome_Activity) mActivity;
                    s.onFeedBackClick(Configuration.Coursecode, inProgressTable.getFeedback());


                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(mActivity.getResources().getString(R.string.warning));
                    builder.setIcon(R.drawable.warning);
                    builder.setMessage(mActivity.getResources().getString(R.string.no_internet));
                    builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // A tap on the card body sends a minimal course model (empty description and author) with
        // the content count and the "inprogress" source tag to the activity's read-more screen.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHome_Activity s = (NavigationHome_Activity) mActivity;
                ModelAssignedCourse modelAssignedCourse= new ModelAssignedCourse();
                modelAssignedCourse.setCourseCode(inProgressTable.getCourseCode());
                modelAssignedCourse.setCourseTitle(inProgressTable.getCourseTitle());
                modelAssignedCourse.setCourseDesc("");
                modelAssignedCourse.setAuthorName("");
                modelAssignedCourse.setCourseType(inProgressTable.getCourseType());
                s.onReadmoreClick(inProgressTable.getCountContent(), modelAssignedCourse, "inprogress");
            }
        });

        // Courses with more than one content item show neither launch nor download on the card;
        // the whole card tap is their only entry. This must stay after the file check above, which
        // would otherwise show one of them.
        if(inProgressTable.getCountContent()>1){
            holder.download.setVisibility(View.GONE);
            holder.launch.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return inProgressTables.size();
    }

    // Launching course
    private void launchCourse(final InProgressTable inProgressTable, int launchPosition) {

        LogFunctions logFunctions= new LogFunctions();
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction("Launch course try:"+inProgressTable.getCourseCode());
        Calendar calendar1 = Calendar.getInstance();
        long dateTime      = System.currentTimeMillis();
        calendar1.setTimeInMillis(dateTime);
        // Builds a day/month/year_hour:minute:second text without zero padding. Month is
        // Calendar.MONTH + 1 because Calendar counts months from 0.
        String dateTimeText = "" + calendar1.get(Calendar.DAY_OF_MONTH)+"/"+(calendar1.get(Calendar.MONTH) + 1)+"/"+calendar1.get(Calendar.YEAR)+"_"+calendar1.get(Calendar.HOUR_OF_DAY)+":"+calendar1.get(Calendar.MINUTE)+":"+calendar1.get(Calendar.SECOND);
        logFunctions.setDateTime(dateTimeText);
        // Year, month and day joined with no separator and no padding; the log helper stores it as
        // its date value.
        String date = "" + calendar1.get(Calendar.YEAR)+(calendar1.get(Calendar.MONTH) + 1)+calendar1.get(Calendar.DAY_OF_MONTH);
        logFunctions.setDateMilli(date);
        logFunctions.appendLog();

        String CourseCode = inProgressTable.getCourseCode();
        String CourseContentPath = inProgressTable.getCourseContentPath();
        // Assign for completion
        crnCourseCode = CourseCode;
        crnContentID = inProgressTable.getContentId();
        crnEmpCode = Configuration.empcode;
        CourseType = inProgressTable.getCourseType();

        // Getting file-path
        int length = CourseContentPath.length();
        int lastChar = CourseContentPath.lastIndexOf("/");
        lastChar += 1;
        String ContentName = CourseContentPath.substring(lastChar, length);
        fileToCheck = ContentName;
        // fileName is the text before the first dot, so "intro.v2.zip" gives "intro". The player
        // receives it, and the cancel cleanup uses the same rule to find an unpacked folder.
        String fileName = ContentName.split("\\.")[0];
        // urlChar keeps the path up to and including the last "/", so only the file name part is
        // encoded below.
        String urlChar = CourseContentPath.substring(0, lastChar);

        // The unencoded name goes into the global Configuration.ContentName and into the local
        // path, so the stored file name matches what onBindViewHolder checks.
        Configuration.ContentName = ContentName;
        // Checking file existence
        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File filePath = new File(directory, Configuration.ContentName);
        String filePath1 = filePath.toString();
        // Check Network availability
        if (isNetworkAvailable()) {
            // Checking server file existence
            try {
                // URLEncoder performs form encoding, which writes spaces as "+"; the replace turns
                // them into "%20" for a URL path. Example: "My Course.zip" becomes "My+Course.zip"
                // and then "My%20Course.zip".
                ContentName = URLEncoder.encode(ContentName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ContentName = ContentName.replaceAll("\\+", "%20");
            CourseContentPath = urlChar + ContentName;
            // CheckFile receives the encoded name for the player and the unencoded local path for
            // the size comparison and the download target.
            new CheckFile(CourseCode, Configuration.empcode, ContentName, fileName, filePath1, CourseContentPath, launchPosition, inProgressTable).execute();

        } else {
            // Checking file existence
            if (new File(filePath1).exists()) {
                // Offline with a stored file: "Online" type courses open in CoursePlayer and every
                // other type goes to the resource opener. The file's size is not checked on this
                // path.
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent intent = new Intent(mActivity, CoursePlayer.class);
                    intent.putExtra("crnCourseCode", CourseCode);
                    intent.putExtra("crnEmpCode", Configuration.empcode);
                    intent.putExtra("crnContentName", ContentName);
                    intent.putExtra("crnFileName", fileName);
                    // The "from" extra is "dash" in both branches on this path.
                    if (Configuration.TypeNo == 1) {
                        intent.putExtra("from", "dash");
                    } else {
                        intent.putExtra("from", "dash");
                    }
                    intent.putExtra("IsAppCall", true);
                    mActivity.startActivity(intent);
                    // clearing Content Name
                    Configuration.ContentName = "";
                } else {
                    new StaticDataList.OpenResourse(mActivity, fileToCheck, crnEmpCode, crnCourseCode, crnContentID).execute();
                }
                
                
            } else {
                // Offline with no stored file, nothing can be opened or fetched, so the
                // no-internet warning is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(mActivity.getString(R.string.warning));
                builder.setIcon(R.drawable.warning);
                builder.setMessage(mActivity.getString(R.string.no_internet));
                builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        }
    }

    // download course
    private void downloadCourse(final InProgressTable inProgressTable, int downloadPosition) {

        String CourseCode = inProgressTable.getCourseCode();
        String CourseContentPath = inProgressTable.getCourseContentPath();
        crnCourseCode = CourseCode;
        crnContentID = inProgressTable.getContentId();
        crnEmpCode = Configuration.empcode;
        CourseType = inProgressTable.getCourseType();

        // Getting file-path
        int length = CourseContentPath.length();
        int lastChar = CourseContentPath.lastIndexOf("/");
        lastChar += 1;
        String ContentName = CourseContentPath.substring(lastChar, length);
        fileToCheck = ContentName;
        String fileName = ContentName.split("\\.")[0];
        String urlChar = CourseContentPath.substring(0, lastChar);

        Configuration.ContentName = ContentName;
        // Checking file existence

        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File filePath = new File(directory, Configuration.ContentName);
        String filePath1 = filePath.toString();
        // Check Network availability
        if (isNetworkAvailable()) {
            // Checking server file existence
            try {
                ContentName = URLEncoder.encode(ContentName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ContentName = ContentName.replaceAll("\\+", "%20");
            CourseContentPath = urlChar + ContentName;
            // downloadPosition only rides along to the tasks; no shown task code reads it.
            new CheckFile(CourseCode, Configuration.empcode, ContentName, fileName, filePath1, CourseContentPath, downloadPosition, inProgressTable).execute();

        } else {
            // Checking file existence
            if (new File(filePath1).exists()) {
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent intent = new Intent(mActivity, CoursePlayer.class);
                    intent.putExtra("crnCourseCode", CourseCode);
                    intent.putExtra("crnEmpCode", Configuration.empcode);
                    intent.putExtra("crnContentName", ContentName);
                    intent.putExtra("crnFileName", fileName);
                    if (Configuration.TypeNo == 1) {
                        intent.putExtra("from", "game");
                    } else {
                        intent.putExtra("from", "cat");
                    }
                    intent.putExtra("IsAppCall", true);
                    mActivity.startActivity(intent);
                    // clearing Content Name
                    Configuration.ContentName = "";
                } else {
                    new StaticDataList.OpenResourse(mActivity, fileToCheck, crnEmpCode, crnCourseCode, crnContentID).execute();

                }

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(mActivity.getString(R.string.warning));
                builder.setIcon(R.drawable.warning);
                builder.setMessage(mActivity.getString(R.string.no_internet));
                builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        }
    }



    // ------------------------------------------------------------// Download Progress
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String   filePath;
        int      position;
        InProgressTable inProgressTable1;

        /**
         * filepath is the full local target path; crnPostion and the row are kept for logging and
         * for the cancel cleanup.
         */
        public DownloadFileFromURL(String filepath, int crnPostion, InProgressTable inProgressTable) {
            this.filePath         = filepath;
            this.position         = crnPostion;
            this.inProgressTable1 = inProgressTable;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Resets the shared flags to "success" before each run, so a previous failed download
            // cannot change this run's result.
            isFileFound = true;
            anotherError = false;
            isMemAvail = true;

            LogFunctions logFunctions= new LogFunctions();
            logFunctions.setEmployeeCode(Configuration.empcode);
            logFunctions.setIMEINo(Configuration.deviceID);
            logFunctions.setAction("Download started:"+inProgressTable1.getCourseCode());
            Calendar calendar1 = Calendar.getInstance();
            long dateTime      = System.currentTimeMillis();
            calendar1.setTimeInMillis(dateTime);

            String dateTimeText = "" + calendar1.get(Calendar.DAY_OF_MONTH)+"/"+(calendar1.get(Calendar.MONTH) + 1)+"/"+calendar1.get(Calendar.YEAR)+"_"+calendar1.get(Calendar.HOUR_OF_DAY)+":"+calendar1.get(Calendar.MINUTE)+":"+calendar1.get(Calendar.SECOND);
            logFunctions.setDateTime(dateTimeText);
            // Year, month and day are joined as in launchCourse. The cancel, not-found and
            // complete entries below use the same value.
            String date = "" + calendar1.get(Calendar.YEAR)+(calendar1.get(Calendar.MONTH) + 1)+calendar1.get(Calendar.DAY_OF_MONTH);
            logFunctions.setDateMilli(date);
            logFunctions.appendLog();


            // Any dialog still showing from an earlier run is dismissed before a new one replaces
            // the field.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog = new ProgressDialog(mActivity);
            pDialog.setMessage(mActivity.getString(R.string.downloading));
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back and outside taps cannot close the dialog; the neutral Cancel button is the only
            // way out. cancel(true) also interrupts the worker thread.
            pDialog.setCancelable(false);
            pDialog.setButton(DialogInterface.BUTTON_NEUTRAL, mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DownloadFileFromURL.this.cancel(true);
                }
            });
            pDialog.show();


        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // The URL must already be encoded; CheckFile passes the "%20" form built in
                // launchCourse or downloadCourse.
                URL url = new URL(f_url[0]);
                // getContentLength is the total used for percentages. It returns -1 when the
                // server sends no length.
                URLConnection conection = url.openConnection();
                conection.connect();

                // getting file length

                int lenghtOfFile = conection.getContentLength();


                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(conection.getInputStream(), 8192);

                // Output stream to write file
                output = new FileOutputStream(filePath);

                // Copies in 1024-byte chunks. total is a long, so total * 100 does not overflow
                // for files over about 21 MB. Example: 512000 of 2048000 bytes gives 51200000 /
                // 2048000 = 25.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked once per chunk, so at most one more chunk is written
                    // after the Cancel tap.
                    if (!isCancelled()) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    } else {
                        // On cancel, the task logs the event and deletes both the partial file and
                        // a folder named after the file stem (for "intro.zip", the folder
                        // "intro"). It then replaces the screen with the dashboard and breaks out
                        // of the loop.
                        LogFunctions logFunctions= new LogFunctions();
                        logFunctions.setEmployeeCode(Configuration.empcode);
                        logFunctions.setIMEINo(Configuration.deviceID);
                        logFunctions.setAction("Download cancelled:"+inProgressTable1.getCourseCode());
                        Calendar calendar1 = Calendar.getInstance();
                        long dateTime      = System.currentTimeMillis();
                        calendar1.setTimeInMillis(dateTime);

                        String dateTimeText = "" + calendar1.get(Calendar.DAY_OF_MONTH)+"/"+(calendar1.get(Calendar.MONTH) + 1)+"/"+calendar1.get(Calendar.YEAR)+"_"+calendar1.get(Calendar.HOUR_OF_DAY)+":"+calendar1.get(Calendar.MINUTE)+":"+calendar1.get(Calendar.SECOND);
                        logFunctions.setDateTime(dateTimeText);
                        String date = "" + calendar1.get(Calendar.YEAR)+(calendar1.get(Calendar.MONTH) + 1)+calendar1.get(Calendar.DAY_OF_MONTH);
                        logFunctions.setDateMilli(date);
                        logFunctions.appendLog();
                        String CourseContentPath2 = inProgressTable1.getCourseContentPath();
                        int length2      = CourseContentPath2.length();
                        int lastChar2    = CourseContentPath2.lastIndexOf("/");
                        lastChar2 += 1;
                        String ContentName2 = CourseContentPath2.substring(lastChar2, length2);
                        String fileName2 = ContentName2.split("\\.")[0];
                        ContextWrapper cw = new ContextWrapper(mActivity);
                        File directory    = new File(cw.getFilesDir(), "CourseContent");
                        if (!directory.exists()) {
                            directory.mkdirs();
                        }
                        File destFile = new File(directory,ContentName2);
                        File destDir = new File(directory, fileName2);
                        LogPrint.e("destFile", destFile.toString());
                        LogPrint.e("destDir", destDir.toString());
                        destFile.delete();
                        deleteDirectory(destDir);


                        // DEFINING FRAGMENT TRANSACTION
                        FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                        Fragment    secondFragment = new Fragment_Dashboard();
                        new Bundle();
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
                        // After the break, the flush and close below still run. A cancelled
                        // AsyncTask gets onCancelled instead of onPostExecute, so no toast or
                        // refresh follows a cancel.
                        break;
                    }
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();


            } catch (FileNotFoundException e) {


                // FileNotFoundException is caught before IOException, its parent type. On a
                // URLConnection it usually means the server returned 404, or the local file could
                // not be opened. It leads to the error404 toast.
                LogFunctions logFunctions= new LogFunctions();
                logFunctions.setEmployeeCode(Configuration.empcode);
                logFunctions.setIMEINo(Configuration.deviceID);
                logFunctions.setAction("Course not found:"+inProgressTable1.getCourseCode());
                Calendar calendar1 = Calendar.getInstance();
                long dateTime      = System.currentTimeMillis();
                calendar1.setTimeInMillis(dateTime);

                String dateTimeText = "" + calendar1.get(Calendar.DAY_OF_MONTH)+"/"+(calendar1.get(Calendar.MONTH) + 1)+"/"+calendar1.get(Calendar.YEAR)+"_"+calendar1.get(Calendar.HOUR_OF_DAY)+":"+calendar1.get(Calendar.MINUTE)+":"+calendar1.get(Calendar.SECOND);
                logFunctions.setDateTime(dateTimeText);
                String date = "" + calendar1.get(Calendar.YEAR)+(calendar1.get(Calendar.MONTH) + 1)+calendar1.get(Calendar.DAY_OF_MONTH);
                logFunctions.setDateMilli(date);
                logFunctions.appendLog();

                isFileFound = false;
                anotherError = false;
                isMemAvail = true;
                Log.d("Error", e.toString());
            } catch (SocketException e) {

                // SocketException is also an IOException subclass, so this catch has to come
                // before the general IOException catch to get this cleanup.
                anotherError = true;
                // A dropped connection cleans up like a cancel: the partial file and its folder
                // are deleted and the dashboard is shown. It is reported as a download error.
                String CourseContentPath2 = inProgressTable1.getCourseContentPath();
                int length2      = CourseContentPath2.length();
                int lastChar2    = CourseContentPath2.lastIndexOf("/");
                lastChar2 += 1;
                String ContentName2 = CourseContentPath2.substring(lastChar2, length2);
                String fileName2 = ContentName2.split("\\.")[0];
                ContextWrapper cw = new ContextWrapper(mActivity);
                File directory    = new File(cw.getFilesDir(), "CourseContent");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File destFile = new File(directory,ContentName2);
                File destDir = new File(directory, fileName2);
                LogPrint.e("destFile", destFile.toString());
                LogPrint.e("destDir", destDir.toString());
                destFile.delete();
                deleteDirectory(destDir);


                // DEFINING FRAGMENT TRANSACTION
                FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                Fragment    secondFragment = new Fragment_Dashboard();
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
                // Any other I/O failure removes the partial file. A message containing "ENOSPC"
                // (device full) is reported as no storage; anything else is reported as a download
                // error.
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
                // Failures that are not I/O, such as a malformed URL, are reported as a general
                // download error.
                isFileFound = true;
                anotherError = true;
                isMemAvail = true;
                Log.d("Error", e.toString());
            } finally {
                // Each stream is closed in its own try, so a failing close does not skip the
                // other. Closing a stream already closed in the try block does nothing more.
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    Log.d("Error", e.toString());
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    Log.d("Error", e.toString());
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress arrives as text from publishProgress and is parsed back to the 0 to 100
            // value the dialog expects.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Success logs completion and calls notifyDataSetChanged, so onBindViewHolder runs
            // again, finds the new file and swaps the download icon for launch. Failures are
            // checked in order: not found, then other error, then no storage.
            if (isFileFound && !anotherError && isMemAvail) {

                LogFunctions logFunctions= new LogFunctions();
                logFunctions.setEmployeeCode(Configuration.empcode);
                logFunctions.setIMEINo(Configuration.deviceID);
                logFunctions.setAction("Course Download complete:"+inProgressTable1.getCourseCode());
                Calendar calendar1 = Calendar.getInstance();
                long dateTime      = System.currentTimeMillis();
                calendar1.setTimeInMillis(dateTime);

                String dateTimeText = "" + calendar1.get(Calendar.DAY_OF_MONTH)+"/"+(calendar1.get(Calendar.MONTH) + 1)+"/"+calendar1.get(Calendar.YEAR)+"_"+calendar1.get(Calendar.HOUR_OF_DAY)+":"+calendar1.get(Calendar.MINUTE)+":"+calendar1.get(Calendar.SECOND);
                logFunctions.setDateTime(dateTimeText);
                String date = "" + calendar1.get(Calendar.YEAR)+(calendar1.get(Calendar.MONTH) + 1)+calendar1.get(Calendar.DAY_OF_MONTH);
                logFunctions.setDateMilli(date);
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

    // ----------------------------------------------------------------------------  Check file code

    public class CheckFile extends AsyncTask<String, Void, Integer> {
        /**
         * CheckFile decides between opening and downloading by comparing the server's reported
         * size with the local file's size. It passes the encoded name to the player and the local
         * path to DownloadFileFromURL.
         */
        String CourseCode, EmpCode;
        String ContentName;
        String contentName;
        String fileName, CourseContentPath, filePath;
        int    position;
        InProgressTable inProgressTable1;
        /**
         * The ContentName parameter is stored in the lowercase contentName field; the capitalized
         * ContentName field is not assigned here.
         */
        public CheckFile(String coursecode, String empcode, String ContentName, String filename, String filepath, String coursecontentpath, int crnposition, InProgressTable inProgressTable1) {
            this.CourseCode         = coursecode;
            this.EmpCode            = empcode;
            this.contentName        = ContentName;
            this.fileName           = filename;
            this.filePath           = filepath;
            this.CourseContentPath  = coursecontentpath;
            this.position           = crnposition;
            this.inProgressTable1   = inProgressTable1;
        }

        // Returns the server file size, -1 when it cannot be reached
        @Override
        protected Integer doInBackground(String... urltest) {
            int length;
            try {
                try {
                    URL url = new URL(CourseContentPath);
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                        // A HEAD request returns headers only, so getContentLength gives the
                        // server file size without transferring the body.
                        conn.setRequestMethod("HEAD");
                        conn.getInputStream();
                        length =  conn.getContentLength();
                    } catch (java.io.FileNotFoundException e) {
                        length = -1;
                    }catch (Exception e) {
                        length = -1;
                    }finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return length;
        }

        @Override
        protected void onPostExecute(Integer data) {
            LogPrint.e("dataSize", String.valueOf(data));
            // Sizes are compared as text. A null result becomes "null" and never matches. Example:
            // server 2048000 and a local file of 2048000 bytes match and open the course, while a
            // partial 1024000-byte file does not and leads to a new download.
            String filData = String.valueOf(data);
            ContextWrapper cw = new ContextWrapper(mActivity);
            File directory    = new File(cw.getFilesDir(), "CourseContent");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // filePath is this task's own local path, built from the unencoded name.
            String filePaths = filePath;
            // A missing local file has length 0, so it matches only a server that reports 0 bytes.
            File f = new File(filePaths);
            String file_size = String.valueOf(f.length());
            if (filData.equals(file_size)) {
                if (inProgressTable1.getCourseType().equals("Online")) {
                    Configuration.isCourse = true;
                    Intent intent = new Intent(mActivity, CoursePlayer.class);
                    intent.putExtra("crnCourseCode", CourseCode);
                    intent.putExtra("crnEmpCode", EmpCode);
                    // contentName is the URL-encoded name from launchCourse or downloadCourse, so
                    // spaces reach the player as "%20".
                    intent.putExtra("crnContentName", contentName);
                    intent.putExtra("crnFileName", fileName);
                    if (Configuration.TypeNo == 1) {
                        intent.putExtra("from", "dash");
                    } else {
                        intent.putExtra("from", "dash");
                    }
                    intent.putExtra("IsAppCall", true);
                    mActivity.startActivity(intent);
                    // clearing Content Name
                    Configuration.ContentName = "";

                } else {
                    // Non-online types go to the resource opener with the local file's unencoded
                    // name and this row's own content id, not the adapter-wide fields.
                    new StaticDataList.OpenResourse(mActivity, f.getName(), EmpCode, CourseCode, inProgressTable1.getContentId()).execute();

                }


            } else {
                // A missing or unreachable server file ends here with the not-found toast, even
                // when an older local copy exists.
                if (data == null || data==-1){
                    Toast.makeText(mActivity, mActivity.getString(R.string.error404), Toast.LENGTH_SHORT).show();
                }
                else if (isNetworkAvailable()) {
                    // Free space of the volume holding the content folder is block size ×
                    // available blocks. Example: 4096 × 250000 gives 1024000000 bytes.
                    StatFs      stat      = new StatFs(directory.getPath());
                    long        bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
                    long        megAvailable = bytesAvailable / (1024 * 1024);
                    LogPrint.e("dataSize", String.valueOf(data));
                    LogPrint.e("dataAvailable", String.valueOf(bytesAvailable));
                    // data is the server size from the HEAD request. The download starts only when
                    // it is below this byte count for the content directory's volume.
                    if (data < bytesAvailable) {
                        // Writing to filePath replaces any partial or outdated local copy, because
                        // FileOutputStream truncates an existing file.
                        new DownloadFileFromURL(filePath, position, inProgressTable1).execute(CourseContentPath);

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
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            }


        }


    }


    // checking network availability
    private boolean isNetworkAvailable() {
        // Reports true only when an active network exists and is connected. It does not check that
        // the course server can be reached.
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posts a completion record for the course held in the crn fields, so it reports whichever
     * course launchCourse or downloadCourse handled last. CourseType is always sent as "Resource".
     */
    public class SendCompletion extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpclient = new DefaultHttpClient();
            JSONObject jsonArrayInput = new JSONObject();
            JSONObject SendData = new JSONObject();
            try {
                // The fields go into a JSON object that DataSecurity encrypts. The server body is
                // a wrapper with the cipher text under "Data" and "MethodID" set to "1".
                jsonArrayInput.put("EmployeeCode", crnEmpCode);
                jsonArrayInput.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonArrayInput.put("MobileTokenKey", StaticDataList.WebServicetoken);
                jsonArrayInput.put("CourseCode", crnCourseCode);
                jsonArrayInput.put("ContentID", crnContentID);
                jsonArrayInput.put("CourseType", "Resource");
                String EncResponse = DataSecurity.EncryptServerBody(jsonArrayInput.toString());
                SendData.put("Data", EncResponse);
                SendData.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpPost httppost = new HttpPost(StaticDataList.SaveCourseCompletionStatusURLWebAPI());
            StringEntity se;
            String jsonObject = SendData.toString();
            try {
                se = new StringEntity(jsonObject, "UTF8");
                httppost.setEntity(se);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                HttpResponse response;
                response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream in = response.getEntity().getContent();// Get the data in the entity
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder str = new StringBuilder();
                    String line = null;
                    try {
                        // The response is read line by line and each line gets a "\n", so the text
                        // can be parsed as one JSON string.
                        while ((line = reader.readLine()) != null) {
                            str.append(line + "\n");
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
                    return str.toString();
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {



            if (result != null) {
                try {
                    // The reply carries cipher text under "Result". After decryption, it must also
                    // be JSON, or the catch below handles it. If that JSON has no "Result", the
                    // whole plain text is compared against "Error occurred".
                    JSONObject mainObject = new JSONObject(result);
                    String parseServerResponce = mainObject.getString("Result");
                    String plainServerResponce = DataSecurity.DecryptServerResponce(parseServerResponce);
                    JSONObject plainResponce = new JSONObject(plainServerResponce);
                    String   status = plainResponce.has("Result") ? plainResponce.getString("Result") : plainServerResponce;
                    if (!status.equalsIgnoreCase("Error occurred")) {
                        String responce = plainResponce.toString();
                        JSONObject object     = new JSONObject(responce);
                        // The returned value is only logged; nothing in the list or the UI changes
                        // after a completion post.
                        String returnResult   = object.getString("Result");
                        LogPrint.e("ret", responce);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        }

    }

    /**
     * Holds the row views found once when the view is created, so onBindViewHolder can reuse them
     * without calling findViewById each time. courseComDate reads the layout's courseCompDate
     * view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView courseTitle, courseComDate;
        public RelativeLayout relativeLayout;
        public ImageView courseAssessment, coursefeedBack, download, launch;

        public MyViewHolder(View view) {
            super(view);

            courseTitle = view.findViewById(R.id.courseTitle);
            courseComDate = view.findViewById(R.id.courseCompDate);
            courseAssessment = view.findViewById(R.id.assessment);
            coursefeedBack = view.findViewById(R.id.feedback);
            download = view.findViewById(R.id.download);
            launch = view.findViewById(R.id.launch);
            relativeLayout = view.findViewById(R.id.relativeLayout);


        }
    }


}
