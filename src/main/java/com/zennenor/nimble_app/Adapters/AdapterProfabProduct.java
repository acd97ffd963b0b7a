/*
 * Lists the products of one sub-group; each row shows the product name and an image that Picasso
 * loads from the model's image path. Rows come from a map keyed by adapter position. A tap starts
 * the ProfabProductDetails activity with the product's id and name. A long press shows a dialog
 * with the full name, but only when the trimmed name is longer than five characters.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennenor.nimble_app.Activities.ProfabProductDetails;
import com.zennenor.nimble_app.Models.ProfProductModel;
import com.zennenor.nimble_app.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class AdapterProfabProduct extends RecyclerView.Adapter<AdapterProfabProduct.MyViewHolder> {

    Context context;
    /**
     * Rows are fetched by position, so the keys must run from 0 to size-1. getItemCount uses the
     * map size, not the highest key.
     */
    private HashMap<Integer, ProfProductModel> profProductModelHashMap =  new HashMap<>();

    public AdapterProfabProduct(Context context, HashMap<Integer, ProfProductModel> profProductModelHashMap) {
        this.context = context;
        this.profProductModelHashMap = profProductModelHashMap;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_product_list, parent, false);
        return new AdapterProfabProduct.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // This is final so both listeners can capture it. The listeners are replaced on every
        // bind, so a recycled row acts on its current product.
        final ProfProductModel profProductModel = profProductModelHashMap.get(position);
        holder.productTtile.setText(profProductModel.getProductName());
        try {

            // The common header image is shown while the image loads, and it stays if the load
            // fails.
            Picasso.with(context)
                    .load(profProductModel.getProductImage())
                    .placeholder(context.getResources().getDrawable(R.drawable.headerimage_common))
                    .error(context.getResources().getDrawable(R.drawable.headerimage_common))
                    .into(holder.productImage);
        } catch (Exception e) {
            // If building the request throws, this cancels any earlier request still tied to this
            // recycled image view, so a late image cannot replace the fallback set on the next
            // line.
            e.printStackTrace();
            Picasso.with(context).cancelRequest(holder.productImage);
            holder.productImage.setImageResource(R.drawable.headerimage_common);
        }

        holder.productFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The id and name go inside a nested Bundle stored under "productBundle". A reader
                // must get that bundle first, then read "productID" and "productName" from it.
                Bundle bundle = new Bundle();
                bundle.putInt("productID", profProductModel.getProductID());
                bundle.putString("productName", profProductModel.getProductName());

                Intent subGroupIntent = new Intent(context, ProfabProductDetails.class);
                subGroupIntent.putExtra("productBundle", bundle);
                context.startActivity(subGroupIntent);
            }
        });

        holder.productFrame.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(profProductModel.getProductName());

                // For example, "Hinge" trims to 5 characters, so no dialog appears. " Hinges "
                // trims to 6 characters, so the dialog opens and the press is consumed.
                if (profProductModel
                        .getProductName()
                        .toString()
                        .trim().length() > 5) {
                    builder.show();
                    return true;
                }

                // Returning false tells the view the long press was not handled.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return profProductModelHashMap.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView productTtile;
        FrameLayout productFrame;
        ImageView productImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            productTtile = (TextView) itemView.findViewById(R.id.profabText);
            productFrame = (FrameLayout) itemView.findViewById(R.id.custom_item);
            // The product layout must provide productImage as well as the two ids the group rows
            // use.
            productImage = (ImageView) itemView.findViewById(R.id.productImage);
        }
    }
}
