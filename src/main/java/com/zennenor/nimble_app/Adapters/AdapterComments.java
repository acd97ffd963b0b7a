/*
 * Shows a thread of discussion comments in which tapping a row loads that comment's replies and
 * shows them in a ListView nested inside the row, driven by another instance of this same adapter.
 * Each adapter keeps one child adapter per row in adapterCommentsArrayList, index-aligned with
 * itemsArrayList, and starts them as empty placeholders. A row tap marks the tapped row visible
 * when it has replies, collapses the others and runs getDiscussionForumComments. That task's
 * onPostExecute parses the reply rows, swaps a new child adapter in at that position and calls
 * notifyDataSetChanged, so getView attaches the child adapter and sizes the nested list. The Reply
 * link appears only on rows not marked as children; it stores the comment ID in
 * Configuration.currentDiscussID and calls requestEditPop on the fragment given to the top-level
 * constructor.
 */
package com.zennenor.nimble_app.Adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Fragments.FragmentDiscussinTopic;
import com.zennenor.nimble_app.Fragments.Fragment_Dashboard;
import com.zennenor.nimble_app.Models.CommentListModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterComments extends BaseAdapter {

    /**
     * Used for resources, dialogs and the fragment manager; placeholder instances built with the
     * no-arg constructor leave it null, but their list is empty, so getView never reaches the code
     * that reads it.
     */
    private Activity activity;
    /**
     * Set by the full constructors. The no-arg constructor never sets one, so getView falls back
     * to an inflater from the parent's context.
     */
    private LayoutInflater inflater = null;
    /**
     * Overwritten on every getView call, which is why the click listeners read itemsArrayList by
     * position instead of this field.
     */
    CommentListModel tempValues = null;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    ViewHolder viewHolder;
    /**
     * Holds one child adapter per row, and get(position) in getView needs an entry at every index
     * of itemsArrayList; onPostExecute replaces the entry at the tapped position.
     */
    ArrayList<AdapterComments> adapterCommentsArrayList = new ArrayList<AdapterComments>();
    ViewHolder holder = new ViewHolder();
    ArrayList<String> list = new ArrayList<String>();

    boolean isChild = false;

    /**
     * The caller's list, kept by reference: the row click handler changes visibility flags on its
     * models in place, so the caller sees those changes too.
     */
    private ArrayList<CommentListModel> itemsArrayList = new ArrayList<CommentListModel>();
    /**
     * Rebuilt on each successful fetch and handed to the new child adapter.
     */
    private ArrayList<CommentListModel> Comments = new ArrayList<CommentListModel>();
    private int currentID = 0;

    /**
     * Only the three-argument constructor sets this; child adapters leave it null, and their rows
     * are marked as children, so their Reply link stays hidden.
     */
    FragmentDiscussinTopic fragmentDiscussinTopic;


    /**
     * Builds an empty placeholder child: its list is empty, so getCount reports 1 and getView
     * returns a row left as inflated, with no data or listeners.
     */
    public AdapterComments() {


    }

    /********* Constructor*********/
    public AdapterComments(Activity a, FragmentDiscussinTopic fragmentDiscussinTopic, ArrayList<CommentListModel> itemsArrayList) {

        activity = a;
        this.itemsArrayList = itemsArrayList;
        isChild = false;
        this.fragmentDiscussinTopic = fragmentDiscussinTopic;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Pre-fills one placeholder per comment so getView can look up a child adapter for any row
        // before any replies have been loaded.
        for (int i = 0; i < itemsArrayList.size(); i++) {

            AdapterComments adapterComments = new AdapterComments();
            adapterCommentsArrayList.add(adapterComments);
        }
    }


    /**
     * Used by onPostExecute to build the nested adapter for fetched replies; there is no fragment,
     * because reply rows never show a Reply link.
     */
    public AdapterComments(Activity a, ArrayList<CommentListModel> itemsArrayList) {

        activity = a;
        this.itemsArrayList = itemsArrayList;
        isChild = true;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < itemsArrayList.size(); i++) {

            AdapterComments adapterComments = new AdapterComments();
            adapterCommentsArrayList.add(adapterComments);
        }
    }


    /**
     * Sets a ListView's height to the sum of its rows' measured heights plus one divider per row,
     * so a list nested inside another list's row shows every row without scrolling its own
     * content. Example: 3 rows measuring 60 px with a 2 px divider give 180 + 3 × 2 = 186 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // The width spec uses the list's current width in UNSPECIFIED mode, and the height is also
        // measured UNSPECIFIED, so each row reports its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row's view is passed back as convertView, and this adapter reuses it,
            // so one view is rebound and measured for each position in turn.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set once because the same view is passed back for every later row
            // and keeps them.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        // The ListView must already have layout params, as it does when it is inflated from a
        // layout.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    @Override
    public int getCount() {
        // An empty list still reports one row so a placeholder row is drawn; for example, 0 items
        // gives 1 and 4 items gives 4.
        return itemsArrayList.size() <= 0 ? 1 : itemsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the comment model.
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View rowView;


        if (convertView == null) {

            // Placeholder adapters have no inflater, so they use one from the parent's context;
            // inflating with a null root drops the layout root's own layout params.
            rowView = (inflater != null ? inflater : LayoutInflater.from(parent.getContext())).inflate(R.layout.comments_for_topic, null);
            viewHolder = new ViewHolder();

            viewHolder.UserName = (TextView) rowView.findViewById(R.id.UserName);
            viewHolder.Comment = (TextView) rowView.findViewById(R.id.Comment);
            viewHolder.showRep = (TextView) rowView.findViewById(R.id.showRep);
            viewHolder.showmorebtn = (TextView) rowView.findViewById(R.id.showmorebtn);
            viewHolder.Reply = (TextView) rowView.findViewById(R.id.Reply);
            viewHolder.list_commentsLevel1 = (ListView) rowView.findViewById(R.id.list_commentsLevel1);
            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Only a placeholder row reaches this branch; it gets no text, visibility changes or
        // listeners.
        if (itemsArrayList.size() <= 0) {
            LogPrint.e("data", " no data found");
        } else {


            tempValues = itemsArrayList.get(position);



            // An expanded row attaches its child adapter, fades the nested list in over one second
            // and then sizes it; sizing must come after setAdapter because
            // setListViewHeightBasedOnChildren reads getAdapter and returns early on null.
            if(tempValues.isVisible())
            {
                viewHolder.list_commentsLevel1.setAdapter(adapterCommentsArrayList.get(position));
                viewHolder.list_commentsLevel1.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator.ofFloat(viewHolder.list_commentsLevel1, "alpha", 0f, 1f);
                anim.setDuration(1000);
                anim.start();
                setListViewHeightBasedOnChildren(viewHolder.list_commentsLevel1);

            }
            else
            {
                // A collapsed row starts a one-second translation of the nested list by 1000 px
                // downward and sets it to GONE.
                TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 1000f);  // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
                animation.setDuration(1000);  // animation duration
                viewHolder.list_commentsLevel1.startAnimation(animation);
                viewHolder.list_commentsLevel1.setVisibility(View.GONE);
            }



            viewHolder.UserName.setText(tempValues.getUserName());
            viewHolder.Comment.setText(tempValues.getComment());


            // The reply count picks the label: exactly 1 uses the one_rep string, and a count such
            // as 5 gives "5" followed directly by the replies string; either text is underlined
            // across its full length.
            int subcmntcount = tempValues.getSubCommentCount();

            if (subcmntcount >= 1) {

                viewHolder.showRep.setVisibility(View.VISIBLE);
                if (subcmntcount == 1) {

                    String repText = activity.getResources().getString(R.string.one_rep);
                    SpannableString content = new SpannableString(repText);
                    content.setSpan(new UnderlineSpan(), 0, repText.length(), 0);
                    viewHolder.showRep.setText(content);
                } else {
                    String repText = subcmntcount + activity.getResources().getString(R.string.replies);
                    SpannableString content = new SpannableString(repText);
                    content.setSpan(new UnderlineSpan(), 0, repText.length(), 0);
                    viewHolder.showRep.setText(content);
                }


                viewHolder.showmorebtn.setVisibility(View.GONE);


            } else {
                // With no replies the nested list is hidden here as well, even if the visible
                // branch above has just shown it.
                viewHolder.showRep.setVisibility(View.GONE);
                viewHolder.list_commentsLevel1.setVisibility(View.GONE);
                viewHolder.showmorebtn.setVisibility(View.GONE);
            }

            // Reply rows, which onPostExecute marks as children, lose both the Reply link and the
            // reply count, so replies can be given only on top-level comments.
            if (tempValues.isChild()) {
                viewHolder.Reply.setVisibility(View.GONE);
                viewHolder.showRep.setVisibility(View.GONE);
            } else {
                viewHolder.Reply.setVisibility(View.VISIBLE);

                String repText = activity.getResources().getString(R.string.reply);
                SpannableString content = new SpannableString(repText);
                content.setSpan(new UnderlineSpan(), 0, repText.length(), 0);
                viewHolder.Reply.setText(content);
            }


            // The listener is rebuilt on each bind and captures this row's position.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for(int i=0; i<itemsArrayList.size(); i++)
                    {
                        CommentListModel commentListModel = itemsArrayList.get(i);

                        if(i == position)
                        {
                            isChild = true;
                            if(commentListModel.getSubCommentCount()>0)
                            {
                                commentListModel.setVisible(true);
                                // Removing and re-adding at the same index puts the same model
                                // back in place, so the list's order and size do not change.
                                itemsArrayList.remove(i);
                                itemsArrayList.add(i,commentListModel);
                                // The refresh for this row waits for onPostExecute, which calls
                                // notifyDataSetChanged once reply rows arrive.
                                new getDiscussionForumComments(commentListModel.getDiscussionCommentID(), position).execute();

                            }



                        }
                        else
                        {

                            commentListModel.setVisible(false);
                            itemsArrayList.remove(i);
                            itemsArrayList.add(i,commentListModel);

                        }

                    }
                    // A tapped row without replies starts no fetch, so the list is refreshed here,
                    // which redraws the rows just collapsed.
                    if (itemsArrayList.get(position).getSubCommentCount() <= 0) {
                        notifyDataSetChanged();
                    }

                }
            });


            viewHolder.Reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment ID is stored in the static field before requestEditPop is
                    // called.
                    Configuration.currentDiscussID = itemsArrayList.get(position).getDiscussionCommentID();
                    fragmentDiscussinTopic.requestEditPop();
                }
            });


        }


        return rowView;
    }


    /**
     * Fetches the replies of one comment. TopicID carries the comment's DiscussionCommentID, and
     * position is the row whose child adapter gets replaced; onPostExecute updates views, so the
     * task must be started from the UI thread.
     */
    public class getDiscussionForumComments extends AsyncTask<Void, String, String> {


        int TopicID, position;


        public getDiscussionForumComments(int TopicID, int position) {

            this.TopicID = TopicID;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null on any network failure; onPostExecute treats null as no data available.
            String result = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.DiscussionForumCommentURLWebAPI());

            // The inner object with the employee code, buyer ID, token and comment ID is passed
            // through DataSecurity.EncryptServerBody and placed under "Data" in the outer object.
            // A failure while building it is only printed, and the post is still sent with
            // whatever jsobj2 holds.
            JSONObject jsobj = new JSONObject();
            JSONObject jsobj2 = new JSONObject();
            try {
                jsobj.put("EmployeeCode", Configuration.empcode);
                jsobj.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsobj.put("MobileTokenKey", StaticDataList.WebServicetoken);
                jsobj.put("DiscussionForumID", String.valueOf(TopicID));
                jsobj.put("Type", "1");
                String encryptedBody = DataSecurity.EncryptServerBody(jsobj.toString());
                jsobj2.put("Data", encryptedBody);
                jsobj2.put("MethodID", "1");

            } catch (Exception e) {
                e.printStackTrace();
            }

            String mString = jsobj2.toString();
            try {
                httppost.setEntity(new StringEntity(mString, "UTF8"));
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                HttpResponse httpresponse = null;

                httpresponse = httpclient.execute(httppost);
                if (httpresponse != null) {
                    InputStream ins = httpresponse.getEntity().getContent();
                    BufferedReader r = new BufferedReader(new InputStreamReader(ins));
                    StringBuilder builder = new StringBuilder();
                    try {
                        String line = null;
                        // A newline is appended after every line read; JSON parsing skips that
                        // whitespace.
                        while ((line = r.readLine()) != null) {
                            builder.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {

                            ins.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = builder.toString();
                }

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } finally {
                // Runs whether or not the request succeeded.
                httpclient.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {


            if (result != null) {
                // These are declared outside the loop and reset to 0 for each row, so a row
                // without ReferenceCommentID or UserCount gets 0.
                int UserCount = 0, ReferenceCommentID = 0;

                try {
                    // The body is an envelope whose "Result" string is decrypted and parsed again.
                    // When the decrypted object has no "Result" key, its whole text serves as the
                    // status, so a payload holding only "Table" never equals "Error occurred" and
                    // is processed.
                    JSONObject jsonObject1 = new JSONObject(result);
                    String result1 = jsonObject1.getString("Result");
                    String Encrypt = DataSecurity.DecryptServerResponce(result1);
                    JSONObject json = new JSONObject(Encrypt);
                    String ResultStatus = json.has("Result") ? json.getString("Result") : Encrypt;
                    if (!ResultStatus.equalsIgnoreCase("Error occurred")) {


                        String output = json.toString();
                        // Replaced with a new list on every successful fetch before the "Table" rows are added.
                        Comments = new ArrayList<CommentListModel>();


                        LogPrint.e("comments", output);
                        JSONObject  jsonObject = new JSONObject(output);
                        // A missing "Table" throws here, and the catch collapses the row and shows
                        // a toast.
                        JSONArray innerJson = jsonObject.getJSONArray("Table");



                        for (int i = 0; i < innerJson.length(); i++) {

                            LogPrint.e("count " + i, UserCount + "");


                            JSONObject comments = innerJson.getJSONObject(i);
                            UserCount = 0;
                            ReferenceCommentID = 0;


                            CommentListModel commentListModel = new CommentListModel();
                            String Comment = comments.getString("Comment");
                            String UserName = comments.getString("UserName");
                            int DiscussionCommentID = comments.getInt("DiscussionCommentID");

                            // isNull is true both for a missing key and for a JSON null, so either
                            // case keeps the reference ID at 0.
                            if (!comments.isNull("ReferenceCommentID")) {
                                ReferenceCommentID = comments.getInt("ReferenceCommentID");
                            }

                            // has() is true for a key holding JSON null, and getInt then throws,
                            // which ends in the catch below.
                            if (comments.has("UserCount")) {

                                UserCount = comments.getInt("UserCount");
                            }


                            commentListModel.setComment(Comment);
                            commentListModel.setUserName(UserName);
                            commentListModel.setDiscussionCommentID(DiscussionCommentID);
                            commentListModel.setReferenceCommentID(ReferenceCommentID);
                            commentListModel.setSubCommentCount(UserCount);
                            // New replies start collapsed and flagged as children, so getView
                            // hides their Reply and reply-count labels.
                            commentListModel.setVisible(false);
                            commentListModel.setChild(true);
                            Comments.add(commentListModel);

                        }

                        // An empty "Table" leaves the placeholder child in place and triggers no
                        // refresh.
                        if(innerJson.length() > 0)
                        {
                            adapterCommentsArrayList.remove(position);
                            // notifyDataSetChanged rebinds the parent rows, so getView attaches
                            // this new adapter to the expanded row and sizes its nested list.
                            adapterCommentsArrayList.add(position, new AdapterComments(activity, Comments));
                            notifyDataSetChanged();
                        }




                    } else {


                        // A server-side error shows a dialog only, and the row keeps its visible
                        // flag.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getResources().getString(R.string.alert));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(activity.getResources().getString(R.string.fail_to_get_data));
                        builder.setPositiveButton(activity.getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert1 = builder.create();
                        alert1.show();


                    }
                } catch (Exception w) {
                    w.printStackTrace();
                    // Any parse or decrypt failure collapses the tapped row so it no longer shows
                    // an empty nested list.
                    itemsArrayList.get(position).setVisible(false);
                    notifyDataSetChanged();
                    Toast.makeText(activity, R.string.fail_to_get_data, Toast.LENGTH_SHORT).show();
                }

            } else {
                // With no response at all, confirming the dialog replaces content_frame with the
                // dashboard and pushes that change onto the back stack under "DASHBOARD".
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.alert));
                builder.setMessage(activity.getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(activity.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                                Fragment secondFragment = new Fragment_Dashboard();
                                ft.replace(R.id.content_frame, secondFragment);
                                ft.addToBackStack("DASHBOARD");
                                ft.commit();


                            }
                        });
                AlertDialog alert1 = builder.create();
                alert1.show();
            }


        }
    }


    /**
     * Holds the cached views that getView fills in once per inflated row.
     */
    public static class ViewHolder {
        public TextView UserName;
        public TextView Comment;
        public TextView showRep;
        public TextView showmorebtn;
        public TextView Reply;
        public ListView list_commentsLevel1;


    }


}
