/*
 * Shows assigned courses as cards and lets the user launch or download each course's first content
 * file. onBindViewHolder shows the launch or download icon depending on whether the file is
 * already in the app's internal "CourseContent" folder. A tap goes to launchCourse or
 * downloadCourse. Online, these start a CheckFile task that compares the server's reported size
 * with the local file: a match opens the content, and a mismatch starts DownloadFileFromURL after
 * a free-space check. Offline, an existing local file is opened directly, and otherwise a
 * no-internet alert appears. The tasks share this adapter's progress dialog, outcome flags and
 * last-click fields.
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
import android.support.v7.widget.CardView;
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
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AdapterSearchAssigned extends RecyclerView.Adapter<AdapterSearchAssigned.MyViewHolder> {
    /**
     * Held by reference from the constructor. Each position indexes both this list and
     * randomIndexes.
     */
    ArrayList<ModelAssignedCourse> modelAssignedCourses = new ArrayList<ModelAssignedCourse>();
    /**
     * One background index per course, filled only in the constructor. It is not rebuilt if the
     * course list changes later.
     */
    ArrayList<Integer> randomIndexes = new ArrayList<>();
    int randomBackImages[];
    /**
     * Starts at 0, so the do-while below never gives the first card img1 (index 0).
     */
    int lastIndex = 0;
    /**
     * Created in the constructor so that the first isShowing call in
     * DownloadFileFromURL.onPreExecute has an object. Each download then replaces it with a new
     * dialog.
     */
    ProgressDialog pDialog;
    Activity mActivity;
    /**
     * These three flags record a download's outcome. onPreExecute resets them to the success
     * values, a catch block in doInBackground changes them, and onPostExecute reads them to pick a
     * toast.
     */
    boolean isFileFound = true;
    boolean anotherError = false;
    boolean isMemAvail = true;

    public AdapterSearchAssigned(ArrayList<ModelAssignedCourse> modelAssignedCourses, Activity mActivity) {
        this.modelAssignedCourses = modelAssignedCourses;
        this.mActivity = mActivity;
        randomBackImages = new int[3];
        randomBackImages[0] = R.drawable.img1;
        randomBackImages[1] = R.drawable.img2;
        randomBackImages[2] = R.drawable.img3;
        Random r = new Random();

        // Pick a background for each item, never the same one twice in a row
        for (int randomLoop = 0; randomLoop < modelAssignedCourses.size(); randomLoop++) {
            int randomImageIndex;
            // Each draw is repeated until it differs from the previous pick. For example, with
            // lastIndex 0, draws of 0 are rejected until 1 or 2 comes up. If 2 is kept, the next
            // item rejects 2 and keeps 0 or 1.
            do {
                randomImageIndex = r.nextInt(3);
            } while (randomImageIndex == lastIndex);
            lastIndex = randomImageIndex;
            randomIndexes.add(lastIndex);

        }
        pDialog = new ProgressDialog(mActivity);
    }

    /**
     * Deletes the folder's contents depth-first, then the folder itself. Only the final delete
     * decides the return value, and failures on children are ignored. listFiles returns null when
     * dir is a plain file or cannot be read, and then dir is deleted directly. A dir that does not
     * exist skips the loop, and its delete returns false.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return dir.delete();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (dir.delete());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching (false), because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_card_assigned, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        // Binding needs position i to be valid in both modelAssignedCourses and randomIndexes.
        final ModelAssignedCourse modelAssignedCourse = modelAssignedCourses.get(i);
        holder.courseTitle.setText(modelAssignedCourse.getCourseTitle());

        // View.setBackground exists only from API 16, so older devices get the resource id
        // instead.
        if (Build.VERSION.SDK_INT >= 16)
            holder.relativeLayout.setBackground(ContextCompat.getDrawable(mActivity, randomBackImages[randomIndexes.get(i)]));
        else
            holder.relativeLayout.setBackgroundResource(randomBackImages[randomIndexes.get(i)]);


        // Only the first content path is used, so each course needs at least one. The name is the
        // text after the last slash. For example, "courses/c1/Intro.zip" has its last slash at
        // index 10, offs becomes 11, and ContentName is "Intro.zip". A path with no slash gives
        // offs 0 and the whole string.
        String CourseContentPath = modelAssignedCourse.getCourseContentPath().get(0);
        int offs;
        int length = CourseContentPath.length();
        offs = CourseContentPath.lastIndexOf("/");
        offs++;//To display from next Item
        String ContentName = CourseContentPath.substring(offs, length);

        // Check for file in internal storage after download
        ContextWrapper cw = new ContextWrapper(mActivity);
        // mkdirs makes sure the folder exists before any file is checked or written in it.
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File filePath = new File(directory, ContentName);

        // Only the file's presence picks the icon here. Whether the local file is complete is
        // checked only when CheckFile runs after a tap.
        if (filePath.exists()) {
            holder.launch.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
        } else {
            holder.launch.setVisibility(View.GONE);
            holder.download.setVisibility(View.VISIBLE);
        }
        // Both listeners pass position 0. The position is stored by CheckFile and
        // DownloadFileFromURL as given.
        holder.launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCourse(modelAssignedCourse, 0);
            }
        });


        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadCourse(modelAssignedCourse, 0);


            }
        });

        // Set Author Name
        String courseAuthorName = modelAssignedCourse.getAuthorName();
        // An empty author name leaves the text view untouched. The literal string "null", in any
        // case, is shown as "-".
        if (courseAuthorName.length() > 0) {
            if (courseAuthorName.equalsIgnoreCase("null"))
                holder.courseAuthor.setText("-");
            else
                holder.courseAuthor.setText(courseAuthorName);
        }

        // Runs after the file check, so a course with more than one content item never shows
        // either icon. Such a course is reached only through the card tap below.
        if (modelAssignedCourse.getCountContent() > 1) {
            holder.download.setVisibility(View.GONE);
            holder.launch.setVisibility(View.GONE);
        }

        // Card View Onclick
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cast requires the adapter to be hosted by NavigationHome_Activity. Any other
                // activity throws ClassCastException on tap.
                NavigationHome_Activity mActivity1 = ((NavigationHome_Activity) mActivity);
                mActivity1.onReadmoreClick(modelAssignedCourse.getCountContent(), modelAssignedCourse, "assigned");
            }
        });


    }

    @Override
    public int getItemCount() {
        return modelAssignedCourses.size();
    }

    /**
     * State shared across calls. launchCourse and downloadCourse overwrite it, CheckFile copies it
     * when built, and SendCompletion reads it later, so the most recent click wins. downloadCourse
     * sets neither crnContentID nor crnEmpCode, so they keep the values from the last
     * launchCourse, or null.
     */
    String crnCourseCode, crnContentID, crnEmpCode, CourseType, fileToCheck;

    /**
     * Copies copyFrom in 1024-byte chunks into an external-storage resource folder under the name
     * in fileToCheck, so the name comes from the last click. The target File is returned in every
     * case. If the source is missing or an IOException occurs, it may hold nothing or only part of
     * the data.
     */
    private File CopyFileToExternal(File copyFrom) {
        String outputDir = Environment.getExternalStorageDirectory() + "/Android/data/com.zennenor.e_learningapp/resource";
        File outputDirFile = new File(outputDir);
        String CopyTo = Environment.getExternalStorageDirectory() + "/Android/data/com.zennenor.e_learningapp/resource/" + fileToCheck;
        File CopyToFile = new File(CopyTo);
        if (copyFrom.exists()) {

            try {

                if (!outputDirFile.exists())
                    outputDirFile.mkdirs();

                // createNewFile runs only when the target is absent. An existing target is
                // truncated by the FileOutputStream that follows.
                if (!CopyToFile.exists())
                    CopyToFile.createNewFile();

                InputStream inputStream = new FileInputStream(copyFrom);
                OutputStream outputStream = new FileOutputStream(CopyToFile);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                inputStream.close();
                outputStream.close();

                Log.v("success", "Copy file successful.");
                return CopyToFile;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return CopyToFile;
    }

    /**
     * Logs the attempt and records this course in the shared last-click fields. It then derives
     * the file names and either hands off to CheckFile when online, or opens the local file, or
     * warns when offline.
     */
    private void launchCourse(ModelAssignedCourse modelAssignedCourse, int position) {

        //Start Logger
        LogFunctions log = new LogFunctions();
        log.setEmployeeCode(Configuration.empcode);
        log.setIMEINo(Configuration.deviceID);
        log.setAction("Launch course try:" + modelAssignedCourse.getCourseCode());

        //To get current date and time
        Calendar cal = Calendar.getInstance();
        long currTimeStamp = System.currentTimeMillis();
        cal.setTimeInMillis(currTimeStamp);
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so 7 minutes
        // shows as "7".
        String currDateAndTime = cal.get(Calendar.DAY_OF_MONTH) + "/"
                + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR)
                + "_" + cal.get(Calendar.HOUR_OF_DAY) + ":"
                + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
        log.setDateTime(currDateAndTime);
        // The value is the year, month and day joined without separators or padding. For example,
        // month 3 and day 5 add "35" after the year. It is not a millisecond count.
        String milisec = "" + cal.get(Calendar.YEAR) + (cal.get(Calendar.MONTH) + 1)
                + cal.get(Calendar.DAY_OF_MONTH);
        log.setDateMilli(milisec);
        log.appendLog();


        String CourseCode = modelAssignedCourse.getCourseCode();
        String CourseContentPath = modelAssignedCourse.getCourseContentPath().get(0);
        // These fields feed the offline OpenResourse call below and later SendCompletion runs.
        crnCourseCode = CourseCode;
        crnContentID = modelAssignedCourse.getContentId().get(0);
        crnEmpCode = Configuration.empcode;
        CourseType = modelAssignedCourse.getCourseType();

        String coursePath;
        int length = CourseContentPath.length();
        int offs = CourseContentPath.lastIndexOf("/");
        offs++;//To display from next Item
        String ContentName = CourseContentPath.substring(offs, length);
        // fileToCheck keeps the raw, unencoded name. CheckFile copies it when built and uses it to
        // find the local file.
        fileToCheck = ContentName;
        // The base name is the text before the first dot, so "Intro.v2.zip" gives "Intro". A name
        // without a dot stays whole. urlChar keeps everything up to and including the last slash.
        String fileName = ContentName.split("\\.")[0];
        String urlChar = CourseContentPath.substring(0, offs);
        // Configuration.ContentName is static and shared app-wide. It builds the local path here
        // and is cleared to "" once CoursePlayer is started.
        Configuration.ContentName = ContentName;

        // Check for file in internal storage after download
        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String file = new File(directory, Configuration.ContentName).toString();


        // Check for file exists in sdCard and launch,
        // Check if network is available or not and if not give him a toast
        // Check if network is available then check if file exists in sdCard  and launch
        if (isNetworkAvailable()) {
            try {
                // For example, "Intro Course.zip" encodes to "Intro+Course.zip", and the
                // replaceAll below turns it into "Intro%20Course.zip". A literal '+' in the name
                // is encoded as "%2B" first, so it is not turned into a space. UTF-8 is always
                // supported, so the catch does not trigger in practice.
                ContentName = URLEncoder.encode(ContentName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The pattern is a regex, so '+' must be escaped.
            ContentName = ContentName.replaceAll("\\+", "%20");
            coursePath = urlChar + ContentName;

            // Download that file if no else open folder
            new CheckFile(CourseCode, Configuration.empcode, ContentName, fileName, file, coursePath, position, modelAssignedCourse).execute();
        } else {
            // The offline path checks only that the file exists, not its size.
            if ((new File(file).exists())) {
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent mCoursePlayer = new Intent(mActivity, CoursePlayer.class);
                    mCoursePlayer.putExtra("crnCourseCode", CourseCode);
                    mCoursePlayer.putExtra("crnEmpCode", Configuration.empcode);
                    // Offline, the raw ContentName goes to the player, while the online path
                    // passes the URL-encoded form through CheckFile.
                    mCoursePlayer.putExtra("crnContentName", ContentName);
                    mCoursePlayer.putExtra("crnFileName", fileName);
                    if (Configuration.TypeNo == 1)
                        mCoursePlayer.putExtra("from", "dash");
                    else
                        mCoursePlayer.putExtra("from", "dash");

                    mCoursePlayer.putExtra("IsAppCall", true);
                    mActivity.startActivity(mCoursePlayer);
                    Configuration.ContentName = "";

                } else {
                    // These arguments are the last-click fields just set above, so they match this
                    // course.
                    new StaticDataList.OpenResourse(mActivity, fileToCheck, crnEmpCode, crnCourseCode, crnContentID).execute();

                }
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
                builder1.setTitle(mActivity.getString(R.string.warning));
                builder1.setIcon(R.drawable.warning);
                builder1.setMessage(mActivity.getString(R.string.no_internet));
                builder1.setPositiveButton(mActivity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        }
    }

    /**
     * Follows launchCourse, with three differences: nothing is logged, and crnCourseCode is not
     * set either. The offline player also gets "game" or "cat" as its origin and no IsAppCall
     * extra. The offline non-"Online" branch reads codes straight from the model.
     */
    private void downloadCourse(ModelAssignedCourse modelAssignedCourse, int position) {


        String CourseCode = modelAssignedCourse.getCourseCode();
        String CourseContentPath = modelAssignedCourse.getCourseContentPath().get(0);
        CourseType = modelAssignedCourse.getCourseType();

        String coursePath;
        int length = CourseContentPath.length();
        int offs = CourseContentPath.lastIndexOf("/");
        offs++;//To display from next Item
        String ContentName = CourseContentPath.substring(offs, length);
        fileToCheck = ContentName;
        String fileName = ContentName.split("\\.")[0];
        String urlChar = CourseContentPath.substring(0, offs);
        Configuration.ContentName = ContentName;

        // Check for file in internal storage after download
        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String file = new File(directory, Configuration.ContentName).toString();


        // Check for file exists in sdCard and launch,
        // Check if network is available or not and if not give him a toast
        // Check if network is available then check if file exists in sdCard  and launch
        if (isNetworkAvailable()) {
            try {
                ContentName = URLEncoder.encode(ContentName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ContentName = ContentName.replaceAll("\\+", "%20");
            coursePath = urlChar + ContentName;

            // Download that file if no else open folder
            new CheckFile(CourseCode, Configuration.empcode, ContentName, fileName, file, coursePath, position, modelAssignedCourse).execute();
        } else {
            if ((new File(file).exists())) {
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent mCoursePlayer = new Intent(mActivity, CoursePlayer.class);
                    mCoursePlayer.putExtra("crnCourseCode", CourseCode);
                    mCoursePlayer.putExtra("crnEmpCode", Configuration.empcode);
                    mCoursePlayer.putExtra("crnContentName", ContentName);
                    mCoursePlayer.putExtra("crnFileName", fileName);
                    if (Configuration.TypeNo == 1)
                        mCoursePlayer.putExtra("from", "game");
                    else
                        mCoursePlayer.putExtra("from", "cat");

                    mActivity.startActivity(mCoursePlayer);
                    Configuration.ContentName = "";

                } else {
                    // Uses the model's own course and content ids instead of the shared fields,
                    // which this method leaves unchanged.
                    new StaticDataList.OpenResourse(mActivity, fileToCheck, Configuration.empcode, CourseCode, modelAssignedCourse.getContentId().get(0)).execute();

                }
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
                builder1.setTitle(mActivity.getString(R.string.warning));
                builder1.setIcon(R.drawable.warning);
                builder1.setMessage(mActivity.getString(R.string.no_internet));
                builder1.setPositiveButton(mActivity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        }
    }

    /**
     * Streams a URL into filePath on a background thread and shows a horizontal progress dialog.
     * The outcome is recorded in the adapter's flags, and onPostExecute turns it into a list
     * refresh or an error toast.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String filePath;
        int position;
        ModelAssignedCourse modelAssignedCourse;

        public DownloadFileFromURL(String filepath, int crnPostion, ModelAssignedCourse modelAssignedCourse1) {
            filePath = filepath;
            position = crnPostion;
            modelAssignedCourse = modelAssignedCourse1;

        }

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The reset happens before every download, so onPostExecute sees only failures from
            // this run.
            isFileFound = true;
            anotherError = false;
            isMemAvail = true;

            //Start Logger
            LogFunctions log = new LogFunctions();
            log.setEmployeeCode(Configuration.empcode);
            log.setIMEINo(Configuration.deviceID);
            log.setAction("Download started:" + modelAssignedCourse.getCourseCode());

            //To get current date and time
            Calendar cal = Calendar.getInstance();
            long currTimeStamp = System.currentTimeMillis();
            cal.setTimeInMillis(currTimeStamp);
            String currDateAndTime = cal.get(Calendar.DAY_OF_MONTH) + "/"
                    + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR)
                    + "_" + cal.get(Calendar.HOUR_OF_DAY) + ":"
                    + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
            log.setDateTime(currDateAndTime);
            String milisec = "" + cal.get(Calendar.YEAR) + (cal.get(Calendar.MONTH) + 1)
                    + cal.get(Calendar.DAY_OF_MONTH);
            log.setDateMilli(milisec);
            log.appendLog();

            // The adapter keeps a single progress dialog. Any earlier one is dismissed before this
            // run's dialog replaces it.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog = new ProgressDialog(mActivity);
            pDialog.setMessage(mActivity.getString(R.string.downloading));
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Because the dialog is not cancelable, Back does not close it. The Cancel button is
            // the only way to stop the download.
            pDialog.setCancelable(false);
            pDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // cancel(true) marks the task cancelled and interrupts its thread. The read
                    // loop checks isCancelled once per chunk.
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
            // Always returns null. The result is carried only by the isFileFound, anotherError and
            // isMemAvail fields.
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // The length and the bytes both come from this one connection.
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(conection.getInputStream(),
                        8192);

                // Output stream
                output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];

                long total = 0;
                // read returns -1 only at end of stream, and only count bytes of the buffer are
                // written each time.
                while ((count = input.read(data)) != -1) {
                    if (!isCancelled()) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        // writing data to file

                        output.write(data, 0, count);
                    } else {
                        //Start Logger
                        LogFunctions log = new LogFunctions();
                        log.setEmployeeCode(Configuration.empcode);
                        log.setIMEINo(Configuration.deviceID);
                        log.setAction("Download cancelled:" + modelAssignedCourse.getCourseCode());

                        //To get current date and time
                        Calendar cal = Calendar.getInstance();
                        long currTimeStamp = System.currentTimeMillis();
                        cal.setTimeInMillis(currTimeStamp);
                        String currDateAndTime = cal.get(Calendar.DAY_OF_MONTH) + "/"
                                + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR)
                                + "_" + cal.get(Calendar.HOUR_OF_DAY) + ":"
                                + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
                        log.setDateTime(currDateAndTime);
                        String milisec = "" + cal.get(Calendar.YEAR) + (cal.get(Calendar.MONTH) + 1)
                                + cal.get(Calendar.DAY_OF_MONTH);
                        log.setDateMilli(milisec);
                        log.appendLog();


                        String CourseContentPath = modelAssignedCourse.getCourseContentPath().get(0);
                        int length = CourseContentPath.length();
                        int offs = CourseContentPath.lastIndexOf("/");
                        offs++;//To display from next Item
                        String ContentName = CourseContentPath.substring(offs, length);
                        String fileName = ContentName.split("\\.")[0];
                        ContextWrapper cw = new ContextWrapper(mActivity);
                        File directory = new File(cw.getFilesDir(), "CourseContent");
                        if (!directory.exists()) {
                            directory.mkdirs();
                        }
                        File destFile = new File(directory, ContentName);
                        // A folder with the file's base name, such as "Intro" for "Intro.zip", is
                        // removed along with the partial file.
                        File destDir = new File(directory, fileName);
                        LogPrint.e("destFile", destFile.toString());
                        LogPrint.e("destDir", destDir.toString());
                        destFile.delete();
                        deleteDirectory(destDir);

                        FragmentTransaction ft = mActivity.getFragmentManager()
                                .beginTransaction();
                        Fragment secondFragment = null;
                        secondFragment = new Fragment_Dashboard();
                        Bundle secondFragmentBundle = new Bundle();
                        ft.replace(
                                R.id.content_frame,
                                secondFragment);
                        ft.setCustomAnimations(
                                R.animator.trans_left_in,
                                R.animator.trans_left_out);
                        ft.addToBackStack("DASHBOARD");
                        // This runs on the download thread; the transaction is committed on the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ft.commit();
                            }
                        });

                        // Leaving the loop still runs the flush and close below on the truncated
                        // file, which was already deleted above.
                        break;
                    }
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (FileNotFoundException f) {
                // HttpURLConnection throws FileNotFoundException for an HTTP 404. FileOutputStream
                // throws it when the target cannot be opened. Both set isFileFound false, which
                // leads to the error404 toast.
                LogFunctions log = new LogFunctions();
                log.setEmployeeCode(Configuration.empcode);
                log.setIMEINo(Configuration.deviceID);
                log.setAction("Course not found:" + modelAssignedCourse.getCourseCode());

                //To get current date and time
                Calendar cal = Calendar.getInstance();
                long currTimeStamp = System.currentTimeMillis();
                cal.setTimeInMillis(currTimeStamp);
                String currDateAndTime = cal.get(Calendar.DAY_OF_MONTH) + "/"
                        + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR)
                        + "_" + cal.get(Calendar.HOUR_OF_DAY) + ":"
                        + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
                log.setDateTime(currDateAndTime);
                String milisec = "" + cal.get(Calendar.YEAR) + (cal.get(Calendar.MONTH) + 1)
                        + cal.get(Calendar.DAY_OF_MONTH);
                log.setDateMilli(milisec);
                log.appendLog();
                isFileFound = false;
                anotherError = false;
                isMemAvail = true;
                Log.d("Error", f.toString());

            } catch (SocketException s) {
                isFileFound = true;
                anotherError = true;
                isMemAvail = true;

                // A dropped connection is cleaned up like a cancel: the partial file and folder
                // are removed and the dashboard is shown. The flags mark a generic error.
                String CourseContentPath = modelAssignedCourse.getCourseContentPath().get(0);
                int length = CourseContentPath.length();
                int offs = CourseContentPath.lastIndexOf("/");
                offs++;//To display from next Item
                String ContentName = CourseContentPath.substring(offs, length);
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

                // Unlike the cancel branch, the task is not cancelled here, so onPostExecute still
                // runs after the dashboard swap and shows the download_error toast.
                FragmentTransaction ft = mActivity.getFragmentManager()
                        .beginTransaction();
                Fragment secondFragment = null;
                secondFragment = new Fragment_Dashboard();
                ft.replace(
                        R.id.content_frame,
                        secondFragment);
                ft.setCustomAnimations(
                        R.animator.trans_left_in,
                        R.animator.trans_left_out);
                ft.addToBackStack("DASHBOARD");
                // This runs on the download thread; the transaction is committed on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ft.commit();
                    }
                });


            } catch (IOException e) {
                // SocketException is an IOException but is caught above, so it never reaches here.
                // Only other I/O failures delete the partial file.
                new File(filePath).delete();
                isFileFound = true;
                // For example, a message containing "ENOSPC" gives anotherError false and
                // isMemAvail false, and onPostExecute shows no_storage. Any other I/O message
                // gives anotherError true and the download_error toast.
                anotherError = !e.toString().contains("ENOSPC");
                // ENOSPC means the device ran out of storage
                if (e.toString().contains("ENOSPC")) {
                    isMemAvail = false;
                } else
                    isMemAvail = true;


                Log.d("Error", e.toString());
            } catch (Exception e) {
                // Catches non-I/O failures, such as runtime exceptions in the loop, and reports
                // them as a generic download error.
                isFileFound = true;
                anotherError = true;
                isMemAvail = true;
                Log.d("Error", e.toString());
            } finally {
                // Closes the streams on every exit path, including after an exception part-way
                // through. Close errors are ignored.
                try {
                    if (output != null)
                        output.close();
                } catch (IOException ignored) {
                }
                try {
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
            }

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
         * After completing background task Dismiss the progress dialog and
         * refresh the list
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            if (pDialog.isShowing()) {
                // The dialog is dismissed before the outcome is handled, so any toast appears
                // without it.
                pDialog.dismiss();
            }
            // Checks run in a fixed order: success first, then not found, then another error, then
            // no storage. On success, notifyDataSetChanged rebinds the cards, which now find the
            // file and show the launch icon. The course is not opened automatically.
            if (isFileFound && !anotherError && isMemAvail) {
                //Start Logger
                LogFunctions log = new LogFunctions();
                log.setEmployeeCode(Configuration.empcode);
                log.setIMEINo(Configuration.deviceID);
                log.setAction("Course Download complete:" + modelAssignedCourse.getCourseCode());

                //To get current date and time
                Calendar cal = Calendar.getInstance();
                long currTimeStamp = System.currentTimeMillis();
                cal.setTimeInMillis(currTimeStamp);
                String currDateAndTime = cal.get(Calendar.DAY_OF_MONTH) + "/"
                        + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR)
                        + "_" + cal.get(Calendar.HOUR_OF_DAY) + ":"
                        + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
                log.setDateTime(currDateAndTime);
                String milisec = "" + cal.get(Calendar.YEAR) + (cal.get(Calendar.MONTH) + 1)
                        + cal.get(Calendar.DAY_OF_MONTH);
                log.setDateMilli(milisec);
                log.appendLog();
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
     * Sends an HTTP HEAD request for the content URL and compares the reported length with the
     * local file's size. onPostExecute then opens, downloads, or reports an error.
     */
    public class CheckFile extends AsyncTask<String, Void, Integer> {
        String ContentName, CourseCode, EmpCode, contentName, fileName, filePath, CourseContentPath;
        int position;
        ModelAssignedCourse modelAssignedCourse;
        // Taken when the task is built, so a later click can't change what this check uses.
        String crnFileToCheck = fileToCheck, crnCourseType = CourseType;

        public CheckFile(String coursecode, String empcode, String ContentName, String filename, String filepath, String coursecontentpath, int crnposition, ModelAssignedCourse modelAssignedCourse1) {
            this.CourseCode = coursecode;
            this.EmpCode = empcode;
            this.contentName = ContentName;
            this.fileName = filename;
            this.filePath = filepath;
            this.CourseContentPath = coursecontentpath;
            this.position = crnposition;
            this.modelAssignedCourse = modelAssignedCourse1;

        }

        @Override
        protected Integer doInBackground(String... unused) {
            // null is returned only if the URL cannot be built, through the outer catch. Every
            // failure of the request itself returns -1.
            Integer dataSize = null;
            HttpURLConnection conn;
            URL url;
            try {
                url = new URL(CourseContentPath);
                conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("HEAD");
                    // getInputStream sends the HEAD request. A 404 surfaces here as
                    // FileNotFoundException, and a HEAD response has no body to read.
                    conn.getInputStream();
                    // This is -1 when the response has no Content-Length header, and that case
                    // gets the same handling as a failure.
                    int dataAvailable = conn.getContentLength();
                    return dataAvailable;
                } catch (FileNotFoundException ex) {
                    return -1;
                } catch (Exception ex) {

                    return -1;
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return dataSize;
        }


        protected void onPostExecute(Integer data) {
            LogPrint.e("dataSize", String.valueOf(data));
            // The sizes are compared as strings. A null result becomes "null" and never matches a
            // length. For example, a server length of 2048000 and a local file of 2048000 bytes
            // open the content. A missing local file has length 0.
            String fileData = String.valueOf(data);
            ContextWrapper cw = new ContextWrapper(mActivity);
            File directory = new File(cw.getFilesDir(), "CourseContent");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // Built from the name copied when the task was created, not from the fileToCheck field
            // as it stands now.
            String filePaths = directory + "/" + crnFileToCheck;
            File f = new File(filePaths);
            String file_size = String.valueOf(f.length());
            if (fileData.equals(file_size)) {
                if (crnCourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent mCoursePlayer = new Intent(mActivity, CoursePlayer.class);
                    mCoursePlayer.putExtra("crnCourseCode", CourseCode);
                    mCoursePlayer.putExtra("crnEmpCode", EmpCode);
                    mCoursePlayer.putExtra("crnContentName", contentName);
                    mCoursePlayer.putExtra("crnFileName", fileName);
                    if (Configuration.TypeNo == 1)
                        mCoursePlayer.putExtra("from", "dash");
                    else
                        mCoursePlayer.putExtra("from", "dash");

                    mCoursePlayer.putExtra("IsAppCall", true);
                    mActivity.startActivity(mCoursePlayer);
                    Configuration.ContentName = "";
                } else {
                    // Resources that are not "Online" are opened through
                    // StaticDataList.OpenResourse using this task's codes and the model's first
                    // content id.
                    new StaticDataList.OpenResourse(mActivity, crnFileToCheck, EmpCode, CourseCode, modelAssignedCourse.getContentId().get(0)).execute();
                }
            } else if (data == null || data == -1) {
                Toast.makeText(mActivity, mActivity.getString(R.string.error404), Toast.LENGTH_SHORT).show();
            } else {
                // The network is checked again because it may have dropped while the HEAD request
                // was running.
                if (isNetworkAvailable()) {
                    // Check for available memory
                    StatFs stat = new StatFs(directory.getPath());
                    // Both factors are cast to long before multiplying, so large volumes do not
                    // overflow int. For example, 4096-byte blocks times 500000 free blocks is
                    // 2048000000 bytes, enough for a 52428800-byte file.
                    long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
                    long megAvailable = bytesAvailable / 1048576;
                    LogPrint.e("dataSize", String.valueOf(data));
                    LogPrint.e("dataAvailable", String.valueOf(bytesAvailable));
                    // The whole file must fit in the free space, even when a partial copy already
                    // exists. That copy is truncated when the download starts.
                    if (data < bytesAvailable)
                        new DownloadFileFromURL(filePath, position, modelAssignedCourse).execute(CourseContentPath);
                    else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.no_storage), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
                    builder1.setTitle(mActivity.getString(R.string.warning));
                    builder1.setIcon(R.drawable.warning);
                    builder1.setMessage(mActivity.getString(R.string.no_internet));
                    builder1.setPositiveButton(mActivity.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        }
    }

    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network. isConnected reports
        // link state, not whether the server can be reached.
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Looks up each card's views once when the card is inflated, so binding does not search the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView courseTitle, courseAuthor;
        public ImageView download, launch;
        public RelativeLayout relativeLayout;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            courseTitle = (TextView) view.findViewById(R.id.courseTitle);
            courseAuthor = (TextView) view.findViewById(R.id.courseAuthor);
            download = (ImageView) view.findViewById(R.id.download);
            launch = (ImageView) view.findViewById(R.id.launch);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    /**
     * Posts a completion record for the last-clicked course to the server and reads the reply. The
     * last-click fields are read on the background thread when the task runs, not when it is
     * created.
     */
    public class SendCompletion extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost;
            JSONObject simpleJsonObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                // EmployeeCode comes from crnEmpCode, which only launchCourse sets.
                // BuyerOrganizationID is taken from Configuration.empcode, and CourseType is
                // always "Resource".
                simpleJsonObject.put("EmployeeCode",
                        crnEmpCode);
                simpleJsonObject.put("BuyerOrganizationID",
                        Configuration.empcode);
                simpleJsonObject.put("MobileTokenKey", StaticDataList.WebServicetoken);
                simpleJsonObject.put("CourseCode", crnCourseCode);

                simpleJsonObject.put("ContentID", crnContentID);
                simpleJsonObject.put("CourseType", "Resource");
                // The inner JSON is encrypted as a whole and sent as the "Data" string beside a
                // fixed "MethodID" of "1".
                String encryptedBody = DataSecurity.EncryptServerBody(
                        simpleJsonObject.toString());

                jsonObject.put("Data", encryptedBody);
                jsonObject.put("MethodID", "1");

            } catch (Exception e1) {
                // If any put or the encryption throws, the request is still sent with whatever
                // jsonObject holds at that point, possibly "{}".
                e1.printStackTrace();
            }
            httppost = new HttpPost(
                    StaticDataList.SaveCourseCompletionStatusURLWebAPI());
            StringEntity se;
            String data = jsonObject.toString();
            try {
                se = new StringEntity(data, "UTF8");

                httppost.setEntity(se);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");


                HttpResponse httpresponse;

                // Protocol and I/O failures fall into the empty catches below, leaving response
                // null, and onPostExecute then does nothing.
                httpresponse = httpclient.execute(httppost);


                if (httpresponse != null) {
                    InputStream inputStream = httpresponse.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String bufferedStrChunk = null;
                    try {
                        while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                            // Each line gets a trailing "\n". JSONObject parsing accepts the
                            // trailing whitespace.
                            stringBuilder.append(bufferedStrChunk + "\n");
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
                    response = stringBuilder.toString();
                }

            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }
            return response;
        }

        /**
         * The outer "Result" holds an encrypted string, and its decrypted text must itself parse
         * as a JSON object. An inner "Result" is used when present, and otherwise the whole
         * decrypted text is used. Any parse or decryption failure is caught and printed.
         */
        protected void onPostExecute(String response) {

            if (response != null) {
                try {
                    String retData = null;
                    JSONObject jsonObject = new JSONObject(response);
                    retData = jsonObject.getString("Result");

                    String decString = DataSecurity.DecryptServerResponce(retData);
                    JSONObject object1 = new JSONObject(decString);
                    String replyResult = null;
                    if (object1.has("Result")) {
                        replyResult = object1.getString("Result");
                    } else
                        replyResult = decString;

                    // A reply of "Error occurred", in any case, is skipped. Any other reply is
                    // only logged, and nothing changes on screen.
                    if (!replyResult.equalsIgnoreCase("Error occurred")) {
                        String result = object1.toString();
                        JSONObject object = new JSONObject(result);
                        String response1 = object.getString("Result");
                        LogPrint.e("ret", result);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
