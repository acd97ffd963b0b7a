/*
 * Loads the user's colleagues and learning groups with two form-encoded POSTs started together,
 * lets the user tick entries in both lists, then posts the picked user and group IDs as
 * comma-separated fields with the resource ID. Each request is a FormRequest tagged COLLEAGUES,
 * GROUPS or SHARE. For the first two tags onPostExecute fills colleagueList or groupList, and for
 * SHARE it hands the reply to showShareResult. Colleague picks live in the list view's checked
 * positions and group picks in pickedGroups, so sharing only covers what has loaded. The result
 * dialog closes the activity.
 */
package com.zennenor.nimble_app.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zennenor.nimble_app.Adapters.GroupAdapter;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.GroupDetailsModel;
import com.zennenor.nimble_app.Models.GroupMembersModule;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares one self-learning resource (extra "ObjectID") with colleagues and learning groups the
 * user picks, then reports the result and closes.
 */
public class Share extends AppCompatActivity {

    /**
     * Tags that tell onPostExecute which reply it has; each FormRequest carries one.
     */
    private static final int COLLEAGUES = 1;
    private static final int GROUPS = 2;
    private static final int SHARE = 3;

    int objectID;
    ListView listColleagues, listGroups;
    ProgressBar progressBar;
    ArrayList<GroupMembersModule> colleagueList = new ArrayList<>();
    ArrayList<GroupDetailsModel> groupList = new ArrayList<>();
    /**
     * Group IDs ticked by the user, kept apart from the rows because list rows are recycled; the
     * LinkedHashSet drops repeat ticks and keeps pick order for the GroupIDs field.
     */
    Set<String> pickedGroups = new LinkedHashSet<>();
    GroupAdapter groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Defaults to 0 when the extra is missing.
        objectID = getIntent().getIntExtra("ObjectID", 0);

        listColleagues = (ListView) findViewById(R.id.list_colleagues);
        listGroups = (ListView) findViewById(R.id.list_groups);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Lets several colleagues be ticked; the checked positions are read back when sharing.
        listColleagues.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Each GroupAdapter row (which expands its members) is wrapped in a row with a check box
        // that picks the group.
        groupAdapter = new GroupAdapter(groupList, Share.this) {
            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // A recycled pick row already holds the inner group row as its first child, which
                // is passed back to GroupAdapter for reuse.
                View pickRow = view;
                if (pickRow == null) {
                    pickRow = Share.this.getLayoutInflater().inflate(R.layout.list_share_group, viewGroup, false);
                }
                FrameLayout groupRow = (FrameLayout) pickRow.findViewById(R.id.groupRow);
                View row = super.getView(position, groupRow.getChildAt(0), groupRow);
                // Only a freshly built inner row is added; a reused one is already inside
                // groupRow, and adding a view that has a parent throws.
                if (row.getParent() == null) {
                    groupRow.addView(row);
                }
                // The ID is taken from the data at bind time, so each listener acts on the group
                // its row currently shows.
                final String groupID = groupList.get(position).getLearningGroupID();
                CheckBox groupCheck = (CheckBox) pickRow.findViewById(R.id.groupCheck);
                // The listener is cleared before setChecked so that restoring a recycled box's
                // state doesn't fire the previous row's listener and change pickedGroups for the
                // wrong group.
                groupCheck.setOnCheckedChangeListener(null);
                groupCheck.setChecked(pickedGroups.contains(groupID));
                groupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            pickedGroups.add(groupID);
                        } else {
                            pickedGroups.remove(groupID);
                        }
                    }
                });
                return pickRow;
            }
        };
        listGroups.setAdapter(groupAdapter);

        Button shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder userIDs = new StringBuilder();
                // Checked positions index colleagueList because the adapter's names were built in
                // the same order; for example ticks at 0 and 2 with user IDs 11 and 15 give
                // "11,15".
                SparseBooleanArray checked = listColleagues.getCheckedItemPositions();
                for (int i = 0; i < colleagueList.size(); i++) {
                    if (checked.get(i)) {
                        if (userIDs.length() > 0)
                            userIDs.append(",");
                        userIDs.append(colleagueList.get(i).getUserID());
                    }
                }
                StringBuilder groupIDs = new StringBuilder();
                // Same comma join for groups, in the order they were ticked.
                for (String groupID : pickedGroups) {
                    if (groupIDs.length() > 0)
                        groupIDs.append(",");
                    groupIDs.append(groupID);
                }
                // Nothing picked: a toast asks for a choice and no request is sent.
                if (userIDs.length() == 0 && groupIDs.length() == 0) {
                    Toast.makeText(Share.this, R.string.share_pick, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each formFields call builds a new list, so adding the share fields doesn't touch
                // the lists held by the loading requests.
                List<NameValuePair> nameValuePairs = formFields();
                nameValuePairs.add(new BasicNameValuePair("ObjectID", String.valueOf(objectID)));
                nameValuePairs.add(new BasicNameValuePair("UserIDs", userIDs.toString()));
                nameValuePairs.add(new BasicNameValuePair("GroupIDs", groupIDs.toString()));
                new FormRequest(StaticDataList.TRC_SharedResourses_UpsertURLWebAPI(), nameValuePairs, SHARE).execute();
            }
        });

        // Both lists load at once; their replies may arrive in either order, since each fills only
        // its own list.
        if (StaticDataList.isNetworkAvailable(Share.this)) {
            new FormRequest(StaticDataList.colleaguesListURL(), formFields(), COLLEAGUES).execute();
            new FormRequest(StaticDataList.groupListURLWebAPI(), formFields(), GROUPS).execute();
        } else {
            Toast.makeText(Share.this, getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fields every endpoint here gets: the signed-in employee code, the buyer organisation and the
     * mobile token.
     */
    private List<NameValuePair> formFields() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("EmployeeCode", Configuration.empcode));
        nameValuePairs.add(new BasicNameValuePair("BuyerOrganizationID", StaticDataList.BuyerID));
        nameValuePairs.add(new BasicNameValuePair("MobileToken", StaticDataList.WebServicetoken));
        return nameValuePairs;
    }

    /**
     * Posts form fields to one of the self-learning endpoints; the plain JSON reply goes to the
     * handler for that request.
     */
    private class FormRequest extends AsyncTask<Void, String, String> {
        String url;
        List<NameValuePair> nameValuePairs;
        int requestType;

        FormRequest(String url, List<NameValuePair> nameValuePairs, int requestType) {
            this.url = url;
            this.nameValuePairs = nameValuePairs;
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every request shows the shared bar and every reply hides it, so while both loads run
            // the bar disappears when the first one finishes.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                // Unlike User_Reg.post, the body is plain form fields rather than the encrypted
                // JSON envelope.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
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
                    // Lines are rejoined with a newline each; result stays null only when
                    // execution throws or no response comes back.
                    result = sb.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            LogPrint.e("Share", requestType + ": " + result);
            // The share reply goes to showShareResult even when null, which that method treats as
            // failure.
            if (requestType == SHARE) {
                showShareResult(result);
                return;
            }
            try {
                // Both list replies carry their rows in a Table array; a null or malformed reply
                // or a missing field throws here and shows the failure toast.
                JSONArray jsonArray = new JSONObject(result).getJSONArray("Table");
                if (requestType == COLLEAGUES) {
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resultObjects = jsonArray.getJSONObject(i);
                        GroupMembersModule colleague = new GroupMembersModule();
                        colleague.setName(resultObjects.getString("Name"));
                        colleague.setDepartmentName(resultObjects.getString("DepartmentName"));
                        colleague.setUserID(resultObjects.getString("UserID"));
                        colleagueList.add(colleague);
                        // Shown as name (department) in the multiple-choice rows, so position i
                        // matches colleagueList index i.
                        names.add(colleague.getName() + " (" + colleague.getDepartmentName() + ")");
                    }
                    listColleagues.setAdapter(new ArrayAdapter<String>(Share.this,
                            android.R.layout.simple_list_item_multiple_choice, names));
                } else {
                    // Rows are appended to the same list GroupAdapter holds, and
                    // notifyDataSetChanged then redraws it.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resultObjects = jsonArray.getJSONObject(i);
                        GroupDetailsModel group = new GroupDetailsModel();
                        group.setLearningGroupID(resultObjects.getString("LearningGroupID"));
                        group.setLearningGroupName(resultObjects.getString("LearningGroupName"));
                        group.setLearningGroupCode(resultObjects.getString("LearningGroupCode"));
                        group.setGroupAdmin(resultObjects.getString("GroupAdmin"));
                        groupList.add(group);
                    }
                    groupAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Share.this, getString(R.string.fail_to_get_data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A {"Result":"SUCCESS"} reply means the resource was shared; the dialog's OK closes the screen
     * either way.
     */
    private void showShareResult(String result) {
        boolean shared = false;
        try {
            // Any parse failure, including a null reply, leaves shared false.
            shared = new JSONObject(result).getString("Result").equalsIgnoreCase("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(Share.this);
        if (shared) {
            builder.setTitle(getString(R.string.success));
            builder.setMessage(getString(R.string.share_success));
        } else {
            builder.setTitle(getString(R.string.fail));
            builder.setIcon(R.drawable.warning);
            builder.setMessage(getString(R.string.share_fail));
        }
        // Not cancelable, so the screen can only close through OK.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
}
