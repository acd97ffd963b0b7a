package com.zennenor.nimble_app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Activities.ProfabProductDetails;
import com.zennenor.nimble_app.Activities.ReceivingActivity;
import com.zennenor.nimble_app.Activities.Share;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.host.AppDriver;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Search, self-learning, sharing files into self-learning, and the product catalogue. */
@RunWith(RobolectricTestRunner.class)
public class SearchShareTest {

    private AppDriver app;

    @Before
    public void setUp() {
        Configuration.isResource = false;
        Configuration.isCourse = false;
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        StaticDataList.isLoginBlockNeeded = false;
        app.stop();
    }

    /** Welcome -> Login as EMP001 -> home. */
    private void signIn() {
        app.launch();
        app.answerPermissions(true);
        app.tap("continuebutton");
        login("emp001", "asha123");
    }

    private void login(String code, String passcode) {
        app.type("username", code);
        app.type("password", passcode);
        app.tap("loginbutton");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));
        app.settle(1000);
    }

    /** The search tile's dialog: picks the category (0 All, 1 Assigned, 2 In Progress, ...) and searches. */
    private void search(int category, String text) {
        app.tap("tileSearch");
        ((Spinner) app.find("spinner_cat")).setSelection(category);
        app.type("search_query", text);
        app.tap("search_btn");
        app.idle(1500);
    }

    /** Waits (up to 5 s) until the screen shows all these texts. */
    private boolean shows(String... texts) {
        return app.waitFor(5000, () -> {
            String shown = app.texts();
            for (String t : texts) {
                if (!shown.contains(t)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Opens a screen from the drawer. */
    private void drawer(String item) {
        app.tap("drawer_img");
        app.pause(1000);
        app.tap(item);
        app.pause(1000);
        app.idle(1500);
    }

    /** The list row that shows this text, scrolled into view (waiting up to 5 s for the list). */
    private View row(String description) {
        assertTrue(description, app.waitFor(5000, () -> app.reveal(description) != null));
        View v = app.find(description);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private String rowText(String description, int id) {
        return ((TextView) row(description).findViewById(id)).getText().toString();
    }

    private void home() {
        app.tap("homeView");
        app.pause(1000);
    }

    /**
     * One category lists the matching in-progress courses, and each row acts on its own course (Download
     * of the second row fetches that course's content); all categories group the matches and a result opens.
     */
    @Test
    public void searchOneCategoryAndAllCategoriesAndOpenAResult() {
        signIn();
        search(2, "customer");
        assertTrue(app.texts(), shows("Search Results", "Customer Service Essentials", "Sales Quest"));
        ListView list = (ListView) app.find("list_search");
        app.tap(list.getChildAt(1).findViewById(R.id.download));
        File content = new File(app.app.getFilesDir(), "CourseContent");
        assertTrue(app.waitFor(8000, () -> new File(content, "SalesQuest.zip").exists()));
        app.settle(2000);
        assertFalse(new File(content, "CustomerService.pdf").exists());

        home();
        search(0, "customer");
        assertTrue(app.texts(), shows("\"customer\" in In Progress", "\"customer\" in Catalogue"));
        app.tap("Sales Quest");
        assertTrue(app.texts(), shows("Course Details", "CRS301", "A game: win customers by choosing the right answers."));
    }

    /** Rules: a search with no match says so (one category and all), an empty text is not searched. */
    @Test
    public void searchWithNoMatchOrEmptyText() {
        signIn();
        search(1, "zebra");
        assertTrue(app.texts(), shows("No results found"));

        home();
        search(0, "zebra");
        assertTrue(app.texts(), shows("No results found"));
        assertFalse(app.texts().contains("\"zebra\""));

        home();
        search(0, "");
        assertEquals("Please enter text to search", ShadowToast.getTextOfLatestToast());
        assertTrue(app.find("search_btn") != null);
    }

    /** Search in Self Learning: the matching resources are listed, and a text with no match says so. */
    @Test
    public void searchSelfLearning() {
        signIn();
        search(5, "Sales");
        assertTrue(app.texts(), shows("Search Results", "Sales visit checklist", "Sara Khan"));
        assertFalse(app.texts().contains("Model store layout"));

        home();
        search(5, "zebra");
        assertTrue(app.texts(), shows("No results found"));
    }

    /** Results shown again (the notification screen opened and closed over them) are listed once. */
    @Test
    public void searchResultsListedOnceWhenShownAgain() {
        Configuration.notification = false;
        signIn();
        search(3, "Time");
        assertTrue(app.texts(), shows("Time Management"));
        showNotificationsAndClose();
        assertTrue(app.texts(), shows("Time Management"));
        assertEquals(1, ((ListView) app.find("list_search")).getCount());

        home();
        search(0, "Sales");
        int resources = ((RecyclerView) app.find("listSelfLearn")).getAdapter().getItemCount();
        assertTrue(resources > 0);
        showNotificationsAndClose();
        app.idle(1500);
        assertEquals(resources, ((RecyclerView) app.find("listSelfLearn")).getAdapter().getItemCount());
    }

    /** Error path: a search that cannot reach the server says so, in one category and in all. */
    @Test
    public void searchWhenTheServerCannotBeReached() {
        signIn();
        app.server.stop();
        search(1, "customer");
        assertFalse(app.texts().contains("No results found"));
        assertEquals(app.app.getString(R.string.fail_to_get_data), dialogMessage());
        app.back();

        home();
        search(0, "customer");
        assertEquals(app.app.getString(R.string.fail_to_get_data), dialogMessage());
        assertTrue(app.find("progressBarAssigned") == null && app.find("progressBarSelfLearn") == null);
    }

    private String dialogMessage() {
        return app.dialog() == null ? null : String.valueOf(((TextView) app.dialog().findViewById(android.R.id.message)).getText());
    }

    /** The notification icon opens the notification screen over the current one, and a second tap closes it. */
    private void showNotificationsAndClose() {
        app.tap("notification_icon");
        app.tap("notification_icon");
        app.idle(1500);
    }

    /**
     * The self-learning list shows what the user may see; a like and a rating are kept by the server, a
     * file is downloaded and handed to a viewer, the user's own resource is deleted, and a resource shared with a
     * colleague shows in the colleague's list.
     */
    @Test
    public void selfLearningLikeRateOpenDeleteAndShare() {
        signIn();
        drawer("Self Learning");
        assertEquals("0", rowText("This month's offer banner", R.id.likeText));
        app.tap(row("This month's offer banner").findViewById(R.id.r1));
        assertEquals("1", rowText("This month's offer banner", R.id.likeText));
        app.tap(row("This month's offer banner").findViewById(R.id.r2));
        assertTrue(app.texts(), shows("Please rate"));
        ((RatingBar) app.find("dialog_ratingbar")).setRating(4);
        app.tap("rank_dialog_button");

        app.tap(row("Sales visit checklist").findViewById(R.id.fileImage));
        assertTrue(app.outside().toString(), app.waitFor(5000, () -> app.outside().toString()
                .contains("android.intent.action.VIEW application/pdf content://com.zennenor.nimble_app/resource/SalesChecklist.pdf")));
        assertTrue(downloaded("SalesChecklist.pdf") != null);

        app.tap(row("My notes on the product kit").findViewById(R.id.optionIcon));
        app.tap("Yes");
        assertEquals("File deleted successfully", ShadowToast.getTextOfLatestToast());

        app.tap(row("Pitch practice recording").findViewById(R.id.r3));
        assertTrue(app.current() instanceof Share);
        app.tap(row("Sara Khan (Sales)"));
        app.tap("btn_share");
        assertTrue(app.texts(), shows("The resource has been shared"));
        app.tap("OK");
        assertTrue(app.current() instanceof NavigationHome_Activity);

        // what the server kept shows when the list is opened again
        home();
        drawer("Self Learning");
        assertEquals("1", rowText("This month's offer banner", R.id.likeText));
        assertEquals("4", rowText("This month's offer banner", R.id.rateText));
        assertTrue(app.reveal("My notes on the product kit") == null);

        assertSaraSees("Pitch practice recording");
    }

    /** Sharing with a group: the user's own resource shows for a member of the group. */
    @Test
    public void selfLearningShareWithAGroup() {
        signIn();
        drawer("Self Learning");
        app.tap(row("My notes on the product kit").findViewById(R.id.r3));
        app.tap(row("Sales Team North").findViewById(R.id.groupCheck));
        app.tap("btn_share");
        assertTrue(app.texts(), shows("The resource has been shared"));
        app.tap("OK");
        assertSaraSees("My notes on the product kit");
    }

    /** Error path: a file opened while the server cannot be reached is neither handed to a viewer nor kept. */
    @Test
    public void selfLearningFileWhenTheServerCannotBeReached() {
        signIn();
        drawer("Self Learning");
        app.server.stop();
        app.tap(row("Sales visit checklist").findViewById(R.id.fileImage));
        app.idle(3000);
        assertFalse(new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.zennenor.e_learningapp/resource/SalesChecklist.pdf").exists());
        assertFalse(app.outside().toString(), app.outside().toString().contains("SalesChecklist.pdf"));
        assertEquals(app.app.getString(R.string.error404), ShadowToast.getTextOfLatestToast());
    }

    /** Logs out, logs in as EMP007 (Sara Khan) and finds the resource in her self-learning list. */
    private void assertSaraSees(String description) {
        app.tap("logoutView");
        app.tap("Yes");
        login("emp007", "sara123");
        drawer("Self Learning");
        assertTrue(app.waitFor(5000, () -> app.reveal(description) != null));
    }

    /** The self-learning files downloaded to the device whose names end so. */
    private File downloaded(String nameEnd) {
        File[] files = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.zennenor.e_learningapp/resource").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(nameEnd) && files[i].length() > 0) {
                return files[i];
            }
        }
        return null;
    }

    private static String read(File f) {
        try {
            return new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file that another app holds in the device's shared storage. */
    private Uri file(String name, String text) {
        File f = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(f);
    }

    /** Starts the activity that the system's share sheet offers for this intent (the app's manifest must take it). */
    private void shareSheet(Intent intent) {
        List<ResolveInfo> targets = app.app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, targets.size());
        intent.setComponent(new ComponentName(targets.get(0).activityInfo.packageName, targets.get(0).activityInfo.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.start(intent);
    }

    /**
     * A PDF shared from another app while the user is not signed in: the login dialog signs in, the file
     * is uploaded with its description (a multipart request that the server stores) and shows in self-learning.
     */
    @Test
    public void shareAFileIntoSelfLearningWhenNotSignedIn() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("application/pdf");
        send.putExtra(Intent.EXTRA_STREAM, file("PriceList.pdf", "%PDF-1.4 price list"));
        shareSheet(send);
        assertTrue(app.current() instanceof ReceivingActivity);
        app.answerPermissions(true);
        assertTrue(app.current() instanceof ReceivingActivity);
        assertTrue(app.texts().contains("PriceList.pdf"));
        app.type("username", "emp001");
        app.type("password", "asha123");
        app.tap("login_button");
        assertTrue(app.waitFor(5000, () -> app.find("login_button") == null));
        // kept for signing in offline in the form that the login screen keeps it, not as typed
        assertEquals(DataSecurity.cipher("dataKey", "asha123"),
                new DatabaseHandler.DatabaseHandler(app.app).getEmployee("emp001").getPassCode());

        app.type("postDescriEditTetxt", "Price list for May");
        app.tap("regbuttonShare");
        assertEquals("File upload started", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current() instanceof ReceivingActivity);
        NotificationManager notifications = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(app.waitFor(5000, () -> shadowOf(notifications).getAllNotifications().stream().anyMatch(
                n -> "File uploading successful".equals(shadowOf(n).getContentText().toString()))));

        // the uploaded file is listed, and opening it fetches the bytes that were shared
        app.launch();
        app.answerPermissions(true);
        app.tap("continuebutton");
        login("emp001", "asha123");
        drawer("Self Learning");
        assertEquals("Asha Rao", rowText("Price list for May", R.id.userName));
        app.tap(row("Price list for May").findViewById(R.id.fileImage));
        assertTrue(app.waitFor(5000, () -> downloaded("PriceList.pdf") != null));
        assertEquals("%PDF-1.4 price list", read(downloaded("PriceList.pdf")));
    }

    /**
     * Several files while signed in: a GIF is not taken, a file removed from the list is not uploaded, and
     * the kept one is uploaded with the description typed beside it.
     */
    @Test
    public void shareSeveralFilesIntoSelfLearning() {
        signIn();
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("image/*");
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(
                file("Shelf.jpg", "shelf"), file("Wave.gif", "wave"), file("Banner.png", "banner"))));
        shareSheet(send);
        app.answerPermissions(true);
        assertEquals(".giffile type not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) app.find("grid")).getCount());
        app.tap(row("Banner.png").findViewById(R.id.crossbtn));
        assertEquals(1, ((ListView) app.find("grid")).getCount());
        ((EditText) row("Shelf.jpg").findViewById(R.id.postDescriEditTetxt)).setText("Shelf photo");
        app.tap("regbuttonShare");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));

        drawer("Self Learning");
        row("Shelf photo");
        assertEquals(7, ((ListView) app.find("list_self_learning")).getCount());
    }

    /** A picture among the files to share shows whole in its thumbnail. */
    @Test
    public void sharedPictureShowsWhole() throws Exception {
        signIn();
        File picture = new File(Environment.getExternalStorageDirectory(), "Download/Shelf.jpg");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("image/*");
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(picture))));
        shareSheet(send);
        app.answerPermissions(true);
        Bitmap shown = ((BitmapDrawable) ((ImageView) row("Shelf.jpg").findViewById(R.id.fileImage)).getDrawable()).getBitmap();
        assertEquals("40x30", shown.getWidth() + "x" + shown.getHeight());
    }

    /** Rule: a file of a type the app does not take is refused and the share screen closes. */
    @Test
    public void shareAFileOfATypeTheAppDoesNotAccept() {
        signIn();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_STREAM, file("notes.txt", "some notes"));
        shareSheet(send);
        assertEquals(".txt file type not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof NavigationHome_Activity);
    }

    /** Error path: the upload fails when the server cannot be reached; the app goes on and says no success. */
    @Test
    public void shareWhenTheServerCannotBeReached() {
        signIn();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("application/pdf");
        send.putExtra(Intent.EXTRA_STREAM, file("PriceList.pdf", "%PDF-1.4 price list"));
        shareSheet(send);
        app.answerPermissions(true);
        app.server.stop();
        app.tap("regbuttonShare");
        app.idle(6000);
        assertTrue(app.current() instanceof NavigationHome_Activity);
        NotificationManager notifications = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * Signed in only by "Stay signed in" (the login block cleared the session when the app was left):
     * the file is uploaded for the stay-signed user and the session is signed in again with a new token.
     */
    @Test
    public void shareWhileStaySignedInSignsInAgain() {
        StaticDataList.isLoginBlockNeeded = true;
        app.launch();
        app.answerPermissions(true);
        app.tap("continuebutton");
        app.tap("staySignedIn");
        login("emp001", "asha123");
        app.answerPermissions(true);
        // opened again later: signed in by itself
        app.launch();
        app.tap("continuebutton");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));
        SharedPreferences prefs = app.app.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        String token = DataSecurity.decipher("dataKey", prefs.getString("TokenKey", ""));

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("application/pdf");
        send.putExtra(Intent.EXTRA_STREAM, file("PriceList.pdf", "%PDF-1.4 price list"));
        shareSheet(send);
        assertFalse(prefs.getBoolean("isLogin", true));
        assertTrue(app.find("login_button") == null);
        app.type("postDescriEditTetxt", "Price list for May");
        app.tap("regbuttonShare");
        assertTrue(app.waitFor(5000, () -> prefs.getBoolean("isLogin", false)));
        assertEquals("emp001", DataSecurity.decipher("dataKey", prefs.getString("EmpCode", "")));
        assertEquals("emp001", Configuration.empcode);
        String newToken = DataSecurity.decipher("dataKey", prefs.getString("TokenKey", ""));
        assertTrue(newToken.length() > 0 && !newToken.equals(token));

        drawer("Self Learning");
        assertEquals("Asha Rao", rowText("Price list for May", R.id.userName));
    }

    /** Department and designation, group, sub-group, product, and the product's details with benefits. */
    @Test
    public void productCatalogue() {
        signIn();
        drawer("ProFab");
        app.tap("Sales");
        app.tap("Executive");
        app.tap("btn_show_groups");
        assertTrue(app.texts(), shows("Mobile Phones", "Home Appliances", "Accessories"));
        app.tap("Mobile Phones");
        assertTrue(app.texts(), shows("Smartphones", "Feature Phones"));
        app.tap("Smartphones");
        assertTrue(app.texts(), shows("Nova X1", "Nova X1 Lite"));
        app.tap("Nova X1");
        assertTrue(app.current() instanceof ProfabProductDetails);
        assertTrue(app.texts(), shows("Nova X1", "Fewer missed calls on long trips", "Better pictures for social media"));
        app.back();
        app.back();
        assertTrue(app.texts(), shows("Feature Phones"));
    }

    /**
     * Rules: groups are shown only once a department and a designation are picked, and only those for
     * them; a product with no benefits says so.
     */
    @Test
    public void productCatalogueRules() {
        signIn();
        drawer("ProFab");
        app.tap("btn_show_groups");
        assertEquals("Please pick a department and a designation", ShadowToast.getTextOfLatestToast());
        app.tap("Marketing");
        app.tap("Technician");
        app.tap("btn_show_groups");
        assertTrue(app.texts(), shows("Accessories"));
        assertFalse(app.texts().contains("Mobile Phones") || app.texts().contains("Home Appliances"));
        app.back();
        app.tap("Sales");
        app.tap("Executive");
        app.tap("btn_show_groups");
        app.tap("Mobile Phones");
        app.tap("Feature Phones");
        app.tap("Basic B2");
        assertTrue(app.texts(), shows("Basic B2", "Benefits are not available"));
    }

    /** The departments and designations shown again (after the notification screen) are listed once. */
    @Test
    public void productDepartmentsListedOnceWhenShownAgain() {
        Configuration.notification = false;
        signIn();
        drawer("ProFab");
        assertEquals(3, ((ListView) app.find("departmentList")).getCount());
        showNotificationsAndClose();
        assertEquals(3, ((ListView) app.find("departmentList")).getCount());
        assertEquals(3, ((ListView) app.find("designationList")).getCount());
    }
}
