/*
 * Shows one discussion topic with its comments and lets the user post a comment or reply, talking
 * to a web API through two background tasks. onCreateView reads the topic text, ID and user from
 * the fragment arguments, adjusts the host activity's header, footer and mic button, writes a
 * visit log entry, and starts getDiscussionForumComments when a network is available. Posting runs
 * postDiscussionForumComments, which sends the text captured by the TextWatcher with
 * Configuration.currentDiscussID, then starts a fresh comment load once the reply parses. Both
 * tasks send an encrypted JSON body, decrypt the reply's Result field, and show an alert or offer
 * the dashboard when no reply comes back.
 */
package com.zennenor.nimble_app.Fragments;

import android.app.Activity;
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
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Adapters.AdapterComments;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.CommentListModel;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDiscussinTopic extends Fragment {
    View rootView;
    ListView CommentList;

    TextView topic;
    TextView name;
    TextView noComments;
    ProgressBar progressBarDis;
    ImageView backButton;
    /**
     * TopicID comes from the "ID" argument and goes into both request bodies and the log actions.
     * child is sent as the "Type" of a comment load and keeps its default of 0 unless set from
     * outside, because the parse loop declares its own local of the same name.
     */
    int TopicID, child;
    /**
     * Backing list for the comment adapter. Each load clears and refills this same list object
     * before a new adapter is built on it.
     */
    ArrayList<CommentListModel> Comments = new ArrayList<>();
    String discussiontopic, UserName;
    private EditText postComment;
    /**
     * Updated on every edit by the TextWatcher and read by postDiscussionForumComments, so the
     * posted body carries the untrimmed field text, not the trimmed string checked in the post
     * button's click handler.
     */
    private String commentText;
    private TextView postCommentbtn;
    private ArrayList<CommentListModel> parentCommentList;
    TextView TopicReply;

    /**
     * Tests the whole inserted run against the blocked-character string. Typing "{" inserts
     * nothing and "a" passes. A pasted "a{" passes because the run is not a substring, while "[]"
     * is blocked because it appears contiguously. The comment field uses StaticDataList's filters,
     * not this one.
     */
    private InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            if (source != null
                    && ">(<>^[]{}~\")$=*".contains(("" + source))) {
                // An empty result cancels the insertion, while returning null below accepts the
                // source unchanged.
                return "";
            }
            return null;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.discussion_topic, container, false);
        // These lookups go through the host activity, so its layout must contain content_frame,
        // header, welcomeheader, footer and mic_floating. If one is missing the lookup gives null
        // and the next call on it throws.
        FrameLayout frame = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        frame.setBackgroundColor(getResources().getColor(R.color.back));
        RelativeLayout headerlist = (RelativeLayout) getActivity().findViewById(R.id.header);
        headerlist.setVisibility(View.GONE);
        RelativeLayout welcomeheader = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
        welcomeheader.setVisibility(View.VISIBLE);
        RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
        footer.setVisibility(View.VISIBLE);
        FloatingActionButton micFloating = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        micFloating.setVisibility(View.GONE);

        CommentList = (ListView) rootView.findViewById(R.id.list_comments);
        topic = (TextView) rootView.findViewById(R.id.discussion_topic);
        name = (TextView) rootView.findViewById(R.id.UserName);
        noComments = (TextView) rootView.findViewById(R.id.noComment);
        postComment = (EditText) rootView.findViewById(R.id.postCommentEdit);
        postCommentbtn = (TextView) rootView.findViewById(R.id.postCommentbtn);
        TopicReply = (TextView) rootView.findViewById(R.id.TopicReply);
        noComments.setVisibility(View.GONE);
        progressBarDis = (ProgressBar) rootView.findViewById(R.id.progress_dis);
        // The fragment must be created with an arguments bundle holding "topic", "ID" and "user".
        // getInt gives 0 when "ID" is absent, and that 0 is then sent as the forum ID.
        Bundle data = getArguments();
        discussiontopic = data.getString("topic");
        TopicID = data.getInt("ID");

        UserName = data.getString("user");
        topic.setText(discussiontopic);
        name.setText(UserName);

        // Without a network no load starts, so the list stays hidden and the no-comments text
        // stays gone until the view is created again.
        if (isNetworkAvailable()) {
            progressBarDis.setVisibility(View.VISIBLE);
            new getDiscussionForumComments().execute();
        } else {
            progressBarDis.setVisibility(View.GONE);
            CommentList.setVisibility(View.GONE);

            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_net), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }
        // setFilters replaces any filters declared in the layout, so a length limit from XML does
        // not survive this call.
        postComment.setFilters(new InputFilter[]{StaticDataList.filter,StaticDataList.EMOJI_FILTER});
        backButton = (ImageView) rootView.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replacing the content frame removes this fragment's view, which runs
                // onDestroyView here and restores the host header and mic button. The transaction
                // is kept on the back stack under "DISCUSSION".
                Fragment fragment = new FragmentDiscussion();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("DISCUSSION").commit();
            }
        });



        postComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // count is how many existing characters are about to be replaced, not the field
                // length. Typing the first letter into an empty field passes 0 here and briefly
                // disables the button.
                if (count != 0) {
                    postCommentbtn.setEnabled(true);
                    postCommentbtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.postCommentColorChange));
                } else {
                    postCommentbtn.setEnabled(false);
                    postCommentbtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.postCommentColor));
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button reflects whether the field holds text. This runs after
                // beforeTextChanged, so its state is the one that stays.
                if (s.length() != 0) {
                    postCommentbtn.setEnabled(true);
                    postCommentbtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.postCommentColorChange));
                } else {
                    postCommentbtn.setEnabled(false);
                    postCommentbtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.postCommentColor));
                }
                commentText = postComment.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Writes a visit entry as soon as the view is built. LogFunctions receives the employee
        // code, device ID, an action naming the topic ID, a date-time text and a compact date key.
        LogFunctions logFunctionsobj = new LogFunctions();
        logFunctionsobj.setEmployeeCode(Configuration.empcode);
        logFunctionsobj.setIMEINo(Configuration.deviceID);
        String logaction = "Discussion topic visited ID:" + TopicID;
        logFunctionsobj.setAction(logaction);

        Calendar mycal = Calendar.getInstance();
        long milliSeconds= System.currentTimeMillis();
        mycal.setTimeInMillis(milliSeconds);
        // Nothing is zero-padded. The 4th of March at 14:07:09
        // gives "4/3/<year>_14:7:9".
        String logdate = mycal.get(Calendar.DAY_OF_MONTH) + "/" + (mycal.get(Calendar.MONTH) + 1) + "/"
                + mycal.get(Calendar.YEAR) + "_" + mycal.get(Calendar.HOUR_OF_DAY) + ":" + mycal.get(Calendar.MINUTE) + ":" + mycal.get(Calendar.SECOND);

        logFunctionsobj.setDateTime(logdate);

        // Year, month and day are joined with no separators or padding. 4 March gives "<year>34"
        // and 12 November gives "<year>1112".
        String milli = mycal.get(Calendar.YEAR) + "" + (mycal.get(Calendar.MONTH) + 1) + "" + mycal.get(Calendar.DAY_OF_MONTH);
        logFunctionsobj.setDateMilli(milli);
        logFunctionsobj.appendLog();

        TopicReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero goes out as CommentID with the next post, replacing whatever value was set
                // before this tap.
                Configuration.currentDiscussID=0;
                postComment.requestFocus();
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard state, so tapping while the keyboard
                        // is already up hides it instead of showing it.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            }
        });
        postCommentbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String postCommentText = postComment.getText().toString().trim();
                // isValid is checked first and the trimmed length second. Only text that passes
                // both reaches the log entry and the post task.
                if(StaticDataList.isValid(postCommentText)) {
                    if (postCommentText.length() > 0) {

                        // Logs the post using the same field layout and date formats as the visit
                        // entry in onCreateView.
                        LogFunctions logFunctionsobj = new LogFunctions();
                        logFunctionsobj.setEmployeeCode(Configuration.empcode);
                        logFunctionsobj.setIMEINo(Configuration.deviceID);
                        String logaction = "Comment Posted on discussion ID:" + TopicID;
                        logFunctionsobj.setAction(logaction);

                        Calendar mycal = Calendar.getInstance();

                        long milliSeconds= System.currentTimeMillis();
                        mycal.setTimeInMillis(milliSeconds);
                        String logdate = mycal.get(Calendar.DAY_OF_MONTH) + "/" + (mycal.get(Calendar.MONTH) + 1) + "/"
                                + mycal.get(Calendar.YEAR) + "_" + mycal.get(Calendar.HOUR_OF_DAY) + ":" + mycal.get(Calendar.MINUTE) + ":" + mycal.get(Calendar.SECOND);

                        logFunctionsobj.setDateTime(logdate);

                        String milli = mycal.get(Calendar.YEAR) + "" + (mycal.get(Calendar.MONTH) + 1) + "" + mycal.get(Calendar.DAY_OF_MONTH);
                        logFunctionsobj.setDateMilli(milli);
                        logFunctionsobj.appendLog();
                        final InputMethodManager imm =
                                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard whether or not it is currently showing.
                        imm.hideSoftInputFromWindow(postComment.getWindowToken(), 0);
                        // The list is hidden and the spinner shown before the task starts. The
                        // post task hides the spinner, and the reload it starts makes the list
                        // visible again.
                        CommentList.setVisibility(View.GONE);
                        progressBarDis.setVisibility(View.VISIBLE);
                        new postDiscussionForumComments().execute();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.discussion_blank), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // The reason text lists the same characters that the filter field blocks,
                    // placed between two string resources.
                    String reason = getActivity().getResources().getString(R.string.enter_valid1)+">(<>^[]{}~\")$="+"*"+getActivity().getResources().getString(R.string.enter_valid2);
                    Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Once super.onAttach has run, getActivity() returns the attaching activity, so the mic
        // button is hidden even before the view exists.
        FloatingActionButton micFloating = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        micFloating.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Reverses onCreateView's changes to the host: the mic button and header are shown again,
        // and the welcome header and footer stay visible.
        FloatingActionButton micFloating = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        micFloating.setVisibility(View.VISIBLE);
        RelativeLayout headerlist = (RelativeLayout) getActivity().findViewById(R.id.header);
        headerlist.setVisibility(View.VISIBLE);
        RelativeLayout welcomeheader = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
        welcomeheader.setVisibility(View.VISIBLE);
        RelativeLayout footer = (RelativeLayout) getActivity().findViewById(R.id.footer);
        footer.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected active network counts. A missing or still-connecting network gives
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Focuses the comment field and toggles the keyboard like the topic reply click. It leaves
     * Configuration.currentDiscussID unchanged, whereas that click sets it to 0.
     */
    public void requestEditPop() {
        postComment.requestFocus();
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
           }

    /**
     * Posts the current comment and, when the reply parses, triggers a full reload of the comment
     * list. onPreExecute adds nothing beyond AsyncTask's default.
     */
    public class postDiscussionForumComments extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Stays null when the request or reading fails, and onPostExecute treats null as no
            // data.
            String result=null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.SaveDiscussionForumCommentURLWebAPI());

            try {
                // The plain body holds the user, token, comment text, topic ID as a string, target
                // comment ID and buyer organization. The whole JSON text is encrypted, and the
                // server sees it only under "Data" beside MethodID "1".
                JSONObject header = new JSONObject();
                JSONObject finalObject = new JSONObject();
                header.put("EmployeeCode", Configuration.empcode);
                header.put("MobileTokenKey", StaticDataList.WebServicetoken);

                header.put("Comment", commentText);
                header.put("DiscussionForumID", String.valueOf(TopicID));
                // Configuration.currentDiscussID is shared static state. It is 0 after a topic
                // reply tap or a successful post.
                header.put("CommentID", Configuration.currentDiscussID);
                header.put("BuyerOrganizationID", StaticDataList.BuyerID);

                String data = DataSecurity.EncryptServerBody(header.toString());

                finalObject.put("Data", data);
                finalObject.put("MethodID", "1");

                LogPrint.e("object", finalObject.toString());

                // The body is sent as JSON in UTF-8. "UTF8" is a charset alias Java accepts for
                // UTF-8.
                httppost.setEntity(new StringEntity(finalObject.toString(), "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");

                // A ClientProtocolException or IOException from the request or from building the
                // body leaves result null, as does any other exception in this block.
                HttpResponse httpResponse = httpclient.execute(httppost);
                if (httpResponse != null) {
                    InputStream inputStream = httpResponse.getEntity().getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder sb = new StringBuilder();

                    String line;
                    try {
                        // Every line gets a trailing newline, so the text ends with "\n". The JSON
                        // parser ignores that whitespace.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = sb.toString();

                }


            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Shutting down the connection manager releases the connection whether the request
                // succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String str) {
            // Reply shape: an outer JSON object whose "Result" string is encrypted. Once
            // decrypted, it must itself be a JSON object, or parsing throws into the catch below.
            JSONObject jsonObj = null, jsobjResult = null;
            progressBarDis.setVisibility(View.GONE);
            if (str != null) {
                try {
                    jsonObj = new JSONObject(str);
                    String strresult = jsonObj.getString("Result");


                    String result = DataSecurity.DecryptServerResponce(strresult);

                    jsobjResult = new JSONObject(result);
                    String resultError = "";
                    // A decrypted object without "Result" falls back to its full text. That text
                    // will not equal the error marker, so the code goes on to the success check.
                    if (jsobjResult.has("Result")) {
                        resultError = jsobjResult.getString("Result");
                    } else {
                        resultError = result;
                    }


                    // The error marker is compared ignoring case. After the alert is shown a
                    // reload starts at once, without waiting for OK.
                    if (resultError.equalsIgnoreCase("Error occurred")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        new getDiscussionForumComments().execute();
                    }
                    else {
                        String res = jsobjResult.toString();
                        LogPrint.e("comments", res);
                        // This default stays when "Result" is missing, so such a reply counts as a
                        // failed post. The success match below is case-sensitive, so "Success"
                        // also counts as failure.
                        String post_result = "not_success";
                        // Re-parses the same object from its own text, so res_object holds the
                        // same keys as jsobjResult.
                        JSONObject res_object = new JSONObject(res);
                        if (res_object.has("Result")) {
                            post_result = res_object.getString("Result");
                        }

                        if (post_result.equals("SUCCESS")) {
                            // Clearing the field fires the TextWatcher, which disables the button
                            // and sets commentText to an empty string.
                            postComment.setText("");
                            Configuration.currentDiscussID=0;
                            Toast.makeText(getActivity(), getResources().getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after either toast, so the list shows the server's state whether or
                        // not the post was accepted.
                        new getDiscussionForumComments().execute();
                    }
                } catch (Exception e) {
                    // A parse or decrypt failure is only printed. No toast is shown and no reload
                    // starts, so the list hidden before posting stays hidden.
                    e.printStackTrace();
                }

            } else {
                // A null reply means no body was read. OK closes the dialog and replaces the
                // content with the dashboard, adding it to the back stack as "DASHBOARD".
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.fail));
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment dash = new Fragment_Dashboard();
                        ft.replace(R.id.content_frame, dash);
                        ft.addToBackStack("DASHBOARD");
                        ft.commit();

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Loads the topic's comments and rebuilds the list adapter from them. Its onPreExecute adds
     * nothing to the default.
     */
    public class getDiscussionForumComments extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.DiscussionForumCommentURLWebAPI());
            // The body is built outside the request's try block, so a failure here is handled
            // separately from network errors.
            JSONObject header = new JSONObject();
            JSONObject finalObject = new JSONObject();
            try {
                header.put("EmployeeCode", Configuration.empcode);
                header.put("BuyerOrganizationID", StaticDataList.BuyerID);
                header.put("MobileTokenKey", StaticDataList.WebServicetoken);

                header.put("DiscussionForumID", String.valueOf(TopicID));
                // Type carries the child field as text, which is "0" unless child was set from
                // outside.
                header.put("Type", String.valueOf(child));

                String data = DataSecurity.EncryptServerBody(header.toString());

                finalObject.put("Data", data);
                finalObject.put("MethodID", "1");
            } catch (Exception e) {
                // If building the body fails, the error is printed and the request still goes out
                // with whatever finalObject holds by then.
                e.printStackTrace();
            }
            String encodedString = finalObject.toString();

            try {
                StringEntity se = new StringEntity(encodedString, "UTF8");
                httppost.setEntity(se);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");


                // A ClientProtocolException or IOException leaves result null. Other exceptions
                // are not caught in this block.
                HttpResponse httpResponse = httpclient.execute(httppost);
                if (httpResponse != null) {
                    InputStream inputStream = httpResponse.getEntity().getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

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
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = sb.toString();


                }


            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } finally {
                httpclient.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String str) {
            JSONObject jsobjResult = null, jsonObj = null;
            progressBarDis.setVisibility(View.GONE);
            // Cleared before the reply is checked. On the error, null or exception paths nothing
            // refills the list.
            Comments.clear();
            JSONArray parentTable = null;
            if (str != null) {
                try {
                    jsonObj = new JSONObject(str);
                    String strresult = jsonObj.getString("Result");


                    String result = DataSecurity.DecryptServerResponce(strresult);

                    jsobjResult = new JSONObject(result);
                    String resultError = "";
                    if (jsobjResult.has("Result")) {
                        resultError = jsobjResult.getString("Result");
                    } else {
                        resultError = result;
                    }

                    if (resultError.equalsIgnoreCase("Error occurred")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {

                        String res = jsobjResult.toString();
                        LogPrint.e("comments", res);

                        JSONObject jsonResObject = new JSONObject(res);

                        // The decrypted object must contain a "Table" array. A missing key throws,
                        // and then no adapter is set and the no-comments state is left unchanged.
                        parentTable = jsonResObject.getJSONArray("Table");
                        // kept across rows, so each log line shows the previous row's count
                        int child = 3;
                        for (int count = 0; count < parentTable.length(); count++) {
                            LogPrint.e("count " + count, "" + child);
                            JSONObject jsonObject = parentTable.getJSONObject(count);
                            CommentListModel model = new CommentListModel();
                            String comment = jsonObject.getString("Comment");
                            String userName = jsonObject.getString("UserName");
                            // Rows must carry Comment, UserName and an integer
                            // DiscussionCommentID. A missing one throws and stops the whole load
                            // at that row.
                            int discussionCommentID = jsonObject.getInt("DiscussionCommentID");
                            int referenceCommentID = 0;
                            // isNull is true for a missing key or a JSON null, so either one gives
                            // a reference ID of 0.
                            if (!jsonObject.isNull("ReferenceCommentID")) {
                                referenceCommentID = jsonObject.getInt("ReferenceCommentID");
                            }
                            // For example, UserCount 5 gives 5. A null or missing UserCount gives
                            // 0 through the isNull check below, which covers both cases, so every
                            // row sets child.
                            if (jsonObject.has("UserCount") && !jsonObject.isNull("UserCount")) {
                                child = jsonObject.getInt("UserCount");
                            }
                            if (jsonObject.isNull("UserCount")) {
                                child = 0;
                            }


                            model.setComment(comment);
                            model.setUserName(userName);
                            model.setDiscussionCommentID(discussionCommentID);
                            model.setReferenceCommentID(referenceCommentID);
                            model.setSubCommentCount(child);
                            // Each row is added with both flags false.
                            model.setVisible(false);
                            model.setChild(false);

                            Comments.add(model);



                        }
                        // A new adapter is built on every load, given this fragment and the shared
                        // Comments list.
                        AdapterComments adapterComments = new AdapterComments(getActivity(), FragmentDiscussinTopic.this, Comments);
                        CommentList.setAdapter(adapterComments);
                        CommentList.setVisibility(View.VISIBLE);

                        // This check runs after the list is made visible. With zero rows, only the
                        // no-comments text ends up showing.
                        if (parentTable.length() < 1) {
                            noComments.setVisibility(View.VISIBLE);
                            CommentList.setVisibility(View.GONE);
                        } else {
                            noComments.setVisibility(View.GONE);
                            CommentList.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {

                // Same recovery as in the post task, but with the alert title instead of the
                // failure title. OK goes to the dashboard.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment dash = new Fragment_Dashboard();
                        ft.replace(R.id.content_frame, dash);
                        ft.addToBackStack("DASHBOARD");
                        ft.commit();

                    }
                });
                builder.create().show();
            }

        }
    }

}
