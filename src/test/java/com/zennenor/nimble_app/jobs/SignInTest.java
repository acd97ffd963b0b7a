package com.zennenor.nimble_app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.zennenor.nimble_app.Activities.Login_Activity;
import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Activities.Reset_Password;
import com.zennenor.nimble_app.Activities.User_Reg;
import com.zennenor.nimble_app.Activities.Welcome_Screen;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.host.AppDriver;
import com.zennenor.nimble_app.utils.Configuration;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Opening the app and signing in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private AppDriver app;

    @Before
    public void setUp() {
        Configuration.cleardata();
        Configuration.isLoginExpired = false;
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The welcome gate asks for the phone state again until it is given, then Continue leads to Login. */
    @Test
    public void welcomeGateLeadsToLogin() {
        app.launch();
        assertNotNull(app.askedPermissions());
        app.answerPermissions(false);
        see(R.string.permission_grant_req);
        app.tap("OK");
        assertTrue(app.current() instanceof Welcome_Screen);
        app.answerPermissions(true);
        app.tap("continuebutton");
        assertTrue(app.current() instanceof Login_Activity);
    }

    /** The root check: a rooted device has its local data wiped and cannot pass the gate. */
    @Test
    public void rootedDeviceIsStoppedAtTheGate() {
        prefs().edit().putBoolean("staySigned", true).putString("EmpCode", "x").commit();
        ShadowBuild.setTags("test-keys");
        app.launch();
        app.answerPermissions(true);
        app.tap("continuebutton");
        see(R.string.root_access);
        assertFalse(prefs().contains("EmpCode"));
        app.tap(s(R.string.exit));
        assertNull(app.current());
    }

    /** A right employee code and passcode lead to the home screen with the user's name. */
    @Test
    public void onlineLoginLeadsHome() {
        toLogin();
        login("emp001", "asha123");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));
        assertTrue(app.waitFor(5000, () -> app.texts().contains("Asha Rao")));
        assertFalse(prefs().getBoolean("staySigned", true));
    }

    /** Every answer but success keeps the user on Login with its message. */
    @Test
    public void onlineLoginRefusals() {
        toLogin();
        refused("", "", R.string.blank_fields);
        refused("emp001", "wrong1", R.string.invalid_credentials);
        refused("emp002", "ravi123", R.string.locked);
        refused("emp005", "priya123", R.string.no_user_for_app);
        refused("emp006", "karan123", R.string.loginIssue);
        login("emp004", "john123");
        see(R.string.ch_pass);
        app.tap("OK");
        assertEquals(s(R.string.enter_passcode), field("oldpassword").getHint().toString());
    }

    /** Offline, the employee stored by an earlier online login signs in, mixed-case passcode and all. */
    @Test
    public void offlineLoginWithStoredEmployee() {
        toLogin();
        login("EMP008", "Vikram12");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));
        reopen();
        app.tap("continuebutton");
        offline();
        refused("EMP007", "sara123", R.string.no_offline_user);
        refused("EMP008", "vikram12", R.string.login_failed);
        login("EMP008", "Vikram12");
        assertTrue(app.current() instanceof NavigationHome_Activity);
        assertTrue(app.waitFor(5000, () -> app.texts().contains("Vikram Singh")));
        assertEquals("EMP008", Configuration.empcode);
    }

    /** "stay signed in" logs the user in from the welcome screen, online and then offline. */
    @Test
    public void staySignedInLogsInFromWelcome() {
        toLogin();
        app.tap("staySignedIn");
        login("emp001", "asha123");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));
        reopen();
        app.tap("continuebutton");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));
        reopen();
        offline();
        app.tap("continuebutton");
        assertTrue(app.current() instanceof NavigationHome_Activity);
        assertTrue(app.waitFor(5000, () -> app.texts().contains("Asha Rao")));
    }

    /** A stay-signed user whose passcode has expired on the server meanwhile is sent to Login, which says so. */
    @Test
    public void staySignedInWithExpiredPasscodeGoesToLogin() {
        toLogin();
        app.tap("staySignedIn");
        login("emp001", "asha123");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));
        app.server.data(d -> {
            try {
                d.optJSONArray("Users").optJSONObject(0).put("State", "EXPIRED"); // EMP001
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        reopen();
        app.tap("continuebutton");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof Login_Activity));
        login("emp001", "asha123");
        see(R.string.expired);
    }

    /** The data of a notification passes the welcome gate to Login, which keeps the code it was for. */
    @Test
    public void notificationDataReachesLogin() {
        shadowOf(app.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(app.app, Welcome_Screen.class);
        intent.putExtra("notificationData", new ArrayList<>(Arrays.asList("CRS101", "Workplace Safety Basics")));
        intent.putExtra("ContentPath", new ArrayList<>(Arrays.asList("SafetyBasics.zip")));
        intent.putExtra("ContentId", new ArrayList<>(Arrays.asList("1011")));
        intent.putExtra("empCode", "EMP001");
        app.start(intent);
        app.tap("continuebutton");
        assertTrue(app.current() instanceof Login_Activity);
        assertEquals("EMP001", field("username").getText().toString());
        assertFalse(field("username").isEnabled());
    }

    /** Opened from a notification before the phone state is allowed, the gate still passes its data to Login. */
    @Test
    public void notificationDataReachesLoginWhenAllowedAtTheGate() {
        Intent intent = new Intent(app.app, Welcome_Screen.class);
        intent.putExtra("notificationData", new ArrayList<>(Arrays.asList("CRS101", "Workplace Safety Basics")));
        intent.putExtra("empCode", "EMP001");
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setReadPhoneStatePermission(false);
        app.start(intent);
        phone.setReadPhoneStatePermission(true);
        app.answerPermissions(true);
        app.tap("continuebutton");
        assertTrue(app.current() instanceof Login_Activity);
        assertEquals("EMP001", field("username").getText().toString());
    }

    /** A new user registers, and then signs in with the passcode the server sent, as asked to change it. */
    @Test
    public void registerNewUser() {
        toLogin();
        app.tap("regbutton");
        assertTrue(app.current() instanceof User_Reg);
        app.type("reg_empcode", "EMP100");
        app.type("reg_name", "Neha Gupta");
        app.type("reg_email", "neha.gupta@example.com");
        app.tap("reg_submit");
        see(R.string.reg_success);
        app.tap("OK");
        assertTrue(app.current() instanceof Login_Activity);
        login("EMP100", app.server.oneTimeCode("EMP100"));
        see(R.string.ch_pass);
    }

    /** A forgotten passcode is reset with the one-time code, and the new one signs in. */
    @Test
    public void resetForgottenPasscode() {
        toLogin();
        app.tap("resetPassword");
        assertTrue(app.current() instanceof Reset_Password);
        app.type("reset_empcode", "emp001");
        app.tap("reset_submit");
        assertTrue(app.waitFor(5000, () -> app.find("oldpassword") != null));
        assertEquals(s(R.string.enter_otp), field("oldpassword").getHint().toString());
        changePasscode(app.server.oneTimeCode("EMP001"), "Asha456");
        login("emp001", "Asha456");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));
    }

    /** An expired passcode is changed at login, and the new one signs in. */
    @Test
    public void changeExpiredPasscodeAtLogin() {
        toLogin();
        login("emp003", "meera123");
        see(R.string.expired);
        app.tap("OK");
        assertEquals(s(R.string.enter_passcode), field("oldpassword").getHint().toString());
        changePasscode("meera123", "Meera456");
        login("emp003", "Meera456");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));
        assertTrue(app.waitFor(5000, () -> app.texts().contains("Meera Iyer")));
    }

    /** The passcode rules (length, same as old, confirm differs) and a wrong old passcode keep the dialog open. */
    @Test
    public void changePasscodeRules() {
        toLogin();
        login("emp004", "john123");
        see(R.string.ch_pass);
        app.tap("OK");
        rejected("john123", "abcd", "abcd", R.string.passmin);
        rejected("john123", "john123", "john123", R.string.old_same_as_new);
        rejected("john123", "John456", "John457", R.string.match_pass);
        fill("wrong12", "John456", "John456");
        app.tap("savebtn");
        see(R.string.pass_failure);
        app.tap("OK");
        assertNotNull(app.find("savebtn"));
    }

    private void toLogin() {
        app.launch();
        app.answerPermissions(true);
        app.tap("continuebutton");
    }

    private void login(String code, String passcode) {
        app.type("username", code);
        app.type("password", passcode);
        app.tap("loginbutton");
    }

    private void refused(String code, String passcode, int message) {
        login(code, passcode);
        see(message);
        assertTrue(app.current() instanceof Login_Activity);
        app.tap("OK");
    }

    private void fill(String old, String neu, String confirm) {
        app.type("oldpassword", old);
        app.type("newpassword", neu);
        app.type("confpassword", confirm);
    }

    private void rejected(String old, String neu, String confirm, int message) {
        fill(old, neu, confirm);
        app.tap("savebtn");
        assertEquals(s(message), ShadowToast.getTextOfLatestToast());
        assertNotNull(app.find("savebtn"));
    }

    /** Fills the change-passcode dialog, saves, and takes the success message back to Login. */
    private void changePasscode(String old, String neu) {
        fill(old, neu, neu);
        app.tap("savebtn");
        see(R.string.pass_success);
        app.tap("OK");
        assertTrue(app.current() instanceof Login_Activity);
        assertNull(app.find("savebtn"));
    }

    /** The user leaves the app and opens it again from the launcher. */
    private void reopen() {
        app.current().finish();
        app.settle(500);
        app.launch();
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Waits for the screen to show this text (a server's answer comes on a background thread). */
    private void see(int message) {
        assertTrue(app.waitFor(5000, () -> app.texts().contains(s(message))));
    }

    private EditText field(String id) {
        return (EditText) app.find(id);
    }

    private SharedPreferences prefs() {
        return app.app.getSharedPreferences("mypref", 0);
    }

    private String s(int id) {
        return app.app.getString(id);
    }
}
