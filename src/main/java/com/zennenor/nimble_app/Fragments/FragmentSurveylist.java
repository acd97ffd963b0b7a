/*
 * Runs one survey as a paged questionnaire. getSurvey posts an encrypted request, decrypts the
 * reply and fills surveyQuesAnsModels; ShowQuestions then shows the entry at CurrentQuestionNo
 * either as a list of options or as a free-text box. The next and back buttons, the number grid
 * dialog and goToQuestion move that shared index, while option taps and the text watcher write
 * answers into the models and record each answered question ID in answerMap. Submit goes ahead
 * only when answerMap holds as many IDs as TotalQuestions; it builds a JSON body with encrypted
 * answers and hands it to SubmitSurvey, whose reply leads to a result dialog.
 */
package com.zennenor.nimble_app.Fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Adapters.AdapterSurveyAnswer;
import com.zennenor.nimble_app.Adapters.QuestionAdapter;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.SurveyOptionModel;
import com.zennenor.nimble_app.Models.SurveyQuesAnsModel;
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
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSurveylist extends Fragment {
	ListView listAnswer;
	ProgressBar progressBarDis;
	View rootView;
	/**
	 * One label per question, from "1" up to the question count, built while parsing and handed to
	 * the grid adapter.
	 */
	ArrayList<String> queNoList;
	RelativeLayout questionHeader;
	EditText subjectiveEdit;
	TextView Question;
	TextView QuestionNo;
	Button btn_next, btn_back, btn_submit;
	/**
	 * Questions in server order; a position in this list is the same zero-based index held in
	 * CurrentQuestionNo and passed to AdapterSurveyAnswer.
	 */
	ArrayList<SurveyQuesAnsModel> surveyQuesAnsModels = new ArrayList<SurveyQuesAnsModel>();
	AdapterSurveyAnswer adapterSurveyAnswer;
	int SurveyID;
	/**
	 * Zero-based index of the question on screen; the number shown is this plus one, so index 0
	 * appears as "1".
	 */
	int CurrentQuestionNo = 0;
	/**
	 * Gates the text watcher. Code that clears subjectiveEdit sets this to false first, because
	 * setText fires afterTextChanged, which would otherwise store an empty answer on the current
	 * question and drop it from answerMap; ShowQuestions sets it back to true.
	 */
	boolean isChange = true;
	/**
	 * Grid dialog opened from the question number; it is kept in a field so goToQuestion can
	 * dismiss it.
	 */
	AlertDialog alert;
	/**
	 * Answered question IDs, keyed by SurveyQuestionID, with the value only ever true. Submit
	 * compares its size with TotalQuestions, so a question counts once however many of its options
	 * are ticked.
	 */
	HashMap<Integer, Boolean> answerMap = new HashMap<Integer, Boolean>();
	int totalAnswered = 0;
	/**
	 * Number of rows in the server's Table array, set while parsing.
	 */
	int TotalQuestions;
	ArrayList<HashMap<Integer, Integer>> hashMaplist = new ArrayList<HashMap<Integer, Integer>>();

	HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
	PopupWindow popupWindow;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// After inflating, hides the activity's mic button and footer for as long as this view
		// exists; onDestroyView shows them again.
		rootView = inflater.inflate(R.layout.fragment_survey_questions,
				container, false);
		((FrameLayout)getActivity().findViewById(R.id.content_frame)).setBackgroundColor(getResources().getColor(R.color.back));
		((FloatingActionButton) getActivity().findViewById(R.id.mic_floating))
				.setVisibility(View.GONE);
		((RelativeLayout) getActivity().findViewById(R.id.footer))
				.setVisibility(View.GONE);

		listAnswer = (ListView) rootView
				.findViewById(R.id.question_option_for_survey);
		progressBarDis = (ProgressBar) rootView.findViewById(R.id.progressBar);
		Question = (TextView) rootView.findViewById(R.id.question);
		QuestionNo = (TextView) rootView.findViewById(R.id.question_no);
		questionHeader = (RelativeLayout) rootView
				.findViewById(R.id.question_header);
		subjectiveEdit = (EditText) rootView.findViewById(R.id.edit_subjective);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_next = (Button) rootView.findViewById(R.id.btn_next);
		btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
		TextView welcome = (TextView) getActivity().findViewById(
				R.id.welcometo);
		ImageView arrowback = (ImageView) getActivity().findViewById(
				R.id.arrowback);
		welcome.setText(getResources().getString(R.string.survey));
		arrowback.setVisibility(View.VISIBLE);
		// The caller must supply an arguments bundle; Bundle.getInt yields 0 when the "ID" key is
		// absent.
		SurveyID = getArguments().getInt("ID");
		
		// Writes a visit entry with the employee code, device ID and survey ID before any data
		// loads.
		LogFunctions logFunctions= new LogFunctions();
		logFunctions.setEmployeeCode(Configuration.empcode);
		logFunctions.setIMEINo(Configuration.deviceID);
		logFunctions.setAction("Survey visit id:"+SurveyID);
		 Calendar calendar1 = Calendar.getInstance();
		 long dateTime=System.currentTimeMillis();
		 calendar1.setTimeInMillis(dateTime);
		 // Calendar.MONTH is zero-based, hence the plus one. No field is zero-padded, so a time of
		 // seven minutes and five seconds past nine reads "9:7:5".
		 String dateTimeText=  calendar1.get(Calendar.DATE)+"/"+(calendar1.get(Calendar.MONTH) + 1)+"/"+calendar1.get(Calendar.YEAR)+"_"+calendar1.get(Calendar.HOUR_OF_DAY)+":"+calendar1.get(Calendar.MINUTE)+":"+calendar1.get(Calendar.SECOND);
		 logFunctions.setDateTime(dateTimeText);
		 // Year, month and day are joined without separators or padding to form the log's date
		 // key.
		 String date=calendar1.get(Calendar.YEAR)+""+(calendar1.get(Calendar.MONTH) + 1)+""+calendar1.get(Calendar.DATE);
		 logFunctions.setDateMilli(date);
		 
		
		logFunctions.appendLog();

		// Tapping the question number opens a dialog with a grid of all question numbers.
		QuestionNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View grid_layout = layoutInflater.inflate(
						R.layout.question_grid_layout, null, false);

				GridView gView = (GridView) grid_layout
						.findViewById(R.id.gridview);
				gView.setWillNotDraw(false);
				gView.setFocusableInTouchMode(true);
				gView.setClickable(true);
				// The adapter gets the labels, the question list and a reference to this fragment;
				// goToQuestion is the public method here that jumps to an index and closes this
				// dialog.
				gView.setAdapter(new QuestionAdapter(queNoList,
						surveyQuesAnsModels, getActivity(),
						FragmentSurveylist.this));

				// Stored in the field rather than in a local so that goToQuestion can dismiss it
				// later.
				alert = new AlertDialog.Builder(getActivity()).create();
				alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

				// To set width and height for your alert dialog
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = alert.getWindow();
				lp.copyFrom(window.getAttributes());
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);

				alert.setView(grid_layout);
				alert.setCancelable(true);
				alert.show();
			}
		});

		// Selection answers are already saved by the item click listener, so Next only has to
		// store the text of a subjective question before it moves on.
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Skips the handler when the index already equals the list size.
					if (CurrentQuestionNo != surveyQuesAnsModels.size()) {
						SurveyQuesAnsModel temp = surveyQuesAnsModels
								.get(CurrentQuestionNo);
						// For a selection question, Next advances unless it is on the last
						// question; there it only sets the buttons. Example: with 3 questions at
						// index 2, 2 + 1 is not below 3, so next is hidden and back is shown.
						if (!temp.getSurveyType().equalsIgnoreCase("Subjective")) {
							if ((CurrentQuestionNo + 1) < surveyQuesAnsModels
									.size()) {
								btn_next.setVisibility(View.VISIBLE);
								CurrentQuestionNo++;
								ShowQuestions();
							} else {
								btn_back.setVisibility(View.VISIBLE);
								btn_next.setVisibility(View.INVISIBLE);
							}
						} else {

							// Copies the typed text into the model, then clears the box with the
							// watcher off so that clearing does not erase the saved answer, and
							// then shows the next question.
							SurveyQuesAnsModel temp1 = surveyQuesAnsModels
									.get(CurrentQuestionNo);
							String ans = subjectiveEdit.getText().toString();
							temp1.setAnsText(ans);
							isChange = false;
							subjectiveEdit.setText("");
							CurrentQuestionNo++;
							ShowQuestions();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Back saves a subjective answer the same way Next does, then lowers the index by one. On
		// the first question it does nothing.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (CurrentQuestionNo != 0) {
						SurveyQuesAnsModel temp1 = surveyQuesAnsModels
								.get(CurrentQuestionNo);
						if (temp1.getSurveyType().equalsIgnoreCase("Subjective")) {
							String ans = subjectiveEdit.getText().toString();

							temp1.setAnsText(ans);
							isChange = false;
							subjectiveEdit.setText("");
							// Removing and re-adding the same object at the same index leaves the
							// list's size and order as they were.
							surveyQuesAnsModels.remove(CurrentQuestionNo);
							surveyQuesAnsModels.add(CurrentQuestionNo, temp1);
						}
						SurveyQuesAnsModel temp = surveyQuesAnsModels
								.get(CurrentQuestionNo - 1);
						String Type = temp.getSurveyType();
						// The outer check already excludes index 0, so for any positive index this
						// branch runs and the index drops by one.
						if (CurrentQuestionNo >= 0) {
							btn_back.setVisibility(View.VISIBLE);
							CurrentQuestionNo--;
							ShowQuestions();
						} else {
							btn_back.setVisibility(View.INVISIBLE);
							btn_next.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Keeps the current subjective answer in sync while the user types. Leaving a question
		// through the grid therefore keeps what was typed, even though goToQuestion does not save
		// it itself.
		subjectiveEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChange) {
					String ans = subjectiveEdit.getText().toString();

					SurveyQuesAnsModel temp = surveyQuesAnsModels
							.get(CurrentQuestionNo);
					temp.setAnsText(ans);

					surveyQuesAnsModels.remove(CurrentQuestionNo);
					surveyQuesAnsModels.add(CurrentQuestionNo, temp);
					// Whitespace-only text counts as unanswered. For example, "  " trims to length
					// 0 and removes the question ID, while any other text adds it.
					if (s.toString().trim().length() == 0)
						answerMap.remove(Integer.valueOf(temp.getSurveyQuestionID()));
					else
						answerMap.put(temp.getSurveyQuestionID(), true);
				}
			}
		});

		// Submission goes through a yes/no confirmation. Only yes calls Submit, and Submit itself
		// checks that every question has been answered.
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setCancelable(true);
				builder.setTitle(getResources().getString(R.string.alert));
				builder.setMessage(getResources().getString(
						R.string.submission_dialog));

				builder.setPositiveButton(
						getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Submit();
							}
						});
				builder.setNegativeButton(
						getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();

			}
		});

		// Handles option taps for the question on screen; the tapped list position is the option's
		// index in that question's options list.
		listAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					SurveyQuesAnsModel surveyQuesAnsModel = surveyQuesAnsModels
							.get(CurrentQuestionNo);
					switch (surveyQuesAnsModel.getSurveyType()) {
					case "SingleSelection":

						ArrayList<SurveyOptionModel> surveyOptionModelTemplist = surveyQuesAnsModel
								.getOptionsModel();

						// Only the tapped option can be selected; it toggles, all others are cleared
						for (int loopIndex = 0; loopIndex < surveyOptionModelTemplist
								.size(); loopIndex++) {
							// Example with options A, B and C, with B ticked: tapping C gives A
							// false, B false and C true. Tapping C again gives all false and
							// removes the question from answerMap.
							boolean b = false;
							SurveyOptionModel surveyOptionModelTemp = surveyOptionModelTemplist
									.get(loopIndex);
							if (loopIndex == position) {
								if (surveyOptionModelTemp.isSelected()) {
									b = false;
									answerMap.remove(Integer.valueOf(surveyQuesAnsModel
											.getSurveyQuestionID()));
								} else {
									b = true;
									answerMap.put(
											surveyQuesAnsModel
													.getSurveyQuestionID(),
											true);
								}
							}

							// Each option object is written back at its own index, so the options
							// keep their order.
							surveyOptionModelTemp.setSelected(b);
							surveyOptionModelTemplist.remove(loopIndex);
							surveyOptionModelTemplist.add(loopIndex,
									surveyOptionModelTemp);

						}
						surveyQuesAnsModel
								.setOptionsModel(surveyOptionModelTemplist);

						// Putting the same model back at the same index leaves the question list
						// unchanged in size and order.
						surveyQuesAnsModels.remove(CurrentQuestionNo);
						surveyQuesAnsModels.add(CurrentQuestionNo,
								surveyQuesAnsModel);

						// The adapter was built over this same list and index, so redrawing reads
						// the changed selections from these model objects.
						adapterSurveyAnswer.notifyDataSetChanged();

						break;
					case "MultipleSelection":
						ArrayList<SurveyOptionModel> surveyOptionModelTemplist1 = surveyQuesAnsModel
								.getOptionsModel();

						// Only the tapped option flips; every other option keeps its state.
						// Example: with A ticked, tapping B leaves both ticked. Unticking A then
						// keeps the question in answerMap, because B is still ticked.
						for (int loopIndex = 0; loopIndex < surveyOptionModelTemplist1
								.size(); loopIndex++) {
							SurveyOptionModel surveyOptionModelTemp = surveyOptionModelTemplist1
									.get(loopIndex);
							if (loopIndex == position) {
								if (surveyOptionModelTemp.isSelected()) {
									surveyOptionModelTemp.setSelected(false);
									// The question stays answered while another option is ticked.
									boolean ticked = false;
									for (SurveyOptionModel option : surveyOptionModelTemplist1) {
										ticked |= option.isSelected();
									}
									if (!ticked)
										answerMap.remove(Integer.valueOf(surveyQuesAnsModel
												.getSurveyQuestionID()));
								} else {
									answerMap.put(
											surveyQuesAnsModel
													.getSurveyQuestionID(),
											true);
									surveyOptionModelTemp.setSelected(true);
								}
							}

							surveyOptionModelTemplist1.remove(loopIndex);
							surveyOptionModelTemplist1.add(loopIndex,
									surveyOptionModelTemp);

						}

						surveyQuesAnsModel
								.setOptionsModel(surveyOptionModelTemplist1);

						surveyQuesAnsModels.remove(CurrentQuestionNo);
						surveyQuesAnsModels.add(CurrentQuestionNo,
								surveyQuesAnsModel);

						adapterSurveyAnswer.notifyDataSetChanged();

						break;

					// Any other type is treated as subjective: the options list is hidden and the
					// text box is shown.
					default:

						listAnswer.setVisibility(View.GONE);
						subjectiveEdit.setVisibility(View.VISIBLE);
						break;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Without an active connection, no request is made and no question is shown.
		if (isNetworkAvailable()) {
			new getSurvey().execute();
		}
		// The input filters from StaticDataList apply to every edit of the answer box.
		subjectiveEdit.setFilters(new InputFilter[]{StaticDataList.filter, StaticDataList.EMOJI_FILTER});
		return rootView;
	}

	/**
	 * Restores the mic button and footer that onCreateView hid.
	 */
	@Override
	public void onDestroyView() {
		((FloatingActionButton) getActivity().findViewById(R.id.mic_floating))
				.setVisibility(View.VISIBLE);
		((RelativeLayout) getActivity().findViewById(R.id.footer))
				.setVisibility(View.VISIBLE);
		super.onDestroyView();
	}

	/**
	 * True only when an active network exists and reports itself as connected; a null NetworkInfo
	 * means there is no network.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Builds and sends the submission. Answers are read from the models, not from the screen, so
	 * each one must already have been stored by the item listener, the text watcher or the next
	 * and back buttons.
	 */
	private void Submit() {
		try {
			// This size check stands in for "all answered". Example: with 5 questions and 3 IDs in
			// answerMap, the else branch shows the message followed by "2".
			if (TotalQuestions == answerMap.size()) {
				JSONObject jsonObject = new JSONObject();
				JSONObject encryptObject = new JSONObject();
				SurveyQuesAnsModel surveyQuesAnsModel;
				// The identity, survey and token fields travel only inside the encrypted Data
				// string added below.
				encryptObject.put("EmployeeCode", Configuration.empcode);
				encryptObject.put("SurveyID", SurveyID + "");
				encryptObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
				encryptObject.put("MobileTokenKey", StaticDataList.WebServicetoken);

				JSONArray jsonArray = new JSONArray();
				int index = 0;
				JSONObject jObject;
				// Walks the list from index 0 and breaks after the entry at size minus one. With
				// an empty list, get(0) throws, the catch only prints the trace, and nothing is
				// sent.
				while (true) {
					surveyQuesAnsModel = surveyQuesAnsModels.get(index);
					ArrayList<SurveyOptionModel> optionModel = surveyQuesAnsModel
							.getOptionsModel();

					// A selection question adds one Table entry per ticked option, each with its
					// option ID encrypted separately. A multiple-selection question with two ticks
					// therefore sends two entries that share one QuestionID.
					if (!surveyQuesAnsModel.getSurveyType().equals("Subjective")) {
						for (int option = 0; option < optionModel.size(); option++) {
							SurveyOptionModel op = optionModel.get(option);
							if (op.isSelected()) {
								jObject = new JSONObject();
								jObject.put("Answer", DataSecurity.EncryptServerBody(op.getOptionId()));
								jObject.put("QuestionID", surveyQuesAnsModel.getSurveyQuestionID());
								jObject.put("ExpectedAnsType", surveyQuesAnsModel.getSurveyType().toString());
								jsonArray.put(jObject);
							}
						}
					} else {
						jObject = new JSONObject();
						// "-" is the placeholder given to every new question while parsing; it is
						// sent as an encrypted empty string rather than as the dash itself.
						if(surveyQuesAnsModel.getAnsText().equals("-"))
                            jObject.put("Answer", DataSecurity.EncryptServerBody(""));
                        else
						    jObject.put("Answer", DataSecurity.EncryptServerBody(surveyQuesAnsModel.getAnsText()));
						jObject.put("QuestionID",surveyQuesAnsModel.getSurveyQuestionID());
						jObject.put("ExpectedAnsType",surveyQuesAnsModel.getSurveyType().toString());
						jsonArray.put(jObject);
					}
					if (index + 1 == surveyQuesAnsModels.size())
						break;
					else
						index++;
				}

				// Table holds the per-answer entries as plain JSON with only each Answer value
				// encrypted; the identity fields go separately as Data.
				jsonObject.put("Table", jsonArray);
				// Logged before Data is added, so the log shows only the Table entries.
				LogPrint.e("json", jsonObject.toString());
				jsonObject.put("Data", DataSecurity.EncryptServerBody(encryptObject.toString()));
				jsonObject.put("MethodID", "1");
				jsonObject.put("isIOS", "0");

				// With no connection, the built body is dropped and no message is shown.
				if (isNetworkAvailable()) {
					new SubmitSurvey(jsonObject.toString()).execute();
				}
			} else {
				int unAnsewredQue = TotalQuestions - answerMap.size();
				Toast.makeText(
						getActivity(),
						getString(R.string.all_que_must_answer)
								+ String.valueOf(unAnsewredQue),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the question at CurrentQuestionNo and sets the navigation buttons. It is called after
	 * the index changes and once parsing finishes.
	 */
	public void ShowQuestions() {
		// Re-arm the text watcher that next, back or the grid disabled. For a subjective question,
		// the setText below then fires afterTextChanged and writes the same text back to the
		// question now current.
		isChange = true;

		SurveyQuesAnsModel currentQuestionModel = surveyQuesAnsModels
				.get(CurrentQuestionNo);

		// The question text is parsed as HTML, and the scrolling movement method lets a long
		// question scroll inside the TextView.
		Question.setText(Html.fromHtml(currentQuestionModel.getQuestionText()));
		Question.setMovementMethod(ScrollingMovementMethod.getInstance());

		int showingquesNo = CurrentQuestionNo + 1;

		QuestionNo.setText("" + showingquesNo);
		String Type = currentQuestionModel.getSurveyType();
		// Both selection types build a fresh AdapterSurveyAnswer from the whole list, the current
		// index and this question's option count.
		if (Type.equalsIgnoreCase(("SingleSelection"))) {
			int noOfOptions = currentQuestionModel.getOptionsModel().size();
			adapterSurveyAnswer = new AdapterSurveyAnswer(getActivity(),
					CurrentQuestionNo, surveyQuesAnsModels, noOfOptions);
			listAnswer.setAdapter(adapterSurveyAnswer);
			listAnswer.setVisibility(View.VISIBLE);
			subjectiveEdit.setVisibility(View.GONE);
		} else if (Type.equalsIgnoreCase(("MultipleSelection"))) {
			int noOfOptions = currentQuestionModel.getOptionsModel().size();
			adapterSurveyAnswer = new AdapterSurveyAnswer(getActivity(),
					CurrentQuestionNo, surveyQuesAnsModels, noOfOptions);
			listAnswer.setAdapter(adapterSurveyAnswer);
			listAnswer.setVisibility(View.VISIBLE);
			subjectiveEdit.setVisibility(View.GONE);
		} else {
			listAnswer.setVisibility(View.GONE);
			subjectiveEdit.setVisibility(View.VISIBLE);
			// The "-" placeholder is never put in the box. For an unanswered question the box
			// keeps whatever it already held, which is why the callers clear it first.
			if(!currentQuestionModel.getAnsText().equals("-"))
			subjectiveEdit.setText(currentQuestionModel.getAnsText());

		}

		// Example with 3 questions: index 0 hides back and shows next, and index 1 shows both.
		// Index 2 is handled by the check below, which hides next and shows back.
		if (CurrentQuestionNo >= 0) {
			if (CurrentQuestionNo == 0) {
				btn_back.setVisibility(View.INVISIBLE);
			} else {
				btn_back.setVisibility(View.VISIBLE);
			}
			btn_next.setVisibility(View.VISIBLE);
		}
		// This runs after the block above, so the last question always ends with next hidden. With
		// a single question it leaves back visible even at index 0.
		if ((CurrentQuestionNo + 1) == surveyQuesAnsModels.size()) {
			btn_next.setVisibility(View.INVISIBLE);
			btn_back.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes a zero-based index and uses it as is, without a range check. It dismisses the grid
	 * dialog, so it relies on that dialog having been created by a tap on the question number.
	 */
	public void goToQuestion(int quesNo) {
		CurrentQuestionNo = quesNo;

		alert.dismiss();
		// Clear the box as Next and Back do, so an unanswered question does not show the text of
		// the one left.
		isChange = false;
		subjectiveEdit.setText("");
		ShowQuestions();

	}

	/**
	 * Loads the survey's questions. doInBackground sends the encrypted request and returns the raw
	 * body or null, and onPostExecute parses it on the UI thread.
	 */
	public class getSurvey extends AsyncTask<Void, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			String res = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					StaticDataList.GetSurveyQuestionByIDWebAPI());
			// Inner object holding the identity, token and survey ID. It is encrypted and sent as
			// the Data field, next to a plain MethodID.
			JSONObject jsonObject = new JSONObject();
            JSONObject enObject=new JSONObject();
            String entity;
			try {
				jsonObject.put("EmployeeCode", Configuration.empcode);
				jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
				jsonObject.put("MobileTokenKey", StaticDataList.WebServicetoken);
				jsonObject.put("SurveyID", SurveyID);
				entity=DataSecurity.EncryptServerBody(jsonObject.toString());
                enObject.put("Data",entity);
				enObject.put("MethodID", "1");

			} catch (Exception e) {
				e.printStackTrace();
			}
            // If building the JSON threw, the catch above has already run, and whatever enObject
            // holds so far is sent.
            entity=enObject.toString();

			try {
				httppost.setEntity(new StringEntity(entity, "UTF8"));

				httppost.setHeader("Accept", "application/json");

				httppost.setHeader("Content-type", "application/json");
				// Protocol and I/O failures are swallowed below and leave res null, which
				// onPostExecute treats as no data.
				HttpResponse response = httpclient.execute(httppost);

				if (response != null) {
					InputStream is = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					try {
						String line = null;
						// Each line gets a trailing newline, so the body string ends with "\n";
						// the JSON parsing that follows ignores that whitespace.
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

					res = sb.toString();
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			// null when no response arrived or the request failed; otherwise the whole body as
			// text.
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
            // A detached fragment has no activity, so the dialogs and resources used below cannot
            // be reached, and the result is dropped.
            if (getActivity() == null) {
                return;
            }

            if (result != null) {
                try {
                    queNoList = new ArrayList<String>();
					// The reply is nested: the outer JSON's Result string is decrypted into a
					// second JSON text. If that inner object has its own Result, that value is the
					// status; otherwise the whole decrypted text is the status.
					String step1Json=new JSONObject(result).getString("Result");
					String step2Json= DataSecurity.DecryptServerResponce(step1Json);
					String outputStr="";
					JSONObject step3Json=new JSONObject(step2Json);
					if(step3Json.has("Result")){

						outputStr =  step3Json.getString("Result");
					}else{
						outputStr=step2Json;
					}

                    // Only the text "Error occurred", in any letter case, counts as failure;
                    // anything else is parsed as question data.
                    if (!outputStr.equalsIgnoreCase("Error occurred")) {
						try {
							String result1=step3Json.toString();
							ArrayList<String> destLang = new ArrayList<String>();
							JSONObject jsonObject = null;
							jsonObject = new JSONObject(result1);
	                     LogPrint.e("survey", jsonObject.toString());

						// Each Table row becomes one question. TotalQuestions takes the row count
						// before the loop so that Submit can compare against it.
						JSONArray quesJsonArray = jsonObject.getJSONArray("Table");
						TotalQuestions = quesJsonArray.length();
						for (int jsonIndex = 0; jsonIndex < quesJsonArray
							.length(); jsonIndex++) {
							JSONObject quesObject = quesJsonArray
									.getJSONObject(jsonIndex);

							String QuestionText = quesObject
									.getString("QuestionText");
							int SurveyQuestionID = quesObject
									.getInt("SurveyQuestionID");
							String SurveyType = quesObject
									.getString("SurveyType");
							ArrayList<SurveyOptionModel> surveyOptionModels = new ArrayList<SurveyOptionModel>();

							// Options come as Option1..Option12; the first "null" ends the list
							if (!SurveyType.equalsIgnoreCase("Subjective")) {
								boolean isNull = false;
								int i = 1;
								// Example: Option1 "Yes", Option2 "No" and Option3 "null" give two
								// options, and the loop stops with i at 3; if all twelve are
								// filled, i reaches 13 and the loop ends. Both OptionN and
								// OptionIDN must exist up to and including the first "null",
								// because getString throws on a missing key and the catch below
								// then ends parsing before ShowQuestions runs.
								do {
									SurveyOptionModel surveyOptionModel = new SurveyOptionModel();
									if (i > 12)
										break;
									String option = quesObject.getString("Option" + i);
									String optionID = quesObject.getString("OptionID" + i);
									if (!option.equalsIgnoreCase("null")) {
										surveyOptionModel.setOption(option);
										surveyOptionModel.setOptionId(optionID);
										surveyOptionModel.setSelected(false);
										surveyOptionModels.add(surveyOptionModel);
										i++;
									} else
										isNull = true;
								} while (!isNull && (i <= 12));
							}
							// "-" marks an unanswered subjective question for both ShowQuestions
							// and Submit.
							SurveyQuesAnsModel surveyQuesAnsModel = new SurveyQuesAnsModel(
									SurveyQuestionID, QuestionText, SurveyType,"-",
									surveyOptionModels);

							surveyQuesAnsModels.add(surveyQuesAnsModel);
							// Labels are one-based, so row 0 gets "1".
							queNoList.add(jsonIndex,
									String.valueOf(jsonIndex + 1));

						}
						progressBarDis.setVisibility(View.GONE);

						// First display, at index 0. An empty Table makes this throw, and the
						// catch only prints the trace.
						ShowQuestions();
						} catch (Exception e) {
							e.printStackTrace();
						}
                    } else {
                        // The failure dialog only closes itself; the user stays on this screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(
                                R.string.fail_to_get_data));
                        builder.setPositiveButton(
                                getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog diag = builder.create();
                        diag.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // When there is no body at all, confirming the dialog leads back to the dashboard,
                // with that change placed on the back stack.
                progressBarDis.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(
                        R.string.data_not_available));
                builder.setPositiveButton(
                        getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                Fragment secondFragment = new Fragment_Dashboard();
                                ft.replace(R.id.content_frame, secondFragment);
                                ft.addToBackStack("DASHBOARD");
                                ft.commit();

                            }
                        });
                AlertDialog diag = builder.create();
                diag.show();

            }
        }

	}

	/**
	 * Posts the body built by Submit and shows the outcome; each result dialog's OK button leads
	 * to Fragment_Survey.
	 */
	public class SubmitSurvey extends AsyncTask<Void, String, String> {

		String SurveyData;
		public SubmitSurvey(String SurveyData) {
			this.SurveyData=SurveyData;
		}

		/**
		 * Hides all three buttons and shows progress, so the user cannot navigate or submit again
		 * while the request runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBarDis.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.INVISIBLE);

			btn_back.setVisibility(View.INVISIBLE);
			btn_submit.setVisibility(View.INVISIBLE);



		}

		/**
		 * Uses the same transport as getSurvey, but any exception is caught here and yields null.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String res = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					StaticDataList.GetSurveyUpsertWebAPI());
			try {
				httppost.setEntity(new StringEntity(SurveyData, "UTF8"));

				httppost.setHeader("Accept", "application/json");

				httppost.setHeader("Content-type", "application/json");
				HttpResponse response = httpclient.execute(httppost);
				if (response != null) {
					InputStream is = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					try {
						String line = null;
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
					res = sb.toString();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			// The buttons are restored before the detached check, so they come back even when the
			// result is dropped.
			progressBarDis.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.VISIBLE);
			if (getActivity() == null) {
				return;
			}

			LogPrint.e("result",result);

			if (result != null) {
				try {
					// Same nested decrypt as in getSurvey: the outer Result is decrypted, and the
					// status is the inner Result if present, otherwise the whole decrypted text.
					String step1Json=new JSONObject(result).getString("Result");
					String step2Json= DataSecurity.DecryptServerResponce(step1Json);
					String outputStr="";
					JSONObject step3Json=new JSONObject(step2Json);
					if(step3Json.has("Result")){
						outputStr =  step3Json.getString("Result");
					}else{
						outputStr=step2Json;
					}

					// Anything other than "Error occurred" is taken as success; the inner JSON is
					// parsed again only for the log.
					if (!outputStr.equalsIgnoreCase("Error occurred")) {
						try {
							String result1=step3Json.toString();
							JSONObject jsonObject = new JSONObject(result1);
							LogPrint.e("response", jsonObject.toString());
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setTitle(getResources().getString(
									R.string.success));
							// Not cancelable, so the dialog can only be left through OK, which is
							// where the submission is logged.
							builder.setCancelable(false);
							builder.setMessage(getResources().getString(
									R.string.survey_success));
							builder.setPositiveButton(
									getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The submission entry uses the same fields and time
											// formats as the visit entry written in onCreateView.
											LogFunctions logFunctions= new LogFunctions();
											logFunctions.setEmployeeCode(Configuration.empcode);
											logFunctions.setIMEINo(Configuration.deviceID);
											logFunctions.setAction("Survey submitted id:"+SurveyID);
											 Calendar calendar1 = Calendar.getInstance();
											 long dateTime=System.currentTimeMillis();
											 calendar1.setTimeInMillis(dateTime);
											 String dateTimeText= calendar1.get(Calendar.DATE)+"/"+(calendar1.get(Calendar.MONTH) + 1)+"/"+calendar1.get(Calendar.YEAR)+"_"+calendar1.get(Calendar.HOUR_OF_DAY)+":"+calendar1.get(Calendar.MINUTE)+":"+calendar1.get(Calendar.SECOND);
											 logFunctions.setDateTime(dateTimeText);
											 String date=calendar1.get(Calendar.YEAR)+""+(calendar1.get(Calendar.MONTH) + 1)+""+calendar1.get(Calendar.DATE);
											 logFunctions.setDateMilli(date);
											 
											
											logFunctions.appendLog();
											dialog.cancel();
											// Shows the footer and page head again and replaces
											// this screen with the survey screen, placed on the
											// back stack under "SURVEY".
											Fragment fragment = new Fragment_Survey();
											((RelativeLayout) getActivity()
													.findViewById(R.id.footer))
													.setVisibility(View.VISIBLE);
											((LinearLayout) getActivity()
													.findViewById(R.id.page_head))
													.setVisibility(View.VISIBLE);
											// Insert the fragment by
											// replacing any
											// existing fragment
											if (fragment != null) {
												FragmentManager fragmentManager = getFragmentManager();
												fragmentManager
														.beginTransaction()
														.replace(
																R.id.content_frame,
																fragment)
														.addToBackStack(
																"SURVEY")
														.commit();

											}
										}
									});
							AlertDialog diag = builder.create();
							diag.show();
						} catch (Exception e) {
							// A failure while building the success dialog falls back to the same
							// failure dialog as a server error.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setTitle(getResources().getString(
									R.string.fail));
							builder.setCancelable(false);
							builder.setMessage(getResources().getString(
									R.string.survey_fail));
							builder.setPositiveButton(
									getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();

											Fragment fragment = new Fragment_Survey();
											((RelativeLayout) getActivity()
													.findViewById(R.id.footer))
													.setVisibility(View.VISIBLE);
											((LinearLayout) getActivity()
													.findViewById(R.id.page_head))
													.setVisibility(View.VISIBLE);
											// Insert the fragment by
											// replacing any
											// existing fragment
											if (fragment != null) {
												FragmentManager fragmentManager = getFragmentManager();
												fragmentManager
														.beginTransaction()
														.replace(
																R.id.content_frame,
																fragment)
														.addToBackStack(
																"SURVEY")
														.commit();

											}
										}
									});
							AlertDialog diag = builder.create();
							diag.show();
							e.printStackTrace();
						}

					} else {
						// The server reported an error: the same failure dialog is shown, and it
						// also returns to the survey screen.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(getResources()
								.getString(R.string.fail));
						builder.setCancelable(false);
						builder.setMessage(getResources().getString(
								R.string.survey_fail));
						builder.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();

										Fragment fragment = new Fragment_Survey();
										((RelativeLayout) getActivity()
												.findViewById(R.id.footer))
												.setVisibility(View.VISIBLE);
										((LinearLayout) getActivity()
												.findViewById(R.id.page_head))
												.setVisibility(View.VISIBLE);
										// Insert the fragment by replacing any
										// existing fragment
										if (fragment != null) {
											FragmentManager fragmentManager = getFragmentManager();
											fragmentManager
													.beginTransaction()
													.replace(
															R.id.content_frame,
															fragment)
													.addToBackStack("SURVEY")
													.commit();

										}

									}
								});
						AlertDialog diag = builder.create();
						diag.show();
					}

				} catch (Exception e) {
					// Reached when parsing the reply or its decrypted text throws.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle(getResources().getString(R.string.fail));
					builder.setCancelable(false);
					builder.setMessage(getResources().getString(
							R.string.survey_fail));
					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									Fragment fragment = new Fragment_Survey();
									((RelativeLayout) getActivity()
											.findViewById(R.id.footer))
											.setVisibility(View.VISIBLE);
									((LinearLayout) getActivity()
											.findViewById(R.id.page_head))
											.setVisibility(View.VISIBLE);
									// Insert the fragment by replacing any
									// existing fragment
									if (fragment != null) {
										FragmentManager fragmentManager = getFragmentManager();
										fragmentManager
												.beginTransaction()
												.replace(R.id.content_frame,
														fragment)
												.addToBackStack("SURVEY")
												.commit();

									}

								}
							});
					AlertDialog diag = builder.create();
					diag.show();
					e.printStackTrace();
				}

			} else {
				// No reply arrived. Unlike the other outcomes this dialog can be cancelled, and
				// only OK returns to the survey screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(getResources().getString(R.string.alert));
				builder.setMessage(getResources().getString(
						R.string.data_not_available));
				builder.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								Fragment fragment = new Fragment_Survey();
								((RelativeLayout) getActivity()
										.findViewById(R.id.footer))
										.setVisibility(View.VISIBLE);
								((LinearLayout) getActivity().findViewById(
										R.id.page_head)).setVisibility(View.VISIBLE);
								// Insert the fragment by replacing any existing
								// fragment
								if (fragment != null) {
									FragmentManager fragmentManager = getFragmentManager();
									fragmentManager
											.beginTransaction()
											.replace(R.id.content_frame,
													fragment)
											.addToBackStack("SURVEY").commit();

								}

							}
						});
				AlertDialog diag = builder.create();
				diag.show();
			}
		}
	}

	/**
	 * Drops an insertion when the whole inserted text appears as a run inside the character list
	 * below, and returns null to accept everything else. Example: typing "{" alone is dropped, but
	 * pasting "{a" is accepted because "{a" is not part of the list.
	 */
	private InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {

			if(source != null && ">(<>^[]{}~\")$=*".contains(""+source)){
				return "";
			}
			return null;
		}
	};

}
