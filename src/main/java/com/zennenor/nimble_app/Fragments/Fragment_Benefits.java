/*
 * Shows a product's list of benefit texts, fetched from the server when the fragment's view is
 * created. onCreateView inflates the layout, reads the "productID" argument and starts
 * GetProductBenefits only if a network is available; otherwise it shows a toast. The task posts
 * the ID as JSON on a background thread and hands the raw response text, or null on failure, to
 * the UI thread. There the "Table" array is turned into strings for an AdapterProductDetails in
 * the RecyclerView. An empty array shows the not-available label, and a missing or unparseable
 * response shows an alert dialog.
 */
package com.zennenor.nimble_app.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Adapters.AdapterProductDetails;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.ProfSubGroupModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Benefits extends Fragment {
    private View rootView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Set once in onCreateView from the arguments and read later by the background task when it
     * builds the request body.
     */
    private int ProductID;
    /**
     * Rebuilt on each parsed response, with one "Benefits" string per row of the response table,
     * kept in server order.
     */
    ArrayList<String> benefitsList;
    /**
     * Made visible only when the response table has zero rows.
     */
    TextView notAvailable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_features, container, false);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.productdetailsList);
        progressBar=(ProgressBar)rootView.findViewById(R.id.progressBar);
        // getInt returns 0 when the "productID" key is absent, so the request would then ask for
        // product 0.
        ProductID=getArguments().getInt("productID");
        notAvailable=(TextView)rootView.findViewById(R.id.notAvailable);
        // The request is attempted only once, here; without a network the list stays empty and
        // nothing in this class retries.
        if(StaticDataList.isNetworkAvailable(getActivity()))
        {
            new GetProductBenefits().execute();
        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }
    /**
     * onPreExecute shows the progress bar on the UI thread, doInBackground does the blocking POST
     * off it, and onPostExecute receives the response text or null back on the UI thread.
     */
    public class GetProductBenefits extends AsyncTask<Void, String, String> {
        /**
         * Scratch holder for the benefit text of the current row inside the parsing loop.
         */
        String Benefits;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(Void... params) {
            // Stays null unless a response body is read, and null is what onPostExecute treats as
            // failure.
            String content = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.GetProductBenefits());
            JSONObject jsonobject = new JSONObject();
            try {
                // The int is sent as a JSON string, e.g. 42 becomes {"ProductID":"42"}.
                jsonobject.put("ProductID",String.valueOf(ProductID));
                DataSecurity.EncryptServerBody(jsonobject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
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
                            // A newline is re-added after each line, so the text ends with "\n";
                            // the JSON parser accepts that trailing whitespace.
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
                    // If reading stopped on an IOException, the partial text collected so far is
                    // still returned and usually fails to parse later.
                    content = stringbuilder.toString();
                }
            } catch (ClientProtocolException e) {
                // Protocol and I/O errors are only logged, leaving content null.
                LogPrint.e("response for check", e.getMessage());
            } catch (IOException e) {
                LogPrint.e("response for check", e.getMessage());
            } finally {
                // Runs in every case, releasing the connection of the client created for this
                // single request.
                httpclient.getConnectionManager().shutdown();
            }
            return content;
        }
        @Override
        protected void onPostExecute(String result) {
            JSONArray async = null;
            JSONObject json = null;
            // The spinner is hidden before the detach check, so it is cleared whatever the
            // outcome.
            if (progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
            // The fragment can be detached while the request runs; the adapter and dialogs below
            // need the activity as a context.
            if (getActivity() == null) {
                return;
            }
            if(result!=null)
            {
                try {
                    json = new JSONObject(result);
                    async = new JSONArray();
                    // A response without a "Table" key leaves the screen unchanged: no list, no
                    // label and no dialog.
                    if (json.has("Table")) {
                        async = json.getJSONArray("Table");
                        benefitsList = new ArrayList<String>();
                        if (async.length() > 0) {
                            for (int i = 0; i < async.length(); i++) {
                                ProfSubGroupModel empDetails = new ProfSubGroupModel();

                                // A row without "Benefits" makes getString throw, which skips the
                                // adapter setup and falls to the error dialog.
                                Benefits = async.getJSONObject(i).getString("Benefits");
                                benefitsList.add(Benefits);
                            }

                            AdapterProductDetails adapter = new AdapterProductDetails(getActivity(),benefitsList);
                            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                        }
                        else
                        {
                             notAvailable.setText(getResources().getString(R.string.benefits_not_available));
                            notAvailable.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (Exception e) {
                    // Any parse failure, for example a non-JSON error page, ends here and shows
                    // the generic fail_to_get_data alert.
                    e.printStackTrace();
                    AlertDialog.Builder errorMsg = new AlertDialog.Builder(getActivity());
                    errorMsg.setTitle(getResources().getString(R.string.alert));
                    errorMsg.setIcon(R.drawable.warning);
                    errorMsg.setMessage(getResources().getString(R.string.fail_to_get_data));
                    errorMsg.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {

                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = errorMsg.create();
                    alertDialog.show();
                }

            }
            else
            {
                // A null result, meaning no response or a network error, gets the same alert as a
                // parse failure.
                AlertDialog.Builder errorMsg = new AlertDialog.Builder(getActivity());
                errorMsg.setTitle(getResources().getString(R.string.alert));
                errorMsg.setIcon(R.drawable.warning);
                errorMsg.setMessage(getResources().getString(R.string.fail_to_get_data));
                errorMsg.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {

                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = errorMsg.create();
                alertDialog.show();
            }
        }
    }
    /**
     * Converts dp to pixels using the screen's horizontal physical dpi over the 160 dpi baseline,
     * e.g. 10 dp at xdpi 320 gives round(10 * 2.0) = 20 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
}
