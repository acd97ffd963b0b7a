/*
 * Lists either departments or designations, chosen once by the constructor flag, and filters that
 * list by a case-insensitive substring. Only the pair of lists matching the flag is set and the
 * other pair stays null, so every method branches on isDeepartment. getFilter returns one
 * ItemFilter. Its performFiltering builds a new list from the full list, and publishResults puts
 * that list into the filtered field that getCount, getItem and getView read.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zennenor.nimble_app.Models.ProfabDepartmentModel;
import com.zennenor.nimble_app.Models.ProfabDesignationModel;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;
import java.util.List;

public class ProfabCustomDepartmentAdapter extends BaseAdapter implements Filterable {
    ArrayList<ProfabDepartmentModel> profabDepartmentModelListList;
    /**
     * Starts as the same list object as the full list. Filtering assigns a new list here and never
     * changes the full list.
     */
    public ArrayList<ProfabDepartmentModel> profabDepartmentModelListFiltered;
    ArrayList<ProfabDesignationModel> profabDesignationModelsList;
    /**
     * Same rule as the department pair, used only when isDeepartment is false.
     */
    public ArrayList<ProfabDesignationModel> profabDesignationModelListFiltered;
    Activity activity;
    boolean isDeepartment;
    /**
     * A single instance, so repeated getFilter calls share one filter.
     */
    private ItemFilter mFilter = new ItemFilter();

    public ProfabCustomDepartmentAdapter(ArrayList<ProfabDepartmentModel> profabDepartmentModelList, ArrayList<ProfabDesignationModel> profabDesignationModelsList, Activity activity, boolean isDeepartment) {

        this.activity = activity;
        this.isDeepartment = isDeepartment;
        if (isDeepartment) {
            this.profabDepartmentModelListList = profabDepartmentModelList;
            this.profabDepartmentModelListFiltered = profabDepartmentModelList;
        } else {
            this.profabDesignationModelsList = profabDesignationModelsList;
            this.profabDesignationModelListFiltered = profabDesignationModelsList;
        }
    }

    @Override
    public int getCount() {
        return isDeepartment ? profabDepartmentModelListFiltered.size() : profabDesignationModelListFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return isDeepartment ? profabDepartmentModelListFiltered.get(position) : profabDesignationModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused.
        convertView = LayoutInflater.from(activity).inflate(R.layout.profab_custom_department, null);
        TextView departmentName = (TextView) convertView.findViewById(R.id.departmentName);
        if (isDeepartment) {
            departmentName.setText(profabDepartmentModelListFiltered.get(pos).getDepartmentName());
        } else {
            departmentName.setText(profabDesignationModelListFiltered.get(pos).getDesignationName());
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint must be non-null. An empty string keeps every item, since contains("") is
            // true. Example: "eng" matches "Engineering".
            String filterString = constraint.toString().toLowerCase();
            FilterResults departmentResults = new FilterResults();
            FilterResults designationResults = new FilterResults();
            if (isDeepartment) {
                final List<ProfabDepartmentModel> list = profabDepartmentModelListList;
                // Filters from the full list each time, so going from "en" back to "e" widens the
                // results again.
                int count = list.size();
                final ArrayList<ProfabDepartmentModel> nlist = new ArrayList<ProfabDepartmentModel>(count);
                ProfabDepartmentModel filterableProfabDepartmentModel;
                for (int i = 0; i < count; i++) {
                    filterableProfabDepartmentModel = list.get(i);
                    if (filterableProfabDepartmentModel.getDepartmentName().toLowerCase().contains(filterString)) {
                        nlist.add(filterableProfabDepartmentModel);
                    }
                }
                departmentResults.values = nlist;
                departmentResults.count = nlist.size();
            } else {
                final List<ProfabDesignationModel> list = profabDesignationModelsList;
                int count = list.size();
                final ArrayList<ProfabDesignationModel> nlist = new ArrayList<ProfabDesignationModel>(count);
                ProfabDesignationModel filterableProfabDesignationModel;
                for (int i = 0; i < count; i++) {
                    filterableProfabDesignationModel = list.get(i);
                    if (filterableProfabDesignationModel.getDesignationName().toLowerCase().contains(filterString)) {
                        nlist.add(filterableProfabDesignationModel);
                    }
                }
                designationResults.values = nlist;
                designationResults.count = nlist.size();
            }
            // Only the result for the active mode is filled; the other FilterResults stays empty
            // and is discarded.
            return isDeepartment ? departmentResults : designationResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (isDeepartment) {
                // values is the list built in performFiltering for the same mode, which makes the
                // unchecked cast match.
                profabDepartmentModelListFiltered = (ArrayList<ProfabDepartmentModel>) results.values;
            } else {
                profabDesignationModelListFiltered = (ArrayList<ProfabDesignationModel>) results.values;
            }
            notifyDataSetChanged();
        }
    }
}
