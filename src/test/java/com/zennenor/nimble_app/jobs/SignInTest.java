package com.zennenor.nimble_app.jobs;

import static org.junit.Assert.assertTrue;

import com.zennenor.nimble_app.Activities.Login_Activity;
import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-6: opening the app and signing in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
        app.launch();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Job 1: the welcome gate asks for the phone state, then Continue leads to Login. */
    @Test
    public void welcomeGateLeadsToLogin() {
        app.answerPermissions(true);
        app.tap("continuebutton");
        assertTrue(app.current() instanceof Login_Activity);
    }

    /** Job 2: a right employee code and passcode lead to the home screen with the user's name. */
    @Test
    public void onlineLoginLeadsHome() {
        app.answerPermissions(true);
        app.tap("continuebutton");
        app.type("username", "emp001");
        app.type("password", "asha123");
        app.tap("loginbutton");
        assertTrue(app.waitFor(5000, () -> app.current() instanceof NavigationHome_Activity));
        assertTrue(app.waitFor(5000, () -> app.texts().contains("Asha Rao")));
    }
}
