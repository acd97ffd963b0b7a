package com.zennenor.nimble_app.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenor.nimble_app.Activities.CoursePlayer;
import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.host.AppDriver;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.StaticDataList;

import DatabaseHandler.DatabaseHandler;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Course lists, course content, the course player and favourites. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    private static final String[] ASSIGNED = {"Workplace Safety Basics", "Product Knowledge Kit", "Code of Conduct", "Fire Drill Briefing"};
    private static final String[] CATALOGUE = {"Workplace Safety Basics", "Sales Quest", "Compliance Challenge", "Quiz Arena", "Safety Hunt"};

    private AppDriver app;
    private NetworkInfo network;

    @Before
    public void setUp() {
        Configuration.cleardata();
        StaticDataList.isFileFound = true;
        StaticDataList.anotherError = false;
        StaticDataList.isMemAvail = true;
        app = new AppDriver();
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The assigned courses come page by page, down to the last page, and stay readable offline. */
    @Test
    public void assignedCoursesArePagedAndCachedForOffline() {
        signIn();
        app.tap("tileAssigned");
        String online = app.texts();
        // page 1 holds Workplace Safety Basics and four contents of the kit; the last page the rest
        for (String title : ASSIGNED) {
            assertTrue(title + "\n" + app.screen(), online.contains(title));
        }
        assertNull("the mic hides at the end of the last page", app.find("mic_floating"));

        app.back();
        offline();
        app.tap("tileAssigned");
        for (String title : ASSIGNED) {
            assertTrue(title + " offline\n" + app.screen(), app.texts().contains(title));
        }
    }

    /** Back on the assigned list from the notifications, each course lists its contents once. */
    @Test
    public void assignedListShownAgainKeepsEachContentOnce() {
        signIn();
        app.tap("tileAssigned");
        app.tap("notification_icon");
        app.tap("notification_icon");
        assertEquals("Assigned Courses", title());
        assertTrue(app.screen(), shown(row("Workplace Safety Basics"), "download"));
        tapIn("Product Knowledge Kit", "viewCat");
        assertEquals(5, ((ListView) in(row("Product Knowledge Kit"), "listContents")).getAdapter().getCount());
    }

    /** Error path: a page the server sends broken gives one message, and the pages before it stay. */
    @Test
    public void assignedPageSentBrokenGivesOneMessage() {
        // Fire Drill Briefing, on the last page, comes without its author field
        app.server.data(d -> d.optJSONArray("Courses").optJSONObject(2).remove("Author"));
        signIn();
        int shown = ShadowDialog.getShownDialogs().size();
        app.tap("tileAssigned");
        app.settle(2000);
        assertEquals(1, ShadowDialog.getShownDialogs().size() - shown);
        assertEquals("Failed to get data from server", message());
        app.tap("OK");
        assertTrue(app.texts().contains("Workplace Safety Basics") && app.texts().contains("Product Knowledge Kit"));
    }

    /** In-progress courses show their due date and the assessment or feedback still pending; offline too. */
    @Test
    public void inProgressCoursesShowDueDatesAndPendingSteps() {
        signIn();
        app.tap("tileInProgress");
        assertEquals("31-08-2025", text(row("Customer Service Essentials"), "courseCompDate"));
        assertTrue(shown(row("Customer Service Essentials"), "assessment"));
        assertTrue(shown(row("Sales Quest"), "feedback"));
        assertFalse(shown(row("Sales Quest"), "assessment"));

        app.back();
        offline();
        app.tap("tileInProgress");
        assertEquals("30-09-2025", text(row("Sales Quest"), "courseCompDate"));
    }

    /** History lists completed courses with score and certificate; a tap shows the detail popup. */
    @Test
    public void historyListsCompletedCoursesWithDetailPopup() {
        signIn();
        app.tap("tileHistory");
        assertEquals("CERT-CRS401-EMP001", text(row("Time Management"), "certificate"));
        assertEquals("-", text(row("Email Etiquette"), "score"));
        app.tap("Time Management");
        String popup = dialogTexts();
        assertTrue(popup, popup.contains("CRS401") && popup.contains("100") && popup.contains("12-03-2025")
                && popup.contains("CERT-CRS401-EMP001"));
    }

    /** The catalogue lists its courses, a course with several contents offers View; offline from the cache. */
    @Test
    public void catalogueListsCoursesAndWorksOffline() {
        signIn();
        app.tap("tileCatalog");
        assertEquals("Catalogue", title());
        for (String title : CATALOGUE) {
            assertTrue(title + "\n" + app.screen(), app.texts().contains(title));
        }
        assertTrue(app.texts().contains("Presentation Skills"));
        assertTrue(shown(row("Compliance Challenge"), "viewCat"));
        assertTrue(shown(row("Sales Quest"), "download"));

        app.back();
        offline();
        app.tap("tileCatalog");
        for (String title : CATALOGUE) {
            assertTrue(title + " offline\n" + app.screen(), app.texts().contains(title));
        }
        assertTrue(app.texts().contains("Presentation Skills"));
    }

    /** Back on the in-progress list or the catalogue from the notifications, online or offline, a course's contents are not counted twice. */
    @Test
    public void listsShownAgainKeepEachContentOnce() {
        signIn();
        for (String network : new String[]{"online", "offline"}) {
            for (String tile : new String[]{"tileInProgress", "tileCatalog"}) {
                app.tap(tile);
                app.tap("notification_icon");
                app.tap("notification_icon");
                assertFalse(network + " " + tile, shown(row("Sales Quest"), "viewCat"));
                app.back();
            }
            offline();
        }
    }

    /** Lists left before their reply comes: the late reply finds them gone, and the app goes on. */
    @Test
    public void listsLeftBeforeTheirReply() {
        signIn();
        app.server.stop();
        for (String tile : new String[]{"tileCatalog", "tileInProgress", "tileHistory"}) {
            app.slowNetwork();
            app.tap(tile);
            app.back();
            app.replies();
        }
        assertTrue(app.current() instanceof NavigationHome_Activity);
    }

    /**
     * The game-based list shows the game courses of the catalogue under its own title, without
     * its resource courses; offline from its own cache, where View lists a game's contents.
     */
    @Test
    public void gameBasedListShowsGamesOnly() {
        signIn();
        app.tap("tileGameBased");
        assertEquals("Game Based", title());
        for (String title : CATALOGUE) {
            assertTrue(title + "\n" + app.screen(), app.texts().contains(title));
        }
        assertFalse(app.texts().contains("Presentation Skills"));

        app.back();
        offline();
        app.tap("tileGameBased");
        assertTrue(app.screen(), app.texts().contains("Sales Quest") && app.texts().contains("Safety Hunt"));
        assertFalse(app.texts().contains("Presentation Skills"));
        tapIn("Compliance Challenge", "viewCat");
        String contents = dialogTexts();
        assertTrue(contents, contents.contains("CompliancePart1.zip") && contents.contains("CompliancePart2.zip"));
    }

    /** A second employee on the device refreshing the game list leaves the first one's offline copy. */
    @Test
    public void gameListCacheIsKeptPerEmployee() {
        signIn();
        app.tap("tileGameBased");
        app.back();
        logOutAndIn("emp007", "sara123");
        app.tap("tileGameBased");
        app.back();
        app.tap("tileGameBased");
        app.back();
        logOutAndIn("emp001", "asha123");
        offline();
        app.tap("tileGameBased");
        assertTrue(app.screen(), app.texts().contains("Sales Quest") && app.texts().contains("Safety Hunt"));
    }

    /**
     * Read more shows the course's code, type, author and description, and lists the contents of
     * a course that has several; the assigned row's View and the catalogue's View list them too; offline,
     * Read more of an in-progress course offers its download.
     */
    @Test
    public void readMoreShowsDetailsAndContents() {
        signIn();
        app.tap("tileAssigned");
        tapIn("Product Knowledge Kit", "viewCat");
        String inRow = texts(row("Product Knowledge Kit"));
        assertTrue(inRow, inRow.contains("ProductDataSheet.pdf") && inRow.contains("ProductPoster.jpg"));
        tapIn("Product Knowledge Kit", "readMore");
        assertEquals("Course Details", title());
        assertEquals("CRS201", ((TextView) app.find("courseCode")).getText().toString());
        assertEquals("Resource", ((TextView) app.find("courseType")).getText().toString());
        assertEquals("Product Team", ((TextView) app.find("authorName")).getText().toString());
        assertTrue(app.texts().contains("this season's range"));
        app.tap("btn_launch");
        String contents = dialogTexts();
        for (String file : new String[]{"ProductDataSheet.pdf", "ProductGuide.doc", "ProductPitch.mp3", "ProductDemo.mp4", "ProductPoster.jpg"}) {
            assertTrue(file + "\n" + contents, contents.contains(file));
        }

        // the catalogue's View asks the server for the contents of the course
        app.tap("DISMISS");
        app.back();
        app.back();
        app.tap("tileCatalog");
        tapIn("Compliance Challenge", "viewCat");
        contents = dialogTexts();
        assertTrue(contents, contents.contains("CompliancePart1.zip") && contents.contains("CompliancePart2.zip"));
        app.tap("DISMISS");

        app.back();
        app.tap("tileInProgress");
        offline();
        tapIn("Sales Quest", "readMore");
        assertEquals("CRS301", ((TextView) app.find("courseCode")).getText().toString());
        assertNotNull(app.screen(), app.find("btn_download"));
        assertNull(app.find("btn_launch"));
    }

    /** Download shows its progress, saves the content whole and turns the row to Launch and Delete. */
    @Test
    public void downloadSavesContentAndSwitchesButtons() throws Exception {
        signIn();
        app.tap("tileGameBased");
        tapIn("Sales Quest", "download");
        assertArrayEquals(served("SalesQuest.zip"), Files.readAllBytes(content("SalesQuest.zip").toPath()));
        assertEquals(100, lastProgress());
        assertTrue(shown(row("Sales Quest"), "launch"));
        assertTrue(shown(row("Sales Quest"), "delete"));
        assertFalse(shown(row("Sales Quest"), "download"));

        // a download from the assigned list, or from the in-progress list, ends on that list
        app.back();
        app.tap("tileAssigned");
        tapIn("Workplace Safety Basics", "download");
        assertEquals("Assigned Courses", title());
        assertTrue(shown(row("Workplace Safety Basics"), "launch"));
        app.back();
        app.tap("tileInProgress");
        tapIn("Customer Service Essentials", "download");
        assertEquals("In Progress", title());
        assertTrue(shown(row("Customer Service Essentials"), "launch"));
    }

    /**
     * Rules: Launch compares the local copy with the server's size and offers to download an
     * incomplete one again; a course with several contents downloads each one by itself; Read more
     * checks the free space and the network chosen in Settings before it downloads.
     */
    @Test
    public void downloadChecksSizeContentsSpaceAndNetwork() throws Exception {
        signIn();
        app.tap("tileGameBased");
        tapIn("Sales Quest", "download");
        File zip = content("SalesQuest.zip");
        byte[] whole = Files.readAllBytes(zip.toPath());
        Files.write(zip.toPath(), Arrays.copyOf(whole, 1000));
        tapIn("Sales Quest", "launch");
        assertEquals("The downloaded copy is incomplete. Download again?", message());
        app.tap("OK");
        assertArrayEquals(whole, Files.readAllBytes(zip.toPath()));

        tapIn("Compliance Challenge", "viewCat");
        tapIn("CompliancePart2.zip", "downloadCatalog");
        assertTrue(content("CompliancePart2.zip").exists());
        assertFalse(content("CompliancePart1.zip").exists());
        assertTrue(shown(row("CompliancePart2.zip"), "launchCatalog"));
        assertTrue(shown(row("CompliancePart1.zip"), "downloadCatalog"));
        app.tap("DISMISS");

        app.back();
        app.tap("tileAssigned");
        tapIn("Workplace Safety Basics", "readMore");
        // the app's own storage, where downloads go, is 1 GB, all of it used
        ShadowStatFs.registerStats(app.app.getDataDir(), 250000, 0, 0);
        app.tap("btn_download");
        assertEquals("Not enough storage space", ShadowToast.getTextOfLatestToast());
        ShadowStatFs.registerStats(app.app.getDataDir(), 250000, 100000, 100000);
        // Settings: download on Wi-Fi only, while the device is on mobile data
        app.app.getSharedPreferences("mypref", 0).edit().putInt("DataSelection", 1).commit();
        app.tap("btn_download");
        assertEquals("Downloading is not allowed on the current network. Change it in Settings.", message());
        app.tap("OK");
        app.app.getSharedPreferences("mypref", 0).edit().putInt("DataSelection", 3).commit();
        app.tap("btn_download");
        assertTrue(content("SafetyBasics.zip").exists());
        assertTrue(app.find("btn_launch") != null && app.find("btn_download") == null);
    }

    /**
     * Error paths: a content that the server no longer has gives "file not found" on every download
     * path, and nothing is shown or kept as downloaded.
     */
    @Test
    public void contentMissingOnServerIsNotDownloaded() {
        // the file of Workplace Safety Basics is taken off the server
        app.server.data(d -> d.optJSONArray("Courses").optJSONObject(0).optJSONArray("Contents").optJSONObject(0).remove("Folder"));
        signIn();
        app.tap("tileCatalog");
        tapIn("Workplace Safety Basics", "download");
        assertEquals("File not found on server", ShadowToast.getTextOfLatestToast());
        assertFalse(content("SafetyBasics.zip").exists());
        assertTrue(shown(row("Workplace Safety Basics"), "download"));

        app.back();
        app.tap("tileAssigned");
        ShadowToast.reset();
        tapIn("Workplace Safety Basics", "download");
        assertEquals("Sorry,file not found.", ShadowToast.getTextOfLatestToast());
        tapIn("Workplace Safety Basics", "readMore");
        ShadowToast.reset();
        app.tap("btn_download");
        assertEquals("File not found on server", ShadowToast.getTextOfLatestToast());
        assertFalse(content("SafetyBasics.zip").exists());
        assertNotNull(app.find("btn_download"));
    }

    /** A downloaded Online course plays in the player; what it sets is sent on leaving and comes back next time. */
    @Test
    public void playerStoresSendsAndRestoresCourseValues() {
        signIn();
        app.tap("tileGameBased");
        tapIn("Sales Quest", "download");
        tapIn("Sales Quest", "launch");
        assertTrue(app.current() instanceof CoursePlayer);
        WebView web = app.current().findViewById(R.id.scormview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/CourseContent/SalesQuest/frame.html"));
        // the course's pages may not read the app's other files
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs() || web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(new File(content("SalesQuest"), "index.html").exists());
        assertTrue(new File(content("SalesQuest"), "api.htm").exists());
        CoursePlayer.MyJavaScriptInterface course = course();
        assertEquals("index.html", course.getFileName());
        assertEquals("CRS301|emp001", course.getEmployeeDetails());
        assertEquals("level=2;coins=150", course.getData("cmi.suspend_data"));
        course.setData("cmi.suspend_data", "level=3;coins=210");
        course.setData("cmi.core.lesson_status", "incomplete");

        app.back();
        assertEquals("Do you want to exit the course?", message());
        app.tap("Yes");
        assertTrue(app.current() instanceof NavigationHome_Activity);
        assertEquals("Game Based", title());

        tapIn("Sales Quest", "launch");
        assertEquals("level=3;coins=210", course().getData("cmi.suspend_data"));

        // launched from the assigned list, or from the in-progress list, the course ends on that list
        app.back();
        app.tap("Yes");
        app.back();
        app.tap("tileInProgress");
        tapIn("Sales Quest", "launch");
        app.back();
        app.tap("Yes");
        assertEquals("In Progress", title());
        app.back();
        app.tap("tileAssigned");
        tapIn("Workplace Safety Basics", "download");
        tapIn("Workplace Safety Basics", "launch");
        app.back();
        app.tap("Yes");
        assertEquals("Assigned Courses", title());
    }

    /** A resource opens in the app that views its type and its completion moves the course along; without such an app, an alert. */
    @Test
    public void resourceOpensInViewerAndReportsCompletion() {
        signIn();
        app.tap("tileAssigned");
        tapIn("Code of Conduct", "readMore");
        app.tap("btn_download");
        app.tap("btn_launch");
        assertTrue(app.outside().toString(), app.outside().get(app.outside().size() - 1)
                .startsWith("android.intent.action.VIEW application/msword content://com.zennenor.nimble_app/"));
        app.back();
        tapIn("Fire Drill Briefing", "download");
        tapIn("Fire Drill Briefing", "launch");
        assertTrue(app.outside().get(app.outside().size() - 1).startsWith("android.intent.action.VIEW audio/*"));

        // without an app for its type, an alert, and the resource is not reported as viewed
        shadowOf(app.app.getPackageManager()).removeActivity(AppDriver.viewer("application/pdf"));
        app.back();
        app.tap("tileInProgress");
        tapIn("Customer Service Essentials", "download");
        tapIn("Customer Service Essentials", "launch");
        assertEquals(app.app.getString(R.string.no_app_aval), message());
        app.tap("OK");

        // both courses had one content and nothing else pending: the server moved them to history
        app.back();
        app.tap("tileHistory");
        assertTrue(app.screen(), app.texts().contains("Code of Conduct") && app.texts().contains("Fire Drill Briefing"));
        assertFalse(app.texts().contains("Customer Service Essentials"));
    }

    /**
     * Delete asks, then removes the content and the course folder extracted from it, in a
     * catalogue row and in an assigned row; the row offers Download again.
     */
    @Test
    public void deleteRemovesContentAndFolder() {
        signIn();
        app.tap("tileGameBased");
        tapIn("Sales Quest", "download");
        tapIn("Sales Quest", "launch");
        app.back();
        app.tap("Yes");
        assertTrue(content("SalesQuest").isDirectory());
        tapIn("Sales Quest", "delete");
        assertEquals("Do you want to delete this?", message());
        app.tap("Yes");
        assertFalse(content("SalesQuest.zip").exists());
        assertFalse(content("SalesQuest").exists());
        assertTrue(shown(row("Sales Quest"), "download"));

        // an assigned course downloaded from its row
        app.back();
        app.tap("tileAssigned");
        tapIn("Code of Conduct", "download");
        assertTrue(content("CodeOfConduct.doc").exists());
        tapIn("Code of Conduct", "delete");
        app.tap("Yes");
        assertFalse(content("CodeOfConduct.doc").exists());
        assertTrue(shown(row("Code of Conduct"), "download"));
    }

    /**
     * What a course sets while offline is kept, stays queued while the server does not answer
     * (when leaving the player, when home opens), and is sent when home next opens with the server there.
     */
    @Test
    public void offlineProgressIsUploadedWhenHomeOpensOnline() {
        signIn();
        app.tap("tileGameBased");
        tapIn("Quiz Arena", "download");
        offline();
        tapIn("Quiz Arena", "launch");
        CoursePlayer.MyJavaScriptInterface course = course();
        course.setData("cmi.suspend_data", "round=4");
        course.setData("cmi.core.lesson_status", "completed");
        DatabaseHandler db = new DatabaseHandler(app.app);
        assertEquals(Arrays.asList("CRS303"), db.getDifferentCourses("emp001"));

        // back on the network, but the server does not answer
        app.server.stop();
        online();
        app.back();
        app.tap("Yes");
        assertTrue(app.current() instanceof NavigationHome_Activity);
        assertEquals("No data available", message());
        app.tap("OK");
        assertEquals(Arrays.asList("CRS303"), db.getDifferentCourses("emp001"));

        // the server is back: log out and in, and home sends the queued values
        StandInServer server = StandInServer.start(0);
        try {
            StaticDataList.URL = server.url();
            app.tap("logoutView");
            app.tap("Yes");
            app.type("username", "emp001");
            app.type("password", "asha123");
            app.tap("loginbutton");
            assertTrue(app.waitFor(8000, () -> app.current() instanceof NavigationHome_Activity));
            app.settle(2000);
            assertTrue(db.getDifferentCourses("emp001").isEmpty());
            // the server has the game's values: completed, it is in the history now
            app.tap("tileHistory");
            assertTrue(app.screen(), app.texts().contains("Quiz Arena"));
        } finally {
            server.stop();
        }
    }

    /** What a course set offline, not sent yet, comes back when the course opens again online. */
    @Test
    public void offlineProgressResumesWhenReopenedOnline() {
        signIn();
        app.tap("tileGameBased");
        tapIn("Quiz Arena", "download");
        offline();
        tapIn("Quiz Arena", "launch");
        course().setData("cmi.suspend_data", "round=4");
        app.back();
        app.tap("Yes");
        online();
        tapIn("Quiz Arena", "launch");
        assertEquals("round=4", course().getData("cmi.suspend_data"));
    }

    /** The player that the system creates anew (a setting changed) still plays the course, offline too. */
    @Test
    public void recreatedPlayerStillPlaysTheCourse() {
        signIn();
        app.tap("tileGameBased");
        tapIn("Sales Quest", "download");
        tapIn("Sales Quest", "launch");
        app.current().recreate();
        app.settle(2000);
        assertEquals("level=2;coins=150", course().getData("cmi.suspend_data"));
        offline();
        app.current().recreate();
        app.settle(2000);
        assertTrue(app.dialog() == null || !app.dialog().isShowing());
        assertEquals("CRS301|emp001", course().getEmployeeDetails());
    }

    /** The heart marks a catalogue or game course as favourite, and unmarks it. */
    @Test
    public void heartMarksAndUnmarksFavourite() {
        signIn();
        app.tap("tileCatalog");
        assertEquals(R.drawable.heart, heart("Quiz Arena"));
        tapIn("Quiz Arena", "imageFavorite");
        assertEquals(R.drawable.heart_selected, heart("Quiz Arena"));
        app.back();
        app.tap("tileCatalog");
        assertEquals(R.drawable.heart_selected, heart("Quiz Arena"));
        tapIn("Quiz Arena", "imageFavorite");
        assertEquals(R.drawable.heart, heart("Quiz Arena"));

        // the hearts of the assigned and in-progress rows put their courses on the favourites screen
        app.back();
        app.tap("tileAssigned");
        tapIn("Code of Conduct", "imageFavorite");
        assertEquals(R.drawable.heart_selected, heart("Code of Conduct"));
        app.back();
        app.tap("tileInProgress");
        tapIn("Customer Service Essentials", "imageFavorite");
        app.tap("searchView");
        assertTrue(app.screen(), app.texts().contains("Code of Conduct") && app.texts().contains("Customer Service Essentials"));
        app.back();
        app.tap("tileAssigned");
        tapIn("Code of Conduct", "imageFavorite");
        assertEquals(R.drawable.heart, heart("Code of Conduct"));
        app.tap("searchView");
        assertFalse(app.texts().contains("Code of Conduct"));
        assertTrue(app.texts().contains("Customer Service Essentials"));
    }

    /** The favourites screen shows the favourite courses of the game and catalogue lists, to download and launch. */
    @Test
    public void favouritesScreenDownloadsAndLaunches() {
        signIn();
        app.tap("tileGameBased");
        tapIn("Sales Quest", "imageFavorite");
        app.tap("searchView");
        assertEquals("Favourite Courses", title());
        assertTrue(app.screen(), app.texts().contains("Sales Quest"));

        app.back();
        app.tap("tileCatalog");
        tapIn("Workplace Safety Basics", "imageFavorite");
        tapIn("Quiz Arena", "imageFavorite");
        tapIn("Quiz Arena", "imageFavorite");
        app.tap("searchView");
        assertTrue(app.texts().contains("Sales Quest") && app.texts().contains("Workplace Safety Basics"));
        assertFalse(app.texts().contains("Quiz Arena"));
        tapIn("Sales Quest", "download");
        assertTrue(content("SalesQuest.zip").exists());
        tapIn("Sales Quest", "launch");
        assertTrue(app.current() instanceof CoursePlayer);
    }

    // ------------------------------------------------------------------------------------------

    private void signIn() {
        app.launch();
        app.answerPermissions(true);
        app.tap("continuebutton");
        app.type("username", "emp001");
        app.type("password", "asha123");
        app.tap("loginbutton");
        assertTrue(app.waitFor(8000, () -> app.current() instanceof NavigationHome_Activity));
        app.settle(2000);
    }

    private void logOutAndIn(String user, String passcode) {
        app.tap("logoutView");
        app.tap("Yes");
        app.type("username", user);
        app.type("password", passcode);
        app.tap("loginbutton");
        assertTrue(app.waitFor(8000, () -> app.current() instanceof NavigationHome_Activity));
        app.settle(2000);
    }

    /** The player's JavaScript interface, called here as the course page calls it. */
    private CoursePlayer.MyJavaScriptInterface course() {
        assertTrue(app.screen(), app.current() instanceof CoursePlayer);
        WebView web = app.current().findViewById(R.id.scormview);
        return (CoursePlayer.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction");
    }

    /** The title of the screen. */
    private String title() {
        return ((TextView) app.find("welcometo")).getText().toString();
    }

    /** The texts of the dialog on top. */
    private String dialogTexts() {
        assertNotNull(app.screen(), app.dialog());
        return texts(app.dialog().getWindow().getDecorView());
    }

    /** The message of the dialog on top. */
    private String message() {
        assertNotNull(app.screen(), app.dialog());
        return ((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The progress that the last progress dialog reached. */
    private int lastProgress() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && ((ProgressDialog) d).getMax() == 100) {
                return ((ProgressDialog) d).getProgress();
            }
        }
        return -1;
    }

    /** The heart drawn in the row of this course. */
    private int heart(String title) {
        return shadowOf(((ImageView) in(row(title), "imageFavorite")).getDrawable()).getCreatedFromResId();
    }

    /** The bytes that the server serves for a course content. */
    private byte[] served(String name) throws Exception {
        try (InputStream in = new URL(app.server.url() + "CourseContent/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A downloaded content file of the app. */
    private File content(String name) {
        return new File(new File(app.app.getFilesDir(), "CourseContent"), name);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void offline() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private void online() {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    /** The list row (or dialog row) that shows this title. */
    private View row(String title) {
        View text = app.find(title);
        assertNotNull("no row " + title + "\n" + app.screen(), text);
        View v = text;
        while (!(v.getParent() instanceof AdapterView) && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private View in(View row, String id) {
        return row.findViewById(app.app.getResources().getIdentifier(id, "id", app.app.getPackageName()));
    }

    private boolean shown(View row, String id) {
        View v = in(row, id);
        return v != null && v.isShown();
    }

    private String text(View row, String id) {
        return ((TextView) in(row, id)).getText().toString();
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Taps the view with this id in the row of this title. */
    private void tapIn(String title, String id) {
        View v = in(row(title), id);
        assertTrue(id + " not shown in " + title + "\n" + app.screen(), v != null && v.isShown());
        app.tap(v);
    }
}
