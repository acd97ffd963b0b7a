/*
 * Shows the product groups as a tappable list, one row for each entry of a map keyed by adapter
 * position, filled with the group name. Tapping a row swaps the main content frame for a sub-group
 * fragment that carries the group's id, puts that change on the back stack, and copies the id into
 * the static Configuration.ProfabGroupID field, which other code can read.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Fragments.Fragment_ProfabSubGroup;
import com.zennenor.nimble_app.Models.ProfGroupModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;

import java.util.HashMap;

public class AdapterProfab extends RecyclerView.Adapter<AdapterProfab.MyViewHolder> {

    /**
     * onBindViewHolder looks rows up by position, so the keys must run from 0 to size-1. With keys
     * 0, 1, 3 and size 3, position 2 finds no entry.
     */
    HashMap<Integer, ProfGroupModel> profGroupMap = new HashMap<>();
    /**
     * The click handler casts this to Activity to reach the fragment manager, so an Activity must
     * be passed in.
     */
    Context context;

    public AdapterProfab(Context context, HashMap<Integer, ProfGroupModel> profGroupMap) {
        this.profGroupMap = profGroupMap;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_profab_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // This is final so the click listener can capture it. Because a new listener is set on
        // every bind, a recycled row always opens the group it shows now.
        final ProfGroupModel profGroupModel = profGroupMap.get(position);
        holder.groupTtile.setText(profGroupModel.getProductsGroupName());


        holder.groupFrame.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                android.app.FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
                Fragment fragmentSubGroup = new Fragment_ProfabSubGroup();
                Bundle args = new Bundle();

                // The chosen group's id goes to the new fragment as its "groupID" argument.
                args.putInt("groupID",profGroupModel.getProductsGroupID());
                fragmentSubGroup.setArguments(args);
                ft.replace(R.id.content_frame, fragmentSubGroup);
                ft.setCustomAnimations(R.animator.slide_in_up, R.animator.slide_in_up);
                // Pressing back pops this transaction and returns to the group list.
                ft.addToBackStack("PROFABSUBGROUP");
                ft.setCustomAnimations(R.animator.trans_left_in,
                        R.animator.trans_left_out);
                ft.commit();
                // Each tap overwrites this shared static value, so it holds the group that was
                // opened last.
                Configuration.ProfabGroupID=profGroupModel.getProductsGroupID();
            }

        });


    }


    @Override
    public int getItemCount() {
        return profGroupMap.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView groupTtile;
        FrameLayout groupFrame;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The sub-group adapter inflates the same layout, so it uses these same view ids.
            groupTtile = (TextView) itemView.findViewById(R.id.profabText);
            groupFrame = (FrameLayout) itemView.findViewById(R.id.custom_item);

        }

    }
}
