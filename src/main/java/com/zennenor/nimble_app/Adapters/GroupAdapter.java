/*
 * Shows learning groups with their name and group code, and lets the user expand a row to load and
 * list that group's members. Expanding marks the GroupDetailsModel as showing, drops any cached
 * member adapter and starts a GroupMembers task that posts the employee, buyer, token and group id
 * to the members web API. When the response arrives, onPostExecute builds a
 * GroupMembersListAdapter, caches it in memberAdapters under the group id and calls
 * notifyDataSetChanged. getView then attaches that adapter to the nested ListView and sizes the
 * list to its rows. The expanded state lives on each model, not on the recycled row views, so
 * every bind reapplies it.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.GroupDetailsModel;
import com.zennenor.nimble_app.Models.GroupMembersModule;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists learning groups. Each row has a toggle that fetches the group's members over HTTP and
 * shows them in a nested ListView. groupAdminId holds the admin of the most recently expanded
 * group, and each fetch keeps a copy of it for its own member rows.
 */
public class GroupAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<GroupDetailsModel> groupArrayList;
    /**
     * Each completed fetch replaces this with a new list, and each member adapter keeps the list
     * it was built with, so a later fetch leaves earlier adapters' rows unchanged.
     */
    ArrayList<GroupMembersModule> groupMemberList= new ArrayList<>();
    int gID=0;
    String groupAdminId;
    /**
     * Keyed by learning group id string. An entry exists only after a fetch for that group
     * returned at least one member, and it is removed on each expand so the old member list is not
     * shown while the new fetch runs.
     */
    HashMap<String, GroupMembersListAdapter> memberAdapters = new HashMap<>();

    /**
     * The list is stored by reference. getView replaces this inflater with the Activity's, so
     * context must be an Activity or the cast there throws.
     */
    public GroupAdapter(ArrayList<GroupDetailsModel> groupList,Context context) {
        this.groupArrayList = groupList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return groupArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the GroupDetailsModel; callers that need the model must
        // index groupArrayList.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        View rView = view;
        final ViewHolder holder;
        inflater = ((Activity) context).getLayoutInflater();
        final GroupDetailsModel groupDetailsModel = groupArrayList.get(position);

        // Only a newly inflated row looks up its child views; a recycled row reuses the holder
        // stored in its tag.
        if (rView == null) {
            rView = inflater.inflate(R.layout.group_members, null);
            holder = new ViewHolder();

            holder.layoutMore= (LinearLayout) rView.findViewById(R.id.more_layout);
            holder.textViewName = (TextView) rView.findViewById(R.id.textName);
            holder.textViewDes = (TextView) rView.findViewById(R.id.textDes);
            holder.imgProfile = (ImageView) rView.findViewById(R.id.profile);
            holder.more = (ImageView) rView.findViewById(R.id.more);
            holder.groupMemberListView=(ListView)rView.findViewById(R.id.group_members);

            rView.setTag(holder);
        }else {
            holder = (ViewHolder) rView.getTag();
        }
        // The listener is set again on every bind, so it captures this position's model and holder
        // rather than those of the group the recycled row showed before.
        holder.layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing hides the list and turns the arrow down but leaves the cached adapter
                // in memberAdapters; it is dropped only on the next expand.
                if(groupDetailsModel.isShowing()) {
                    holder.groupMemberListView.setVisibility(View.GONE);
                    groupDetailsModel.setShowing(false);
                    holder.more.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_sign_to_navigate));

                } else {
                    // The nested list stays hidden until the fetch finishes and getView finds an
                    // adapter for this group, so every expand triggers a fresh fetch.
                    holder.groupMemberListView.setVisibility(View.GONE);
                    holder.more.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_up_arrow));
                    memberAdapters.remove(groupDetailsModel.getLearningGroupID().toString());
                    // Set before the task is created, which keeps its own copy, so the member
                    // rows see this group's admin.
                    groupAdminId=groupDetailsModel.getGroupAdmin();
                    new GroupMembers(groupDetailsModel.getLearningGroupID().toString(),holder).execute();

                    // Measures with whatever adapter the nested list holds now; if it has none,
                    // the helper returns without changing the height.
                    setListViewHeightBasedOnChildren(holder.groupMemberListView);
                    groupDetailsModel.setShowing(true);
                    // Rebinds the rows. No adapter is cached for this group yet, so getView keeps
                    // the list hidden but shows the up arrow until the task stores one.
                    notifyDataSetChanged();
                }
            }
        });

        String groupName = groupDetailsModel.getLearningGroupName();
        groupDetailsModel.getLearningGroupID();
        String groupCode = groupDetailsModel.getLearningGroupCode();
        groupDetailsModel.getGroupAdmin();
        holder.textViewDes.setText("GroupCode: " +groupCode);
        holder.textViewName.setText(groupName);

        // Applies the model's expanded state, since a recycled view may have shown another group.
        GroupMembersListAdapter members = memberAdapters.get(groupDetailsModel.getLearningGroupID().toString());
        if (groupDetailsModel.isShowing() && members != null) {
            holder.groupMemberListView.setAdapter(members);
            setListViewHeightBasedOnChildren(holder.groupMemberListView);
            holder.groupMemberListView.setVisibility(View.VISIBLE);
        } else {
            holder.groupMemberListView.setVisibility(View.GONE);
        }
        // The arrow follows the model alone, so it points up while a fetch is still pending and
        // the list is hidden.
        holder.more.setImageDrawable(ContextCompat.getDrawable(context, groupDetailsModel.isShowing() ? R.drawable.ic_up_arrow : R.drawable.ic_arrow_down_sign_to_navigate));

        return rView;
    }

    /**
     * One task per expand. The POST runs on a background thread and the rows are built on the main
     * thread. adminId is copied from groupAdminId when the task is constructed, so expanding
     * another group before this one finishes leaves this task's admin unchanged.
     */
    private class GroupMembers extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;
        String learningGroupID;
        ViewHolder viewHolder;
        String adminId = groupAdminId;

        public GroupMembers(String LearningGroupID,ViewHolder viewHolder) {
            this.learningGroupID = LearningGroupID;
            this.viewHolder=viewHolder;
        }
        /**
         * Takes no arguments from execute. Returns the body with a newline after each line, or ""
         * if the response is null or a caught exception stops the request.
         */
        protected String doInBackground(String... args) {

            // Starting with "" means every caught failure returns an empty string, not null.
            String result = "";
            HttpClient httpclient1 = new DefaultHttpClient();
            try {

                HttpPost httppost1 = new HttpPost(
                                        StaticDataList.groupMembersListWebAPI());

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("EmployeeCode",Configuration.empcode));
                nameValuePairs.add(new BasicNameValuePair("BuyerOrganizationID",StaticDataList.BuyerID));
                nameValuePairs.add(new BasicNameValuePair("MobileToken", StaticDataList.WebServicetoken));
                nameValuePairs.add(new BasicNameValuePair("GroupID", learningGroupID));
                // The mobile token is left out of the log
                LogPrint.e("Group Members:", "GroupID=" + learningGroupID);
                // The four pairs are sent as a form-encoded body. This constructor can throw
                // UnsupportedEncodingException, which the outer catch handles.
                httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient1.execute(httppost1);

                if (response != null) {
                    InputStream is = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the stream whether or not reading succeeded.
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = sb.toString();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including caught exceptions, so the client's connections are
                // released each time.
                httpclient1.getConnectionManager().shutdown();
            }

            return result;
        }

        /**
         * doInBackground returns "" rather than null on failure, so an empty or non-JSON body goes
         * to the catch block below.
         */
        protected void onPostExecute(String result) {

            if (result != null) {
                try {
                    // A fresh list, so this fetch's adapter shares no rows with an earlier
                    // adapter.
                    groupMemberList=new ArrayList<>();
                    JSONObject jsonResult = new JSONObject(result);
                    // Expects a top-level object with a "Table" array. A missing key, or a missing
                    // Name, DepartmentName or UserID in any element, throws a JSONException, and
                    // no rows from this response are shown.
                    JSONArray jsonArray = jsonResult.getJSONArray("Table");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GroupMembersModule groupDetailsModel = new GroupMembersModule();
                        JSONObject resultObjects = jsonArray.getJSONObject(i);
                        String Name =  resultObjects.getString("Name");
                        String departmentName = resultObjects.getString("DepartmentName");
                        // This UserID is matched against adminId in GroupMembersListAdapter
                        // to show the admin label.
                        String groupAdminID = resultObjects.getString("UserID");
                        groupDetailsModel.setDepartmentName(departmentName);
                        groupDetailsModel.setName(Name);
                        groupDetailsModel.setUserID(groupAdminID);
                        groupMemberList.add(groupDetailsModel);

                    }
                    // Built before the empty check, but only stored when the array has elements.
                    GroupMembersListAdapter adapter=new GroupMembersListAdapter(context,groupMemberList);
                    adapter.adminId = adminId;
                    // The adapter is kept when the member array is non-empty, and getView attaches
                    // it if this group is still expanded. Otherwise the toast shows.
                    if (jsonArray.length() > 0) {
                        memberAdapters.put(learningGroupID, adapter);
                        // Rebinds so getView attaches the adapter if this group is still marked
                        // showing; if the user collapsed it meanwhile, the adapter stays cached
                        // but hidden.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "Group members not found", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Example: an empty body makes new JSONObject("") throw, so the group is
                    // collapsed, its arrow turns back down and the failure toast shows.
                    e.printStackTrace();
                    // Matched by id string because the task holds only the group id, not the model
                    // or its position.
                    for (GroupDetailsModel group : groupArrayList) {
                        if (learningGroupID.equals(group.getLearningGroupID().toString())) {
                            group.setShowing(false);
                        }
                    }
                    notifyDataSetChanged();
                    Toast.makeText(context, R.string.fail_to_get_data, Toast.LENGTH_SHORT).show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Group members");
                builder.setMessage("Member not found");
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
            }
        }
    }
    /**
     * Sets a ListView's height to fit all its rows so the nested member list needs no scrolling of
     * its own. It sums each row's measured height and adds one divider height per row. Example: 3
     * rows of 60 px with 2 px dividers give 180 + 3 × 2 = 186 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // UNSPECIFIED mode lets rows take their natural width. The size part is
        // listView.getWidth(), which is 0 before the list has been laid out.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView, so an adapter that recycles views
            // measures every row through one view.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                // A freshly inflated row has no layout params. Setting them on the first row gives
                // measure something to read, and a recycling adapter keeps returning that same
                // view.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A height spec of 0 is UNSPECIFIED with size 0, so each row reports its full content
            // height.
            listItem.measure(desiredWidth,0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Holds the row's child views. It is stored in the row's tag so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        LinearLayout layoutMore;
        TextView textViewName;
        TextView textViewDes;
        ImageView imgProfile;
        ImageView more;
        ListView groupMemberListView;
    }

    /**
     * Each instance keeps the admin id of the group whose members it lists.
     */
    class GroupMembersListAdapter extends BaseAdapter{
        Context context;
        ArrayList<GroupMembersModule> groupMemberList;
        LayoutInflater inflater;
        /**
         * Set by the task right after construction. While it is null, no row matches, so the admin
         * label stays hidden.
         */
        String adminId;

        public GroupMembersListAdapter(Context context, ArrayList<GroupMembersModule> groupMemberList) {
            this.context = context;
            this.groupMemberList = groupMemberList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return groupMemberList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View rView = view;
            ViewHolderCol viewHolderCol;
            // Replaces the inflater with the Activity's, so context must be an Activity or this
            // cast throws ClassCastException.
            inflater = ((Activity) context).getLayoutInflater();
            final GroupMembersModule groupMemberModel = groupMemberList.get(position);

            if (rView == null) {
                rView = inflater.inflate(R.layout.list_user_groups, null);
                viewHolderCol = new ViewHolderCol();

                viewHolderCol.Name = (TextView) rView.findViewById(R.id.textName);
                viewHolderCol.department = (TextView) rView.findViewById(R.id.textDes);
                viewHolderCol.profile = (ImageView) rView.findViewById(R.id.profile);
                viewHolderCol.textAdmin = (TextView) rView.findViewById(R.id.admin);
                rView.setTag(viewHolderCol);
            }else {
                viewHolderCol = (ViewHolderCol) rView.getTag();
            }

            String name=groupMemberModel.getName();
            String department=groupMemberModel.getDepartmentName();
            String userID=groupMemberModel.getUserID();
            // userID is never null here, because getString throws rather than return null. A null
            // adminId simply makes the match false.
            if(userID.equalsIgnoreCase(adminId)){
                viewHolderCol.textAdmin.setVisibility(View.VISIBLE);
            }else{
                viewHolderCol.textAdmin.setVisibility(View.GONE);
            }

            viewHolderCol.Name.setText(name);
            viewHolderCol.department.setText(department);

            return rView;
        }

        class ViewHolderCol {
            TextView department;
            TextView Name;
            TextView textAdmin;
            ImageView profile;
        }
    }

    }
