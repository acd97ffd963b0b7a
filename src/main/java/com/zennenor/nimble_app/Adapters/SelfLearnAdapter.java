/*
 * Backs a list screen of shared learning resources, where each row shows a preview or file-type
 * icon, the poster's name, a description, a like count and a rating, with like, rate, share, open
 * and delete actions. getView binds a SelfLearnWebModel from the caller's list to a recycled row
 * and attaches click listeners. Some listeners change the model in place and post the change to a
 * web API through GiveLikeAndRating or DeleteObject. Others open the file: a fixed directory on
 * external storage is checked first, a missing file is fetched by FileDownload, and OpenResourse
 * picks a MIME type from the extension and launches a viewer through a FileProvider URI. The list,
 * the rating dialog fields and Configuration.isResource are state shared by the rows, the tasks
 * and the rest of the app.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Activities.Share;
import com.zennenor.nimble_app.Extra.ImageLoader;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.SelfLearnWebModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.StaticDataList;
import com.squareup.picasso.Picasso;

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
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseAdapter whose rows come from sharedResourcesList. getCount, getView and the async tasks all
 * index into that one list, so any removal or insertion has to be followed by notifyDataSetChanged
 * for the ListView to stay in step with it.
 */
public class SelfLearnAdapter extends BaseAdapter {

    /**
     * Holds the caller's list object itself, because the constructor assigns the reference.
     * Removals and insertions made by the click handlers and tasks therefore change the list the
     * caller passed in. The initial empty list is replaced at construction.
     */
    ArrayList<SelfLearnWebModel> sharedResourcesList = new ArrayList<>();
    ImageLoader imageLoader;
    /**
     * Used for inflating rows, reading resources, toasts and starting viewer activities. Dialog
     * and AlertDialog are built on it as well, which needs an Activity window rather than a plain
     * Context.
     */
    Activity context;
    Bitmap finalbitmap = null;
    /**
     * Reassigned from context.getPackageManager() in every branch of OpenResourse, just before
     * resolveActivity is called.
     */
    PackageManager pm;
    private LayoutInflater inflater = null;
    /**
     * Written by the two open-file click handlers. It is true when the local copy already existed
     * and false when a FileDownload is started.
     */
    boolean alreadyDownloaded = false;
    /**
     * Kept as fields so the update button's listener, created inside the rating click handler, can
     * dismiss the dialog and read its rating. Each rating click replaces both fields with a new
     * dialog and bar.
     */
    Dialog rankDialog;
    RatingBar ratingBarPopup;
    /**
     * Set in getView to the position of the row most recently bound. With recycling this is not
     * necessarily the position of any visible row the user is touching.
     */
    int listPosition;

    /**
     * Constructor to set the values to the Adapter FOR IMAGES SHARED RESOURCES
     *
     * @param context
     * @param sharedResourcesList
     */
    public SelfLearnAdapter(Activity context, ArrayList<SelfLearnWebModel> sharedResourcesList) {
        // The inflater is fetched once here and reused by getView for every newly inflated row.
        this.sharedResourcesList = sharedResourcesList;
        this.context = context;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Converts an EXIF orientation value to rotation degrees
     */
    private static int exifToDegrees(int exifOrientation) {
        // Maps EXIF orientation tags to clockwise rotation. 6 gives 90, 3 gives 180 and 8 gives
        // 270. Every other value gives 0, including the normal orientation 1 and the mirrored
        // variants.
        if (exifOrientation == 6) {
            return 90;
        } else if (exifOrientation == 3) {
            return 180;
        } else if (exifOrientation == 8) {
            return 270;
        }
        return 0;
    }

    //online downloading of file code started here.
    private class FileDownload extends AsyncTask<String, String, String> {
        /**
         * Built in doInBackground from filePath, the remote address handed to the constructor.
         */
        URL url = null;
        /**
         * Split name array from the click handler. Index 0 and index 1 joined by a dot form the
         * local file name, and index 1 also serves as the extension passed to OpenResourse after a
         * successful download.
         */
        String[] fileName;
        /**
         * Byte count of the most recent read, or -1 at end of stream, which ends the copy loop.
         */
        int count;
        /**
         * Holds first the resource directory and then the target file. onPostExecute reads its
         * final value to open the downloaded file.
         */
        File fileWithinMyDir = null;
        String filePath;

        /**
         * filePathtxt is the remote URL to fetch. fileName needs at least two elements, and both
         * callers index name[1] before creating the task, so a one-element array never reaches
         * here.
         */
        public FileDownload(String filePathtxt, String[] fileName) {
            this.fileName = fileName;
            filePath = filePathtxt;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts as the not-found marker and is set to null only after the whole body has been
            // written and the streams closed. Any non-null return makes onPostExecute show the
            // error toast and delete the local file by name.
            String fileExeption = "filenotfound";
            //create a directory for the file download
            fileWithinMyDir = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/com.zennenor.e_learningapp/resource/");
            // mkdirs creates every missing parent directory. Its boolean result is ignored, so a
            // failure only surfaces later, when the output stream cannot be opened and the
            // not-found path is taken.
            if (!fileWithinMyDir.exists()) {
                fileWithinMyDir.mkdirs();
            }

            //store the downloaded file in the already made directory.
            fileWithinMyDir =
                    new File(Environment.getExternalStorageDirectory()
                            + "/Android/data/com.zennenor.e_learningapp/resource/" + fileName[0] + "." + fileName[1]);

            //if required file does not exist it creates one on the predefine location.
            if (!fileWithinMyDir.exists()) {
                // An empty file is created at the final path before any byte is fetched. An
                // interrupted download therefore leaves a zero-length or partial file there, which
                // the error branch in onPostExecute removes. A failure here is only printed.
                try {
                    fileWithinMyDir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // filePath has to be an absolute URL. A malformed one throws
                // MalformedURLException, which lands in the generic catch and returns the error
                // marker.
                url = new URL(filePath);//url here specifies the file location of our file on server
                // The length and the bytes both come from this one connection.
                URLConnection connection = url.openConnection();//make connection with the server
                // For HTTP URLs this sends the request. getContentLength below returns -1 when the
                // server supplies no length header.
                connection.connect();//connect with the server
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();//now we get the length of the file

                // download the file
                inputStream = new BufferedInputStream(connection.getInputStream(), 8192);//now input from the server goes here
                // Opening the FileOutputStream truncates the empty file created above. Because the
                // input stream is opened first, a failing remote request leaves only the empty
                // file behind.
                outputStream = new FileOutputStream(fileWithinMyDir);//open file stream to the local directory

                // Copies in 1024-byte chunks, read from an input stream that is buffered in
                // 8192-byte blocks.
                byte data[] = new byte[1024];
                long total = 0;

                // The published percentage is cumulative bytes times 100 over the content length.
                // For example, 2048 bytes of an 8192-byte file publishes 25. total is a long, so
                // the multiplication does not overflow int for large files. When the length is
                // unknown (-1), the published values come out negative.
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    outputStream.write(data, 0, count);//now here you are downloading the file from the server to the local directory.
                }

                //close stream
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                // Reached only when every chunk has been written and both streams have been
                // closed. The finally block closes them a second time, which both stream types
                // allow.
                fileExeption = null;
            } catch (FileNotFoundException e) {
                // getInputStream throws FileNotFoundException when the server answers with an HTTP
                // error such as 404. FileOutputStream throws the same exception when the local
                // file cannot be opened. Both cases map to the 404 toast.
                fileExeption = "filenotfound";
            }
            catch (Exception e) {
                // Any other failure, such as a dropped connection partway through the copy, also
                // returns a non-null result, so onPostExecute takes the same toast-and-delete
                // path.
                fileExeption = "error";
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try so that a failure closing one still closes
                // the other. The null checks cover failures that happen before a stream was
                // opened.
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return fileExeption;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Progress is only logged; no UI element is updated while the download runs.
            LogPrint.e("progress", values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread. A non-null result means doInBackground failed, so the file is
            // removed by matching its name in the resource directory. A null result means the
            // download completed, and the file is opened with fileName[1] as its extension.
            if (s != null) {
                Toast.makeText(context, context.getResources().getString(R.string.error404), Toast.LENGTH_SHORT).show();
                try {
                    File fileStoreDirectory = new File(Environment.getExternalStorageDirectory()
                            + "/Android/data/com.zennenor.e_learningapp/resource/");
                    deleteFile(fileStoreDirectory, fileName[0] + "." + fileName[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //open the resource
                OpenResourse(fileWithinMyDir.toString(), fileName[1]);
            }
        }
    }

    /**
     * Static method for deletion of File
     *
     * @param path
     * @param fileName
     */
    public static void deleteFile(File path, String fileName) {
        // Deletes every non-directory entry of path whose name equals fileName ignoring case, so
        // both Notes.pdf and notes.pdf would be removed. A missing directory does nothing. Any
        // exception, including a null listing from listFiles, is only printed. The result of each
        // delete call is not checked.
        try {
            if (path.exists()) {
                //go inside the path
                File[] files = path.listFiles();

                //check for the given file, skipping directories
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isDirectory()) {
                        // The name is the part of the full path string after its last slash, which
                        // for entries listed from a directory is the entry's own name.
                        int lastIndex = files[i].toString().lastIndexOf("/");
                        String nameOfFile = files[i].toString().substring(lastIndex + 1);
                        if (nameOfFile.equalsIgnoreCase(fileName)) {
                            files[i].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        // The row count follows the list size directly, so a removal made by DeleteObject shows up
        // once notifyDataSetChanged runs.
        return sharedResourcesList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself boxed as an Integer, not the model at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when an earlier item is removed from the list.
        return position;
    }

    /**
     * Class ViewHolder for the Listview
     */
    public class ViewHolder {
        /**
         * Caches the row's child views so recycled rows skip findViewById. r1_liked and r2_rated
         * are not looked up in getView and stay null, so code that uses them has to assign them
         * first.
         */
        TextView fileNameTV;
        ImageView fileImage, fileImage2, profileImage, shareImage, likeImage, optionIcon, likeImageLiked, URLImage;
        TextView likeText, shareText, ratingText, description, title, descriptionText, sharedURL;
        RatingBar ratingBar, rateImage;
        RelativeLayout r1, r2, r3, r1_liked, r2_rated, imageLayout, URLLayout;
        LinearLayout linearTexts;

        /**
         * Position of the item currently bound to this holder's row. It is rewritten on every
         * getView, so listeners that read it at click time see the row's current item even after
         * recycling.
         */
        int refPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the ListView supplies one. Only a fresh row is inflated and gets
        // a new holder, so every per-row value below has to be set on each bind, or a recycled row
        // keeps the previous item's state.
        View rView = convertView;
        ViewHolder holder;

        if (rView == null) {

            // Inflating with a null parent means the root layout params of the row layout are not
            // applied.
            rView = inflater.inflate(R.layout.list_self_learning_item, null);

            // Declare the View Holder Class and set the components of the listview
            holder = new ViewHolder();

            holder.fileImage = (ImageView) rView.findViewById(R.id.fileImage);
            holder.fileImage2 = (ImageView) rView.findViewById(R.id.fileImage2);
            holder.fileNameTV = (TextView) rView.findViewById(R.id.userName);
            holder.profileImage = (ImageView) rView.findViewById(R.id.show_image);
            holder.likeImage = (ImageView) rView.findViewById(R.id.likeImage);
            holder.likeImageLiked = (ImageView) rView.findViewById(R.id.likeImage_liked);
            holder.likeText = (TextView) rView.findViewById(R.id.likeText);
            holder.shareImage = (ImageView) rView.findViewById(R.id.shareImage);
            holder.optionIcon = (ImageView) rView.findViewById(R.id.optionIcon);

            holder.shareText = (TextView) rView.findViewById(R.id.shareText);
            holder.ratingText = (TextView) rView.findViewById(R.id.rateText);
            holder.ratingBar = (RatingBar) rView.findViewById(R.id.ratedBar);
            holder.rateImage = (RatingBar) rView.findViewById(R.id.rateImage);
            holder.description = (TextView) rView.findViewById(R.id.description);
            holder.r1 = (RelativeLayout) rView.findViewById(R.id.r1);
            holder.r2 = (RelativeLayout) rView.findViewById(R.id.r2);
            holder.r3 = (RelativeLayout) rView.findViewById(R.id.r3);
            //initialization of variabled from xml in case of URL
            holder.URLLayout = (RelativeLayout) rView.findViewById(R.id.URLLayout);
            holder.imageLayout = (RelativeLayout) rView.findViewById(R.id.imageLayout);
            holder.URLImage = (ImageView) rView.findViewById(R.id.URLImage);
            holder.title = (TextView) rView.findViewById(R.id.title);
            holder.descriptionText = (TextView) rView.findViewById(R.id.descriptionText);
            holder.sharedURL = (TextView) rView.findViewById(R.id.sharedURL);
            holder.linearTexts = (LinearLayout) rView.findViewById(R.id.linearTexts);

            // Set the view holder class with the components to the listview widget.
            rView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, set when that row was first
            // inflated.
            holder = (ViewHolder) rView.getTag();
        }

        // Copied to a final local so the anonymous listeners below can capture it.
        final ViewHolder finalHolder = holder;

        //set the position value to the reference position variable
        finalHolder.refPosition = position;
        // listPosition mirrors the last bound position for the adapter as a whole, not per row.
        listPosition = finalHolder.refPosition;

        // Model for this row. The two open-file listeners capture this object, while the rate,
        // share and delete listeners look the item up again through refPosition when clicked.
        final SelfLearnWebModel selfLearnWebModel = sharedResourcesList.get(finalHolder.refPosition);

        String fileOpeningPath = selfLearnWebModel.getObjectPath();
        int totalRating = selfLearnWebModel.getTotaRating();
        int isLiked = selfLearnWebModel.getIsLike();
        final int id = selfLearnWebModel.getObjectID();

        //code to segregate the image type
        int length = fileOpeningPath.length();
        // Derives the extension from the last path segment. For a path ending in docs/notes.v2.PDF
        // the segment is notes.v2.PDF, splitting on dots gives three parts, and the last part
        // lowercased is pdf. A segment without a dot yields the whole segment as ext, which
        // matches no case in setImage and falls to the default icon.
        int lastChar = fileOpeningPath.lastIndexOf("/");
        String fileName = fileOpeningPath.substring(lastChar + 1, length);
        String temp[] = fileName.split("\\.");
        String ext = temp[temp.length - 1];
        ext = ext.toLowerCase();

        // Image extensions get a Picasso thumbnail in fileImage2. Everything else goes through
        // setImage, which also decides which of the two image views is visible.
        if (isImage(ext)) {
            //show the image as the preview of the image
            finalHolder.fileImage2.setVisibility(View.VISIBLE);
            finalHolder.fileImage.setVisibility(View.GONE);
            try {
                // Picasso shows the placeholder until the image loads and resizes it to 400 by
                // 400. Calling into() on a recycled ImageView replaces any request still pending
                // for that view.
                Picasso.with(context).load(fileOpeningPath)
                        .placeholder(R.drawable.photos_icon)
                        .resize(400, 400)
                        .into(finalHolder.fileImage2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // fileImage2 is hidden first; setImage may show it again for unknown extensions.
            finalHolder.fileImage2.setVisibility(View.GONE);
            //SET VARIOUS IMAGES BASED ON THE FILE TYPE
            setImage(ext, fileOpeningPath, finalHolder);
        }

        //show the various parameters of the cell
        finalHolder.fileNameTV.setText(String.valueOf(selfLearnWebModel.getFirstName()));
        // getObjectDescription has to return a non-null string, because equalsIgnoreCase is called
        // on it. A description that is the literal text null, in any case, is shown as empty.
        String descriptionVal = selfLearnWebModel.getObjectDescription();
        if (descriptionVal.equalsIgnoreCase("null"))
            descriptionVal = "";
        finalHolder.description.setText(descriptionVal);

        // Counts are shown as decimal text. totallike is parsed back into an int below, which
        // cannot fail because it came from String.valueOf of an int.
        String totallike = String.valueOf(selfLearnWebModel.getTotalLike());
        String totalrating = String.valueOf(selfLearnWebModel.getTotaRating());
        finalHolder.likeText.setText(totallike);
        finalHolder.ratingText.setText(totalrating);

        int likeFlag = selfLearnWebModel.getIsLike();
        int intLike = Integer.parseInt(totallike);
        // An isLike of 1 shows the liked icon and the highlight text colour; any other value shows
        // the plain icon.
        if (likeFlag == 1) {
            finalHolder.likeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.liked_icon));
            finalHolder.likeText.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.like_text)));
        } else
            finalHolder.likeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_icon));

        // The row's rating bar shows the user's own rating (isRated), not the total rating that is
        // shown as text.
        float isRated = selfLearnWebModel.getIsRated();
        finalHolder.ratingBar.setVisibility(View.VISIBLE);
        // The bar is made visible on every bind, so a recycled row never carries over an earlier
        // hidden state.
        finalHolder.ratingBar.setRating(isRated);

        //operations on the layout

        //LIKE LAYOUT
        finalHolder.r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both variables reference the same list element, so a change made through
                // selfLearnWebModelTemp is also seen through selfLearnWebModelTempOld.
                SelfLearnWebModel selfLearnWebModelTemp = sharedResourcesList.get(position);
                SelfLearnWebModel selfLearnWebModelTempOld = sharedResourcesList.get(position);
                int isLikedTemp = selfLearnWebModelTemp.getIsLike();
                int finalLike = selfLearnWebModelTemp.getTotalLike();

                //if not like like it and vice versa....
                if (isLikedTemp == 0) {
                    selfLearnWebModelTemp.setIsLike(1);
                    selfLearnWebModelTemp.setTotalLike(finalLike + 1);
                    finalHolder.likeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.liked_icon));
                    finalHolder.likeText.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.like_text)));
                } else {
                    selfLearnWebModelTemp.setIsLike(0);
                    selfLearnWebModelTemp.setTotalLike(finalLike - 1);
                    finalHolder.likeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_icon));
                }

                String likeCount = String.valueOf(selfLearnWebModelTemp.getTotalLike());
                finalHolder.likeText.setText(likeCount);
                // Removing and then re-adding the element at the same index leaves the list's
                // order and size unchanged.
                sharedResourcesList.remove(position);
                sharedResourcesList.add(position, selfLearnWebModelTemp);
                //call the async task method for this like work here ...........................
                new GiveLikeAndRating(position, selfLearnWebModelTemp, selfLearnWebModelTempOld).execute();
            }
        });

        //RATING LAYOUT
        finalHolder.r2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    //dialog
                    rankDialog = new Dialog(context, R.style.FullHeightDialog);
                    rankDialog.setContentView(R.layout.rank_dialog);
                    rankDialog.setCancelable(true);
                    ratingBarPopup = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);

                    // The dialog's own views are found through the dialog, not through the row.
                    TextView text = (TextView) rankDialog.findViewById(R.id.rank_dialog_text1);
                    text.setText(context.getResources().getString(R.string.please_rate));

                    Button updateButton = (Button) rankDialog.findViewById(R.id.rank_dialog_button);
                    updateButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the value is read; the rating bar
                            // keeps its value after dismissal.
                            rankDialog.dismiss();
                            float rating = ratingBarPopup.getRating();

                            // The old and new references again point to the same element, the one
                            // at refPosition when the button is pressed.
                            SelfLearnWebModel selfLearnWebModelTempOld = sharedResourcesList.get(finalHolder.refPosition);

                            //update the rating for this particular shared resources.
                            SelfLearnWebModel selfLearnWebModelTemp = sharedResourcesList.get(finalHolder.refPosition);
                            sharedResourcesList.remove(finalHolder.refPosition);

                            // Math.round turns the bar's float into an int, so 3.5 stars becomes 4
                            // and 2.4 becomes 2. The same value is stored as both the total rating
                            // and the user's own rating.
                            int rateFinally = Math.round(rating);
                            selfLearnWebModelTemp.setTotaRating(rateFinally);
                            selfLearnWebModelTemp.setIsRated(rateFinally);

                            sharedResourcesList.add(finalHolder.refPosition, selfLearnWebModelTemp);
                            //call the async task method for rate work here ...........................
                            new GiveLikeAndRating(position, selfLearnWebModelTemp, selfLearnWebModelTempOld).execute();
                            float ratingAverage = selfLearnWebModel.getTotaRating();
                            finalHolder.ratingBar.setVisibility(View.VISIBLE);
                            // Updates the row's bar immediately rather than waiting for a
                            // notifyDataSetChanged.
                            finalHolder.ratingBar.setRating(rateFinally);
                        }
                    });
                    // The dialog is cancelable, so a back press closes it without sending a
                    // rating.
                    rankDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //SHARE LAYOUT
        finalHolder.r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Looks the item up at click time through refPosition, shadowing the model
                    // captured earlier in getView.
                    SelfLearnWebModel selfLearnWebModel = sharedResourcesList.get(finalHolder.refPosition);

                    //log file writing parameters to make the log of current action stored in files.
                    LogFunctions lf1 = new LogFunctions();
                    lf1.setEmployeeCode(Configuration.empcode);
                    lf1.setIMEINo(Configuration.deviceID);
                    // The action text includes the object's title, so the log entry identifies
                    // what was shared.
                    lf1.setAction("Self learning Share clicked Name:" + selfLearnWebModel.getObjectTitle());
                    Calendar cal1 = Calendar.getInstance();
                    long time1 = System.currentTimeMillis();
                    cal1.setTimeInMillis(time1);
                    // The time fields are not zero-padded, and Calendar.MONTH is zero-based, hence
                    // the + 1. For example, 9 hours, 5 minutes and 3 seconds appear as 9:5:3.
                    String presentDate1 = cal1.get(Calendar.DAY_OF_MONTH) + "/" +
                            (cal1.get(Calendar.MONTH) + 1) + "/" +
                            cal1.get(Calendar.YEAR) + "_" +
                            cal1.get(Calendar.HOUR_OF_DAY) + ":" +
                            cal1.get(Calendar.MINUTE) + ":" +
                            cal1.get(Calendar.SECOND);
                    lf1.setDateTime(presentDate1);
                    // The date key concatenates year, month and day with no separators and no
                    // padding.
                    String fold1 = cal1.get(Calendar.YEAR) + ""
                            + (cal1.get(Calendar.MONTH) + 1) + ""
                            + cal1.get(Calendar.DAY_OF_MONTH);
                    lf1.setDateMilli(fold1);
                    lf1.appendLog();
                    // Set before Share starts, in the same way OpenResourse sets it before
                    // launching a viewer.
                    Configuration.isResource = true;

                    // The Share activity receives only the object id, under the key ObjectID.
                    Intent share = new Intent(context, Share.class);
                    share.putExtra("ObjectID", selfLearnWebModel.getObjectID());
                    context.startActivity(share);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //open the resource this for the image icon request
        finalHolder.fileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //if the file exists --> open it
                    //if the file does not exist --> download it --> open
                    String filePathtxt = selfLearnWebModel.getObjectPath();
                    int length = filePathtxt.length();
                    int lastChar = filePathtxt.lastIndexOf("/");
                    String fileName = filePathtxt.substring(lastChar + 1, length);
                    String name[] = fileName.split("\\.");

                    //check if object exits already
                    File fileWithinMyDir =
                            new File(Environment.getExternalStorageDirectory()
                                    + "/Android/data/com.zennenor.e_learningapp/resource/" + name[0] + "." + name[1]);
                    File fileStoreDirectory = new File(fileName);
                    // An existing local copy is opened straight away, with the last dot-separated
                    // part as its extension. Otherwise FileDownload fetches the file and opens it
                    // when the download is done.
                    if (fileWithinMyDir.exists()) {
                        alreadyDownloaded = true;
                        OpenResourse(fileWithinMyDir.toString(), name[name.length - 1]);
                    } else {
                        alreadyDownloaded = false;
                        //filepath download code here
                        new FileDownload(filePathtxt, name).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //open the resource this for the image request
        finalHolder.fileImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //if the file exists --> open it
                    //if the file does not exist --> download it --> open
                    String filePathtxt = selfLearnWebModel.getObjectPath();
                    int length = filePathtxt.length();
                    int lastChar = filePathtxt.lastIndexOf("/");

                    // A path ending in a slash has an empty last segment, so it shows the
                    // not-found toast instead of attempting a download.
                    if (lastChar + 1 == length) {
                        Toast.makeText(context, context.getResources().getString(R.string.error404), Toast.LENGTH_SHORT).show();
                    } else {
                        String fileName = filePathtxt.substring(lastChar + 1, length);
                        // The dot test looks at the whole path, not only the last segment. If only
                        // an earlier segment contains a dot, name[1] throws further on and the
                        // catch absorbs it.
                        if (filePathtxt.contains(".")) {
                            String name[] = fileName.split("\\.");

                            //check if object exits already
                            File fileWithinMyDir =
                                    new File(Environment.getExternalStorageDirectory()
                                            + "/Android/data/com.zennenor.e_learningapp/resource/" + name[0] + "." + name[1]);
                            File fileStoreDirectory = new File(fileName);
                            if (fileWithinMyDir.exists()) {
                                alreadyDownloaded = true;
                                OpenResourse(fileWithinMyDir.toString(), name[name.length - 1]);
                            } else {
                                alreadyDownloaded = false;
                                //filepath download code here
                                new FileDownload(filePathtxt, name).execute();
                            }
                        } else {
                            // A path with no dot anywhere cannot yield an extension, so the user
                            // is told and the path is logged.
                            Toast.makeText(context, "Unable to open this file", Toast.LENGTH_SHORT).show();
                            LogPrint.e("file Path", filePathtxt);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //delete option
        finalHolder.optionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before deleting; only the positive button starts a
                // request.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setTitle(context.getResources().getString(R.string.warning));
                alertDialogBuilder.setIcon(R.drawable.warning);
                alertDialogBuilder.setMessage(context.getResources().getString(R.string.delete_y_n));
                alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Reads the item through refPosition at confirmation time and passes its
                        // id and index to DeleteObject. The list itself changes only when the
                        // server reports success.
                        SelfLearnWebModel temp = sharedResourcesList.get(finalHolder.refPosition);
                        String path = temp.getObjectPath();
                        int id1 = temp.getObjectID();
                        final int deleteObjectPosition = finalHolder.refPosition;

                        new DeleteObject(id1, deleteObjectPosition).execute();
                        // This refresh runs before the task finishes, so it does not yet reflect
                        // the removal. DeleteObject.onPostExecute refreshes again after it removes
                        // the item.
                        notifyDataSetChanged();
                    }
                });
                alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                // The negative button's listener is empty; the dialog closes on its own when
                // either button is pressed.
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        return rView;
    }

    /**
     * Checks whether the file type is an image from these extensions
     *
     * @param ext
     * @return
     */
    public boolean isImage(String ext) {
        // Lowercases again so callers may pass any case. Only png, jpg, jpeg and bmp count as
        // images, so other formats such as gif get the default icon from setImage instead of a
        // thumbnail.
        boolean val = false;
        ext = ext.toLowerCase();
        switch (ext) {
            case "png":
                val = true;
                break;

            case "jpg":
                val = true;
                break;

            case "jpeg":
                val = true;
                break;

            case "bmp":
                val = true;
                break;
        }
        return val;
    }

    /**
     * function to set the static images to the file type. Extensions other than the known ones
     * show the default photo icon
     *
     * @param ext
     * @param fileName
     * @param viewHolder
     */
    public void setImage(String ext, String fileName, ViewHolder viewHolder) {
        // Known document, audio and video extensions get a fixed icon in fileImage, and fileImage2
        // is hidden. The cases are lowercase and compared exactly, so ext has to be lowercased
        // already, as getView does.
        switch (ext) {
            case "xls":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.excel_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "xlsx":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.excel_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "ppt":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ppt_new_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "pptx":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ppt_new_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "pdf":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pdf_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "doc":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.word_new_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "docx":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.word_new_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "mp3":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.player_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "wma":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.player_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "ogg":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.player_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "dat":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "avi":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "mp4":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;

            case "wmv":
                viewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video_icon));
                viewHolder.fileImage2.setVisibility(View.GONE);
                viewHolder.fileImage.setVisibility(View.VISIBLE);
                break;
            // Unknown extensions reuse fileImage2 with the generic photo icon, so a click on them
            // goes through the fileImage2 handler, which checks the path before downloading.
            default:
                viewHolder.fileImage2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.photos_icon));
                viewHolder.fileImage2.setVisibility(View.VISIBLE);
                viewHolder.fileImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Function that opens the resource as per the extensions
     *
     * @param filePath
     * @param ext
     */
    public void OpenResourse(String filePath, String ext) {
        // Logs the open action, then builds one ACTION_VIEW intent whose type is chosen from ext,
        // and launches it only if resolveActivity finds a default handler. An extension with no
        // case below launches nothing and shows no alert, and Configuration.isResource stays true.
        int lastslash = filePath.lastIndexOf("/");
        String filename = filePath.substring(lastslash + 1);
        LogFunctions lf1 = new LogFunctions();
        lf1.setEmployeeCode(Configuration.empcode);
        lf1.setIMEINo(Configuration.deviceID);
        lf1.setAction("Opened self learning file: " + filename);
        Calendar cal1 = Calendar.getInstance();
        long time1 = System.currentTimeMillis();
        cal1.setTimeInMillis(time1);
        String presentDate1 = cal1.get(Calendar.DAY_OF_MONTH) + "/" +
                (cal1.get(Calendar.MONTH) + 1) + "/" +
                cal1.get(Calendar.YEAR) + "_" +
                cal1.get(Calendar.HOUR_OF_DAY) + ":" +
                cal1.get(Calendar.MINUTE) + ":" +
                cal1.get(Calendar.SECOND);
        lf1.setDateTime(presentDate1);
        String fold1 = cal1.get(Calendar.YEAR) + ""
                + (cal1.get(Calendar.MONTH) + 1) + ""
                + cal1.get(Calendar.DAY_OF_MONTH);
        lf1.setDateMilli(fold1);
        lf1.appendLog();
        // Set to true before the attempt and reset to false on every path where no viewer can be
        // started.
        Configuration.isResource = true;

        // The path is not checked for existence here. Both callers pass a path that either existed
        // already or was just written by FileDownload.
        File file = new File(filePath);

        Intent OpenFileIntent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all existing flags. The read grant lets the receiving app open the
        // content URI.
        OpenFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // FileProvider maps the file to a content URI under this authority. It throws
        // IllegalArgumentException when the file is not under a path configured for that
        // authority, and that exception leaves this method before any intent is sent.
        Uri internalURI = FileProvider.getUriForFile(context,
                "com.zennenor.nimble_app", file);

        // ext is lowercased here, so PDF opens the same way as pdf.
        switch (ext.toLowerCase()) {

            //excel intent filter
            case "xls":
                // resolveActivity with MATCH_DEFAULT_ONLY looks for an activity that can take the
                // intent as a default. A null result leads straight to the alert, and an
                // ActivityNotFoundException at launch leads to the same alert. Every case below
                // follows this pattern with its own MIME type.
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "application/vnd.ms-excel");
                ResolveInfo list = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //excel XLSX type intent filter
            case "xlsx":
                // xlsx is sent with the same spreadsheet MIME type as xls, so only apps registered
                // for that type are found.
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "application/vnd.ms-excel");
                ResolveInfo list1 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list1 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //PowerPoint intent filter
            case "pptx":
                // pptx and ppt share one presentation MIME type, in the same way the two
                // spreadsheet extensions share theirs.
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "application/vnd.ms-powerpoint");
                ResolveInfo list2 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list2 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //PowerPoint intent filter
            case "ppt":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "application/vnd.ms-powerpoint");
                ResolveInfo list3 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list3 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //WORD DOCUMENT intent filter
            case "docx":
                // docx and doc share one word-processing MIME type.
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "application/msword");
                ResolveInfo list4 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list4 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //WORD DOCUMENT intent filter
            case "doc":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "application/msword");
                ResolveInfo list5 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list5 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //PDF DOCUMENT
            case "pdf":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "application/pdf");
                ResolveInfo list6 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list6 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //VIDEO files
            case "mp4":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "video/*");
                ResolveInfo listVideo1 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (listVideo1 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //VIDEO files
            case "wmv":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "video/*");
                ResolveInfo listVideo2 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (listVideo2 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            case "avi":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "video/*");
                ResolveInfo listVideo3 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (listVideo3 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            case "dat":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "video/*");
                ResolveInfo listVideo4 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (listVideo4 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            case "mp3":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "audio/*");
                ResolveInfo list7 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);

                if (list7 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            case "wma":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "audio/*");
                ResolveInfo list8 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);

                if (list8 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            case "ogg":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "audio/*");
                ResolveInfo list9 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);

                if (list9 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //any image
            case "jpeg":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "image/*");
                ResolveInfo list10 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list10 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //any image
            case "jpg":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "image/*");
                ResolveInfo list11 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list11 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //anything in pngs ....
            case "png":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "image/*");
                ResolveInfo list13 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list13 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
                    }
                } else {
                    Configuration.isResource = false;
                    LogPrint.e("check", "no there is no app to open");
                    ShowAlert();
                }
                break;

            //anything in bitmap
            case "bmp":
                pm = context.getPackageManager();
                OpenFileIntent.setDataAndType(internalURI,
                        "image/*");
                ResolveInfo list14 = pm.resolveActivity(OpenFileIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list14 != null) {
                    LogPrint.e("check", "yes there is");
                    try {
                        context.startActivity(OpenFileIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Configuration.isResource = false;
                        LogPrint.e("check", "no there is no app to open");
                        ShowAlert();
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
     * Method to show alert in case No activity present
     */
    public void ShowAlert() {
        // Shows a warning with a single OK button that only closes it. It is called from
        // OpenResourse whenever no activity can take the view intent.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getResources().getString(R.string.warning));
        dialog.setIcon(R.drawable.warning);
        dialog.setMessage(context.getResources().getString(R.string.no_app_aval));
        dialog.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /************************************** Common Async Tasks *******************************************/
    /**
     * Async Task call to delete object
     */

    private class DeleteObject extends AsyncTask<String, String, String> {
        /**
         * The object id sent to the server and the list index removed on success. Both are fixed
         * when the task is created.
         */
        int id, deleteObjectPosition;

        public DeleteObject(int id, int deleteObjectPosition) {
            this.id = id;
            this.deleteObjectPosition = deleteObjectPosition;
        }

        @Override
        protected String doInBackground(String... params) {
            // result stays empty when the request throws or no response arrives. onPostExecute's
            // JSON parse of that empty string then fails and only prints a stack trace.
            String result = "";
            String line;
            InputStream is = null;
            StringBuilder sb = null;


            try {
                // doInBackground runs off the UI thread, so the blocking execute call below is
                // allowed here.
                HttpClient httpclient = new DefaultHttpClient();
                // The endpoint URL, the organisation id and the token come from StaticDataList;
                // the employee code comes from Configuration.
                HttpPost httppost = new HttpPost(StaticDataList.TRC_SharedResourses_DeleteURLWebAPI());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("EmployeeCode", Configuration.empcode));
                nameValuePairs.add(new BasicNameValuePair("BuyerOrganizationID", StaticDataList.BuyerID));
                nameValuePairs.add(new BasicNameValuePair("MobileToken", StaticDataList.WebServicetoken));
                nameValuePairs.add(new BasicNameValuePair("ObjectID", String.valueOf(id)));

                LogPrint.e("To Delete Object", nameValuePairs.toString());

                // Form-encodes the four pairs as the POST body. The UrlEncodedFormEntity
                // constructor declares UnsupportedEncodingException, which is caught below.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);

                // Get a response
                if (response != null) {
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();

                    // Reads the body line by line with the platform default charset and appends a
                    // newline after each line. JSONObject accepts the trailing whitespace this
                    // leaves.
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    sb = new StringBuilder();
                    try {
                        while ((line = br.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed even when reading fails, and whatever was read
                        // before the failure is still returned.
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = sb.toString();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A non-null result is parsed as JSON. Only a Result of SUCCESS, compared ignoring
                // case, removes the item and refreshes; other results and parse failures leave the
                // list unchanged without any message.
                if (s != null) {
                    try {
                        JSONObject jsonResponseObject = new JSONObject(s);
                        // getString throws JSONException when the key is missing, which is handled
                        // like any other parse failure.
                        String result = jsonResponseObject.getString("Result");
                        if (result.equalsIgnoreCase("SUCCESS")) {
                            //Object Deleted Successfully
                            //Delete object from list
                            sharedResourcesList.remove(deleteObjectPosition);
                            Toast.makeText(context, R.string.file_delete_successfully, Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, R.string.file_not_delete, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //Asynctask for giving like when clicked
    private class GiveLikeAndRating extends AsyncTask<String, String, String> {

        /**
         * IsLike and Rating are copied from the model at construction, so later edits to the model
         * do not change this request.
         */
        int IsLike, Rating, position;
        String IsRating;
        /**
         * selfLearnWebModelTempOld is the object put back at position when the server does not
         * report success.
         */
        SelfLearnWebModel selfLearnWebModelTempOld, selfLearnWebModelTemp;

        public GiveLikeAndRating(int position, SelfLearnWebModel selfLearnWebModelTemp,
                                 SelfLearnWebModel selfLearnWebModelTempOld) {
            this.position = position;
            this.IsLike = selfLearnWebModelTemp.getIsLike();
            this.Rating = selfLearnWebModelTemp.getIsRated();
            this.selfLearnWebModelTempOld = selfLearnWebModelTempOld;
            this.selfLearnWebModelTemp = selfLearnWebModelTemp;
        }

        @Override
        protected void onPreExecute() {
            // Only calls the superclass; nothing is shown while the request runs.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String line;
            InputStream is = null;
            StringBuilder sb = null;


            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Sends the same credential fields as DeleteObject, plus the like flag and the
                // rating as decimal strings and the object id.
                HttpPost httppost = new HttpPost(StaticDataList.setLikeAndRatingWebAPI());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("EmployeeCode", Configuration.empcode));
                nameValuePairs.add(new BasicNameValuePair("BuyerOrganizationID", StaticDataList.BuyerID));
                nameValuePairs.add(new BasicNameValuePair("MobileToken", StaticDataList.WebServicetoken));

                nameValuePairs.add(new BasicNameValuePair("IsLike", String.valueOf(IsLike)));
                nameValuePairs.add(new BasicNameValuePair("Rating", String.valueOf(Rating)));

                nameValuePairs.add(new BasicNameValuePair("ObjectID", String.valueOf(selfLearnWebModelTemp.getObjectID())));


                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // execute blocks until the server answers. A network failure throws, lands in the
                // IOException catch, and leaves result empty.
                HttpResponse response = httpclient.execute(httppost);

                // Get a response
                if (response != null) {
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();

                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    sb = new StringBuilder();
                    try {
                        while ((line = br.readLine()) != null) {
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
                    // The body text is returned unchanged. An empty string means no response
                    // arrived or a failure occurred above.
                    result = sb.toString();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String response) {

            // if network error than
            if (response != null) {

                try {
                    JSONObject jsonResponseObject = new JSONObject(response);
                    String result = jsonResponseObject.getString("Result");
                    // Any Result other than SUCCESS, compared ignoring case, puts
                    // selfLearnWebModelTempOld back at position and refreshes the list. A parse
                    // failure, which includes the empty string returned after a network exception,
                    // only prints a stack trace.
                    if (!result.equalsIgnoreCase("SUCCESS")) {
                        //restore the previous state of the item
                        sharedResourcesList.remove(position);
                        sharedResourcesList.add(position, selfLearnWebModelTempOld);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Network error
                Toast.makeText(context, R.string.error_response, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
