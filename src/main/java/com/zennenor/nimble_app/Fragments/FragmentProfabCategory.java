/*
 * Fetches departments and designations with two GetCategory tasks started when the view is
 * created, and shows each set in its own filterable list. Typing in a field filters the list under
 * it, and tapping a row copies the name into the field and records the chosen model. Editing the
 * text afterwards clears the choice. The button continues only when both are chosen, storing the
 * two ids in Configuration and in the arguments of a new Fragment_Profab that replaces this
 * fragment on the back stack.
 */
package com.zennenor.nimble_app.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zennenor.nimble_app.Adapters.ProfabCustomDepartmentAdapter;
import com.zennenor.nimble_app.Models.ProfabDepartmentModel;
import com.zennenor.nimble_app.Models.ProfabDesignationModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user picks a department and a designation (each list filters as the user types in the field
 * above it), then opens the product groups for them in Fragment_Profab.
 */
public class FragmentProfabCategory extends Fragment {
    View rootView;
    ProgressBar progressBar;
    EditText departmentEdit, designationEdit;
    ListView departmentList, designationList;
    ArrayList<ProfabDepartmentModel> departmentModels = new ArrayList<>();
    ArrayList<ProfabDesignationModel> designationModels = new ArrayList<>();
    ProfabCustomDepartmentAdapter departmentAdapter, designationAdapter;
    /**
     * Set only by a tap on a list row, and cleared when the field's text stops matching the chosen
     * name, so typing a name by hand never counts as a choice.
     */
    ProfabDepartmentModel pickedDepartment;
    ProfabDesignationModel pickedDesignation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profab_category, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        departmentEdit = (EditText) rootView.findViewById(R.id.departmentEdit);
        designationEdit = (EditText) rootView.findViewById(R.id.designationEdit);
        departmentList = (ListView) rootView.findViewById(R.id.departmentList);
        designationList = (ListView) rootView.findViewById(R.id.designationList);
        Button showGroups = (Button) rootView.findViewById(R.id.btn_show_groups);

        departmentEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null until its task has loaded, so text typed earlier filters
                // nothing.
                if (departmentAdapter != null)
                    departmentAdapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
                // A tap calls setText before it sets the new choice, so this check sees the old
                // one; when the old name differs it is cleared, and the item-click code then
                // stores the new model. Typing "Sales" and then "Sale" clears a choice of "Sales".
                if (pickedDepartment != null && !pickedDepartment.getDepartmentName().equals(s.toString()))
                    pickedDepartment = null;
            }
        });
        designationEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (designationAdapter != null)
                    designationAdapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
                if (pickedDesignation != null && !pickedDesignation.getDesignationName().equals(s.toString()))
                    pickedDesignation = null;
            }
        });

        // The adapters' filtered lists map the shown positions back to the models.
        departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position counts rows in the filtered list, so the model is read from
                // the adapter's filtered list and not from departmentModels.
                ProfabDepartmentModel department = departmentAdapter.profabDepartmentModelListFiltered.get(position);
                departmentEdit.setText(department.getDepartmentName());
                pickedDepartment = department;
            }
        });
        designationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ProfabDesignationModel designation = designationAdapter.profabDesignationModelListFiltered.get(position);
                designationEdit.setText(designation.getDesignationName());
                pickedDesignation = designation;
            }
        });

        showGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both choices are needed; a name that was only typed leaves its choice null and
                // shows the profab_pick message.
                if (pickedDepartment == null || pickedDesignation == null) {
                    Toast.makeText(getActivity(), R.string.profab_pick, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The ids are stored both in the static Configuration fields and in the fragment's
                // arguments.
                Configuration.profabDepartmentID = pickedDepartment.getDepartmentID();
                Configuration.profabDesignationID = pickedDesignation.getDesignationID();
                Fragment fragment = new Fragment_Profab();
                Bundle args = new Bundle();
                args.putInt("DEPART_ID", Configuration.profabDepartmentID);
                args.putInt("DESIGNATION_ID", Configuration.profabDesignationID);
                fragment.setArguments(args);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                ft.replace(R.id.content_frame, fragment);
                // Adding the transaction to the back stack under "PROFAB" lets Back bring this
                // picker back.
                ft.addToBackStack("PROFAB");
                ft.commit();
            }
        });

        // Both tasks run at once and share one progress bar; each hides it when it finishes, so
        // the bar disappears when the first reply comes back.
        if (StaticDataList.isNetworkAvailable(getActivity())) {
            new GetCategory(true).execute();
            new GetCategory(false).execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    /**
     * Loads the departments (GetDepartment) or the designations (getDesignations).
     */
    public class GetCategory extends AsyncTask<Void, String, String> {
        /**
         * Chooses the endpoint, the JSON keys, the model list and the ListView that the task
         * fills.
         */
        boolean isDepartment;

        GetCategory(boolean isDepartment) {
            this.isDepartment = isDepartment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject jsonobject = new JSONObject();
            try {
                // The request body is a single field, BID, set to the profab buyer id.
                jsonobject.put("BID", StaticDataList.PROFAB_BUYERID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The network call runs off the main thread through Fragment_Profab.postProfab; the
            // same task class serves both lists and differs only in its URL.
            return Fragment_Profab.postProfab(isDepartment ? StaticDataList.GetDepartment() : StaticDataList.getDesignations(), jsonobject);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // The fragment may have been detached while the request ran; in that case there is no
            // activity for the adapter or the failure dialog.
            if (getActivity() == null) {
                return;
            }
            try {
                // A reply that is not an object with a "Table" array throws, and the catch shows
                // the failure dialog; the old list is cleared only once "Table" has been read.
                JSONArray async = new JSONObject(result).getJSONArray("Table");
                if (isDepartment)
                    departmentModels.clear();
                else
                    designationModels.clear();
                for (int i = 0; i < async.length(); i++) {
                    JSONObject row = async.getJSONObject(i);
                    if (isDepartment) {
                        ProfabDepartmentModel department = new ProfabDepartmentModel();
                        // Each row needs an int id and a name, and a row that lacks either throws
                        // and ends the whole parse in the catch.
                        department.setDepartmentID(row.getInt("DepartmentID"));
                        department.setDepartmentName(row.getString("DepartmentName"));
                        departmentModels.add(department);
                    } else {
                        ProfabDesignationModel designation = new ProfabDesignationModel();
                        designation.setDesignationID(row.getInt("DesignationID"));
                        designation.setDesignationName(row.getString("DesignationName"));
                        designationModels.add(designation);
                    }
                }
                if (isDepartment) {
                    // One adapter class serves both lists: it gets the department list or the
                    // designation list, with null for the other and a flag that says which one it
                    // holds.
                    departmentAdapter = new ProfabCustomDepartmentAdapter(departmentModels, null, getActivity(), true);
                    departmentList.setAdapter(departmentAdapter);
                } else {
                    designationAdapter = new ProfabCustomDepartmentAdapter(null, designationModels, getActivity(), false);
                    designationList.setAdapter(designationAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Fragment_Profab.showFailure(getActivity());
            }
        }
    }
}
