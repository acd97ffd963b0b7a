/*
 * Shows the answer options of one question as list rows: each row's text comes from one of five
 * option fields, and its background comes from that option's selected flag. getView picks the
 * question by the fixed index given at construction, sets the text for the row's position, and
 * then calls SetSelectedAnswer to paint the row. The row count comes from the constructor's option
 * count, not from the list size. Only positions 0–4 get text and a background; any higher position
 * stays blank and keeps whatever background its recycled view already had.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennenor.nimble_app.Models.Ques_Answer;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;

public class CustomAnswerOptionAdapter extends ArrayAdapter<Ques_Answer> {

    Activity activity;
    /**
     * Index into ques_answers of the single question whose options are shown; every row reads this
     * same element.
     */
    int QuestionNo;
    /**
     * Number of rows the list asks for. With 4, rows 0–3 are shown and the fifth option never
     * appears.
     */
    int noOfOption;
    ArrayList<Ques_Answer>ques_answers;

    public CustomAnswerOptionAdapter(Activity activity, int QuestionNo, ArrayList<Ques_Answer> ques_answers, int noOfOption) {
        // The same list goes to ArrayAdapter, but getCount is overridden, so its size does not set
        // the row count.
        super(activity, R.layout.list_answers,ques_answers);
        this.activity=activity;
        this.QuestionNo=QuestionNo;
        this.ques_answers=ques_answers;
        this.noOfOption=noOfOption;

    }

    @Override
    public int getCount() {
        return noOfOption;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The position selects an option within this question, not a list element. For example,
        // with QuestionNo 2, position 1 shows getOption2() of ques_answers.get(2).
        Ques_Answer crnQuesAns = ques_answers.get(QuestionNo);

        // A recycled row already carries its ViewHolder as a tag, so only new rows are inflated
        // and searched for the TextView.
        if(convertView==null)
            {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_answers, null);
            viewHolder= new ViewHolder();
            viewHolder.Options= (TextView) convertView.findViewById(R.id.list_option);
            convertView.setTag(viewHolder);
        }
        else
            {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // A recycled row keeps its old text, so it is cleared first; otherwise an option stored as
        // "null" would show the text of another row.
        viewHolder.Options.setText("");
        switch (position)
        {
            case 0:
                // An option whose text is the literal string "null" counts as absent. The row then
                // shows no text.
                if(!crnQuesAns.getOption1().equals("null"))
                {
                    viewHolder.Options.setText(crnQuesAns.getOption1());
                }
                break;

            case 1:
                if(!crnQuesAns.getOption2().equals("null"))
                {
                    viewHolder.Options.setText(crnQuesAns.getOption2());
                }
                break;

            case 2:
                if(!crnQuesAns.getOption3().equals("null"))
                {
                    viewHolder.Options.setText(crnQuesAns.getOption3());
                }
                break;

            case 3:
                if(!crnQuesAns.getOption4().equals("null"))
                {
                    viewHolder.Options.setText(crnQuesAns.getOption4());
                }
                break;

            case 4:
                if(!crnQuesAns.getOption5().equals("null"))
                {
                    viewHolder.Options.setText(crnQuesAns.getOption5());
                }
                break;

            default:
                break;
        }

        // The background goes on the whole row view, after the text, using the same question
        // object.
        SetSelectedAnswer(convertView,position,crnQuesAns);

        return convertView;
    }

    /**
     * Uses the selected drawable only when the option's getSelectedOptionN flag is exactly 1, and
     * the non-selected one for any other value. For example, a flag of 1 highlights the row, while
     * 0 or 2 does not. Positions outside 0–4 match no case and leave the background unchanged.
     */
    public void SetSelectedAnswer(View v, int position,Ques_Answer crnQuesAns )
    {
        switch (position)
        {
            case 0:
                int isSelected = crnQuesAns.getSelectedOption1();
                if(isSelected==1)
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;
            case 1:
                int isSelected1 = crnQuesAns.getSelectedOption2();
                if(isSelected1==1)
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;
            case 2:
                int isSelected2 = crnQuesAns.getSelectedOption3();
                if(isSelected2==1)
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;
            case 3:
                int isSelected3 = crnQuesAns.getSelectedOption4();
                if(isSelected3==1)
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;
            case 4:
                int isSelected4 = crnQuesAns.getSelectedOption5();
                if(isSelected4==1)
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;


        }
    }

    /**
     * Stored as the row's tag, so a recycled row reaches its TextView without calling findViewById
     * again.
     */
    public class ViewHolder{
        TextView Options;
    }
}
