/*
 * Fetches the sub-groups of one product group in the background and lists them. onCreateView reads
 * groupID from the arguments and starts GetProductSubGroup only when StaticDataList reports a
 * network; otherwise a toast is shown and the list stays empty. The task sends the group ID
 * through Fragment_Profab.postProfab. onPostExecute then turns the reply's "Table" array into
 * profSubGroupMap and gives it to the adapter, or shows notAvailable when there are no rows. A
 * reply that cannot be read ends in Fragment_Profab.showFailure.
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

import com.zennenor.nimble_app.Adapters.AdapterProfabSubGroup;
import com.zennenor.nimble_app.Models.ProfSubGroupModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sub-groups of the product group in the argument "groupID"; a tap on a sub-group opens its
 * products (AdapterProfabSubGroup).
 */
public class Fragment_ProfabSubGroup extends Fragment {
    View rootView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    TextView notAvailable;
    int groupID;
    /**
     * Keyed by row position 0..n-1 in reply order, so the adapter can look rows up by list
     * position.
     */
    HashMap<Integer, ProfSubGroupModel> profSubGroupMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profab_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.profabList);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        notAvailable = (TextView) rootView.findViewById(R.id.notAvailable);
        ((TextView) getActivity().findViewById(R.id.welcometo)).setText(getResources().getString(R.string.profab_subgroup));
        // The arguments bundle must be set by the caller, because getArguments() is dereferenced
        // here; a bundle without "groupID" gives 0.
        groupID = getArguments().getInt("groupID");
        if (StaticDataList.isNetworkAvailable(getActivity())) {
            new GetProductSubGroup().execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    /**
     * An inner class, so it reads the fragment's groupID and views directly.
     */
    public class GetProductSubGroup extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject jsonobject = new JSONObject();
            try {
                // The ID is sent as text, e.g. 12 becomes "12". A failed put is only printed, and
                // the request is still sent.
                jsonobject.put("GroupID", String.valueOf(groupID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs off the UI thread; the returned string is passed to onPostExecute.
            return Fragment_Profab.postProfab(StaticDataList.GetProductSubGroup(), jsonobject);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // When the fragment is detached before the reply arrives, getActivity() is null, so
            // parsing and view setup are skipped.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONArray async = new JSONObject(result).getJSONArray("Table");
                // Cleared so that a second run does not keep rows from an earlier reply.
                profSubGroupMap.clear();
                for (int i = 0; i < async.length(); i++) {
                    ProfSubGroupModel profSubGroupModel = new ProfSubGroupModel();
                    profSubGroupModel.setProductsGroupID(async.getJSONObject(i).getInt("ProductsGroupID"));
                    profSubGroupModel.setProductsGroupName(async.getJSONObject(i).getString("ProductsGroupName"));
                    // With three rows the keys are 0, 1 and 2.
                    profSubGroupMap.put(i, profSubGroupModel);
                }
                // The layout manager and adapter are set only when at least one row came back.
                if (profSubGroupMap.size() > 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(new AdapterProfabSubGroup(getActivity(), profSubGroupMap));
                } else {
                    notAvailable.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A row without "ProductsGroupID" or "ProductsGroupName" throws here, so rows read
                // before it stay in the map but no adapter is set.
                Fragment_Profab.showFailure(getActivity());
            }
        }
    }
}
