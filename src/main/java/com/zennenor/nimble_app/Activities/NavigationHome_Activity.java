/*
 * Runs the main signed-in screen: a side drawer of menu entries, a toolbar and a content frame
 * whose fragment is swapped for each destination, with swaps pushed on the back stack under a tag
 * so onBackPressed can choose where to return from the top tag alone. onCreate restores the
 * session from shared preferences, picks a starting fragment from the launching intent, and starts
 * background requests for drawer counts, the notification count, profile data and queued course
 * data, plus a thread that repeats the notification request every five minutes. Each request is an
 * AsyncTask that posts an envelope with an encrypted Data field and a MethodID, then decrypts the
 * reply's Result field and treats "Error occurred" as failure. onPause and onResume share the
 * preference keys lastIdleTime, isIdle and isLogin to end the session after ten idle minutes or
 * after the app is left. Voice commands from the mic button are turned into the same drawer
 * positions that taps use.
 */
package com.zennenor.nimble_app.Activities;

import DatabaseHandler.DatabaseHandler;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Adapters.CustomDrawerAdapter;
import com.zennenor.nimble_app.Dialogs.HistoryDialog;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Fragments.FragmentDiscussion;
import com.zennenor.nimble_app.Fragments.FragmentFavoriteCourses;
import com.zennenor.nimble_app.Fragments.FragmentFrequently;
import com.zennenor.nimble_app.Fragments.FragmentLeaderBoard;
import com.zennenor.nimble_app.Fragments.FragmentOpinionPoll;
import com.zennenor.nimble_app.Fragments.FragmentProfabCategory;
import com.zennenor.nimble_app.Fragments.FragmentSelfLearning;
import com.zennenor.nimble_app.Fragments.FragmentSettings;
import com.zennenor.nimble_app.Fragments.Fragment_Assesment;
import com.zennenor.nimble_app.Fragments.Fragment_AssignedCourse;
import com.zennenor.nimble_app.Fragments.Fragment_Catalog;
import com.zennenor.nimble_app.Fragments.Fragment_Dashboard;
import com.zennenor.nimble_app.Fragments.Fragment_Feedback;
import com.zennenor.nimble_app.Fragments.Fragment_History;
import com.zennenor.nimble_app.Fragments.Fragment_InProgress;
import com.zennenor.nimble_app.Fragments.Fragment_MyProgress;
import com.zennenor.nimble_app.Fragments.Fragment_Notification;
import com.zennenor.nimble_app.Fragments.Fragment_Profab;
import com.zennenor.nimble_app.Fragments.Fragment_ProfabSubGroup;
import com.zennenor.nimble_app.Fragments.Fragment_Profile;
import com.zennenor.nimble_app.Fragments.Fragment_ReadMore;
import com.zennenor.nimble_app.Fragments.Fragment_Survey;
import com.zennenor.nimble_app.GCMClasses.GCMRegistrationIntentService;
import com.zennenor.nimble_app.Models.Drawer_Item;
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
import com.zennenor.nimble_app.Models.ModelData;
import com.zennenor.nimble_app.Models.MyProgressModel;
import com.zennenor.nimble_app.Models.SendData;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so the drawer header icons, the toolbar profile
 * views and the mic button all go through the single onClick switch further down.
 */
public class NavigationHome_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * mTitle is only written, by onCreate and the setTitle override; mDrawerTitle keeps the title
     * read once in onCreate.
     */
    private CharSequence mTitle, mDrawerTitle;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    public DrawerLayout mDrawerLayout;
    /**
     * Rebuilt by every getDrawersItemCount call; the list view reads positions from it, so it must
     * stay in step with dataList.
     */
    CustomDrawerAdapter adapter;
    /**
     * Entry order here is the positional contract for selectItem, which reads
     * dataList.get(position - 1) because the header takes position 0.
     */
    List<Drawer_Item> dataList;

    TextView Dwelcometo;
    ImageView arrowback, logo, drawer_img, back;
    LinearLayout logoutView, searchView, userView, homeView;
    TextView welcometo;
    /**
     * True while the drawer is open; set by the toggle callbacks, openDrawer and the menu icon,
     * and read by the icon click and onBackPressed to decide between opening and closing.
     */
    boolean flag = false;

    /**
     * Counts shown on the first three drawer entries; getDrawerCounts fills them from the server,
     * or getDrawersItemCount reads them from the local database when offline. assignedCourse is
     * only stored, not shown in the drawer.
     */
    int Completed = 0, Progress = 0, Mandatory = 0, assignedCourse = 0;
    /**
     * Start screen chosen from the launching intent's extras: -1 none, 0 catalog, 1 in progress, 2
     * assigned, 4 read, 5 game-based catalog, 6 dashboard.
     */
    int isCourse = -1;
    /**
     * Shared by every NotificationCount run: each run's onPreExecute overwrites it and its
     * doInBackground sends it as LastLogin.
     */
    StringBuilder dateTime;

    RelativeLayout toolBar;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Request code for the speech recognizer; onActivityResult matches it to route the recognized
     * phrases to processSpeech.
     */
    private final static int RequestCode_Mic = 6001;
    FloatingActionButton mFAB_mic;
    /**
     * Set from the launching intent; on a fresh start it makes onCreate open the notification's
     * read-more screen (position 40) instead of the dashboard (position 50).
     */
    private boolean isNotification = false;
    /**
     * Course fields from a notification, read by index in selectItem case 40: code, title, author,
     * description and course type at indexes 0 to 4.
     */
    private ArrayList<String> notificationData = new ArrayList<String>();
    private ArrayList<String> notificationContentPathList = new ArrayList<>();
    /**
     * Only its size is used here, as the file count handed to onReadmoreClick.
     */
    private ArrayList<String> notificationContentIDList = new ArrayList<>();
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;
    DatabaseHandler db;

    ImageView headerlogout, headerprofile, headerHome, headerProfileImage, headerFrequently, headerFavorite;
    TextView headerName;
    View headerView;

    ImageView notification;
    /**
     * While true, onPause stores isIdle as false so a pause caused by logging out is not later
     * treated as an idle session; the dialog's No button and LogMeOut's reply reset it.
     */
    private boolean isLoggingOut = false;
    /**
     * Kept so onDestroy can interrupt the five-minute notification loop.
     */
    private Thread notificationThread;

    /**
     * Replaced with a fresh dialog by each LogMeOut run; NotificationCount dismisses whichever
     * instance is current when its reply reports an error.
     */
    ProgressDialog pDialog;

    /**
     * Order matters here: preferences and language come first, then session values, then the
     * header view (which assigns the header fields), and only then the listeners that use those
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_home);

        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // view while the static switch is on.
        if (StaticDataList.isScreenCaptureBlocked)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        //Checking for custom app call
        boolean isAppCall = getIntent().getBooleanExtra("IsAppCall", false);
        // The activity only runs when started with IsAppCall=true. finish only schedules the
        // close, so the rest of onCreate still executes.
        if (isAppCall == false)
            finish();
        //------

        //Shared Preferences Initialization
        mSharedPref = getApplicationContext().getSharedPreferences("mypref", 0);
        mEdit = mSharedPref.edit();

        // Falls back to "en-US" when no language was ever chosen; setLocale writes the value back,
        // so the key is always present afterwards.
        String lang = mSharedPref.getString("LangPref", "en-US");
        setLocale(lang);
        //----

        drawer_img = (ImageView) findViewById(R.id.drawer_img);
        logoutView = (LinearLayout) findViewById(R.id.logoutView);
        homeView = (LinearLayout) findViewById(R.id.homeView);
        searchView = (LinearLayout) findViewById(R.id.searchView);
        userView = (LinearLayout) findViewById(R.id.userView);
        welcometo = (TextView) findViewById(R.id.welcometo);

        arrowback = (ImageView) findViewById(R.id.arrowback);


        // Writes a "dashboard opened" line through appendMyLog, with the employee code and device
        // id current at this moment.
        appendMyLog("Login success :dashboard opened");

        mFAB_mic = (FloatingActionButton) findViewById(R.id.mic_floating);
        pDialog= new ProgressDialog(NavigationHome_Activity.this);

        // Cleared so that onPause treats a later pause as leaving the app unless a course screen
        // sets it again.
        Configuration.isCourse = false;
        toolBar = ((RelativeLayout) findViewById(R.id.toolbar_top));
        back = (ImageView) findViewById(R.id.arrowback);

        // The back arrow is hidden on the dashboard; each non-dashboard destination makes it
        // visible again.
        if (back != null)
            back.setVisibility(View.GONE);
        logo = (ImageView) findViewById(R.id.hdfclogo);

        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(NavigationHome_Activity.this, R.color.statusbarcolor));
        }

        try {
            if (StaticDataList.isLoginBlockNeeded) {
                if (mSharedPref.getBoolean("isLogin", false))
                    Configuration.empcode = DataSecurity.decipher("dataKey", mSharedPref.getString("EmpCode", ""));
            }

            // The deciphered token is sent as MobileTokenKey by every request in this class.
            StaticDataList.WebServicetoken = DataSecurity.decipher("dataKey", mSharedPref.getString("TokenKey", ""));

            // Checking whether any file zip or unzip was stopped
            String filename = mSharedPref.getString("crnFileName", "");
            // A non-empty crnFileName marks a zip or unzip that did not finish; both the extracted
            // folder and the .zip are removed and the key is cleared so the cleanup runs once.
            if (!"".equals(filename)) {
                File filezip = new File(Environment.getExternalStorageDirectory().toString() + "/.NEWFolders/" + filename);
                deleteDirectory(filezip);
                File fileUnzip = new File(Environment.getExternalStorageDirectory().toString() + "/.NEWFolders/" + filename + ".zip");
                deleteDirectory(fileUnzip);
                mEdit.putString("crnFileName", "");
                mEdit.commit();
            }
            Configuration.empcode = DataSecurity.decipher("dataKey", mSharedPref.getString("EmpCode", ""));

            //<editor-fold desc="------Check for Notification Data------>
            loginIntent = getIntent();
            // A launch from a notification carries three string lists; without the "notification"
            // extra the lists keep their empty defaults.
            if (loginIntent.hasExtra("notification")) {
                isNotification = true;
                notificationData = loginIntent.getExtras().getStringArrayList("notification");
                notificationContentPathList = loginIntent.getExtras().getStringArrayList("ContentPathList");
                notificationContentIDList = loginIntent.getExtras().getStringArrayList("ContentIdList");
            } else {
                isNotification = false;
            }
            //</editor-fold>
        } catch (Exception e) {
            e.printStackTrace();
        }


        //requesting for permissions in Android 6.0
        getAccess();

/*<editor-fold desc="------Generate GCM Token------>*/
        mSharedPref.getBoolean("isBroadcastRegistered", false);

        // The receiver and the registration service are set up only when a network is available at
        // creation; onResume registers the receiver with LocalBroadcastManager for both actions.
        if (isNetworkAvailable()) {
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // On RegistrationSuccess the token is posted to the server with PostDeviceID,
                    // again only if the device is still online; RegistrationError is ignored.
                    if (intent.getAction().equals("RegistrationSuccess")) {
                        String token = intent.getStringExtra("token");

                        if (isNetworkAvailable())
                            new PostDeviceID(token).execute();

                    } else if (intent.getAction().equals("RegistrationError")) {
                    }

                }
            };
            // Registration starts only when Play Services reports SUCCESS; a recoverable error
            // shows a toast and the system error notification, any other result only a toast.
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    Toast.makeText(this, " Google Play Service is not install/enabled in this device!",
                            Toast.LENGTH_SHORT).show();
                    GooglePlayServicesUtil.showErrorNotification(resultCode,
                            getApplicationContext());
                } else {
                    Toast.makeText(this, "This device does not support for Google Play Service!  ",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // GCMRegistrationIntentService is expected to answer with a RegistrationSuccess or
                // RegistrationError local broadcast, which the receiver above handles.
                Intent itent = new Intent(this, GCMRegistrationIntentService.class);
                startService(itent);
            }
        }
/*</editor-fold>*/

        //Fragment initialise flag
        Intent intent = getIntent();
        // Only the first matching extra counts, in this order, so an intent carrying both
        // MESSAGECat and MESSAGEDash starts on the catalog.
        if (intent.hasExtra("MESSAGECat"))
            isCourse = 0;
        else if (intent.hasExtra("MESSAGEInP"))
            isCourse = 1;
        else if (intent.hasExtra("MESSAGEMan"))
            isCourse = 2;
        else if (intent.hasExtra("MESSAGERead"))
            isCourse = 4;
        else if (intent.hasExtra("MESSAGEGame"))
            isCourse = 5;
        else if (intent.hasExtra("MESSAGEDash"))
            isCourse = 6;

        else
            isCourse = -1;

        //----
        //Custom Font Initialization
        try {
            // Any failure here, such as a missing font asset, is caught, leaving the default
            // typeface and skipping the welcome name text.
            Typeface Segoe_UI_Reg = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
            Typeface Segoe_UI_Light = Typeface.createFromAsset(getAssets(), "segoe_ui_light.ttf");
            Typeface Segoe_UI_Bold = Typeface.createFromAsset(getAssets(), "segoeuib.ttf");

            Dwelcometo = (TextView) findViewById(R.id.welcometo);
            Dwelcometo.setTypeface(Segoe_UI_Reg);

            TextView Dwelcomename = (TextView) findViewById(R.id.welcomename);
            Dwelcomename.setTypeface(Segoe_UI_Reg);
            Dwelcomename.setText(Configuration.username + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The database handle is used by the header, the drawer counts, the send-flag updates in
        // pause and resume, and the upload tasks.
        db = new DatabaseHandler(this);

        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.right_drawer);

        // The header is added to the list before setAdapter in getDrawersItemCount and takes list
        // position 0, which is why selectItem subtracts one.
        headerView = getLayoutInflater().inflate(R.layout.header_layout, null);
        mDrawerList.addHeaderView(headerView);
        try {
            // The cached profile picture is read from internal storage as
            // ProfileImage/<empcode>.jpg; with no file the header shows the default icon.
            ContextWrapper cw = new ContextWrapper(this);
            File profileImagePath = new File(cw.getFilesDir(), "ProfileImage");
            File destination = new File(profileImagePath, Configuration.empcode + ".jpg");
            if (destination.exists()) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(destination.getAbsolutePath(), bmOptions);
                setHeaderView(bitmap);
            } else
                setHeaderView(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Online, the drawer counts come from this request and getDrawersItemCount is re-run when
        // it answers; offline, getDrawersItemCount reads them from the database.
        if (isNetworkAvailable())
            new getDrawerCounts().execute();
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

/*<editor-fold desc="------Notification call-----">*/
        if (isNetworkAvailable())
            new NotificationCount().execute();

/*</editor-fold>*/

/*<editor-fold desc="------Drawer Items------>*/
        getDrawersItemCount();
  /*</editor-fold>*/

        /*<editor-fold desc="------Notification scheduler-----">*/
        final Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends only through an exception; onDestroy's interrupt makes sleep
                    // throw InterruptedException, which the catch below swallows.
                    while (true) {
                        // 300000 ms is five minutes between notification-count requests.
                        sleep(300000);
                        new NotificationCount().execute();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        notificationThread = thread;
/*</editor-fold>*/


        mDrawerToggle = new ActionBarDrawerToggle(
                NavigationHome_Activity.this,                  /* Host Activity */
                mDrawerLayout,            /* DrawerLayout Container */
                R.drawable.menu_icon, /* Resource of nav drawer icon */
                R.string.drawer_open,   /* Drawer Open description */
                R.string.drawer_close   /* Drawer Close description */
        ) {
            /** If drawer is closed following method is invoked */
            public void onDrawerClosed(View view) {
                ((ImageView) findViewById(R.id.drawer_img)).setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.menu_icon));
                // Keeps flag in step when the drawer is closed by a swipe or by closeDrawer rather
                // than by the menu icon.
                flag = false;
                invalidateOptionsMenu();
            }

            /** When drawer is open following method is invoked */
            public void onDrawerOpened(View drawerView) {
                ((ImageView) findViewById(R.id.drawer_img)).setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.menu_open));
                flag = true;
                invalidateOptionsMenu();
            }
        };

        notification = (ImageView)findViewById(R.id.notification_icon);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Configuration.notification acts as a toggle: the first tap pushes the
                // notification list under the NOTIFICATION tag, the next tap pops the top
                // back-stack entry and clears the flag.
                if (!Configuration.notification) {
                    Configuration.notification=true;
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment secondFragment =  new Fragment_Notification();
                    ft.replace(R.id.content_frame, secondFragment);
                    ft.setCustomAnimations(R.animator.trans_right_in, R.animator.trans_right_out);
                    ft.addToBackStack("NOTIFICATION");
                    ft.commit();
                } else {
                    getFragmentManager().popBackStack();
                    Configuration.notification=false;
                }
            }
        });

        // The toggle receives drawer open and close events, which drive the icon swap and flag
        // above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Only a fresh start selects an initial screen; after a recreation the fragment manager
        // restores the previous one, and the last branch below covers an empty frame.
        if (savedInstanceState == null) {
            if (isNotification) {
                // Position 40 reads notificationData, which is filled above only when the intent
                // had the notification extra.
                selectItem(40);
            } else {
                selectItem(50);
            }

        }
        // The menu icon opens or closes the drawer depending on flag and swaps its own image to
        // match.
        drawer_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag)
                {
                    drawer_img.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.menu_icon));
                    mDrawerLayout.closeDrawer(3);
                    flag = false;
                } else {
                    drawer_img.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.menu_open));
                    openDrawer();
                    flag = true;
                }

            }
        });

        //        Logout functionality

        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog: Yes runs the full logout, No just resets isLoggingOut.
                AlertDialog.Builder builder = new AlertDialog.Builder(NavigationHome_Activity.this);
                builder.setTitle(getResources().getString(R.string.log_out));
                builder.setIcon(R.drawable.exit_symbol);
                builder.setMessage(getResources().getString(R.string.log_out_Y_N));

                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg0) {

                        logoutYesClick(false);

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                        // isLoggingOut was not set by this dialog, but resetting it keeps onPause
                        // from skipping idle tracking after a cancelled logout.
                        isLoggingOut = false;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Bottom-bar Home pushes a new dashboard on top of the current stack rather than popping
        // back to an earlier one.
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment secondFragment =  new Fragment_Dashboard();
                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations(R.animator.trans_right_in,R.animator.slide_in_up);
                ft.addToBackStack("DASHBOARD");
                ft.commit();
            }
        });
        // The search entry opens the favourite-courses fragment under the FAVORITE tag.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment secondFragment =  new FragmentFavoriteCourses();
                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations(R.animator.trans_right_in,R.animator.slide_in_up);
                ft.addToBackStack("FAVORITE");
                ft.commit();

            }
        });
        // Tagged PROFILE, which onBackPressed maps back to the dashboard.
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment secondFragment =  new Fragment_Profile();
                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations( R.animator.trans_left_in, R.animator.trans_left_out);
                ft.addToBackStack("PROFILE");
                ft.commit();
            }
        });
        // Tapping the welcome title returns to the dashboard and resets the title text and back
        // arrow that other destinations change.
        welcometo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment secondFragment =  new Fragment_Dashboard();
                    ft.replace(R.id.content_frame, secondFragment);
                    Dwelcometo.setText(getResources().getString(R.string.my_learning));
                    back.setVisibility(View.GONE);
                    Dwelcometo.setCompoundDrawables(ContextCompat.getDrawable(getApplicationContext(),R.drawable.menu_open), null, null, null);
                    ft.setCustomAnimations( R.animator.trans_right_in,R.animator.slide_in_up);
                    ft.addToBackStack("DASHBOARD");
                    ft.commit();
            }
        });

        // Same steps as the welcome title: a new dashboard is pushed rather than the back stack
        // being popped.
        arrowback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment secondFragment =  new Fragment_Dashboard();
                ft.replace(R.id.content_frame, secondFragment);
                Dwelcometo.setText(getResources().getString(R.string.my_learning));
                back.setVisibility(View.GONE);
                Dwelcometo.setCompoundDrawables(ContextCompat.getDrawable(getApplicationContext(),R.drawable.menu_open), null, null, null);
                ft.setCustomAnimations( R.animator.trans_right_in,R.animator.slide_in_up);
                ft.addToBackStack("DASHBOARD");
                ft.commit();
            }
        });

        //--------------------------
        if (isCourse == 0) {
            // Catalog launched with code 2, as drawer entry 4 does; the game-based launch below
            // uses code 1 for the same fragment.
            Fragment fragment = new Fragment_Catalog();
            Bundle args = new Bundle();
            args.putInt("code", 2);
            fragment.setArguments(args);

            Configuration.PageNo = 4;
            Dwelcometo.setText(getResources().getString(R.string.catalog));
            back.setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("CATALOGUE").commit();

        }else if (isCourse == 1) {
            // These branches run after the initial selectItem, so the requested screen replaces
            // the dashboard and sits above it on the back stack.
            Fragment fragment = new Fragment_InProgress();
            Configuration.PageNo = 2;
            Dwelcometo.setText(getResources().getString(R.string.in_progress));
            back.setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("INPROGRESS").commit();

        }else
        if (isCourse == 5) {
            // isCourse 5 reuses the catalog fragment with code 1 and the game-based title, under
            // the same CATALOGUE tag.
            Fragment fragment = new Fragment_Catalog();
            Bundle args = new Bundle();
            args.putInt("code", 1);
            fragment.setArguments(args);

            Configuration.PageNo = 4;
            Dwelcometo.setText(getResources().getString(R.string.game_based));
            back.setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("CATALOGUE").commit();

        }
        else if (isCourse == 2) {
            // Assigned courses use PageNo 1, the same value as drawer entry 1.
            Fragment fragment = new Fragment_AssignedCourse();
            Configuration.PageNo = 1;
            Dwelcometo.setText(getResources().getString(R.string.assigned_courses));
            back.setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("ASSIGNED").commit();
        }else if (isCourse == 6) {
            // A dashboard request pushes a second DASHBOARD entry above the one selectItem(50)
            // added on a fresh start.
            Fragment fragment = new Fragment_Dashboard();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                    .setCustomAnimations(R.animator.slide_down,R.animator.slide_in_up)
                    .addToBackStack("DASHBOARD").commit();
        }else if (!isNotification && savedInstanceState != null && getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // After a recreation without a notification, the dashboard is put back only when the
            // content frame came back empty.
            Fragment fragment = new Fragment_Dashboard();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                    .setCustomAnimations(R.animator.slide_down,R.animator.slide_in_up)
                    .addToBackStack("DASHBOARD").commit();
        }
        // These header fields are assigned by setHeaderView, which must have run before this
        // point.
        mFAB_mic.setOnClickListener(this);
        headerProfileImage.setOnClickListener(this);
        headerName.setOnClickListener(this);
        headerHome.setOnClickListener(this);
        headerlogout.setOnClickListener(this);
        headerprofile.setOnClickListener(this);
        headerFrequently.setOnClickListener(this);
        headerFavorite.setOnClickListener(this);
        headerName.setOnClickListener(this);
        ((TextView)findViewById(R.id.welcomename)).setOnClickListener(this);

        ((ImageView)findViewById(R.id.profile_icon)).setOnClickListener(this);
        headerName.setOnClickListener(this);


        // Uploads the locally queued course data, one task per course, and refreshes the stored
        // profile, both only when online.
        if (isNetworkAvailable()) {
            sendDataCall();
            new getProfileData().execute();
        }
    }

    /**
     * Asks for the storage and phone-state permissions that are not granted yet, in one request.
     * While the request is pending, Configuration.isPermission keeps onPause from treating the
     * pause as an exit; the answer clears it (onRequestPermissionsResult).
     */
    private void getAccess() {
        ArrayList<String> permissions = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_PHONE_STATE);

        // Permissions already granted are left out, so no dialog appears when both are in place.
        if (permissions.size() > 0) {
            Configuration.isPermission = true;
            // Request code 1 is not checked in onRequestPermissionsResult, which clears the
            // pending flag whatever the answer.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        } else {
            Configuration.isPermission = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared whether the user granted or denied, so onPause's exit handling applies again
        // from here on.
        Configuration.isPermission = false;
    }

    /**
     * Maps an EXIF orientation tag to a clockwise rotation: ROTATE_90 gives 90, ROTATE_180 gives
     * 180, ROTATE_270 gives 270, and every other tag, including flips, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;

    }
    /**
     * Holds the launching intent read in onCreate for the notification extras.
     */
    private Intent loginIntent;

    /**
     * isSessionCall is true when the session-timeout dialog calls this; offline it then skips the
     * confirmation and goes straight to the login screen.
     */
    public void logoutYesClick(boolean isSessionCall) {
        File from = new File(Environment.getExternalStorageDirectory(), ".NEWFolders");
        File to = new File(Environment.getExternalStorageDirectory(), ".NEWFolders");
        from.renameTo(to);
        // The log line is written before any network check, so it is recorded for online and
        // offline logouts alike.
        appendMyLog("Log out selected");
             /*<editor-fold desc="------Session out-----">*/
        mEdit.putBoolean("staySigned", false);
        // staySigned is cleared and committed before the network request, so it stays cleared even
        // when the logout request later fails.
        mEdit.commit();
            /*</editor-fold>*/
        UpdateLastLogin();

        try {
            // Set before any pause the logout may cause, so onPause stores isIdle as false.
            isLoggingOut = true;

            // getFlagData may throw if no row exists; the catch then skips both the online and the
            // offline branch.
            SendData senddata = db.getFlagData();
            // Online, the pending row is marked "TRUE" before LogMeOut runs, and the reply of
            // LogMeOut decides whether the login screen opens.
            if (isNetworkAvailable()) {
                db.updateSendFlag(senddata.getID(), senddata.getEmpCode(), senddata.getVarName(), senddata.getVarValue(), senddata.getCourseCode(), senddata.getCreatedDate(), "TRUE");
                new LogMeOut().execute();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(NavigationHome_Activity.this);
                builder.setTitle(getResources().getString(R.string.network));
                builder.setIcon(R.drawable.exit_symbol);
                builder.setMessage(getResources().getString(R.string.offline_logout));

                // Only a user-started logout asks before logging out offline; a timeout logout
                // proceeds at once.
                if (!isSessionCall) {
                    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg0) {
                            logoutOffLineYesClick();
                        }
                    });
                } else
                    logoutOffLineYesClick();

                // Without a positive button the dialog would have nothing to confirm, so it is
                // shown only in the user-started case.
                if (!isSessionCall) {
                    AlertDialog dialog1 = builder.create();
                    dialog1.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Local-only logout: logs the action, opens the login screen and closes this activity; the
     * isLogin and EmpCode preferences are not touched here.
     */
    public void logoutOffLineYesClick() {
        try {
            appendMyLog("Offline Logout");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes IsAppCall, the same extra this activity requires at launch.
        Intent intent = new Intent(NavigationHome_Activity.this, Login_Activity.class);
        intent.putExtra("IsAppCall", true);

        startActivity(intent);
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
        finish();
    }

    /**
     * Persists the tag before applying it, then sets the JVM default locale and updates the
     * application resources' configuration with it.
     */
    public void setLocale(String lang) {

        mEdit.putString("LangPref", lang);
        mEdit.commit();

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getApplicationContext().getResources().updateConfiguration(config, null);

    }

    /**
     * A null bitmap shows the default profile icon instead of leaving the old picture; errors are
     * only printed.
     */
    public void setProfilePic(final Bitmap bitmap) {
        try {
            ImageView profileNavIcon = (ImageView) findViewById(R.id.profile_icon);
            if (bitmap != null)
                profileNavIcon.setImageBitmap(bitmap);
            else
                profileNavIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.profile_icon));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns every header field from headerView and must run before onCreate registers the header
     * click listeners; a null bitmap shows the default icon.
     */
    public void setHeaderView(final Bitmap bitmap) {

        headerHome = (ImageView) headerView.findViewById(R.id.header_home);
        headerprofile = (ImageView) this.headerView.findViewById(R.id.header_profile);
        headerlogout = (ImageView) this.headerView.findViewById(R.id.header_logout);
        headerProfileImage = (ImageView) headerView.findViewById(R.id.user_profile_icon);
        headerName = (TextView) headerView.findViewById(R.id.user_profile_name);
        headerFrequently = (ImageView) headerView.findViewById(R.id.header_frequently);
        headerFavorite = (ImageView) headerView.findViewById(R.id.header_Favorite);
        headerName.setText(Configuration.username);
        try {
            if (bitmap != null)
                headerProfileImage.setImageBitmap(bitmap);
            else
                headerProfileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.profile_icon));
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the drawer list. The order of the entries sets their list position (header is 0,
     * first entry is 1), and both taps and the voice commands in openFunction depend on it. The
     * third argument is the id that selectItem switches on. The counts are read from the local
     * database only when offline. Online, they keep the values getDrawerCounts last set, which are 0
     * before its first reply.
     */
    public void getDrawersItemCount() {

        // A new list and a new adapter are made on each call, so the drawer always shows the
        // current count fields.
        dataList = new ArrayList<Drawer_Item>();

        // Offline, the three counts are read from the local database; online they keep whatever
        // getDrawerCounts last stored.
        if (!isNetworkAvailable()) {
            Mandatory = db.getAllAssignedCourseCount(Configuration.empcode);
            Progress = db.getAllInProgressCount(Configuration.empcode);
            Completed = db.getHistoryCount(Configuration.empcode);

        }
        // Count values show on the first three entries only; the others pass an empty string for
        // the count text.
        dataList.add(new Drawer_Item(getResources().getString(R.string.assigned_courses), String.valueOf(Mandatory).toString(), 1));
        dataList.add(new Drawer_Item(getResources().getString(R.string.in_progress), String.valueOf(Progress).toString(), 2));
        dataList.add(new Drawer_Item(getResources().getString(R.string.history), String.valueOf(Completed).toString(), 3));
        dataList.add(new Drawer_Item(getResources().getString(R.string.catalog), "", 4));
        dataList.add(new Drawer_Item(getResources().getString(R.string.my_progress), "", 5));
        dataList.add(new Drawer_Item(getResources().getString(R.string.leaderboard), "", 17));
        dataList.add(new Drawer_Item(getString(R.string.profab), "", 16));
        dataList.add(new Drawer_Item(getResources().getString(R.string.opinion_poll), "", 6));
        dataList.add(new Drawer_Item(getResources().getString(R.string.discussion_forum), "", 7));
        dataList.add(new Drawer_Item(getResources().getString(R.string.survey), "", 10));
        dataList.add(new Drawer_Item(getResources().getString(R.string.self_learning), "", 11));
        dataList.add(new Drawer_Item(getResources().getString(R.string.action_settings), "", 12));

        // Setting a new adapter redraws the drawer and resets the checked item.
        adapter = new CustomDrawerAdapter(this, R.layout.drawer_list_item, dataList);
        mDrawerList.setAdapter(adapter);

    }

    /**
     * Public so fragments holding this activity can open the drawer; it updates the icon and flag
     * the same way the menu icon does.
     */
    public void openDrawer() {
        ((ImageView) findViewById(R.id.drawer_img)).setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.menu_open));
        flag = true;
        mDrawerLayout.openDrawer(3);
    }

    /**
     * Resets the icon and flag before selectItem, which closes the drawer itself.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            ((ImageView) findViewById(R.id.drawer_img)).setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.menu_icon));
            flag = false;
            selectItem(position);
        }
    }

    /** Swaps fragments in the main content view */
    private void selectItem(int position) {
        // Map the clicked position (header is 0) to the drawer item id
        Fragment fragment = null;
        // Positions 40 and 50 are codes rather than list positions; they pass straight through to
        // the switch.
        int refPos = position;
        if (position == 40 || position == 50) {
            refPos = position;
        } else if (position != 0) {

            try {
                // A position past the list, for example 13 with twelve entries, throws and falls
                // back to the dashboard (50).
                Drawer_Item drawer_item = dataList.get(position - 1);
                refPos = drawer_item.getId();
            } catch (Exception e) {
                e.printStackTrace();
                refPos = 50;
            }
        } else
            refPos = 41;

        // The transaction is begun here for every case but committed only when a case sets
        // fragment; cases 5 and 40 commit their own transactions.
        FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
        switch (refPos) {

            // Each list case sets the title, shows the back arrow and records a PageNo that other
            // code reads as the current page.
            case 1:   // Assigned Courses
                fragment = new Fragment_AssignedCourse();
                Configuration.PageNo = 1;
                Dwelcometo.setText(getResources().getString(R.string.assigned_courses));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("ASSIGNED");
                break;

            case 2:
                fragment = new Fragment_InProgress();
                Configuration.PageNo = 2;
                Dwelcometo.setText(getResources().getString(R.string.in_progress));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("INPROGRESS");// in progress
                break;

            case 3: // history
                fragment = new Fragment_History();
                Configuration.PageNo = 3;
                Dwelcometo.setText(getResources().getString(R.string.history));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("HISTORY");
                break;
            // Code 2 is the same value the catalog launch uses in onCreate and onActivityResult.
            case 4:
                fragment = new Fragment_Catalog();
                Bundle args = new Bundle();
                args.putInt("code", 2);
                fragment.setArguments(args);
                Configuration.PageNo = 4;
                Dwelcometo.setText(getResources().getString(R.string.catalog));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("CATALOGUE");
                break;
            // My Progress commits its own transaction with a different animation and leaves
            // fragment null, so the shared commit below is skipped.
            case 5:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment secondFragment =  new Fragment_MyProgress();
                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                ft.addToBackStack("MYPROGRESS");
                ft.commit();
                break;

            // Opinion Poll is list position 8 but id 6; the voice command "open opinion" passes 8
            // for that reason.
            case 6:   // opinion poll
                fragment = new FragmentOpinionPoll();
                Dwelcometo.setText(getResources().getString(R.string.opinion_poll));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("OPINIONPOLL");
                Configuration.PageNo = 5;
                break;
            case 7:   // Discussion forum
                fragment = new FragmentDiscussion();
                Dwelcometo.setText(getResources().getString(R.string.discussion_forum));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("DISCUSSION");
                Configuration.PageNo = 6;
                break;
            // Survey and Self Learning both record PageNo 7; Discussion and Settings both record
            // 6.
            case 10:   // Survey
                fragment = new Fragment_Survey();
                Dwelcometo.setText(getResources().getString(R.string.survey));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("SURVEY");
                Configuration.PageNo = 7;
                break;
            case 11:   // Self Learning
                fragment = new FragmentSelfLearning();
                fragmentTransaction.addToBackStack("SELFLEARN");
                Dwelcometo.setText(getResources().getString(R.string.self_learning));
                back.setVisibility(View.VISIBLE);
                Configuration.PageNo = 7;
                break;

            case 12:  // Settings
                fragment = new FragmentSettings();
                Dwelcometo.setText(getResources().getString(R.string.action_settings));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("SETTING");
                Configuration.PageNo = 6;
                break;
            // Leaderboard and Profab do not change Configuration.PageNo, so it keeps the previous
            // screen's value.
            case 17: // Leaderboard
                back.setVisibility(View.VISIBLE);
                fragment = new FragmentLeaderBoard();
                Dwelcometo.setText(getResources().getString(R.string.leaderboard));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("LEADERBOARD");
                //----------------
                break;
            case 16: // Profab
                back.setVisibility(View.VISIBLE);
                fragment = new FragmentProfabCategory();
                Dwelcometo.setText(getResources().getString(R.string.profab_group));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("PROFABCATEGORY");
                //----------------
                break;

            /*<editor-fold desc="------Notification read more------>*/
            case 40:  // Notification
                ArrayList<String> courseCodeList = new ArrayList<>();
                ArrayList<ModelAssignedCourse> modelAssignedCourseList = new ArrayList<>();

                // Reads five fixed indexes; a notification list with fewer than five entries
                // throws IndexOutOfBoundsException here, which nothing in this method catches.
                String code = notificationData.get(0);
                String title = notificationData.get(1);
                String author = notificationData.get(2);
                String desc = notificationData.get(3);
                String CourseType = notificationData.get(4);

                ModelAssignedCourse modelAssignedCourse = new ModelAssignedCourse();
                modelAssignedCourse.setCourseCode(code);
                modelAssignedCourse.setCourseTitle(title);
                modelAssignedCourse.setAuthorName(author);
                modelAssignedCourse.setCourseDesc(desc);
                modelAssignedCourse.setCourseType(CourseType);

                // The "assigned" menu value makes onReadmoreClick tag the entry READMORE, which
                // onBackPressed maps back to the assigned-course list.
                onReadmoreClick(notificationContentIDList.size(), modelAssignedCourse, "assigned");
                break;
            /*</editor-fold>*/

            case 50:   // Home

                try {
                    // Resets the content frame's background colour for the dashboard; a missing
                    // frame is only printed.
                    FrameLayout contentframe = (FrameLayout) findViewById(R.id.content_frame);
                    contentframe.setBackgroundColor(getResources().getColor(R.color.back1));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                fragment = new Fragment_Dashboard();
                fragmentTransaction.addToBackStack("DASHBOARD");
                Configuration.PageNo = 9;
                break;

            // Reached for position 0 (the header maps to 41) and any id without a case; nothing is
            // committed but the drawer still closes.
            default:
                break;
        }

        // Insert the fragment by replacing any existing fragment
        if (fragment != null) {
            // Replaces whatever is in the frame; the tag was already attached in the case above.
            fragmentTransaction
                    .replace(R.id.content_frame, fragment)
                    .setCustomAnimations( R.animator.slide_down, R.animator.slide_in_up)
                    .commit();
        }

        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
        // Closes the drawer even for the coded positions 40 and 50, which are not real list rows.
        mDrawerLayout.closeDrawer(mDrawerList);


    }

    /**
     * Only records the title; super is not called, so the visible activity title does not change.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;

    }

    /**
     * syncState aligns the drawer toggle with the drawer's restored open or closed state once the
     * view hierarchy is ready.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Interrupting the scheduler makes its sleep throw, which ends the five-minute loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (notificationThread != null)
            notificationThread.interrupt();
    }

    /**
     * With the drawer open, Back only closes it; otherwise the top back-stack entry's tag chooses
     * the next screen instead of a plain pop.
     */
    @Override
    public void onBackPressed() {
        if (flag)
            mDrawerLayout.closeDrawer(3);
        else {
            getFragmentManager().getBackStackEntryCount();
 //----------------

            // index of the top back stack entry
            int index = getFragmentManager().getBackStackEntryCount() - 1;

            // get the top back stack entry
             FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(
                    index);

            // if you have named the transaction while putting it into backstack
            String tag = backEntry.getName();

            // Back on the dashboard records the last-login time and then triggers the same logout
            // confirmation as the logout view.
            if (tag.equalsIgnoreCase("DASHBOARD")) {
                UpdateLastLogin();
                LinearLayout view = (LinearLayout) findViewById(R.id.logoutView);
                view.performClick();

            }else {

                switch (tag) {
                    case "ASSIGNED":
                    case "INPROGRESS":
                    case "HISTORY":
                    case "CATALOGUE":
                    case "MYPROGRESS":

                    case "OPINIONPOLL":
                    case "DISCUSSION":
                    case "SURVEY":
                    case "SELFLEARN":
                    case "SETTING":
                    case "OPINIONCHART":
                    case "SEARCHRESULT":
                    case "OVERALLSEARCH":
                    case "OVERALLSEARCHRESULT":
                    case "TRENDING":
                    case "NOTIFICATION":
                    case "FAVORITE":
                    case "FREQUENTLY":
                    case "PROFILE":
                    case "ASSIGNEDREADMORE":

                    case "LEADERBOARD":
                    case "PROFABCATEGORY":
                        // All these tags clear the whole back stack and push a single DASHBOARD
                        // entry, so the next Back from there asks to log out.
                        Fragment fragment = new Fragment_Dashboard();
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("DASHBOARD").commit();
                        break;
                //---- Profab Navigation
                    case "PROFAB":
                        // The Profab screens step back one level each: PROFAB goes to the category
                        // list, PROFABSUBGROUP to the group list, PROFABPRODUCT to the sub-group
                        // list, each pushed as a new entry.
                        Dwelcometo.setText(getResources().getString(R.string.profab_group));
                        back.setVisibility(View.VISIBLE);
                        Fragment fragment1 = new FragmentProfabCategory();
                        back.setVisibility(View.VISIBLE);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment1).addToBackStack("PROFABCATEGORY").commit();
                        break;

                    // The group list is rebuilt from the department and designation ids held in
                    // Configuration.
                    case "PROFABSUBGROUP":
                        Dwelcometo.setText(getResources().getString(R.string.profab_group));
                        back.setVisibility(View.VISIBLE);
                        Fragment fragment3 = new Fragment_Profab();
                        Bundle argsProfabGroup = new Bundle();
                        argsProfabGroup.putInt("DEPART_ID", Configuration.profabDepartmentID);
                        argsProfabGroup.putInt("DESIGNATION_ID", Configuration.profabDesignationID);
                        fragment3.setArguments(argsProfabGroup);
                        back.setVisibility(View.VISIBLE);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment3).addToBackStack("PROFAB").commit();
                        break;

                    // The sub-group list is rebuilt from Configuration.ProfabGroupID.
                    case "PROFABPRODUCT":
                        back.setVisibility(View.VISIBLE);
                        Fragment fragment2 = new Fragment_ProfabSubGroup();
                        Bundle argsProfabSubGroup = new Bundle ();
                        argsProfabSubGroup.putInt("groupID", Configuration.ProfabGroupID);
                        fragment2.setArguments(argsProfabSubGroup);
                        Dwelcometo.setText(getResources().getString(R.string.profab_subgroup));
                        back.setVisibility(View.VISIBLE);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment2).addToBackStack("PROFABSUBGROUP").commit();
                        break;
                //----
                    case "RESULT":
                    // Result, assessment and feedback screens all return to the in-progress list.
                    case "ASSESSMENT":
                        Fragment fragment4 = new Fragment_InProgress();
                        Dwelcometo.setText(getResources().getString(R.string.in_progress));
                        back.setVisibility(View.VISIBLE);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment4).addToBackStack("INPROGRESS").commit();
                        break;
                    case "FEEDBACK":
                        Fragment fragment5 = new Fragment_InProgress();
                        Dwelcometo.setText(getResources().getString(R.string.in_progress));
                        back.setVisibility(View.VISIBLE);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment5).addToBackStack("INPROGRESS").commit();
                        break;
                    // Sub-screens of surveys and discussions go back to their own list screens
                    // rather than the dashboard.
                    case "SURVEYLIST":
                        Fragment fragment6 = new Fragment_Survey();
                        Dwelcometo.setText(getResources().getString(R.string.survey));
                        back.setVisibility(View.VISIBLE);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment6).addToBackStack("SURVEY").commit();
                        break;
                    case "DISCUSSIONTOPIC":
                        Fragment fragment7 = new FragmentDiscussion();
                        Dwelcometo.setText(getResources().getString(R.string.discussion_forum));
                        back.setVisibility(View.VISIBLE);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment7).addToBackStack("DISCUSSION").commit();
                        break;

                    // The change-password screen returns to the profile under the PROFILE tag,
                    // whose own Back leads to the dashboard.
                    case "CHANGEPASS":
                        Fragment fragment8 = new Fragment_Profile();
                        Dwelcometo.setText(getResources().getString(R.string.my_profile));
                        back.setVisibility(View.VISIBLE);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment8).addToBackStack("PROFILE").commit();
                        break;
                    // A read-more opened with menu "assigned" returns to the assigned-course list;
                    // the ASSIGNEDREADMORE variant is handled above and goes to the dashboard.
                    case "READMORE":
                        Fragment fragment9 = new Fragment_AssignedCourse();
                        Dwelcometo.setText(getResources().getString(R.string.assigned_courses));
                        back.setVisibility(View.VISIBLE);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment9).addToBackStack("ASSIGNED").commit();
                        break;

                    // Back does nothing while an EXAM entry is on top; any tag not listed in this
                    // switch behaves the same way.
                    case "EXAM":

                        break;
                }
            }
        }
    }


    /**
     * Fetches the progress counts and, on success, refreshes the drawer and stores the counts
     * locally for offline use.
     */
    public class getDrawerCounts extends AsyncTask<Void,String,String> {
        @Override
        protected void onPreExecute()

        {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... strings)
        {
            String result = null;
            DefaultHttpClient httpclient = new DefaultHttpClient();
            JSONObject mainObj = new JSONObject();
            JSONObject encryptedJsonObject = new JSONObject();
            // Uses the My Progress endpoint; the reply's first Table row carries all four counts.
            HttpPost httppost = new HttpPost(StaticDataList.MyProgressURLWebAPI());
            try {

                mainObj.put("EmployeeCode", Configuration.empcode);
                mainObj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                mainObj.put("MobileTokenKey", StaticDataList.WebServicetoken);

                // Only the inner payload is encrypted; the envelope keeps Data and MethodID
                // readable. A failure here leaves the envelope empty, and it is still posted.
                String encryptedBody = DataSecurity.EncryptServerBody(mainObj.toString());
                encryptedJsonObject.put("Data", encryptedBody);
                encryptedJsonObject.put("MethodID", "1");
            } catch (Exception e) {

            }
            // Network errors are swallowed below and leave result null, which onPostExecute treats
            // as nothing to do.
            String data = encryptedJsonObject.toString();
            try {
                try {
                    httppost.setEntity(new StringEntity(data, "UTF8"));
                    httppost.setHeader("Accept", "application/json");
                    httppost.setHeader("Content-type", "application/json");
                    HttpResponse response = httpclient.execute(httppost);
                    if (response != null) {
                        InputStream in = response.getEntity().getContent();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder str = new StringBuilder();
                        String line = null;
                        try {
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
                        // Each line gets a trailing newline, so the returned text ends with "\n";
                        // the JSON parser ignores it.
                        result = str.toString();
                    }
                } catch (ClientProtocolException e) {
                }
            } catch (IOException e) {
            }
            return result;

        }

        /**
         * Runs on the main thread, so it may update the drawer and show dialogs.
         */
        protected void onPostExecute(String result)
        {
            if (result != null) {

                try
                {
                    JSONObject jsonObject = new JSONObject(result);

                    // The reply's Result field holds the encrypted payload, which is decrypted and
                    // parsed as a second JSON object.
                    String encryptedData = jsonObject.getString("Result");
                    String Responce = DataSecurity.DecryptServerResponce(encryptedData);

                    JSONObject jObj = new JSONObject(Responce);

                    String replyResult = "";

                    // A decrypted payload without its own Result key is compared as a whole, and
                    // since it is a JSON object it never equals "Error occurred".
                    if (jObj.has("Result")) {
                        replyResult = jObj.getString("Result");
                    } else {
                        replyResult = Responce;
                    }
                    // equalsIgnoreCase means any casing of "Error occurred" is treated as a server
                    // error.
                    if (!replyResult.equalsIgnoreCase("Error occurred")) {
                        try {

                            String Responce1 = jObj.toString();
                            JSONObject jObjDate = new JSONObject(Responce1);

                            JSONArray MainArray = jObjDate.getJSONArray("Table");
                            // isNull(0) is true for an empty Table array, so an empty reply leaves
                            // the counts as they were.
                            if (!MainArray.isNull(0)) {
                                // Getting JSON Array node
                                JSONObject countobj = MainArray.getJSONObject(0);
                                Completed = countobj.getInt("CompletedCount");
                                Progress = countobj.getInt("InProgressCount");
                                Mandatory = countobj.getInt("MandetoryCount");
                                assignedCourse = countobj.getInt("AssignedCount");
                                MyProgressModel myProgressModel = new MyProgressModel();
                                myProgressModel.setAssignedCount(String.valueOf(assignedCourse));
                                myProgressModel.setCompletedCount(String.valueOf(Completed));
                                myProgressModel.setMandetoryCount(String.valueOf(Mandatory));
                                myProgressModel.setInProgressCount(String.valueOf(Progress));
                                myProgressModel.setEmpCode(Configuration.empcode);

                                // The drawer is rebuilt with the new counts before they are saved,
                                // so the display updates even if the database write fails.
                                getDrawersItemCount();
                                // One progress row per employee: an existing row is updated,
                                // otherwise one is added.
                                if (db.getMyprogressuserCount(Configuration.empcode) >= 1) {
                                    db.updatemyprogress(myProgressModel);
                                } else {
                                    db.addmyprogressData(myProgressModel);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {

                        // A server error gets a generic alert; the counts keep their previous
                        // values.
                        AlertDialog.Builder builder = new AlertDialog.Builder(NavigationHome_Activity.this);
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg0) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }catch (Exception ex){

                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * True only when there is an active network that reports itself connected; a configured but
     * disconnected network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Every pause records when the app went idle; a pause that looks like leaving the app also
     * ends the login and deletes the cached resource folder.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPause() {
        super.onPause();

        // onResume subtracts this stored time from the current time to decide whether the session
        // timed out.
        long currentTime = System.currentTimeMillis();
        mEdit.putLong("lastIdleTime", currentTime);
        // A logout in progress stores isIdle as false, so returning to this activity during logout
        // does not trigger the timeout dialog.
        if (isLoggingOut)
            mEdit.putBoolean("isIdle", false);
        else
            mEdit.putBoolean("isIdle", true);
        mEdit.commit();

        Log.e("OnPause currentTime: ", currentTime + "");


        // Paired with the two registerReceiver calls in onResume so the receiver only listens
        // while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

        try {
            // Online, the pending send-flag row is marked "TRUE" on every pause, the same step
            // onResume and logout perform.
            SendData senddata = db.getFlagData();
            if (isNetworkAvailable()) {
                db.updateSendFlag(senddata.getID(), senddata.getEmpCode(), senddata.getVarName(), senddata.getVarValue(), senddata.getCourseCode(), senddata.getCreatedDate(), "TRUE");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardLocked()) {

        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()) {

        }
        // Counts as leaving the app only when no course, profile, resource screen or permission
        // request is active and the screen is on and unlocked; turning the screen off or locking
        // it does not count.
        if (!Configuration.isCourse && !Configuration.isProfile && !Configuration.isResource && !keyguardManager.isKeyguardLocked() && pm.isScreenOn() && !Configuration.isPermission) {
            // Clearing isLogin here makes onResume send the user back to the login screen when the
            // login block is on.
            if (StaticDataList.isLoginBlockNeeded) {
                mEdit.putBoolean("isLogin", false);
                mEdit.commit();
            }

            // Deletes the extracted resource folder under the app's external data path each time
            // the app is left this way.
            String externalDir = Environment.getExternalStorageDirectory() + "/Android/data/com.zennenor.e_learningapp/resource";

            File externalDirAddress = new File(externalDir);
            if (externalDirAddress.exists())
                deleteDirectory(externalDirAddress);

        }
    }


    /**
     * Checks for session timeout, re-registers the registration receiver, marks pending data as
     * sent, and enforces the login block.
     */
    @Override
    protected void onResume() {
        super.onResume();

        /*<editor-fold desc="------Check Session out-----">*/
        boolean isIdle = mSharedPref.getBoolean("isIdle", false);

        // The check is skipped right after a fresh login; isNewLogin is then cleared so later
        // resumes are checked.
        if (isIdle && !Configuration.isNewLogin) {

            long lastTime = mSharedPref.getLong("lastIdleTime", 0);
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastTime;

            LogPrint.e("onResume lastTime: ", lastTime + "");
            LogPrint.e("onResume currentTime: ", currentTime + "");
            LogPrint.e("onResume timeDiff: ", timeDiff + "");

            // 600000 ms is ten minutes; for example, resuming eleven minutes after the pause gives
            // 660000, which opens the non-cancelable timeout dialog.
            if (timeDiff >= 600000) {

                AlertDialog.Builder builder = new AlertDialog.Builder(NavigationHome_Activity.this);
                builder.setTitle("alert");
                builder.setIcon(R.drawable.exit_symbol);
                builder.setCancelable(false);
                builder.setMessage("Session timeout.");
                builder.setPositiveButton("RESTART", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg0) {
                        // Passing true makes the offline logout skip its confirmation and go
                        // straight to the login screen.
                        logoutYesClick(true);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Under ten minutes, the idle markers are reset so the next resume starts from a
                // clean state.
                mEdit.putBoolean("isIdle", false);
                mEdit.putLong("lastIdleTime", 0);
                mEdit.commit();
            }
        }
        /*</editor-fold>*/

        Configuration.isNewLogin = false;

        // The same receiver is registered once per action, so it receives both RegistrationSuccess
        // and RegistrationError.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));

        // Both flags are cleared on return so the next pause is judged afresh by onPause's exit
        // check.
        Configuration.isResource = false;
        Configuration.isProfile = false;
        File from = new File(Environment.getExternalStorageDirectory(), ".NEWFolders");
        File to = new File(Environment.getExternalStorageDirectory(), ".NEWFolders");
        from.renameTo(to);
        try {
            SendData senddata = db.getFlagData();
            if (isNetworkAvailable()) {
                db.updateSendFlag(senddata.getID(), senddata.getEmpCode(), senddata.getVarName(), senddata.getVarValue(), senddata.getCourseCode(), senddata.getCreatedDate(), "TRUE");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // With the login block on, a cleared isLogin (set by onPause when the app was left) clears
        // the session data and opens the login screen.
        if (StaticDataList.isLoginBlockNeeded) {
            if (!mSharedPref.getBoolean("isLogin", false)) {
                Configuration.cleardata();
                startActivity(new Intent(NavigationHome_Activity.this, Login_Activity.class));
                finish();
            }
        }
    }

    /**
     * Public callback for fragments: status "1" opens the assessment under the ASSESSMENT tag, any
     * other number shows a toast. A non-numeric status throws NumberFormatException.
     */
    public void onAssesmentClick(String code, String Assesmentstatus) {
        if (Integer.parseInt(Assesmentstatus) == 1) {

            Fragment fragment = new Fragment_Assesment();
            if (fragment != null) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("ASSESSMENT").commit();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_assessment), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Status "1" opens feedback full-screen by hiding the footer, header and welcome header views;
     * other numbers show a toast.
     */
    public void onFeedBackClick(String code, String Feedbackstatus) {
        if (Integer.parseInt(Feedbackstatus) == 1) {
            Fragment fragment = new Fragment_Feedback();
            (findViewById(R.id.footer)).setVisibility(View.GONE);
            (findViewById(R.id.header)).setVisibility(View.GONE);
            (findViewById(R.id.welcomeheader)).setVisibility(View.GONE);

            if (fragment != null) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("FEEDBACK").commit();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_feedback), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the read-more screen for a course, passing the course fields, the menu name, the file
     * count and the model itself as arguments.
     */
    public void onReadmoreClick(int fileCount, ModelAssignedCourse modelAssignedCourse, String menu) {
        Fragment secondFragment = new Fragment_ReadMore();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, secondFragment).addToBackStack("READMORE").commit();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("code", modelAssignedCourse.getCourseCode());
        args.putString("title", modelAssignedCourse.getCourseTitle());
        args.putString("author", modelAssignedCourse.getAuthorName());
        args.putString("desc", modelAssignedCourse.getCourseDesc());
        args.putString("CourseType", modelAssignedCourse.getCourseType());
        args.putString("menu", menu);
        args.putInt("FileCount", fileCount);
        args.putParcelable("Model", modelAssignedCourse);

        secondFragment.setArguments(args);
        ft.replace(R.id.content_frame, secondFragment);
        ft.setCustomAnimations(R.animator.trans_right_in, R.animator.trans_right_out);
        // The tag records where the screen was opened from: "assigned" gives READMORE, which goes
        // back to the assigned list, any other menu gives ASSIGNEDREADMORE, which goes back to the
        // dashboard.
        if (menu.equalsIgnoreCase("assigned"))
            ft.addToBackStack("READMORE");
        else
            ft.addToBackStack("ASSIGNEDREADMORE");
        ft.commit();
    }

    /**
     * Shows the given history entries in a dialog with a transparent window background.
     */
    public void onHistoryClick(ArrayList<String> historyArrayList) {

        HistoryDialog historyDialog = new HistoryDialog(NavigationHome_Activity.this, historyArrayList);
        historyDialog.getWindow().

                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        historyDialog.show();
        // After show, the dialog window's current attributes are copied and only width and height
        // are changed to wrap content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window1 = historyDialog.getWindow();
        lp.copyFrom(window1.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window1.setAttributes(lp);

    }

    /**
     * Handles the speech result and two request codes that open the in-progress list (17) or the
     * catalog (16) directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment;

        switch (requestCode) {
            case RequestCode_Mic:
                // A cancelled recognizer or a missing data intent is ignored.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    processSpeech(result);
                }
                break;
            // These destinations use the same title, PageNo and tag values as the matching drawer
            // entries.
            case 17:
                fragment = new Fragment_InProgress();
                Configuration.PageNo = 2;
                Dwelcometo.setText(getResources().getString(R.string.in_progress));
                back.setVisibility(View.VISIBLE);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("INPROGRESS").commit();
                break;
            case 16:
                fragment = new Fragment_Catalog();
                Bundle args = new Bundle();
                args.putInt("code", 2);
                fragment.setArguments(args);
                Configuration.PageNo = 4;
                Dwelcometo.setText(getResources().getString(R.string.catalog));
                back.setVisibility(View.VISIBLE);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("CATALOGUE").commit();
                break;
        }
    }

    /**
     * Lower-cases each candidate and stops at the first that contains "open", "close" or "log",
     * checked in that order; the whole list is then handed to the matching handler, which scans it
     * again.
     */
    private void processSpeech(ArrayList<String> result) {
        boolean correctSpeech = false;
        VoiceRecognition voiceRecognition;
        if (result.size() > 0) {
            String phrase = "";
            // Example: ["log out", "open catalog"] reaches logFunction, because the first phrase
            // is checked first and it contains "log" but neither "open" nor "close".
            for (int i = 0; i < result.size(); i++) {
                phrase = result.get(i);
                phrase = phrase.toLowerCase();
                voiceRecognition = new VoiceRecognition();

                if (phrase.contains("open")) {
                    voiceRecognition.openFunction(result);
                    correctSpeech = true;
                    break;
                } else if (phrase.contains("close")) {
                    voiceRecognition.closeFunction(result);
                    correctSpeech = true;
                    break;
                } else if (phrase.contains("log")) {
                    voiceRecognition.logFunction(result);
                    correctSpeech = true;
                    break;
                }
            }

            // A toast with the accepted command forms appears only when no phrase matched; an
            // empty result list shows nothing.
            if (!correctSpeech)
                Toast.makeText(this, "Please say \"Open *Menu name*\" OR \"Log Out \" OR \"Close app  \" ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Groups the three command handlers; each scans all candidate phrases and acts on the first
     * one that fully matches.
     */
    private class VoiceRecognition {
        public VoiceRecognition() {
        }

        /**
         * Any phrase with "log" and either "off" or "out" runs LogMeOut directly, without the
         * confirmation dialog; for example "log me out" contains "out" and logs out.
         */
        public void logFunction(ArrayList<String> result) {
            String phrase;
            for (int i = 0; i < result.size(); i++) {
                phrase = result.get(i);
                phrase = phrase.toLowerCase();
                if (phrase.contains("log")) {
                    if (phrase.contains("off")) {
                        new LogMeOut().execute();
                        break;
                    } else if (phrase.contains("out")) {
                        new LogMeOut().execute();
                        break;
                    } else if (phrase.contains("me") && phrase.contains("out")) {
                        finish();
                        break;
                    } else if (phrase.contains("off")) {
                        new LogMeOut().execute();
                        break;
                    } else if (phrase.contains("me") && phrase.contains("off")) {
                        new LogMeOut().execute();
                        break;
                    }
                }
            }
        }

        /**
         * "close app" and "close application" both finish the activity; "close" alone does
         * nothing.
         */
        public void closeFunction(ArrayList<String> result) {
            String phrase;
            for (int i = 0; i < result.size(); i++) {
                phrase = result.get(i);
                phrase = phrase.toLowerCase();

                if (phrase.contains("close")) {
                    if (phrase.contains("app")) {
                        finish();
                        break;
                    }
                    if (phrase.contains("application")) {
                        finish();
                        break;
                    }
                }
            }
        }

        /**
         * Passes drawer list positions (header 0), not item ids; selectItem maps them through
         * dataList, so these numbers must follow the entry order in getDrawersItemCount.
         */
        public void openFunction(ArrayList<String> result) {
            String phrase;
            for (int i = 0; i < result.size(); i++) {
                phrase = result.get(i);
                phrase = phrase.toLowerCase();
                if (phrase.contains("open")) {

                    // Assigned is tested first, so "open assigned in progress" goes to the
                    // assigned list.
                    if (phrase.contains("assigned") || phrase.contains("roadmap") || phrase.contains("road map") || phrase.contains("assignments")) {
                        selectItem(1);
                        break;
                    } else if (phrase.contains("in progress")
                            || phrase.contains("inprogress")
                            || phrase.contains("progressed")
                            || phrase.contains("assesment")
                            || phrase.contains("feedback")
                            ) {
                        selectItem(2);
                        break;
                    } else if (phrase.contains("history") || phrase.contains("complete") || phrase.contains("completed")) {
                        selectItem(3);
                        break;
                    } else if (phrase.contains("catalog") || phrase.contains("catalogue")) {
                        selectItem(4);
                        break;

                    } else if (phrase.contains("progress")) {
                        // Generic "progress" is tested only after the in-progress words, so "open
                        // in progress" gives position 2 and "open my progress" gives position 5.
                        selectItem(5);
                        break;

                    } else if (phrase.contains("opinion") || phrase.contains("opinion") && phrase.contains("poll")) {
                        // Position 8 is the opinion poll entry (id 6) and position 9 the
                        // discussion entry (id 7).
                        selectItem(8);
                        break;

                    } else if (phrase.contains("discussion") || phrase.contains("forum")) {
                        selectItem(9);
                        break;

                    } else if (phrase.contains("survey")) {
                        selectItem(10);
                        break;

                    } else if (phrase.contains("video") || phrase.contains("resource") ) {
                        // Video and resource requests are recognized but open nothing.
                        break;

                    } else if (phrase.contains("learning") &&
                            (phrase.contains("self") || phrase.contains("my"))) {
                        selectItem(11);
                        break;

                    } else if (phrase.contains("setting")) {
                        selectItem(12);
                        break;

                    } else if (phrase.contains("profab") || phrase.contains("pro fab")) {
                        // Position 7 is the Profab entry (id 16) and position 6 the leaderboard
                        // (id 17).
                        selectItem(7);
                        break;

                    } else if (phrase.contains("home") || phrase.contains("dashboard")) {
                        // 50 is passed as a code, not a position, and always opens the dashboard.
                        selectItem(50);
                        break;

                    } else if (phrase.contains("leaderboard") || phrase.contains("leader")) {
                        selectItem(6);
                        break;

                    }
                }
            }
        }
    }


    /**
     * Starts the system speech recognizer; a device without one gets a "not supported" toast.
     */
    private void promptSpeechInput(int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), "not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One handler for the header icons, the profile views and the mic; the fragment cases close
     * the drawer first and push their screen with a back-stack tag.
     */
    @Override
    public void onClick(View v) {
        Fragment secondFragment;
        FragmentTransaction ft;
        ft = getFragmentManager().beginTransaction();
        // The transaction begun above is only committed by the fragment cases; the logout, mic and
        // default cases leave it unused.
        switch (v.getId()) {

            // Header Home pushes a new dashboard instead of clearing the back stack.
            case R.id.header_home:
                mDrawerLayout.closeDrawer(3);
                secondFragment =  new Fragment_Dashboard();
                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations( R.animator.trans_right_in, R.animator.slide_in_up);
                ft.addToBackStack("DASHBOARD");
                ft.commit();
                break;

            case R.id.header_frequently:
                mDrawerLayout.closeDrawer(3);
                secondFragment =  new FragmentFrequently();
                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations( R.animator.trans_left_out, R.animator.trans_left_in);
                ft.addToBackStack("FREQUENTLY");
                ft.commit();
                break;

            // Every profile entry point, in the header or the toolbar, opens the same profile
            // screen under the PROFILE tag.
            case R.id.header_profile:
            case R.id.user_profile_icon:
            case R.id.user_profile_name:
            case R.id.profile_icon:
            case R.id.welcomename:
                mDrawerLayout.closeDrawer(3);
                secondFragment =  new Fragment_Profile();
                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations( R.animator.trans_left_in, R.animator.trans_left_out);
                ft.addToBackStack("PROFILE");
                ft.commit();
                break;
            case R.id.header_Favorite:
                mDrawerLayout.closeDrawer(3);
                secondFragment =  new FragmentFavoriteCourses();
                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations( R.animator.trans_left_out, R.animator.trans_left_in);
                ft.addToBackStack("FAVORITE");
                ft.commit();
                break;
            // This path writes its own log entry and does not call logoutYesClick, so staySigned,
            // the last-login time and isLoggingOut are left as they are.
            case R.id.header_logout:
                mDrawerLayout.closeDrawer(3);
                AlertDialog.Builder builder = new AlertDialog.Builder(NavigationHome_Activity.this);
                builder.setTitle(getResources().getString(R.string.log_out));
                builder.setIcon(R.drawable.exit_symbol);
                builder.setMessage(getResources().getString(R.string.log_out_Y_N));

                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg0) {

                        File from = new File(Environment.getExternalStorageDirectory(), ".NEWFolders");
                        File to = new File(Environment.getExternalStorageDirectory(), ".NEWFolders");
                        from.renameTo(to);

                        LogFunctions logFunctions = new LogFunctions();
                        logFunctions.setEmployeeCode(Configuration.empcode);
                        logFunctions.setIMEINo(Configuration.deviceID);
                        logFunctions.setAction("Log out selected");
                        Calendar calendar = Calendar.getInstance();
                        long now = System.currentTimeMillis();
                        calendar.setTimeInMillis(now);
                        // Day, month and time fields are joined without zero padding, so single
                        // digits stay one character.
                        String dateTime = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                        logFunctions.setDateTime(dateTime);
                        String date = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1) + "" + calendar.get(Calendar.DAY_OF_MONTH);
                        logFunctions.setDateMilli(date);
                        logFunctions.appendLog();
                        try {

                            // Online, the pending row is marked "TRUE" and LogMeOut decides
                            // whether the login screen opens.
                            SendData senddata = db.getFlagData();
                            if (isNetworkAvailable()) {

                                db.updateSendFlag(senddata.getID(), senddata.getEmpCode(), senddata.getVarName(), senddata.getVarValue(), senddata.getCourseCode(), senddata.getCreatedDate(), "TRUE");
                                new LogMeOut().execute();
                            } else {

                                //---------------------
                                dialog.dismiss();
                                // Offline, the first dialog is dismissed and a notice follows; its
                                // OK opens the login screen without touching stored login flags.
                                AlertDialog.Builder builder = new AlertDialog.Builder(NavigationHome_Activity.this);
                                builder.setTitle(getResources().getString(R.string.network));
                                builder.setIcon(R.drawable.exit_symbol);
                                builder.setMessage(getResources().getString(R.string.offline_logout));

                                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int arg0) {
                                        //---------------------
                                        Intent intent = new Intent(NavigationHome_Activity.this, Login_Activity.class);
                                        intent.putExtra("IsAppCall", true);

                                        startActivity(intent);
                                        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
                                        finish();

                                    }
                                });


                                AlertDialog dialog1 = builder.create();
                                dialog1.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                break;

            // The recognizer's reply arrives in onActivityResult under this request code.
            case R.id.mic_floating:
                promptSpeechInput(RequestCode_Mic);
                break;

            // Any other registered view only closes the drawer.
            default:
                mDrawerLayout.closeDrawer(3);
        }
    }

    /**
     * Posts the logout request behind a non-cancelable progress dialog; only a successful reply
     * clears the stored login and opens the login screen.
     */
    public class LogMeOut extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog is stored in the shared pDialog field, replacing the one made in
            // onCreate.
            pDialog = new ProgressDialog(NavigationHome_Activity.this);
            //Display progress dialog
            /*<editor-fold desc="------Dialog Design-----">*/
            pDialog.setCancelable(false);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            /*</editor-fold>*/
        }

        @Override
        protected String doInBackground(Void... strings) {
            String result = null;
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // Same envelope as the other requests: an encrypted payload with the employee code,
            // buyer id and token, plus MethodID "1".
            HttpPost httppost = new HttpPost(StaticDataList.UserLogOutURLWebAPI());

            JSONObject mainObj = new JSONObject();
            JSONObject envelope = new JSONObject();
            try {
                mainObj.put("EmployeeCode", Configuration.empcode);
                mainObj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                mainObj.put("MobileTokenKey", StaticDataList.WebServicetoken);
                String encryptedData = DataSecurity.EncryptServerBody(mainObj.toString());
                envelope.put("Data", encryptedData);
                envelope.put("MethodID", "1");

            } catch (Exception e) {
                e.printStackTrace();
            }

            String data = envelope.toString();

            try {
                try {
                    httppost.setEntity(new StringEntity(data, "UTF8"));

                    httppost.setHeader("Accept", "application/json");
                    httppost.setHeader("Content-type", "application/json");

                    //Call for get response after post data
                    HttpResponse response = httpclient.execute(httppost);

                    if (response != null) {
                        InputStream in = response.getEntity().getContent();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder str = new StringBuilder();
                        String line = null;
                        try {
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
                        result = str.toString();
                    }
                } catch (ClientProtocolException e) {
                }
            } catch (IOException e) {
            }
            // Null when the request failed; onPostExecute then only dismisses the dialog.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed and isLoggingOut reset before parsing, so a failed logout
            // leaves the user on this screen with normal idle tracking.
            if (pDialog.isShowing())
                pDialog.dismiss();
            isLoggingOut = false;
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        String encryptedData = jsonObject.getString("Result");
                        String Responce = DataSecurity.DecryptServerResponce(encryptedData);
                        JSONObject jObj = new JSONObject(Responce);

                        String replyResult = "";

                        if (jObj.has("Result")) {
                            replyResult = jObj.getString("Result");
                        } else {
                            replyResult = Responce;
                        }

                        // The body is reached only when the server did not report "Error
                        // occurred".
                        if (!replyResult.equalsIgnoreCase("Error occurred")) {

                            String Responce1 = jObj.toString();
                            JSONObject jObject = new JSONObject(Responce1);

                            // getString throws JSONException when the payload has no Result key,
                            // which skips the logout steps and only prints the error.
                            jObject.getString("Result");

                            try {
                                TelephonyManager mTelephonyManager = (TelephonyManager) NavigationHome_Activity.this.getSystemService(Context.TELEPHONY_SERVICE);
                                // The logout log entry needs the device id; skip it without the permission
                                if (ActivityCompat.checkSelfPermission(NavigationHome_Activity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                    String deviceID = mTelephonyManager.getDeviceId();

                                    LogFunctions logFunctions = new LogFunctions();
                                    logFunctions.setEmployeeCode(Configuration.empcode);
                                    logFunctions.setIMEINo(deviceID);
                                    logFunctions.setAction("Online Logout");
                                    Calendar calendar = Calendar.getInstance();
                                    long now = System.currentTimeMillis();
                                    calendar.setTimeInMillis(now);
                                    String dateTime = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                                    logFunctions.setDateTime(dateTime);
                                    String date = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1) + "" + calendar.get(Calendar.DAY_OF_MONTH);
                                    logFunctions.setDateMilli(date);
                                    logFunctions.appendLog();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Set again just before leaving, so the pause caused by starting the
                            // login screen stores isIdle as false.
                            isLoggingOut = true;
                            // Clearing isLogin and EmpCode ends the stored session, so the next
                            // start must log in again.
                            mEdit.putBoolean("isLogin", false);
                            mEdit.putString("EmpCode", "");
                            mEdit.commit();

                            Intent intent = new Intent(NavigationHome_Activity.this, Login_Activity.class);
                            intent.putExtra("IsAppCall", true);
                            startActivity(intent);
                            overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
                            finish();
                        } else {

                            // A server error keeps the user signed in and shows a generic alert.
                            AlertDialog.Builder builder = new AlertDialog.Builder(NavigationHome_Activity.this);
                            builder.setTitle(getResources().getString(R.string.alert));
                            builder.setIcon(R.drawable.warning);
                            builder.setMessage(getResources().getString(R.string.fail_to_get_data));

                            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int arg0) {
                                    dialog.cancel();
                                }
                            });
                            builder.create().show();
                        }
                    }
                } catch (
                        Exception e)

                {
                    e.printStackTrace();
                }

        }
    }
    /**
     * Sends the push-registration token for the current employee and stores in
     * isBroadcastRegistered whether the server accepted it.
     */
    private class PostDeviceID extends AsyncTask<Void, String, String> {
        String token;
        public PostDeviceID(String token) {
            this.token = token;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            DefaultHttpClient httpclient = new DefaultHttpClient();
            String Url = StaticDataList.PostDeviceRegistrationID();
            // trim guards against spaces around the configured address.
            HttpPost httppost = new HttpPost(Url.trim());
            JSONObject mainObj = new JSONObject();
            JSONObject envelope = new JSONObject();
            try {
                mainObj.put("EmployeeCode", Configuration.empcode);
                mainObj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                // The token is the one received in the RegistrationSuccess broadcast.
                mainObj.put("GCMDeviceID", token);
                mainObj.put("MobileTokenKey", StaticDataList.WebServicetoken);
                String encryptedData = DataSecurity.EncryptServerBody(mainObj.toString());
                envelope.put("Data", encryptedData);
                envelope.put("MethodID", "1");

            } catch (Exception e) {
                e.printStackTrace();
            }
            String data = envelope.toString();
            try {
                try {
                    httppost.setEntity(new StringEntity(data, "UTF8"));
                    httppost.setHeader("Accept", "application/json");
                    httppost.setHeader("Content-type", "application/json");

                    //Call for get response after post data
                    HttpResponse response = httpclient.execute(httppost);
                    if (response != null) {
                        InputStream in = response.getEntity().getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder str = new StringBuilder();
                        String line = null;
                        try {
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
                        result = str.toString();
                    }
                } catch (ClientProtocolException e) {
                }
            } catch (IOException e) {
            }
            return result;

        }
        @Override
        protected void onPostExecute(String result) {

            // A null result means no reply at all and shows the server-not-responding toast
            // instead of the error alert.
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String Convert_Result = object.getString("Result");

                    String convertResult = DataSecurity.DecryptServerResponce(Convert_Result);
                    JSONObject object_forerrorData = new JSONObject(convertResult);

                    String replyResult = "";
                    if (object_forerrorData.has("Result")) {
                        replyResult = object_forerrorData.getString("Result");
                    } else {
                        replyResult = convertResult;
                    }


                    if (!replyResult.equalsIgnoreCase("Error occurred")) {
                        String dateResult = object_forerrorData.toString();
                        JSONObject object_getJsonDate = new JSONObject(dateResult);

                        JSONArray jsonArray = object_getJsonDate.getJSONArray("Table");

                        JSONObject object_jsonArray = jsonArray.getJSONObject(0);
                        // Only the exact text "SUCCESS" in the first Table row's Result sets the
                        // flag; any other value stores false.
                        if (object_jsonArray.getString("Result").equals("SUCCESS")) {

                            mEdit.putBoolean("isBroadcastRegistered",true);
                            mEdit.commit();
                        } else {

                            mEdit.putBoolean("isBroadcastRegistered",false);
                            mEdit.commit();

                        }
                    }
                    else  {

                        AlertDialog.Builder builder = new AlertDialog.Builder(NavigationHome_Activity.this);
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));

                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg0) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(NavigationHome_Activity.this, getResources().getString(R.string.server_not_responding), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Fetches the number of notifications since the last login and updates the toolbar badge.
     */
    public class NotificationCount extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute()

        {
            super.onPreExecute();

            // last login time, or the current time when none is stored
            dateTime = new StringBuilder();
            // Uses the stored last-login time when one exists; otherwise the current time is
            // formatted the same way, so the count starts from now.
            if (db.getLastloginuserCount(Configuration.empcode) >= 1) {
                String date = db.getLastLoginData(Configuration.empcode);
                dateTime = new StringBuilder(date);
            } else {

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());

                String day = "";
                // Each part below ten gets a leading zero, so day 5, hour 9, minute 7 become "05",
                // "09" and "07" in the dd-MM-yyyy_HH_mm_ss string.
                if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                    day = "0" + cal.get(Calendar.DAY_OF_MONTH);
                } else {
                    day = cal.get(Calendar.DAY_OF_MONTH) + "";
                }
                String month = "";
                if ((cal.get(Calendar.MONTH) + 1) < 10) {
                    month = "0" + (cal.get(Calendar.MONTH) + 1);
                } else {
                    month = (cal.get(Calendar.MONTH) + 1) + "";
                }

                String hr = "";
                if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                    hr = "0" + cal.get(Calendar.HOUR_OF_DAY);
                } else {
                    hr = cal.get(Calendar.HOUR_OF_DAY) + "";
                }

                String min = "";
                if (cal.get(Calendar.MINUTE) < 10) {
                    min = "0" + cal.get(Calendar.MINUTE);
                } else
                    min = cal.get(Calendar.MINUTE) + "";

                String sec = "";
                if (cal.get(Calendar.SECOND) < 10) {
                    sec = "0" + cal.get(Calendar.SECOND);
                } else {
                    sec = cal.get(Calendar.SECOND) + "";
                }


                dateTime.append(day);
                dateTime.append("-");
                dateTime.append(month);
                dateTime.append("-");
                dateTime.append(cal.get(Calendar.YEAR));
                dateTime.append("_");
                dateTime.append(hr);
                dateTime.append("_");
                dateTime.append(min);
                dateTime.append("_");
                dateTime.append(sec);
            }
        }

        @Override
        protected String doInBackground(Void... strings) {
            String result = null;
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // Sent on start from onCreate and every five minutes from the scheduler thread.
            HttpPost httppost = new HttpPost(StaticDataList.NotificationCount_GetAllURLWebAPI());
            JSONObject mainObj = new JSONObject();
            JSONObject envelope = new JSONObject();
            try {
                mainObj.put("EmployeeCode", Configuration.empcode);
                mainObj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                mainObj.put("MobileTokenKey", StaticDataList.WebServicetoken);
                // dateTime is the field filled by this run's onPreExecute just before.
                mainObj.put("LastLogin", dateTime);

                String encryptedData = DataSecurity.EncryptServerBody(mainObj.toString());
                envelope.put("Data", encryptedData);
                envelope.put("MethodID", "1");
            } catch (Exception e) {

            }

            String data = envelope.toString();

            try {
                try {
                    httppost.setEntity(new StringEntity(data, "UTF8"));
                    httppost.setHeader("Accept", "application/json");
                    httppost.setHeader("Content-type", "application/json");

                    //Call for get response after post data
                    HttpResponse response = httpclient.execute(httppost);
                    if (response != null) {
                        InputStream in = response.getEntity().getContent();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder str = new StringBuilder();
                        String line = null;
                        try {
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
                        result = str.toString();
                    }
                } catch (ClientProtocolException e) {
                }
            } catch (IOException e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String encryptString = jsonObject.getString("Result");
                    String Responce = DataSecurity.DecryptServerResponce(encryptString);
                    JSONObject jObj = new JSONObject(Responce);

                    String replyResult = "";

                    if (jObj.has("Result")) {
                        replyResult = jObj.getString("Result");
                    } else {
                        replyResult = Responce;
                    }
                    // The count comes from the first Table row; a missing row or field throws and
                    // is only printed.
                    if (!replyResult.equalsIgnoreCase("Error occurred")) {

                        String Responce1 = jObj.toString();
                        JSONObject jObject = new JSONObject(Responce1);

                        JSONArray jsonArray = jObject.getJSONArray("Table");

                        // The count is also stored in Configuration.noOfNotification for other
                        // screens to read.
                        JSONObject jObject_Notification = jsonArray.getJSONObject(0);
                        int notificationCount = jObject_Notification.getInt("NotificationCount");
                        Configuration.noOfNotification = notificationCount;

                        TextView notificationTv = ((TextView) findViewById(R.id.notification_Count));
                        notificationTv.setText("" + notificationCount);

                        // A positive count shows the alert icon and a red badge with white text;
                        // zero shows the plain icon, no badge background and black text.
                        if (notificationCount > 0) {
                            notification.setBackgroundDrawable(ContextCompat.getDrawable(NavigationHome_Activity.this, R.drawable.notification_icon_64x64));
                            notificationTv.setBackgroundDrawable(ContextCompat.getDrawable(NavigationHome_Activity.this, R.drawable.red_circle));
                            notificationTv.setTextColor(Color.WHITE);
                        } else {
                            notification.setBackgroundDrawable(ContextCompat.getDrawable(NavigationHome_Activity.this, R.drawable.notification_without_alert_64x64));
                            notificationTv.setBackgroundDrawable(null);
                            notificationTv.setTextColor(Color.BLACK);
                        }
                    } else {

                        // Dismisses whatever progress dialog pDialog holds at this moment before
                        // showing the alert.
                        pDialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(NavigationHome_Activity.this);
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg0) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * One upload task per distinct course the employee has local rows for, each given only that
     * course's rows.
     */
    public void sendDataCall() {
        ArrayList<String> courseCodeList = db.getDifferentCourses(Configuration.empcode);

        if (courseCodeList.size() > 0) {
            for (int i = 0; i < courseCodeList.size(); i++) {

                ArrayList<ModelData> modelDataList = db.getAllCoursewiseSendData(Configuration.empcode, courseCodeList.get(i));
                new sendData(modelDataList, courseCodeList.get(i)).execute();
            }
        }
    }

    /**
     * Uploads one course's locally recorded values and, once the server answers, marks those rows
     * as sent.
     */
    private class sendData extends AsyncTask<Void, String, String> {

        ArrayList<ModelData> modelDataList = new ArrayList<ModelData>();
        String Jsonstring = "", crnCourseCode;

        public sendData(ArrayList<ModelData> modelDataList, String crnCourseCode) {
            this.modelDataList = modelDataList;
            this.crnCourseCode = crnCourseCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The body is built in onPreExecute on the main thread, with database id lookups, and
            // handed to doInBackground through Jsonstring.
            try {
                JSONObject jSonObj = new JSONObject();
                JSONObject envelope = new JSONObject();
                JSONArray arryJson_Employee = new JSONArray();

                //---------------------

                for (int i = modelDataList.size() - 1; i >= 0; i--) {

                    // Rows are added to the array from last to first, so the server receives them
                    // in reverse of the database order.
                    ModelData modelData = modelDataList.get(i);

                    JSONObject innerJson1 = new JSONObject();
                    // Name and value are encrypted one by one; the created date and the row id
                    // stay plain.
                    innerJson1.put("VarName", DataSecurity.EncryptServerBody(modelData.getVarName()));
                    innerJson1.put("VarValue", DataSecurity.EncryptServerBody(modelData.getVarValue()));
                    innerJson1.put("CreatedDate", modelData.getCreatedDate());
                    // The local row id goes with each entry alongside the encrypted fields.
                    int id = db.getID(modelData);
                    innerJson1.put("id", id);

                    arryJson_Employee.put(innerJson1);
                }
            /*Save all The employee detail from the array to the json object*/
                envelope.put("Table", arryJson_Employee);
                // The employee, course, token and buyer ids travel encrypted in Data, while the
                // Table array sits beside it in the envelope.
                JSONObject innerJSonObj = new JSONObject();

                innerJSonObj.put("EmployeeCode", Configuration.empcode);
                innerJSonObj.put("CourseCode", crnCourseCode);
                innerJSonObj.put("MobileTokenKey", StaticDataList.WebServicetoken);
                innerJSonObj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                envelope.put("Data", DataSecurity.EncryptServerBody(innerJSonObj.toString()));
                envelope.put("MethodID", "1");
                // isIOS "0" marks the request as coming from this Android client.
                envelope.put("isIOS", "0");
            /* Setting Up Main JSON*/
                String mainJsonString = envelope.toString();
                Jsonstring = mainJsonString;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected String doInBackground(Void... strings) {
            String result = null;
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // If onPreExecute failed, Jsonstring is still "" and an empty body is posted.
            String Url = StaticDataList.SaveGameBasedCourseInformationURLWebAPI();
            HttpPost httppost = new HttpPost(Url.trim());
            JSONObject mainObj = new JSONObject();
            try {
            /* Setting Up In to entity*/
                httppost.setEntity(new StringEntity(Jsonstring, "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
            /* Calling for responce*/
                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream in = response.getEntity().getContent();
                /*Setting up for Read the responce*/
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder str = new StringBuilder();
                    String line = null;
                /* Split the responce String to String*/
                    try {
                        while ((line = reader.readLine()) != null) {
                            str.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                        /*close the stream*/
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                /*Setting up the string value in to the object of String*/
                    result = str.toString();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
            /* handel the Error*/
                e.printStackTrace();
            }
        /*Return the string value */
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Every row that was given to this task gets its sent flag updated once the server
            // has answered; without an answer the rows stay queued for the next upload.
            for (int i = 0; result != null && i < modelDataList.size(); i++) {

                ModelData modelData = modelDataList.get(i);
                db.updateSendDataFlag(modelData);
            }
        }

    }


    /**
     * Deletes a directory tree depth-first, because File.delete fails on a non-empty directory.
     * Only the top path's delete result is returned, and failures inside the tree are ignored.
     * listFiles returns null when the path is not a directory or cannot be listed. A plain file is
     * then deleted; otherwise the method returns true without deleting that path.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return !path.isFile() || path.delete();
            }
            // Subdirectories are emptied and deleted by the recursive call before this level's own
            // delete at the end.
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return (path.delete());
    }


    /**
     * Stores the current time as the last login, in dd-MM-yyyy_HH_mm_ss form. The NotificationCount
     * request sends this as LastLogin. There is one row per employee: an existing row is updated,
     * otherwise one is added.
     */
    private void UpdateLastLogin() {
        StringBuilder dateTime = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        String day = "";
        if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + cal.get(Calendar.DAY_OF_MONTH);
        } else {
            day = cal.get(Calendar.DAY_OF_MONTH) + "";
        }
        String month = "";
        if ((cal.get(Calendar.MONTH) + 1) < 10) {
            month = "0" + (cal.get(Calendar.MONTH) + 1);
        } else {
            month = (cal.get(Calendar.MONTH) + 1) + "";
        }

        String hr = "";
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
            hr = "0" + cal.get(Calendar.HOUR_OF_DAY);
        } else {
            hr = cal.get(Calendar.HOUR_OF_DAY) + "";
        }

        String min = "";
        if (cal.get(Calendar.MINUTE) < 10) {
            min = "0" + cal.get(Calendar.MINUTE);
        } else
            min = cal.get(Calendar.MINUTE) + "";

        String sec = "";
        if (cal.get(Calendar.SECOND) < 10) {
            sec = "0" + cal.get(Calendar.SECOND);
        } else {
            sec = cal.get(Calendar.SECOND) + "";
        }


        dateTime.append(day);
        dateTime.append("-");
        dateTime.append(month);
        dateTime.append("-");
        dateTime.append(cal.get(Calendar.YEAR));
        dateTime.append("_");
        dateTime.append(hr);
        dateTime.append("_");
        dateTime.append(min);
        dateTime.append("_");
        dateTime.append(sec);

        // db.getLastLoginData's return value is not used after adding a row.
        if (db.getLastloginuserCount(Configuration.empcode) >= 1) {
            db.UpdateLastLogin(Configuration.empcode, dateTime.toString());
        } else {
            db.addLastLogin(Configuration.empcode, dateTime.toString());
            db.getLastLoginData(Configuration.empcode);
        }
    }

    /**
     * Appends one log line with the employee code, device id, action text, a d/M/yyyy_H:m:s
     * timestamp and a yyyyMd date, none of them zero-padded.
     */
    public void appendMyLog(String actionText) {
        LogFunctions logFunctions = new LogFunctions();
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction(actionText);
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        // Month is Calendar.MONTH plus one because Calendar counts months from 0.
        String dateTime = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        logFunctions.setDateTime(dateTime);
        // Year, month and day are joined with no separator or padding.
        String date = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1) + "" + calendar.get(Calendar.DAY_OF_MONTH);
        logFunctions.setDateMilli(date);
        logFunctions.appendLog();

    }

    /**
     * Fetches the employee's profile and stores it in the local database; it does not change the
     * views.
     */
    private class getProfileData extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... strings) {
            String result = null;
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // Same request envelope as the other tasks, posted to the user profile endpoint.
            HttpPost httppost = new HttpPost(StaticDataList.UserProfileURLWebAPI());
            JSONObject mainObj = new JSONObject();
            JSONObject envelope = new JSONObject();
            String data;

            try {

                mainObj.put("EmployeeCode", Configuration.empcode);
                mainObj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                mainObj.put("MobileTokenKey", StaticDataList.WebServicetoken);

                String encryptedData = DataSecurity.EncryptServerBody(mainObj.toString());
                envelope.put("Data", encryptedData);
                envelope.put("MethodID", "1");

            } catch (Exception e) {

                e.printStackTrace();
            }

            data = envelope.toString();
            try {
                try {

                    httppost.setEntity(new StringEntity(data, "UTF8"));
                    httppost.setHeader("Accept", "application/json");
                    httppost.setHeader("Content-type", "application/json");
                    HttpResponse response = httpclient.execute(httppost);
                    if (response != null) {
                        InputStream in = response.getEntity().getContent();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder str = new StringBuilder();
                        String line = null;
                        try {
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
                        result = str.toString();
                    }
                } catch (ClientProtocolException e) {
                }
            } catch (IOException e) {
            }
            return result;

        }
        @Override
        protected void onPostExecute(String result) {

            if (result != null) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String encryptString = jsonObject.getString("Result");
                    String responce = DataSecurity.DecryptServerResponce(encryptString);
                    JSONObject jObj = new JSONObject(responce);

                    String replyResult = "";

                    if (jObj.has("Result")) {
                        replyResult = jObj.getString("Result");
                    } else {
                        replyResult = responce;
                    }

                    if (!replyResult.equalsIgnoreCase("Error occurred")) {

                        String responce1 = jObj.toString();
                        JSONObject object_jsondate = new JSONObject(responce1);

                        JSONArray jsonArray = object_jsondate.getJSONArray("Table");
                        // isNull(0) is true for an empty Table array, which skips the storing
                        // step.
                        if(!jsonArray.isNull(0)) {


                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object_innerData = jsonArray.getJSONObject(i);

                                // The list is built in a fixed order: employee code, name, email,
                                // department, designation, then score as text.
                                ArrayList<String> profileStringList = new ArrayList<String>();
                                profileStringList.add(Configuration.empcode);
                                profileStringList.add(object_innerData.getString("Name"));
                                profileStringList.add(object_innerData.getString("Email"));
                                profileStringList.add(object_innerData.getString("DepartmentName"));
                                profileStringList.add(object_innerData.getString("DesignationName"));
                                profileStringList.add(String.valueOf(object_innerData.getInt("Score")));
                                // One profile row per employee: an existing row is updated,
                                // otherwise one is added. With several Table rows each is written
                                // in turn, so the last one is what remains.
                                int result1 = db.getProfileCount(Configuration.empcode);
                                if (result1 != 0) {
                                    db.UpdateProfile(profileStringList);
                                } else {
                                    db.addProfile(profileStringList);
                                }

                            }


                        }
                    }
                    else {

                        // A server error shows the generic alert and leaves any stored profile
                        // unchanged.
                        AlertDialog.Builder builder = new AlertDialog.Builder(NavigationHome_Activity.this);
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));

                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg0) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
