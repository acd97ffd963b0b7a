/*
 * Shows one row per SurveyModel, with the survey name in the list_discussion layout. Recycled rows
 * reuse a holder stored in the row's tag.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennenor.nimble_app.Models.SurveyModel;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;

public class SurveyAdapter extends ArrayAdapter<SurveyModel> {
    Activity context;
    ArrayList<SurveyModel> surveyModels;

    /**
     * Leaves context and surveyModels unset; getView reads surveyModels, which only the
     * two-argument constructor assigns.
     */
    public SurveyAdapter(Context context) {
        super(context, R.layout.list_discussion);
    }

    public SurveyAdapter(Activity context, ArrayList<SurveyModel> surveyModels ) {
        super(context,R.layout.list_discussion, surveyModels);
        this.context = context;
        this.surveyModels = surveyModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rView = convertView;
        ViewHolder viewHolder;

        if (rView == null) {
            rView = LayoutInflater.from(context).inflate(R.layout.list_discussion, null);
            viewHolder = new ViewHolder();
            viewHolder.SurveyName = (TextView) rView.findViewById(R.id.discuss_topic);
            rView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) rView.getTag();
        }
        // Indexes the same list that was handed to the superclass, so positions match the row
        // count ArrayAdapter reports.
        viewHolder.SurveyName.setText(surveyModels.get(position).getSurveyName());
        return rView;
    }
    public class ViewHolder {
        TextView SurveyName;
    }
}
