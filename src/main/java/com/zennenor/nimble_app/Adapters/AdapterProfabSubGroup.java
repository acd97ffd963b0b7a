/*
 * Lists the sub-groups of a product group, one row for each entry of a map keyed by adapter
 * position, using the same row layout as the group list. Tapping a row replaces the content frame
 * with a product fragment, passes it the sub-group id under "SUBGROUPID", records the change on
 * the back stack as "PROFABPRODUCT", and stores the id in the static
 * Configuration.ProfabSubGroupID field.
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

import com.zennenor.nimble_app.Fragments.Fragment_ProfabProduct;
import com.zennenor.nimble_app.Models.ProfSubGroupModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;

import java.util.HashMap;

public class AdapterProfabSubGroup extends RecyclerView.Adapter<AdapterProfabSubGroup.MyViewHolder> {

    /**
     * The click handler casts this to Activity to get the fragment manager, so it must be an
     * Activity.
     */
    Context context;
    /**
     * Keys must run from 0 to size-1, because each row is looked up by its adapter position.
     */
    HashMap<Integer, ProfSubGroupModel> profSubGroupModelHashMap = new HashMap<>();

    public AdapterProfabSubGroup(Context context, HashMap<Integer, ProfSubGroupModel> profSubGroupModelHashMap) {
        this.context = context;
        this.profSubGroupModelHashMap = profSubGroupModelHashMap;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_profab_list, parent, false);
        return new AdapterProfabSubGroup.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // This is final so the click listener can capture it. Because the listener is set again on
        // every bind, a recycled row opens its current sub-group.
        final ProfSubGroupModel profSubGroupModel = profSubGroupModelHashMap.get(position);
        holder.subGroupTtile.setText(profSubGroupModel.getProductsGroupName());

        holder.subGroupFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
                Fragment fragmentSubGroup = new Fragment_ProfabProduct();
                Bundle args = new Bundle();
                // The sub-group's own id comes from getProductsGroupID and is handed to the
                // product fragment under "SUBGROUPID".
                args.putInt("SUBGROUPID", profSubGroupModel.getProductsGroupID());
                fragmentSubGroup.setArguments(args);
                ft.replace(R.id.content_frame, fragmentSubGroup);
                ft.setCustomAnimations(R.animator.slide_in_up, R.animator.slide_in_up);
                // Pressing back pops this entry and shows the sub-group list again.
                ft.addToBackStack("PROFABPRODUCT");
                ft.setCustomAnimations(R.animator.trans_left_in,
                        R.animator.trans_left_out);
                ft.commit();
                // Each tap overwrites this shared static field, so it holds the sub-group that was
                // opened last.
                Configuration.ProfabSubGroupID = profSubGroupModel.getProductsGroupID();
            }

        });
    }

    @Override
    public int getItemCount() {
        return profSubGroupModelHashMap.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView subGroupTtile;
        FrameLayout subGroupFrame;

        public MyViewHolder(View itemView) {
            super(itemView);
            // These ids match the group adapter's, because both inflate custom_profab_list.
            subGroupTtile = (TextView) itemView.findViewById(R.id.profabText);
            subGroupFrame = (FrameLayout) itemView.findViewById(R.id.custom_item);
        }
    }
}
