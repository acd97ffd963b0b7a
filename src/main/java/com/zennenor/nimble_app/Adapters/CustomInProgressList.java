/*
 * Builds each row of the in-progress course list, from a list of InProgressTable entries. getView
 * fills a recycled or new row through its ViewHolder, hands the content buttons and the inner list
 * to CustomAssignedCourseList.bindContents and the heart to bindFavorite, and then sets this row's
 * own listeners. Taps go to NavigationHome_Activity, which is why the context must be that
 * activity, after the course code is copied into the static Configuration.Coursecode. State that
 * has to outlive row recycling, such as whether the content list is open, is kept on the model.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Models.InProgressTable;
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.util.ArrayList;

/**
 * Rows of the in-progress list (ListView twin of AdapterSearchInProgress): title and completion
 * date, the content actions and the favourite heart of CustomAssignedCourseList, Read more, and
 * Assessment / Feedback while they are pending.
 */
public class CustomInProgressList extends BaseAdapter {
    /**
     * Used for inflating and for dialogs, and cast to NavigationHome_Activity in the click
     * handlers, so the adapter only works inside that activity.
     */
    private final Activity context;
    private final ArrayList<InProgressTable> itemArrayList;

    public class ViewHolder {
        TextView courseTitle, courseCompDate;
        Button launchButton, downloadButton, deleteButton, viewButton, readMoreButton, assessmentButton, feedbackButton;
        ListView listContents;
        ImageView favorite;
    }

    public CustomInProgressList(Activity context, ArrayList<InProgressTable> itemArrayList) {
        this.context = context;
        this.itemArrayList = itemArrayList;
    }

    @Override
    public int getCount() {
        return itemArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View rView, ViewGroup parent) {
        View rowView = rView;
        ViewHolder viewHolder;
        // The row's eleven views are found once, on first inflation, and kept in the tag; a
        // recycled row gets its holder back and only has its data and listeners reset.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.list_inprogress_course, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.courseTitle = (TextView) rowView.findViewById(R.id.title);
            viewHolder.courseCompDate = (TextView) rowView.findViewById(R.id.courseCompDate);
            viewHolder.launchButton = (Button) rowView.findViewById(R.id.launch);
            viewHolder.downloadButton = (Button) rowView.findViewById(R.id.download);
            viewHolder.deleteButton = (Button) rowView.findViewById(R.id.delete);
            viewHolder.viewButton = (Button) rowView.findViewById(R.id.viewCat);
            viewHolder.readMoreButton = (Button) rowView.findViewById(R.id.readMore);
            viewHolder.assessmentButton = (Button) rowView.findViewById(R.id.assessment);
            viewHolder.feedbackButton = (Button) rowView.findViewById(R.id.feedback);
            viewHolder.listContents = (ListView) rowView.findViewById(R.id.listContents);
            viewHolder.favorite = (ImageView) rowView.findViewById(R.id.imageFavorite);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        final InProgressTable model = itemArrayList.get(position);
        viewHolder.courseTitle.setText(model.getCourseTitle());
        // Concatenation with "" turns whatever getCompDate returns into text before it is shown.
        viewHolder.courseCompDate.setText("" + model.getCompDate());

        // The content-list flag is true when the course has more than one content or the model is
        // marked multiple; for example a count of 2 gives true even when isMultiple is false.
        CustomAssignedCourseList.bindContents(context, this, "inp", model.getCourseCode(), model.getCourseType(),
                model.getCourseContentPathList(), model.getContentIdList(),
                model.getCountContent() > 1 || model.isMultiple(), model.isListVisible(),
                viewHolder.launchButton, viewHolder.downloadButton, viewHolder.deleteButton, viewHolder.viewButton,
                viewHolder.listContents);
        CustomAssignedCourseList.bindFavorite(context, this, viewHolder.favorite, model.getCourseCode(), 1002);

        // View has one click listener, so this one replaces any listener already set on the view
        // button. Flipping the flag on the model and calling notifyDataSetChanged redraws the
        // rows, so the open or closed state follows the course rather than a recycled view.
        viewHolder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setListVisible(!model.isListVisible());
                notifyDataSetChanged();
            }
        });

        // As AdapterSearchInProgress: each entry shows when its value is not 0 and its status is
        // "Pending".
        boolean assessment = Integer.parseInt(model.getAssessment()) != 0 && "Pending".equals(model.getAssessmentStatus());
        // Integer.parseInt throws NumberFormatException on text that is not a number. For example
        // an assessment of "0" hides the button, and "5" with a status of "Pending" shows it.
        boolean feedback = Integer.parseInt(model.getFeedback()) != 0 && "Pending".equals(model.getFeedbackstatus());
        viewHolder.assessmentButton.setVisibility(assessment ? View.VISIBLE : View.GONE);
        viewHolder.feedbackButton.setVisibility(feedback ? View.VISIBLE : View.GONE);

        viewHolder.assessmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked first, so an offline user is told about the connection
                // before being told that the assessment is subjective.
                if (!StaticDataList.isNetworkAvailable(context)) {
                    showWarning(R.string.no_internet);
                } else if ("Subjective".equalsIgnoreCase(model.getAssessmentType())) {
                    showWarning(R.string.subjective_type);
                } else {
                    // The code goes into the static Configuration.Coursecode before the activity
                    // is called, and the same value is passed on.
                    Configuration.Coursecode = model.getCourseCode();
                    ((NavigationHome_Activity) context).onAssesmentClick(Configuration.Coursecode, model.getAssessment());
                }
            }
        });

        viewHolder.feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticDataList.isNetworkAvailable(context)) {
                    Configuration.Coursecode = model.getCourseCode();
                    ((NavigationHome_Activity) context).onFeedBackClick(Configuration.Coursecode, model.getFeedback());
                } else {
                    showWarning(R.string.no_internet);
                }
            }
        });

        viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a ModelAssignedCourse from the fields this row has, with an empty
                // description and author, so the activity can open the read-more view;
                // "inprogress" is passed as the source.
                ModelAssignedCourse modelAssignedCourse = new ModelAssignedCourse();
                modelAssignedCourse.setCourseCode(model.getCourseCode());
                modelAssignedCourse.setCourseTitle(model.getCourseTitle());
                modelAssignedCourse.setCourseDesc("");
                modelAssignedCourse.setAuthorName("");
                modelAssignedCourse.setCourseType(model.getCourseType());
                modelAssignedCourse.setCountContent(model.getCountContent());
                ((NavigationHome_Activity) context).onReadmoreClick(model.getCountContent(), modelAssignedCourse, "inprogress");
            }
        });
        return rowView;
    }

    /**
     * Shows a warning dialog with the given string resource; OK only cancels it.
     */
    private void showWarning(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.warning));
        builder.setIcon(R.drawable.warning);
        builder.setMessage(context.getString(message));
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}
