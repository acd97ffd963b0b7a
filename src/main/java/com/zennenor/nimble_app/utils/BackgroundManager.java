/*
 * Deletes downloaded course content from the .NEWFolders directory on external storage, keeping
 * any entry whose name contains "en" or ".jpg". onStartCommand scans that folder, records each
 * name in myList, deletes entries by that rule, then posts Updater to the handler. Updater
 * rescans, preferring a NEWFolders directory when one exists, applies the same rule and stops the
 * service. Zip entries are removed with a single delete, everything else through the recursive
 * deleteDirectory.
 */
package com.zennenor.nimble_app.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.zennenor.nimble_app.Extra.LogPrint;

import java.io.File;
import java.util.ArrayList;

/**
 * Is a background service, which clears the downloaded course contents (.zip files and extracted folders)
 * from the .NEWFolders directory
 */
public class BackgroundManager extends Service {

    /**
     * The service is created on the main thread, so Updater posts run on the main looper after
     * onStartCommand has returned.
     */
    Handler handler = new Handler();
    /**
     * Loop index shared by onStartCommand and Updater; Updater's stop check reads it right after
     * its own loop.
     */
    int i=0;
    boolean flag=true;
    /**
     * Names from the latest listing, kept at the same index as the matching File, so the while
     * loops can walk it with list.length as the bound.
     */
    ArrayList<String> myList = new ArrayList<String>();

    /**
     * Returning null means clients cannot bind; the service only runs when started.
     */
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        File[] list = new File(Environment.getExternalStorageDirectory().toString()+"/.NEWFolders").listFiles();
        // listFiles gives null when the folder is missing or unreadable; an empty array lets both
        // loops run zero times.
        if (list == null) list = new File[0];
        myList.clear();

        for (int k = 0; k < list.length; k++) {
            myList.add(list[k].getName());
            LogPrint.e("Name"+k, list[k].getName());

            // Substring match, so a folder named "Content5" is kept because "en" occurs inside it,
            // while "course1.zip" is deleted.
            if (list[k].getName().contains("en") ||list[k].getName().contains(".jpg") ) {

            }else{
                flag=true;

                String temp = list[k].getName();

                if (temp == null || temp == "") {

                } else {
                    String string = Environment.getExternalStorageDirectory().toString()+"/.NEWFolders/"+temp;
                    File directory = new File(string);

                    // A zip is a single file, so one delete suffices; other names go through
                    // deleteDirectory, which also handles plain files.
                    if (directory.exists()&&temp.contains(".zip")) {
                        directory.delete();
                    } else {
                        deleteDirectory(directory);
                    }
                }
            }
        }
        i=0;

        boolean pass=false;


        // Second pass over the recorded names with the same keep rule as the first loop; for an
        // entry that is already gone, deleteDirectory just returns false.
        while (i<list.length) {
            if (myList.get(i).contains("en")) {

                pass=false;
            }else if(myList.get(i).contains(".jpg")){
                pass=false;
            }
            else{
                pass=true;
                flag=true;
            }
            if(pass) {
                String temp = myList.get(i);

                if (temp == null || temp == "") {

                } else {
                    String string = Environment.getExternalStorageDirectory().toString() + "/.NEWFolders/" + temp;
                    File directory = new File(string);

                    if (directory.exists() && temp.contains(".zip")) {
                        directory.delete();
                    } else {
                        deleteDirectory(directory);
                    }
                }

            }
i++;
        }


        // Queues Updater on the handler to run after this call returns, not inline.
        handler.post(Updater);

        // START_STICKY asks the system to recreate the service if its process is killed while it
        // is started.
        return Service.START_STICKY;
    }


    void startRepeatingTask()
    {
        // Runs Updater directly on the calling thread instead of posting it.
        Updater.run();
    }

    void stopRepeatingTask()
    {
        // Drops any Updater post still queued on the handler.
        handler.removeCallbacks(Updater);
    }


    /**
     * Rescans the folders, deletes the entries that are not kept, and then stops the service.
     */
    public Runnable Updater = new Runnable() {
        public void run() {
            File[] list1 = null;
            File file = new File(Environment.getExternalStorageDirectory().toString()+"/.NEWFolders");
            File base = file;
            if (file.exists())
                list1 = file.listFiles();

            // When /NEWFolders exists, its listing replaces the .NEWFolders one. Deletions below
            // build paths under the folder that was listed.
            File sdCard = new File(Environment.getExternalStorageDirectory().toString()+"/NEWFolders");
            if (sdCard.exists()) {
                list1 = sdCard.listFiles();
                base = sdCard;
            }

            // When neither folder can be listed, list1 stays null; the empty array makes the scan
            // a no-op, and the service still stops.
            File[] list = list1 != null ? list1 : new File[0];

            myList.clear();
            for (int k = 0; k < list.length; k++) {
                myList.add(list[k].getName());
                LogPrint.e("Name"+k, list[k].getName());


            }
            i=0;


            while (i<list.length) {
                if (myList.get(i).contains("en")) {

                }else if(myList.get(i).contains(".jpg")){

                }
                else{

                    flag=true;
                    String temp = myList.get(i);

                    if (temp == null || temp == "") {

                    } else {
                        String string = base.toString()+"/"+temp;
                        File directory = new File(string);

                        if (directory.exists()&&temp.contains(".zip")) {
                            directory.delete();
                        } else {
                            deleteDirectory(directory);
                        }
                    }

                }


                i++;
            }

            // The loop leaves i equal to list.length, so this branch runs after each full scan,
            // stopping the service and clearing queued Updater posts.
            if(i==list.length)
            {
                stopSelf();
                stopRepeatingTask();
                return;
            }
            handler.postDelayed(Updater, 15000 );
        }
    };


    /**
     * Deletes children depth first, then the path itself; the result reflects only that last
     * delete, and a path that does not exist yields false.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                // Null from listFiles means a plain file or an unreadable entry, which is deleted
                // directly.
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
}
