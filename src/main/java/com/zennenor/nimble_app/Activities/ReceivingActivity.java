/*
 * Receives content shared from other apps: one file, several files, or plain text treated as a
 * URL. onCreate binds the views, requests permissions and checks the stored login flags. It then
 * picks a share type from the intent's MIME type and action and shows the matching layout. For
 * files, content URIs are resolved to file-system paths and filtered by extension and by whether
 * they lie inside the app's own data directory. For text, FetchWebsiteData fetches the page's
 * title, description and og:image in the background. When Share is tapped, each file is copied to
 * a folder on external storage and sent as a multipart upload, and the server's answer is reported
 * as a notification. Upload credentials come from deciphered preferences or from Configuration
 * statics, depending on the login flags read in onCreate.
 */
package com.zennenor.nimble_app.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zennenor.nimble_app.Adapters.GridAdapter;
import com.zennenor.nimble_app.Dialogs.LoginDialog;
import com.zennenor.nimble_app.Extra.ImageLoader;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Extra.RealPathExtracter;
import com.zennenor.nimble_app.Models.SelfLearnModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ReceivingActivity extends AppCompatActivity {
    /**
     * Both arrays are allocated by handleSendMultiple with one slot per accepted file, so their
     * length equals the size of selfLearnModels at that moment.
     */
    public String[] fileDescriptionArray = null;
    public Bitmap[] bitMapArray = null;
    /**
     * Parallel lists filled together by handleSendMultiple: index i of uris and of uriPaths refers
     * to the same accepted file, and the share loop relies on that alignment.
     */
    ArrayList<Uri> uris = new ArrayList<>();
    ArrayList<String> uriPaths = new ArrayList<>();
    /**
     * Set by handleOne only after the shared file passes the extension and location checks; while
     * it stays null, the single-file branch of the Share handler uploads nothing.
     */
    Uri uri;

    /**
     * isLogin and isStaySigned are read from preferences in onCreate and decide where the upload
     * methods take the token and employee code from; isCorrectURL is cleared by FetchWebsiteData
     * when fetching the page fails.
     */
    boolean isPermitted = false,isPermitted1 =false,isCorrectURL = true,isLogin=false,isStaySigned=false;
    private ProgressBar spinner;
    CardView singleLayoutCard,multipleLayoutCard;
    ImageView fileImage,URLImage;
    TextView fileName,sharedURL,progressText,URLTitle,URLDescription;
    EditText editDescription;
    SelfLearnModel selfLearnModel;
    ProgressBar progressBar,progressforURL;
    /**
     * In multiple mode this list is built by handleSendMultiple and handed to GridAdapter; the
     * Share handler later reads descriptions through the adapter and replaces this field with a
     * fresh list.
     */
    ArrayList<SelfLearnModel> selfLearnModels=new ArrayList<>();
    GridAdapter gridAdapter;
    ListView gridView;
    RelativeLayout relSingle,relURL;
    ImageLoader imageLoader;
    Button share, cancel;
    String deviceID;
    String websiteTitle = null;
    String websiteDescription = null;
    String imgurl = null;
    /**
     * Kept equal to the text of editDescription by the TextWatcher; it stays null until the user
     * types, and uploadSingleFile sends it as FileDescription.
     */
    String descriptionText;
    /**
     * Set by onPostExecute of FetchWebsiteData to record which parts of the page metadata were
     * found.
     */
    boolean isWebSiteTitleAvail = false, isWebSiteDescriptionAvail = false, isImgURLAvail = false;
    LinearLayout linearTexts;

    /**
     * mPref and mSharedPref open the same private "mypref" file; mEdit writes to that file, and
     * loginForTokenKey uses it to save a refreshed token.
     */
    SharedPreferences mPref;
    SharedPreferences.Editor mEdit;
    SharedPreferences mSharedPref;


    /**
     * Kept as a field because the upload delegates' onProgress callbacks dismiss it after the
     * click handler has returned.
     */
    ProgressDialog progressDialog;

    /**
     * Stays 0 when no intent branch matches; the Share handler then skips every upload branch and
     * only dismisses the dialog and finishes.
     */
    int shareType = 0;

    /*
        1 --->single file share.
        2 --->For multiple File share.
        3 --->For URL share.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_receive);

        spinner=(ProgressBar)findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);

        if (StaticDataList.isScreenCaptureBlocked){
            // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays,
            // and is applied only when the static switch asks for it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        selfLearnModel = new SelfLearnModel();
        imageLoader = new ImageLoader(getApplicationContext());

        gridView = (ListView) findViewById(R.id.grid);
        singleLayoutCard=(CardView)findViewById(R.id.card_view);
        multipleLayoutCard=(CardView)findViewById(R.id.card_view1);
        //single File
        fileImage = (ImageView) findViewById(R.id.fileImage);
        editDescription =(EditText)findViewById(R.id.postDescriEditTetxt);
        //url
        URLImage =(ImageView)findViewById(R.id.URLImage);

        fileName = (TextView) findViewById(R.id.fileName);
        sharedURL = (TextView) findViewById(R.id.sharedURL);
        URLTitle = (TextView) findViewById(R.id.title);
        URLDescription = (TextView) findViewById(R.id.description);
        progressText =(TextView)findViewById(R.id.progressText);
        progressBar =(ProgressBar)findViewById(R.id.progressBar);
        cancel = (Button) findViewById(R.id.regbuttonCancel);
        share = (Button) findViewById(R.id.regbuttonShare);
        relURL = (RelativeLayout) findViewById(R.id.URLLayout);
        relSingle = (RelativeLayout) findViewById(R.id.singlefileLayout);
        linearTexts = (LinearLayout) findViewById(R.id.linearTexts);
        progressforURL=(ProgressBar)findViewById(R.id.progressURL);

        // Must be opened before the login flags are read a few lines below.
        mPref = getSharedPreferences("mypref", MODE_PRIVATE);

        // Permission requests are asynchronous, so the code below runs before the user has
        // answered any dialog.
        getAccess();

        try {

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE; without it the call throws, the exception is
            // caught here, and deviceID stays null. The value is also copied into Configuration,
            // where appendMyLog and the login request read it.
            deviceID = telephonyManager.getDeviceId();
            Configuration.deviceID=deviceID;

        }catch (Exception e){
            e.printStackTrace();

        }
        // A stored login or the stay-signed option lets the share go on directly; otherwise a
        // login dialog that cannot be dismissed is shown over this screen.
        isLogin=mPref.getBoolean("isLogin", false);
        isStaySigned=mPref.getBoolean("staySigned", false );
        if (isLogin){
            spinner.setVisibility(View.GONE);

        }else if(isStaySigned){
            spinner.setVisibility(View.GONE);

        }else {

            spinner.setVisibility(View.GONE);
            LoginDialog loginDialog = new LoginDialog(this);

            // A transparent window background lets the dialog layout's own shape and corners show.
            loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loginDialog.setCancelable(false);
            loginDialog.show();

            // Size the dialog to wrap its content
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams ();
            Window window = loginDialog.getWindow();
            lp.copyFrom( window.getAttributes() );
            // Wrap-content sizing has to be applied after show(), because the window attributes
            // are copied from the live dialog window.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);


        }



        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The dialog is created on every tap and dismissed either by an upload's
                    // onProgress callback or at the end of this handler.
                    progressDialog = new ProgressDialog(ReceivingActivity.this);
                    progressDialog.setTitle("Uploading files");
                    progressDialog.setMessage("Content getting ready");
                    progressDialog.setCancelable(false);
                    progressDialog.show();


                    if (shareType == 1) {
                        if (uri != null) {


                            // The MediaStore DATA column is tried first; when that gives null, the
                            // path from RealPathExtracter is parsed as a Uri and queried again.
                            String filePath = getRealPathFromURIForGallery(uri);
                            if (filePath == null) {
                                filePath = getRealPathFromURIForGallery(Uri.parse(RealPathExtracter.getPath(getApplicationContext(),uri)));;
                            }
                            // Keeps the text after the last slash, e.g.
                            // "/storage/Download/notes.pdf" gives "notes.pdf"; with no slash,
                            // lastIndexOf returns -1 and the whole path is kept.
                            int pos_1 = filePath.length();
                            int pos_2 = filePath.lastIndexOf("/");
                            String fileName = filePath.substring(pos_2 + 1, pos_1);
                            File src = new File(filePath);
                            // The copy's result is not checked in single mode; the upload below
                            // uses the original path, not the copy.
                            CopyFileToExternal(src, fileName);


                            // The extension is the last dot-separated piece, e.g.
                            // "report.final.PDF" gives "PDF", which setImage lowercases; with from
                            // set to 0 it returns doc type 3 for a pdf. A name without a dot
                            // yields the whole name.
                            String name[] = fileName.split("\\.");
                            String ext = name[name.length - 1];
                            int type = setImage(ext, filePath, 0);


                            // This local model shadows the field of the same name, so the field
                            // used for URL shares is left untouched.
                            SelfLearnModel selfLearnModel = new SelfLearnModel();
                            selfLearnModel.setKEY_Empowered_DocType(type);
                            selfLearnModel.setKEY_Empowered_DocumentName(fileName);
                            selfLearnModel.setKEY_Empowered_DocText(descriptionText);
                            selfLearnModel.setLike(0);
                            selfLearnModel.setRating(0);

                            selfLearnModels = new ArrayList<>();
                            selfLearnModels.add(selfLearnModel);

                            appendMyLog("Self learning single Data shared");
                            /*
                            Upload File with help service
                             */

                            if(StaticDataList.isNetworkAvailable(ReceivingActivity.this)) {
                                // uploadSingleFile only enqueues the request with the upload
                                // service, so the dialog is dismissed and the toast shown before
                                // the upload has finished.
                                uploadSingleFile(filePath);
                                progressDialog.dismiss();
                                Toast.makeText(ReceivingActivity.this, getResources().getString(R.string.file_sharing_status), Toast.LENGTH_SHORT).show();

                            }else{
                                // With no network nothing is uploaded, but control still falls
                                // through to the dismiss and finish at the end of the handler.
                                Toast.makeText(ReceivingActivity.this, getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
                            }
                        }

                    } else if (shareType == 2) {
                        if (uris != null) {
                            // The progress bar and its text are only shown for multi-file shares.
                            progressText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);

                            selfLearnModels = new ArrayList<>();
                            // Index i addresses uriPaths, uris and the adapter's models at once;
                            // this works because handleSendMultiple appended one entry to each
                            // list for every accepted file.
                            for (int i = 0; i < uriPaths.size(); i++) {


                                String filePath = uriPaths.get(i);
                                if (filePath == null) {
                                    // Only reached if a stored path is null; the paths in uriPaths
                                    // were already resolved by handleSendMultiple.
                                    filePath = getRealPathFromURIForGallery(Uri.parse(RealPathExtracter.getPath(getApplicationContext(),uris.get(i))));
                                }


                                int pos_1 = filePath.length();
                                int pos_2 = filePath.lastIndexOf("/");
                                String fileName = filePath.substring(pos_2 + 1, pos_1);

                                File src = new File(filePath);
                                File destFile = CopyFileToExternal(src, fileName);

                                // CopyFileToExternal returns the target whether or not it copied,
                                // so an existing file of the same name also counts. Example with 3
                                // files after the second: fc = 2, 2/3*100 = 66.66, shown as 66 and
                                // "2 of 3 files shared". fc is a float so that the division does
                                // not truncate to 0.
                                if (destFile.exists()) {
                                    float fc = i + 1;
                                    float percent = ((fc / uriPaths.size()) * 100);
                                    progressBar.setProgress((int) percent);
                                    int noOffile = i + 1;
                                    progressText.setText(noOffile + " of " + uriPaths.size() + " files shared");

                                }
                                String name[] = fileName.split("\\.");
                                String ext = name[name.length - 1];
                                SelfLearnModel selfLearnModel1 = new SelfLearnModel();
                                selfLearnModel1.setKEY_Empowered_DocumentName(fileName);
                                // Reads the description the user typed for item i in the grid,
                                // which GridAdapter holds in its own list.
                                selfLearnModel1.setKEY_Empowered_DocText(gridAdapter.selfLearnModels.get(i).getKEY_Empowered_DocText());
                                /*
                                Upload File with help service
                                 */
                                if(StaticDataList.isNetworkAvailable(ReceivingActivity.this)) {
                                    // Each file becomes its own multipart request carrying its own
                                    // description; the model is added to the list only when an
                                    // upload was queued.
                                    uploadMultipleFile(filePath, selfLearnModel1.getKEY_Empowered_DocText());
                                    selfLearnModels.add(selfLearnModel1);
                                }else{
                                    Toast.makeText(ReceivingActivity.this, getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
                                }
                            }
                            appendMyLog("Self learning multiple Data shared");


                            Toast.makeText(ReceivingActivity.this, getResources().getString(R.string.file_sharing_status), Toast.LENGTH_SHORT).show();



                        }
                    } else if (shareType == 3) {

                        appendMyLog("Self learning URL shared");

                        Toast.makeText(ReceivingActivity.this, getResources().getString(R.string.file_share), Toast.LENGTH_SHORT).show();

                    }
                    progressDialog.dismiss();
                    // Reached after every branch that completes; an exception skips it, leaving
                    // the screen open.
                    finish();

                }catch (Exception e){
                   e.printStackTrace();

                }


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The MIME type is checked before the action, so any text/plain intent goes through the
        // first branch. Within it, a stream extra turns it into a single-file share.
        Intent intent = getIntent();
        String action = intent.getAction();

        String type = intent.getType();
        if (type != null && type.equalsIgnoreCase("text/plain")) {
            Uri temp_uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            if (temp_uri == null) {
                shareType = 3;
                gridView.setVisibility(View.GONE);
                relSingle.setVisibility(View.GONE);
                relURL.setVisibility(View.VISIBLE);
                singleLayoutCard.setVisibility(View.GONE);
                multipleLayoutCard.setVisibility(View.VISIBLE);
                // The unprefixed text is what the screen shows and the model stores; only the copy
                // passed to the fetch gets a scheme.
                String Url = intent.getStringExtra(Intent.EXTRA_TEXT);
                sharedURL.setText(Url);
                sharedURL.setVisibility(View.VISIBLE);
                selfLearnModel.setKEY_Empowered_DocText(Url);
                String lowerUrl = Url.toLowerCase();
                if (!lowerUrl.contains("http://") && !lowerUrl.contains("https://")&& !lowerUrl.contains("ftp://")) {
                    Url = "http://" + Url;
                }
                appendMyLog("Self learning share visited with URL");

                // The fetch disables Share and Cancel until it finishes, so the model is filled
                // before the user can share.
                new FetchWebsiteData().execute(Url);

            } else {
                appendMyLog("Self learning share visited with single Data");

                shareType = 1;
                gridView.setVisibility(View.GONE);
                relSingle.setVisibility(View.VISIBLE);
                relURL.setVisibility(View.GONE);
                singleLayoutCard.setVisibility(View.VISIBLE);
                multipleLayoutCard.setVisibility(View.GONE);

                handleOne(intent);
            }
        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            appendMyLog("Self learning share visited with single Data");
            shareType = 1;
            gridView.setVisibility(View.GONE);
            relSingle.setVisibility(View.VISIBLE);
            relURL.setVisibility(View.GONE);
            singleLayoutCard.setVisibility(View.VISIBLE);
            multipleLayoutCard.setVisibility(View.GONE);

            handleOne(intent);


        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            appendMyLog("Self learning share visited with multiple Data");
            shareType = 2;

            // Both cards are hidden in multiple mode; only the list of files is shown.
            singleLayoutCard.setVisibility(View.GONE);
            multipleLayoutCard.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            handleSendMultiple(intent);


        }

        editDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is copied on every edit, so descriptionText always matches the field
                // when Share is tapped.
                descriptionText = s.toString();
            }
        });


        mSharedPref = getSharedPreferences("mypref", MODE_PRIVATE);
        // mEdit is first needed in loginForTokenKey.onPostExecute, which only runs after an upload
        // has started that task, and so after onCreate has returned.
        mEdit = mSharedPref.edit();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the activity is not kept around once it leaves the screen.
        finish();
    }

    private void getAccess() {
        // Storage is requested with code 1 first; READ_PHONE_STATE (code 2) is requested from here
        // only when storage was already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            isPermitted = true;
            getAnotherAccess();
        }
    }

    private void getAnotherAccess() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
        } else {
            isPermitted1 = true;

        }
    }

    /**
     * Request codes 1 and 2 match getAccess and getAnotherAccess. An empty grantResults array,
     * which a cancelled request can produce, is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant that comes in through this callback only sets the flag; it does not
                    // go on to request the phone-state permission.
                    isPermitted = true;


                } else {
                    isPermitted = false;
                    // On denial, a warning dialog is shown whose OK button asks for the same
                    // permission again, so the user is prompted until they grant it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.warning));
                    builder.setIcon(R.drawable.warning);
                    builder.setMessage(getResources().getString(R.string.permission_grant_req));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            getAccess();


                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermitted1 = true;

                } else {
                    isPermitted1 = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.warning));
                    builder.setIcon(R.drawable.warning);
                    builder.setMessage(getResources().getString(R.string.permission_grant_req));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            getAnotherAccess();

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                }

                break;
            default:
                break;

        }
    }


    /**
     * Resolves the shared URI to a path, checks it, and either fills the preview or shows a toast
     * and finishes. Any exception is caught, for example the NullPointerException from length()
     * when no path could be resolved; uri then stays null and Share uploads nothing.
     */
    void handleOne(Intent intent) {
        try {
            Uri temp_uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (temp_uri != null) {
                try {
                    String filePathtxt = getRealPathFromURIForGallery(temp_uri);
                    if (filePathtxt == null) {
      filePathtxt = getRealPathFromURIForGallery(Uri.parse(RealPathExtracter.getPath(getApplicationContext(),temp_uri)));;
                    }
                    int pos_1txt = filePathtxt.length();
                    int pos_2txt = filePathtxt.lastIndexOf("/");
                    String fileNametxt = filePathtxt.substring(pos_2txt + 1, pos_1txt);

                    String name[] = fileNametxt.split("\\.");

                    // Rejected when the extension is not in isValidFile's list, or when the path
                    // resolves into this app's private data directory.
                    if (!isValidFile(name[name.length - 1]) || isPrivateAppFile(filePathtxt)) {
                        Toast.makeText(this, "." + name[name.length - 1] + " " + getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                        ReceivingActivity.this.finish();

                    } else {
                        // uri is only assigned here, after the checks pass, and the Share handler
                        // tests it.
                        uri = temp_uri;
                        fileName.setText(fileNametxt);
                        // from set to 1 draws the preview into fileImage; the returned type is
                        // always 0 in that mode and is ignored.
                        setImage(name[name.length - 1], filePathtxt, 1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                ReceivingActivity.this.finish();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Looks up the MediaStore DATA column for the URI. When the query returns no cursor, the URI's
     * own path is returned. Any exception gives null, including an empty cursor, where moveToFirst
     * fails and getString throws. The finally block closes the cursor before the value leaves the
     * method.
     */
    public String getRealPathFromURIForGallery(Uri contentUri) {

        if (contentUri == null) {
            return null;
        }
        String filePath=null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri,
                    proj, null, null, null);

            if (cursor != null) {
                try {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // The first row is the only one read.
                    cursor.moveToFirst();

                    return cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            } else
                return contentUri.getPath();
        }catch(Exception e){
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Resolves and checks each shared URI. Every accepted file appends one entry to uriPaths, uris
     * and selfLearnModels, with an empty description and an icon bitmap, and each rejected file
     * gets its own toast. An empty list finishes the activity; a missing extra makes temp_uris
     * null, and the resulting exception is caught and only logged.
     */
    void handleSendMultiple(Intent intent) {
        try {
            ArrayList<Uri> temp_uris = new ArrayList<>();
            temp_uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);


            if (temp_uris.size() != 0) {

                // uriPaths is replaced while uris keeps its earlier contents; this runs once per
                // onCreate, when both are still empty.
                uriPaths = new ArrayList<>();

                for (int i = 0; i < temp_uris.size(); i++) {

                    String filePathtxt = getRealPathFromURIForGallery(temp_uris.get(i));

                    if (filePathtxt == null) {
                        filePathtxt = getRealPathFromURIForGallery(Uri.parse(RealPathExtracter.getPath(getApplicationContext(),temp_uris.get(i))));

                    }

                    int pos_1txt = filePathtxt.length();
                    int pos_2txt = filePathtxt.lastIndexOf("/");
                    String fileNametxt = filePathtxt.substring(pos_2txt + 1, pos_1txt);

                    String name[] = fileNametxt.split("\\.");

                    if (isValidFile(name[name.length - 1]) && !isPrivateAppFile(filePathtxt)) {

                        uriPaths.add(filePathtxt);
                        uris.add(temp_uris.get(i));
                        SelfLearnModel selfLearnModel = new SelfLearnModel();
                        selfLearnModel.setKEY_Empowered_DocText("");
                        selfLearnModel.setKEY_Empowered_DocumentName(fileNametxt);
                        // setImageIcon with from set to 1 returns an icon for every accepted
                        // extension; for images it is the full decoded picture.
                        selfLearnModel.setBitmap(setImageIcon(name[name.length - 1], filePathtxt, 1));
                        selfLearnModels.add(selfLearnModel);

                    } else {

                        Toast.makeText(this, "." + name[name.length - 1] + getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();

                    }


                }
                fileDescriptionArray = new String[selfLearnModels.size()];
                bitMapArray = new Bitmap[selfLearnModels.size()];

                // The adapter gets the same path list and model list, so later reads through
                // gridAdapter.selfLearnModels see the descriptions the user types.
                gridAdapter = new GridAdapter(this, uriPaths, selfLearnModels);
                gridView.setAdapter(gridAdapter);
            } else {

                Toast.makeText(this, getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                ReceivingActivity.this.finish();
            }
        }catch (Exception e){
          e.printStackTrace();
        }

    }


    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the test;
     * e.g. "/sdcard/../data/user/0/pkg/f" matches a data directory "/data/user/0/pkg". The
     * separator is added before startsWith so that a sibling such as "/data/user/0/pkg2/f" does
     * not match. An IOException counts as private, so that file is rejected.
     */
    private boolean isPrivateAppFile(String filePath) {
        try {
            String canonical = new File(filePath).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Matches lowercased extensions, so "JPG" and "jpg" are both accepted; anything else,
     * including an empty string, is rejected. The accepted set matches the cases in setImage and
     * setImageIcon, so every accepted file gets an icon there.
     */
    private boolean isValidFile(String ext) {
        boolean isValid = false;
        String extention=ext.toLowerCase();
        switch (extention) {
            case "pdf":
                isValid = true;
                break;

            case "jpg":
            case "png":
            case "jpeg":
            case "bmp":
                isValid = true;

                break;
            case "xls":
            case "xlsx":
                isValid = true;
                break;
            case "ppt":
            case "pptx":
                isValid = true;
                break;
            case "doc":
            case "docx":
                isValid = true;

                break;
            case "mp3":
            case "wma":
                isValid = true;
                break;
            case "dat":
            case "avi":
            case "mp4":
            case "wmv":
                isValid = true;
                break;

        }
        return isValid;
    }

    /**
     * Copies src into a "selfLearn" folder under external storage and returns the target File
     * either way. The copy happens only when the source exists and no file of that name is already
     * there, so an earlier file of the same name is kept unchanged.
     */
    private File CopyFileToExternal(File src, String fileName) {


        String dest = Environment.getExternalStorageDirectory()
                +"/Android/data/com.zennenor.e_learningapp/" + "selfLearn";

        File destFile = new File(dest);
        String dest1 = Environment.getExternalStorageDirectory()
                + "/Android/data/com.zennenor.e_learningapp/" + "selfLearn/"+fileName;
        File destFile1 = new File(dest1);

        if (src.exists()&&!destFile1.exists()) {

            try {
                // The folder has to exist before createNewFile can create the target inside it.
                if (!destFile.exists()) {
                    destFile.mkdirs();
                }
                if (!destFile1.exists()) {
                    destFile1.createNewFile();
                }
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(destFile1);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop; each write passes len so
                // that a short final chunk is not padded from the 1024-byte buffer.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return destFile1;
    }

    /**
     * Works in two modes. When from is 1, it draws a preview into fileImage and returns 0.
     * Otherwise it draws nothing and returns a doc-type code: 1 for images, 2 for video, 3 for
     * pdf, 4 for spreadsheets, slides and documents, 7 for audio, and 0 for anything else.
     */
    public int setImage(String ext, String filePathtxt, int from) {
        int type = 0;
        String extention=ext.toLowerCase();
        switch (extention) {
            case "pdf":
                if (from == 1)
                    fileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pdf_icon));
                else
                    type = 3;

                break;

            case "jpg":
            case "png":
            case "jpeg":
            case "bmp":
                if(from == 1){
                    try{
                        // The generic photo icon is shown first, so something is visible even if
                        // decoding fails later.
                        fileImage.setImageResource(R.drawable.photos_icon);
                        File image = new File(filePathtxt);
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        // Default options decode the full-size image; if decoding fails and gives
                        // null, getWidth below throws and the outer catch shows the fallback icon.
                        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
                        Bitmap finalbitmap = null;
                        try {
                            if (image.exists()){
                                ExifInterface exif = new ExifInterface(image.getPath());
                                // The raw EXIF tag is mapped to degrees, e.g.
                                // ORIENTATION_ROTATE_90 gives 90. Any other value gives 0, and
                                // rotating by 0 leaves the matrix as identity.
                                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
                                int rotationInDegrees = exifToDegrees(rotation);
                                Matrix matrix = new Matrix();
                                if (rotation != 0f) {matrix.preRotate(rotationInDegrees);}
                                finalbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            }
                        } catch (IOException e) { }
                        // If the file is missing, or reading EXIF threw an IOException (which
                        // leaves finalbitmap null), the fallback profile icon is shown instead of
                        // an unrotated picture.
                        if(image.exists() && finalbitmap != null)fileImage.setImageBitmap(finalbitmap);
                        else fileImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.profile_icon));
                    }catch (Exception e){
                        fileImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.profile_icon));
                    }
                }
                else type  = 1;
                break;
            case "xls":
            case "xlsx":
                if (from == 1)
                    fileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.excel_icon));
                else
                    type = 4;
                break;
            case "ppt":
            case "pptx":
                if (from == 1)
                    fileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ppt_icon));
                else
                    type = 4;
                break;
            case "doc":
            case "docx":
                if (from == 1)
                    fileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.doc_icon));
                else
                    type = 4;

                break;
            case "mp3":
            case "wma":
                if (from == 1)
                    fileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.player_icon));
                else
                    type = 7;

                break;
            case "dat":
            case "avi":
            case "mp4":
            case "wmv":
                if (from == 1)
                    fileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_icon));
                else
                    type = 2;
                break;


        }
        if (from == 1)
            type = 0;
        return type;

    }
    /*
    Builds an icon bitmap for the file extension; images are rotated
    by their EXIF orientation. Only from==1 yields a bitmap, otherwise null.
    */

    public Bitmap setImageIcon(String ext, String filePathtxt, int from) {
        // Unlike setImage, this returns the picture instead of setting a view, so the grid rows
        // can each hold their own bitmap.
        Bitmap myBitmap=null;
        String extention=ext.toLowerCase();
        switch (extention) {
            case "pdf":
                if (from == 1)
                    myBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.pdf_icon);;
                break;

            case "jpg":
            case "png":
            case "jpeg":
            case "bmp":
                if(from == 1){
                    try{
                        File image = new File(filePathtxt);
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        // The full-size decode is kept as the grid bitmap; if decoding gives null,
                        // getWidth throws and the catch below substitutes the profile icon.
                        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
                        try {
                            if (image.exists()){
                                ExifInterface exif = new ExifInterface(image.getPath());
                                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
                                int rotationInDegrees = exifToDegrees(rotation);
                                Matrix matrix = new Matrix();
                                if (rotation != 0f) {matrix.preRotate(rotationInDegrees);}
                                // An IOException from ExifInterface leaves myBitmap null, so that
                                // row carries no bitmap at all.
                                myBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);

                            }
                        }
                        catch (IOException ex) {
                            LogPrint.e("failed","Failed to get Exif data:" + ex);
                        }

                    }catch (Exception e){
                        myBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.profile_icon);
                        Log.d("Profile Image Exception",e.toString());
                    }
                }

                break;
            case "xls":
            case "xlsx":
                if (from == 1)
                    myBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.excel_icon);;

                break;
            case "ppt":
            case "pptx":
                if (from == 1)
                    myBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.ppt_icon);;

                break;
            case "doc":
            case "docx":
                if (from == 1)
                    myBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.doc_icon);;


                break;
            case "mp3":
            case "wma":
                if (from == 1)
                    myBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.player_icon);;

                break;
            case "dat":
            case "avi":
            case "mp4":
            case "wmv":
                if (from == 1)
                    myBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.video_icon);;
                break;



        }
        if (from != 1)
            myBitmap = null;
        return myBitmap;
    }

    /**
     * Only the three pure rotations map to non-zero degrees; mirrored and transposed orientations,
     * and missing tags, give 0 and are left as they are.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else {
            return 0;
        }
    }

    /**
     * Fetches page metadata for a shared URL. doInBackground writes the outer websiteTitle,
     * websiteDescription and imgurl fields, and onPostExecute reads them on the UI thread after
     * AsyncTask has handed over the result.
     */
    private class FetchWebsiteData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Share and Cancel are disabled until onPostExecute enables them again, so the model
            // cannot be shared half-filled.
            progressforURL.setVisibility(View.VISIBLE);
            share.setEnabled(false);
            cancel.setEnabled(false);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... url) {

            try {
                // Sends a GET with a fixed desktop-browser User-Agent header and parses the reply
                // as HTML; an unsupported scheme or a malformed URL throws and is handled below.
                Document document = Jsoup.connect(url[0]).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36").get();
                websiteTitle = document.title();
                Elements description = document.select("meta[name=description]");
                // Elements.attr reads the first matching tag; when there is none it returns an
                // empty string, so websiteDescription becomes non-null and an empty description
                // view is shown.
                websiteDescription = description.attr("content");

                Elements metaOgImage = document.select("meta[property=og:image]");
                // Only the first og:image tag is used; without one, imgurl stays null and the
                // image view is hidden.
                if (metaOgImage != null && metaOgImage.size() > 0) {
                    imgurl = metaOgImage.first().attr("content");
                }

            } catch (IllegalArgumentException e) {
                // On any failure the metadata fields keep their previous values, null on the first
                // fetch, so onPostExecute hides those views.
                isCorrectURL = false;
                e.printStackTrace();
            } catch (IOException e) {
                isCorrectURL = false;
                e.printStackTrace();
            } catch (Exception e) {
                isCorrectURL = false;
                e.printStackTrace();
            }
            // Returns the requested URL; onPostExecute ignores the value and reads the fields
            // instead.
            return (new String[]{url[0]}[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressforURL.setVisibility(View.GONE);
            share.setEnabled(true);
            cancel.setEnabled(true);

            // Marks the model as doc type 6, the type used for a shared URL.
            selfLearnModel.setKEY_Empowered_DocType(6);

            if (imgurl != null) {
                isImgURLAvail = true;
                URLImage.setVisibility(View.VISIBLE);
                selfLearnModel.setKEY_Empowered_ImageURL(imgurl);

                // Glide downloads and draws the image on its own, after this method has returned.
                Glide.with(ReceivingActivity.this).load(imgurl).into(URLImage);
            } else {
                isImgURLAvail = false;
                URLImage.setVisibility(View.GONE);
            }
            if (websiteTitle != null) {
                isWebSiteTitleAvail = true;
                URLTitle.setVisibility(View.VISIBLE);
                // The shared text container is shown when either the title or the description is
                // present.
                linearTexts.setVisibility(View.VISIBLE);
                URLTitle.setText(websiteTitle);
                selfLearnModel.setKEY_Empowered_WebTitle(websiteTitle);

            } else {
                isWebSiteTitleAvail = false;
                URLTitle.setVisibility(View.GONE);
            }
            if (websiteDescription != null) {
                isWebSiteDescriptionAvail = true;
                URLDescription.setVisibility(View.VISIBLE);
                linearTexts.setVisibility(View.VISIBLE);
                URLDescription.setText(websiteDescription);
                selfLearnModel.setKEY_Empowered_WebDescription(websiteDescription);
            } else {
                isWebSiteDescriptionAvail = false;
                URLDescription.setVisibility(View.GONE);
            }
        }
    }

    public void ShareNow() {
        ArrayList<SelfLearnModel> selfLearnModels = new ArrayList<>();
        selfLearnModels.add(selfLearnModel);
    }

    /**
     * Builds credentials and enqueues one upload. With a stored login or the stay-signed flag, the
     * token and employee code are read from preferences and deciphered; otherwise they come from
     * Configuration. A failed token decipher keeps the stored string, but a failing employee-code
     * decipher escapes to the outer catch, and no upload starts.
     */
    private void uploadSingleFile(final String filePath) {

        try {
            int pos_1 = filePath.length();
            int pos_2 = filePath.lastIndexOf("/");
            // Same last-slash split as in the Share handler, so the server gets only the file
            // name.
            String fileName = filePath.substring(pos_2 + 1, pos_1);
            String MobileTokenKey,employeeCode;
if (isLogin){
    MobileTokenKey=mPref.getString("TokenKey","");
    try {
        MobileTokenKey=DataSecurity.decipher("dataKey", MobileTokenKey);
    } catch (Exception e) {
        e.printStackTrace();
    }
     employeeCode=mPref.getString("EmpCode","");
    employeeCode=DataSecurity.decipher("dataKey", employeeCode);
     }
else if(isStaySigned){
    MobileTokenKey=mPref.getString("TokenKey","");
    try {
        MobileTokenKey=DataSecurity.decipher("dataKey", MobileTokenKey);
    } catch (Exception e) {
        e.printStackTrace();
    }
    employeeCode=mPref.getString("EmpCode","");
    employeeCode=DataSecurity.decipher("dataKey", employeeCode);
    // Starts a background login whose result overwrites the stored token; this upload still uses
    // the token read above.
    new loginForTokenKey().execute();

}

else{
    MobileTokenKey= Configuration.TokenKey;
    employeeCode= Configuration.empcode;
}
            try {
                // The file goes in the "file" form field with text parameters beside it.
                // setMaxRetries(2) lets the service retry a failed request twice, and startUpload
                // hands the request to the upload service and returns at once.
                new MultipartUploadRequest(this, StaticDataList.SelfLearningUploadFileURlWebAPI())
                        .addFileToUpload(filePath, "file") //Adding file
                        .addParameter("FileName", fileName)
                        //Adding text parameter to the request
                        .addParameter("FileDescription", descriptionText)
                        .addParameter("EmployeeCode", employeeCode)
                        .addParameter("BuyerOrganizationID", StaticDataList.BuyerID)
                        .addParameter("MobileTokenKey", MobileTokenKey)
                        .addParameter("FileType", "Document")

                        .setMaxRetries(2)
                        .setDelegate(new UploadStatusDelegate() {

                                         @Override
                                         public void onProgress(Context context, UploadInfo uploadInfo) {
                                             // Called on every progress event; the first one
                                             // closes the dialog opened by the Share handler, and
                                             // later calls find it already dismissed.
                                             progressDialog.dismiss();
                                             LogPrint.e("progress", String.valueOf(uploadInfo.getProgressPercent()));
                                         }

                                         @Override
                                         public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                             LogPrint.e("error", String.valueOf(uploadInfo.getTotalBytes()) + "ex:" + exception.getMessage() + uploadInfo.describeContents());
                                         }

                                         @Override
                                         public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                                             // The body must be a JSON object with a "Result"
                                             // string; both branches notify with it, and
                                             // uploadNotification picks the text. A body that is
                                             // not JSON is only logged and shows no notification.
                                             String responseMessage = serverResponse.getBodyAsString();
                                             try {
                                                 JSONObject jsonObject = new JSONObject(responseMessage);
                                                 if (jsonObject.getString("Result").equalsIgnoreCase("SUCCESS")) {

                                                     uploadNotification(jsonObject.getString("Result"));


                                                 } else {
                                                     uploadNotification(jsonObject.getString("Result"));

                                                 }


                                             } catch (JSONException e) {
                                                 e.printStackTrace();
                                             }
                                             LogPrint.e("complete", String.valueOf(uploadInfo.getTotalBytes()) + uploadInfo.describeContents() + "ex:" + serverResponse.getBodyAsString());
                                         }

                                         @Override
                                         public void onCancelled(Context context, UploadInfo uploadInfo) {
                                             int uploadSize = (int) uploadInfo.getUploadedBytes();
                                             LogPrint.e("cancelled", String.valueOf(uploadInfo.getTotalBytes()) + uploadInfo.describeContents());
                                             // The toast shows how many bytes had been sent before
                                             // cancellation.
                                             Toast.makeText(ReceivingActivity.this, String.valueOf(uploadInfo.getUploadedBytes()), Toast.LENGTH_LONG).show();
                                         }
                                     }
                        )
                        .startUpload(); //Starting the upload

            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogPrint.e("fileUpload",e.getMessage());
        }

    }


    /**
     * Same flow as uploadSingleFile, except the description comes from the parameter, which
     * shadows the field, and the outer catch only prints the trace. With the stay-signed flag,
     * each file starts its own login task, so sharing three files starts three.
     */
    private void uploadMultipleFile(final String filePath,final String descriptionText) {

        try {
            int pos_1 = filePath.length();
            int pos_2 = filePath.lastIndexOf("/");
            String fileName = filePath.substring(pos_2 + 1, pos_1);
            String MobileTokenKey,employeeCode;
            if (isLogin){
                MobileTokenKey=mPref.getString("TokenKey","");
                try {
                    MobileTokenKey=DataSecurity.decipher("dataKey", MobileTokenKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                employeeCode=mPref.getString("EmpCode","");
                employeeCode=DataSecurity.decipher("dataKey", employeeCode);
            }
            else if(isStaySigned){
                MobileTokenKey=mPref.getString("TokenKey","");
                try {
                    MobileTokenKey=DataSecurity.decipher("dataKey", MobileTokenKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                employeeCode=mPref.getString("EmpCode","");
                employeeCode=DataSecurity.decipher("dataKey", employeeCode);
                new loginForTokenKey().execute();

            }

            else{
                MobileTokenKey= Configuration.TokenKey;
                employeeCode= Configuration.empcode;
            }
            try {
                // Each file gets its own request and its own delegate, so progress, errors and
                // notifications arrive per file.
                new MultipartUploadRequest(this, StaticDataList.SelfLearningUploadFileURlWebAPI())
                        .addFileToUpload(filePath, "file") //Adding file
                        .addParameter("FileName", fileName)
                        //Adding text parameter to the request
                        .addParameter("FileDescription", descriptionText)
                        .addParameter("EmployeeCode", employeeCode)
                        .addParameter("BuyerOrganizationID", StaticDataList.BuyerID)
                        .addParameter("MobileTokenKey", MobileTokenKey)
                        .addParameter("FileType", "Document")

                        .setMaxRetries(2)
                        .setDelegate(new UploadStatusDelegate() {

                                         @Override
                                         public void onProgress(Context context, UploadInfo uploadInfo) {
                                             progressDialog.dismiss();
                                             LogPrint.e("progress", String.valueOf(uploadInfo.getProgressPercent()));
                                         }

                                         @Override
                                         public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                             LogPrint.e("error", String.valueOf(uploadInfo.getTotalBytes()) + "ex:" + exception.getMessage() + uploadInfo.describeContents());
                                         }

                                         @Override
                                         public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                                             String responseMessage = serverResponse.getBodyAsString();
                                             try {
                                                 JSONObject jsonObject = new JSONObject(responseMessage);
                                                 if (jsonObject.getString("Result").equalsIgnoreCase("SUCCESS")) {

                                                     // Each finished file posts its own notification.
                                                     uploadNotification(jsonObject.getString("Result"));


                                                 } else {
                                                     uploadNotification(jsonObject.getString("Result"));

                                                 }


                                             } catch (JSONException e) {
                                                 e.printStackTrace();
                                             }
                                             LogPrint.e("complete", String.valueOf(uploadInfo.getTotalBytes()) + uploadInfo.describeContents() + "ex:" + serverResponse.getBodyAsString());
                                         }

                                         @Override
                                         public void onCancelled(Context context, UploadInfo uploadInfo) {
                                             int uploadSize = (int) uploadInfo.getUploadedBytes();
                                             LogPrint.e("cancelled", String.valueOf(uploadInfo.getTotalBytes()) + uploadInfo.describeContents());
                                             Toast.makeText(ReceivingActivity.this, String.valueOf(uploadInfo.getUploadedBytes()), Toast.LENGTH_LONG).show();
                                         }
                                     }
                        )
                        .startUpload(); //Starting the upload

            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    private void uploadNotification(String responseData) {
        // Any Result other than SUCCESS, ignoring case, counts as a failure message.
        String message = responseData.equalsIgnoreCase("SUCCESS") ? "File uploading successful" : "File uploading fails";
        NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                .setContentTitle("File sharing")
                .setSmallIcon(R.drawable.ic_upload)
                .setContentText(message);

        Intent notificationIntent = new Intent();
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code 0
        // instead of creating a second one.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);
// Add as notification
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is a random value from 0 to 99; two uploads that draw the same id share one
        // notification slot, and the later one replaces the earlier.
        manager.notify((int) (Math.random() * 100), builder.build());

    }

    /**
     * Appends one action record with the employee code and device id from Configuration, which
     * stay null if they were never set.
     */
    public void appendMyLog(String logData) {
        LogFunctions logFunctions = new LogFunctions();
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction(logData);
        Calendar calendar = Calendar.getInstance();
        long timeNow = System.currentTimeMillis();
        calendar.setTimeInMillis(timeNow);
        // Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so day 5 of month 3
        // at 9:07:03 becomes "5/3/<year>_9:7:3".
        String dateTimeText = calendar.get(Calendar.DAY_OF_MONTH) + "/" +
                (calendar.get(Calendar.MONTH) + 1) + "/" +
                calendar.get(Calendar.YEAR) + "_" +
                calendar.get(Calendar.HOUR_OF_DAY) + ":" +
                calendar.get(Calendar.MINUTE) + ":" +
                calendar.get(Calendar.SECOND);
        logFunctions.setDateTime(dateTimeText);

        // dateMilli joins year, month and day with no separators and no padding, e.g. month 3 day
        // 5 adds "35" after the year.
        String dateMilli = calendar.get(Calendar.YEAR) + "" +
                (calendar.get(Calendar.MONTH) + 1) + ""
                + calendar.get(Calendar.DAY_OF_MONTH);
        logFunctions.setDateMilli(dateMilli);
        logFunctions.appendLog();
    }



    /**
     * Logs in again with the stored credentials and saves a new token. The fields are read from
     * preferences when the task is created and are still enciphered.
     */
    private class loginForTokenKey extends AsyncTask<String,String,String> {
        String employeeCode= mPref.getString("EmpCode","");
        String PassCode = mPref.getString("Passcode","");
        @Override
        protected String doInBackground(String... strings) {
            // Any failure in the request leaves result null, and onPostExecute then does nothing.
            String result = null;
            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.UserAuthenticationURLWebAPI());
            JSONObject json = new JSONObject();

            try {
                // Add your data

                json.put("EmployeeCode", DataSecurity.decipher("dataKey", employeeCode));
                json.put("BuyerOrganizationID", StaticDataList.BuyerID);
                json.put("ImeiNumber", deviceID);
                json.put("PassCode", DataSecurity.decipher("dataKey", PassCode));



            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {


                // Execute HTTP Post Request
                JSONObject body = new JSONObject();
                // The credentials JSON is encrypted as a whole and wrapped in an outer object with
                // Data and MethodID fields, and that wrapper is the body that is posted.
                body.put("Data", DataSecurity.EncryptServerBody(json.toString()));
                body.put("MethodID", "1");
                httppost.setEntity(new StringEntity(body.toString(), "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                if(response != null) {
                    InputStream is = response.getEntity().getContent();



                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try {
                        // Reads the whole body line by line, restoring a newline after each, so
                        // that the JSON parse in onPostExecute sees the full reply.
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
            } catch (Exception e) {
            }



            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {

                try {

                    // Set before the reply is parsed, so Configuration gets the deciphered code
                    // even when the login turns out to have failed.
                    Configuration.empcode=DataSecurity.decipher("dataKey", employeeCode);

                    // The reply's outer "Result" holds an encrypted string; decrypted, it is
                    // another JSON object whose own "Result" gives the outcome.
                    JSONObject jsonObject = new JSONObject(DataSecurity.DecryptServerResponce(new JSONObject(result).getString("Result")));

                    String str_Result = jsonObject.getString("Result");

                    // "1", "ERROR", or any value containing "null" or "NULL" counts as failure and
                    // leaves the stored token unchanged.
                    if (str_Result.equals("1") || str_Result.equals("ERROR") || str_Result.contains("null") || str_Result.contains("NULL")) {

                    } else  {
                        String tokenKey=jsonObject.getString("TokenKey");
                        // Only the new token is enciphered here; the employee code and passcode
                        // are written back exactly as read, still enciphered.
                        mEdit.putString("TokenKey",DataSecurity.cipher("dataKey", tokenKey));
                        Configuration.TokenKey=tokenKey;
                        mEdit.putString("EmpCode",employeeCode);
                        mEdit.putString("Passcode",PassCode);
                        mEdit.putBoolean("isLogin",true);
                        mEdit.putBoolean("staySigned",true);
                        // commit writes synchronously, so the new token is on disk before this
                        // callback returns.
                        mEdit.commit();

                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
