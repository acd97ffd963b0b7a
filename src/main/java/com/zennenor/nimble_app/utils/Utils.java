package com.zennenor.nimble_app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.zennenor.nimble_app.Activities.Login_Activity;
import com.zennenor.nimble_app.Extra.FileCache;
import com.zennenor.nimble_app.Extra.ImageLoader;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * This class consists the methods which are used globally across the project to achieve various functionalities
 */
public class Utils {

    public static NotificationManager mManager;

    /**
     * used to copy data to and from streams
     * @param is
     * @param os
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        try
        {
            // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the
            // caller owns both.
            byte[] buffer=new byte[1024];
            while(true)
            {
                //Read byte from input stream

                int count=is.read(buffer, 0, 1024);
                if(count==-1)
                    break;

                //Write byte from output stream
                os.write(buffer, 0, count);
            }
        }
        catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * used to generate the notification msg while the application is closed
     * @param context
     * @param empCode
     * @param courseDetails
     * @param ContentPath
     * @param ContentId
     */
    public static void generateNotification(Context context,String empCode,ArrayList<String> courseDetails,ArrayList<String> ContentPath,ArrayList<String> ContentId) {

        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context,Login_Activity.class);
        // If Login_Activity is already on top, it gets the intent through onNewIntent. Activities
        // above an existing instance are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        intent.putExtra("notificationData", courseDetails);
        intent.putExtra("empCode",empCode);
        intent.putExtra("ContentPath",ContentPath);
        intent.putExtra("ContentId",ContentId);
        intent.putExtra("IsAppCall",true);



        // The last element must be a numeric id and index 1 is the title. For example, ["C1","Java
        // Basics","42"] gives request code 42 and the title "Java Basics". A non-numeric last
        // element throws NumberFormatException.
        int lastId= courseDetails.size()-1;

        int j= Integer.parseInt(courseDetails.get(lastId));
        // With FLAG_UPDATE_CURRENT, notifications that share a request code share one
        // PendingIntent. The extras of the latest one replace the earlier ones.
        PendingIntent pNotificationIntent = PendingIntent.getActivity(context,j,intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.icon_empowered).setContentTitle(courseDetails.get(1)).setContentText("click to open the course").setContentIntent(pNotificationIntent);
        Notification note=mBuilder.build();
        // Assigning flags replaces the flags the builder set. FLAG_AUTO_CANCEL dismisses the
        // notification when it is tapped.
        note.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_SHOW_LIGHTS;

        Random rnd = new Random();
        // nextInt(8999) yields 0 to 8998, so n falls in 1000 to 9998. Each call usually gets its
        // own slot, and a repeated n replaces the earlier notification.
        int n = 1000 + rnd.nextInt(8999);
       mManager.notify(n, note);

    }

    /**
     * used to delete the particular directory
     * @param path
     * @return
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
     * used to clear the cache from the application
     * @param context
     */
    public static void deleteCache(Context context) {
        try {
            // deleteDirectory also removes the cache directory itself, not only its contents.
            File dir = context.getCacheDir();
            deleteDirectory(dir);
            FileCache fileCache = new FileCache(context);
            fileCache.clear();
            ImageLoader imageLoader= new ImageLoader(context);
            imageLoader.clearCache();
        } catch (Exception e) {}
    }

    /**
     * used to clear all the directory made in the app
     * @param context
     */
    public static void ClearAllFolders(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        // mkdirs creates the CourseContent directory if it does not exist yet.
        File directory = new File(cw.getFilesDir(), "CourseContent");
        directory.mkdirs();

        File[] filesTodelete = directory.listFiles();
        for (int index=0; index<filesTodelete.length; index++){
            // Only subdirectories are removed here; plain files are left in place.
            if (!filesTodelete[index].isFile()) {
                File f = filesTodelete[index];
                deleteDirectory(f);
            }
        }
    }

    /**
     * used to delete all the .zip files used in the application
     * @param context
     */
    public static void ClearAllZipFiles(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        directory.mkdirs();

        File[] filesTodelete = directory.listFiles();
        for (int index=0; index<filesTodelete.length; index++){
            String path = filesTodelete[index].getPath();
            // The extension is the text after the last dot of the full path, compared without
            // case. For example, "a.b.ZIP" gives "ZIP".
            String []ext = path.split("\\.");

            if (ext[ext.length-1].equalsIgnoreCase("zip")) {
                File f = filesTodelete[index];
                boolean isTrue = f.delete();
                if (isTrue) {
                    LogPrint.e("delete","Yes");
                    // Successfully deleted
                } else {
                    LogPrint.e("delete","no");
                    // Failed
                }
            }
        }
    }

    /**
     * used to delete all the directory and files created in the app
     * @param context
     */
    public static void ClearAllRemainingFiles(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = new File(cw.getFilesDir(), "CourseContent");
        directory.mkdirs();

        File[] filesTodelete = directory.listFiles();

        for (File file : filesTodelete) {
            if (file.exists()) {

                // File.delete removes only files and empty directories, so a non-empty
                // subdirectory stays.
                boolean isTrue = file.delete();

                if (isTrue) {
                    LogPrint.e("delete","Yes");
                    // Successfully deleted
                } else {
                    LogPrint.e("delete","no");
                    // Failed
                }
            }
        }
    }

    /**
     * used to clear all the shared preference used
     * @param context
     */
    public static void ClearPref(Context context) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, and its result is not checked.
        SharedPreferences mPref= context.getSharedPreferences("mypref", 0);
        SharedPreferences.Editor mEdit= mPref.edit();
        mEdit.clear();
        mEdit.commit();
    }

    /**
     * used to clear all the local data base
     * @param context
     */
    public static void ClearDatabase(Context context) {
        // deleteDatabase removes the file "elearning_db" together with its journal files.
        context.deleteDatabase("elearning_db");
    }

}
