/*
 * Shows discussion topics, one per row, reading each row's text from the list given to the
 * two-argument constructor. Rows are recycled: a new view is inflated only when none is passed in,
 * and its TextView is cached in a ViewHolder tag.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennenor.nimble_app.Models.DiscussionForumModel;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;

public class DiscussionAdapter extends ArrayAdapter<DiscussionForumModel>
{

    Activity context;
    ArrayList<DiscussionForumModel> discussionForumModels;

    /**
     * Sets neither the context field nor the list field, so getView can only work on an adapter
     * built with the two-argument constructor.
     */
    public DiscussionAdapter(Context context)
    {
        super(context, R.layout.list_discussion);
    }

    /**
     * Keeps the activity for inflating rows and the list that supplies each row's topic.
     */
    public DiscussionAdapter(Activity context, ArrayList<DiscussionForumModel> discussionForumModels)
    {
        super(context,R.layout.list_discussion,discussionForumModels);
        this.context= context;
        this.discussionForumModels=discussionForumModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rView = convertView;
        ViewHolder viewHolder = null;

        if(rView==null)
        {
            rView = LayoutInflater.from(context).inflate(R.layout.list_discussion,null);
            viewHolder = new ViewHolder();
            viewHolder.DiscussionTopic = (TextView) rView.findViewById(R.id.discuss_topic);
            rView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) rView.getTag();
        }

        // Reads from the field, so position n shows the topic of discussionForumModels.get(n).
        viewHolder.DiscussionTopic.setText(discussionForumModels.get(position).getDiscussionTopic());

        return rView;
    }

    /**
     * Holds the topic TextView of an inflated row so that reuse skips findViewById.
     */
    public class ViewHolder
    {
        TextView DiscussionTopic;

    }
}
