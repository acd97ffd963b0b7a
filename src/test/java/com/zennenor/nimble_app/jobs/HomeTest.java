/*
 * Robolectric tests that drive the app through an AppDriver, covering the home screen, voice
 * commands, notifications, profile, passcode change, settings, storage clearing, logout, session
 * timeout and the action log. Each test starts from cleared Configuration state and a freshly
 * launched app with permissions granted, and setUp and tearDown bracket every test. Most tests
 * reach the home screen through the login helper and then act on views by id or visible text. They
 * check the outcome in the current activity, in the "mypref" preferences, the DatabaseHandler,
 * files on disk or the shadowed NotificationManager. The expected values depend on the server's
 * data for employee emp001.
 */
package com.zennenor.nimble_app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenor.nimble_app.Activities.Login_Activity;
import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Activities.Welcome_Screen;
import com.zennenor.nimble_app.GCMClasses.GCMPushReceiverService;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.host.AppDriver;
import com.zennenor.nimble_app.utils.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import DatabaseHandler.DatabaseHandler;

/** Home, account, notifications and settings; and the action log's dates. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Recreated in setUp for every test, so no test sees another's activities, dialogs or recorded
     * outside intents.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        // Configuration's static flags are reset before the app launches, so each test starts from
        // the same flags whatever an earlier test in the same process left in them.
        Configuration.cleardata();
        Configuration.notification = false;
        Configuration.isNewLogin = false;
        app = new AppDriver();
        app.launch();
        // Granting permissions right after launch lets the first screen proceed without a pending
        // permission request.
        app.answerPermissions(true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** From the welcome screen (or Login) through Login to the home screen. */
    private NavigationHome_Activity login(String passcode) {
        // The login screen may open behind the welcome screen or directly (after a logout or
        // restart), so the continue tap happens only when the welcome screen is in front.
        if (app.current() instanceof Welcome_Screen) {
            app.tap("continuebutton");
        }
        app.type("username", "emp001");
        app.type("password", passcode);
        app.tap("loginbutton");
        // Login goes to the server, so the helper polls for up to eight seconds for the home
        // activity; on failure the assertion message is the current screen's text.
        assertTrue(app.screen(), app.waitFor(8000, () -> app.current() instanceof NavigationHome_Activity));
        // The extra settle lets home finish loading its data before the caller reads texts or
        // counts.
        app.settle(2000);
        // Home may raise its own permission request after login; it is answered only if one is
        // pending, since answering with none asked would have nothing to act on.
        if (app.askedPermissions() != null) {
            app.answerPermissions(true);
        }
        return (NavigationHome_Activity) app.current();
    }

    private void openDrawer() {
        app.tap("drawer_img");
        app.pause(500);
    }

    private SharedPreferences prefs() {
        return app.app.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    private void goOffline() {
        // Clearing the active network info makes the app see no connection, which sends login and
        // logout down their offline paths.
        shadowOf((ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The recogniser answers the mic button's request with these alternatives, as the system does. */
    private void speak(String... alternatives) {
        // Precondition: the mic button must already have been tapped, so the last intent sent
        // outside the app is the speech request; otherwise the assertion fails before any result
        // is delivered.
        assertTrue(app.outside().get(app.outside().size() - 1).startsWith(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(alternatives)));
        // The shadow delivers RESULT_OK to the current activity's onActivityResult, with the
        // alternatives under EXTRA_RESULTS just as the recogniser returns them.
        shadowOf(app.current()).receiveResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), Activity.RESULT_OK, data);
        app.settle(3000);
    }

    private List<Notification> notifications() {
        // Returns every notification posted through the shadowed manager since launch, so counts
        // in a test include all earlier posts in that test.
        return shadowOf((NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null", so an absent title fails the
        // equality check instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The messages of the list's rows, in order. */
    private static List<String> messages(ListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row item is cast to NotificationModel, so the list's adapter must hold those
            // models.
            l.add(((com.zennenor.nimble_app.Models.NotificationModel) list.getItemAtPosition(i)).getMessage());
        }
        return l;
    }

    /** The home screen's tiles, the drawer with the server's counts; profile and counts cached. */
    @Test
    public void homeShowsTilesAndDrawerCounts() {
        login("asha123");
        String home = app.texts();
        assertTrue(home, home.contains("My Learning") && home.contains("Asha Rao") && home.contains("Search courses"));
        openDrawer();
        // EMP001 has 4 assigned, 2 in progress and 2 completed courses on the server
        assertTrue(app.texts(), app.texts().contains("Assigned Courses\n4\nIn Progress\n2\nHistory\n2\nCatalogue\n"));
        DatabaseHandler db = new DatabaseHandler(app.app);
        // The server's counts are also cached locally: the database's mandatory count matches the
        // drawer's four assigned courses.
        assertEquals("4", db.getmyprogressData("emp001").getMandetoryCount());
        // Index 1 of the cached profile row holds the display name.
        assertEquals("Asha Rao", db.getAllProfile("emp001").get(1));
    }

    /** The mic's recognised text opens a screen, logs out, closes the app; other speech gets the usage hint. */
    @Test
    public void voiceOpensScreenLogsOutAndCloses() {
        login("asha123");
        app.tap("mic_floating");
        // "open my settings" contains a screen name, so the recogniser's text opens Settings,
        // whose header and language row are then checked.
        speak("open my settings");
        assertEquals("Settings", ((TextView) app.find("welcometo")).getText().toString());
        assertNotNull(app.find("languageSelection"));
        app.tap("mic_floating");
        speak("good morning");
        // Speech that matches no command gets a toast starting "Please say", which hints at the
        // accepted phrases.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please say"));
        app.tap("mic_floating");
        speak("log me out please");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof Login_Activity));
        login("asha123");
        app.tap("mic_floating");
        speak("close the app");
        // After "close the app" no activity remains in front, so current() is null.
        assertTrue(app.current() == null);
    }

    /** Menus ordered by visits; a tap opens the menu. */
    @Test
    public void frequentlyUsedMenusOrderedByVisits() {
        login("asha123");
        // History is opened twice and Assigned Courses once, each followed by Back to home; that
        // gives visit counts of 2 and 1.
        for (String tile : new String[]{"tileHistory", "tileAssigned", "tileHistory"}) {
            app.tap(tile);
            app.back();
        }
        openDrawer();
        app.tap("header_frequently");
        app.pause(500);
        assertEquals("Frequently Visited", ((TextView) app.find("welcometo")).getText().toString());
        AdapterView<?> grid = (AdapterView<?>) app.find("list_menu");
        // Only the two visited menus appear, History first because its count of 2 beats Assigned
        // Courses' count of 1.
        assertEquals(2, grid.getChildCount());
        assertEquals("History", ((TextView) grid.getChildAt(0).findViewById(R.id.menu_item_name)).getText().toString());
        assertEquals("Assigned Courses", ((TextView) grid.getChildAt(1).findViewById(R.id.menu_item_name)).getText().toString());
        app.tap(grid.getChildAt(0));
        assertEquals("History", ((TextView) app.find("welcometo")).getText().toString());
    }

    /** The badge counts the unread notifications; the list shows them a page at a time with "see more". */
    @Test
    public void notificationsWithBadgeAndSeeMore() {
        login("asha123");
        // Six notifications are unread at login.
        assertEquals("6", ((TextView) app.find("notification_Count")).getText().toString());
        app.tap("notification_icon");
        ListView list = (ListView) app.find("list_notification");
        // The first page holds five of the six, and the oldest (the welcome message) is left out
        // until "see more".
        assertEquals(5, list.getCount());
        assertTrue(app.texts(), app.texts().contains("New course assigned: Workplace Safety Basics."));
        assertFalse(messages(list).contains("Welcome to the learning app."));
        // Viewing the page marks its five rows read, so the badge drops from 6 to 6 − 5 = 1.
        assertEquals("1", ((TextView) app.find("notification_Count")).getText().toString());
        app.tap("seemore");
        // "see more" appends the sixth row; with every row now seen the badge reads 0 and the
        // button disappears because nothing remains to load.
        assertEquals(6, list.getCount());
        assertTrue(messages(list).contains("Welcome to the learning app."));
        assertEquals("0", ((TextView) app.find("notification_Count")).getText().toString());
        assertTrue(app.find("seemore") == null);
    }

    /** A course notification (and one with no data, which shows nothing) leads through Login to that course. */
    @Test
    public void courseNotificationOpensTheCourseAfterLogin() {
        // A course broadcast with an empty courseData list gives the receiver nothing to show, so
        // no notification is posted.
        Intent empty = new Intent("com.zennenor.nimble_app.COURSE_NOTIFICATION").putExtra("employeeCode", "emp001")
                .putStringArrayListExtra("courseData", new ArrayList<String>()).putExtra("id", 7);
        app.app.sendBroadcast(empty);
        app.settle(500);
        assertEquals(0, notifications().size());

        // courseData holds the course's code, title, owner, summary and mode in that order; the
        // content path points at the test server's zip, and the id differs from the empty
        // broadcast's.
        Intent course = new Intent("com.zennenor.nimble_app.COURSE_NOTIFICATION").putExtra("employeeCode", "emp001")
                .putStringArrayListExtra("courseData", new ArrayList<>(Arrays.asList("CRS101", "Workplace Safety Basics",
                        "Safety Cell", "Hazards at work.", "Online")))
                .putStringArrayListExtra("ContentPath", new ArrayList<>(Arrays.asList(app.server.url() + "courses/CRS101.zip")))
                .putStringArrayListExtra("ContentId", new ArrayList<>(Arrays.asList("1011")))
                .putExtra("id", 8);
        app.app.sendBroadcast(course);
        app.settle(500);
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("Workplace Safety Basics", title(n));
        // Starting the intent saved in the notification's PendingIntent behaves like tapping the
        // notification.
        app.start(shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(app.current() instanceof Login_Activity);
        // The notification opens Login with the employee code from the broadcast already filled
        // in, so only the passcode is typed.
        assertEquals("emp001", ((TextView) app.find("username")).getText().toString());
        app.type("password", "asha123");
        app.tap("loginbutton");
        assertTrue(app.waitFor(8000, () -> app.current() instanceof NavigationHome_Activity));
        // After login the app goes straight on to the course from the notification, whose detail
        // text loads from the server, hence the second wait.
        assertTrue(app.waitFor(5000, () -> app.texts().contains("Hazards at work, protective equipment")));
        assertEquals("CRS101", ((TextView) app.find("courseCode")).getText().toString());
        assertNotNull(app.find("btn_download"));
    }

    /** The token is posted once registered; a push shows a notification, also one without a message. */
    @Test
    public void pushMessagesShowNotifications() {
        login("asha123");
        // Login registers the push token and records that in the preferences.
        assertTrue(prefs().getBoolean("isBroadcastRegistered", false));
        Intent push = new Intent(app.app, GCMPushReceiverService.class).putExtra("from", "sender")
                .putExtra("Title", "New course").putExtra("Description", "Quiz Arena is open for you.");
        app.app.startService(push);
        app.settle(500);
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("New course", title(n));
        assertEquals("Quiz Arena is open for you.", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        // Tapping a push notification leads to the home activity.
        assertEquals(NavigationHome_Activity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // This push carries only a title, with no sender or description, and still yields a second
        // notification.
        app.app.startService(new Intent(app.app, GCMPushReceiverService.class).putExtra("Title", "Reminder"));
        app.settle(500);
        assertEquals(2, notifications().size());
        // The order of the notification list is not relied on, so the title is looked for at
        // either position.
        assertTrue(title(notifications().get(0)).equals("Reminder") || title(notifications().get(1)).equals("Reminder"));
    }

    /** The profile shows the cached data; a picked photo is stored and shown. */
    @Test
    public void profileShowsDataAndTakesANewPhoto() throws Exception {
        login("asha123");
        app.tap("profile_icon");
        String profile = app.texts();
        assertTrue(profile, profile.contains("Asha Rao") && profile.contains("asha.rao@example.com")
                && profile.contains("Sales") && profile.contains("Executive") && profile.contains("80"));
        app.tap("profileChangePhoto");
        // The change-photo button asks for any image through ACTION_GET_CONTENT, recorded by the
        // driver as the action followed by the type.
        assertTrue(app.outside().get(app.outside().size() - 1).startsWith(Intent.ACTION_GET_CONTENT + " image/*"));
        Uri picked = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 × 30 PNG is encoded in memory and registered behind the content URI, so the app
        // reads real image bytes when it opens the picked URI.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        shadowOf(app.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        app.settle(1000);
        // The picked photo is stored under the files directory as ProfileImage/<employee code>.jpg
        // and shown both on the profile page and in the toolbar icon.
        assertTrue(new File(app.app.getFilesDir(), "ProfileImage/emp001.jpg").exists());
        assertTrue(((ImageView) app.find("profileImage")).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) app.find("profile_icon")).getDrawable() instanceof BitmapDrawable);
    }

    /** The passcode changed while logged in works for the next login, also offline. */
    @Test
    public void changedPasscodeLogsInOffline() {
        login("asha123");
        app.tap("profile_icon");
        app.tap("profileChangePasscode");
        app.type("oldpassword", "asha123");
        app.type("newpassword", "asha456");
        app.type("confpassword", "asha456");
        app.tap("savebtn");
        // The success text is read from the alert dialog's standard message view.
        assertEquals("Passcode changed successfully", String.valueOf(((TextView) app.dialog().findViewById(android.R.id.message)).getText()));
        app.tap("OK");
        app.tap("logoutView");
        app.tap("Yes");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof Login_Activity));
        // Going offline before the next login makes it check the passcode against what was stored
        // locally, so the new passcode must have been saved on the device as well as on the
        // server.
        goOffline();
        login("asha456");
        assertTrue(app.texts().contains("Asha Rao"));
    }

    /** The language and download network chosen are stored and the app restarts with them. */
    @Test
    public void settingsAreStoredAndTheAppRestarts() {
        login("asha123");
        openSettings();
        assertEquals("English", ((TextView) app.find("language")).getText().toString());
        app.tap("languageSelection");
        app.tap(app.app.getString(R.string.hindi));
        app.tap("dataTypeSelection");
        app.tap("dataTyperadiobtnwifi");
        app.tap("saveChanges");
        app.tap("Confirm");
        // Confirming the settings restarts the app at the welcome screen.
        assertTrue(app.current() instanceof Welcome_Screen);
        // The stored values are the language code "hi" and DataSelection 1, which is the Wi-Fi
        // choice.
        assertEquals("hi", prefs().getString("LangPref", ""));
        assertEquals(1, prefs().getInt("DataSelection", 0));
        login("asha123");
        openSettings();
        // After the restart the settings screen's labels appear in Hindi, so a view whose text is
        // the Hindi label exists.
        assertNotNull(app.find("भाषा"));
        assertEquals(app.app.getString(R.string.hindi), ((TextView) app.find("language")).getText().toString());
        app.tap("dataTypeSelection");
        assertTrue(((android.widget.RadioButton) app.find("dataTyperadiobtnwifi")).isChecked());
    }

    /** Saving a new language alone keeps the download network chosen before. */
    @Test
    public void changingOnlyTheLanguageKeepsTheChosenNetwork() {
        login("asha123");
        openSettings();
        app.tap("dataTypeSelection");
        // Mobile data is stored as DataSelection 2.
        app.tap("dataTyperadiobtnMobileData");
        app.tap("saveChanges");
        app.tap("Confirm");
        login("asha123");
        openSettings();
        app.tap("languageSelection");
        app.tap(app.app.getString(R.string.hindi));
        // The network dialog is opened but left unchanged before saving, so the save must keep the
        // earlier choice of 2 rather than reset it.
        app.tap("dataTypeSelection");
        app.tap("saveChanges");
        app.tap("Confirm");
        assertEquals("hi", prefs().getString("LangPref", ""));
        assertEquals(2, prefs().getInt("DataSelection", 0));
    }

    private void openSettings() {
        openDrawer();
        // Settings is reached through the drawer entry with the action_settings text, so the tap
        // follows the current language.
        app.tap(app.app.getString(R.string.action_settings));
        app.pause(500);
    }

    /** Storage: clearing downloads removes the downloaded course, clearing the cache empties it, and so does a factory reset. */
    @Test
    public void clearingStorageRemovesWhatWasDownloaded() throws Exception {
        login("asha123");
        File zip = new File(app.app.getFilesDir(), "CourseContent/SafetyBasics.zip");
        app.tap("tileCatalog");
        // Downloading from the catalogue writes the course zip under the files directory and
        // replaces the download button with a launch button.
        app.tap("download");
        assertTrue(zip.exists());
        assertNotNull(app.find("launch"));
        // A cache file is written by hand so the clear-cache step has something to remove.
        File cached = new File(app.app.getCacheDir(), "ImageCache/CRS101.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});

        openSettings();
        app.tap("StorageManager");
        app.tap("clearZip");
        app.tap("Yes");
        assertFalse(zip.exists());
        app.tap("clearCache");
        app.tap("Yes");
        assertFalse(cached.exists());
        app.back();
        app.tap("tileCatalog");
        // With the zip gone the catalogue offers download again instead of launch.
        assertTrue(app.find("launch") == null);
        app.tap("download");
        assertTrue(zip.exists());

        openSettings();
        app.tap("StorageManager");
        // Factory reset removes the downloaded zip as well.
        app.tap("factoryReset");
        app.tap("Yes");
        assertFalse(zip.exists());
    }

    /** Log out by the drawer's header button online, and by Back on home while offline (with its notice). */
    @Test
    public void logoutOnlineAndOffline() {
        login("asha123");
        openDrawer();
        app.tap("header_logout");
        app.tap("Yes");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof Login_Activity));
        // Logout clears the isLogin flag; the default of true makes a missing key fail the
        // assertion too.
        assertFalse(prefs().getBoolean("isLogin", true));

        login("asha123");
        goOffline();
        // Back on home asks to log out; while offline, confirming shows a second dialog with the
        // offline_logout notice, and only its Yes ends at Login.
        app.back();
        app.tap("Yes");
        assertEquals(app.app.getString(R.string.offline_logout),
                String.valueOf(((TextView) app.dialog().findViewById(android.R.id.message)).getText()));
        app.tap("Yes");
        assertTrue(app.current() instanceof Login_Activity);
    }

    /** Leaving drops the opened resource copies; back after ten idle minutes the app asks to restart and returns to Login, sooner it does not. */
    @Test
    public void sessionTimesOutAfterTenIdleMinutes() throws Exception {
        login("asha123");
        // An opened resource is copied under external storage; leaving the app deletes such
        // copies, which the test checks with a file it writes itself.
        File copy = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zennenor.e_learningapp/resource/guide.pdf");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), new byte[]{1});
        app.leave();
        assertFalse(copy.exists());
        app.comeBack();
        // Coming back straight away must not show the timeout dialog.
        assertTrue(app.dialog() == null || !app.dialog().isShowing());
        app.leave();
        long left = prefs().getLong("lastIdleTime", 0);
        // Leaving stores the time in lastIdleTime; moving it back by 600000 ms (ten minutes) makes
        // the next return look like ten idle minutes without waiting.
        prefs().edit().putLong("lastIdleTime", left - 600000).commit();
        app.comeBack();
        assertEquals("Session timeout.", String.valueOf(((TextView) app.dialog().findViewById(android.R.id.message)).getText()));
        app.tap("RESTART");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof Login_Activity));
    }

    /** A logout that the server did not answer: the user stays, and ten idle minutes still end the session. */
    @Test
    public void sessionTimesOutAfterALogoutThatFailed() {
        login("asha123");
        // With the server stopped the logout request gets no answer, so the user stays on home
        // while the idle timeout still applies.
        app.server.stop();
        app.tap("logoutView");
        app.tap("Yes");
        app.settle(2000);
        assertTrue(app.current() instanceof NavigationHome_Activity);
        app.leave();
        long left = prefs().getLong("lastIdleTime", 0);
        prefs().edit().putLong("lastIdleTime", left - 600000).commit();
        app.comeBack();
        assertEquals("Session timeout.", String.valueOf(((TextView) app.dialog().findViewById(android.R.id.message)).getText()));
    }

    /** The action log: every line written on the way to home (Login's and home's) carries today's date and time. */
    @Test
    public void actionLogLinesCarryTheRealDate() throws Exception {
        login("asha123");
        File log = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zennenor.e_learningapp/ActionLog.txt");
        // The action log is read as UTF-8 lines from external storage after login.
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1; day 5 of month index 2 gives the prefix
        // "5/3/" followed by the year and an underscore, with no zero padding.
        String today = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR) + "_";
        // The key joins year, month and day with no separators or padding.
        String key = "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH);
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains("|first time Login:Success|")));
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains("|Login success :dashboard opened|")));
        for (String line : lines) {
            // Fields are separated by "|": the fourth holds the date and time, the fifth the date
            // key.
            String[] f = line.split("\\|");
            assertTrue(line, f[3].startsWith(today));
            // The time part is hours, minutes and seconds of one or two digits each, so unpadded
            // times also match.
            assertTrue(line, f[3].matches(".*_\\d{1,2}:\\d{1,2}:\\d{1,2}"));
            assertEquals(line, key, f[4]);
        }
    }
}
