/*
 * Shows the user's favorite courses as cards and lets each card open content already saved in the
 * app's internal "CourseContent" folder, or fetch it first. A tap calls launchCourse or
 * downloadCourse. Each takes the file name from the content URL and, when a network is up, starts
 * CheckFile. CheckFile compares the server's HEAD content length with the local file size, then
 * either opens the content or, after a free-space check, starts DownloadFileFromURL. Courses of
 * type "Online" open in CoursePlayer; other types go through OpenResourse, which picks a MIME type
 * by extension. The crn* fields, fileToCheck and the three download flags are shared adapter
 * state, so each step reads whatever the previous step last wrote.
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
import android.support.v4.content.FileProvider;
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
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Fragments.Fragment_Dashboard;
import com.zennenor.nimble_app.Models.ModelFavorite;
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

/**
 * One adapter instance serves one list. Background choices are fixed once, in the constructor, for
 * the number of items present at that moment.
 */
public class AdapterFavoriteCourses extends RecyclerView.Adapter<AdapterFavoriteCourses.MyViewHolder> {

    /**
     * This initial list is replaced by the constructor argument, so the adapter works on the
     * caller's list itself.
     */
    ArrayList<ModelFavorite> modelFavorites = new ArrayList<>();
    Activity mActivity;
    /**
     * These hold the item most recently acted on. launchCourse, downloadCourse and
     * CheckFile.onPostExecute write them, and SendCompletion reads them when its request is built.
     */
    String crnCourseCode, crnEmpCode, crnContentID, CourseType;
    /**
     * Created here so DownloadFileFromURL.onPreExecute can call isShowing on it without a null
     * check. Each download swaps in a new dialog.
     */
    ProgressDialog pDialog;
    /**
     * Holds one entry per item present at construction, each 0, 1 or 2, used as an index into
     * randomBackImages for the row at the same position.
     */
    ArrayList<Integer> randomIndexes = new ArrayList<>();


    /**
     * Holds three drawable ids; the indexes in randomIndexes select among them.
     */
    int[] randomBackImages;

    /**
     * Starts at 0, so the first item never gets image 0. After that, no two neighbouring rows
     * share a background.
     */
    int lastIndex = 0;


    public AdapterFavoriteCourses(ArrayList<ModelFavorite> modelFavorites, Activity mActivity) {
        this.modelFavorites = modelFavorites;
        this.mActivity = mActivity;


        randomBackImages = new int[3];

        randomBackImages[0] = R.drawable.img1;
        randomBackImages[1] = R.drawable.img2;
        randomBackImages[2] = R.drawable.img3;

        Random random = new Random();
        // Runs once per item present now. Rows added to the list later have no entry in
        // randomIndexes.
        for (int randomLoop = 0; randomLoop < modelFavorites.size(); randomLoop++) {
            int randomImageIndex;

            // pick a background different from the previous one
            do {
                // nextInt(3) yields 0 to 2. Each try differs from lastIndex with probability 2/3,
                // so the loop ends quickly. For example, from lastIndex 0 the draws might give 2,
                // then 0, then 1.
                randomImageIndex = random.nextInt(3);
            } while (randomImageIndex == lastIndex);
            lastIndex = randomImageIndex;

            // The value is appended in list order, so the entry at index i belongs to row i.
            randomIndexes.add(lastIndex);
        }


        // Holds the activity context because the dialog is shown on the activity's window.
        pDialog = new ProgressDialog(mActivity);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_card_assigned, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Declared final so the click listeners below can capture the row's own model object, not
        // the position.
        final ModelFavorite modelFavoriteCourse = modelFavorites.get(position);
        holder.courseTitle.setText(modelFavoriteCourse.getCourseTitle());
        // The shared card layout has author and "by" lines that favorites do not fill, so they are
        // hidden.
        holder.courseAuthor.setVisibility(View.GONE);
        holder.courseBy.setVisibility(View.GONE);

        // Any failure here, including a position beyond the indexes built in the constructor, is
        // only printed. The row then keeps whatever background the recycled view already had.
        try {
            Picasso.with(mActivity).load(randomBackImages[randomIndexes.get(position)]).into(holder.relBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String contentPath = modelFavoriteCourse.getCourseContentPath();
        int length = contentPath.length();
        int lastChar = contentPath.lastIndexOf("/");
        // Takes the text after the last '/'. For example, "a/b/Intro Course.pdf" gives "Intro
        // Course.pdf". If there is no '/', lastIndexOf returns -1 and the whole path is used.
        String contentName = contentPath.substring(lastChar + 1, length);

        //To create a folder
        ContextWrapper cw = new ContextWrapper(mActivity);
        // This is the same folder that launchCourse, downloadCourse, CheckFile and OpenResourse
        // use. A file's presence here decides which icon the row shows.
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File filePath = new File(directory, contentName);

        // Only presence is checked here. Whether a present file is complete is decided later by
        // CheckFile's size comparison.
        if (filePath.exists()) {
            holder.launch.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
        } else {
            holder.launch.setVisibility(View.GONE);
            holder.download.setVisibility(View.VISIBLE);
        }

        holder.launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners pass 0 as the position. The model object, not the position,
                // identifies the course.
                launchCourse(modelFavoriteCourse, 0);

            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network is up, this goes through the same CheckFile step as launch. If
                // the local file already matches the server size, the content opens instead of
                // downloading again.
                downloadCourse(modelFavoriteCourse, 0);

            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the live list, which can be longer than randomIndexes if items were added after
        // construction.
        return modelFavorites.size();
    }

    /**
     * Looks up each card's views once, so binding does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        public TextView courseTitle, courseBy, courseAuthor;
        public ImageView download, launch;
        public RelativeLayout relativeLayout;
        public ImageView relBack;


        public MyViewHolder(View view) {
            super(view);

            courseTitle = (TextView) view.findViewById(R.id.courseTitle);
            courseBy = (TextView) view.findViewById(R.id.courseBy);
            courseAuthor = (TextView) view.findViewById(R.id.courseAuthor);
            download = (ImageView) view.findViewById(R.id.download);
            launch = (ImageView) view.findViewById(R.id.launch);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            // Holds the ImageView that Picasso fills with the row's background drawable.
            relBack = (ImageView) view.findViewById(R.id.relBack);

        }
    }


    /*This is for download function*/

    public static boolean deleteDirectory(File path) {
        // Deletes a folder tree depth first. listFiles returns null for a plain file or an
        // unreadable folder, and that path is then deleted directly. The results of the child
        // deletes are ignored. The method returns only whether the path itself was removed, so for
        // a path that does not exist it returns false.
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return path.delete();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Recurses so that nested folders are emptied before the final delete below; a
                    // non-empty folder cannot be deleted.
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }


    /*Course Download*/

    boolean isFileFound = true, anotherError = false, isMemAvail = true;

    /**
     * Holds the name of the content file last prepared. launchCourse, downloadCourse and
     * CheckFile.onPostExecute set it, and OpenResourse uses it, not its own parameter, to locate
     * the file and read its extension.
     */
    String fileToCheck;

    /**
     * Copies src into a resource folder under external storage, naming the copy with fileToCheck.
     * The folder and the target file are created if missing. The same resourceFile is returned
     * whether the copy worked, failed, or src was missing, so the return value does not tell the
     * caller which happened.
     */
    private File CopyFileToExternal(File src) {

        String dest = Environment.getExternalStorageDirectory() + "/Android/data/com.zennenor.e_learningapp/resource";
        File destFile = new File(dest);

        String resourceFilePath = Environment.getExternalStorageDirectory() + "/Android/data/com.zennenor.e_learningapp/resource/" + fileToCheck;
        File resourceFile = new File(resourceFilePath);

        if (src.exists()) {

            {
                try {

                    if (!destFile.exists()) {
                        destFile.mkdirs();
                    }

                    if (!resourceFile.exists()) {
                        resourceFile.createNewFile();
                    }

                    InputStream in = new FileInputStream(src);
                    OutputStream out = new FileOutputStream(resourceFile);

                    // Copies in 1 KB chunks. read returns -1 at end of stream, which ends the loop
                    // because of the "> 0" test.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    Log.v("success", "Copy file successful.");
                    return resourceFile;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resourceFile;
    }


    /**
     * Logs the attempt, records the crn* fields and fileToCheck, then splits the content path.
     * When online, CheckFile decides between opening and downloading. When offline, an existing
     * local file is opened without any size check; otherwise a no-internet alert is shown.
     */
    private void launchCourse(ModelFavorite modelFavoriteCourse, int launchPosition) {


        //Append to log file
        LogFunctions logFunctions = new LogFunctions();
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction("Launch course try:" + modelFavoriteCourse.get_FavCourseCode());
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        // Fields are not zero-padded. Calendar.MONTH counts from 0, so 1 is added to give the
        // usual month number.
        String dateTime = "" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        logFunctions.setDateTime(dateTime);
        // Year, month and day are joined with no separators or padding, so a single-digit month or
        // day gives a shorter string.
        String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
        logFunctions.setDateMilli(date);
        logFunctions.appendLog();


        String CourseCode = modelFavoriteCourse.get_FavCourseCode();
        String CourseContentPath = modelFavoriteCourse.getCourseContentPath();

        // These fields feed SendCompletion's request. downloadCourse sets them the same way.
        crnCourseCode = CourseCode;
        // These are set before any network work so that a SendCompletion started from OpenResourse
        // reports this item.
        crnContentID = modelFavoriteCourse.getContentId();
        crnEmpCode = Configuration.empcode;
        CourseType = modelFavoriteCourse.getCourseType();

//For Content Name
        int length = CourseContentPath.length();
        int lastChar = CourseContentPath.lastIndexOf("/");
        // Gives the URL's last segment, as in onBindViewHolder. fileName below is the part before
        // the first '.', so "Intro.v2.pdf" gives "Intro".
        String ContentName = CourseContentPath.substring(lastChar + 1, length);

        // Set here so a later OpenResourse call finds and classifies this item's file.
        fileToCheck = ContentName;
// For File Name
        String fileName = ContentName.split("\\.")[0];
// For Content Path Name (without file name)
        String CoursePath = CourseContentPath.substring(0, lastChar + 1);

        // Global state shared with other screens. It is cleared once CoursePlayer has been
        // started.
        Configuration.ContentName = ContentName;

        //To create a folder
        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The local path uses the name before URL encoding; only the URL form below is encoded.
        String filePath = (new File(directory, Configuration.ContentName).toString());


        if (isNetworkAvailable()) {
            //For Space Encoding
            try {
                // URLEncoder does form encoding, which turns spaces into '+'. The next line turns
                // those into %20 for use in a URL path. For example, "Intro Course.pdf" becomes
                // "Intro+Course.pdf" and then "Intro%20Course.pdf". A literal '+' in the name is
                // encoded as %2B first, so it is not affected.
                ContentName = URLEncoder.encode(ContentName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ContentName = ContentName.replaceAll("\\+", "%20");
            CourseContentPath = CoursePath + ContentName;
            // Passes both the raw local filePath and the encoded URL. CheckFile compares them and
            // then either opens the file or downloads into filePath.
            new CheckFile(CourseCode, Configuration.empcode, ContentName, fileName, filePath, CourseContentPath, launchPosition, modelFavoriteCourse).execute();

        } else {
            // Offline, presence alone is enough to open the file, even if an earlier download left
            // only part of it.
            if (new File(filePath).exists()) {
                // Uses the CourseType field set just above from this item's model.
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent intent = new Intent(mActivity, CoursePlayer.class);
                    intent.putExtra("crnCourseCode", CourseCode);
                    intent.putExtra("crnEmpCode", Configuration.empcode);
                    intent.putExtra("crnContentName", ContentName);
                    intent.putExtra("crnFileName", fileName);
                    // Both branches send "dash" as the origin when the player is opened from
                    // launch.
                    if (Configuration.TypeNo == 1) {
                        intent.putExtra("from", "dash");
                    } else {
                        intent.putExtra("from", "dash");
                    }
                    // This extra is sent from launch and from CheckFile, but not from
                    // downloadCourse's offline branch.
                    intent.putExtra("IsAppCall", true);
                    mActivity.startActivity(intent);
                    Configuration.ContentName = "";
                } else {
                    // Here the name has not been URL-encoded. OpenResourse locates the file
                    // through fileToCheck in any case.
                    OpenResourse(ContentName);
                }
            } else {
                //Show Alert Message
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // Shown when there is no network and no local copy to fall back on.
                builder.setTitle(mActivity.getString(R.string.warning));
                builder.setIcon(R.drawable.warning);
                builder.setMessage(mActivity.getString(R.string.no_internet));
                builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }


    /**
     * Follows the same steps as launchCourse but writes no log entry. Its offline branch tells
     * CoursePlayer it was opened from "game" or "cat" depending on Configuration.TypeNo.
     */
    private void downloadCourse(ModelFavorite modelFavoriteCourse, int downloadPosition) {


        String CourseCode = modelFavoriteCourse.get_FavCourseCode();
        String CourseContentPath = modelFavoriteCourse.getCourseContentPath();
        crnCourseCode = CourseCode;
        crnContentID = modelFavoriteCourse.getContentId();
        crnEmpCode = Configuration.empcode;
        CourseType = modelFavoriteCourse.getCourseType();


////For Content Name
        int length = CourseContentPath.length();
        int lastChar = CourseContentPath.lastIndexOf("/");
        String ContentName = CourseContentPath.substring(lastChar + 1, length);

        // Shared with OpenResourse, just as in launchCourse.
        fileToCheck = ContentName;
// For File Name
        String fileName = ContentName.split("\\.")[0];
// For Content Path Name (without file name)
        String CoursePath = CourseContentPath.substring(0, lastChar + 1);

        Configuration.ContentName = ContentName;

        //To create a folder
        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        String filePath = (new File(directory, Configuration.ContentName).toString());


        if (isNetworkAvailable()) {
            //For Space Encoding
            try {
                ContentName = URLEncoder.encode(ContentName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Replaces the '+' from form encoding with %20, as in launchCourse.
            ContentName = ContentName.replaceAll("\\+", "%20");


            CourseContentPath = CoursePath + ContentName;

            // CheckFile takes the encoded URL for its HEAD request and the raw local path for the
            // size comparison and any download.
            new CheckFile(CourseCode, Configuration.empcode, ContentName, fileName, filePath, CourseContentPath, downloadPosition, modelFavoriteCourse).execute();

        } else {
            // This offline fallback opens a present file without a size check, as launchCourse
            // does.
            if (new File(filePath).exists()) {
                if (CourseType.equals("Online")) {
                    Configuration.isCourse = true;
                    Intent intent = new Intent(mActivity, CoursePlayer.class);
                    intent.putExtra("crnCourseCode", CourseCode);
                    intent.putExtra("crnEmpCode", Configuration.empcode);
                    intent.putExtra("crnContentName", ContentName);
                    intent.putExtra("crnFileName", fileName);
                    // The origin extra depends on Configuration.TypeNo: 1 gives "game", any other
                    // value gives "cat".
                    if (Configuration.TypeNo == 1) {
                        intent.putExtra("from", "game");
                    } else {
                        intent.putExtra("from", "cat");
                    }
                    mActivity.startActivity(intent);
                    Configuration.ContentName = "";
                } else {
                    OpenResourse(ContentName);
                }
            } else {
                //Show Alert Message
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
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }


    /**
     * Returns true only when an active network exists and reports itself connected. It does not
     * test whether the course server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // first.
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }


    /*Class for checking file size and available memory size*/

    public class CheckFile extends AsyncTask<String, Void, Integer> {

        /**
         * These are one task's own copies of the item's values, so a later click does not change
         * what this task opens or downloads.
         */
        String CourseCode, EmpCode, ContentName, fileName, contentName, filePath, CourseContentPath;
        int position;
        ModelFavorite modelFavorite;

        /**
         * The encoded content name is stored in contentName, which onPostExecute passes on to
         * CoursePlayer or OpenResourse.
         */
        public CheckFile(String coursecode, String empcode, String ContentName, String filename, String filepath, String coursecontentpath, int crnposition, ModelFavorite modelFavoriteCourse) {
            CourseCode = coursecode;
            EmpCode = empcode;
            contentName = ContentName;
            fileName = filename;
            filePath = filepath;
            CourseContentPath = coursecontentpath;
            position = crnposition;
            modelFavorite = modelFavoriteCourse;
        }

        @Override
        protected Integer doInBackground(String... urltest) {

            Integer size;
            try {
                URL url = new URL(CourseContentPath);
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("HEAD");
                    // Forces the request to run. For an error status such as 404,
                    // HttpURLConnection throws FileNotFoundException here, which is turned into
                    // -1.
                    urlConnection.getInputStream();
                    return urlConnection.getContentLength();
                } catch (FileNotFoundException e) {
                    size = -1;
                } catch (Exception e) {
                    return -1;
                } finally {
                    // Runs even after the early returns above, so each task's connection is
                    // released.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
                size = -1;
            }
            return size;
        }


        @Override
        protected void onPostExecute(Integer data) {

            LogPrint.e("dataSize", String.valueOf(data));
            // Turned into a string so it can be compared with the local file length as text.
            String fileData = String.valueOf(data);


            ContextWrapper cw = new ContextWrapper(mActivity);
            File directory = new File(cw.getFilesDir(), "CourseContent");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The file is located through this task's own filePath, so each task compares against
            // the row it was started for.
            final String filePaths = filePath;
            // File.length returns 0 for a missing file, so a missing file matches only when the
            // server reports a length of 0.
            File f = new File(filePaths);
            // Reset from this task's own path, because another click during the HEAD request may
            // have changed the shared field.
            fileToCheck = f.getName();
            // These crn* fields are restored for the same reason, so any SendCompletion started
            // below reports this task's item.
            crnCourseCode = CourseCode;
            crnContentID = modelFavorite.getContentId();
            crnEmpCode = EmpCode;
            String file_size = String.valueOf(f.length());


            // Equal sizes mean the local copy is treated as complete. For example, a server length
            // of 2048000 and a local length of 2048000 opens the content. A partial local file of
            // 1024000 goes to the download branch instead.
            if (fileData.equals(file_size)) {


                // Reads the type from this task's model, not the shared CourseType field.
                if (modelFavorite.getCourseType().equals("Online")) {
                    Configuration.isCourse = true;
                    Intent intent = new Intent(mActivity, CoursePlayer.class);
                    intent.putExtra("crnCourseCode", CourseCode);
                    intent.putExtra("crnEmpCode", EmpCode);
                    intent.putExtra("crnContentName", contentName);
                    intent.putExtra("crnFileName", fileName);
                    if (Configuration.TypeNo == 1) {
                        intent.putExtra("from", "dash");
                    } else {
                        intent.putExtra("from", "dash");
                    }
                    intent.putExtra("IsAppCall", true);
                    mActivity.startActivity(intent);
                    Configuration.ContentName = "";
                } else {
                    OpenResourse(contentName);
                }


            } else {
                // Reached when the HEAD request failed or the URL was missing, since both give -1.
                if (data == -1) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.error404), Toast.LENGTH_SHORT).show();
                } else {
                    // The network is checked again because the state may have changed while the
                    // HEAD request ran.
                    if (isNetworkAvailable()) {
                        StatFs stat = new StatFs(directory.getPath());
                        // This is block size times available block count, i.e. the space free on
                        // the volume. For example, 4096 × 1,000,000 = 4,096,000,000 bytes. data is
                        // unboxed to int and widened to long for the comparison below.
                        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
                        long mb = bytesAvailable / (1024 * 1024);
                        LogPrint.e("dataSize", String.valueOf(data));
                        LogPrint.e("dataAvailable", String.valueOf(bytesAvailable));
                        // The full server size is compared with free space; bytes held by any
                        // partial local file are not subtracted. Equal values take the no-storage
                        // branch.
                        if (data < bytesAvailable) {
                            // The download writes over filePath, replacing any partial file with
                            // the same name.
                            new DownloadFileFromURL(filePath, position, modelFavorite).execute(CourseContentPath);
                        } else {
                            Toast.makeText(mActivity, mActivity.getString(R.string.no_storage), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //Show Alert Message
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
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        }
    }


    /*From here Download process start*/
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Holds the local target path. The cancel and socket-error paths rebuild the file name
         * from the model instead.
         */
        String filePath;
        int position;
        ModelFavorite modelFavorite;

        /**
         * The position is stored but not read by this task; the model identifies the course.
         */
        public DownloadFileFromURL(String filepath, int crnPostion, ModelFavorite modelFavoriteCourse) {
            filePath = filepath;
            position = crnPostion;
            modelFavorite = modelFavoriteCourse;

        }

        @Override
        protected void onPreExecute() {
            // Logs the start of the download, then replaces the adapter's progress dialog before
            // any bytes arrive.
            super.onPreExecute();
            //Append to log file
            LogFunctions logFunctions = new LogFunctions();
            logFunctions.setEmployeeCode(Configuration.empcode);
            logFunctions.setIMEINo(Configuration.deviceID);
            logFunctions.setAction("Download started:" + modelFavorite.get_FavCourseCode());
            Calendar calendar = Calendar.getInstance();
            long now = System.currentTimeMillis();
            calendar.setTimeInMillis(now);
            String dateTime = "" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
            logFunctions.setDateTime(dateTime);
            String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
            logFunctions.setDateMilli(date);
            logFunctions.appendLog();


            // Dismisses any earlier dialog first, so only one progress dialog is on screen.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            pDialog = new ProgressDialog(mActivity);
            pDialog.setMessage(mActivity.getString(R.string.downloading));
            pDialog.setIndeterminate(false);
            // Set to 100 because onProgressUpdate receives whole percentages.
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The back key cannot close the dialog, so the Cancel button is the only way to stop
            // the download from it.
            pDialog.setCancelable(false);
            pDialog.setButton(DialogInterface.BUTTON_NEUTRAL, mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Marks the task cancelled and interrupts the thread. The read loop sees
                    // isCancelled on its next chunk. Per AsyncTask, onPostExecute is then not
                    // called.
                    DownloadFileFromURL.this.cancel(true);
                }
            });
            pDialog.show();
        }


        @Override
        protected String doInBackground(String... f_url) {
            int count;
            // clear the result of any earlier download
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

                // The length and the bytes both come from this one connection.
                input = new BufferedInputStream(conection.getInputStream(), 8192);
                // FileOutputStream truncates an existing file, so an incomplete earlier download
                // is overwritten from the start.
                output = new FileOutputStream(filePath);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // Checked before each write, so at most one more chunk is read after Cancel is
                    // pressed.
                    if (!isCancelled()) {
                        total += count;
                        // Uses long arithmetic so total × 100 cannot overflow. For example, 512000
                        // of 2048000 bytes gives 25. A length of 0 causes a division by zero,
                        // which reaches the general Exception handler below.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    } else {
                        //Append to log file
                        LogFunctions logFunctions = new LogFunctions();
                        logFunctions.setEmployeeCode(Configuration.empcode);
                        logFunctions.setIMEINo(Configuration.deviceID);
                        logFunctions.setAction("Download cancelled:" + modelFavorite.get_FavCourseCode());
                        Calendar calendar = Calendar.getInstance();
                        long now = System.currentTimeMillis();
                        calendar.setTimeInMillis(now);
                        String dateTime = "" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                        logFunctions.setDateTime(dateTime);
                        String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                        logFunctions.setDateMilli(date);
                        logFunctions.appendLog();


                        String contentPath = modelFavorite.getCourseContentPath();
                        int length = contentPath.length();
                        int lastChar = contentPath.lastIndexOf("/");
                        // Rebuilds the raw file name from the model so the local file and its
                        // base-name folder can be removed. For example, "Intro.pdf" gives the
                        // folder "Intro".
                        String contentName = contentPath.substring(lastChar + 1, length);
                        String fileName = contentName.split("\\.")[0];

                        //To create a folder
                        ContextWrapper cw = new ContextWrapper(mActivity);
                        File directory = new File(cw.getFilesDir(), "CourseContent");
                        if (!directory.exists()) {
                            directory.mkdirs();
                        }
                        File destFile = new File(directory, contentName);
                        File destDir = new File(directory, fileName);


                        LogPrint.e("destFile", destFile.toString());
                        LogPrint.e("destDir", destDir.toString());
                        destFile.delete();
                        // Removes any folder named after the file's base name, in addition to the
                        // file itself.
                        deleteDirectory(destDir);

                        // The transaction is built here on the worker thread and committed on the
                        // UI thread. It replaces content_frame with a new dashboard and adds the
                        // change to the back stack as "DASHBOARD".
                        FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                        Fragment secondFragment = new Fragment_Dashboard();
                        Bundle bundle = new Bundle();
                        ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                        ft.replace(R.id.content_frame, secondFragment);
                        ft.addToBackStack("DASHBOARD");
                        // This runs on the download thread; the transaction is committed on the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ft.commit();
                            }
                        });

                        // Leaves the read loop. The flush and close below then run on the
                        // truncated output.
                        break;
                    }
                }
                // Reached after the whole stream was copied or after a cancel. The finally block
                // closes the streams again, which has no effect on a stream already closed.
                output.flush();
                output.close();
                input.close();

            } catch (FileNotFoundException e) {
                //Append to log file
                LogFunctions logFunctions = new LogFunctions();
                logFunctions.setEmployeeCode(Configuration.empcode);
                logFunctions.setIMEINo(Configuration.deviceID);
                logFunctions.setAction("Course not found:" + modelFavorite.get_FavCourseCode());
                Calendar calendar = Calendar.getInstance();
                long now = System.currentTimeMillis();
                calendar.setTimeInMillis(now);
                String dateTime = "" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                logFunctions.setDateTime(dateTime);
                String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                logFunctions.setDateMilli(date);
                logFunctions.appendLog();

                // With isFileFound false, onPostExecute shows the error404 message, since that
                // check comes before the others.
                isFileFound = false;
                anotherError = false;
                isMemAvail = true;
                Log.d("Error", e.toString());
            } catch (SocketException e) {
                // SocketException is a kind of IOException, so Java requires this clause before
                // the IOException one. It removes partial files and returns to the dashboard, and
                // the download_error message is shown.
                anotherError = true;

                String contentPath = modelFavorite.getCourseContentPath();
                int length = contentPath.length();
                int lastChar = contentPath.lastIndexOf("/");
                String contentName = contentPath.substring(lastChar + 1, length);
                String fileName = contentName.split("\\.")[0];

                //To create a folder
                ContextWrapper cw = new ContextWrapper(mActivity);
                File directory = new File(cw.getFilesDir(), "CourseContent");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File destFile = new File(directory, contentName);
                File destDir = new File(directory, fileName);


                LogPrint.e("destFile", destFile.toString());
                LogPrint.e("destDir", destDir.toString());
                destFile.delete();
                deleteDirectory(destDir);

                // Sends the user back to the dashboard, as on cancel; the commit is posted to the
                // UI thread.
                FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                Fragment secondFragment = new Fragment_Dashboard();
                ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                ft.replace(R.id.content_frame, secondFragment);
                ft.addToBackStack("DASHBOARD");
                // This runs on the download thread; the transaction is committed on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ft.commit();
                    }
                });
            } catch (IOException e) {
                // Removes the partial file. An IOException whose text contains "ENOSPC" marks the
                // disk as full. That case sets anotherError false and isMemAvail false, which
                // leads to the no_storage message. Any other text sets anotherError true.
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
                // Any other failure, including a division by zero in the progress step, ends in
                // the download_error message.
                isFileFound = true;
                anotherError = true;
                isMemAvail = true;
                Log.d("Error", e.toString());
            } finally {
                // Each stream is closed in its own try, so a failure closing output does not stop
                // input from closing.
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The returned value is not used by onPostExecute, which relies on the flags.
            return null;
        }


        @Override
        protected void onProgressUpdate(String... progress) {

            // Each published value is a decimal integer string, so parseInt accepts it.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Dismisses the dialog before reporting the outcome.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Success requires all three flags in their reset state. The checks that follow run in
            // order, so an outcome that sets more than one flag shows the first matching message.
            if (isFileFound == true && anotherError == false && isMemAvail == true) {
                //Append to log file
                LogFunctions logFunctions = new LogFunctions();
                logFunctions.setEmployeeCode(Configuration.empcode);
                logFunctions.setIMEINo(Configuration.deviceID);
                logFunctions.setAction("Course Download complete:" + modelFavorite.get_FavCourseCode());
                Calendar calendar = Calendar.getInstance();
                long now = System.currentTimeMillis();
                calendar.setTimeInMillis(now);
                String dateTime = "" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                logFunctions.setDateTime(dateTime);
                String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
                logFunctions.setDateMilli(date);
                logFunctions.appendLog();
                // Re-binds the rows, so the now-present file switches its card to the launch icon.
                // The course is not opened automatically.
                notifyDataSetChanged();
            } else if (isFileFound == false) {
                Toast.makeText(mActivity, mActivity.getString(R.string.error404), Toast.LENGTH_SHORT).show();
            } else if (anotherError == true) {
                Toast.makeText(mActivity, mActivity.getString(R.string.download_error), Toast.LENGTH_SHORT).show();
            } else if (isMemAvail == false) {
                Toast.makeText(mActivity, mActivity.getString(R.string.no_storage), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.download_error), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /*From here open course and Resourse function start*/

    public void OpenResourse(String ContentName) {
        //Append to log file
        LogFunctions logFunctions = new LogFunctions();
        // Logs a fixed action without a course code, then opens the file named by fileToCheck with
        // an external viewer chosen by its extension.
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction("Resourse course opened");
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        String dateTime = "" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        logFunctions.setDateTime(dateTime);
        String date = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
        logFunctions.setDateMilli(date);
        logFunctions.appendLog();


        //Creating file
        ContextWrapper cw = new ContextWrapper(mActivity);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Uses the shared fileToCheck rather than the parameter, so the last prepared item is the
        // one opened.
        File securefile = new File(directory + "/" + fileToCheck);

        //Check type of file

        String Extention;
        String[] typeCheck = fileToCheck.split("\\.");
        int length = typeCheck.length;
        // Takes the text after the last '.', in lower case. For example, "Notes.Final.PDF" gives
        // "pdf". A name with no '.' yields the whole name, which matches no case below.
        Extention = typeCheck[length - 1].toString().toLowerCase();


        // Set true before the type check. It is reset to false in each branch that finds no
        // viewer.
        Configuration.isResource = true;
        final Intent OpenFileIntent = new Intent(Intent.ACTION_VIEW);
        // Grants the viewer read access to the content URI. The FileProvider URI is built before
        // the switch, so it is built even for extensions that are not handled.
        OpenFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri internalURI = FileProvider.getUriForFile(mActivity, "com.zennenor.nimble_app", securefile);
        switch (Extention) {
            case "pdf": {
                final PackageManager pm = mActivity.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI, "application/pdf");
                // resolveActivity returns null when no installed app handles this type, and the
                // user then gets the no-app alert.
                if (pm.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        // Completion is sent before the viewer starts, and it is sent even if
                        // startActivity then fails.
                        new SendCompletion().execute();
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
            }
            case "jpg":
            case "png":
            case "jpeg":
            case "bmp": {
                final PackageManager pm = mActivity.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI, "image/*");
                if (pm.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new SendCompletion().execute();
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
            }
            case "xls":
            case "xlsx": {
                final PackageManager pm = mActivity.getPackageManager();
                // xls and xlsx share this one MIME type.
                OpenFileIntent.setDataAndType(internalURI, "application/vnd.ms-excel");
                if (pm.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new SendCompletion().execute();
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
            }
            case "ppt":
            case "pptx": {
                final PackageManager pm = mActivity.getPackageManager();
                // ppt and pptx share this one MIME type.
                OpenFileIntent.setDataAndType(internalURI, "application/vnd.ms-powerpoint");
                if (pm.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new SendCompletion().execute();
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
            }
            case "doc":
            case "docx": {
                final PackageManager pm = mActivity.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI, "application/msword");
                // Unlike the cases above, this one stores the resolved activity in a variable
                // before testing it for null.
                final ResolveInfo mInfo = pm.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (mInfo != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new SendCompletion().execute();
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
            }
            case "mp3":
            case "wma": {
                final PackageManager pm = mActivity.getPackageManager();
                // Audio files open without starting SendCompletion, unlike the other handled
                // types.
                OpenFileIntent.setDataAndType(internalURI, "audio/*");
                final ResolveInfo mInfo = pm.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (mInfo != null) {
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
            }
            case "dat":
            case "avi":
            case "mp4":
            case "wmv": {
                final PackageManager pm = mActivity.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI, "video/*");
                final ResolveInfo mInfo = pm.resolveActivity(OpenFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (mInfo != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        new SendCompletion().execute();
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
            }
            // Unhandled extensions open nothing, and isResource stays true.
            default:


        }
    }

    public void ShowAlert() {

        // Tells the user no installed app can open the file; the only button just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.warning));
        builder.setIcon(R.drawable.warning);
        builder.setMessage(mActivity.getResources().getString(R.string.no_app_aval));
        builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reports a resource as completed to the server. The request uses the crn* fields last set by
     * launchCourse or downloadCourse, and CourseType is always sent as "Resource".
     */
    public class SendCompletion extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays null if the request fails, and onPostExecute then does nothing.
            String ret = null;
            HttpClient httpclient = new DefaultHttpClient();

            JSONObject jsonObjectReq = new JSONObject();
            JSONObject jsonObjectInner = new JSONObject();


            try {
                // Builds the plain request, encrypts it as one string, and sends it inside an
                // outer object as "Data" with MethodID "1".
                jsonObjectReq.put("EmployeeCode", crnEmpCode);
                jsonObjectReq.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonObjectReq.put("MobileTokenKey", StaticDataList.WebServicetoken);
                jsonObjectReq.put("CourseCode", crnCourseCode);
                jsonObjectReq.put("ContentID", crnContentID);
                jsonObjectReq.put("CourseType", "Resource");

                String ResponceJSON = jsonObjectReq.toString();

                String strEncrypt = DataSecurity.EncryptServerBody(ResponceJSON);
                jsonObjectInner.put("Data", strEncrypt);
                jsonObjectInner.put("MethodID", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }


            HttpPost httppost = new HttpPost(StaticDataList.SaveCourseCompletionStatusURLWebAPI());


            String json = "";
            json = jsonObjectInner.toString();

            try {
                StringEntity se;
                // "UTF8" is an alias Java accepts for the UTF-8 charset.
                se = new StringEntity(json, "UTF8");

                // Set HTTPost Entity
                httppost.setEntity(se);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");

                // Blocks this worker thread until the server answers or the request fails.
                HttpResponse httpResponse = httpclient.execute(httppost);

                if (httpResponse != null) {
                    InputStream inputStream = httpResponse.getEntity().getContent();

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String bufferedStrChunk = null;

                    try {
                        // Reads the body line by line and adds a newline after each line,
                        // including the last.
                        while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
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

                    ret = stringBuilder.toString();


                }

            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }

            // Releases the client's connections whether or not the request succeeded.
            httpclient.getConnectionManager().shutdown();
            return ret;
        }

        //After Execution
        @Override
        protected void onPostExecute(String result) {

            // The parsed result is kept only in this local variable, and nothing else reads it.
            String ret = "";

            if (result != null) {

                JSONObject jsono = null;
                try {
                    jsono = new JSONObject(result);
                    // The outer response carries an encrypted "Result" string. Once decrypted, it
                    // is either the literal "Error occurred" or JSON with its own "Result".
                    String Encyrptdata = jsono.getString("Result");
                    String Decrypted = DataSecurity.DecryptServerResponce(Encyrptdata);

                    if (!Decrypted.equalsIgnoreCase("Error occurred")) {
                        JSONObject jsonobjNew = new JSONObject(Decrypted);
                        ret = jsonobjNew.getString("Result");

                        LogPrint.e("ret", Decrypted);


                    }
                } catch (Exception ex) {
                    // Malformed JSON, a missing key or a decryption failure is only printed.
                    ex.printStackTrace();
                }


            }
        }
    }
}
