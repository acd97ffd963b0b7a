package com.zennenor.nimble_app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.host.AppDriver;
import com.zennenor.nimble_app.utils.Configuration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Assessment, course feedback, my progress, leaderboard, opinion poll, discussion forum
 * and surveys, with their rules and error paths. EMP008 has the objective assessment of CRS101 in progress,
 * EMP001 the subjective one of CRS102 and the feedback of CRS301 (stubs/server/standin/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LearningActivitiesTest {

    private AppDriver app;

    @Before
    public void setUp() {
        Configuration.cleardata();
        Configuration.currentDiscussID = 0;
        app = new AppDriver();
        app.launch();
        app.answerPermissions(true);
        app.tap("continuebutton");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    // ----------------------------------------- assessment -----------------------------------------

    /** All answers right; the server scores a pass, and the course no longer offers the assessment. */
    @Test
    public void assessmentPassedShowsTheResult() {
        startAssessment();
        choose("Red");
        choose("Helmet", "Safety gloves", "Safety goggles");
        choose("False");
        choose("Your supervisor");
        app.tap("True");
        app.tap("btn_submit");
        app.tap("Submit");
        assertTrue(app.waitFor(8000, () -> app.find("result_result") != null));
        assertEquals("Pass", text("result_result"));
        assertEquals("100.0 %", text("result_percent"));
        app.tap("result_done");
        assertTrue(shows("Workplace Safety Basics"));
        assertNull(app.find("assessment"));
        assertNotNull(app.find("feedback"));
    }

    /** The timer: it counts down, and at zero submits what is answered; unanswered questions score nothing. */
    @Test
    public void assessmentTimerRunsOutAndSubmits() {
        startAssessment();
        app.tap("Red");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        app.settle(500);
        assertTrue(text("question_time").matches("00:0[45]:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        app.settle(500);
        assertTrue(app.texts().contains("Time is over"));
        app.tap("OK");
        assertTrue(app.waitFor(8000, () -> app.find("result_result") != null));
        assertEquals("Fail", text("result_result"));
        assertEquals("20.0 %", text("result_percent"));
        app.tap("result_done");
        assertTrue(shows("Workplace Safety Basics"));
        assertNotNull(app.find("assessment"));
    }

    /** The time runs on while the user is in another app: back after it, the time is over. */
    @Test
    public void assessmentTimeRunsOnWhileTheAppIsLeft() {
        startAssessment();
        app.leave();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        app.comeBack();
        assertTrue(app.texts().contains("Time is over"));
    }

    /** Refused: a subjective assessment is not taken on the phone. */
    @Test
    public void subjectiveAssessmentIsRefused() {
        signIn("emp001", "asha123");
        app.tap("tileInProgress");
        assertTrue(shows("Customer Service Essentials"));
        app.tap("assessment");
        assertTrue(app.texts().contains("Subjective assessments cannot be taken on mobile"));
        app.tap("OK");
        assertNull(app.find("assess_start"));
        assertEquals("In Progress", text("welcometo"));
    }

    /** The server's error reply on submit (the assessment was withdrawn meanwhile): no result is shown. */
    @Test
    public void assessmentErrorReplyIsNotAResult() {
        startAssessment();
        app.tap("Red");
        app.server.data(d -> find(d.optJSONArray("Courses"), "CourseCode", "CRS101").remove("Assessment"));
        app.tap("btn_submit");
        app.tap("Submit");
        assertTrue(shows("Server not responding"));
        assertNull(app.find("result_result"));
        app.tap("OK");
        assertTrue(shows("No assessment available"));
    }

    // -------------------------------------- course feedback ---------------------------------------

    /** Objective answers (the fifth option too) and a written one reach the server; feedback is done. */
    @Test
    public void feedbackIsSubmitted() {
        openFeedback();
        app.tap("Very poor");
        app.tap("btn_next");
        app.tap("Clear");
        app.tap("btn_next");
        app.type("edit_subjective", "More real examples");
        app.tap("btn_submit");
        app.tap("Submit");
        assertTrue(shows("Feedback submitted successfully"));
        app.tap("OK");
        assertTrue(shows("Sales Quest"));
        assertNull(app.find("feedback"));
        assertEquals("7015 7022 More real examples", answers("FeedbackAnswers", "CRS301"));
    }

    /** Error path: a feedback form that cannot be fetched offers no Submit. */
    @Test
    public void feedbackThatCannotBeFetchedOffersNoSubmit() {
        signIn("emp001", "asha123");
        app.tap("tileInProgress");
        assertTrue(shows("Sales Quest"));
        app.server.stop();
        app.tap("feedback");
        assertTrue(shows(app.app.getString(R.string.data_not_available)));
        app.tap("OK");
        app.tap("btn_next");
        assertNull(app.find("btn_submit"));
    }

    // --------------------------- my progress, leaderboard, opinion poll ---------------------------

    /** The chart gets the assigned, in-progress and completed counts, which are kept for offline use. */
    @Test
    public void myProgressChartShowsTheCounts() {
        signIn("emp001", "asha123");
        menu("My Progress");
        assertTrue(app.waitFor(8000, () -> chart().getData() != null));
        assertEquals("[4.0, 2.0, 2.0]", values(chart()));
        assertTrue(app.texts().contains("Assigned Courses\nIn Progress\nHistory"));
        assertEquals("4.0", new DatabaseHandler.DatabaseHandler(app.app).getmyprogressData(Configuration.empcode).getMandetoryCount());
    }

    /** The user's own row comes first, then the board by rank. */
    @Test
    public void leaderboardShowsOwnRowFirst() {
        signIn("emp001", "asha123");
        menu("Leaderboard");
        assertTrue(app.waitFor(8000, () -> app.find("listLeaderBoard") != null && rows("listLeaderBoard").size() > 2));
        List<String> rows = rows("listLeaderBoard");
        assertEquals("3 Asha Rao 80", rows.get(0));
        assertEquals("1 Sara Khan 165", rows.get(1));
        assertEquals("2 Vikram Singh 120", rows.get(2));
    }

    /** The vote is stored and the chart shows the votes of each option, the user's included. */
    @Test
    public void opinionPollVoteShowsTheResults() {
        signIn("emp001", "asha123");
        menu("Opinion Poll");
        assertTrue(shows("Which learning time suits you best?"));
        app.tap("Lunch break");
        app.tap("btn_submit");
        assertTrue(app.waitFor(8000, () -> app.find("chart") != null && chart().getData() != null));
        assertEquals("[2.0, 1.0, 1.0]", values(chart()));
        assertTrue(app.texts().contains("Morning\nLunch break\nAfternoon\nEvening"));
        app.server.data(d -> assertEquals(2, find(d.optJSONArray("OpinionPolls"), "OpinionPollID", "2")
                .optJSONObject("Votes").optInt("EMP001")));
    }

    // -------------------------------------- discussion forum --------------------------------------

    /** The forum lists its topics. */
    @Test
    public void discussionTopicsAreListed() {
        signIn("emp001", "asha123");
        menu("Discussion Forum");
        assertTrue(shows("Tips for the new product launch"));
        assertTrue(app.texts().contains("Tips for the new product launch\nSafety week ideas\n"));
    }

    /** A topic's comments with their reply counts, and a comment's replies. */
    @Test
    public void commentsAndRepliesAreShown() {
        openTopic("Tips for the new product launch");
        assertTrue(shows("Start the demo with the camera, customers love it."));
        assertTrue(app.texts().contains("Keep the brochure handy."));
        assertFalse(app.texts().contains("Agreed, and show the night mode too."));
        app.tap("1 Reply");
        assertTrue(shows("Vikram Singh\nAgreed, and show the night mode too."));
    }

    /** Tapping a comment without replies closes the replies that are open. */
    @Test
    public void anotherCommentClosesTheReplies() {
        openTopic("Tips for the new product launch");
        app.tap("1 Reply");
        assertTrue(shows("Agreed, and show the night mode too."));
        app.tap("Keep the brochure handy.");
        assertFalse(app.texts().contains("Agreed, and show the night mode too."));
    }

    /** A comment on the topic and a reply to a comment are posted and listed. */
    @Test
    public void commentAndReplyArePosted() {
        openTopic("Safety week ideas");
        assertTrue(shows("A quiz with small prizes?"));
        app.type("postCommentEdit", "A fire drill with a timer.");
        app.tap("postCommentbtn");
        assertTrue(app.waitFor(8000, () -> "Comment posted".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(app.waitFor(8000, () -> app.reveal("A fire drill with a timer.") != null));
        replyTo("A quiz with small prizes?");
        app.type("postCommentEdit", "I can bring the prizes.");
        app.tap("postCommentbtn");
        assertTrue(app.waitFor(8000, () -> app.reveal("1 Reply") != null));
        app.tap("1 Reply");
        assertTrue(shows("Asha Rao\nI can bring the prizes."));
        assertEquals("0:A fire drill with a timer. 4:I can bring the prizes.", postedComments("2"));
    }

    // ------------------------------------------- survey -------------------------------------------

    /** Single, multiple and written answers reach the server; the survey leaves the list. */
    @Test
    public void surveyIsSubmitted() {
        openSurvey();
        app.tap("Games");
        app.tap("btn_next");
        app.tap("Products");
        app.tap("Safety");
        app.tap("btn_next");
        app.type("edit_subjective", "Negotiation");
        app.tap("btn_submit");
        app.tap("Yes");
        assertTrue(shows("Survey submitted successfully"));
        app.tap("OK");
        assertTrue(shows("App Experience"));
        assertFalse(app.texts().contains("Training Needs 2025"));
        assertEquals("8013 8021 8023 Negotiation", answers("SurveyAnswers", "1"));
    }

    /** Of two ticked options one is unticked; the question stays answered with the other. */
    @Test
    public void surveyUntickKeepsTheOtherOption() {
        openSurvey();
        app.tap("Games");
        app.tap("btn_next");
        app.tap("Products");
        app.tap("Safety");
        app.tap("Products");
        app.tap("btn_next");
        app.type("edit_subjective", "Negotiation");
        app.tap("btn_submit");
        app.tap("Yes");
        assertTrue(shows("Survey submitted successfully"));
        assertEquals("8013 8023 Negotiation", answers("SurveyAnswers", "1"));
    }

    /** Jumping by the question grid to another written question shows its own empty box, and keeps both answers. */
    @Test
    public void surveyGridJumpBetweenWrittenQuestions() {
        app.server.data(d -> d.optJSONArray("Surveys").optJSONObject(0).optJSONArray("Questions")
                .put(d.optJSONArray("Surveys").optJSONObject(1).optJSONArray("Questions").opt(1)));
        openSurvey();
        choose("Games");
        choose("Safety");
        app.type("edit_subjective", "Negotiation");
        app.tap("question_no");
        app.tap("4");
        assertTrue(shows("What would you change?"));
        assertEquals("", text("edit_subjective"));
        app.type("edit_subjective", "Nothing");
        app.tap("btn_submit");
        app.tap("Yes");
        assertTrue(shows("Survey submitted successfully"));
        assertEquals("8013 8023 Negotiation Nothing", answers("SurveyAnswers", "1"));
    }

    // --------------------------------------- rules, errors ----------------------------------------

    /** An unanswered question stops feedback at Next and a survey at Submit; nothing is sent. */
    @Test
    public void unansweredQuestionsAreStopped() {
        openFeedback();
        app.tap("btn_next");
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text("question_no"));
        app.back();
        menu("Survey");
        app.tap("Training Needs 2025");
        assertTrue(shows("Which format do you prefer?"));
        app.tap("Games");
        app.tap("btn_submit");
        app.tap("Yes");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("All questions must be answered"));
        assertEquals("", answers("SurveyAnswers", "1"));
    }

    /** The server's error reply on submit (feedback, survey withdrawn meanwhile) is not shown as success. */
    @Test
    public void errorRepliesOnSubmitAreNotSuccess() {
        openFeedback();
        app.tap("Excellent");
        app.tap("btn_next");
        app.tap("Clear");
        app.tap("btn_next");
        app.type("edit_subjective", "Nothing");
        app.server.data(d -> find(d.optJSONArray("Courses"), "CourseCode", "CRS301").remove("Feedback"));
        app.tap("btn_submit");
        app.tap("Submit");
        assertTrue(app.waitFor(8000, () -> app.find("btn_back") != null));
        assertFalse(app.texts().contains("Feedback submitted successfully"));
        assertTrue(app.texts().contains("What should we improve?"));
        app.back();
        menu("Survey");
        app.tap("App Experience");
        assertTrue(shows("How easy is the app to use?"));
        app.tap("Easy");
        app.tap("btn_next");
        app.type("edit_subjective", "Nothing");
        app.server.data(d -> d.optJSONArray("Surveys").remove(1));
        app.tap("btn_submit");
        app.tap("Yes");
        assertTrue(shows("Survey submission failed"));
        assertFalse(app.texts().contains("Survey submitted successfully"));
        app.tap("OK");
        assertTrue(shows("Training Needs 2025"));
        assertFalse(app.texts().contains("App Experience"));
    }

    /** Screens left before their reply comes: the late reply finds them gone, and the app goes on. */
    @Test
    public void screensLeftBeforeTheirReply() {
        signIn("emp001", "asha123");
        app.server.data(d -> find(d.optJSONArray("Courses"), "CourseCode", "CRS102").optJSONObject("Assessment")
                .remove("AssessmentType"));
        app.tap("tileInProgress");
        assertTrue(shows("Sales Quest"));
        app.slowNetwork();
        app.tap("assessment");
        app.back();
        app.back();
        app.replies();
        app.tap("tileInProgress");
        assertTrue(shows("Sales Quest"));
        app.server.data(d -> find(d.optJSONArray("Courses"), "CourseCode", "CRS301").remove("Feedback"));
        app.slowNetwork();
        app.tap("feedback");
        app.back();
        app.back();
        app.replies();

        menu("Survey");
        assertTrue(shows("Training Needs 2025"));
        app.server.stop();
        app.slowNetwork();
        app.tap("Training Needs 2025");
        app.back();
        app.back();
        app.replies();
        for (String entry : new String[]{"Leaderboard", "Opinion Poll"}) {
            app.slowNetwork();
            menu(entry);
            app.back();
            app.replies();
        }
        assertNotNull(app.find("tileInProgress"));
    }

    /** The comment text filter: blocked characters are dropped or refused, and Send follows the text. */
    @Test
    public void commentTextIsFiltered() {
        openTopic("Safety week ideas");
        assertTrue(shows("A quiz with small prizes?"));
        app.type("postCommentEdit", "(");
        assertEquals("", text("postCommentEdit"));
        app.type("postCommentEdit", "Prizes (small)");
        app.tap("postCommentbtn");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("are not allowed"));
        EditText edit = (EditText) app.find("postCommentEdit");
        app.type("postCommentEdit", "Hi");
        edit.getText().delete(1, 2);
        assertTrue(app.find("postCommentbtn").isEnabled());
        edit.getText().delete(0, 1);
        assertFalse(app.find("postCommentbtn").isEnabled());
        assertEquals("", postedComments("2"));
    }

    /** An empty list: a topic without comments says so, until the first comment is posted. */
    @Test
    public void topicWithoutCommentsSaysSo() {
        openTopic("Questions about the new leave policy");
        assertTrue(shows("No comments yet"));
        assertNull(app.find("list_comments"));
        app.type("postCommentEdit", "When does it start?");
        app.tap("postCommentbtn");
        assertTrue(shows("When does it start?"));
        assertFalse(app.texts().contains("No comments yet"));
    }

    // ------------------------------------------- helpers -------------------------------------------

    private void signIn(String code, String passcode) {
        app.type("username", code);
        app.type("password", passcode);
        app.tap("loginbutton");
        assertTrue(app.waitFor(10000, () -> app.current() instanceof NavigationHome_Activity
                && app.find("tileInProgress") != null));
    }

    /** Opens the drawer with its button and taps the entry. */
    private void menu(String entry) {
        app.tap("drawer_img");
        app.pause(700);
        app.tap(entry);
    }

    private void startAssessment() {
        signIn("emp008", "Vikram12");
        app.tap("tileInProgress");
        assertTrue(shows("Workplace Safety Basics"));
        app.tap("assessment");
        assertTrue(shows("Time allowed (minutes): 10"));
        assertTrue(app.texts().contains("Leads to a certificate: Yes"));
        app.tap("assess_start");
        assertTrue(shows("What colour is a standard fire extinguisher for general use?"));
        assertTrue(text("question_time").startsWith("00:"));
    }

    /** Picks the options of the question on screen, then goes to the next one. */
    private void choose(String... options) {
        for (String option : options) {
            app.tap(option);
        }
        app.tap("btn_next");
    }

    private void openFeedback() {
        signIn("emp001", "asha123");
        app.tap("tileInProgress");
        assertTrue(shows("Sales Quest"));
        app.tap("feedback");
        assertTrue(shows("How useful was the course content?"));
        assertTrue(app.texts().contains("Very poor"));
    }

    private void openTopic(String topic) {
        signIn("emp001", "asha123");
        menu("Discussion Forum");
        assertTrue(shows("Tips for the new product launch"));
        app.tap(topic);
        assertTrue(app.waitFor(8000, () -> topic.equals(text("discussion_topic"))));
    }

    private void openSurvey() {
        signIn("emp001", "asha123");
        menu("Survey");
        app.tap("Training Needs 2025");
        assertTrue(shows("Which format do you prefer?"));
    }

    /** Taps Reply on the row of this comment. */
    private void replyTo(String comment) {
        View row = app.reveal(comment);
        while (row.findViewById(R.id.Reply) == null) {
            row = (View) row.getParent();
        }
        app.tap(row.findViewById(R.id.Reply));
    }

    private boolean shows(String text) {
        return app.waitFor(8000, () -> app.texts().contains(text));
    }

    private String text(String id) {
        View v = app.find(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private PieChart chart() {
        return (PieChart) app.current().findViewById(R.id.chart);
    }

    private static String values(PieChart chart) {
        List<Float> values = new ArrayList<>();
        for (Entry e : chart.getData().getDataSet().getEntries()) {
            values.add(e.getVal());
        }
        return values.toString();
    }

    /** The texts of each shown row of the list, joined by spaces. */
    private List<String> rows(String listId) {
        ListView list = (ListView) app.find(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(String.join(" ", texts(row)));
        }
        return rows;
    }

    private static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                l.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }

    /** The answers EMP001 stored on the server for the course or survey, in order, joined by spaces. */
    private String answers(String table, String of) {
        StringBuilder sb = new StringBuilder();
        app.server.data(d -> {
            JSONArray rows = d.optJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row.optString("EmployeeCode").equals("EMP001")
                        && (row.optString("CourseCode").equals(of) || row.optString("SurveyID").equals(of))) {
                    sb.append(sb.length() == 0 ? "" : " ").append(row.optString("Answer"));
                }
            }
        });
        return sb.toString();
    }

    /** The comments Asha Rao posted on the topic, as "parent:text", joined by spaces. */
    private String postedComments(String topic) {
        StringBuilder sb = new StringBuilder();
        app.server.data(d -> {
            JSONArray comments = find(d.optJSONArray("Forum"), "DiscussionForumID", topic).optJSONArray("Comments");
            for (int i = 0; i < comments.length(); i++) {
                JSONObject c = comments.optJSONObject(i);
                if (c.optString("UserName").equals("Asha Rao")) {
                    sb.append(sb.length() == 0 ? "" : " ").append(c.optInt("ReferenceCommentID")).append(':')
                            .append(c.optString("Comment"));
                }
            }
        });
        return sb.toString();
    }

    private static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(key).equals(value)) {
                return rows.optJSONObject(i);
            }
        }
        throw new AssertionError("no " + key + " " + value);
    }
}
