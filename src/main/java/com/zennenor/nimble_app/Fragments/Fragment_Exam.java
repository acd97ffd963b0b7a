/*
 * Runs a timed exam screen: when created it posts an encrypted request for the course's questions,
 * turns each returned row into a Ques_Answer, and shows one question at a time with its options in
 * a list. Taps on options flip 0/1 selection flags stored on the shared ques_answerModel entries,
 * and the back, next and grid controls set the 0-based index crnQuesNo before ShowQuestion
 * redraws. A CountDownTimer started after the first question appears shows the time left and, when
 * it ends, clicks submit itself. Submit turns each flag set to 1 into an answer entry, stores the
 * JSON body in AssessmentData and starts SendAssesment, whose reply opens Fragment_Result or one
 * of several alert dialogs. ShowQuestion must run before any option tap, because it sets
 * currentShownQues and the adapter that the tap handler uses.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Adapters.CustomAnswerOptionAdapter;
import com.zennenor.nimble_app.Adapters.ExamQuestioListAdapter;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.Ques_Answer;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Exam extends Fragment {
	DatabaseHandler db;
	SharedPreferences mSharedPref;
	SharedPreferences.Editor mEdit;

	TextView QuestionNo;
	TextView QuestionTime;
	TextView Question;
	ListView answersList;

	Button btn_next;
	Button btn_back;
	Button btn_submit;

	ImageView logo;

	ProgressBar progressBar;
	CountDownTimer timer;

	int QuestionIncrementer = 1;
	/**
	 * 0-based index of the question on screen, written only by ShowQuestion; the option tap
	 * handler reads it to find which model entry to change.
	 */
	int currentShownQues;
	/**
	 * 0-based index of the question to show next; the back and next buttons, goToQuestion and the
	 * load task set it just before they call ShowQuestion.
	 */
	int crnQuesNo = 0;

	String Codevalue;
	/**
	 * Exam length read from the "time" argument; the countdown multiplies it by 60,000 to get
	 * milliseconds.
	 */
	int Time;
	/**
	 * Count_sec, Count_min and Count_hr hold the parts of the most recent tick, as in 3,725,000 ms
	 * becoming 1 h, 2 min, 5 s.
	 */
	int Count_sec;
	int Count_min;
	int Count_hr;
	//assessment
	ArrayList<String> queNoList;
	ArrayList<Ques_Answer> questionArray = new ArrayList<Ques_Answer>();
	JSONObject answersJson = new JSONObject();
	JSONArray jsonArray = new JSONArray();
	boolean isBack = false;
	ArrayList<String> answerslist= new ArrayList<String>();
	AlertDialog alert;

	View rootView;

	/**
	 * Rebuilt by each ShowQuestion: slot i holds the text of option i+1, or stays null when that
	 * option is the text "null".
	 */
	String[] mOptions = new String[5];

	ArrayList<String> QuestionIDList = new ArrayList<String>();

	/**
	 * True while the countdown has time left; onFinish sets it false, and that sends the submit
	 * button down its time-exhausted branch.
	 */
	boolean TimeRemains = true;
	/**
	 * Set on the first tick and cleared in onFinish; every timer.cancel() behind it runs only
	 * while the countdown is actually ticking.
	 */
	boolean timerStarted = false;


	/**
	 * Questions in the order the server returned them, each carrying five 0/1 selection flags; the
	 * option adapter, the tap handler, the grid adapter and Submit all read or write these same
	 * objects.
	 */
	private ArrayList<Ques_Answer> ques_answerModel = new ArrayList<>();
	/**
	 * Replaced by ShowQuestion for every question; the tap handler calls notifyDataSetChanged on
	 * it, so a tap before the first ShowQuestion has no adapter to refresh.
	 */
	CustomAnswerOptionAdapter adapter;

	/**
	 * Count of options for the current question whose text is not "null", passed to the adapter as
	 * its row count.
	 */
	private int noOfOption = 0;
	/**
	 * Stays false unless the arguments contain a "Certification" entry.
	 */
	private boolean isCertification = false;


	/**
	 * Expects arguments holding "code" (course code) and "time" (minutes), and a host activity of
	 * type NavigationHome_Activity, because the activity is cast to that type to lock its drawer;
	 * the drawer stays locked until onDestroyView unlocks it.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.assesment_screen,container, false);

		((NavigationHome_Activity)getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		((FrameLayout)getActivity().findViewById(R.id.content_frame)).setBackgroundColor(getResources().getColor(R.color.back));

		logo =(ImageView)rootView.findViewById(R.id.hdfclogo);

		// Only reads the flag when the key is present, so a missing key leaves the field at false.
		boolean isCertificationKeyExist=getArguments().containsKey("Certification");
		if(isCertificationKeyExist) {
			isCertification = getArguments().getBoolean("Certification");
		}

		((RelativeLayout)getActivity().findViewById(R.id.header)).setVisibility(View.GONE);
		((RelativeLayout)getActivity().findViewById(R.id.welcomeheader)).setVisibility(View.GONE);
		((RelativeLayout)getActivity().findViewById(R.id.footer)).setVisibility(View.GONE);


		// The progress bar and three buttons are kept as fields because both async tasks show and
		// hide them or turn them on and off around their network calls.
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		btn_back=(Button)rootView.findViewById(R.id.btn_back);
		btn_next=(Button)rootView.findViewById(R.id.btn_next);
		btn_submit=(Button)rootView.findViewById(R.id.btn_submit);

		//assesment
		mSharedPref = getActivity().getApplicationContext().getSharedPreferences("mypref", 0); // 0 - for private mode
		// If login blocking is needed and the stored "isLogin" flag is true, the employee code is
		// restored from the "EmpCode" preference, defaulting to an empty string.
		mEdit = mSharedPref.edit();
		if(StaticDataList.isLoginBlockNeeded) {
			boolean isLogin = mSharedPref.getBoolean("isLogin",false);
			if(isLogin){
				Configuration.empcode = mSharedPref.getString("EmpCode","");
			}
		}

		answerslist.add(0,"ffff");
		db= new DatabaseHandler(getActivity());


		Question = (TextView) rootView.findViewById(R.id.question);
		QuestionNo = (TextView) rootView.findViewById(R.id.question_no);
		QuestionTime = (TextView) rootView.findViewById(R.id.question_time);


		// A missing "time" argument gives 0, so the countdown would be zero ms long and would
		// finish and auto-submit almost at once.
		Codevalue = getArguments().getString("code");
		Time = getArguments().getInt("time");


		// Writes an "Assessment started" log entry carrying the employee code, device ID and
		// course code.
		LogFunctions logFunctions = new LogFunctions();
		logFunctions.setEmployeeCode(Configuration.empcode);
		logFunctions.setIMEINo(Configuration.deviceID);
		logFunctions.setAction("Assessment started:"+Codevalue);

		Calendar calendar = Calendar.getInstance();
		long millis = System.currentTimeMillis();
		calendar.setTimeInMillis(millis);
		// Day/month/year_hour:minute:second with no zero padding; Calendar months start at 0,
		// hence the +1.
		String DateBody = calendar.get(calendar.DATE) + "/" + (calendar.get(calendar.MONTH) + 1) + "/" + calendar.get(calendar.YEAR) + "_" + calendar.get(calendar.HOUR_OF_DAY) + ":" + calendar.get(calendar.MINUTE) + ":" + calendar.get(calendar.SECOND);

		logFunctions.setDateTime(DateBody);
		// Year, month and day joined with no separator or padding.
		String DateMilli = "" + calendar.get(calendar.YEAR) + "" + (calendar.get(calendar.MONTH) + 1) + "" + calendar.get(calendar.DATE);
		logFunctions.setDateMilli(DateMilli);
		logFunctions.appendLog();

		// If the font asset cannot be loaded, the exception is only printed and the three text
		// views keep their default typeface.
		try {
			Typeface Segoe_UI_Reg = Typeface.createFromAsset(getActivity().getAssets(), "segoeui.ttf");
			QuestionNo.setTypeface(Segoe_UI_Reg);
			Question.setTypeface(Segoe_UI_Reg);
			QuestionTime.setTypeface(Segoe_UI_Reg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		answersList = (ListView) rootView.findViewById(R.id.question_option);


		// Questions load only when a network is connected; otherwise a dialog appears whose OK
		// submits and leaves the screen.
		if(isNetworkAvailable())
		{
			new getExamSheet().execute();
		}
		else
		{
			AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
			alertB.setTitle(getResources().getString(R.string.warning));
			alertB.setIcon(R.drawable.warning);
			alertB.setMessage(getResources().getString(R.string.no_internet));
			alertB.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// Nothing has been loaded at this point, so ques_answerModel is empty and
					// Submit posts an answer table with no entries before the screen switches.
					Submit();

					((RelativeLayout)getActivity().findViewById(R.id.header)).setVisibility(View.VISIBLE);
					((RelativeLayout)getActivity().findViewById(R.id.welcomeheader)).setVisibility(View.VISIBLE);
					((RelativeLayout)getActivity().findViewById(R.id.footer)).setVisibility(View.VISIBLE);

					// Replaces the content frame with Fragment_InProgress and records the change
					// under the back-stack name "INPROGRESS".
					final FragmentTransaction ft = getFragmentManager().beginTransaction();
					Fragment secondFragment = new Fragment_InProgress();
					ft.replace(R.id.content_frame, secondFragment);
					ft.setCustomAnimations(R.animator.trans_right_in, R.animator.trans_right_out);
					ft.addToBackStack("INPROGRESS");
					ft.commit();
				}
			});
			AlertDialog alert11 = alertB.create();
			alert11.show();
		}


		// This runs right after the load task starts and before it posts results, so the list is
		// still empty here and the number stays enabled.
		if(ques_answerModel.size() == 1)
		{
			QuestionNo.setEnabled(false);
		}
		else
		{
			QuestionNo.setEnabled(true);
		}

		// Tapping the question number opens a grid of question labels; the grid adapter gets this
		// fragment, and goToQuestion later dismisses the dialog kept in alert, so alert must be
		// set here before a grid cell is chosen.
		QuestionNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View grid_layout = layoutInflaterAndroid.inflate(R.layout.question_grid_layout, null, false);
				GridView gView = (GridView) grid_layout.findViewById(R.id.gridview);

				gView.setWillNotDraw(false);
				gView.setFocusableInTouchMode(true);
				gView.setClickable(true);
				gView.setAdapter(new ExamQuestioListAdapter(queNoList, ques_answerModel, getActivity(), Fragment_Exam.this));

				// Stored in the field rather than a local so goToQuestion can dismiss it.
				alert = new AlertDialog.Builder(getActivity()).create();
				alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = alert.getWindow();
				lp.copyFrom(window.getAttributes());
				// Wrap-content sizing lets the dialog shrink to the grid instead of taking the
				// platform's default dialog width.
				lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);

				alert.setView(grid_layout);
				alert.setCancelable(true);
				alert.show();
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is 1-based, so subtracting 1 gives the index on screen, and the later
				// -1 steps back once; showing "3" gives 2, which passes, becomes 1, and
				// ShowQuestion then shows "2". On "1" the index is 0, the check fails and nothing
				// happens.
				crnQuesNo = Integer.parseInt(QuestionNo.getText().toString()) - 1;
				if (crnQuesNo > 0 && crnQuesNo <= ques_answerModel.size()) {
					try {
						crnQuesNo = crnQuesNo - 1;
						ShowQuestion();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogPrint.e("Q btn_next", String.valueOf(crnQuesNo));
				// The 1-based label read as an index already points one past the current question:
				// showing "3" gives index 3, which is question 4. With 3 questions that fails 3 <
				// 3, so next does nothing on the last question.
				crnQuesNo = Integer.parseInt(QuestionNo.getText().toString());
				if (crnQuesNo < ques_answerModel.size()) {
					try {
						ShowQuestion();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch depends on TimeRemains: while time remains the user confirms or
				// cancels; after onFinish clicks this button, the only choice is OK.
				if(TimeRemains)
				{
					AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
					alertB.setTitle(getResources().getString(R.string.submission));
					// Not cancelable, so the user must press submit or cancel; touching outside
					// the dialog does nothing.
					alertB.setCancelable(false);
					alertB.setMessage(getResources().getString(R.string.submission_dialog));
					alertB.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Submit();
						}
					});
					alertB.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog alert11 = alertB.create();
					alert11.show();
				}
				else
				{
					// Reached through the performClick in the timer's onFinish; OK submits the
					// answers, shows the header, welcome header and footer again, and moves to
					// Fragment_InProgress.
					AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
					alertB.setTitle(getResources().getString(R.string.submission));
					alertB.setCancelable(false);
					alertB.setMessage(getResources().getString(R.string.time_exhausted));
					alertB.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Submit();

							((RelativeLayout)getActivity().findViewById(R.id.header)).setVisibility(View.VISIBLE);
							((RelativeLayout)getActivity().findViewById(R.id.welcomeheader)).setVisibility(View.VISIBLE);
							((RelativeLayout)getActivity().findViewById(R.id.footer)).setVisibility(View.VISIBLE);

							final FragmentTransaction ft = getFragmentManager().beginTransaction();
							Fragment secondFragment = new Fragment_InProgress();
							ft.replace(R.id.content_frame, secondFragment);
							ft.setCustomAnimations(R.animator.trans_right_in, R.animator.trans_right_out);
							ft.addToBackStack("INPROGRESS");
							ft.commit();
						}
					});
					AlertDialog alert11 = alertB.create();
					alert11.show();
				}
			}
		});

		TextView GoBack = (TextView)rootView.findViewById(R.id.GoBacktoAssesment);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Handles a tap on option row position 0 to 4, mapped to option 1 to 5 of the question at
		// currentShownQues; a position outside 0 to 4 matches no case and changes no flag.
		answersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Ques_Answer ques_answer = ques_answerModel.get(currentShownQues);
				// For "SingleSelection", tapping the option already selected clears it, and
				// tapping any other sets it and clears the other four: with option 2 set, tapping
				// position 3 leaves only option 4 set. Any other type flips only the tapped flag,
				// so several options can be 1 at once.
				if (ques_answer.getOptionType().equals("SingleSelection")) {
					switch (position) {
						case 0:
							if (ques_answer.getSelectedOption1() == 1) {
								ques_answer.setSelectedOption1(0);
							} else {
								ques_answer.setSelectedOption1(1);
							}
							ques_answer.setSelectedOption2(0);
							ques_answer.setSelectedOption3(0);
							ques_answer.setSelectedOption4(0);
							ques_answer.setSelectedOption5(0);
							break;
						case 1:
							ques_answer.setSelectedOption1(0);
							if (ques_answer.getSelectedOption2() == 1) {
								ques_answer.setSelectedOption2(0);
							} else {
								ques_answer.setSelectedOption2(1);
							}
							ques_answer.setSelectedOption3(0);
							ques_answer.setSelectedOption4(0);
							ques_answer.setSelectedOption5(0);
							break;
						case 2:
							ques_answer.setSelectedOption1(0);
							ques_answer.setSelectedOption2(0);

							if (ques_answer.getSelectedOption3() == 1) {
								ques_answer.setSelectedOption3(0);
							} else {
								ques_answer.setSelectedOption3(1);
							}
							ques_answer.setSelectedOption4(0);
							ques_answer.setSelectedOption5(0);
							break;
						case 3:
							ques_answer.setSelectedOption1(0);
							ques_answer.setSelectedOption2(0);
							ques_answer.setSelectedOption3(0);
							if (ques_answer.getSelectedOption4() == 1) {
								ques_answer.setSelectedOption4(0);
							} else {
								ques_answer.setSelectedOption4(1);
							}
							ques_answer.setSelectedOption5(0);
							break;
						case 4:
							ques_answer.setSelectedOption1(0);
							ques_answer.setSelectedOption2(0);
							ques_answer.setSelectedOption3(0);
							ques_answer.setSelectedOption4(0);
							if (ques_answer.getSelectedOption5() == 1) {
								ques_answer.setSelectedOption5(0);
							} else {
								ques_answer.setSelectedOption5(1);
							}
							break;
					}
					// The same object goes back at the same index, so the list order is unchanged;
					// notifyDataSetChanged then makes the adapter redraw the changed flags.
					ques_answerModel.remove(currentShownQues);
					ques_answerModel.add(currentShownQues, ques_answer);
					LogPrint.e("Q answersList3", String.valueOf(currentShownQues));
					adapter.notifyDataSetChanged();
				} else {
					switch (position) {
						case 0:
							if (ques_answer.getSelectedOption1() == 1) {
								ques_answer.setSelectedOption1(0);
							} else {
								ques_answer.setSelectedOption1(1);
							}
							break;

						case 1:
							if (ques_answer.getSelectedOption2() == 1) {
								ques_answer.setSelectedOption2(0);
							} else {
								ques_answer.setSelectedOption2(1);
							}
							break;

						case 2:
							if (ques_answer.getSelectedOption3() == 1) {
								ques_answer.setSelectedOption3(0);
							} else {
								ques_answer.setSelectedOption3(1);
							}
							break;

						case 3:
							if (ques_answer.getSelectedOption4() == 1) {
								ques_answer.setSelectedOption4(0);
							} else {
								ques_answer.setSelectedOption4(1);
							}
							break;

						case 4:
							if (ques_answer.getSelectedOption5() == 1) {
								ques_answer.setSelectedOption5(0);
							} else {
								ques_answer.setSelectedOption5(1);
							}
							break;
					}
					// Same write-back and redraw as the single-selection branch.
					ques_answerModel.remove(currentShownQues);
					ques_answerModel.add(currentShownQues, ques_answer);
					LogPrint.e("Q answersList3", String.valueOf(currentShownQues));
					adapter.notifyDataSetChanged();
				}
			}
		});
		return  rootView;
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((FloatingActionButton) getActivity().findViewById(R.id.mic_floating)).setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView() {
		// The countdown runs on while the app is in the background and stops when the exam's
		// screen goes. timer stays null until a load succeeds, and the flag only turns true on
		// the first tick, so the flag guards the cancel.
		if(timerStarted)
		{
			timer.cancel();
		}
		((NavigationHome_Activity)getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		((FloatingActionButton) getActivity().findViewById(R.id.mic_floating)).setVisibility(View.VISIBLE);
		super.onDestroyView();
	}

	/**
	 * Chooses a logo from StaticDataList.Organizationcode: codes 1, 2, 4, 5, 6 and 7 each set a
	 * drawable, code 3 leaves the current image in place, and any other code uses the same
	 * drawable as 4.
	 */
	private void getLogo(){
		int orgID = StaticDataList.Organizationcode;
		switch (orgID){
			case 1:
				logo.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bajaj_logo));
				break;
			case 2:
				logo.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hdfc_logo));
				break;
			case 3:
				break;
			case 4:
				logo.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.logo_empowered));
				break;
			case 5:
				logo.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.sbi_logo));
				break;
			case 6:
				logo.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.logo_canara));
				break;
			case 7:
				logo.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.lupin_logo));
				break;
			default:
				logo.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.logo_empowered));
				break;
		}
	}

	/**
	 * The request body built by Submit and read by SendAssesment; the no-response retry sends this
	 * same text again without rebuilding it.
	 */
	String AssessmentData;
	/**
	 * Logs the attempt, encrypts the identity fields together, and adds one answer entry for each
	 * flag equal to 1: a multi-select question with options 1 and 3 chosen yields two entries with
	 * the same QuestionID, while an untouched question yields one entry. It then starts
	 * SendAssesment.
	 */
	public void Submit() {
		try {
			LogFunctions logFunctions = new LogFunctions();
			logFunctions.setEmployeeCode(Configuration.empcode);
			logFunctions.setIMEINo(Configuration.deviceID);
			logFunctions.setAction("Assessment submit try:"+Codevalue);

			Calendar calendar = Calendar.getInstance();
			long millis = System.currentTimeMillis();
			calendar.setTimeInMillis(millis);
			String DateBody = calendar.get(calendar.DATE) + "/" + (calendar.get(calendar.MONTH) + 1) + "/" + calendar.get(calendar.YEAR) + "_" + calendar.get(calendar.HOUR_OF_DAY) + ":" + calendar.get(calendar.MINUTE) + ":" + calendar.get(calendar.SECOND);

			logFunctions.setDateTime(DateBody);
			String DateMilli = "" + calendar.get(calendar.YEAR) + "" + (calendar.get(calendar.MONTH) + 1) + "" + calendar.get(calendar.DATE);
			logFunctions.setDateMilli(DateMilli);
			logFunctions.appendLog();


			JSONObject sendBody = new JSONObject();
			JSONObject encryptBody = new JSONObject();

			String empCode = Configuration.empcode;
			String courseCode = Codevalue;

			// These four fields are turned into one string and encrypted as a whole under "Data"
			// below, while the answers stay in a separate plain array.
			encryptBody.put("EmployeeCode",empCode);
			encryptBody.put("CourseCode",courseCode);
			encryptBody.put("BuyerOrganizationID",StaticDataList.BuyerID);
			encryptBody.put("MobileTokenKey", StaticDataList.WebServicetoken);


			JSONArray AnswerArray = new JSONArray();
			for(int submissionLoop=0;submissionLoop<ques_answerModel.size();submissionLoop++)
			{
				boolean noChoice = true;
				Ques_Answer ques_answerForSubmit = ques_answerModel.get(submissionLoop);

				if(ques_answerForSubmit.getSelectedOption1()==1)
				{
					JSONObject AnswerObject = new JSONObject();
					// Only the option ID is encrypted in each entry; QuestionID and
					// ExpectedAnsType go as plain text.
					AnswerObject.put("Answer", DataSecurity.EncryptServerBody(ques_answerForSubmit.getOptionID1()));
					AnswerObject.put("QuestionID",ques_answerForSubmit.getQuestionID());
					AnswerObject.put("ExpectedAnsType",ques_answerForSubmit.getOptionType());
					AnswerArray.put(AnswerObject);
					noChoice = false;
				}
				if(ques_answerForSubmit.getSelectedOption2()==1)
				{
					JSONObject AnswerObject = new JSONObject();
					AnswerObject.put("Answer",DataSecurity.EncryptServerBody(ques_answerForSubmit.getOptionID2()));
					AnswerObject.put("QuestionID",ques_answerForSubmit.getQuestionID());
					AnswerObject.put("ExpectedAnsType",ques_answerForSubmit.getOptionType());
					AnswerArray.put(AnswerObject);
					noChoice = false;
				}
				if(ques_answerForSubmit.getSelectedOption3()==1)
				{
					JSONObject AnswerObject = new JSONObject();
					AnswerObject.put("Answer",DataSecurity.EncryptServerBody(ques_answerForSubmit.getOptionID3()));
					AnswerObject.put("QuestionID",ques_answerForSubmit.getQuestionID());
					AnswerObject.put("ExpectedAnsType",ques_answerForSubmit.getOptionType());
					AnswerArray.put(AnswerObject);
					noChoice = false;
				}
				if(ques_answerForSubmit.getSelectedOption4()==1)
				{
					JSONObject AnswerObject = new JSONObject();
					AnswerObject.put("Answer",DataSecurity.EncryptServerBody(ques_answerForSubmit.getOptionID4()));
					AnswerObject.put("QuestionID",ques_answerForSubmit.getQuestionID());
					AnswerObject.put("ExpectedAnsType",ques_answerForSubmit.getOptionType());
					AnswerArray.put(AnswerObject);
					noChoice = false;
				}

				if(ques_answerForSubmit.getSelectedOption5()==1)
				{
					JSONObject AnswerObject = new JSONObject();
					AnswerObject.put("Answer",DataSecurity.EncryptServerBody(ques_answerForSubmit.getOptionID5()));
					AnswerObject.put("QuestionID",ques_answerForSubmit.getQuestionID());
					AnswerObject.put("ExpectedAnsType",ques_answerForSubmit.getOptionType());
					AnswerArray.put(AnswerObject);
					noChoice = false;
				}

				// Unanswered questions are sent with answer "0"
				if(noChoice)
				{
					JSONObject AnswerObject = new JSONObject();
					AnswerObject.put("Answer",DataSecurity.EncryptServerBody("0"));
					AnswerObject.put("QuestionID",ques_answerForSubmit.getQuestionID());
					AnswerObject.put("ExpectedAnsType",ques_answerForSubmit.getOptionType());
					AnswerArray.put(AnswerObject);
				}
			}

			// Final body shape: "Table" with the answer array, "Data" with the encrypted identity
			// string, and "MethodID" set to "1".
			sendBody.put("Table",AnswerArray);
			sendBody.put("Data",DataSecurity.EncryptServerBody(encryptBody.toString()));
			sendBody.put("MethodID","1");

			AssessmentData =sendBody.toString();

			LogPrint.e("check", AssessmentData);


			new SendAssesment().execute();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the questions for Codevalue and, on success, fills ques_answerModel and queNoList,
	 * shows the first question and starts the countdown.
	 */
	public class getExamSheet extends AsyncTask<Void, String, String> {

		/**
		 * Shows the spinner and turns off all three buttons so no navigation or submit can run
		 * against a list that is still empty.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			btn_next.setEnabled(false);
			btn_back.setEnabled(false);
			btn_submit.setEnabled(false);
		}
		@Override
		protected String doInBackground(Void... params) {

			// Stays null when the request throws or gives no response; onPostExecute then shows
			// the data-not-available dialog.
			String result = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(StaticDataList.CourseAssessmentQuestionOptionURLWebAPI());
			JSONObject object = new JSONObject();
			JSONObject encryptedJsonObject = new JSONObject();

			try {
				object.put("EmployeeCode",Configuration.empcode);
				object.put("BuyerOrganizationID",StaticDataList.BuyerID);
				object.put("CourseCode",Codevalue);
				object.put("MobileTokenKey", StaticDataList.WebServicetoken);

				// The request carries the identity fields encrypted as one string under "Data",
				// with MethodID "1", the same pattern Submit uses.
				String encryptedBody = DataSecurity.EncryptServerBody(object.toString());
				encryptedJsonObject.put("Data",encryptedBody);
				encryptedJsonObject.put("MethodID","1");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			String json = encryptedJsonObject.toString();

			try
			{
				// The body is sent as UTF-8 JSON, and both headers declare JSON.
				httppost.setEntity(new StringEntity(json, "UTF8"));

				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");

				// A blocking call, acceptable here because doInBackground runs off the main
				// thread.
				HttpResponse response = httpclient.execute(httppost);
				if(response != null)
				{
					InputStream is = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();

					String line = null;
					try {
						// Every line gets a trailing "\n", which JSON parsing ignores as
						// whitespace.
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

					// If reading fails partway, the lines read so far are still returned.
					result = sb.toString();
				}
			}
			catch (final ClientProtocolException e) {
			}catch (final SocketException e) {
			}catch (final IOException e) {
			}

			// Null means the client threw a protocol, socket or I/O error or returned no response;
			// those exceptions are swallowed.
			return result;
		}

		/**
		 * The buttons are turned back on whatever the outcome, even when no questions were loaded.
		 */
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			btn_next.setEnabled(true);
			btn_back.setEnabled(true);
			btn_submit.setEnabled(true);


			// A new list on every result, so after a failed load the grid shows no labels instead
			// of null.
			queNoList = new ArrayList<>();
			if (result != null) {
				try {
					JSONObject jObject = new JSONObject(result);
					// The reply wraps an encrypted string under "Result"; the decrypted text must
					// itself be a JSON object. If that object has "Result", its value is the
					// status; otherwise the whole decrypted text is, and "Error occurred" in any
					// letter case means failure.
					String Data = jObject.getString("Result");
					String Result = DataSecurity.DecryptServerResponce(Data);
					JSONObject Decode = new JSONObject(Result);
					String Status = "Result";
					if (Decode.has("Result")) {
						Status = Decode.getString("Result");
					} else {
						Status = Result;
					}

					if (!Status.equalsIgnoreCase("Error occurred")) {
						Result = Decode.toString();

						QuestionIDList.clear();
						JSONObject jsonObject = new JSONObject(Result);
						JSONArray jsonArray = jsonObject.getJSONArray("Table");
						// Each Table row must carry all of these keys: a missing one makes
						// getString throw, the catch below only prints it, the list keeps the rows
						// read so far, and no countdown starts.
						for (int quesLoop = 0; quesLoop < jsonArray.length(); quesLoop++) {
							JSONObject Json = jsonArray.getJSONObject(quesLoop);
							Ques_Answer mQues_Answer = new Ques_Answer();
							mQues_Answer.setQuestionID(Json.getString("QuestionID"));
							mQues_Answer.setQuestion(Json.getString("Question"));
							mQues_Answer.setOption1(Json.getString("Option1"));
							mQues_Answer.setOption2(Json.getString("Option2"));
							mQues_Answer.setOption3(Json.getString("Option3"));
							mQues_Answer.setOption4(Json.getString("Option4"));
							mQues_Answer.setOption5(Json.getString("Option5"));
							mQues_Answer.setOptionID1(Json.getString("OptionID1"));
							mQues_Answer.setOptionID2(Json.getString("OptionID2"));
							mQues_Answer.setOptionID3(Json.getString("OptionID3"));
							mQues_Answer.setOptionID4(Json.getString("OptionID4"));
							mQues_Answer.setOptionID5(Json.getString("OptionID5"));
							mQues_Answer.setOptionType(Json.getString("OptionType"));
							mQues_Answer.setSelectedOption1(0);
							mQues_Answer.setSelectedOption2(0);
							mQues_Answer.setSelectedOption3(0);
							mQues_Answer.setSelectedOption4(0);
							mQues_Answer.setSelectedOption5(0);


							ques_answerModel.add(mQues_Answer);
							// Labels are 1-based: row 0 gets "1".
							queNoList.add(quesLoop, String.valueOf(quesLoop + 1));
						}

						// With a single question there is nowhere to move, so both arrows are
						// hidden.
						if(jsonArray.length() == 1)
						{
							btn_back.setVisibility(View.INVISIBLE);
							btn_next.setVisibility(View.INVISIBLE);
						}
						else
						{
							btn_back.setVisibility(View.VISIBLE);
							btn_next.setVisibility(View.VISIBLE);
						}

						// Starts at index 0; ShowQuestion then sets the arrows again for the first
						// question, so back stays hidden.
						try {
							crnQuesNo = 0;
							btn_back.setVisibility(View.INVISIBLE);
							ShowQuestion();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Time is given in minutes
						timer = new CountDownTimer(Time*60*1000,1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								String cnthr,cntmin,cntsec;


								// 3,725,000 ms is 3725 s: seconds 3725 % 60 = 5, minutes 62 % 60 =
								// 2, hours 1, shown as "01:02:05".
								int seconds = (int) (millisUntilFinished / 1000) % 60 ;
								int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
								int hours   = (int) (millisUntilFinished / (1000*60*60));
								Count_sec = seconds;
								Count_min = minutes;
								Count_hr = hours;

								// Each part gets a leading zero below 10; hours are not wrapped,
								// so 12 hours shows as "12".
								if(Count_hr<10)
								{
									cnthr = "0"+Count_hr;
								}
								else
								{
									cnthr = ""+Count_hr;
								}

								if (Count_min<10)
								{
									cntmin = "0"+Count_min;
								}
								else
								{
									cntmin = ""+Count_min;
								}

								if (Count_sec<10)
								{
									cntsec = "0"+Count_sec;
								}
								else
								{
									cntsec = ""+Count_sec;
								}

								QuestionTime.setText(cnthr +":"+ cntmin + ":"+ cntsec);
								TimeRemains = true;
								timerStarted = true;
							}
							@Override
							public void onFinish() {
								// Clearing both flags before the click sends the submit handler to
								// its time-exhausted dialog and makes later cancel checks skip a
								// timer that has already finished.
								TimeRemains = false;
								timerStarted = false;
								Button submit = (Button)rootView.findViewById(R.id.btn_submit);
								submit.performClick();
							}
						}.start();

					} else {
						// A failure status leaves the screen with no questions; the dialog only
						// closes itself.
						AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
						alertB.setTitle(getResources().getString(R.string.alert));
						alertB.setIcon(R.drawable.warning);
						alertB.setMessage(getResources().getString(R.string.fail_to_get_data));
						alertB.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						AlertDialog alert11 = alertB.create();
						alert11.show();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Shown when the request gave no body at all.
				AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
				alertB.setTitle(getResources().getString(R.string.alert));
				alertB.setMessage(getResources().getString(R.string.data_not_available));
				alertB.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog alert11 = alertB.create();
				alert11.show();

			}

		}
	}


	/**
	 * Requires 0 <= crnQuesNo < ques_answerModel.size(), since the get below throws otherwise.
	 * Sets the 1-based label, records currentShownQues, builds a new option adapter and resets the
	 * arrow visibility for that position.
	 */
	public void ShowQuestion() throws JSONException {

		QuestionNo.setText(String.valueOf(crnQuesNo + 1));
		Ques_Answer mQues_Answer = ques_answerModel.get(crnQuesNo);
		currentShownQues = crnQuesNo;
		// The question text is read as HTML, and the scrolling movement method lets long text
		// scroll inside the TextView.
		Question.setText(Html.fromHtml(mQues_Answer.getQuestion()));
		Question.setMovementMethod(ScrollingMovementMethod.getInstance());
		LogPrint.e("Q ShowQuestion", String.valueOf(crnQuesNo));

		// A fresh array and count for each question, so options left from the previous question
		// never carry over.
		mOptions = new String[5];
		noOfOption = 0;

		// An option whose text is the literal "null" is treated as absent and adds nothing to the
		// count.
		if(!mQues_Answer.getOption1().equals("null")){
			noOfOption += 1;
			mOptions[0] = mQues_Answer.getOption1();
		}
		if(!mQues_Answer.getOption2().equals("null")){
			noOfOption += 1;
			mOptions[1] = mQues_Answer.getOption2();
		}
		if(!mQues_Answer.getOption3().equals("null")){
			noOfOption += 1;
			mOptions[2] = mQues_Answer.getOption3();
		}
		if(!mQues_Answer.getOption4().equals("null")){
			noOfOption += 1;
			mOptions[3] = mQues_Answer.getOption4();
		}
		if(!mQues_Answer.getOption5().equals("null")){
			noOfOption += 1;
			mOptions[4] = mQues_Answer.getOption5();
		}

		// The adapter gets the whole list plus the index, so it reads the current flags straight
		// from the shared model objects.
		adapter = new CustomAnswerOptionAdapter(getActivity(),crnQuesNo,ques_answerModel,noOfOption);
		answersList.setAdapter(adapter);
		answersList.setVisibility(View.VISIBLE);



		// For 4 questions: index 0 hides back and shows next; indexes 1 and 2 show both; index 3
		// gives tempShowQueNo 4 = size, so only back shows. A single question hides both.
		int tempShowQueNo = currentShownQues+1;
		if(ques_answerModel.size() == 1)
		{
			btn_back.setVisibility(View.INVISIBLE);
			btn_next.setVisibility(View.INVISIBLE);
		}
		else if(ques_answerModel.size() > 1)
		{
			if(tempShowQueNo == 1) {
				btn_back.setVisibility(View.INVISIBLE);
				btn_next.setVisibility(View.VISIBLE);
			}
			else if(tempShowQueNo>1 && crnQuesNo<(ques_answerModel.size()-1))
			{
				btn_back.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.VISIBLE);
			}
			else if(tempShowQueNo == ques_answerModel.size())
			{
				btn_back.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.INVISIBLE);
			}
		}
	}


	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


	private boolean isDirect = false;
	/**
	 * Uses quesNo as a 0-based list index, so ShowQuestion labels it quesNo + 1. It dismisses the
	 * grid dialog first, which must have been opened from the question-number tap, and any error
	 * while showing is only printed.
	 */
	public void goToQuestion(int quesNo) {
		isDirect = true;
		crnQuesNo = quesNo;
		alert.dismiss();

		try {
			ShowQuestion();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// ----- SendAssesment -----
	public class SendAssesment extends AsyncTask<Void, String, String> {

		/**
		 * Cancels a ticking countdown so its onFinish cannot click submit again while this send is
		 * running; hides the option list and turns off the buttons.
		 */
		protected void onPreExecute(){
			super.onPreExecute();
			if(timerStarted)
			{
				timer.cancel();
			}
			progressBar.setVisibility(View.VISIBLE);
			btn_next.setEnabled(false);
			btn_back.setEnabled(false);
			btn_submit.setEnabled(false);
			answersList.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Posts the body that Submit put in AssessmentData, with the same JSON headers and
			// reading loop as the question load.
			String result = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(StaticDataList.AssessmentQuestionOption_UpsertURLWebAPI());
			JSONObject object = new JSONObject();
			object.toString();
			try {
				httppost.setEntity(new StringEntity(AssessmentData, "UTF8"));

				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");

				HttpResponse response = httpclient.execute(httppost);
				if (response != null) {
					InputStream is = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();

					String line = null;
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
			} catch (ClientProtocolException cpe) {
			} catch (IOException ioe) {
			}
			// Null when the request threw or gave no response; those exceptions are swallowed.
			return result;
		}

		/**
		 * The "Assessment submitted" log entry is written before the result is checked, so it is
		 * logged even when the post failed.
		 */
		protected void onPostExecute(String result) {
			LogFunctions logFunctions = new LogFunctions();
			logFunctions.setEmployeeCode(Configuration.empcode);
			logFunctions.setIMEINo(Configuration.deviceID);
			logFunctions.setAction("Assessment submitted:"+Codevalue);

			Calendar calendar = Calendar.getInstance();
			long millis = System.currentTimeMillis();
			calendar.setTimeInMillis(millis);
			String DateBody = calendar.get(calendar.DATE) + "/" + (calendar.get(calendar.MONTH) + 1) + "/" + calendar.get(calendar.YEAR) + "_" + calendar.get(calendar.HOUR_OF_DAY) + ":" + calendar.get(calendar.MINUTE) + ":" + calendar.get(calendar.SECOND);

			logFunctions.setDateTime(DateBody);
			String DateMilli = "" + calendar.get(calendar.YEAR) + "" + (calendar.get(calendar.MONTH) + 1) + "" + calendar.get(calendar.DATE);
			logFunctions.setDateMilli(DateMilli);
			logFunctions.appendLog();
			progressBar.setVisibility(View.GONE);
			btn_next.setEnabled(true);
			btn_back.setEnabled(true);
			btn_submit.setEnabled(true);
			if (result != null) {
				try {
					JSONObject jObject = new JSONObject(result);
					// Decrypts and reads the status the same way the question load does.
					String Data = jObject.getString("Result");
					String Result = DataSecurity.DecryptServerResponce(Data);
					JSONObject Decode = new JSONObject(Result);
					String Status = "Result";
					if (Decode.has("Result")) {
						Status = Decode.getString("Result");
					} else {
						Status = Result;
					}

					if (!Status.equalsIgnoreCase("Error occurred")) {
						Result = Decode.toString();

						JSONObject resultObject = new JSONObject(Result);
						LogPrint.e("result", resultObject.toString());
						String Responce;

						// The score text is taken from
						// "CourseAssessmentQuestionOption_UpsertResult" when present, otherwise
						// from "Result".
						if(resultObject.has("CourseAssessmentQuestionOption_UpsertResult")) {
							Responce = resultObject.getString("CourseAssessmentQuestionOption_UpsertResult");
						} else {
							Responce = resultObject.getString("Result");
						}


						// The literal text "null" leads to a dialog whose submit button resends
						// the same AssessmentData and whose cancel opens Fragment_Assesment.
						if (!Responce.equals("null")) {
							// Response has the form "<key>:<result>,<key>:<percent>"
							final String[] totalArray = Responce.split(",");
							// For "R:X,P:72.5", totalArray is ["R:X", "P:72.5"], so the percent is
							// 72.5 and the result is "X"; text with no comma or no colon throws,
							// and the catch below handles it.
							String[] percentArray = totalArray[1].split(":");
							String[] resultArray = totalArray[0].split(":");

							timer.cancel();

							// Opens Fragment_Result with "percent" as a double, "result" as a
							// string and "code" set to the course code, under the back-stack name
							// "RESULT".
							final FragmentTransaction ft = getFragmentManager().beginTransaction();
							Fragment secondFragment = new Fragment_Result();
							Bundle res = new Bundle();
							// Non-numeric percent text makes parseDouble throw, and the handler
							// below sends the user to the dashboard.
							res.putDouble("percent", Double.parseDouble(percentArray[1]));
							res.putString("result", resultArray[1]);
							res.putString("code",Codevalue);
							secondFragment.setArguments(res);
							ft.replace(R.id.content_frame, secondFragment);
							ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
							ft.addToBackStack("RESULT");
							ft.commit();
						}
						else {
							timer.cancel();

							AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
							alertB.setTitle(getResources().getString(R.string.alert));
							alertB.setMessage(getResources().getString(R.string.no_response_exam));
							alertB.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									// Retrying starts a fresh task, which cancels nothing, shows
									// the spinner and posts the unchanged body again.
									new SendAssesment().execute();
								}
							});
							alertB.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									FragmentTransaction ft = getFragmentManager().beginTransaction();
									Fragment secondFragment = new Fragment_Assesment();
									ft.replace(R.id.content_frame, secondFragment);
									ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
									ft.addToBackStack("ASSESSMENT");
									ft.commit();
								}
							});
							AlertDialog alert11 = alertB.create();
							alert11.show();
						}
					}
					else
					{
						// An error status shows a warning whose OK opens Fragment_Assesment.
						AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
						alertB.setTitle(getResources().getString(R.string.alert));
						alertB.setIcon(R.drawable.warning);
						alertB.setMessage(getResources().getString(R.string.server_not_responding));
						alertB.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();

								FragmentTransaction ft = getFragmentManager().beginTransaction();
								Fragment secondFragment = new Fragment_Assesment();
								ft.replace(R.id.content_frame, secondFragment);
								ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
								ft.addToBackStack("ASSESSMENT");
								ft.commit();
							}
						});
						AlertDialog alert11 = alertB.create();
						alert11.show();
					}
				} catch (Exception e) {
					// Any failure while parsing or splitting the reply leads to a dialog that
					// cannot be cancelled; its OK opens Fragment_Dashboard under the back-stack
					// name "ASSESSMENT".
					e.printStackTrace();

					AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
					alertB.setTitle(getResources().getString(R.string.alert));
					alertB.setMessage(getResources().getString(R.string.data_not_available));
					alertB.setCancelable(false);
					alertB.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

							FragmentTransaction ft = getFragmentManager().beginTransaction();
							Fragment secondFragment = new Fragment_Dashboard();
							ft.replace(R.id.content_frame, secondFragment);
							ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
							ft.addToBackStack("ASSESSMENT");
							ft.commit();
						}
					});
					AlertDialog alert11 = alertB.create();
					alert11.show();
				}
			} else {
				// With no reply body the user stays on this screen with the buttons back on but
				// the option list still hidden from onPreExecute.
				AlertDialog.Builder alertB = new AlertDialog.Builder(getActivity());
				alertB.setTitle(getResources().getString(R.string.alert));
				alertB.setMessage(getResources().getString(R.string.data_not_available));
				alertB.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog alert11 = alertB.create();
				alert11.show();

			}
		}

	}
}
