/*
 * Backs a grid of question numbers: each cell shows a label from queNoList, and tapping its card
 * asks the owning fragment to jump to that cell's position. The row count and getItem come from
 * queNoList alone. The fragment passed in is cast to Fragment_Exam only when a card is clicked, so
 * a fragment of another type fails at click time, not at construction.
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

import com.zennenor.nimble_app.Fragments.Fragment_Exam;
import com.zennenor.nimble_app.Models.Ques_Answer;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;

public class ExamQuestioListAdapter extends BaseAdapter{

    LayoutInflater inflater;
    /**
     * Cell labels, one per grid cell, in display order.
     */
    ArrayList<String> queNoList;
    Context context;
    Fragment fragment;
    ArrayList<Ques_Answer> ques_answers ;
    public ExamQuestioListAdapter( ArrayList<String> queNoList, ArrayList<Ques_Answer>ques_answers, Context context, Fragment fragment) {
        this.queNoList = queNoList;
        this.ques_answers=ques_answers;
        this.context = context;
        inflater = inflater;
        this.fragment = fragment;
        // getView inflates every new cell with the inflater obtained here.
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return queNoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the label string of the cell, not a question object.
        return queNoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final Holder holder;
        View cView = view;
        // The position as it is when the cell is bound; the click listener below captures it.
        final int p = position;

        // Only new cells are inflated and given a Holder; recycled ones reuse the tagged Holder.
        if (cView == null) {
            cView = inflater.inflate(R.layout.question__grid_list, null);
            holder = new Holder();

            holder.questionCard = (CardView)cView.findViewById(R.id.card_view);
            holder.questionNo = (TextView)cView.findViewById(R.id.question_no);
            cView.setTag(holder);
        } else {
            // If holder exist, get and ReUse it
            holder = (Holder) cView.getTag();
        }

        holder.questionNo.setText(queNoList.get(position));

        // A new listener is set on every bind and replaces the old one, so a recycled card jumps
        // to its current position rather than to the one it was first bound to.
        holder.questionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment_Exam fragment_exam= (Fragment_Exam)fragment;
                // The argument is the zero-based grid position, not the label text; tapping the
                // third cell calls goToQuestion(2).
                fragment_exam.goToQuestion(p);
            }
        });

        return cView;
    }

    /**
     * Caches the label and card views of a cell as its tag.
     */
    class Holder {
        TextView questionNo;
        CardView questionCard;
    }
}
