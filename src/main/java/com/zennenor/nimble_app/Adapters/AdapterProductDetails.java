/*
 * Feeds a RecyclerView from a list of strings: each position gets one list_product_details row
 * whose detailText shows the string at that index. The adapter reads the caller's list directly,
 * so the row count follows its size at each getItemCount call.
 */
package com.zennenor.nimble_app.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennenor.nimble_app.R;

import java.util.ArrayList;

/**
 * One row per line of text (a product's benefits, for Fragment_Benefits).
 */
public class AdapterProductDetails extends RecyclerView.Adapter<AdapterProductDetails.MyViewHolder> {

    Context context;
    ArrayList<String> detailsList;

    public AdapterProductDetails(Context context, ArrayList<String> detailsList) {
        this.context = context;
        this.detailsList = detailsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_product_details, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Holders are recycled, so the text is set on every bind; a later change to the list shows
        // only after the adapter is notified.
        holder.detailText.setText(detailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return detailsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView detailText;

        public MyViewHolder(View itemView) {
            super(itemView);
            detailText = (TextView) itemView.findViewById(R.id.detailText);
        }
    }
}
