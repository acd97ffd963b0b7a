/*
 * Feeds a grid with at most the first three entries of a menu list, turning each entry's menuCode
 * into an image and a label through two maps keyed by that code. Views are inflated once and
 * reused through a holder stored in the view's tag.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Fragments.FragmentFrequently;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter class for fragment FragmentFrequently used to display grid items.
 */
public class AdapterFrequently extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater = null;
    /**
     * Only the first three entries are ever shown.
     */
    private ArrayList<FragmentFrequently.Holder> menu;
    /**
     * Every menuCode shown must have a key here, because the lookup in getView unboxes the value
     * into an int.
     */
    private HashMap<Integer, Integer> listImage;
    private HashMap<Integer, String> listNames;

    /**
     *Constructor for AdapterFrequently.
     * @param context the current context
     * @param menu arrayList.
     * @param listImage imagelist.
     * @param listNames Name list.
     */
    public AdapterFrequently(Activity context, ArrayList<FragmentFrequently.Holder> menu, HashMap<Integer, Integer> listImage, HashMap<Integer, String> listNames) {
        this.context = context;
        this.menu = menu;
        this.listImage = listImage;
        this.listNames = listNames;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Caps the count at three: 5 entries give 3, 2 give 2, and 0 give 0.
        return menu.size() < 3 ? menu.size() : 3;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder;

        if (convertView == null) {

            rowView = inflater.inflate(R.layout.freq_grid, null);
            viewHolder = new ViewHolder();
            viewHolder.menuImage = (ImageView) rowView.findViewById(R.id.imageGrid);
            viewHolder.menuName = (TextView) rowView.findViewById(R.id.menu_item_name);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();

        }

        if (menu.size() == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.visit_more), Toast.LENGTH_SHORT).show();
        } else {
            FragmentFrequently.Holder holder = menu.get(position);
            int menuCode = holder.menuCode;
            // A missing key returns null, and unboxing it throws a NullPointerException.
            int imageID = listImage.get(menuCode);
            String MenuName = listNames.get(menuCode);

            // The stored value is a drawable resource ID, resolved against the activity.
            viewHolder.menuImage.setImageDrawable(ContextCompat.getDrawable(context, imageID));
            viewHolder.menuName.setText(MenuName);


        }


        return rowView;
    }

    /**
     * Viewholder class for AdapterFrequently.
     *
     */
    public class ViewHolder {
        /**
         * Set once when a row is inflated and reused when the view is recycled.
         */
        ImageView menuImage;
        TextView menuName;

    }
}
