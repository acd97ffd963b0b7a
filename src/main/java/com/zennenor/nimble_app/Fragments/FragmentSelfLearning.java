/*
 * Counts each visit to this screen in the local DatabaseHandler "frequently used" table under menu
 * code 1011, then fetches the shared self-learning resources when there is a network.
 * GetSharedResources posts the employee code, buyer id and token as a form, reads the reply as
 * text and, on the main thread, parses its "Table" array with parseJSON into
 * selfLearnWebModelsList. A non-empty list is given to SelfLearnAdapter, an empty one shows the
 * no-data text, and a missing or unreadable reply shows the failure dialog.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.SelfLearnAdapter;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.SelfLearnWebModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the shared self-learning resources with SelfLearnAdapter, which handles like, rate, open,
 * delete and share on each row.
 */
public class FragmentSelfLearning extends Fragment {

    View rootView;
    ListView listSelfLearning;
    ProgressBar progressBar;
    TextView noData;
    ArrayList<SelfLearnWebModel> selfLearnWebModelsList = new ArrayList<>();
    DatabaseHandler db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_self_learning, container, false);
        listSelfLearning = (ListView) rootView.findViewById(R.id.list_self_learning);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        noData = (TextView) rootView.findViewById(R.id.noData);

        // Counts this visit under menu code 1011, as FragmentFrequently maps it to self learning.
        db = new DatabaseHandler(getActivity());
        // A non-zero count means a row for this user and menu already exists, so further down it
        // is updated rather than added.
        int recCount = db.getMenuCount(Configuration.empcode, 1011);
        int count = 0;
        ArrayList<String> menu = db.GetFrequently(Configuration.empcode, 1011);
        if (menu.size() > 0) {
            // Index 2 of the stored row is the visit count, following the order in which the row
            // is written below: employee code, menu code, count, time.
            count = Integer.parseInt(menu.get(2));
        }
        Calendar calendar = Calendar.getInstance();
        long timestamp = calendar.getTimeInMillis();
        // For example a stored count of 4 is written back as 5, together with the current time in
        // milliseconds.
        count = count + 1;
        menu.clear();
        menu.add(0, Configuration.empcode);
        menu.add(1, String.valueOf(1011));
        menu.add(2, String.valueOf(count));
        menu.add(3, String.valueOf(timestamp));
        if (recCount != 0) {
            db.UpdateFrequently(menu);
        } else {
            db.addFrequently(menu);
        }

        // Without a network only the warning dialog is shown and the list stays empty.
        if (StaticDataList.isNetworkAvailable(getActivity())) {
            new GetSharedResources().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.warning));
            builder.setIcon(R.drawable.warning);
            builder.setMessage(getResources().getString(R.string.no_internet));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        return rootView;
    }

    /**
     * Posts the form fields to getSharedResourses and lists the plain {"Table":[...]} reply.
     */
    private class GetSharedResources extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The request is a URL-encoded form POST with three fields.
                HttpPost httppost = new HttpPost(StaticDataList.sharedResourcesURLWebAPI());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("EmployeeCode", Configuration.empcode));
                nameValuePairs.add(new BasicNameValuePair("BuyerOrganizationID", StaticDataList.BuyerID));
                nameValuePairs.add(new BasicNameValuePair("MobileToken", StaticDataList.WebServicetoken));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                // The reply is read line by line into one string, with each line followed by "\n".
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
                        // The stream is closed in finally, so a failed read still releases it; the
                        // partial text read so far is still returned.
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = sb.toString();
                }
            } catch (IOException e) {
                // Only IOException is caught here; it leaves the result null, which onPostExecute
                // reports with the failure dialog.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            LogPrint.e("get Shared Resources", String.valueOf(result));
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("Table");
                    // The list is cleared before it is filled, so loading again does not repeat
                    // entries.
                    selfLearnWebModelsList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // parseJSON skips an item that fails, so a bad item leaves the rest of the
                        // list intact.
                        parseJSON(jsonArray.getJSONObject(i));
                    }
                    // An empty "Table" is not a failure; it hides the list and shows the no-data
                    // text.
                    if (selfLearnWebModelsList.size() > 0) {
                        listSelfLearning.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        listSelfLearning.setAdapter(new SelfLearnAdapter(getActivity(), selfLearnWebModelsList));
                    } else {
                        listSelfLearning.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailure();
                }
            } else {
                showFailure();
            }
        }
    }

    /**
     * Needs an attached activity, since it builds the dialog with getActivity and reads strings
     * through getResources.
     */
    private void showFailure() {
        AlertDialog.Builder errorMsg = new AlertDialog.Builder(getActivity());
        errorMsg.setTitle(getResources().getString(R.string.alert));
        errorMsg.setIcon(R.drawable.warning);
        errorMsg.setMessage(getResources().getString(R.string.fail_to_get_data));
        errorMsg.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        errorMsg.create().show();
    }

    /**
     * Maps one shared resource with the keys FragmentOverallSearchResults.parseJSON reads; an item
     * with a missing or non-numeric key is skipped.
     */
    private void parseJSON(JSONObject jsonObject) {
        // Any missing key, or a value getInt cannot read as a number, throws JSONException; the
        // catch drops only this item.
        try {
            SelfLearnWebModel selfLearnWebModel = new SelfLearnWebModel();
            selfLearnWebModel.setIsRated(jsonObject.getInt("Rating"));
            selfLearnWebModel.setIsLike(jsonObject.getInt("IsLiked"));
            selfLearnWebModel.setTotaRating(jsonObject.getInt("AVGRating"));
            selfLearnWebModel.setTotalLike(jsonObject.getInt("LikeCount"));
            selfLearnWebModel.setObjectID(jsonObject.getInt("ObjectID"));
            // ObjectDescription fills both the title and the description, and FirstName fills both
            // the uploader and the first name.
            selfLearnWebModel.setObjectTitle(jsonObject.getString("ObjectDescription"));
            selfLearnWebModel.setObjectPath(jsonObject.getString("ObjectPath"));
            selfLearnWebModel.setBuyerOrgazationID(jsonObject.getInt("BuyerOrganizationID"));
            selfLearnWebModel.setUploadedBy(jsonObject.getString("FirstName"));
            selfLearnWebModel.setObjectType(jsonObject.getString("ObjectType"));
            selfLearnWebModel.setObjectDescription(jsonObject.getString("ObjectDescription"));
            selfLearnWebModel.setFirstName(jsonObject.getString("FirstName"));
            selfLearnWebModelsList.add(selfLearnWebModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
