/*
 * Drives the assigned-course ListView: each ModelAssignedCourse becomes one list_assigned_course
 * row, and the static helpers below carry the per-content work so CustomInProgressList can reuse
 * it. getView binds the texts and image, then hands the row's buttons to bindContents and its
 * heart to bindFavorite. Taps go through openContent and deleteContent, which locate files with
 * contentFile under the app's CourseContent folder. Whether a content is downloaded is read from
 * the file system on every bind, and each action ends in notifyDataSetChanged on the adapter
 * passed in, so the row is bound again and its buttons follow the new file state.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennenor.nimble_app.Activities.CoursePlayer;
import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
import com.zennenor.nimble_app.Models.ModelFavorite;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.StaticDataList;

import DatabaseHandler.DatabaseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Rows of the assigned-course list (ListView twin of AdapterSearchAssigned). A course with one
 * content offers Launch / Download / Delete; a course with several offers View, which opens the
 * list of its contents inside the row. Read more opens the course details; the heart marks the
 * course as favourite. The content actions and the heart are static here and also used by
 * CustomInProgressList; they hand the size check, the download and the opening of resources to
 * StaticDataList.CheckFile and StaticDataList.OpenResourse.
 */
public class CustomAssignedCourseList extends BaseAdapter {
    /**
     * An Activity rather than a plain Context: openContent starts the player with
     * startActivityForResult, and Read more casts it to NavigationHome_Activity.
     */
    private final Activity context;
    private final ArrayList<ModelAssignedCourse> itemArrayList;
    Fragment fragment;

    /**
     * Kept in the row's tag so a recycled row reuses its looked-up views.
     */
    public class ViewHolder {
        ImageView courseImage;
        TextView courseTitle, courseAuthor;
        Button launchButton, downloadButton, deleteButton, viewButton, readMoreButton;
        ListView listContents;
        ImageView favorite;
    }

    public CustomAssignedCourseList(Activity context, ArrayList<ModelAssignedCourse> itemArrayList) {
        this.context = context;
        this.itemArrayList = itemArrayList;
    }

    public CustomAssignedCourseList(Activity context, ArrayList<ModelAssignedCourse> itemArrayList, Fragment fragment) {
        this(context, itemArrayList);
        this.fragment = fragment;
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
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View rView, ViewGroup parent) {
        View rowView = rView;
        ViewHolder viewHolder;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.list_assigned_course, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.courseImage = (ImageView) rowView.findViewById(R.id.courseimage);
            viewHolder.courseTitle = (TextView) rowView.findViewById(R.id.title);
            viewHolder.courseAuthor = (TextView) rowView.findViewById(R.id.info);
            viewHolder.launchButton = (Button) rowView.findViewById(R.id.launch);
            viewHolder.downloadButton = (Button) rowView.findViewById(R.id.download);
            viewHolder.deleteButton = (Button) rowView.findViewById(R.id.delete);
            viewHolder.viewButton = (Button) rowView.findViewById(R.id.viewCat);
            viewHolder.readMoreButton = (Button) rowView.findViewById(R.id.readMore);
            viewHolder.listContents = (ListView) rowView.findViewById(R.id.listContents);
            viewHolder.favorite = (ImageView) rowView.findViewById(R.id.imageFavorite);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        final ModelAssignedCourse model = itemArrayList.get(position);
        viewHolder.courseTitle.setText(model.getCourseTitle());
        String author = model.getAuthorName();
        // A null author, or the text "null" in any letter case, is shown as a dash.
        viewHolder.courseAuthor.setText(author == null || author.equalsIgnoreCase("null") ? "-" : author);

        try {
            // Picasso shows course_default while loading and headerimage_common on failure; the
            // catch keeps an exception thrown while building the request from escaping getView.
            Picasso.with(context)
                    .load(model.getCourseImage())
                    .placeholder(R.drawable.course_default)
                    .error(R.drawable.headerimage_common)
                    .into(viewHolder.courseImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A course counts as multiple when it has more than one content or is flagged as a
        // multiple file; for example, getCountContent 3 hides Launch, Download and Delete and
        // shows View. "mandatory" is the from value the player uses to return to this list.
        bindContents(context, this, "mandatory", model.getCourseCode(), model.getCourseType(), model.getCourseContentPath(),
                model.getContentId(), model.getCountContent() > 1 || model.isMultipleFile(), model.isListVisible(),
                viewHolder.launchButton, viewHolder.downloadButton, viewHolder.deleteButton, viewHolder.viewButton,
                viewHolder.listContents);
        // 1001 is the menu code under which this list records favourites.
        bindFavorite(context, this, viewHolder.favorite, model.getCourseCode(), 1001);

        viewHolder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open state lives on the model, not on the recycled row, so it stays with the
                // course; the rebind lets bindContents show or hide the child list.
                model.setListVisible(!model.isListVisible());
                notifyDataSetChanged();
            }
        });

        // The content count and "assigned" go to the details screen along with the model.
        viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavigationHome_Activity) context).onReadmoreClick(model.getCountContent(), model, "assigned");
            }
        });
        return rowView;
    }

    /**
     * Sets the action buttons of one course row. A course with several contents shows only View,
     * and, while its list is open, the child list of its contents; otherwise the first content is
     * acted on: Launch and Delete when its file is in CourseContent, Download when it is not.
     */
    static void bindContents(final Activity context, final BaseAdapter adapter, final String from, final String courseCode,
                             final String courseType, final ArrayList<String> paths, final ArrayList<String> ids,
                             boolean multiple, boolean listVisible, Button launch, Button download, Button delete,
                             Button view, ListView listContents) {
        if (multiple) {
            launch.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            if (listVisible) {
                listContents.setAdapter(new ContentsAdapter(context, from, courseCode, courseType, paths, ids));
                listContents.setVisibility(View.VISIBLE);
                CustomCourseList.setListViewHeightBasedOnChildren(listContents);
            } else {
                listContents.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
            listContents.setVisibility(View.GONE);
            // Only the first path is checked, so paths must hold at least one entry for a
            // single-content course.
            boolean exists = contentFile(context, paths.get(0)).exists();
            launch.setVisibility(exists ? View.VISIBLE : View.GONE);
            delete.setVisibility(exists ? View.VISIBLE : View.GONE);
            download.setVisibility(exists ? View.GONE : View.VISIBLE);
        }
        // Listeners are set on every bind because recycled buttons would otherwise keep the
        // previous course's handlers. Launch and Download make the same call; openContent chooses
        // what to do from the file and network state, and only the log label differs.
        launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContent(context, adapter, from, courseCode, courseType, paths, ids, 0, "Launch course try:");
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContent(context, adapter, from, courseCode, courseType, paths, ids, 0, "Download course try:");
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete targets the first content, matching the existence check above.
                deleteContent(context, adapter, courseCode, courseType, paths.get(0));
            }
        });
    }

    /**
     * Child list of a course with several contents, one catalog_multiple row per content (as
     * CustomCourseList.MultipleContentsAdapter).
     */
    static class ContentsAdapter extends BaseAdapter {
        Activity context;
        String from, courseCode, courseType;
        ArrayList<String> paths, ids;

        /**
         * Holds the parent course's lists by reference; positions in paths and ids must match,
         * since openContent reads both at one index.
         */
        ContentsAdapter(Activity context, String from, String courseCode, String courseType, ArrayList<String> paths, ArrayList<String> ids) {
            this.context = context;
            this.from = from;
            this.courseCode = courseCode;
            this.courseType = courseType;
            this.paths = paths;
            this.ids = ids;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // No holder here: the four views are looked up again on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.catalog_multiple, parent, false);
            }
            TextView contentName = (TextView) convertView.findViewById(R.id.contentNameTxt);
            TextView launch = (TextView) convertView.findViewById(R.id.launchCatalog);
            TextView download = (TextView) convertView.findViewById(R.id.downloadCatalog);
            TextView delete = (TextView) convertView.findViewById(R.id.deleteCatalog);

            String path = paths.get(position);
            // Shows the part after the last '/', e.g. courses/intro.zip gives intro.zip;
            // contentFile uses the same name for the local file.
            contentName.setText(path.substring(path.lastIndexOf("/") + 1));
            boolean exists = contentFile(context, path).exists();
            launch.setVisibility(exists ? View.VISIBLE : View.GONE);
            delete.setVisibility(exists ? View.VISIBLE : View.GONE);
            download.setVisibility(exists ? View.GONE : View.VISIBLE);

            launch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ContentsAdapter.this is passed so a download or delete redraws this child
                    // list; position is final and fixed for this bind.
                    openContent(context, ContentsAdapter.this, from, courseCode, courseType, paths, ids, position, "Launch course try:");
                }
            });
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openContent(context, ContentsAdapter.this, from, courseCode, courseType, paths, ids, position, "Download course try:");
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteContent(context, ContentsAdapter.this, courseCode, courseType, paths.get(position));
                }
            });
            return convertView;
        }
    }

    /**
     * The heart of a row, as CustomCourseList's: filled while a favourite record with IsFav 1
     * exists; a tap flips the record's flag, or adds the record with 1, under this list's menu
     * code (1001 assigned, 1002 in progress).
     */
    static void bindFavorite(final Activity context, final BaseAdapter adapter, ImageView heart,
                             final String courseCode, final int menuCode) {
        // A new handler is created per bind; the listener keeps it for reading and writing on tap.
        final DatabaseHandler db = new DatabaseHandler(context);
        // getFavorite is read only when a record exists, so a course without one shows the empty
        // heart.
        ModelFavorite favourite = db.getFavoriteCount(Configuration.empcode, courseCode) > 0
                ? db.getFavorite(Configuration.empcode, courseCode) : null;
        heart.setImageDrawable(ContextCompat.getDrawable(context,
                favourite != null && favourite.get_FavIsFav() == 1 ? R.drawable.heart_selected : R.drawable.heart));
        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read again at tap time rather than reusing the bind-time record. No
                // record: add one with IsFav 1; IsFav 1: write 0; any other value: write 1. An
                // update also writes this list's menu code, so the record takes the code of the
                // list last tapped.
                if (db.getFavoriteCount(Configuration.empcode, courseCode) == 0) {
                    db.addFavorite(new ModelFavorite(Configuration.empcode, menuCode, courseCode, 1));
                } else {
                    ModelFavorite favourite = db.getFavorite(Configuration.empcode, courseCode);
                    if (favourite != null) {
                        db.updateFavorite(new ModelFavorite(Configuration.empcode, menuCode, courseCode,
                                favourite.get_FavIsFav() == 1 ? 0 : 1));
                    }
                }
                // Rebinding redraws the heart from the database.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** The local file of a content: its name after the last '/' in CourseContent. */
    static File contentFile(Activity context, String courseContentPath) {
        // Lives in the app's internal files directory; the folder is created if missing on every
        // call.
        File directory = new File(new ContextWrapper(context).getFilesDir(), "CourseContent");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Example: courses/intro.zip maps to files/CourseContent/intro.zip; a path without '/' is
        // used whole, because lastIndexOf returns -1 and the substring starts at 0.
        return new File(directory, courseContentPath.substring(courseContentPath.lastIndexOf("/") + 1));
    }

    /**
     * Launch and Download of content number position. A resource already on the device is opened
     * by StaticDataList.OpenResourse. Otherwise, online, StaticDataList.CheckFile compares the
     * server size with the local file: equal sizes start the course player, else the content is
     * downloaded (StaticDataList.DownloadFileFromURL) and the list is redrawn. Offline, a local
     * online course is played without the check, and a missing file gives the no-internet warning.
     * The player goes back to the list named by from ("mandatory" assigned, "inp" in progress).
     */
    static void openContent(Activity context, BaseAdapter adapter, String from, String courseCode, String courseType,
                            ArrayList<String> paths, ArrayList<String> ids, int position, String logAction) {
        // Logged before any check, so every tap is recorded whichever branch runs.
        log(logAction + courseCode);

        String courseContentPath = paths.get(position);
        // Example: courses/intro.v2.zip gives contentName intro.v2.zip, fileName intro (the text
        // before the first dot) and urlChar courses/ for rebuilding the URL.
        int lastChar = courseContentPath.lastIndexOf("/") + 1;
        String contentName = courseContentPath.substring(lastChar);
        String fileName = contentName.split("\\.")[0];
        String urlChar = courseContentPath.substring(0, lastChar);
        // Set in a shared static field; of the branches below, only the offline player branch
        // clears it here.
        Configuration.ContentName = contentName;
        File file = contentFile(context, courseContentPath);

        // Only the exact text "Online", letter case included, is excluded; any other type with its
        // file present opens as a resource without the network or the size check.
        if (!"Online".equals(courseType) && file.exists()) {
            new StaticDataList.OpenResourse(context, contentName, Configuration.empcode, courseCode, ids.get(position)).execute();
        } else if (StaticDataList.isNetworkAvailable(context)) {
            String encodedName = contentName;
            try {
                // URLEncoder encodes a space as '+', which a URL path reads literally, so the next
                // line turns each '+' into %20; e.g. my course.zip becomes my%20course.zip. A
                // literal '+' in the name is already encoded as %2B and is not affected.
                encodedName = URLEncoder.encode(contentName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            encodedName = encodedName.replaceAll("\\+", "%20");
            // CheckFile picks the course type of the content by position.
            ArrayList<String> courseTypes = new ArrayList<String>();
            for (int i = 0; i < paths.size(); i++) {
                courseTypes.add(courseType);
            }
            // The local path and the URL built from urlChar plus the encoded name let CheckFile
            // compare sizes and download; from and adapter let it start the player or redraw the
            // list.
            new StaticDataList.CheckFile(context, courseCode, Configuration.empcode, encodedName, fileName,
                    file.toString(), urlChar + encodedName, position, contentName, paths, courseTypes, from, adapter).execute();
        } else if (file.exists()) {
            // Offline with the file present, which here can only be an Online course: the size
            // check is skipped and the player starts directly. Request code 17 returns its result
            // to this activity.
            Configuration.isCourse = true;
            Intent intent = new Intent(context, CoursePlayer.class);
            intent.putExtra("crnCourseCode", courseCode);
            intent.putExtra("crnEmpCode", Configuration.empcode);
            intent.putExtra("crnContentName", contentName);
            intent.putExtra("crnFileName", fileName);
            intent.putExtra("IsAppCall", true);
            intent.putExtra("from", from);
            context.startActivityForResult(intent, 17);
            // Cleared right after starting the player, which receives the name through its extras.
            Configuration.ContentName = "";
        } else {
            // No local file and no network: only a warning is shown, and nothing is started.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.warning));
            builder.setIcon(R.drawable.warning);
            builder.setMessage(context.getString(R.string.no_internet));
            builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Asks, then deletes the downloaded file of a content and, unless it is a resource, the
     * folder it was extracted to (named after the file up to its first dot), as CustomCourseList
     * does; the list is then redrawn.
     */
    static void deleteContent(final Activity context, final BaseAdapter adapter, final String courseCode,
                              final String courseType, final String courseContentPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setIcon(R.drawable.exit_symbol);
        builder.setMessage(context.getString(R.string.delete_y_n));
        builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only after Yes. The file is deleted first, then its extraction folder: e.g.
                // intro.v2.zip removes CourseContent/intro.
                File file = contentFile(context, courseContentPath);
                file.delete();
                // This comparison ignores letter case, unlike the exact "Online" test in
                // openContent.
                if (!"Resource".equalsIgnoreCase(courseType)) {
                    StaticDataList.deleteDirectory(new File(file.getParentFile(), file.getName().split("\\.")[0]));
                }
                LogPrint.e("deleted", file.toString());
                log("Course deleted:" + courseCode);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /** One line of the action log, with the real date and time. */
    static void log(String action) {
        LogFunctions log = new LogFunctions();
        log.setEmployeeCode(Configuration.empcode);
        log.setIMEINo(Configuration.deviceID);
        log.setAction(action);
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; no part is zero-padded, so single-digit
        // values stay one character wide.
        log.setDateTime(cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR)
                + "_" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND));
        // Year, month and day are joined with no separator or padding.
        log.setDateMilli("" + cal.get(Calendar.YEAR) + (cal.get(Calendar.MONTH) + 1) + cal.get(Calendar.DAY_OF_MONTH));
        log.appendLog();
    }
}
