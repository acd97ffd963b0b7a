/*
 * Shows a grid of question numbers for a survey and passes taps back to the hosting fragment.
 * getCount follows queNoList, but getView also reads surveyQuesAnsModels at the same position, so
 * that list must be at least as long. Tapping a card calls goToQuestion with the row's position on
 * the fragment.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennenor.nimble_app.Fragments.FragmentSurveylist;
import com.zennenor.nimble_app.Models.SurveyQuesAnsModel;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;

public class QuestionAdapter extends BaseAdapter {

    ArrayList<String> queNoList;
    ArrayList<SurveyQuesAnsModel> surveyQuesAnsModels;
    Context context;
    LayoutInflater inflater;
    Fragment fragment;

    public QuestionAdapter(ArrayList<String> queNoList, ArrayList<SurveyQuesAnsModel> surveyQuesAnsModels, Context context, Fragment fragment) {
        this.queNoList = queNoList;
        this.surveyQuesAnsModels = surveyQuesAnsModels;
        this.context = context;
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return queNoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the question-number label, not a SurveyQuesAnsModel.
        return queNoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View cView = convertView;
        Holder holder;
        // Only a newly inflated cell looks up its views; a recycled cell reuses the Holder in its
        // tag.
        if (cView == null) {
            cView = inflater.inflate(R.layout.question__grid_list, null);
            holder = new Holder();
            holder.questionCard = (CardView) cView.findViewById(R.id.card_view);
            holder.questionNo = (TextView) cView.findViewById(R.id.question_no);
            cView.setTag(holder);
        } else {
            holder = (Holder) cView.getTag();
        }
        SurveyQuesAnsModel surveyQuesAnsModel = surveyQuesAnsModels.get(position);
        holder.questionNo.setText(queNoList.get(position));
        // Set again on each bind, so a recycled card opens the question at its current position.
        holder.questionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment passed to the constructor must be a FragmentSurveylist, or this
                // cast throws ClassCastException.
                FragmentSurveylist fragmentSurveylist = (FragmentSurveylist) fragment;
                fragmentSurveylist.goToQuestion(position);
            }
        });
        return cView;
    }

    class Holder {
        CardView questionCard;
        TextView questionNo;
    }
}
