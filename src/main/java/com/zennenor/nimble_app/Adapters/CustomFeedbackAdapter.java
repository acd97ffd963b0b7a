/*
 * Lists the options of one feedback question: each row's text is the option at that position, and
 * the row is highlighted when the option ID at the same position equals the question's stored
 * answer. As in the answer-option list, the question comes from a fixed index and the row count
 * from the constructor. getView fills the text and then calls SetSelectedAnswer, which handles
 * positions 0–10.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.FeedBackQuesAns;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;

public class CustomFeedbackAdapter extends ArrayAdapter<FeedBackQuesAns> {

    Activity activity;
    /**
     * Index of the one feedback question whose options every row reads.
     */
    int QuestionNo;
    /**
     * Row count. Each position below it must be a valid index into both getOption() and
     * getOptionID() of the chosen question, since both arrays are indexed directly.
     */
    int noOfOption;
    ArrayList<FeedBackQuesAns>ques_answers;

    public CustomFeedbackAdapter(Activity activity, int QuestionNo, ArrayList<FeedBackQuesAns> ques_answers, int noOfOption) {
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
        // Every row uses the same question; the position only selects an entry in its arrays.
        FeedBackQuesAns crnQuesAns = ques_answers.get(QuestionNo);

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

        // The position is the array index, so row 3 shows op[3].
        String[] op = crnQuesAns.getOption();
        viewHolder.Options.setText(op[position]);
        crnQuesAns.getOptionID();
        String  AnsID = crnQuesAns.getAns();
        LogPrint.e("ans",AnsID);
        // The highlight is decided after the text is set, on the full row view.
        SetSelectedAnswer(convertView,position,crnQuesAns);

        return convertView;
    }

    /**
     * Compares opID[position] with the stored answer using String.equals. For example, with opID
     * {"7","8","9"} and answer "8", row 1 is highlighted and rows 0 and 2 are not. A null answer
     * gives non-selected, because equals(null) is false. Positions above 10 match no case and keep
     * their old background.
     */
    public void SetSelectedAnswer(View v, int position,FeedBackQuesAns crnQuesAns )
    {
        String[] opID = crnQuesAns.getOptionID();
        // The answer is held as an option ID string, so the match is exact and case-sensitive.
        String  ans = crnQuesAns.getAns();

        switch (position)
        {
            case 0:
                // Position 0 is compared against the first option ID; each later case does the
                // same at its own index.
                String SelectedAns = opID[0];

                if (SelectedAns.equals(ans))
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }

                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;
            case 1:
                String SelectedAns1 = opID[1];
                if (SelectedAns1.equals(ans))
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;
            case 2:
                String SelectedAns2 = opID[2];
                if (SelectedAns2.equals(ans))
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;
            case 3:
                String SelectedAns3 = opID[3];

                if (SelectedAns3.equals(ans))
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;
            case 4:
                String SelectedAns4 = opID[4];

                if (SelectedAns4.equals(ans))
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;

            case 5:
                String SelectedAns5 = opID[5];
                if (SelectedAns5.equals(ans))
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;

            case 6:
                String SelectedAns6 = opID[6];
                if (SelectedAns6.equals(ans))
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;

            case 7:
                String SelectedAns7 = opID[7];

                if (SelectedAns7.equals(ans))
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;

            case 8:
                String SelectedAns8 = opID[8];

                if (SelectedAns8.equals(ans)) {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                } else {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;

            case 9:
                String SelectedAns9 = opID[9];

                if (SelectedAns9.equals(ans))
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_selected));
                }
                else
                {
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.answer_non_selected));
                }
                break;
            // The last position given a background; an eleventh row and beyond get none here.
            case 10:

                String SelectedAns10 = opID[10];
                if (SelectedAns10.equals(ans))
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
     * Cached on the row as its tag so that recycled rows skip the lookup.
     */
    public class ViewHolder{
        TextView Options;
    }
}
