/*
 * Binds each row of the navigation drawer from a list of Drawer_Item objects. The first time a row
 * is built, its two text views are looked up once and kept in a DrawerItemHolder stored as the
 * view's tag. A recycled row reuses that holder, and each call then rewrites the name, the count
 * text and the count's visibility.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennenor.nimble_app.Models.Drawer_Item;
import com.zennenor.nimble_app.R;

import java.util.List;

/**
 * Row adapter for the navigation drawer. Each row shows the item's name and its count text; the
 * count is hidden for items whose count text is empty.
 */
public class CustomDrawerAdapter extends ArrayAdapter<Drawer_Item> {
    /**
     * Needs to be an Activity, because getView casts it to Activity to get the layout inflater;
     * any other Context makes that cast throw ClassCastException.
     */
    Context context;
    List<Drawer_Item> drawerItemList;
    int layoutResID;

    public CustomDrawerAdapter(Context context, int layoutResourceID,
                               List<Drawer_Item> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        // The same list is handed to ArrayAdapter, and getView reads rows from this reference, so
        // changes made through the adapter and through this list act on one list.
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItemHolder drawerHolder;
        View view = convertView;

        // A null convertView means no row is being recycled, so one is inflated and its views are
        // found once; a recycled row gets its holder back from the tag set below.
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.ItemName = (TextView) view.findViewById(R.id.item_name);
            drawerHolder.ItemCount = (TextView) view.findViewById(R.id.item_count);

            view.setTag(drawerHolder);
        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();
        }

        Drawer_Item dItem = this.drawerItemList.get(position);

        drawerHolder.ItemName.setText(dItem.getItemName());
        drawerHolder.ItemCount.setText(dItem.getCountText());
        // Visibility is set in both branches because a recycled row may still have the state of
        // its last item; an empty count hides the view, while a count of "3" shows it.
        if ("".equals(dItem.getCountText()))
            drawerHolder.ItemCount.setVisibility(View.GONE);
        else
            drawerHolder.ItemCount.setVisibility(View.VISIBLE);

        return view;
    }

    private static class DrawerItemHolder {
        TextView ItemName, ItemCount;
    }
}
