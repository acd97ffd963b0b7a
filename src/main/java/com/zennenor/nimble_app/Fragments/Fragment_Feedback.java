/*
 * Runs a course feedback questionnaire inside the host activity. On creation it hides the
 * activity's mic button and footer, checks connectivity and starts getFeedbackSheet. That task
 * posts an encrypted request and turns the decrypted "Table" rows into FeedBackQuesAns entries,
 * with "0" as the unanswered marker. ShowQuestion draws one entry at a time, either as an option
 * list through CustomFeedbackAdapter or as a free-text box, and the Back and Next listeners adjust
 * the shared cursor crnQuesNo and the isBack flag before calling it. Answers are written back into
 * feedBackQuesAnses, and isAllAnsweredMap records which indices have one so the listeners can
 * decide whether Submit is shown. Submit serialises the answers into FeedBackData for
 * SubmitFeedBack to post, and the result dialogs move the user to Fragment_InProgress or
 * Fragment_Dashboard.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Adapters.CustomFeedbackAdapter;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.FeedBackQuesAns;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the platform android.app.Fragment, so getActivity(), getFragmentManager() and the
 * lifecycle callbacks here are the framework ones. The inner AsyncTask classes are non-static and
 * read this fragment's fields and views directly.
 */
public class Fragment_Feedback extends Fragment {


    View rootView;
    /**
     * Request body built by Submit and read by SubmitFeedBack on its worker thread, so it must be
     * assigned before that task is executed.
     */
    String FeedBackData;

    TextView QuestionNo, Question, QuestionTime;
    ListView answersList;
    Button btn_back, btn_next, btn_submit;
    EditText feedbackAns;
    DatabaseHandler db;
    SharedPreferences mSharedPref;
    private TextView mEmployeeName;
    SharedPreferences.Editor mEdit;

    CustomFeedbackAdapter customFeedbackAdapter;

    /**
     * Only seeds the question number label with "1" before the sheet has loaded. ShowQuestion
     * writes the label after that.
     */
    int QuestionIncrementer = 1;
    int[] keyList;
    /**
     * True after Back drew a question, and false after Next or the first load. While it is false,
     * crnQuesNo is one past the shown index. While it is true, crnQuesNo equals the shown index.
     * The Back and Next listeners adjust crnQuesNo when the direction changes, so ShowQuestion can
     * always read it the same way.
     */
    boolean isBack = false;
    /**
     * Navigation cursor, read together with isBack. For example, after load it is 1 with question
     * 0 shown. Next draws index 1 and leaves it at 2. Back then lowers it to 1, and ShowQuestion
     * lowers it to 0 and draws index 0.
     */
    int crnQuesNo = 0;
    /**
     * Index in feedBackQuesAnses of the question on screen, and only ShowQuestion sets it. The
     * list click, text watcher, Next and Submit handlers all read or write the answer at this
     * index.
     */
    int currentShownQues = 0;
    boolean Choosen = false;
    /**
     * Has eleven slots to match the option arrays built in getFeedbackSheet. ShowQuestion replaces
     * it with the shown question's own option array.
     */
    String[] mOptions = new String[11];


    int keyListincrementor = 0;

    private int noOFQuestions;
    /**
     * For each question index, the number of OptionID keys the server row carried. It is sized to
     * the table in getFeedbackSheet, so it stays null until a load succeeds.
     */
    private int[] OptionsnoArray;

    /**
     * Created in onCreateView so the isShowing check in saveRating always has an object.
     * saveRating then swaps in a fresh non-cancelable dialog.
     */
    ProgressDialog pDialog;
    RatingBar ratingBar;
    ProgressBar progressBar;
    Dialog rankDialog;
    ArrayList<String> questionArray = new ArrayList<String>();
    /**
     * Loaded questions in server order, each carrying its own answer, where "0" means unanswered.
     * The adapter is given this same list, so an entry changed here and followed by
     * notifyDataSetChanged shows in the option list.
     */
    ArrayList<FeedBackQuesAns> feedBackQuesAnses = new ArrayList<FeedBackQuesAns>();
    private int noOfOptions = 0;
    /**
     * Number of option texts for the shown objective question that are not the string "null".
     * ShowQuestion hands it to the adapter.
     */
    private int noOfOption = 0;
    /**
     * Set by the Next and Submit handlers from the current question's state. Submit only opens its
     * confirmation dialog while this is true.
     */
    private boolean isSelected = false;

    public Fragment_Feedback() {
        // Required empty public constructor
    }

    /**
     * Maps a question index to true once that question has an answer. Only its size is compared
     * with the list size, so repeated puts for the same index do not inflate the count. The text
     * watcher removes a subjective question's key when its box is cleared.
     */
    LinkedHashMap<Integer, Boolean> isAllAnsweredMap = new LinkedHashMap<Integer, Boolean>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        // content_frame, mic_floating and footer belong to the host activity, not to this layout.
        // onDestroyView and onDetach show the mic and footer again.
        FrameLayout rLayout = ((FrameLayout) (getActivity().findViewById(R.id.content_frame)));
        rLayout.setBackgroundColor(getResources().getColor(R.color.back));

        FloatingActionButton mic = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        mic.setVisibility(View.GONE);
        RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
        footer.setVisibility(View.GONE);

        pDialog = new ProgressDialog(getActivity());
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        btn_back = (Button) rootView.findViewById(R.id.btn_back);
        btn_next = (Button) rootView.findViewById(R.id.btn_next);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
        Question = (TextView) rootView.findViewById(R.id.question);
        QuestionNo = (TextView) rootView.findViewById(R.id.question_no);
        feedbackAns = (EditText) rootView.findViewById(R.id.edit_subjective);
        mSharedPref = getActivity().getApplicationContext().getSharedPreferences("mypref", getActivity().MODE_PRIVATE);
        mEdit = mSharedPref.edit();

        // Runs only when the flag is set and preferences record a login. Then the employee code is
        // read from preferences, defaulting to an empty string if the key is absent. Otherwise
        // Configuration.empcode keeps whatever value it already held.
        if (StaticDataList.isLoginBlockNeeded) {
            if (mSharedPref.getBoolean("isLogin", false) == true) {
                Configuration.empcode = mSharedPref.getString("EmpCode", "");
            }
        }

        // Reuses the activity header: sets its title to the feedback string and shows the back
        // arrow.
        TextView welcome = (TextView) getActivity().findViewById(R.id.welcometo);
        ImageView arrowback = (ImageView) getActivity().findViewById(R.id.arrowback);
        welcome.setText(getResources().getString(R.string.feedback));
        arrowback.setVisibility(View.VISIBLE);

        db = new DatabaseHandler(getActivity());

        // createFromAsset throws if the font asset cannot be loaded. The catch leaves both labels
        // in the default typeface instead of failing the screen.
        try {
            Typeface Segoe_UI_Reg = Typeface.createFromAsset(getActivity().getAssets(), "segoeui.ttf");
            QuestionNo.setTypeface(Segoe_UI_Reg);
            Question.setTypeface(Segoe_UI_Reg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        answersList = (ListView) rootView.findViewById(R.id.question_option);


        // Without a connected network the sheet is never requested, so feedBackQuesAnses stays
        // empty.
        if (isNetworkAvailable()) {
            new getFeedbackSheet().execute();
        } else {
            // The OK button restores the footer and both headers, then swaps in
            // Fragment_InProgress on the back stack under "INPROGRESS".
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getResources().getString(R.string.alert));
            alertDialogBuilder.setMessage(getResources().getString(R.string.no_internet));
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Fragment inprogressScreen = new Fragment_InProgress();
                            RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
                            footer.setVisibility(View.VISIBLE);
                            RelativeLayout header = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
                            header.setVisibility(View.VISIBLE);
                            RelativeLayout header1 = (RelativeLayout) getActivity().findViewById(R.id.header);
                            header1.setVisibility(View.VISIBLE);

                            if (inprogressScreen != null) {

                                FragmentManager fragmentManager = getFragmentManager();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, inprogressScreen).addToBackStack("INPROGRESS").commit();
                            }

                        }
                    });


            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        // Writes a "Feedback Started" log entry with the course code, whether or not the load was
        // started.
        LogFunctions logFunctions = new LogFunctions();
        logFunctions.setEmployeeCode(Configuration.empcode);
        logFunctions.setIMEINo(Configuration.deviceID);
        logFunctions.setAction("Feedback Started:" + Configuration.Coursecode);
        // Calendar.MONTH is zero-based, hence the + 1. None of the fields are zero-padded, so the
        // strings vary in length. In MilliDate, month 3 and day 7 add two digits after the year,
        // while month 11 and day 25 add four.
        Calendar calendar = Calendar.getInstance();
        long timeInMillis = System.currentTimeMillis();
        calendar.setTimeInMillis(timeInMillis);
        String DateTime = calendar.get(Calendar.DATE) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        logFunctions.setDateTime(DateTime);
        String MilliDate = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1) + "" + calendar.get(Calendar.DATE);
        logFunctions.setDateMilli(MilliDate);
        logFunctions.appendLog();
        QuestionNo.setText(String.valueOf(QuestionIncrementer));

        // Records an objective answer. A row click on a Subjective question changes nothing,
        // because only the free-text box is shown for those.
        answersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                FeedBackQuesAns quesAnswer = feedBackQuesAnses.get(currentShownQues);

                if (quesAnswer.getFeedbackType().equals("Objective")) {

                    // The row position is used directly as the option slot, so row 0 stores the
                    // value read from OptionID1. This depends on the adapter listing options from
                    // slot 0 upward.
                    String ansID = quesAnswer.getOptionID()[position];
                    quesAnswer.setAns(ansID);
                    // Removing and re-adding at the same index keeps the list order, and the entry
                    // is the same object that already holds the new answer.
                    feedBackQuesAnses.remove(currentShownQues);
                    feedBackQuesAnses.add(currentShownQues, quesAnswer);
                    customFeedbackAdapter.notifyDataSetChanged();
                    // For example, with 3 questions and indices 0, 1 and 2 all marked, the sizes
                    // match and Submit appears.
                    isAllAnsweredMap.put(currentShownQues, true);
                    if (isAllAnsweredMap.size() == feedBackQuesAnses.size()) {
                        btn_submit.setVisibility(View.VISIBLE);

                    } else {
                        btn_submit.setVisibility(View.INVISIBLE);
                    }
                }

            }

        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After a forward move, crnQuesNo is one past the shown index, so it is lowered
                // once here. ShowQuestion then lowers it again, now that isBack is true, to reach
                // the previous question. Repeated Back presses skip this step, because
                // ShowQuestion already left crnQuesNo on the shown index.
                if (isBack) {
                } else {
                    crnQuesNo = crnQuesNo - 1;

                }
                isBack = true;
                // At crnQuesNo 0 the first question is already on screen, so nothing is redrawn. A
                // subjective answer is saved here without any check, so going back never requires
                // an answer.
                if (crnQuesNo > 0 && crnQuesNo <= feedBackQuesAnses.size()) {
                    try {
                        FeedBackQuesAns quesAnswer = feedBackQuesAnses.get(currentShownQues);
                        if (quesAnswer.getFeedbackType().equals("Subjective")) {
                            quesAnswer.setAns(feedbackAns.getText().toString().trim());
                            feedBackQuesAnses.remove(currentShownQues);
                            feedBackQuesAnses.add(currentShownQues, quesAnswer);
                        }

                        ShowQuestion();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Back is hidden once the first question is reached, and otherwise Next is shown
                // again because a later question now exists.
                if (crnQuesNo == 0) {
                    btn_back.setVisibility(View.INVISIBLE);
                } else {
                    btn_next.setVisibility(View.VISIBLE);
                }

                // The isEmpty guard keeps Submit hidden when nothing loaded, where both sizes
                // would be 0 and therefore equal.
                if (!feedBackQuesAnses.isEmpty() && isAllAnsweredMap.size() == feedBackQuesAnses.size()) {
                    btn_submit.setVisibility(View.VISIBLE);

                } else {
                    btn_submit.setVisibility(View.INVISIBLE);
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After Back, crnQuesNo equals the shown index, and raising it restores the
                // one-past form that ShowQuestion expects when isBack is false. This happens
                // before validation, so a refused Next still leaves the cursor consistent with
                // isBack being false.
                if (isBack) {
                    crnQuesNo = crnQuesNo + 1;

                }
                isBack = false;
                // Once the last question has been drawn forward, crnQuesNo equals the list size,
                // so nothing is redrawn.
                if (crnQuesNo < feedBackQuesAnses.size())

                {
                    try {
                        FeedBackQuesAns quesAnswer = feedBackQuesAnses.get(currentShownQues);
                        // isSelected reflects whether the stored answer is still the "0" marker.
                        // For a Subjective question the typed text is checked instead.
                        if (quesAnswer.getAns().equals("0")) {
                            isSelected = false;
                        } else {
                            isSelected = true;
                        }
                        // A blank subjective box, or an objective question with no stored option,
                        // shows a toast and keeps the same question on screen.
                        if (feedbackAns.getText().toString().trim().length() < 1 && quesAnswer.getFeedbackType().equals("Subjective")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.subjective_error), Toast.LENGTH_SHORT).show();


                        } else if (!isSelected && !quesAnswer.getFeedbackType().equals("Subjective")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.objective_error), Toast.LENGTH_SHORT).show();

                        } else {


                            if (quesAnswer.getFeedbackType().equals("Subjective")) {
                                quesAnswer.setAns(feedbackAns.getText().toString().trim());
                                feedBackQuesAnses.remove(currentShownQues);
                                feedBackQuesAnses.add(currentShownQues, quesAnswer);
                            }
                            // Shown when leaving the last question. The rule based on the answered
                            // map, applied further down, decides the final state.
                            if (currentShownQues == feedBackQuesAnses.size() - 1) {
                                btn_submit.setVisibility(View.VISIBLE);
                            }

                            ShowQuestion();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // crnQuesNo equals the list size only after the last question was drawn in forward
                // mode, so Next is hidden there.
                if (crnQuesNo == feedBackQuesAnses.size()) {
                    btn_next.setVisibility(View.INVISIBLE);
                } else {
                    btn_back.setVisibility(View.VISIBLE);
                }
                // crnQuesNo stays at 1 only when Next was refused on the first question, so Back
                // stays hidden.
                if (crnQuesNo == 1) {
                    btn_back.setVisibility(View.INVISIBLE);
                }
                // Runs after ShowQuestion so the answered map, not ShowQuestion's last-question
                // rule, decides Submit. A form that did not load has nothing to submit.
                if (!feedBackQuesAnses.isEmpty() && isAllAnsweredMap.size() == feedBackQuesAnses.size()) {
                    btn_submit.setVisibility(View.VISIBLE);

                } else {
                    btn_submit.setVisibility(View.INVISIBLE);
                }

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown question's text is saved first, so a subjective answer typed on this
                // screen is included in the payload. The only check here is for a blank Subjective
                // answer still marked "0". Every other case opens the confirmation dialog.
                FeedBackQuesAns quesAnswer = feedBackQuesAnses.get(currentShownQues);
                if (quesAnswer.getAns().equals("0") && feedbackAns.getText().toString().trim().length() < 1 && quesAnswer.getFeedbackType().equals("Subjective")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.subjective_error), Toast.LENGTH_SHORT).show();
                    isSelected = false;


                } else {
                    if (quesAnswer.getFeedbackType().equals("Subjective")) {
                        quesAnswer.setAns(feedbackAns.getText().toString().trim());
                        feedBackQuesAnses.remove(currentShownQues);
                        feedBackQuesAnses.add(currentShownQues, quesAnswer);
                    }

                    isSelected = true;
                }
                // Both branches above set isSelected, so the dialog depends only on this click's
                // check.
                if (isSelected) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle(getResources().getString(R.string.submission));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.submission_dialog));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.submit),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Logs the attempt with the course code before Submit builds
                                    // and posts the request.
                                    LogFunctions logFunctions = new LogFunctions();
                                    logFunctions.setEmployeeCode(Configuration.empcode);
                                    logFunctions.setIMEINo(Configuration.deviceID);
                                    logFunctions.setAction("Feedback submit try:" + Configuration.Coursecode);
                                    Calendar calendar = Calendar.getInstance();
                                    long timeInMillis = System.currentTimeMillis();
                                    calendar.setTimeInMillis(timeInMillis);
                                    String DateTime = calendar.get(Calendar.DATE) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                                    logFunctions.setDateTime(DateTime);
                                    String MilliDate = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1) + "" + calendar.get(Calendar.DATE);
                                    logFunctions.setDateMilli(MilliDate);
                                    logFunctions.appendLog();


                                    Submit();
                                }
                            });

                    // Cancel closes the dialog and leaves the answers and screen as they are.
                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }


                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // The two filters from StaticDataList are applied to every character typed into the
        // free-text answer.
        feedbackAns.setFilters(new InputFilter[]{StaticDataList.filter, StaticDataList.EMOJI_FILTER});
        feedbackAns.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps isAllAnsweredMap in step with the box for the shown question. This also fires
            // when ShowQuestion calls setText, which happens after currentShownQues has been
            // updated. So restoring a saved answer marks that question again, and clearing the box
            // for an unanswered one removes its key if present.
            @Override
            public void afterTextChanged(Editable s) {
                String enteredans = feedbackAns.getText().toString().trim();
                if (s.toString().trim().length() > 0) {
                    isAllAnsweredMap.put(currentShownQues, true);
                } else {
                    isAllAnsweredMap.remove(currentShownQues);
                }
                if (isAllAnsweredMap.size() == feedBackQuesAnses.size()) {
                    btn_submit.setVisibility(View.VISIBLE);

                } else {
                    btn_submit.setVisibility(View.INVISIBLE);
                }

            }
        });
        return rootView;
    }

    /**
     * Shows the mic button and footer again, undoing what onCreateView hid, before the view goes
     * away.
     */
    @Override
    public void onDestroyView() {
        FloatingActionButton mic = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        mic.setVisibility(View.VISIBLE);
        RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
        footer.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    /**
     * Draws the entry at crnQuesNo, after first lowering crnQuesNo when isBack is set, and records
     * that index in currentShownQues. Afterwards crnQuesNo is one past that index only on a
     * forward move. Callers must set crnQuesNo and isBack first, and an index outside the list
     * makes get throw IndexOutOfBoundsException.
     */
    public void ShowQuestion() throws JSONException {
        if (isBack) {
            crnQuesNo = crnQuesNo - 1;

        }
        // The label is 1-based, so index 0 shows "1".
        int ques_no = (crnQuesNo + 1);
        int qustion_no_int = ques_no;
        QuestionNo.setText(String.valueOf(qustion_no_int));
        FeedBackQuesAns quesAnswer = feedBackQuesAnses.get(crnQuesNo);
        currentShownQues = crnQuesNo;
        String ques = quesAnswer.getQuestionText();
        // The question text is rendered as HTML markup and made scrollable, so long text stays
        // readable inside the TextView.
        Question.setText(Html.fromHtml(ques));
        Question.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (quesAnswer.getFeedbackType().equals("Objective")) {
            answersList.setVisibility(View.VISIBLE);
            feedbackAns.setVisibility(View.GONE);

            mOptions = new String[11];
            mOptions = quesAnswer.getOption();
            noOfOption = 0;
            // Only the first OptionsnoArray[crnQuesNo] slots are examined, and a slot whose text
            // is the string "null" is not counted. For example, a row with OptionID1 to OptionID5
            // where Option5 reads "null" gives dd 5 and noOfOption 4.
            int dd = OptionsnoArray[crnQuesNo];
            LogPrint.e("loop", String.valueOf(dd));
            for (int i = 0; i < dd; i++) {
                LogPrint.e("loop", mOptions[i] + i);
                if (mOptions[i].equals("null")) {

                } else {
                    noOfOption = noOfOption + 1;

                }
            }

            // A new adapter is built for each drawing, using the shown index, the shared list and
            // the counted options.
            customFeedbackAdapter = new CustomFeedbackAdapter(getActivity(), crnQuesNo, feedBackQuesAnses, noOfOption);
            answersList.setAdapter(customFeedbackAdapter);
        } else {

            // The "0" marker shows as an empty box. Either setText call triggers the text watcher
            // for the newly shown question.
            if (quesAnswer.getAns().equals("0")) {
                feedbackAns.setText("");
            } else {
                feedbackAns.setText(quesAnswer.getAns());
            }

            answersList.setVisibility(View.GONE);
            feedbackAns.setVisibility(View.VISIBLE);
        }


        // Only a forward move advances the cursor. After Back it stays on the shown index.
        if (isBack) {
        } else {
            crnQuesNo = crnQuesNo + 1;
        }
        if (currentShownQues == 0) {
            btn_back.setVisibility(View.INVISIBLE);
        } else {
            btn_back.setVisibility(View.VISIBLE);
        }
        // On the last question Next hides and Submit shows. The Back and Next handlers apply their
        // own Submit rule after this call, so this rule stands alone only right after the first
        // load.
        if (currentShownQues == (feedBackQuesAnses.size() - 1)) {
            btn_next.setVisibility(View.INVISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
        } else {
            btn_next.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.INVISIBLE);
        }

        // With a single question, neither navigation button is needed and Submit is offered at
        // once.
        if (feedBackQuesAnses.size() == 1) {
            btn_next.setVisibility(View.INVISIBLE);
            btn_back.setVisibility(View.INVISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
        }

    }


    /**
     * getActiveNetworkInfo returns null when there is no default network. So both that case and a
     * network that is not yet connected count as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }



    /**
     * Shows the footer and the page_head header again once the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
        footer.setVisibility(View.VISIBLE);
        LinearLayout header = (LinearLayout) getActivity().findViewById(R.id.page_head);
        header.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the question sheet. onPreExecute and onPostExecute run on the main thread and touch
     * views, while doInBackground runs on a worker thread and only does the HTTP exchange.
     */
    public class getFeedbackSheet extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Hiding the buttons during the load stops Back, Next and Submit from running against
            // an empty list.
            btn_next.setVisibility(View.INVISIBLE);
            btn_back.setVisibility(View.INVISIBLE);
            btn_submit.setVisibility(View.INVISIBLE);


        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(StaticDataList.CourseFeedbackQuestionOptionURLWebAPI());

            // The plain fields are serialised, encrypted by DataSecurity and wrapped as "Data"
            // next to "MethodID" "1". If any step throws, the exception is printed and whatever
            // the envelope holds so far is still posted.
            JSONObject jsonobj = new JSONObject();
            JSONObject envelope = new JSONObject();
            try {

                jsonobj.put("EmployeeCode", Configuration.empcode);
                jsonobj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonobj.put("CourseCode", Configuration.Coursecode);
                jsonobj.put("MobileTokenKey", StaticDataList.WebServicetoken);

                String encryptedBody = DataSecurity.EncryptServerBody(jsonobj.toString());

                envelope.put("Data", encryptedBody);
                envelope.put("MethodID", "1");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String json = envelope.toString();
            try {
                httppost.setEntity(new StringEntity(json, "UTF8"));

                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");


                HttpResponse response = httpclient.execute(httppost);

                // Lines are joined again, each with a trailing newline, and a read error keeps the
                // lines read so far. Protocol and I/O errors from execute are swallowed and leave
                // result null, which onPostExecute reports as data not available.
                if (response != null) {
                    InputStream is = response.getEntity().getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try {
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
            }
            return result;
        }

        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.VISIBLE);
            // The task can finish after the fragment has left its activity. Without an activity,
            // no dialog or fragment transaction can be made, so nothing more happens.
            if (getActivity() == null) {
                return;
            }


            if (result != null) {
                try {
                    // The reply is a JSON object whose "Result" string is decrypted into a second
                    // JSON document. If that document has its own "Result" key, its string
                    // replaces the text, and a case-insensitive "Error occurred" sends the user to
                    // Fragment_Dashboard. Otherwise the text is reset to the decrypted document.
                    JSONObject jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("Result");

                    String finalParseData = DataSecurity.DecryptServerResponce(response);
                    JSONObject jsonObjectError = new JSONObject(finalParseData);

                    if (jsonObjectError.has("Result")) {
                        String errorStringCheck = jsonObjectError.getString("Result");
                        finalParseData = errorStringCheck;
                    }
                    if (finalParseData.equalsIgnoreCase("Error occurred")) {
                        Fragment dashBoardScreen = new Fragment_Dashboard();
                        RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
                        footer.setVisibility(View.VISIBLE);
                        LinearLayout header = (LinearLayout) getActivity().findViewById(R.id.page_head);
                        header.setVisibility(View.VISIBLE);
                        if (dashBoardScreen != null) {
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, dashBoardScreen).addToBackStack("DASHBOARD").commit();

                        }
                    } else {
                        finalParseData = jsonObjectError.toString();


                        JSONObject jsonObject1 = new JSONObject(finalParseData);
                        // Each element of "Table" is one question. OptionsnoArray is sized to
                        // match, so both it and the list are indexed by question position.
                        JSONArray jsonArray = jsonObject1.getJSONArray("Table");
                        OptionsnoArray = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            FeedBackQuesAns feedBackQuesAns = new FeedBackQuesAns();

                            String[] Options = new String[11];
                            String[] OptionID = new String[11];
                            noOfOptions = 0;


                            // Slots 1 to 11 are read, as many as the arrays hold. noOfOptions
                            // counts OptionID keys present. Option text goes into the same slot
                            // index, and absent slots stay null.
                            for (int j = 0; j < Options.length; j++) {

                                if (jsonObject2.has("OptionID" + (j + 1))) {
                                    noOfOptions = noOfOptions + 1;
                                    OptionID[j] = jsonObject2.getString("OptionID" + (j + 1));

                                }
                                if (jsonObject2.has("Option" + (j + 1))) {
                                    Options[j] = jsonObject2.getString("Option" + (j + 1));

                                }

                            }
                            // For example, a row with OptionID1 to OptionID4 stores 4 here, and
                            // slots 4 to 10 of both arrays stay null.
                            OptionsnoArray[i] = noOfOptions;


                            feedBackQuesAns.setOption(Options);
                            feedBackQuesAns.setOptionID(OptionID);
                            feedBackQuesAns.setFeedBackQuestionID(jsonObject2.getInt("FeedBackQuestionID"));
                            feedBackQuesAns.setQuestionText(jsonObject2.getString("QuestionText"));
                            // "0" marks a question as unanswered. Next, Submit and ShowQuestion
                            // compare against this exact string.
                            feedBackQuesAns.setAns("0");
                            feedBackQuesAns.setFeedbackType(jsonObject2.getString("FeedbackType"));
                            feedBackQuesAnses.add(feedBackQuesAns);
                        }
                        noOFQuestions = jsonArray.length();
                        try {
                            // Resetting the cursor with isBack false draws question 0 and leaves
                            // crnQuesNo at 1. Back, which was made visible at the top of this
                            // method, is hidden again before ShowQuestion sets the final button
                            // state.
                            crnQuesNo = 0;
                            btn_back.setVisibility(View.INVISIBLE);
                            ShowQuestion();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    // Any exception from decoding, parsing or the first drawing that escapes the
                    // inner catch is handled like a server error: the header and footer are
                    // restored and Fragment_Dashboard is shown.
                    Fragment dashBoardScreen = new Fragment_Dashboard();
                    RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
                    footer.setVisibility(View.VISIBLE);
                    LinearLayout header = (LinearLayout) getActivity().findViewById(R.id.page_head);
                    header.setVisibility(View.VISIBLE);
                    if (dashBoardScreen != null) {
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, dashBoardScreen).addToBackStack("DASHBOARD").commit();

                    }
                    e.printStackTrace();
                }
            } else {
                // With no reply at all, the user stays on this screen with nothing loaded. OK only
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));

                builder.setMessage(getResources().getString(R.string.data_not_available));


                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }
    }

    /**
     * Builds the upsert body from the current answers and passes it to SubmitFeedBack through
     * FeedBackData. The identity fields go encrypted under "Data". "Table" holds one object per
     * question in list order, with the question ID in plain form and the answer encrypted, so an
     * entry still holding "0" sends that marker encrypted.
     */
    public void Submit() {

        try {
            JSONObject jsonSend = new JSONObject();
            JSONObject checkobj = new JSONObject();
            String EmpCode=Configuration.empcode;
            String CourseCode=Configuration.Coursecode;
            checkobj.put("EmployeeCode", EmpCode);
            checkobj.put("CourseCode", CourseCode);
            checkobj.put("BuyerOrganizationID", StaticDataList.BuyerID);
            checkobj.put("MobileTokenKey", StaticDataList.WebServicetoken);

            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < feedBackQuesAnses.size(); i++) {
                FeedBackQuesAns quesAnswer = feedBackQuesAnses.get(i);
                JSONObject json = new JSONObject();

                json.put("QuestionID", quesAnswer.getFeedBackQuestionID());
                json.put("Answer", DataSecurity.EncryptServerBody(quesAnswer.getAns()));

                jsonArray.put(json);
            }
            jsonSend.put("Table", jsonArray);
            jsonSend.put("Data", DataSecurity.EncryptServerBody(checkobj.toString()));
            jsonSend.put("MethodID", "1");
            jsonSend.put("isIOS", "0");
            // Must be assigned before execute below, because the task reads this field on its
            // worker thread.
            FeedBackData = jsonSend.toString();
            LogPrint.e("check", FeedBackData);

            new SubmitFeedBack().execute();


        } catch (Exception e) {
            // If building or encrypting the body throws, the exception is printed and no request
            // is sent.
            e.printStackTrace();
        }

    }

    /**
     * Posts FeedBackData and reports the outcome, using the same response reading and decoding
     * scheme as getFeedbackSheet.
     */
    public class SubmitFeedBack extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.INVISIBLE);
            btn_back.setVisibility(View.INVISIBLE);
            btn_submit.setVisibility(View.INVISIBLE);


        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(StaticDataList.FeedbackQuestionOption_UpsertURLWebAPI());

            JSONObject envelope = new JSONObject();
            try {

                // Unlike getFeedbackSheet, every exception here is printed, and any of them leaves
                // result null.
                httppost.setEntity(new StringEntity(FeedBackData, "UTF8"));

                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");


                HttpResponse response = httpclient.execute(httppost);

                if (response != null) {
                    InputStream is = response.getEntity().getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try {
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
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * The "Feedback submitted" entry is logged before the result is examined, so it is also
         * recorded when the reply is empty or reports an error.
         */
        protected void onPostExecute(String result) {
            LogFunctions logFunctions = new LogFunctions();
            logFunctions.setEmployeeCode(Configuration.empcode);
            logFunctions.setIMEINo(Configuration.deviceID);
            logFunctions.setAction("Feedback submitted:" + Configuration.Coursecode);
            Calendar calendar = Calendar.getInstance();
            long timeInMillis = System.currentTimeMillis();
            calendar.setTimeInMillis(timeInMillis);
            String DateTime = calendar.get(Calendar.DATE) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
            logFunctions.setDateTime(DateTime);
            String MilliDate = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1) + "" + calendar.get(Calendar.DATE);
            logFunctions.setDateMilli(MilliDate);
            logFunctions.appendLog();


            progressBar.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.VISIBLE);
            // Returns early once the fragment has no activity, because the dialogs below need one.
            if (getActivity() == null) {
                return;
            }

            LogPrint.e("result", result);
            LogPrint.e("json", FeedBackData);

            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("Result");

                    String finalParseData = DataSecurity.DecryptServerResponce(response);
                    JSONObject jsonObjectError = new JSONObject(finalParseData);

                    if (jsonObjectError.has("Result")) {
                        String errorStringCheck = jsonObjectError.getString("Result");
                        finalParseData = errorStringCheck;
                    }
                    // An "Error occurred" reply shows nothing. The user stays on this screen with
                    // Next and Back visible and Submit still hidden by onPreExecute.
                    if (finalParseData.equalsIgnoreCase("Error occurred")) {

                    } else {
                        finalParseData = jsonObjectError.toString();


                        LogPrint.e("response",new JSONObject(finalParseData).toString());

                        // Any other decrypted reply counts as success. The dialog cannot be
                        // cancelled, so OK is the only way on, and it restores the header chrome
                        // and swaps in Fragment_InProgress.
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setMessage(getResources().getString(R.string.feedback_submit));
                        alert.setCancelable(false);
                        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();

                                Fragment inprogressScreen = new Fragment_InProgress();
                                RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
                                footer.setVisibility(View.VISIBLE);
                                RelativeLayout header = (RelativeLayout) getActivity().findViewById(R.id.header);
                                header.setVisibility(View.VISIBLE);
                                RelativeLayout header1 = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
                                header1.setVisibility(View.VISIBLE);

                                if (inprogressScreen != null) {

                                    FragmentManager fragmentManager = getFragmentManager();
                                    fragmentManager.beginTransaction()
                                            .replace(R.id.content_frame, inprogressScreen).addToBackStack("INPROGRESS").commit();
                                }

                            }
                        });

                        alert.show();

                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed or decrypted shows the failure dialog. Its OK
                    // also restores the chrome and ends at Fragment_InProgress.
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(getResources().getString(R.string.fail));
                    alert.setCancelable(false);
                    alert.setMessage(getResources().getString(R.string.feedback_problem));
                    alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.cancel();
                            Fragment inprogressScreen = new Fragment_InProgress();
                            RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
                            footer.setVisibility(View.VISIBLE);
                            RelativeLayout header1 = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
                            header1.setVisibility(View.VISIBLE);
                            RelativeLayout header = (RelativeLayout) getActivity().findViewById(R.id.header);
                            header.setVisibility(View.VISIBLE);

                            if (inprogressScreen != null) {

                                FragmentManager fragmentManager = getFragmentManager();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, inprogressScreen).addToBackStack("INPROGRESS").commit();
                            }

                        }
                    });

                    alert.show();
                    e.printStackTrace();
                }
            } else {
                // No reply at all, from a network or read failure, shows a non-cancelable alert
                // whose OK only closes it, leaving the user on this screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setCancelable(false);
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }
    }

    /**
     * Posts a course rating using the same envelope as getFeedbackSheet plus a "Rating" field, and
     * blocks the screen with a progress dialog while it runs.
     */
    public class saveRating extends AsyncTask<Void, String, String> {

        int CourseRating;

        public saveRating(int courseRating) {

            CourseRating = courseRating;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog still showing is dismissed before pDialog is replaced, so only one
            // progress dialog is tracked at a time.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog = new ProgressDialog(
                    getActivity());
            pDialog.setCancelable(false);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();


        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(StaticDataList.SaveFeedBackRatingURLWebAPI());

            JSONObject jsonobj = new JSONObject();
            JSONObject envelope = new JSONObject();
            try {

                jsonobj.put("EmployeeCode", Configuration.empcode);
                jsonobj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonobj.put("CourseCode", Configuration.Coursecode);
                jsonobj.put("MobileTokenKey", StaticDataList.WebServicetoken);
                // The rating is sent as a string, so 4 becomes "4".
                jsonobj.put("Rating", CourseRating + "");

                String encryptedBody = DataSecurity.EncryptServerBody(jsonobj.toString());

                envelope.put("Data", encryptedBody);
                envelope.put("MethodID", "1");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String json = envelope.toString();
            try {
                httppost.setEntity(new StringEntity(json, "UTF8"));

                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");


                HttpResponse response = httpclient.execute(httppost);

                if (response != null) {
                    InputStream is = response.getEntity().getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try {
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
            }
            return result;
        }

        protected void onPostExecute(String result) {
            // The progress dialog is dismissed before the activity check, so it never stays on
            // screen after the task ends.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }

            if (result != null) {
                // An "Error occurred" reply and any exception while decoding are both ignored,
                // leaving the screen unchanged. Any other reply restores the footer and page_head
                // and shows Fragment_InProgress.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("Result");

                    String finalParseData = DataSecurity.DecryptServerResponce(response);
                    JSONObject jsonObjectError = new JSONObject(finalParseData);

                    if (jsonObjectError.has("Result")) {
                        String errorStringCheck = jsonObjectError.getString("Result");
                        finalParseData = errorStringCheck;
                    }
                    if (finalParseData.equalsIgnoreCase("Error occurred")) {

                    } else {
                        finalParseData = jsonObjectError.toString();

                        JSONObject resultRating = new JSONObject(finalParseData);


                        LogPrint.e("resultRating", finalParseData);
                        Fragment inprogressScreen = new Fragment_InProgress();
                        RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
                        footer.setVisibility(View.VISIBLE);
                        LinearLayout header = (LinearLayout) getActivity().findViewById(R.id.page_head);
                        header.setVisibility(View.VISIBLE);
                        if (inprogressScreen != null) {

                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction()
                                    .replace(R.id.content_frame, inprogressScreen).addToBackStack("INPROGRESS").commit();
                        }


                    }
                } catch (Exception e) {
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));

                builder.setMessage(getResources().getString(R.string.data_not_available));


                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }
    }
}
