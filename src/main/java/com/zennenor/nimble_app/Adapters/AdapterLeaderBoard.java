/*
 * Shows leaderboard entries one per row, with rank, name and score, and highlights the row whose
 * employee code matches Configuration.empcode, ignoring case. Rows reuse their views through a
 * holder kept in the view's tag.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zennenor.nimble_app.Models.LeaderboardModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;

import java.util.ArrayList;

/**
 * Adapter class for leaderboard tab
 */
public class AdapterLeaderBoard extends BaseAdapter {
    /**
     * Replaced by the constructor's argument and kept by reference, so changes the caller makes
     * appear after notifyDataSetChanged.
     */
    ArrayList<LeaderboardModel> leaderboardModelArrayList = new ArrayList<>();
    LayoutInflater inflater;
    Activity mActivity;

    /**
     * Creates the adapter for the given leaderboard entries and activity.
     * @param leaderboardModelArrayList
     * @param mActivity
     */
    public AdapterLeaderBoard(ArrayList<LeaderboardModel> leaderboardModelArrayList, Activity mActivity) {
        this.leaderboardModelArrayList = leaderboardModelArrayList;
        this.mActivity = mActivity;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return leaderboardModelArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the model itself, unlike the position that the other adapters here return.
        return leaderboardModelArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A fresh holder is created on each call, and for recycled views it is replaced by the one
        // stored in the tag.
        MyViewHolder holder = new MyViewHolder();
        // These typefaces are loaded from assets on every call; the regular one is applied only
        // when a row is first inflated, and recycled rows keep it.
        Typeface Segoe_UI_Reg = Typeface.createFromAsset(mActivity.getAssets(), "segoeui.ttf");
        Typeface Segoe_UI_Light = Typeface.createFromAsset(mActivity.getAssets(), "segoe_ui_light.ttf");
        Typeface Segoe_UI_Bold = Typeface.createFromAsset(mActivity.getAssets(), "segoeuib.ttf");

        if (view == null) {
            // Inflating against the parent with attach set to false gives the row layout params
            // suited to the parent without adding it.
            view = inflater.inflate(R.layout.item_leaderboard, viewGroup, false);

            holder.userRank = (AppCompatTextView) view.findViewById(R.id.userRankFinal);
            holder.userName = (AppCompatTextView) view.findViewById(R.id.userName);
            holder.userScore = (AppCompatTextView) view.findViewById(R.id.userScore);
            holder.myLayout = (LinearLayout) view.findViewById(R.id.myLayout);

            holder.userRank.setTypeface(Segoe_UI_Reg);
            holder.userName.setTypeface(Segoe_UI_Reg);
            holder.userScore.setTypeface(Segoe_UI_Reg);
            view.setTag(holder);

        } else {
            holder = (MyViewHolder) view.getTag();

        }

        LeaderboardModel leaderboardModel = leaderboardModelArrayList.get(position);
        // Set on every bind so a recycled row always shows its rank.
        holder.userRank.setVisibility(View.VISIBLE);

        holder.userRank.setText(String.valueOf(leaderboardModel.getUserRank()));
        holder.userName.setText(leaderboardModel.getName());
        holder.userScore.setText(String.valueOf(leaderboardModel.getScore()));

        // Configuration.empcode must be non-null; the comparison ignores case.
        if (Configuration.empcode.equalsIgnoreCase(leaderboardModel.getEmployeeCode())) {
            // Both branches set a background color, so a recycled row never keeps the highlight
            // from an earlier position.
            holder.myLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.myRankColor));
        } else {
            holder.myLayout.setBackgroundColor(mActivity.getResources().getColor(android.R.color.white));

        }
        return view;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class MyViewHolder {
        AppCompatTextView userRank, userName, userScore;
        LinearLayout myLayout;

    }
}
