/*
 * Lists product groups for a department and designation. onCreateView reads the two ids from the
 * arguments and starts GetProductGroup when a network is available, otherwise it shows a toast.
 * The task sends both ids as plain JSON through postProfab, parses the "Table" rows into
 * profGroupMap and then either sets an adapter or shows the not-available text. postProfab and
 * showFailure are static, package-visible helpers, and Fragment_ProfabProduct uses them too.
 */
package com.zennenor.nimble_app.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Adapters.AdapterProfab;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.ProfGroupModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product groups for the department and designation in the arguments "DEPART_ID" and
 * "DESIGNATION_ID"; a tap on a group opens its sub-groups (AdapterProfab).
 */
public class Fragment_Profab extends Fragment {
    View rootView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    TextView notAvailable;
    int departmentID, designationID;
    /**
     * Keyed by row position 0..n-1 in reply order, and cleared before each fill so a repeated task
     * replaces rather than appends.
     */
    HashMap<Integer, ProfGroupModel> profGroupMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profab_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.profabList);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        notAvailable = (TextView) rootView.findViewById(R.id.notAvailable);
        // Arguments must be set before the fragment is shown; a missing key reads as 0 and is sent
        // as "0".
        departmentID = getArguments().getInt("DEPART_ID");
        designationID = getArguments().getInt("DESIGNATION_ID");
        if (StaticDataList.isNetworkAvailable(getActivity())) {
            new GetProductGroup().execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    public class GetProductGroup extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject jsonobject = new JSONObject();
            try {
                // The ids go out as strings, e.g. departmentID 5 becomes "5".
                jsonobject.put("DepartmentID", String.valueOf(departmentID));
                jsonobject.put("DesignationID", String.valueOf(designationID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on the background thread and yields null when the request fails.
            return postProfab(StaticDataList.GetProductGroup(), jsonobject);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // Stops if the fragment was detached during the request, because both the adapter and
            // the dialog need the activity.
            if (getActivity() == null) {
                return;
            }
            try {
                // A null result makes the parse throw, so a failed request ends in the catch and
                // the failure dialog. The same happens when "Table" is missing.
                JSONArray async = new JSONObject(result).getJSONArray("Table");
                profGroupMap.clear();
                // Each row must carry "ProductsGroupID" and "ProductsGroupName". One missing key
                // throws and drops the whole list into the failure dialog.
                for (int i = 0; i < async.length(); i++) {
                    ProfGroupModel profGroupModel = new ProfGroupModel();
                    profGroupModel.setProductsGroupID(async.getJSONObject(i).getInt("ProductsGroupID"));
                    profGroupModel.setProductsGroupName(async.getJSONObject(i).getString("ProductsGroupName"));
                    profGroupMap.put(i, profGroupModel);
                }
                // An empty table shows the not-available text and leaves the list without an
                // adapter.
                if (profGroupMap.size() > 0) {
                    // A new layout manager and adapter are set on each completion; the adapter
                    // gets the map itself.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(new AdapterProfab(getActivity(), profGroupMap));
                } else {
                    notAvailable.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showFailure(getActivity());
            }
        }
    }

    /**
     * Posts plain JSON to the Profab server as Fragment_Benefits does and returns the reply body,
     * or null when the request failed.
     */
    static String postProfab(String url, JSONObject jsonobject) {
        // Stays null unless a response body is read, and callers treat null as failure.
        String content = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            // The body is the plain JSON text with no encryption envelope, encoded as UTF-8.
            StringEntity entity = new StringEntity(jsonobject.toString(), "UTF8");
            httppost.setEntity(entity);
            httppost.setHeader("Accept", "application/json");
            httppost.setHeader("Content-type", "application/json");
            HttpResponse response = httpclient.execute(httppost);
            if (response != null) {
                InputStream inputstream = response.getEntity().getContent();
                BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
                StringBuilder stringbuilder = new StringBuilder();
                String line = null;
                try {
                    while ((line = bufferedreader.readLine()) != null) {
                        // Each line gets a "\n" back, so the text ends with a newline, which JSON
                        // parsing ignores.
                        stringbuilder.append(line + "\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                content = stringbuilder.toString();
            }
        } catch (ClientProtocolException e) {
            LogPrint.e("response for check", e.getMessage());
        } catch (IOException e) {
            LogPrint.e("response for check", e.getMessage());
        } finally {
            // Each call creates its own client, and finally shuts its connection manager down
            // after success and after failure alike.
            httpclient.getConnectionManager().shutdown();
        }
        return content;
    }

    /**
     * Takes the activity as a parameter so both fragments' tasks can call it. It always shows the
     * fail_to_get_data message. Both callers check getActivity() for null first.
     */
    static void showFailure(Activity activity) {
        AlertDialog.Builder errorMsg = new AlertDialog.Builder(activity);
        errorMsg.setTitle(activity.getResources().getString(R.string.alert));
        errorMsg.setIcon(R.drawable.warning);
        errorMsg.setMessage(activity.getResources().getString(R.string.fail_to_get_data));
        errorMsg.setPositiveButton(activity.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        errorMsg.create().show();
    }
}
