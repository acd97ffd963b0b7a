/*
 * Binds each row of the history list from a list of HistoryModel entries, using a tagged
 * ViewHolder to reuse rows. Each text goes through show() so that missing values appear as "-". A
 * tap on a row builds a five-string list with dialogList() and passes it to
 * NavigationHome_Activity.onHistoryClick, so the context has to be that activity.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Models.HistoryModel;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;

/**
 * Rows of the history list: title, code, completion date, score and certificate of each completed
 * course. A tap opens HistoryDialog through NavigationHome_Activity.onHistoryClick.
 */
public class CustomListHistory extends BaseAdapter {
    private final Activity context;
    private final ArrayList<HistoryModel> itemArrayList;
    Fragment fragment;

    public class ViewHolder {
        TextView title, code, comDate, score, certificate;
    }

    public CustomListHistory(Activity context, ArrayList<HistoryModel> itemArrayList, Fragment fragment) {
        this.context = context;
        this.itemArrayList = itemArrayList;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return itemArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View rView, ViewGroup parent) {
        View rowView = rView;
        ViewHolder viewHolder;
        // The five text views are found only when a row is first inflated; a recycled row gets
        // them back from its tag.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.list_history, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            viewHolder.code = (TextView) rowView.findViewById(R.id.code);
            viewHolder.comDate = (TextView) rowView.findViewById(R.id.comDate);
            viewHolder.score = (TextView) rowView.findViewById(R.id.score);
            viewHolder.certificate = (TextView) rowView.findViewById(R.id.certificate);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        final HistoryModel model = itemArrayList.get(position);
        viewHolder.title.setText(show(model.getCourseTitle()));
        viewHolder.code.setText(show(model.getCourseCode()));
        viewHolder.comDate.setText(show(model.getCompletedDate()));
        viewHolder.score.setText(show(model.getScore()));
        viewHolder.certificate.setText(show(model.getCertificate()));

        // The listener is set again on each bind, because a recycled row would otherwise still
        // open the course it showed before; the final model is the entry for this position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavigationHome_Activity) context).onHistoryClick(dialogList(model));
            }
        });
        return rowView;
    }

    /** The text "null" (a JSON null read as a string) is shown as "-", as HistoryDialog does. */
    static String show(String value) {
        // Java null and the text "null" both become "-", and any other value is shown as it is;
        // for example "78" stays "78".
        return value == null || value.equals("null") ? "-" : value;
    }

    /** The list HistoryDialog reads: code, title, score, completion date, certificate. */
    static ArrayList<String> dialogList(HistoryModel model) {
        ArrayList<String> list = new ArrayList<String>();
        // The order of these five entries is what the reader expects. String.valueOf turns a null
        // field into the text "null", so the dialog receives "null" rather than a Java null.
        list.add(String.valueOf(model.getCourseCode()));
        list.add(String.valueOf(model.getCourseTitle()));
        list.add(String.valueOf(model.getScore()));
        list.add(String.valueOf(model.getCompletedDate()));
        list.add(String.valueOf(model.getCertificate()));
        return list;
    }
}
