/*
 * Stand-in for the data and the endpoints of the learning server and the product server: the seeded
 * data from seed.json and what each endpoint does with it. Part of the stand-in server in stubs/server/standin.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** The data of one server run and the endpoints over it. All calls are serialised on this object. */
final class Store {

    private static final int PAGE = 5;

    private final JSONObject d;
    private final File dir;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    Store(File seed) throws IOException, JSONException {
        d = new JSONObject(new String(java.nio.file.Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        dir = seed.getAbsoluteFile().getParentFile();
        for (String k : new String[]{"FeedbackAnswers", "SurveyAnswers", "AssessmentAnswers", "Ratings", "GameData"})
            if (!d.has(k)) d.put(k, new JSONArray());
    }

    synchronized void data(java.util.function.Consumer<JSONObject> use) {
        use.accept(d);
    }

    synchronized String oneTimeCode(String employeeCode) {
        return codes.get(String.valueOf(employeeCode).toUpperCase(Locale.ROOT));
    }

    /** The reply for an endpoint path (lower case, no leading slash), or null for an unknown path. */
    synchronized JSONObject call(String endpoint, StandInServer.Req r) throws Exception {
        JSONObject in = r.in;
        switch (endpoint) {
            // ---- users ----
            case "api/userlogin/userauthentication": return login(in);
            case "api/userlogin/changepasscodeexternal": return changePasscode(in, true);
            case "api/userlogin/changepasscodeinternal": return changePasscode(in, false);
            case "api/userlogin/userprofile_getall": return profile(in);
            case "api/userlogin/userlogout": return logout(in);
            case "api/userlogin/userregistration": return register(in);
            case "api/userlogin/passcodeverification": return passcodeVerification(in);
            case "api/gcmdeviceid/postsavegcmdeviceid":
                user(in).put("GCMDeviceID", in.optString("GCMDeviceID"));
                return table(Collections.singletonList(new JSONObject().put("Result", "SUCCESS")));
            // ---- courses ----
            case "api/coursedetails/gamebasedcourselist": return catalogue(in, r.base);
            case "api/coursedetails/roadmapcourses_getall": return courseList(in, "Assigned", r.base);
            case "api/coursedetails/inprogresscourses_getall": return courseList(in, "InProgress", r.base);
            case "api/coursedetails/gethistorycourses_getall": return history(in);
            case "api/coursedetails/getmyprogress_getall": return progress(in);
            case "api/coursedetails/searchcourses": return search(in, r.base);
            case "api/coursedetails/coursedata_getall": return courseData(in, r.base);
            case "api/coursedetails/savecoursecompletionstatus": return completion(in);
            case "api/coursedetails/gamebasedcoursedata_getall": return gameData(in);
            case "api/coursedetails/savegamebasedcourseinformation": return saveGameData(in, r.table);
            // ---- assessment, feedback, ratings ----
            case "api/coursedetails/courseassessmentinformation_getall": return assessmentInfo(in);
            case "api/coursedetails/courseassessmentquestionoption_getall": return assessmentQuestions(in);
            case "api/coursedetails/courseassessmentquestionoption_upsert": return assessmentSubmit(in, r.table);
            case "api/coursedetails/coursefeedbackquestionoption_getall": return feedbackQuestions(in);
            case "api/coursedetails/coursefeedbackquestionoption_upsert": return feedbackSubmit(in, r.table);
            case "api/courserating/savefeedbackrating": return rating(in, "Feedback");
            case "api/courserating/saveassessmentrating": return rating(in, "Assessment");
            case "api/coursedetails/mobile_pointsleaderboard_getall": return leaderboard(in);
            // ---- notifications, polls, forum, surveys ----
            case "api/coursedetails/notificationcount_getall": return notificationCount(in);
            case "api/coursedetails/notification_getall": return notifications(in);
            case "api/coursedetails/opinionpoll_getall": return polls(in);
            case "api/coursedetails/opinionpoll_getoptionsbyopinionpollid": return pollOptions(in);
            case "api/coursedetails/postsaveopinionpollresult": return vote(in);
            case "api/coursedetails/discussionforum_getall": return topics(in);
            case "api/coursedetails/discussionforumcomment_getall": return comments(in);
            case "api/coursedetails/savediscussionforumcomment": return postComment(in);
            case "api/coursedetails/survey_getall": return surveys(in);
            case "api/coursedetails/surveyquestionbyid_getall": return surveyQuestions(in);
            case "api/coursedetails/savesurveyfeedbackdetails": return surveySubmit(in, r.table);
            // ---- self-learning (form or multipart in, plain JSON out) ----
            case "api/coursedetails/uploadselflearningdoc": return upload(in, r);
            case "api/coursedetails/getsharedresourses": return sharedResources(in, r.base);
            case "api/coursedetails/setlikeandrating": return likeAndRating(in);
            case "api/coursedetails/trc_sharedresourses_delete": return deleteResource(in);
            case "api/coursedetails/trc_sharedresourses_upsert": return share(in);
            case "api/coursedetails/getcolleague": return colleagues(in);
            case "api/coursedetails/getgroup": return groups(in);
            case "api/coursedetails/getcolleaguebygroupid": return groupMembers(in);
            // ---- product server (plain JSON) ----
            case "webapi/home/mobile_getdepartments":
                return table(in.has("BID") && in.optInt("BID") != 1 ? new ArrayList<JSONObject>() : copy(list(d, "Departments"), "DepartmentID", "DepartmentName"));
            case "webapi/home/mobile_getdesignations": return table(copy(list(d, "Designations"), "DesignationID", "DesignationName"));
            case "webapi/home/getproductgroup": return productGroups(in);
            case "api/home/getproductsubgroup": return subGroups(in);
            case "api/home/getproducts": return products(in, r.base);
            case "api/home/getproductfeature": return productTexts(in, "Features");
            case "api/home/getproductadvantages": return productTexts(in, "Advantages");
            case "api/home/getproductbenefits": return productTexts(in, "Benefits");
            case "api/home/getproductcontentwithfilepath": return productContent(in, r.base);
            default: return null;
        }
    }

    // ============================================ users ============================================

    private JSONObject login(JSONObject in) throws JSONException {
        JSONObject u = find(list(d, "Users"), "EmployeeCode", in.optString("EmployeeCode"));
        if (u == null || !u.optString("PassCode").equals(in.optString("PassCode"))) return result("ERROR");
        String state = u.optString("State");
        if (!state.equals("Active")) return result(state);
        String device = in.optString("ImeiNumber");
        if (!u.optString("Device").isEmpty() && !u.optString("Device").equals(device)) return result("1");
        String token = UUID.randomUUID().toString().replace("-", "");
        u.put("Token", token).put("LastLogin", now());
        if (!device.isEmpty()) u.put("Device", device);
        return result(u.optString("Name")).put("TokenKey", token);
    }

    private JSONObject changePasscode(JSONObject in, boolean external) throws JSONException {
        JSONObject u = find(list(d, "Users"), "EmployeeCode", in.optString("EmployeeCode"));
        String old = in.optString("OldPassCode"), neu = in.optString("NewPassCode");
        if (u == null || neu.isEmpty()) return result("Failure");
        String emp = u.optString("EmployeeCode");
        boolean byCode = external && old.equals(codes.get(emp));
        boolean byPasscode = old.equals(u.optString("PassCode")) && !u.optString("State").equals("LOCKED");
        if (!byCode && !byPasscode) return result("Failure");
        u.put("PassCode", neu).put("PassCodeChanged", now());
        codes.remove(emp);
        String state = u.optString("State");
        if (state.equals("LOCKED") || state.equals("EXPIRED") || state.equals("CHPASSCODE")) u.put("State", "Active");
        return result("Success");
    }

    private JSONObject profile(JSONObject in) throws JSONException {
        JSONObject u = user(in);
        return table(Collections.singletonList(new JSONObject().put("EmployeeCode", u.optString("EmployeeCode"))
                .put("Name", u.optString("Name")).put("Email", u.optString("Email"))
                .put("DepartmentName", u.optString("DepartmentName")).put("DesignationName", u.optString("DesignationName"))
                .put("Score", score(u))));
    }

    private JSONObject logout(JSONObject in) throws JSONException {
        JSONObject u = user(in);
        u.put("Device", "").put("Token", "").put("LastLogout", now());
        return result("SUCCESS");
    }

    private JSONObject register(JSONObject in) throws JSONException {
        String emp = in.optString("EmployeeCode").trim(), name = in.optString("Name").trim();
        if (emp.isEmpty() || name.isEmpty()) return result("ERROR");
        if (find(list(d, "Users"), "EmployeeCode", emp) != null) return result("EXISTS");
        int id = 0;
        for (JSONObject u : list(d, "Users")) id = Math.max(id, u.optInt("UserID"));
        String code = issueCode(emp.toUpperCase(Locale.ROOT));
        d.getJSONArray("Users").put(new JSONObject().put("UserID", id + 1).put("EmployeeCode", emp.toUpperCase(Locale.ROOT))
                .put("PassCode", code).put("Name", name).put("Email", in.optString("Email"))
                .put("DepartmentName", in.optString("DepartmentName")).put("DesignationName", in.optString("DesignationName"))
                .put("State", "CHPASSCODE").put("Device", "").put("Points", 0));
        return result("SUCCESS");
    }

    private JSONObject passcodeVerification(JSONObject in) throws JSONException {
        JSONObject u = find(list(d, "Users"), "EmployeeCode", in.optString("EmployeeCode"));
        if (u == null || u.optString("State").equals("InActive")) return result("ERROR");
        issueCode(u.optString("EmployeeCode"));
        return result("SUCCESS");
    }

    private String issueCode(String emp) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(emp, code);
        System.out.println("ONE-TIME CODE for " + emp + ": " + code);
        return code;
    }

    /** Seeded points plus the points of each completed course. */
    private int score(JSONObject u) {
        int s = u.optInt("Points");
        for (JSONObject a : assignments(u.optString("EmployeeCode"))) {
            JSONObject c = course(a.optString("CourseCode"));
            if (a.optString("State").equals("Completed") && c != null) s += c.optInt("Points");
        }
        return s;
    }

    private JSONObject leaderboard(JSONObject in) throws JSONException {
        JSONObject me = user(in);
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject u : list(d, "Users")) if (!u.optString("State").equals("InActive")) users.add(u);
        final Map<JSONObject, Integer> scores = new HashMap<>();
        for (JSONObject u : users) scores.put(u, score(u));
        Collections.sort(users, (a, b) -> scores.get(a).equals(scores.get(b))
                ? a.optString("Name").compareTo(b.optString("Name")) : scores.get(b) - scores.get(a));
        int show = in.optInt("ShowCount", 10);
        List<JSONObject> rows = new ArrayList<>();
        int rank = 0;
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.get(i);
            if (i == 0 || !scores.get(u).equals(scores.get(users.get(i - 1)))) rank = i + 1;
            if (i < show || u == me)
                rows.add(new JSONObject().put("EmployeeCode", u.optString("EmployeeCode")).put("Name", u.optString("Name"))
                        .put("Score", scores.get(u)).put("UserRank", rank));
        }
        return table(rows);
    }

    // =========================================== courses ===========================================

    private JSONObject catalogue(JSONObject in, String base) throws JSONException {
        user(in);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : list(d, "Courses")) {
            if (!c.optBoolean("Catalogue") || !allOnline(c)) continue;
            for (JSONObject content : list(c, "Contents")) rows.add(courseRow(c, content, null, base));
        }
        return table(page(rows, in.optInt("PageIndex", 1)));
    }

    private JSONObject courseList(JSONObject in, String state, String base) throws JSONException {
        JSONObject u = user(in);
        return table(page(rows(u, state, base, null), in.optInt("Index", 1)));
    }

    /** One row per content of each of the user's courses in the state, optionally matching a search text. */
    private List<JSONObject> rows(JSONObject u, String state, String base, String text) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : assignments(u.optString("EmployeeCode"))) {
            JSONObject c = course(a.optString("CourseCode"));
            if (c == null || !a.optString("State").equals(state) || !matches(c, text)) continue;
            for (JSONObject content : list(c, "Contents")) rows.add(courseRow(c, content, a, base));
        }
        return rows;
    }

    private JSONObject courseRow(JSONObject c, JSONObject content, JSONObject a, String base) throws JSONException {
        JSONObject row = new JSONObject()
                .put("CourseCode", c.optString("CourseCode")).put("CourseTitle", c.optString("CourseTitle"))
                .put("Author", c.opt("Author")).put("CourseDescription", c.opt("CourseDescription"))
                .put("CourseBriefInformation", c.opt("CourseBriefInformation"))
                .put("CourseType", content.optString("CourseType")).put("ContentID", content.optString("ContentID"))
                .put("ContentId", content.optString("ContentID"))
                .put("CourseContentPath", base + "CourseContent/" + content.optString("File"))
                .put("CourseImage", base + "Images/" + c.optString("CourseImage"))
                .put("CountContent", list(c, "Contents").size());
        if (a != null) {
            JSONObject asm = c.optJSONObject("Assessment");
            row.put("Assessment", asm != null ? "1" : "0").put("Feedback", c.optBoolean("Feedback") ? "1" : "0")
                    .put("AssessmentStatus", a.optString("AssessmentStatus")).put("FeedbackStatus", a.optString("FeedbackStatus"))
                    .put("AssessmentType", asm != null ? asm.optString("AssessmentType") : "NA")
                    .put("CompletionDate", a.opt("DueDate") == null ? JSONObject.NULL : a.opt("DueDate"));
        }
        return row;
    }

    private JSONObject history(JSONObject in) throws JSONException {
        JSONObject u = user(in);
        return table(in.optInt("Index", 1) > 1 ? new ArrayList<JSONObject>() : historyRows(u, null));
    }

    /** The user's completed courses, latest first. History is asked for once, so page 1 holds all of it. */
    private List<JSONObject> historyRows(JSONObject u, String text) throws JSONException {
        List<JSONObject> done = new ArrayList<>();
        for (JSONObject a : assignments(u.optString("EmployeeCode"))) {
            JSONObject c = course(a.optString("CourseCode"));
            if (c != null && a.optString("State").equals("Completed") && matches(c, text)) done.add(a);
        }
        Collections.sort(done, (x, y) -> dateKey(y.optString("CompletedDate")).compareTo(dateKey(x.optString("CompletedDate"))));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : done) {
            JSONObject c = course(a.optString("CourseCode"));
            rows.add(new JSONObject().put("CourseCode", c.optString("CourseCode")).put("CourseTitle", c.optString("CourseTitle"))
                    .put("CompletedDate", a.opt("CompletedDate")).put("Score", a.isNull("Score") ? JSONObject.NULL : a.opt("Score"))
                    .put("Certificate", c.optBoolean("Certificate")
                            ? "CERT-" + c.optString("CourseCode") + "-" + u.optString("EmployeeCode") : JSONObject.NULL));
        }
        return rows;
    }

    private JSONObject progress(JSONObject in) throws JSONException {
        JSONObject u = user(in);
        int assigned = 0, progress = 0, completed = 0, all = 0;
        for (JSONObject a : assignments(u.optString("EmployeeCode"))) {
            all++;
            switch (a.optString("State")) {
                case "Assigned": assigned++; break;
                case "InProgress": progress++; break;
                case "Completed": completed++; break;
                default: break;
            }
        }
        return table(Collections.singletonList(new JSONObject().put("AssignedCount", all).put("MandetoryCount", assigned)
                .put("InProgressCount", progress).put("CompletedCount", completed)));
    }

    private JSONObject search(JSONObject in, String base) throws JSONException {
        JSONObject u = user(in);
        String in0 = in.optString("SearchIn").toLowerCase(Locale.ROOT), text = in.optString("SearchText");
        if (in0.contains("assign") || in0.equals("0")) return table(rows(u, "Assigned", base, text));
        if (in0.contains("progress") || in0.equals("1")) return table(rows(u, "InProgress", base, text));
        if (in0.contains("histor") || in0.equals("2")) return table(historyRows(u, text));
        if (in0.contains("catalog") || in0.equals("3")) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : list(d, "Courses"))
                if (c.optBoolean("Catalogue") && allOnline(c) && matches(c, text))
                    for (JSONObject content : list(c, "Contents")) rows.add(courseRow(c, content, null, base));
            return table(rows);
        }
        if (in0.contains("self") || in0.equals("4")) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : visibleResources(u.optString("EmployeeCode")))
                if (contains(o.optString("ObjectDescription"), text) || contains(o.optString("File"), text)
                        || contains(ownerName(o), text))
                    rows.add(resourceRow(o, u.optString("EmployeeCode"), base));
            return table(rows);
        }
        throw new IllegalArgumentException("unknown SearchIn " + in0);
    }

    private JSONObject courseData(JSONObject in, String base) throws JSONException {
        user(in);
        JSONObject c = course(in.optString("CourseCode"));
        if (c == null) throw new IllegalArgumentException("no course " + in.optString("CourseCode"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject content : list(c, "Contents")) rows.add(courseRow(c, content, null, base));
        return table(rows);
    }

    private JSONObject completion(JSONObject in) throws JSONException {
        JSONObject u = user(in);
        JSONObject c = course(in.optString("CourseCode"));
        String contentId = in.optString("ContentID");
        if (c == null || find(list(c, "Contents"), "ContentID", contentId) == null)
            throw new IllegalArgumentException("no content " + contentId + " in " + in.optString("CourseCode"));
        JSONObject a = assignmentOrEnrol(u, c);
        opened(a, contentId);
        advance(a, c);
        return result("SUCCESS");
    }

    private JSONObject gameData(JSONObject in) throws JSONException {
        JSONObject u = user(in);
        List<JSONObject> rows = new ArrayList<>();
        JSONObject g = gameEntry(u.optString("EmployeeCode"), in.optString("CourseCode"), false);
        if (g != null) {
            JSONObject vars = g.getJSONObject("Vars");
            for (java.util.Iterator<String> it = vars.keys(); it.hasNext(); ) {
                String k = it.next();
                rows.add(new JSONObject().put("Varname", k).put("VarValue", vars.optString(k)));
            }
        }
        return table(rows);
    }

    private JSONObject saveGameData(JSONObject in, JSONArray rows) throws JSONException {
        JSONObject u = user(in);
        JSONObject c = course(in.optString("CourseCode"));
        if (c == null) throw new IllegalArgumentException("no course " + in.optString("CourseCode"));
        JSONObject vars = gameEntry(u.optString("EmployeeCode"), c.optString("CourseCode"), true).getJSONObject("Vars");
        // rows come latest first: apply from the end so that the latest value of a name wins
        for (int i = rows == null ? -1 : rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            vars.put(StandInServer.decrypt(row.getString("VarName")), StandInServer.decrypt(row.getString("VarValue")));
        }
        JSONObject a = assignmentOrEnrol(u, c);
        String status = vars.optString("cmi.core.lesson_status") + " " + vars.optString("cmi.completion_status")
                + " " + vars.optString("cmi.success_status");
        if (status.contains("completed") || status.contains("passed"))
            for (JSONObject content : list(c, "Contents"))
                if (content.optString("CourseType").equals("Online")) opened(a, content.optString("ContentID"));
        advance(a, c);
        return result("SUCCESS");
    }

    private JSONObject gameEntry(String emp, String code, boolean create) throws JSONException {
        for (JSONObject g : list(d, "GameData"))
            if (g.optString("EmployeeCode").equalsIgnoreCase(emp) && g.optString("CourseCode").equalsIgnoreCase(code)) return g;
        if (!create) return null;
        JSONObject g = new JSONObject().put("EmployeeCode", emp).put("CourseCode", code).put("Vars", new JSONObject());
        d.getJSONArray("GameData").put(g);
        return g;
    }

    /** Assigned -> InProgress on any activity; -> Completed once every content is opened and nothing is pending. */
    private void advance(JSONObject a, JSONObject c) throws JSONException {
        if (a.optString("State").equals("Completed")) return;
        a.put("State", "InProgress");
        JSONArray opened = a.getJSONArray("Opened");
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < opened.length(); i++) seen.add(opened.optString(i));
        for (JSONObject content : list(c, "Contents")) if (!seen.contains(content.optString("ContentID"))) return;
        if (a.optString("AssessmentStatus").equals("Pending") || a.optString("FeedbackStatus").equals("Pending")) return;
        a.put("State", "Completed").put("CompletedDate", today());
    }

    private void opened(JSONObject a, String contentId) throws JSONException {
        JSONArray o = a.getJSONArray("Opened");
        for (int i = 0; i < o.length(); i++) if (o.optString(i).equals(contentId)) return;
        o.put(contentId);
    }

    private JSONObject assignmentOrEnrol(JSONObject u, JSONObject c) throws JSONException {
        JSONObject a = assignment(u.optString("EmployeeCode"), c.optString("CourseCode"));
        if (a != null) return a;
        a = new JSONObject().put("EmployeeCode", u.optString("EmployeeCode")).put("CourseCode", c.optString("CourseCode"))
                .put("State", "Assigned").put("DueDate", JSONObject.NULL).put("Opened", new JSONArray())
                .put("AssessmentStatus", c.has("Assessment") ? "Pending" : "NA")
                .put("FeedbackStatus", c.optBoolean("Feedback") ? "Pending" : "NA")
                .put("Score", JSONObject.NULL).put("CompletedDate", JSONObject.NULL);
        d.getJSONArray("Assignments").put(a);
        return a;
    }

    // ==================================== assessment, feedback =====================================

    private JSONObject assessmentInfo(JSONObject in) throws JSONException {
        JSONObject u = user(in);
        JSONObject c = course(in.optString("CourseCode"));
        JSONObject asm = c == null ? null : c.optJSONObject("Assessment");
        if (asm == null) return table(new ArrayList<JSONObject>());
        JSONObject a = assignment(u.optString("EmployeeCode"), c.optString("CourseCode"));
        return table(Collections.singletonList(new JSONObject().put("CourseCode", c.optString("CourseCode"))
                .put("CourseTitle", c.optString("CourseTitle")).put("AssessmentName", asm.optString("AssessmentName"))
                .put("AssessmentType", asm.optString("AssessmentType")).put("AssessmentTime", asm.optInt("Time"))
                .put("IsCertification", c.optBoolean("Certificate"))
                .put("QuestionCount", list(asm, "Questions").size()).put("PassPercentage", asm.optInt("PassPercentage"))
                .put("AssessmentStatus", a == null ? "Pending" : a.optString("AssessmentStatus"))
                .put("Attempts", a == null ? 0 : a.optInt("Attempts"))));
    }

    private JSONObject assessmentQuestions(JSONObject in) throws JSONException {
        user(in);
        JSONObject c = course(in.optString("CourseCode"));
        JSONObject asm = c == null ? null : c.optJSONObject("Assessment");
        List<JSONObject> rows = new ArrayList<>();
        if (asm != null) for (JSONObject q : list(asm, "Questions")) {
            JSONObject row = new JSONObject().put("QuestionID", q.optString("QuestionID")).put("Question", q.optString("Question"))
                    .put("OptionType", q.optString("OptionType"));
            List<JSONObject> options = list(q, "Options");
            for (int i = 1; i <= 5; i++) {
                JSONObject o = i <= options.size() ? options.get(i - 1) : null;
                row.put("Option" + i, o == null ? JSONObject.NULL : o.optString("Text"));
                row.put("OptionID" + i, o == null ? JSONObject.NULL : o.optString("OptionID"));
            }
            rows.add(row);
        }
        return table(rows);
    }

    private JSONObject assessmentSubmit(JSONObject in, JSONArray answers) throws JSONException {
        JSONObject u = user(in);
        JSONObject c = course(in.optString("CourseCode"));
        JSONObject asm = c == null ? null : c.optJSONObject("Assessment");
        if (asm == null) throw new IllegalArgumentException("no assessment for " + in.optString("CourseCode"));
        Map<String, Set<String>> chosen = new HashMap<>();
        for (int i = 0; answers != null && i < answers.length(); i++) {
            JSONObject row = answers.getJSONObject(i);
            String answer = StandInServer.decrypt(row.getString("Answer"));
            Set<String> s = chosen.get(row.optString("QuestionID"));
            if (s == null) chosen.put(row.optString("QuestionID"), s = new HashSet<>());
            if (!answer.equals("0")) s.add(answer);
            d.getJSONArray("AssessmentAnswers").put(new JSONObject().put("EmployeeCode", u.optString("EmployeeCode"))
                    .put("CourseCode", c.optString("CourseCode")).put("QuestionID", row.optString("QuestionID")).put("Answer", answer));
        }
        JSONObject a = assignment(u.optString("EmployeeCode"), c.optString("CourseCode"));
        String outcome;
        if (asm.optString("AssessmentType").equalsIgnoreCase("Subjective")) {
            outcome = "Result:Submitted,Percentage:0";
            if (a != null) a.put("AssessmentStatus", "Submitted");
        } else {
            List<JSONObject> questions = list(asm, "Questions");
            int right = 0;
            for (JSONObject q : questions) {
                Set<String> expected = new HashSet<>();
                for (int i = 0; i < q.getJSONArray("Answers").length(); i++) expected.add(q.getJSONArray("Answers").optString(i));
                Set<String> got = chosen.get(q.optString("QuestionID"));
                if (got != null && got.equals(expected)) right++;
            }
            double percent = questions.isEmpty() ? 0 : right * 100.0 / questions.size();
            boolean pass = percent >= asm.optDouble("PassPercentage");
            String p = percent == Math.rint(percent) ? String.valueOf((long) percent) : String.format(Locale.US, "%.2f", percent);
            outcome = "Result:" + (pass ? "Pass" : "Fail") + ",Percentage:" + p;
            if (a != null) {
                a.put("Attempts", a.optInt("Attempts") + 1);
                if (pass) a.put("AssessmentStatus", "Completed");
                if (a.isNull("Score") || a.optDouble("Score", 0) < percent) a.put("Score", p);
            }
        }
        if (a != null) advance(a, c);
        return new JSONObject().put("CourseAssessmentQuestionOption_UpsertResult", outcome);
    }

    private JSONObject feedbackQuestions(JSONObject in) throws JSONException {
        user(in);
        JSONObject c = course(in.optString("CourseCode"));
        List<JSONObject> rows = new ArrayList<>();
        if (c != null && c.optBoolean("Feedback")) for (JSONObject q : list(d, "FeedbackQuestions")) {
            JSONObject row = new JSONObject().put("FeedBackQuestionID", q.optInt("FeedBackQuestionID"))
                    .put("QuestionText", q.optString("QuestionText")).put("FeedbackType", q.optString("FeedbackType"));
            List<JSONObject> options = list(q, "Options");
            for (int i = 1; i <= options.size(); i++)
                row.put("OptionID" + i, options.get(i - 1).optString("OptionID")).put("Option" + i, options.get(i - 1).optString("Text"));
            rows.add(row);
        }
        return table(rows);
    }

    private JSONObject feedbackSubmit(JSONObject in, JSONArray answers) throws JSONException {
        JSONObject u = user(in);
        JSONObject c = course(in.optString("CourseCode"));
        if (c == null || !c.optBoolean("Feedback")) throw new IllegalArgumentException("no feedback for " + in.optString("CourseCode"));
        for (int i = 0; answers != null && i < answers.length(); i++) {
            JSONObject row = answers.getJSONObject(i);
            d.getJSONArray("FeedbackAnswers").put(new JSONObject().put("EmployeeCode", u.optString("EmployeeCode"))
                    .put("CourseCode", c.optString("CourseCode")).put("QuestionID", row.optInt("QuestionID"))
                    .put("Answer", StandInServer.decrypt(row.getString("Answer"))));
        }
        JSONObject a = assignment(u.optString("EmployeeCode"), c.optString("CourseCode"));
        if (a != null) {
            a.put("FeedbackStatus", "Completed");
            advance(a, c);
        }
        return result("SUCCESS");
    }

    private JSONObject rating(JSONObject in, String kind) throws JSONException {
        JSONObject u = user(in);
        if (course(in.optString("CourseCode")) == null) throw new IllegalArgumentException("no course");
        d.getJSONArray("Ratings").put(new JSONObject().put("EmployeeCode", u.optString("EmployeeCode")).put("Kind", kind)
                .put("CourseCode", in.optString("CourseCode")).put("Rating", in.optString("Rating")));
        return result("SUCCESS");
    }

    // ============================= notifications, polls, forum, surveys ============================

    private List<JSONObject> notificationsOf(String emp) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject n : list(d, "Notifications"))
            if (n.optString("To").equals("*") || n.optString("To").equalsIgnoreCase(emp)) l.add(0, n); // newest first
        return l;
    }

    private JSONObject notificationCount(JSONObject in) throws JSONException {
        String emp = user(in).optString("EmployeeCode");
        int unread = 0;
        for (JSONObject n : notificationsOf(emp)) if (!has(n.optJSONArray("ReadBy"), emp)) unread++;
        return table(Collections.singletonList(new JSONObject().put("NotificationCount", unread)));
    }

    private JSONObject notifications(JSONObject in) throws JSONException {
        String emp = user(in).optString("EmployeeCode");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : page(notificationsOf(emp), in.optInt("Index", 1))) {
            if (!n.has("ReadBy")) n.put("ReadBy", new JSONArray());
            if (!has(n.getJSONArray("ReadBy"), emp)) n.getJSONArray("ReadBy").put(emp);
            rows.add(new JSONObject().put("NotificationID", n.optInt("NotificationID")).put("DisplayText", n.optString("DisplayText")));
        }
        return table(rows);
    }

    private JSONObject polls(JSONObject in) throws JSONException {
        user(in);
        return table(copy(list(d, "OpinionPolls"), "OpinionPollID", "QuestionText"));
    }

    private JSONObject poll(JSONObject in) {
        JSONObject p = find(list(d, "OpinionPolls"), "OpinionPollID", in.optString("OpinionPollID"));
        if (p == null) throw new IllegalArgumentException("no poll " + in.optString("OpinionPollID"));
        return p;
    }

    private JSONObject pollOptions(JSONObject in) throws JSONException {
        user(in);
        JSONObject p = poll(in);
        JSONObject row = new JSONObject().put("OpinionPollID", p.optInt("OpinionPollID"));
        JSONArray options = p.getJSONArray("Options");
        for (int i = 1; i <= 5; i++) row.put("Option" + i, i <= options.length() ? options.opt(i - 1) : JSONObject.NULL);
        return table(Collections.singletonList(row));
    }

    private JSONObject vote(JSONObject in) throws JSONException {
        String emp = user(in).optString("EmployeeCode");
        JSONObject p = poll(in);
        int n = p.getJSONArray("Options").length(), choice = 0;
        for (int i = 1; i <= n; i++) if (in.optString("Option" + i).equalsIgnoreCase("Yes")) choice = i;
        if (choice == 0) throw new IllegalArgumentException("no option chosen");
        p.getJSONObject("Votes").put(emp, choice);
        int[] counts = new int[6];
        JSONObject votes = p.getJSONObject("Votes");
        for (java.util.Iterator<String> it = votes.keys(); it.hasNext(); ) {
            int v = votes.optInt(it.next());
            if (v >= 1 && v <= 5) counts[v]++;
        }
        JSONObject row = new JSONObject();
        for (int i = 1; i <= 5; i++) row.put("Option" + i + "Counter", counts[i]);
        return table(Collections.singletonList(row));
    }

    private JSONObject topics(JSONObject in) throws JSONException {
        user(in);
        return table(copy(list(d, "Forum"), "DiscussionForumID", "DiscussionTopic", "UserName"));
    }

    private JSONObject comments(JSONObject in) throws JSONException {
        user(in);
        String id = in.optString("DiscussionForumID");
        boolean replies = in.optString("Type").equals("1");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : list(d, "Forum")) {
            if (!replies && !t.optString("DiscussionForumID").equals(id)) continue;
            List<JSONObject> all = list(t, "Comments");
            for (JSONObject c : all) {
                String ref = c.optString("ReferenceCommentID");
                if (replies ? !ref.equals(id) : !ref.equals("0")) continue;
                int count = 0;
                for (JSONObject r : all) if (r.optString("ReferenceCommentID").equals(c.optString("DiscussionCommentID"))) count++;
                rows.add(new JSONObject().put("DiscussionForumID", t.optInt("DiscussionForumID")).put("Comment", c.optString("Comment"))
                        .put("UserName", c.optString("UserName")).put("DiscussionCommentID", c.optInt("DiscussionCommentID"))
                        .put("ReferenceCommentID", c.optInt("ReferenceCommentID")).put("UserCount", count));
            }
        }
        return table(rows);
    }

    private JSONObject postComment(JSONObject in) throws JSONException {
        JSONObject u = user(in);
        JSONObject t = find(list(d, "Forum"), "DiscussionForumID", in.optString("DiscussionForumID"));
        String text = in.optString("Comment").trim();
        int parent = in.optInt("CommentID", 0);
        if (t == null || text.isEmpty()) return result("ERROR");
        if (parent != 0 && find(list(t, "Comments"), "DiscussionCommentID", String.valueOf(parent)) == null) return result("ERROR");
        int id = 0;
        for (JSONObject topic : list(d, "Forum"))
            for (JSONObject c : list(topic, "Comments")) id = Math.max(id, c.optInt("DiscussionCommentID"));
        t.getJSONArray("Comments").put(new JSONObject().put("DiscussionCommentID", id + 1).put("ReferenceCommentID", parent)
                .put("Comment", text).put("UserName", u.optString("Name")));
        return result("SUCCESS");
    }

    private JSONObject surveys(JSONObject in) throws JSONException {
        String emp = user(in).optString("EmployeeCode");
        Set<String> done = new HashSet<>();
        for (JSONObject a : list(d, "SurveyAnswers")) if (a.optString("EmployeeCode").equalsIgnoreCase(emp)) done.add(a.optString("SurveyID"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : list(d, "Surveys"))
            if (!done.contains(s.optString("SurveyID")))
                rows.add(new JSONObject().put("SurveyID", s.optInt("SurveyID")).put("SurveyName", s.optString("SurveyName")));
        return table(rows);
    }

    private JSONObject survey(JSONObject in) {
        JSONObject s = find(list(d, "Surveys"), "SurveyID", in.optString("SurveyID"));
        if (s == null) throw new IllegalArgumentException("no survey " + in.optString("SurveyID"));
        return s;
    }

    private JSONObject surveyQuestions(JSONObject in) throws JSONException {
        user(in);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : list(survey(in), "Questions")) {
            JSONObject row = new JSONObject().put("SurveyQuestionID", q.optInt("SurveyQuestionID"))
                    .put("QuestionText", q.optString("QuestionText")).put("SurveyType", q.optString("SurveyType"));
            List<JSONObject> options = list(q, "Options");
            for (int i = 1; i <= 12; i++) {
                JSONObject o = i <= options.size() ? options.get(i - 1) : null;
                row.put("Option" + i, o == null ? JSONObject.NULL : o.optString("Option"));
                row.put("OptionID" + i, o == null ? JSONObject.NULL : o.optString("OptionID"));
            }
            rows.add(row);
        }
        return table(rows);
    }

    private JSONObject surveySubmit(JSONObject in, JSONArray answers) throws JSONException {
        JSONObject u = user(in);
        JSONObject s = survey(in);
        if (answers == null || answers.length() == 0) throw new IllegalArgumentException("no answers");
        for (int i = 0; i < answers.length(); i++) {
            JSONObject row = answers.getJSONObject(i);
            d.getJSONArray("SurveyAnswers").put(new JSONObject().put("EmployeeCode", u.optString("EmployeeCode"))
                    .put("SurveyID", s.optString("SurveyID")).put("QuestionID", row.optInt("QuestionID"))
                    .put("ExpectedAnsType", row.optString("ExpectedAnsType")).put("Answer", StandInServer.decrypt(row.getString("Answer"))));
        }
        return result("SUCCESS");
    }

    // ========================================= self-learning =======================================

    private List<JSONObject> visibleResources(String emp) {
        Set<String> myGroups = new HashSet<>();
        for (JSONObject g : list(d, "Groups")) if (has(g.optJSONArray("Members"), emp)) myGroups.add(g.optString("LearningGroupID"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : list(d, "SharedResources")) {
            boolean group = false;
            JSONArray sg = o.optJSONArray("SharedGroups");
            for (int i = 0; sg != null && i < sg.length(); i++) group |= myGroups.contains(sg.optString(i));
            if (o.optBoolean("Public") || o.optString("Owner").equalsIgnoreCase(emp) || has(o.optJSONArray("SharedWith"), emp) || group)
                l.add(0, o); // newest first
        }
        return l;
    }

    private String ownerName(JSONObject o) {
        JSONObject owner = find(list(d, "Users"), "EmployeeCode", o.optString("Owner"));
        return owner == null ? "" : owner.optString("Name");
    }

    private JSONObject resourceRow(JSONObject o, String emp, String base) throws JSONException {
        JSONObject ratings = o.optJSONObject("Ratings");
        int sum = 0, n = 0;
        for (java.util.Iterator<String> it = ratings.keys(); it.hasNext(); n++) sum += ratings.optInt(it.next());
        JSONObject owner = find(list(d, "Users"), "EmployeeCode", o.optString("Owner"));
        return new JSONObject().put("ObjectID", o.optInt("ObjectID")).put("ObjectDescription", o.opt("ObjectDescription"))
                .put("ObjectPath", base + "SelfLearning/" + o.optString("File")).put("ObjectType", o.optString("ObjectType"))
                .put("FirstName", ownerName(o)).put("UserID", owner == null ? 0 : owner.optInt("UserID"))
                .put("EmployeeCode", o.optString("Owner")).put("BuyerOrganizationID", 3)
                .put("AVGRating", n == 0 ? 0 : Math.round((float) sum / n)).put("LikeCount", o.getJSONArray("Likes").length())
                .put("IsLiked", has(o.getJSONArray("Likes"), emp) ? 1 : 0).put("Rating", ratings.optInt(emp.toUpperCase(Locale.ROOT)));
    }

    private JSONObject sharedResources(JSONObject in, String base) throws JSONException {
        String emp = user(in).optString("EmployeeCode");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : visibleResources(emp)) rows.add(resourceRow(o, emp, base));
        String index = in.optString("PageIndex", in.optString("Index", ""));
        return table(index.isEmpty() ? rows : page(rows, in.optInt(in.has("PageIndex") ? "PageIndex" : "Index", 1)));
    }

    private JSONObject upload(JSONObject in, StandInServer.Req r) throws JSONException {
        JSONObject u = user(in);
        if (r.file == null || r.fileName == null) return result("ERROR");
        String name = r.fileName.substring(r.fileName.lastIndexOf('/') + 1);
        String ext = Files.ext(name).replaceAll("[^a-z0-9]", "");
        String stem = (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name).replaceAll("[^A-Za-z0-9_-]", "_");
        int id = 0;
        for (JSONObject o : list(d, "SharedResources")) id = Math.max(id, o.optInt("ObjectID"));
        id++;
        String file = "Upload" + id + "_" + stem + (ext.isEmpty() ? "" : "." + ext);
        String description = in.optString("FileDescription").trim();
        if (description.isEmpty() || description.equals("null")) description = in.optString("FileName").trim();
        if (description.isEmpty() || description.equals("null")) description = name;
        d.getJSONArray("SharedResources").put(new JSONObject().put("ObjectID", id).put("File", file)
                .put("ObjectDescription", description).put("ObjectType", in.optString("FileType", "Document"))
                .put("Owner", u.optString("EmployeeCode")).put("Public", false).put("SharedWith", new JSONArray())
                .put("SharedGroups", new JSONArray()).put("Likes", new JSONArray()).put("Ratings", new JSONObject()));
        files.put("SelfLearning/" + file, r.file);
        return result("SUCCESS");
    }

    private JSONObject visibleResource(String emp, String objectId) {
        for (JSONObject o : visibleResources(emp)) if (o.optString("ObjectID").equals(objectId)) return o;
        return null;
    }

    private JSONObject likeAndRating(JSONObject in) throws JSONException {
        String emp = user(in).optString("EmployeeCode");
        JSONObject o = visibleResource(emp, in.optString("ObjectID"));
        if (o == null) return result("ERROR");
        JSONArray likes = o.getJSONArray("Likes");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < likes.length(); i++) if (!likes.optString(i).equalsIgnoreCase(emp)) kept.put(likes.optString(i));
        if (in.optInt("IsLike") == 1) kept.put(emp);
        o.put("Likes", kept);
        int rating = in.optInt("Rating");
        if (rating > 0) o.getJSONObject("Ratings").put(emp, Math.min(rating, 5));
        else o.getJSONObject("Ratings").remove(emp);
        return result("SUCCESS");
    }

    private JSONObject deleteResource(JSONObject in) throws JSONException {
        String emp = user(in).optString("EmployeeCode");
        JSONArray all = d.getJSONArray("SharedResources");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.optString("ObjectID").equals(in.optString("ObjectID")) && o.optString("Owner").equalsIgnoreCase(emp)) {
                all.remove(i);
                files.remove("SelfLearning/" + o.optString("File"));
                return result("SUCCESS");
            }
        }
        return result("ERROR");
    }

    private JSONObject share(JSONObject in) throws JSONException {
        String emp = user(in).optString("EmployeeCode");
        JSONObject o = visibleResource(emp, in.optString("ObjectID"));
        if (o == null) return result("ERROR");
        int added = 0;
        for (String id : in.optString("UserIDs").split(",")) {
            JSONObject to = find(list(d, "Users"), "UserID", id.trim());
            if (to == null) continue;
            if (!has(o.getJSONArray("SharedWith"), to.optString("EmployeeCode"))) o.getJSONArray("SharedWith").put(to.optString("EmployeeCode"));
            added++;
        }
        for (String id : in.optString("GroupIDs").split(",")) {
            if (find(list(d, "Groups"), "LearningGroupID", id.trim()) == null) continue;
            if (!has(o.getJSONArray("SharedGroups"), id.trim())) o.getJSONArray("SharedGroups").put(id.trim());
            added++;
        }
        return result(added > 0 ? "SUCCESS" : "ERROR");
    }

    private JSONObject colleagues(JSONObject in) throws JSONException {
        String emp = user(in).optString("EmployeeCode");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : list(d, "Users"))
            if (!u.optString("EmployeeCode").equalsIgnoreCase(emp) && !u.optString("State").equals("InActive"))
                rows.add(new JSONObject().put("UserID", u.optString("UserID")).put("EmployeeCode", u.optString("EmployeeCode"))
                        .put("Name", u.optString("Name")).put("DepartmentName", u.optString("DepartmentName"))
                        .put("DesignationName", u.optString("DesignationName")));
        return table(rows);
    }

    private JSONObject groups(JSONObject in) throws JSONException {
        String emp = user(in).optString("EmployeeCode");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : list(d, "Groups"))
            if (has(g.optJSONArray("Members"), emp))
                rows.add(copy(g, "LearningGroupID", "LearningGroupName", "LearningGroupCode", "GroupAdmin"));
        return table(rows);
    }

    private JSONObject groupMembers(JSONObject in) throws JSONException {
        user(in);
        JSONObject g = find(list(d, "Groups"), "LearningGroupID", in.optString("GroupID"));
        List<JSONObject> rows = new ArrayList<>();
        JSONArray members = g == null ? new JSONArray() : g.getJSONArray("Members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject u = find(list(d, "Users"), "EmployeeCode", members.optString(i));
            if (u != null) rows.add(new JSONObject().put("UserID", u.optString("UserID")).put("Name", u.optString("Name"))
                    .put("DepartmentName", u.optString("DepartmentName")));
        }
        return table(rows);
    }

    // ======================================== product server =======================================

    private JSONObject productGroups(JSONObject in) throws JSONException {
        int dep = in.optInt("DepartmentID"), des = in.optInt("DesignationID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : list(d, "ProductGroups"))
            if ((dep <= 0 || hasInt(g.optJSONArray("DepartmentIDs"), dep)) && (des <= 0 || hasInt(g.optJSONArray("DesignationIDs"), des)))
                rows.add(copy(g, "ProductsGroupID", "ProductsGroupName"));
        return table(rows);
    }

    private JSONObject subGroups(JSONObject in) throws JSONException {
        String group = in.optString("GroupID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : list(d, "ProductSubGroups"))
            if (s.optString("GroupID").equals(group)) rows.add(copy(s, "ProductsGroupID", "ProductsGroupName"));
        return table(rows);
    }

    private JSONObject products(JSONObject in, String base) throws JSONException {
        String sub = in.optString("SubGroupID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : list(d, "Products"))
            if (p.optString("SubGroupID").equals(sub))
                rows.add(new JSONObject().put("ProductID", p.optInt("ProductID")).put("ProductName", p.optString("ProductName"))
                        .put("ProductImage", base + "Images/" + p.optString("Image")));
        return table(rows);
    }

    private JSONObject product(JSONObject in) {
        JSONObject p = find(list(d, "Products"), "ProductID", in.optString("ProductID"));
        if (p == null) throw new IllegalArgumentException("no product " + in.optString("ProductID"));
        return p;
    }

    private JSONObject productTexts(JSONObject in, String key) throws JSONException {
        JSONArray texts = product(in).getJSONArray(key);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < texts.length(); i++) rows.add(new JSONObject().put(key, texts.optString(i)));
        return table(rows);
    }

    private JSONObject productContent(JSONObject in, String base) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : list(product(in), "Contents"))
            rows.add(new JSONObject().put("Contents", c.optString("Contents")).put("FilePath", base + "ProductContent/" + c.optString("File")));
        return table(rows);
    }

    // ============================================ files ============================================

    /** The bytes served at a path (no leading slash), or null when this server has no such file. */
    synchronized byte[] file(String path) throws IOException {
        byte[] cached = files.get(path);
        if (cached != null) return cached;
        int slash = path.indexOf('/');
        if (slash < 0) return null;
        String folder = path.substring(0, slash), name = path.substring(slash + 1);
        byte[] data = null;
        if (folder.equals("CourseContent")) {
            for (JSONObject c : list(d, "Courses"))
                for (JSONObject content : list(c, "Contents"))
                    if (content.optString("File").equals(name))
                        data = content.has("Folder") ? Files.zip(new File(dir, "courses/" + content.optString("Folder")))
                                : Files.make(name, c.optString("CourseTitle"));
        } else if (folder.equals("Images")) {
            for (JSONObject c : list(d, "Courses")) if (c.optString("CourseImage").equals(name)) data = Files.make(name, c.optString("CourseTitle"));
            for (JSONObject p : list(d, "Products")) if (p.optString("Image").equals(name)) data = Files.make(name, p.optString("ProductName"));
        } else if (folder.equals("SelfLearning")) {
            for (JSONObject o : list(d, "SharedResources")) if (o.optString("File").equals(name)) data = Files.make(name, o.optString("ObjectDescription"));
        } else if (folder.equals("ProductContent")) {
            for (JSONObject p : list(d, "Products"))
                for (JSONObject c : list(p, "Contents")) if (c.optString("File").equals(name)) data = Files.make(name, c.optString("Contents"));
        }
        if (data != null) files.put(path, data);
        return data;
    }

    // =========================================== helpers ===========================================

    private JSONObject user(JSONObject in) {
        JSONObject u = find(list(d, "Users"), "EmployeeCode", in.optString("EmployeeCode"));
        if (u == null) throw new IllegalArgumentException("unknown employee " + in.optString("EmployeeCode"));
        return u;
    }

    private JSONObject course(String code) {
        return find(list(d, "Courses"), "CourseCode", code);
    }

    private List<JSONObject> assignments(String emp) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : list(d, "Assignments")) if (a.optString("EmployeeCode").equalsIgnoreCase(emp)) l.add(a);
        return l;
    }

    private JSONObject assignment(String emp, String code) {
        for (JSONObject a : assignments(emp)) if (a.optString("CourseCode").equalsIgnoreCase(code)) return a;
        return null;
    }

    private static boolean allOnline(JSONObject c) {
        for (JSONObject content : list(c, "Contents")) if (!content.optString("CourseType").equals("Online")) return false;
        return true;
    }

    private static boolean matches(JSONObject c, String text) {
        return text == null || contains(c.optString("CourseTitle"), text) || contains(c.optString("CourseCode"), text)
                || contains(c.optString("CourseDescription"), text) || contains(c.optString("Author"), text);
    }

    private static boolean contains(String s, String text) {
        return text == null || s.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT));
    }

    static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    /** The first row whose key, as text, equals the value ignoring case. */
    private static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject o : rows) if (o.has(key) && o.optString(key).equalsIgnoreCase(String.valueOf(value).trim())) return o;
        return null;
    }

    private static boolean has(JSONArray a, String value) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equalsIgnoreCase(value)) return true;
        return false;
    }

    private static boolean hasInt(JSONArray a, int value) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optInt(i) == value) return true;
        return false;
    }

    private static JSONObject copy(JSONObject o, String... keys) throws JSONException {
        JSONObject c = new JSONObject();
        for (String k : keys) c.put(k, o.opt(k));
        return c;
    }

    private static List<JSONObject> copy(List<JSONObject> rows, String... keys) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : rows) l.add(copy(o, keys));
        return l;
    }

    private static List<JSONObject> page(List<JSONObject> rows, int index) {
        int from = (Math.max(index, 1) - 1) * PAGE;
        return from >= rows.size() ? new ArrayList<JSONObject>() : rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    private static JSONObject table(List<JSONObject> rows) throws JSONException {
        return new JSONObject().put("Table", new JSONArray(rows));
    }

    private static JSONObject result(String value) throws JSONException {
        return new JSONObject().put("Result", value);
    }

    private static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
    }

    /** "dd-MM-yyyy" -> "yyyyMMdd" for sorting. */
    private static String dateKey(String date) {
        String[] p = date.split("-");
        return p.length == 3 ? p[2] + p[1] + p[0] : date;
    }
}
