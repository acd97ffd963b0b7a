/*
 * Shows one recycle_card_history card per HistoryModel in the search results, passing each of the
 * four fields through CustomListHistory.show before it reaches the card. A tap builds the dialog
 * rows with CustomListHistory.dialogList from the same model and hands them to the hosting
 * activity. Cards are recycled, so every bind resets the texts and the click listener.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Models.HistoryModel;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;

/**
 * History cards of the overall search: title, code, completion date and score. A tap opens
 * HistoryDialog through NavigationHome_Activity.onHistoryClick, as a CustomListHistory row does.
 */
public class AdapterSearchHistory extends RecyclerView.Adapter<AdapterSearchHistory.MyViewHolder> {
    /**
     * Must be a NavigationHome_Activity: the card click casts it to that type, and any other
     * activity fails there with a ClassCastException.
     */
    Activity mActivity;
    ArrayList<HistoryModel> historyModels;

    public AdapterSearchHistory(Activity mActivity, ArrayList<HistoryModel> historyModels) {
        this.mActivity = mActivity;
        this.historyModels = historyModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_card_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener below keeps the record of this position; each rebind
        // replaces the listener with one for the new record.
        final HistoryModel model = historyModels.get(position);
        holder.courseTitle.setText(CustomListHistory.show(model.getCourseTitle()));
        holder.courseCode.setText(CustomListHistory.show(model.getCourseCode()));
        holder.courseCompDate.setText(CustomListHistory.show(model.getCompletedDate()));
        holder.courseScore.setText(CustomListHistory.show(model.getScore()));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NavigationHome_Activity) mActivity).onHistoryClick(CustomListHistory.dialogList(model));
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView courseTitle, courseCode, courseCompDate, courseScore;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            courseTitle = (TextView) view.findViewById(R.id.courseTitle);
            courseCode = (TextView) view.findViewById(R.id.courseCode);
            courseCompDate = (TextView) view.findViewById(R.id.courseCompDate);
            courseScore = (TextView) view.findViewById(R.id.courseScore);
            // card_view is the tappable area; the listener goes on it, not on the whole item view.
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }
}
