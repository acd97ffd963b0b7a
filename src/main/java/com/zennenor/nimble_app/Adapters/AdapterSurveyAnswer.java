/*
 * Feeds the answer options of a survey into a ListView through list_answers rows. The adapter is
 * built over the whole question list, but getCount and getView read only the options of the
 * question at currentQuestionNo, so each instance shows one question. Each row's background
 * reflects the selected flag of its option.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennenor.nimble_app.Models.SurveyOptionModel;
import com.zennenor.nimble_app.Models.SurveyQuesAnsModel;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;

/**
 * Lists the options of one survey question, picked by currentQuestionNo. Taps are handled by
 * FragmentSurveylist, which changes the selection and calls notifyDataSetChanged.
 */
public class AdapterSurveyAnswer extends ArrayAdapter<SurveyQuesAnsModel> {

    Activity activity;
    int currentQuestionNo;
    int noOfOptions;
    ArrayList<SurveyQuesAnsModel> surveyQuesAnsModels;

    public AdapterSurveyAnswer(Activity activity, int currentQuestionNo, ArrayList<SurveyQuesAnsModel> surveyQuesAnsModels, int noOfOptions) {
        super(activity, R.layout.list_answers, surveyQuesAnsModels);
        this.activity = activity;
        this.currentQuestionNo = currentQuestionNo;
        this.surveyQuesAnsModels = surveyQuesAnsModels;
        this.noOfOptions = noOfOptions;
    }

    @Override
    public int getCount() {
        // The row count is the number passed in, not the question list size; it must not exceed
        // the option count of the current question, since getView reads options by position.
        return noOfOptions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        SurveyOptionModel option = surveyQuesAnsModels.get(currentQuestionNo).getOptionsModel().get(position);

        // Inflates only when no recycled row is offered; the holder stored in the tag spares later
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_answers, null);
            viewHolder = new ViewHolder();
            viewHolder.Options = (TextView) convertView.findViewById(R.id.list_option);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.Options.setText(option.getOption());

        // Both branches set the background, because a recycled row still carries the drawable of
        // the option it showed before.
        if (option.isSelected()) {
            convertView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
        } else {
            convertView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
        }

        return convertView;
    }

    public class ViewHolder {
        TextView Options;
    }
}
