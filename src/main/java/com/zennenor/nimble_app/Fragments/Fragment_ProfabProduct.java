/*
 * Lists the products of one sub-group, using the same pattern and layout as Fragment_Profab.
 * onCreateView reads "SUBGROUPID" and starts GetProduct when a network is available, otherwise it
 * shows a toast. The task posts the id through Fragment_Profab.postProfab, parses the "Table" rows
 * into profProductMap and then shows them with AdapterProfabProduct or shows the not-available
 * text. Errors go through Fragment_Profab.showFailure.
 */
package com.zennenor.nimble_app.Fragments;

import android.app.Fragment;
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

import com.zennenor.nimble_app.Adapters.AdapterProfabProduct;
import com.zennenor.nimble_app.Models.ProfProductModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Products of the sub-group in the argument "SUBGROUPID"; a tap on a product opens
 * ProfabProductDetails (AdapterProfabProduct).
 */
public class Fragment_ProfabProduct extends Fragment {
    View rootView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    TextView notAvailable;
    int subGroupID;
    /**
     * Keyed by row position in reply order and cleared before each fill.
     */
    HashMap<Integer, ProfProductModel> profProductMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profab_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.profabList);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        notAvailable = (TextView) rootView.findViewById(R.id.notAvailable);
        // A missing key reads as 0, which is then sent as "0".
        subGroupID = getArguments().getInt("SUBGROUPID");
        if (StaticDataList.isNetworkAvailable(getActivity())) {
            new GetProduct().execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    public class GetProduct extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject jsonobject = new JSONObject();
            try {
                // The id goes out as a string, e.g. 12 becomes {"SubGroupID":"12"}.
                jsonobject.put("SubGroupID", String.valueOf(subGroupID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on the background thread; null means the request failed.
            return Fragment_Profab.postProfab(StaticDataList.GetProduct(), jsonobject);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // Stops if the fragment was detached during the request, since the adapter and the
            // dialog need the activity.
            if (getActivity() == null) {
                return;
            }
            try {
                // A null result or a missing "Table" throws here and leads to the failure dialog.
                JSONArray async = new JSONObject(result).getJSONArray("Table");
                profProductMap.clear();
                // Every row must carry "ProductID", "ProductName" and "ProductImage". One missing
                // key aborts the whole list into the catch.
                for (int i = 0; i < async.length(); i++) {
                    ProfProductModel profProductModel = new ProfProductModel();
                    profProductModel.setProductID(async.getJSONObject(i).getInt("ProductID"));
                    profProductModel.setProductName(async.getJSONObject(i).getString("ProductName"));
                    profProductModel.setProductImage(async.getJSONObject(i).getString("ProductImage"));
                    profProductMap.put(i, profProductModel);
                }
                // An empty table shows the not-available text and sets no adapter.
                if (profProductMap.size() > 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(new AdapterProfabProduct(getActivity(), profProductMap));
                } else {
                    notAvailable.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Fragment_Profab.showFailure(getActivity());
            }
        }
    }
}
