/*
 * Groups the app's server endpoints, input checks and background tasks for course content around
 * shared static state. The endpoint methods join the mutable base fields URL or PROFAB_URL with a
 * fixed path each time they are called. CheckFile sends a HEAD request and compares the remote
 * size with the copy under the app's CourseContent folder. If they match, it opens the course
 * player; if not, it starts DownloadFileFromURL, which reports its outcome through the static
 * flags isFileFound, anotherError and isMemAvail. OpenResourse copies a stored resource, picks a
 * viewer by file extension and, when a viewer exists, fires SendCompletion to report the resource
 * as completed.
 */
package com.zennenor.nimble_app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Activities.CoursePlayer;
import com.zennenor.nimble_app.Extra.Connectivity;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Fragments.Fragment_Catalog;
import com.zennenor.nimble_app.R;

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
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class StaticDataList {

    /**
     * Not final, so reassigning it at runtime moves every URL-based endpoint method below, because
     * each method reads this field on every call rather than caching the joined string.
     */
    public static String URL = "http://lms.example/";

    public static final String TestingURL="http://192.168.91.27:8037/";

    public static final String LocalURL="http://192.168.91.83:8040/";

    public static final String UATURL="http://203.0.113.10:8006/";

    public static final String STATIC_UATURL="http://203.0.113.10:8006/";

    public static final String MAINPOWER_STATIC_URL="http://203.0.113.10:8006/";


    public static final String AppURL="http://lms.example/";

    /**
     * Sent as BuyerOrganizationID in the SendCompletion body and used as the last path segment of
     * CourseAssessmentInformationURL.
     */
    public static String BuyerID = "3";

    /**
     * Appended as the BID query value by GetDepartment, for example "?BID=1" with the current
     * value.
     */
    public static String PROFAB_BUYERID = "1";

    /**
     * Base for the department, designation and product endpoint methods, read on each call just
     * like URL.
     */
    public static String PROFAB_URL = "http://products.example/";

    public static final String PROFAB_LocalURL="http://192.168.91.240:8076/";

    public static final String PROFAB_LocalURL_2="http://192.168.91.83:8010/";

    public static final String PROFABURL ="http://products.example/";

    public static final String PROFAB_TestingURL="http://192.168.91.27:8055/";

    public static final String PROFAB_STATIC_NIMBLE="http://203.0.113.10:8011/";

    public static final String PROFAB_STATIC_URL="http://203.0.113.10:8018/";

    /**
     * Sent as MobileTokenKey in the SendCompletion request body, so it must be set before a
     * resource is opened for the report to carry a token.
     */
    public static String WebServicetoken ="";

    public static boolean isScreenCaptureBlocked = true;

    public static boolean isLoginBlockNeeded = false;

    public static final boolean isWebAPI = true;

    public static final boolean isBuyerNeeded = true;

    public static int Organizationcode = 7;

    public static final String EmpCode = "EmpCode";

    public static final String Token = "TokenKey";

    public static final String LangPref = "LangPref";

    public static final String dataKey = "dataKey";

    /**
     * Name of the SharedPreferences file that isDownloadPermitted reads.
     */
    public static final String MyPref = "mypref";

    public static final String FolderName= "/Android/data/com.zennenor.e_learningapp/";

    public static final String Passcode = "Passcode";

    /**
     * Key of the int in MyPref that selects which connection check isDownloadPermitted applies.
     */
    public static final String InternetPref = "DataSelection";

    public static final String isLogin ="isLogin";

    public static final String isIdle = "isIdle";

    public static final String isBroadcastRegistered = "isBroadcastRegistered";

    public static final String IsAppCall = "IsAppCall";

    public static final String lastIdleTime = "lastIdleTime";

    /**
     * Characters rejected by both the filter InputFilter and isValid.
     */
    public static final String blockCharacters = ">(<>^[]{}~\")$=*";

    public final static long sessionTime = 600000;

    public static boolean isDebug = false;

    public static final boolean isLogPrintEnabled = false;

    public static boolean isLogPrintingEnable = false;

    public static final String staySigned = "staySigned";

    public static String isAgree ="isAgree";

    /**
     * Text of the title view, captured in DownloadFileFromURL.onPreExecute; a "Game" substring
     * selects catalogue code 1 instead of 2 when a download is abandoned.
     */
    public static String titleText;

    public static TextView title;

    /**
     * Outcome flags shared by all DownloadFileFromURL instances: reset in its constructor, written
     * in doInBackground and read in onPostExecute to choose a refresh or an error toast.
     */
    public static boolean isFileFound = true;

    public static boolean anotherError = false;

    public static boolean isMemAvail = true;

    /**
     * Built on PROFAB_URL with the WEBAPI segment plus the buyer query, so changing PROFAB_BUYERID
     * changes the departments requested.
     */
    public static String GetDepartment()
    {
        return PROFAB_URL+"WEBAPI/Home/Mobile_GetDepartments?BID="+PROFAB_BUYERID;

    }

    public static String getDesignations()
    {
        return PROFAB_URL+"WEBAPI/Home/Mobile_GetDesignations";

    }

    public static String GetProductGroup()
    {
        return PROFAB_URL+"WEBAPI/Home/GetProductGroup";

    }

    /**
     * This and the following product builders use the api segment, whereas GetDepartment,
     * getDesignations and GetProductGroup use WEBAPI.
     */
    public static String GetProductSubGroup()
    {
        return PROFAB_URL+"api/Home/GetProductSubGroup";

    }

    public static String GetProduct()
    {
        return PROFAB_URL+"api/Home/GetProducts";

    }

    public static String GetProductFeature()
    {
        return PROFAB_URL+"api/Home/GetProductFeature";

    }

    public static String GetProductAdvantages()
    {
        return PROFAB_URL+"api/Home/GetProductAdvantages";

    }

    public static String GetProductBenefits()
    {
        return PROFAB_URL+"api/Home/GetProductBenefits";

    }

    public static String GetProductContent()
    {
        return PROFAB_URL+"api/Home/GetProductContentWithFilePath";

    }

    /**
     * Each of the following methods returns URL plus a fixed api path and takes no arguments; the
     * request body is assembled by the caller.
     */
    public static String UserAuthenticationURLWebAPI()
    {
        return URL+"api/UserLogin/UserAuthentication";

    }

    public static String ChangePassURLExternalWebAPI()
    {
        return URL+"api/UserLogin/ChangePassCodeExternal";

    }

    public static String ChangePassURLInternalWebAPI()
    {
        return URL+"api/UserLogin/ChangePassCodeInternal";

    }

    public static String UserProfileURLWebAPI()
    {
        return URL+"api/UserLogin/UserProfile_GetAll";

    }

    public static String UserRegistrationURLWebAPI()
    {
        return URL+"api/UserLogin/UserRegistration";

    }

    public static String PasscodeVerificationURLWebAPI()
    {
        return URL+"api/UserLogin/PassCodeVerification";

    }

    public static String GameBasedCourseListURLWebAPI()
    {
        return URL+"api/CourseDetails/GameBasedCourseList";

    }

    public static String NotificationCount_GetAllURLWebAPI()
    {
        return URL+"api/CourseDetails/NotificationCount_GetAll";

    }

    /**
     * Puts parameters in the path instead of a body, ordered course code, employee code, BuyerID;
     * course "C1" and employee "E9" give a tail of "C1/E9/3" with BuyerID "3".
     */
    public static String CourseAssessmentInformationURL(String empcode, String CourseCode)
    {
        return URL+"Webservices/CourseDetails.svc/CourseAssessmentInformation_GetAll/"+ CourseCode+"/"+empcode +"/" +BuyerID;

    }

    public static String CourseAssessmentInformationURLWebAPI()
    {
        return URL+"api/CourseDetails/CourseAssessmentInformation_GetAll";

    }

    public static String AssessmentQuestionOption_UpsertURLWebAPI()
    {
        return URL+"api/CourseDetails/CourseAssessmentQuestionOption_Upsert";

    }

    public static String SaveAssessmentRatingURLWebAPI()
    {
        return URL+"api/CourseRating/SaveAssessmentRating";

    }

    public static String SaveFeedBackRatingURLWebAPI()
    {
        return URL+"api/CourseRating/SaveFeedBackRating";

    }

    public static String CourseAssessmentQuestionOptionURLWebAPI()
    {
        return URL+"api/CourseDetails/CourseAssessmentQuestionOption_GetAll";

    }

    public static String Mobile_PointsLeaderBoard_GetAllURLWebAPI()
    {
        return URL+"api/CourseDetails/Mobile_PointsLeaderBoard_GetAll";

    }

    public static String CourseFeedbackQuestionOptionURLWebAPI()
    {
        return URL+"api/CourseDetails/CourseFeedbackQuestionOption_GetAll";

    }

    public static String FeedbackQuestionOption_UpsertURLWebAPI()
    {
        return URL+"api/CourseDetails/CourseFeedbackQuestionOption_Upsert";

    }

    public static String RoadmapCoursesURLWebAPI()
    {
        return URL+"api/CourseDetails/RoadmapCourses_GetAll";

    }

    public static String InProgressCoursesURLWebAPI()
    {
        return URL+"api/CourseDetails/InProgressCourses_GetAll";

    }

    public static String HistoryCoursesURLWebAPI()
    {
        return URL+"api/CourseDetails/GetHistoryCourses_GetAll";

    }

    public static String MyProgressURLWebAPI()
    {
        return URL+"api/CourseDetails/GetMyProgress_GetAll";

    }

    public static String SearchCoursesURLWebAPI()
    {
        return URL+"api/CourseDetails/SearchCourses";
    }

    public static String OpinionPollURLWebAPI()
    {
        return URL+"api/CourseDetails/OpinionPoll_GetAll";

    }

    public static String GetOptionsByOpinionpollIDURLWebAPI()
    {
        return URL+"api/CourseDetails/OpinionPoll_GetOptionsByOpinionpollID";

    }

    public static String CourseInformationURLWebAPI()
    {
        return URL+"api/CourseInformation/CourseInformation";

    }

    public static String SaveOpinionPollResultURLWebAPI()
    {
        return URL+"api/CourseDetails/PostSaveOpinionPollResult";

    }

    public static String SaveGameBasedCourseInformationURLWebAPI()
    {
        return URL+"api/CourseDetails/SaveGameBasedCourseInformation";

    }

    public static String DiscussionForumURLWebAPI()
    {
        return URL+"api/CourseDetails/DiscussionForum_GetAll";

    }

    public static String DiscussionForumCommentURLWebAPI()
    {
        return URL+"api/CourseDetails/DiscussionForumComment_GetAll";

    }

    public static String SaveDiscussionForumCommentURLWebAPI()
    {
        return URL+"api/CourseDetails/SaveDiscussionForumComment";

    }

    public static String GamebasedCourseDataURLWebAPI()
    {
        return URL+"api/CourseDetails/GamebasedCourseData_GetAll";

    }

    public static String SaveCourseCompletionStatusURLWebAPI()
    {
        return URL+"api/CourseDetails/SaveCourseCompletionStatus";

    }

    public static String CourseData_GetAllURLWebAPI()
    {
        return URL+"api/CourseDetails/CourseData_GetAll";

    }

    public static String UserLogOutURLWebAPI()
    {
        return URL+"api/UserLogin/UserLogOut";
    }

    public static String Survey_GetAllWebAPI()
    {
        return URL+"api/CourseDetails/Survey_GetAll";
    }

    public static String GetSurveyQuestionByIDWebAPI()
    {
        return URL+"api/CourseDetails/SurveyQuestionByID_GetAll";
    }

    public static String GetSurveyUpsertWebAPI()
    {
        return URL+"api/CourseDetails/SaveSurveyFeedbackDetails";
    }

    public static String PostDeviceRegistrationID()
    {
       return URL+"api/GCMDeviceID/PostSaveGCMDeviceID";
    }

    public static String sharedResourcesURLWebAPI()
    {
        return URL+"api/CourseDetails/getSharedResourses";

    }

    public static String setLikeAndRatingWebAPI()
    {
        return URL+"api/CourseDetails/setLikeAndRating";

    }

    public static String TRC_SharedResourses_DeleteURLWebAPI()
    {
        return URL+"api/CourseDetails/TRC_SharedResourses_Delete";

    }

    public static String colleaguesListURL()
    {
        return URL+"api/CourseDetails/GetColleague";

    }

    public static String TRC_SharedResourses_UpsertURLWebAPI()
    {
        return URL+"api/CourseDetails/TRC_SharedResourses_Upsert";

    }

    public static String groupListURLWebAPI()
    {
        return URL+"api/CourseDetails/GetGroup";

    }

    public static String groupMembersListWebAPI()
    {
        return URL+"api/CourseDetails/GetColleagueByGroupID";
    }

    public static String SelfLearningUploadFileURlWebAPI()
    {
        return URL+"api/CourseDetails/UploadSelfLearningDoc";
    }

    public static String NotificationGetALLWebAPI()
    {
        return URL+"api/CourseDetails/Notification_GetAll";
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the null check returns false.
     */
    public static boolean isNetworkAvailable(Activity c) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Decides whether a course file must be downloaded: doInBackground fetches the remote size,
     * and onPostExecute compares it with the local copy and then either launches the player, shows
     * an error or starts a download.
     */
    public static class  CheckFile extends AsyncTask<String, Void, Integer>{

        /**
         * filePath is the destination handed to DownloadFileFromURL; CourseContentPath is the
         * remote address that is size-checked and downloaded.
         */
        String CourseCode,EmpCode,contentName,fileName,ContentName,filePath,CourseContentPath;

        int position;

        Activity context;

        /**
         * Name of the local copy, resolved inside the CourseContent folder under the app's files
         * directory.
         */
        String fileToCheck;

        /**
         * Both lists are indexed by position; CourseTypeList picks the launch branch and
         * CourseContentPathList lets a download derive file names for cleanup.
         */
        ArrayList<String> CourseContentPathList,CourseTypeList;

        // the list that asks: the player goes back to it (from), a download redraws it
        String from;

        BaseAdapter list;

        public CheckFile(Activity context,String coursecode,String empcode,String ContentName,String filename,String filepath,String coursecontentpath,int crnposition,String fileToCheck,ArrayList<String> CourseContentPathList,ArrayList<String> CourseTypeList,String from,BaseAdapter list)
        {
            this.from = from;

            this.list = list;

            this.CourseCode = coursecode;

            this.EmpCode=empcode;

            this.contentName = ContentName;

            this.fileName = filename;

            this.filePath = filepath;

            this.CourseContentPath = coursecontentpath;

            this.position = crnposition;

            this.context = context;

            this.fileToCheck = fileToCheck;

            this.CourseContentPathList = CourseContentPathList;

            this.CourseTypeList = CourseTypeList;

        }

        @Override
        protected Integer doInBackground(String... urltest) {

            Integer fileSize = null;

            try {
                URL url = new URL(CourseContentPath);
                // Open a connection to that URL.

                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    // HEAD asks for headers only, so the size is learned without transferring the
                    // file body.
                    conn.setRequestMethod("HEAD");
                    // Forces the request to be sent; a 404 response surfaces here as
                    // FileNotFoundException and maps to -1.
                    conn.getInputStream();
                    return conn.getContentLength();

                } catch (FileNotFoundException e) {

                    return -1;
                } catch (Exception e) {
                    return -1;
                } finally {
                    conn.disconnect();
                }




            } catch (Exception e){
                e.printStackTrace();
            }


            return fileSize;
        }

        @Override
        protected void onPostExecute(Integer data) {

            // A null result becomes the text "null", which can never equal a file length, so it
            // always falls through to the error branch.
            String fileData= String.valueOf(data);

            ContextWrapper cw = new ContextWrapper(context);
            File directory = new File(cw.getFilesDir(),"CourseContent");

            if(!directory.exists())
            {
                directory.mkdirs();
            }

            String filePaths =directory+"/"+fileToCheck;

            File f = new File(filePaths);

            // A file that does not exist yet reports length 0, so it differs from any positive
            // remote size.
            String file_size = String.valueOf(f.length());

            // Sizes are compared as text: a remote 2048 and a local 2048 give "2048" on both
            // sides, so the stored copy is treated as complete and the file is not downloaded.
            if (fileData.equals(file_size))
            {
                //File already exist

                final Intent i;

                // Only the "Online" type launches anything; for any other type this branch does
                // nothing.
                switch (CourseTypeList.get(position).toString()) {

                    case "Online":
                        Configuration.isCourse = true;
                        i = new Intent(context, CoursePlayer.class);
                        i.putExtra("crnCourseCode", CourseCode);
                        i.putExtra("crnEmpCode", EmpCode);
                        i.putExtra("crnContentName", contentName);
                        i.putExtra("crnFileName", fileName);
                        i.putExtra("IsAppCall", true);
                        i.putExtra("from", from);

                        // The calling activity receives the player's result under request code 17;
                        // the from extra tells the player which list started it.
                        context.startActivityForResult(i, 17);
                        Configuration.ContentName = "";

                        break;

                }

            }

            else{

                // Covers a malformed URL (null) and a failed HEAD request (-1) alike.
                if(data == null || data == -1)
                {
                    // File Not found
                    Toast.makeText(context, "Sorry,file not found." , Toast.LENGTH_SHORT).show();
                }
                else
                {
                    //Download File

                    if (isNetworkAvailable(context))
                    {
                        final StatFs stat = new StatFs(directory.getPath());

                        // Each factor is cast to long before multiplying, so 4096-byte blocks
                        // times 1,000,000 free blocks gives 4,096,000,000 bytes instead of
                        // overflowing an int.
                        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
                        long megAvailable = bytesAvailable / (1024 * 1024);

                        // Compares the remote size in bytes with the free bytes in the folder that
                        // holds CourseContent.
                        if(data<bytesAvailable)
                        {
                            // Even with a network present, the user's connection preference in
                            // MyPref can block the download.
                            if(StaticDataList.isDownloadPermitted(context)) {
                                // The adapter is passed on so a successful download can redraw the
                                // list in place instead of reloading the catalogue.
                                new DownloadFileFromURL(filePath, position, context, CourseContentPathList, list).execute(CourseContentPath);
                            }else
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                builder.setTitle(context.getResources().getString(R.string.warning));

                                builder.setIcon(R.drawable.warning);

                                builder.setMessage(context.getResources().getString(R.string.networkPref));

                                // Both buttons only close the dialog; neither starts the download.
                                builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        }
                        else
                        {
                            Toast.makeText(context, "You don't have enough space." , Toast.LENGTH_SHORT).show();
                        }

                    }
                    else
                    {
                        // Uses fixed English strings instead of the string resources used by the
                        // preference warning above.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle("Warning");

                        builder.setIcon(R.drawable.warning);

                        builder.setMessage("Check internet connection.");

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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


    /**
     * Opens a stored resource file: onPreExecute resolves the file and its extension,
     * doInBackground copies it to external storage, and onPostExecute picks a viewer by extension
     * and reports completion.
     */
    public static class  OpenResourse extends AsyncTask<Void, Void, File>{

        Context context;

        File securefile;

        String fileToCheck;

        String Extention;

        ProgressDialog progressDialog;

        Intent OpenFileIntent;

        ResolveInfo info;

        PackageManager pm;

        String crnEmpCode,crnCourseCode,crnContentID;

        public OpenResourse(Context context,String fileToCheck,String crnEmpCode,String crnCourseCode,String crnContentID)
        {


            // The dialog is built here but shown only in onPreExecute.
            progressDialog = new ProgressDialog(context);

            this.context = context;

            this.fileToCheck = fileToCheck;

            this.OpenFileIntent = new Intent(Intent.ACTION_VIEW);

            this.crnEmpCode= crnEmpCode;

            this.crnCourseCode = crnCourseCode;

            this.crnContentID = crnContentID;

        }

        @Override
        public void onPreExecute()
        {
            progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ContextWrapper cw = new ContextWrapper(context);

            File directory = new File(cw.getFilesDir(),"CourseContent");

            if(!directory.exists())
            {
                directory.mkdirs();
            }

            // The internal copy under CourseContent; this is the file the viewer is given a
            // content URI for.
            securefile = new File(directory+"/"+fileToCheck);

            String[] typeCheck = fileToCheck.split("\\.");

            int length = typeCheck.length;

            // Takes the text after the last dot, so "Notes.Final.PDF" gives "PDF", then "pdf"
            // after lowercasing; a name without a dot yields the whole name.
            Extention = typeCheck[length-1];

            Extention = Extention.toLowerCase();

            // Stays true unless no viewer app is found for a recognised extension.
            Configuration.isResource =true;

        }

        @Override
        public File doInBackground(Void... unused){

            // A folder under external storage where a copy of the resource is written.
            String dest =Environment.getExternalStorageDirectory() +"/" +"Android/data/com.zennenor.e_learningapp/resource";

            File destFile =new File(dest);

            String dest1 = Environment.getExternalStorageDirectory() + "/" + "Android/data/com.zennenor.e_learningapp/resource" + "/"+ fileToCheck;

            File destFile1 =new File(dest1);

            // The copy runs only when the internal file exists; otherwise the destination path is
            // returned without being created.
            if (securefile.exists())
            {
                try {
                    if (!destFile.exists())
                    {
                        destFile.mkdirs();
                    }
                    if (!destFile1.exists())
                    {
                        destFile1.createNewFile();
                    }
                    InputStream in = new FileInputStream(securefile);
                    OutputStream out = new FileOutputStream(destFile1);

                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read signals end of stream.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();


                    Log.v("success", "Copy file successful.");

                    // Both this return and the one after the catch give the same File, so
                    // onPostExecute cannot tell whether the copy succeeded.
                    return destFile1;


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return destFile1;
        }

        @Override
        public void onPostExecute(File file)
        {

            progressDialog.dismiss();

            final Intent OpenFileIntent = new Intent(Intent.ACTION_VIEW);

            // Lets the chosen viewer read the content URI that this app grants.
            OpenFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri internalURI = null;

            // FileProvider builds a content URI for the authority string; it throws
            // IllegalArgumentException if the file lies outside the paths configured for that
            // authority.
            internalURI = FileProvider.getUriForFile(context, "com.zennenor.nimble_app", securefile);

            pm = context.getPackageManager();

            // Extensions not listed here match no case, so nothing opens and no message is shown,
            // although the progress dialog has already been dismissed.
            switch (Extention) {

                case "pdf":

                    OpenFileIntent.setDataAndType(internalURI,"application/pdf");

                    // MATCH_DEFAULT_ONLY finds only activities that accept implicit intents, so a
                    // null result means no app can open this type.
                    info = pm.resolveActivity(OpenFileIntent,PackageManager.MATCH_DEFAULT_ONLY);

                    if (info == null)
                    {
                        Configuration.isResource =false;
                        LogPrint.e("check","no there is no app to open");
                        // Viewer missing: the resource flag is cleared and the user is told
                        // through ShowAlert; no completion is sent.
                        ShowAlert(context);

                    }else {

                        LogPrint.e("check","yes there is");

                        try {

                            // Completion is reported before the viewer starts, so it is sent even
                            // if startActivity then throws.
                            new SendCompletion(crnEmpCode,crnCourseCode,crnContentID).execute();

                            context.startActivity(OpenFileIntent);

                        } catch (ActivityNotFoundException e) {

                            e.printStackTrace();
                        }

                    }

                    break;

                case "doc":
                // Both Word extensions share one MIME type.
                case "docx":

                    OpenFileIntent.setDataAndType(internalURI,"application/msword");

                    info = pm.resolveActivity(OpenFileIntent,PackageManager.MATCH_DEFAULT_ONLY);

                    if (info == null)
                    {
                        Configuration.isResource =false;
                        LogPrint.e("check","no there is no app to open");
                        ShowAlert(context);

                    }else{

                        LogPrint.e("check","yes there is");

                        try
                        {
                            new SendCompletion(crnEmpCode,crnCourseCode,crnContentID).execute();

                            context.startActivity(OpenFileIntent);

                        } catch (ActivityNotFoundException e)
                        {

                            e.printStackTrace();
                        }

                    }

                    break;

                case "xls":
                // Both spreadsheet extensions share one MIME type.
                case "xlsx":

                    OpenFileIntent.setDataAndType(internalURI,"application/vnd.ms-excel");

                    info = pm.resolveActivity(OpenFileIntent,PackageManager.MATCH_DEFAULT_ONLY);

                    if (info == null)
                    {
                        Configuration.isResource =false;
                        LogPrint.e("check","no there is no app to open");
                        ShowAlert(context);

                    }else{

                        LogPrint.e("check","yes there is");

                        try {

                            new SendCompletion(crnEmpCode,crnCourseCode,crnContentID).execute();

                            context.startActivity(OpenFileIntent);

                        } catch (ActivityNotFoundException e) {

                            e.printStackTrace();
                        }

                    }

                    break;

                case "ppt":
                // Both presentation extensions share one MIME type.
                case "pptx":

                    OpenFileIntent.setDataAndType(internalURI,"application/vnd.ms-powerpoint");

                    info = pm.resolveActivity(OpenFileIntent,PackageManager.MATCH_DEFAULT_ONLY);

                    if (info == null)
                    {
                        Configuration.isResource =false;
                        LogPrint.e("check","no there is no app to open");
                        ShowAlert(context);

                    }else
                    {
                        LogPrint.e("check","yes there is");

                        try {

                            new SendCompletion(crnEmpCode,crnCourseCode,crnContentID).execute();

                            context.startActivity(OpenFileIntent);

                        } catch (ActivityNotFoundException e) {

                            e.printStackTrace();
                        }

                    }

                    break;

                case "mp3":
                case "wma":

                    // A wildcard audio type lets any audio player resolve the intent.
                    OpenFileIntent.setDataAndType(internalURI,"audio/*");

                    info = pm.resolveActivity(OpenFileIntent,PackageManager.MATCH_DEFAULT_ONLY);

                    if (info == null)
                    {
                        Configuration.isResource =false;
                        LogPrint.e("check","no there is no app to open");
                        ShowAlert(context);

                    }else
                    {

                        LogPrint.e("check","yes there is");

                        try {

                            new SendCompletion(crnEmpCode,crnCourseCode,crnContentID).execute();
                            context.startActivity(OpenFileIntent);

                        } catch (ActivityNotFoundException e) {

                            e.printStackTrace();
                        }

                    }

                    break;

                // These four extensions go to any app that accepts a video wildcard type.
                case "dat":
                case "avi":
                case "mp4":
                case "wmv":

                    pm = context.getPackageManager();

                    OpenFileIntent.setData(Uri.fromFile(file));

                    OpenFileIntent.setDataAndType(internalURI,"video/*");

                    info = pm.resolveActivity(OpenFileIntent,PackageManager.MATCH_DEFAULT_ONLY);

                    if (info == null)
                    {
                        Configuration.isResource =false;
                        LogPrint.e("check","no there is no app to open");
                        ShowAlert(context);

                    }else
                    {
                        LogPrint.e("check","yes there is");

                        try {

                            new SendCompletion(crnEmpCode,crnCourseCode,crnContentID).execute();

                            context.startActivity(OpenFileIntent);

                        } catch (ActivityNotFoundException e) {

                            e.printStackTrace();
                        }

                    }

                    break;

                // Four image extensions go to any app that accepts an image wildcard type.
                case "jpg":
                case "png":
                case "jpeg":
                case "bmp":

                    OpenFileIntent.setDataAndType(internalURI,"image/*");

                    info = pm.resolveActivity(OpenFileIntent,PackageManager.MATCH_DEFAULT_ONLY);

                    if (info == null)
                    {
                        Configuration.isResource =false;
                        LogPrint.e("check","no there is no app to open");
                        ShowAlert(context);

                    }else
                    {

                        LogPrint.e("check","yes there is");

                        try {

                            new SendCompletion(crnEmpCode,crnCourseCode,crnContentID).execute();

                            context.startActivity(OpenFileIntent);

                        } catch (ActivityNotFoundException e) {

                            e.printStackTrace();
                        }

                    }

            }
        }
    }

    /**
     * Posts a course-completion record of type "Resource" for one content item; its result is only
     * parsed and logged, never shown to the user.
     */
    private static class SendCompletion extends AsyncTask<Void,String,String>
    {

        String crnEmpCode,crnCourseCode,crnContentID;

        private SendCompletion(String crnEmpCode,String crnCourseCode,String crnContentID)
        {
            this.crnEmpCode= crnEmpCode;

            this.crnCourseCode = crnCourseCode;

            this.crnContentID = crnContentID;
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... unused)
        {
            String ret = null;

            HttpResponse response = null;

            HttpClient httpclient = new DefaultHttpClient();

            JSONObject jsonObject=new JSONObject();
            JSONObject envelope=new JSONObject();

            try {

                // The plain body carries the employee, buyer, token, course, content ID and the
                // fixed course type.
                jsonObject.put("EmployeeCode",crnEmpCode);
                jsonObject.put("BuyerOrganizationID",BuyerID);
                jsonObject.put("MobileTokenKey",WebServicetoken);
                jsonObject.put("CourseCode",crnCourseCode);
                jsonObject.put("ContentID",crnContentID);
                jsonObject.put("CourseType","Resource");

                // The JSON is encrypted by DataSecurity and wrapped in an envelope with fields
                // Data and MethodID "1"; that envelope is what gets posted.
                String encryptedString = DataSecurity.EncryptServerBody(jsonObject.toString());
                envelope.put("Data",encryptedString);
                envelope.put("MethodID","1");

            }
            catch (Exception e) {

                // If building or encrypting fails, the envelope is still posted with whatever
                // fields were already set, possibly none.
                e.printStackTrace();
            }

            HttpPost httppost = new HttpPost(SaveCourseCompletionStatusURLWebAPI());

            String json = envelope.toString();

            try
            {
                StringEntity se = new StringEntity(json,"UTF8");

                httppost.setEntity(se);
                // Sent as JSON with JSON accepted back, matching the envelope format.
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                response = httpclient.execute(httppost);
                if(response != null){
                    // Reads the body line by line, adding a newline after each line, and closes
                    // the stream even when reading fails.
                    InputStream in = response.getEntity().getContent(); //Get the data in the entity

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try
                    {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ret =sb.toString();

                }

            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }
            // Stays null when the request throws a protocol or IO error, because both catches are
            // empty.
            return ret;

        }

        @Override
        protected void onPostExecute(String result) {


            if(result != null)
            {
                try {

                    String showMessage="";

                    JSONObject resultJSON = new JSONObject(result);
                    // The response is itself an envelope whose Result field holds an encrypted
                    // string.
                    String resultOnly=resultJSON.getString("Result");

                    // The decrypted text must itself be JSON, or the parse below throws and is
                    // only printed.
                    String data = DataSecurity.DecryptServerResponce(resultOnly);

                    JSONObject result1 = new JSONObject(data);

                    // Falls back to the whole decrypted text when the inner object has no Result
                    // field.
                    if(result1.has("Result"))
                        showMessage = result1.getString("Result");
                    else
                        showMessage =data;

                    String ret = "";

                    // An "Error occurred" reply, compared without regard to case, is ignored; any
                    // other reply is only logged.
                    if (showMessage.equalsIgnoreCase("Error occurred")) {

                    } else {

                        ret = result1.toString();

                        JSONObject jsonObject = (new JSONObject(ret));

                        showMessage = jsonObject.getString("Result");

                        LogPrint.e("ret", ret);


                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Streams one file to filePath with a progress dialog, then sets the shared outcome flags that
     * onPostExecute turns into a list refresh, a catalogue reload or a toast.
     */
    static class DownloadFileFromURL extends AsyncTask<String, String, String> {

        Activity context;

        String filePath;

        int position;

        Fragment fragment;

        ArrayList<String> CourseContentPathList;

        BaseAdapter list;

        public DownloadFileFromURL(String filepath,int crnPostion,Activity context,ArrayList<String> CourseContentPathList,BaseAdapter list)
        {
            this.list = list;

            this.filePath = filepath;

            this.position = crnPostion;

            this.context  = context;

            this.CourseContentPathList = CourseContentPathList;

            // Each download starts with clean flags, as CustomCourseList's does.
            isFileFound = true;
            anotherError = false;
            isMemAvail = true;

            // A placeholder dialog so that onPreExecute can call isShowing safely; it is replaced
            // there.
            pDialog = new ProgressDialog(context);
        }

        private ProgressDialog pDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Expects the activity's layout to contain R.id.welcometo, because getText is called
            // on the result directly.
            title = (TextView) context.findViewById(R.id.welcometo);

            titleText = title.getText().toString();

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A horizontal bar from 0 to 100 that the back key cannot dismiss; only the Cancel
            // button stops the task.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);

            pDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel(true) interrupts the worker and makes isCancelled true, which the
                    // read loop checks on each chunk.
                    DownloadFileFromURL.this.cancel(true);
                }

            });

            pDialog.show();
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;

            try {
                // Only the first URL passed to execute is downloaded.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(conection.getInputStream(), 8192);

                // Opens the destination for overwrite, so any earlier partial file at filePath is
                // replaced.
                output = new FileOutputStream(filePath);
                byte data[] = new byte[1024];
                long total = 0;


                while ((count = input.read(data)) != -1) {


                    // Cancellation is checked once per chunk, so it takes effect after at most one
                    // more read.
                    if (isCancelled()) {

                        // cancelled: remove the partial content and go back to the catalogue
                        String CourseContentPath = CourseContentPathList.get(position).toString();
                        int length = CourseContentPath.length();

                        int lastChar = CourseContentPath.lastIndexOf("/") + 1;

                        // Takes the last path segment, so a path ending "videos/intro.mp4" gives
                        // "intro.mp4", and the split below gives "intro".
                        String ContentName = CourseContentPath.substring(lastChar, length);

                        String fileName = ContentName.split("\\.")[0];

                        ContextWrapper cw = new ContextWrapper(context);
                        File directory = new File(cw.getFilesDir(),"CourseContent");

                        if(!directory.exists())
                        {
                            directory.mkdirs();
                        }

                        File destFile = new File(directory,ContentName);
                        File destDir = new File(directory,fileName);

                        LogPrint.e("destFile",destFile.toString());

                        LogPrint.e("destDir",destDir.toString());

                        // Removes both the file named like the content and a folder named like it
                        // without its extension inside CourseContent.
                        destFile.delete();

                        deleteDirectory(destDir);

                        FragmentTransaction ft = context.getFragmentManager().beginTransaction();

                        fragment = new Fragment_Catalog();

                        Bundle args = new Bundle();

                        // The catalogue opens with code 1 when the captured title contains "Game",
                        // and with code 2 otherwise.
                        if(titleText.contains("Game"))
                        {
                            args.putInt("code",1);
                        }
                        else
                        {
                            args.putInt("code",2);
                        }

                        fragment.setArguments(args);

                        ft.replace(R.id.content_frame,fragment);
                        ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);

                        ft.addToBackStack("CATALOGUE");

                        // This runs on the download thread; the transaction is committed on the UI thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ft.commit();
                            }
                        });

                        // Leaves the loop so the streams are flushed and closed; a cancelled
                        // AsyncTask receives onCancelled instead of onPostExecute, so the
                        // navigation is queued here.
                        break;

                    }


                    // total is a long, so multiplying by 100 does not overflow; 512,000 of
                    // 2,048,000 bytes publishes "25".
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();






            } catch (FileNotFoundException e) {

                // Raised when the server answers with a missing file or the destination cannot be
                // opened; only this case reports "File not found".
                isFileFound = false;

                anotherError = false;

                isMemAvail = true;

                LogPrint.d("Error", e.toString());

            } catch (SocketException e) {

                // A dropped connection reports a general error and runs the same cleanup and
                // catalogue navigation as a cancel.
                anotherError = true;

                String CourseContentPath = CourseContentPathList.get(position).toString();
                int length = CourseContentPath.length();

                int lastChar = CourseContentPath.lastIndexOf("/") + 1;

                String ContentName = CourseContentPath.substring(lastChar, length);

                String fileName = ContentName.split("\\.")[0];

                ContextWrapper cw = new ContextWrapper(context);
                File directory = new File(cw.getFilesDir(), "CourseContent");

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                File destFile = new File(directory, ContentName);
                File destDir = new File(directory, fileName);

                LogPrint.e("destFile",destFile.toString());

                LogPrint.e("destDir",destDir.toString());

                destFile.delete();
                deleteDirectory(destDir);

                FragmentTransaction ft = context.getFragmentManager().beginTransaction();

                fragment = new Fragment_Catalog();

                Bundle args = new Bundle();

                if(titleText.contains("Game"))
                {
                    args.putInt("code",1);
                }
                else
                {
                    args.putInt("code",2);
                }

                fragment.setArguments(args);


                ft.replace(R.id.content_frame,fragment);
                ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);

                ft.addToBackStack("CATALOGUE");

                // This runs on the download thread; the transaction is committed on the UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ft.commit();
                    }
                });


            }catch (IOException e) {

                // Placed after its subclasses FileNotFoundException and SocketException, which are
                // caught above; moving it earlier would hide those cases.
                isFileFound = true;

                // An ENOSPC message means the disk is full and is reported as lack of space, not
                // as a general error; any other IO failure counts as a general error.
                anotherError = !e.toString().contains("ENOSPC");
                // The partial download is deleted so a later size check does not find a truncated
                // file.
                new File(filePath).delete();

                if(e.toString().contains("ENOSPC")){

                    isMemAvail = false;

                }else{

                    isMemAvail = true;
                }

                LogPrint.d("Error", e.toString());

            }catch (Exception e) {

                // Any other exception, including a runtime failure inside the loop, is reported as
                // a general download error.
                isFileFound = true;

                anotherError = true;

                isMemAvail = true;

                LogPrint.d("Error", e.toString());
            } finally {
                // Closes both streams on every path; each close is guarded separately so that a
                // failure on one does not skip the other.
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(String... progress) {

            // Receives the percentage text published from the loop and moves the bar.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            if(pDialog.isShowing())
            {
                pDialog.dismiss();
            }

            // Success with an adapter redraws the list in place; success without one reloads the
            // catalogue; otherwise the first failing flag picks the toast.
            if(isFileFound && !anotherError && isMemAvail && list != null)
            {
                list.notifyDataSetChanged();
            }
            else if(isFileFound && !anotherError && isMemAvail)
            {
                // Always uses catalogue code 2 here, unlike the title-based choice made on cancel.
                fragment = new Fragment_Catalog();

                if (fragment != null)
                {
                    Bundle codebundle = new Bundle();
                    codebundle.putInt("code", 2);
                    fragment.setArguments(codebundle);
                    FragmentManager fragmentManager = context.getFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, fragment).addToBackStack("CATALOGUE").commit();
                }
            }else if(!isFileFound)
            {
                Toast.makeText(context, "File not found" , Toast.LENGTH_SHORT).show();

            }else if(anotherError)
            {
                Toast.makeText(context, "Error occurred while downloading file" , Toast.LENGTH_SHORT).show();
            }else if(!isMemAvail)
            {
                Toast.makeText(context, "No space available on the device " , Toast.LENGTH_SHORT).show();
            }else
            {
                Toast.makeText(context, "Unknown Error occurred while downloading file" , Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Deletes children depth-first, then the folder itself, and returns only whether the top path
     * was deleted; a path that does not exist returns false from the final delete.
     */
    public static boolean deleteDirectory(File path) {
        if( path.exists() ) {
            File[] files = path.listFiles();
            if (files == null) {
                // listFiles gives null for a plain file or an unreadable folder, so the path
                // itself is deleted directly.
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

    /**
     * Rejects a whole insertion if any character in the inserted range is a surrogate, as in emoji
     * stored as surrogate pairs, or is classed as OTHER_SYMBOL.
     */
    public static InputFilter EMOJI_FILTER = new InputFilter() {

        @Override
        public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
            for (int index = start; index < end; index++) {

                final int type = Character.getType(source.charAt(index));

                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // Returning an empty string drops the whole inserted chunk, not just the
                    // offending character.
                    return "";
                }
            }
            // Returning null tells the text field to accept the input unchanged.
            return null;
        }  };

    /**
     * Applies the user's connection preference: stored value 1 defers to isConnectedWifi, 2 to
     * isConnectedMobile, and any other value, including the default 3 when nothing is stored, to
     * isConnected.
     */
    public static boolean isDownloadPermitted(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);

        int datatype = sharedpreferences.getInt(InternetPref, 3);

        if (datatype == 1) {

            return Connectivity.isConnectedWifi(context);
        } else if (datatype == 2) {
            return Connectivity.isConnectedMobile(context);

        } else {

            return Connectivity.isConnected(context);

        }

    }

    /**
     * Drops an insertion only when the whole source text occurs as a run inside blockCharacters.
     */
    public static InputFilter filter =new InputFilter(){

        @Override
        public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {

            // The whole source is tested, not the start..end range: a typed "<" matches and is
            // dropped, while a pasted "a<" is not a substring and passes.
            if(source != null && blockCharacters.contains(("" + source))){
                return "";
            }
            return null;
        }

    };

    /**
     * Checks every character without stopping early and returns false if any is a surrogate, an
     * OTHER_SYMBOL or in blockCharacters; an empty string is valid.
     */
    public static boolean isValid(String s) {
        boolean isValid = true;

        for(int i =0;i<s.length();i++) {

            final int type = Character.getType(s.charAt(i));

            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || blockCharacters.contains("" + s.charAt(i)))
                isValid = false;
        }

        return isValid;

    }

    /**
     * Shows the "no app available" warning used by OpenResourse; its single button only closes the
     * dialog.
     */
    public static void ShowAlert(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getResources().getString(R.string.warning));

        builder.setIcon(R.drawable.warning);

        builder.setMessage(context.getResources().getString(R.string.no_app_aval));

        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();



            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Turns a 24-hour time into a 12-hour time with a marker while keeping day, month and year in
     * place, so "14:30" becomes "02:30 PM" in an English locale.
     */
    public static String parseDateToddMMyyyy(String time) {
        String inputPattern = "dd-MM-yyyy HH:mm";
        String outputPattern = "dd-MM-yyyy hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            // A string that does not match the input pattern throws ParseException, and the method
            // then returns null.
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
