/*
 * Backs a course catalog list whose rows are GameTable items: a content counts as downloaded when
 * a file of the same name exists in the app's files/CourseContent folder, and that picks the
 * download, launch or delete buttons. Rows with several contents show a view button that opens a
 * dialog run by the inner MultipleContentsAdapter, filled from the server or from the local
 * catalog table. Both lists route through launchCourse, downloadCourse and deleteCourse, which
 * store the current course, content and file name in fields that CheckFile, OpenResourse and
 * SendCompletion read later. When online, CheckFile compares server and local lengths before
 * launching, and DownloadFileFromURL fetches the file.
 */
package com.zennenor.nimble_app.Adapters;

import DatabaseHandler.DatabaseHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Activities.CoursePlayer;
import com.zennenor.nimble_app.Extra.ImageLoader;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Fragments.Fragment_Catalog;
import com.zennenor.nimble_app.Models.GameTable;
import com.zennenor.nimble_app.Models.ModelFavorite;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CustomCourseList extends BaseAdapter{
	/**
	 * The hosting Activity rather than a plain Context, because the adapter calls
	 * startActivityForResult, runOnUiThread, findViewById and getFragmentManager on it.
	 */
	private final Activity context;
	/**
	 * Rows of the outer list, kept as the reference passed in; getCount and getView read it
	 * directly, so changes to it show on the next notifyDataSetChanged.
	 */
	private final ArrayList<GameTable> itemArrayList;
	public ImageLoader imageLoader;
	GameTable gm;
	ArrayList<GameTable> tempList;
	/**
	 * Per-action state: launchCourse and downloadCourse overwrite fileToCheck, the crn codes and
	 * CourseType on each click. CheckFile.onPostExecute, OpenResourse and SendCompletion read
	 * whatever the latest click stored, not values captured when the task was created.
	 */
	String fileToCheck,crnCourseCode,crnEmpCode,crnContentID,CourseType,ContentName1;

	/**
	 * Local store used here for favourites and for the offline catalog contents; GetCourseContent
	 * also writes server contents into it.
	 */
	DatabaseHandler db;

	/**
	 * Shared download progress dialog; each DownloadFileFromURL dismisses whatever is showing and
	 * replaces this field with a fresh dialog in onPreExecute.
	 */
	private ProgressDialog pDialog;

	/**
	 * Outcome flags of the latest download, held on the adapter rather than the task, so every
	 * DownloadFileFromURL writes the same three; the task constructor resets them to the success
	 * state and onPostExecute picks its message from them.
	 */
	boolean isFileFound=true;
	boolean anotherError=false;
	boolean isMemAvail = true;
	/**
	 * Filled in DownloadFileFromURL.onPreExecute from the activity's welcometo view; titleText
	 * containing "Game" later selects code 1 for the reopened Fragment_Catalog, otherwise code 2.
	 */
	TextView title;
	String titleText;

	/**
	 * Set by the dialog list's click handlers just before delete, launch or download. When
	 * isChileList is true and this is non-null, deleteCourse and a successful download refresh
	 * this dialog adapter instead of the outer list, and then both fields are cleared.
	 */
	MultipleContentsAdapter multipleContentsAdapterNotifyClass=null;
	boolean isChileList=true;


	/**
	 * Caches the views of one catalog_list row and is stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	public class ViewHolder {
		TextView CourseInfo;
		TextView CourseTitle;
		ImageView favorite;
		Button launchButton,downloadButton,deleteButton,viewButton;
		ListView listContents;
		ImageView courseimage;

	}

	/**
	 * Requires an Activity; the progress dialog made here is only a placeholder until the first
	 * download replaces it.
	 */
	public CustomCourseList(Activity context, ArrayList<GameTable> itemArrayList) {
		this.context=context;
		this.itemArrayList=itemArrayList;
		db=new DatabaseHandler(context);

		imageLoader=new ImageLoader(context.getApplicationContext());

		pDialog = new ProgressDialog(context);

	}





	//function to check whether the url answers a HEAD request with 200
	public static boolean exists(String URLName){
		try {
			// setFollowRedirects is a static switch on HttpURLConnection, so this turns off
			// redirect following for every connection the process opens afterwards, and here a
			// redirect reply counts as not found. As a blocking network call it has to run off the
			// main thread. Any exception, including a malformed URL, gives false.
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con =
					(HttpURLConnection) new URL(URLName).openConnection();
			con.setRequestMethod("HEAD");
			return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//-- Sets the height of the list view to the sum of its rows' heights
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			// Each row is measured at the list's current width in UNSPECIFIED mode with unbounded
			// height; the heights are summed and one divider is added per row. With 3 rows of 60
			// px and a 2 px divider the list becomes 180 + 3 × 2 = 186 px. Nothing happens when
			// the list has no adapter.
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
			int totalHeight = 0;
			View view = null;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				// The previous iteration's view is passed back as convertView, so an adapter that
				// recycles returns the same object and only one view is inflated.
				view = listAdapter.getView(i, view, listView);
				if (i == 0) {
					// Only the first view gets explicit layout params, since views inflated
					// without a parent have none; a recycled view keeps these on later rounds.
					view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += view.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * listAdapter.getCount());
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}


	/**
	 * Lists the several contents of one GameTable inside the view dialog. As an inner class, its
	 * click handlers call the outer adapter's launchCourse, downloadCourse and deleteCourse with
	 * the content's index, and they first register this adapter for the refresh that follows. The
	 * row count is the size passed in, and getView indexes the table's content path list with each
	 * position, so the size must not exceed that list's length.
	 */
	public class MultipleContentsAdapter extends BaseAdapter {

		GameTable gameTable;
		/**
		 * Shadows the outer activity field, so dialogs and inflation inside this class use the
		 * Context passed to the constructor.
		 */
		Context context;
		int size;
		public MultipleContentsAdapter(GameTable gameTable,Context context,int size){
			this.gameTable=gameTable;
			this.context=context;
			this.size=size;
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a content object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class Holder{
			TextView contentName;
			TextView launchButton,downloadButton,deleteButton;
		}


		/**
		 * A single field that every getView call overwrites; the click handlers use the final
		 * position and gameTable, not this holder.
		 */
		Holder holder;
		@Override
		public View getView(final int position, View rView, ViewGroup parent) {
			View convertView=rView;
			if( convertView == null ) {

				LayoutInflater inflater = LayoutInflater.from(context);
				// Inflated with a null parent, so the root's layout params from the XML are not
				// applied.
				convertView = inflater.inflate(R.layout.catalog_multiple, null);

				holder = new Holder();
				holder.launchButton = (TextView) convertView.findViewById(R.id.launchCatalog);
				holder.downloadButton = (TextView) convertView.findViewById(R.id.downloadCatalog);
				holder.deleteButton = (TextView) convertView.findViewById(R.id.deleteCatalog);
				holder.contentName=(TextView) convertView.findViewById(R.id.contentNameTxt);


				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();

			}


			LogPrint.e("position inside ",""+position+":"+gameTable.getCourseTitle());

			// The shown name is the text after the last slash: for "a/b/intro.zip" lastIndexOf
			// gives 3, plus one is 4, and substring(4) is "intro.zip". A path with no slash gives
			// -1 + 1 = 0 and shows the whole string.
			String CourseContentPath = gameTable.getCourseContentPathList().get(position);
			int length = CourseContentPath.length();
			int lastChar = CourseContentPath.lastIndexOf("/") + 1;
			String ContentName = CourseContentPath.substring(lastChar, length);
			holder.contentName.setText(ContentName);

			String CourseContentPath1 = gameTable.getCourseContentPathList().get(position);
			int length1 = CourseContentPath1.length();
			int lastChar1 = CourseContentPath1.lastIndexOf("/") + 1;
			// The same name is derived a second time and used to look for the downloaded file.
			String ContentName1 = CourseContentPath1.substring(lastChar1, length1);

			ContextWrapper cw = new ContextWrapper(context);
			File directory = new File(cw.getFilesDir(), "CourseContent");
			if (!directory.exists()) {
				directory.mkdirs();
			}
			File[] fList = directory.listFiles();
			File filePath = new File(directory, ContentName1);
			// A content counts as downloaded only when CourseContent holds a file of that exact
			// name. The check runs on every bind, so a refresh after a download or delete flips
			// the buttons.
			if (filePath.exists()) {
				holder.launchButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.launchButton.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.GONE);

			}


			holder.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Registering this adapter before the call makes a later refresh target the
					// dialog list; for download, that refresh comes only when DownloadFileFromURL
					// finishes successfully.
					multipleContentsAdapterNotifyClass=MultipleContentsAdapter.this;
					isChileList=true;
					downloadCourse(gameTable,position);
				}
			});

			holder.launchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					multipleContentsAdapterNotifyClass=MultipleContentsAdapter.this;
					isChileList=true;
					launchCourse(gameTable,position);
				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Delete asks first; only the Yes button registers this adapter and deletes,
					// and No just cancels the dialog.
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							context);
					// Setting Dialog Title
					builder.setTitle(context.getString(R.string.delete));
					builder.setIcon(R.drawable.exit_symbol);
					// Setting Dialog Message
					builder.setMessage(context.getString(R.string.delete_y_n));
					builder.setPositiveButton(context.getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									multipleContentsAdapterNotifyClass=MultipleContentsAdapter.this;
									isChileList=true;
									deleteCourse(gameTable,position);

								}
							});

					// Setting Negative "NO" Button
					builder.setNegativeButton(context.getString(R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					android.app.AlertDialog dialog = builder.create();
					dialog.show();

				}
			});



			return convertView;
		}

	}



	@Override
	public int getCount() {
		return itemArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View rView, ViewGroup parent) {
		View rowView = rView;
		// A new holder is built on every call, but for a recycled row it is replaced by the one
		// stored in the tag.
		ViewHolder viewHolder = new ViewHolder();


		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with a null parent, so the row root's XML layout params are not applied.
			rowView = inflater.inflate(R.layout.catalog_list, null);


			viewHolder.CourseInfo = (TextView) rowView
					.findViewById(R.id.info);
			viewHolder.CourseTitle = (TextView) rowView
					.findViewById(R.id.title);
			viewHolder.launchButton = (Button) rowView
					.findViewById(R.id.launch);
			viewHolder.downloadButton = (Button) rowView
					.findViewById(R.id.download);
			viewHolder.deleteButton = (Button) rowView
					.findViewById(R.id.delete);
			viewHolder.favorite = (ImageView)rowView
					.findViewById(R.id.imageFavorite);
			viewHolder.courseimage =  (ImageView)rowView
					.findViewById(R.id.courseimage);
			viewHolder.viewButton =  (Button)rowView
					.findViewById(R.id.viewCat);
			viewHolder.listContents = (ListView) rowView
					.findViewById(R.id.listContents);

			rowView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) rowView.getTag();
		}

		try {
			// The font is loaded from assets on every bind; if loading throws, the error is logged
			// and the texts keep the default typeface.
			Typeface Segoe_UI_Light = Typeface.createFromAsset(context.getAssets(), "segoe_ui_light.ttf");
			viewHolder.CourseInfo.setTypeface(Segoe_UI_Light);
			viewHolder.CourseTitle.setTypeface(Segoe_UI_Light);
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Captured as final so the click handlers below act on this row's item.
		final GameTable gameTable = itemArrayList.get(position);
		String thiscourseimage=gameTable.getCourseImagePath();
		ArrayList<String> ContentId = new ArrayList<String>();
		ArrayList<String> CourseContentPathList = gameTable.getCourseContentPathList();

		try{
			// Picasso shows course_default while loading and headerimage_common when the load
			// fails; an exception thrown while setting up the request is only logged, and the row
			// still renders.
			Picasso.with(context)
					.load(thiscourseimage)
					.placeholder(R.drawable.course_default)
					.error(R.drawable.headerimage_common)
					.into(viewHolder.courseimage);
		}catch(Exception e){
			e.printStackTrace();
		}


		// Rows with more than one content hide all action buttons and leave only view, so their
		// contents are reached through the dialog. listContents is not touched in this branch.
		if (gameTable.getCountContents()>1) {
			viewHolder.launchButton.setVisibility(View.GONE);
			viewHolder.downloadButton.setVisibility(View.GONE);
			viewHolder.deleteButton.setVisibility(View.GONE);
			viewHolder.viewButton.setVisibility(View.VISIBLE);


		}else{

			// Rows with zero or one content use index 0 of the path list, so such a row must carry
			// at least one path or get(0) throws.
			String CourseContentPath = CourseContentPathList.get(0);
			int length = CourseContentPath.length();
			int lastChar = CourseContentPath.lastIndexOf("/") + 1;
			String ContentName = CourseContentPath.substring(lastChar, length);
			ContextWrapper cw = new ContextWrapper(context);
			File directory = new File(cw.getFilesDir(), "CourseContent");
			if (!directory.exists()) {
				directory.mkdirs();
			}
			File[] fList = directory.listFiles();
			File filePath = new File(directory, ContentName);
			// The embedded list is hidden for single-content rows; the downloaded check below then
			// shows either launch and delete, or download only.
			viewHolder.listContents.setVisibility(View.GONE);
			if (filePath.exists()) {
				viewHolder.launchButton.setVisibility(View.VISIBLE);
				viewHolder.downloadButton.setVisibility(View.GONE);
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
				viewHolder.viewButton.setVisibility(View.GONE);
			} else {
				viewHolder.launchButton.setVisibility(View.GONE);
				viewHolder.downloadButton.setVisibility(View.VISIBLE);
				viewHolder.deleteButton.setVisibility(View.GONE);
				viewHolder.viewButton.setVisibility(View.GONE);

			}

		}


		viewHolder.CourseTitle.setText(gameTable.getCourseTitle());
		viewHolder.CourseInfo.setText(gameTable.getCourseCode());


		//click to analyse the contents of the file

		viewHolder.viewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The item is read again by position. When online, GetCourseContent fetches the
				// contents, saves them and opens the dialog itself; when offline, the dialog is
				// built here.
				GameTable gameTable = itemArrayList.get(position);
				if(isNetworkAvailable()){
					new GetCourseContent(gameTable).execute();
				}
				else
				{
					String ContentPath;
					ArrayList<String> contentIDList=new ArrayList<String>();
					ArrayList<String> ContentPathList=new ArrayList<String>();
					ArrayList<String> contentNameList = new ArrayList<String>();
					// Offline, the contents come from the local catalog table, or for the game list
					// from the row's own merged list. contentNameList only supplies the row count;
					// the adapter itself reads names from gameTable's path list.
					ArrayList<GameTable> settingList=db.getAllCatalogContents(Configuration.empcode,gameTable.getCourseCode());
					// Each catalog row for this employee and course yields one ID, one path and a
					// name taken after the last slash.
					for(int contentLoop=0;contentLoop<settingList.size();contentLoop++)
					{
						String ContentID =settingList.get(contentLoop).getContentId();
						ContentPath=settingList.get(contentLoop).getCourseContentPath();
						contentIDList.add(ContentID);
						ContentPathList.add(ContentPath);


						int length = ContentPath.length();
						int lastChar = ContentPath.lastIndexOf("/") + 1;
						String ContentName = ContentPath.substring(lastChar, length);
						contentNameList.add(ContentName);

					}

					// A fresh ListView per click holds the adapter; the dialog is not cancelable,
					// so only DISMISS closes it.
					ListView listView=new ListView(context);
					MultipleContentsAdapter multipleContentsAdapter=new MultipleContentsAdapter(gameTable,context,Configuration.TypeNo == 1 ? gameTable.getCourseContentPathList().size() : contentNameList.size());
					listView.setAdapter(multipleContentsAdapter);
					listView.setPadding(20, 20, 20, 20);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getResources().getString(R.string.contents));
					builder.setView(listView);
					builder.setCancelable(false);
					builder.setPositiveButton("DISMISS", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
					builder.show();
				}

			}
		});


		// Deletion from the row always uses content index 0, because only single-content rows show
		// this button.
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						context);
				// Setting Dialog Title
				builder.setTitle(context.getResources().getString(R.string.delete));
				builder.setIcon(R.drawable.exit_symbol);
				// Setting Dialog Message
				builder.setMessage(context.getResources().getString(R.string.delete_y_n));
				builder.setPositiveButton(context.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// deleteCourse already refreshes a list; after it, the delete is
								// written to the action log with the employee code and device ID.
								deleteCourse(gameTable,0);
								LogFunctions lf=new LogFunctions();
								lf.setEmployeeCode(Configuration.empcode);
								lf.setIMEINo(Configuration.deviceID);
								lf.setAction("Course deleted:"+gameTable.getCourseCode());
								String date ="";
								Calendar calendar = Calendar.getInstance();
								long time = System.currentTimeMillis();
								calendar.setTimeInMillis(time);
								// Calendar.MONTH counts from 0, so 1 is added. The text is
								// day/month/year_hour:minute:second without zero padding, and
								// datemilli joins year, month and day with no separator, so month
								// 3 and day 7 give the year followed by "37".
								date = calendar.get(Calendar.DATE)+"/"+(calendar.get(Calendar.MONTH) + 1)+"/"+calendar.get(Calendar.YEAR)+"_"+
										calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
								lf.setDateTime(date);
								String datemilli = calendar.get(Calendar.YEAR)+""+(calendar.get(Calendar.MONTH) + 1)+""+calendar.get(Calendar.DATE);
								lf.setDateMilli(datemilli);
								lf.appendLog();

								// Redraws the outer list so the row shows download again.
								notifyDataSetChanged();
							}
						});

				// Setting Negative "NO" Button
				builder.setNegativeButton(context.getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
							}
						});
				android.app.AlertDialog dialog = builder.create();
				dialog.show();

			}
		});


		// The heart is filled only when a favourite record exists and its IsFav flag is 1; no
		// record, a null record or any other flag value shows the empty heart.
		long Count = db.getFavoriteCount(Configuration.empcode, gameTable.getCourseCode());
		if (Count > 0) {
			ModelFavorite favourite = null;
			favourite = db.getFavorite(Configuration.empcode, gameTable.getCourseCode());
			if (favourite != null) {
				if (favourite.get_FavIsFav() == 1) {
					viewHolder.favorite.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.heart_selected));
				} else {
					viewHolder.favorite.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.heart));
				}
			} else {
				viewHolder.favorite.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.heart));
			}
		} else {
			viewHolder.favorite.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.heart));
		}

		viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int isFavoriteCourse = db.getFavoriteCount(
						Configuration.empcode, gameTable.getCourseCode());
				// An existing record has its IsFav flag flipped between 1 and 0, and a missing
				// record is added with 1. If the count is positive but getFavorite returns null,
				// nothing changes.
				if (isFavoriteCourse > 0) {
					ModelFavorite favourite = null;
					favourite = db.getFavorite(Configuration.empcode,
							gameTable.getCourseCode());
					if (favourite != null) {
						if (favourite.get_FavIsFav() == 1) {
							ModelFavorite favorite = new ModelFavorite(
									Configuration.empcode, Configuration.TypeNo == 1 ? 1005 : 1003,
									gameTable.getCourseCode(), 0);
							db.updateFavorite(favorite);
						} else {
							ModelFavorite favorite = new ModelFavorite(
									Configuration.empcode, Configuration.TypeNo == 1 ? 1005 : 1003,
									gameTable.getCourseCode(), 1);
							db.updateFavorite(favorite);
						}
					}
				} else {
					ModelFavorite favorite = new ModelFavorite(
							Configuration.empcode, Configuration.TypeNo == 1 ? 1005 : 1003,
							gameTable.getCourseCode(), 1);
					db.addFavorite(favorite);
				}
				// Redrawing the list rereads the favourite record, and that is how the heart icon
				// changes.
				notifyDataSetChanged();
			}
		});

		//-- To launch the course when clicked on the respective button
		viewHolder.launchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Single-content rows launch index 0; these handlers leave the dialog refresh
				// fields as they are.
				launchCourse(gameTable,0);
			}
		});

		//-- To download the course when clicked on the respective button
		viewHolder.downloadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Single-content rows download index 0, and a successful download then refreshes
				// this outer list unless a dialog adapter is still registered.
				downloadCourse(gameTable,0);
			}
		});

		return rowView;
	}
	//-- Logs the action and opens the resource file
	public void OpenResourse(String ContentName)
	{
		// Logs the open and then starts StaticDataList.OpenResourse with fileToCheck and the crn
		// codes, so launchCourse or downloadCourse must have stored them for the same content
		// first.
		LogFunctions lf=new LogFunctions();
		lf.setEmployeeCode(Configuration.empcode);
		lf.setIMEINo(Configuration.deviceID);
		lf.setAction("Resourse course opened");
		String date ="";
		Calendar calendar = Calendar.getInstance();
		long time = System.currentTimeMillis();
		calendar.setTimeInMillis(time);
		date = calendar.get(Calendar.DATE)+"/"+(calendar.get(Calendar.MONTH) + 1)+"/"+calendar.get(Calendar.YEAR)+"_"+
				calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
		lf.setDateTime(date);
		String datemilli = calendar.get(Calendar.YEAR)+""+(calendar.get(Calendar.MONTH) + 1)+""+calendar.get(Calendar.DATE);
		lf.setDateMilli(datemilli);
		lf.appendLog();
		new StaticDataList.OpenResourse(context,fileToCheck,crnEmpCode,crnCourseCode,crnContentID).execute();
	}

	//-- to show alert message when application is not available on device
	public void ShowAlert()
	{
		// A plain warning dialog whose only button closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Setting Dialog Title
		builder.setTitle(context.getResources().getString(R.string.warning));
		builder.setIcon(R.drawable.warning);
		// Setting Dialog Message
		builder.setMessage(context.getResources().getString(R.string.no_app_aval));
		builder.setPositiveButton(context.getResources().getString(R.string.ok),new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	//-- to copy the file from internal storage to external storage
	private File CopyFileToExternal(File src)
	{
		// The target is a resource folder under the external storage Android/data tree, and the
		// copy is named fileToCheck, so that name must be set first.
		String dest=Environment.getExternalStorageDirectory()+"/Android/data/"+
				"com.zennenor.e_learningapp"+"/"+"resource";
		File destFile=new File(dest);
		String dest1=Environment.getExternalStorageDirectory()+"/Android/data/"+
				"com.zennenor.e_learningapp"+"/"+"resource"+"/"+fileToCheck;
		File destFile1=new File(dest1);

		// The same destination File is returned on every path, whether or not src existed and
		// whether or not the copy completed.
		if(src.exists())
		{
			try
			{
				if(!destFile.exists())
					destFile.mkdirs();

				if(!destFile1.exists())
					destFile1.createNewFile();

				InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(destFile1);
				// Copies in 1 KB chunks until read returns -1; with a non-empty buffer read never
				// returns 0, so the loop ends only at end of stream.
				byte[] buf = new byte[1024];
				int len;
				while ( (len = in.read(buf) ) > 0)
				{
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
				Log.v("success", "Copy file successful.");
				return destFile1;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return destFile1;
	}

	//-- to copy the file from external storage to internal storage
	@SuppressWarnings("resource")
	private boolean CopyFileToInternal(File src, File dst) throws IOException
	{
		// Copying a file onto itself is skipped and reported as success; otherwise the data is
		// copied in 1 KB chunks and the source is deleted, so the call acts as a move. An
		// IOException from opening, reading or writing escapes to the caller and leaves the source
		// in place.
		if(!src.getAbsolutePath().equals(dst.getAbsolutePath()))
		{
			InputStream is = new FileInputStream(src);
			OutputStream os = new FileOutputStream(dst);
			byte[] buff = new byte[1024];

			int len;
			while ( (len = is.read(buff) ) > 0)
			{
				os.write(buff, 0, len);
			}
			is.close();
			os.close();
			src.delete();
			return true;
		}
		else
			return true;
	}

	//-- To zip the file
	public void setPassword()
	{
		try
		{
			// Packs external .NEWFolders/<Configuration.ContentName> into a new archive in the
			// same folder whose name has an "en" prefix, using deflate at normal level and AES-256
			// encryption, and then deletes the source with deleteDirectory.
			// Configuration.ContentName must already hold the content name; only ZipException is
			// caught.
			ArrayList<File> filesToZip = new ArrayList<File>();

			File destfile = new File(Environment.getExternalStorageDirectory().toString()+"/"+".NEWFolders/en"+Configuration.ContentName);
			File srcfile = new File(Environment.getExternalStorageDirectory().toString()+"/"+".NEWFolders/"+Configuration.ContentName);

			filesToZip.add(srcfile);
			ZipFile zipFile = new ZipFile(destfile);
			ZipParameters zipParameters = new ZipParameters();
			zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			zipParameters.setEncryptFiles(true);
			zipParameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			zipParameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			zipParameters.setPassword("pass123");
			zipFile.addFiles(new ArrayList<File>(filesToZip), zipParameters);
			deleteDirectory(srcfile);
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}

	public static boolean deleteDirectory(File path) {
		// Works for files as well: a path whose listFiles returns null is deleted directly.
		// Directories are emptied depth first before removal. The result is only the outcome of
		// deleting path itself, so a missing path, or a folder that still holds a child that could
		// not be deleted, gives false.
		if( path.exists() ) {
			File[] files = path.listFiles();
			if (files == null) {
				return path.delete();
			}
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	}

	private boolean isNetworkAvailable() {
		// True only when there is an active network and it reports connected; with no active
		// network the result is false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


	private void deleteCourse(GameTable gameTable,int deletePosition){

		// The file name follows the last slash, and fileName2 is everything before the first dot,
		// the folder also removed for non-resource courses: "a/b/intro.v2.zip" gives ContentName2
		// "intro.v2.zip" and fileName2 "intro". A name without a dot keeps the whole name.
		String CourseContentPath = gameTable.getCourseContentPathList().get(deletePosition);
		final int length2 = CourseContentPath.length();
		int lastChar2 = CourseContentPath.lastIndexOf("/");
		// Pre-incrementing skips the slash itself, matching the plus one in the other name
		// helpers.
		String ContentName2 = CourseContentPath.substring(++lastChar2, length2);
		String fileName2 = ContentName2.split("\\.")[0];
		CourseType=gameTable.getCourseType();
		ContextWrapper cw2 = new ContextWrapper(context);
		File directory = new File(cw2.getFilesDir(),"CourseContent");
		if(!directory.exists()) {
			directory.mkdirs();
		}
		// Resource courses lose only the downloaded file; other types also lose the folder named
		// fileName2. File.delete on a missing file simply returns false.
		if(gameTable.getCourseType().equalsIgnoreCase("Resource")){
			File Zipfile = new File(directory+"/"+ContentName2);
			Zipfile.delete();
			LogPrint.e("","");
		} else {
			File Zipfile = new File(directory+"/"+ContentName2);
			Zipfile.delete();
			File estDir = new File(directory, fileName2);
			deleteDirectory(estDir);
		}
		// The dialog list is refreshed only when one registered itself and set isChileList;
		// otherwise the outer list is. Both fields are cleared afterwards, so each registration
		// serves one action.
		if(isChileList && multipleContentsAdapterNotifyClass!=null){
			multipleContentsAdapterNotifyClass.notifyDataSetChanged();
		}else{
			notifyDataSetChanged();
		}
		multipleContentsAdapterNotifyClass=null;
		isChileList=false;

	}


	private void launchCourse(GameTable gameTable,int launchPosition){

		// Every launch attempt is logged first, even one that ends at a missing file.
		LogFunctions lf=new LogFunctions();
		lf.setEmployeeCode(Configuration.empcode);
		lf.setIMEINo(Configuration.deviceID);
		lf.setAction("Launch course try:"+gameTable.getCourseCode());
		String date ="";
		Calendar calendar = Calendar.getInstance();
		long time = System.currentTimeMillis();
		calendar.setTimeInMillis(time);
		date = calendar.get(Calendar.DATE)+"/"+(calendar.get(Calendar.MONTH) + 1)+"/"+calendar.get(Calendar.YEAR)+"_"+
				calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
		lf.setDateTime(date);
		String datemilli = calendar.get(Calendar.YEAR)+""+(calendar.get(Calendar.MONTH) + 1)+""+calendar.get(Calendar.DATE);
		lf.setDateMilli(datemilli);
		lf.appendLog();

		String CourseCode = gameTable.getCourseCode();
		// The content ID is read at the same index as the path, so getContentIdList and
		// getCourseContentPathList must be parallel lists of equal length.
		String CourseContentPath = gameTable.getCourseContentPathList().get(launchPosition);
		crnCourseCode = CourseCode;
		crnContentID = gameTable.getContentIdList().get(launchPosition);
		crnEmpCode = Configuration.empcode;
		CourseType=gameTable.getCourseType();
		int length = CourseContentPath.length();
		int lastChar = CourseContentPath.lastIndexOf("/");
		String ContentName = CourseContentPath.substring(++lastChar, length);
		fileToCheck=ContentName;
		String fileName = ContentName.split("\\.")[0];
		// Because lastChar was already incremented, urlChar keeps the trailing slash:
		// "a/b/intro.zip" gives urlChar "a/b/" and ContentName "intro.zip".
		String urlChar = CourseContentPath.substring(0, lastChar);
		// A global that setPassword reads; it is cleared again once CoursePlayer is started.
		Configuration.ContentName = ContentName;

		ContextWrapper cw = new ContextWrapper(context);
		File directory = new File(cw.getFilesDir(), "CourseContent");
		if (!directory.exists()) {
			directory.mkdirs();
		}
		// Putting file name in an object of File class
		String filePath = new File(directory, Configuration.ContentName).toString();

		if (isNetworkAvailable()) {
			try {
				// URLEncoder does form encoding and turns a space into '+', so the '+' signs are
				// then rewritten to %20 for a URL path: "my course.zip" becomes "my+course.zip"
				// and then "my%20course.zip". Java always supports UTF-8, so the catch only logs.
				ContentName = URLEncoder.encode(ContentName, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ContentName = ContentName.replaceAll("\\+", "%20");
			// CheckFile receives the encoded name as contentName, and that encoded form is what
			// later reaches CoursePlayer.
			String CourseLink = urlChar + ContentName;
			//-- call the asnyc task to check file
			new CheckFile(CourseCode, Configuration.empcode, ContentName,
					fileName, filePath, CourseLink, launchPosition,gameTable).execute();

		}
		else {
			File localFile = new File(filePath);
			// Offline, an existing local file is opened without any size check; "Online" course
			// types open CoursePlayer for result code 16, other types go to OpenResourse, and a
			// missing file shows the no_internet warning.
			if (localFile.exists()) {

				// Checking whether course type id online  or not
				if(CourseType.equals("Online"))
				{
					Configuration.isCourse = true;
					Intent intent = new Intent(context,CoursePlayer.class);
					intent.putExtra("crnCourseCode", crnCourseCode);
					intent.putExtra("crnEmpCode", Configuration.empcode);
					intent.putExtra("crnContentName",ContentName);
					intent.putExtra("crnFileName",fileName);
					intent.putExtra("IsAppCall",true);
					// The "from" extra is "game" when Configuration.TypeNo is 1 and "cat"
					// otherwise.
					if(Configuration.TypeNo == 1)
					{
						intent.putExtra("from", "game");
					}
					else
					{
						intent.putExtra("from", "cat");
					}
					context.startActivityForResult(intent,16);
					Configuration.ContentName = "";

				}
				else
				{
					OpenResourse(ContentName);
				}
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Setting Dialog Title
				builder.setTitle(context.getString(R.string.warning));
				builder.setIcon(R.drawable.warning);
				// Setting Dialog Message
				builder.setMessage(context.getString(R.string.no_internet));
				builder.setPositiveButton(context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
							}
						});

				// Showing Alert Message
				AlertDialog alert = builder.create();
				alert.show();

			}

		}
	}

	private void downloadCourse(GameTable gameTable,int downloadPosition){

		// Same setup as launchCourse, but when online it always downloads again, with no size
		// check, overwriting the file at filePath.
		String CourseCode = gameTable.getCourseCode();
		String CourseContentPath = gameTable.getCourseContentPathList().get(downloadPosition);
		crnCourseCode = CourseCode;
		crnContentID = gameTable.getContentIdList().get(downloadPosition);
		crnEmpCode = Configuration.empcode;
		CourseType=gameTable.getCourseType();
		int length = CourseContentPath.length();
		int lastChar = CourseContentPath.lastIndexOf("/");
		String ContentName = CourseContentPath.substring(++lastChar, length);
		fileToCheck=ContentName;
		String fileName = ContentName.split("\\.")[0];
		String urlChar = CourseContentPath.substring(0, lastChar);
		Configuration.ContentName = ContentName;

		ContextWrapper cw = new ContextWrapper(context);
		File directory = new File(cw.getFilesDir(), "CourseContent");
		if (!directory.exists()) {
			directory.mkdirs();
		}
		// Putting file name in an object of File class
		File destFile = new File(directory, Configuration.ContentName);
		String filePath = destFile.toString();
		if (isNetworkAvailable()) {
			try {
				ContentName = URLEncoder.encode(ContentName, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ContentName = ContentName.replaceAll("\\+", "%20");
			// The encoded link goes to DownloadFileFromURL, which writes to the unencoded local
			// name held in filePath.
			String CourseLink = urlChar + ContentName;
			//-- call the asnyc task to download the file
			new DownloadFileFromURL(filePath,downloadPosition,gameTable).execute(CourseLink);

		}
		else {
			// Offline, the download button opens an existing local file the same way launchCourse
			// does, and warns when there is none.
			File localFile = new File(filePath);
			if (localFile.exists()) {

				if(CourseType.equals("Online"))
				{
					Configuration.isCourse = true;
					Intent intent = new Intent(context,CoursePlayer.class);
					intent.putExtra("crnCourseCode", CourseCode);
					intent.putExtra("crnEmpCode", Configuration.empcode);
					intent.putExtra("crnContentName",ContentName);
					intent.putExtra("crnFileName",fileName);
					intent.putExtra("IsAppCall",true);
					if(Configuration.TypeNo == 1)
					{
						intent.putExtra("from", "game");
					}
					else
					{
						intent.putExtra("from", "cat");
					}
					context.startActivityForResult(intent,16);
					Configuration.ContentName = "";

				}
				else
				{
					OpenResourse(ContentName);
				}
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Setting Dialog Title
				builder.setTitle(context.getString(R.string.warning));
				builder.setIcon(R.drawable.warning);
				// Setting Dialog Message
				builder.setMessage(context.getString(R.string.no_internet));
				builder.setPositiveButton(context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
							}
						});

				// Showing Alert Message
				AlertDialog alert = builder.create();
				alert.show();

			}

		}
	}


	//-- AsynTask class to check the file is present in the server using the url

	public class CheckFile extends AsyncTask<String, Void, Integer> {

		String ContentName;
		String CourseCode;String EmpCode;String contentName;String fileName;String filePath;String CourseContentPath;int position;GameTable gameTable1;
		/**
		 * Takes the launch request from launchCourse: coursecontentpath is the full encoded URL,
		 * ContentName the encoded file name, and filepath the local target, which is reused if a
		 * re-download is chosen.
		 */
		public CheckFile(String coursecode,String empcode,String ContentName,String filename,String filepath,String coursecontentpath,int crnposition,GameTable gameTable1 ){
			this.CourseCode = coursecode;
			this.EmpCode = empcode;
			this.contentName = ContentName;
			this.fileName = filename;
			this.filePath = filepath;
			this.CourseContentPath = coursecontentpath;
			this.position=crnposition;
			this.gameTable1=gameTable1;

		}

		@Override
		protected Integer doInBackground(String... urltest) {
			// The execute arguments are ignored and the URL comes from the constructor. A HEAD
			// request is sent, and getInputStream forces it, so an HTTP error reply surfaces as an
			// exception.
			try {
				//---Check whether the file is present on the server--
				URL url = new URL(CourseContentPath);
				HttpURLConnection conn = null;
				try {

					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("HEAD");

					conn.getInputStream();

					//-- to find the size of the contents available on server
					return conn.getContentLength();

				} catch (FileNotFoundException e) {
					return -1;
				} catch (Exception e) {
					return -1;
				} finally {

					conn.disconnect();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null is returned only when the outer catch runs, for example on a malformed URL;
			// onPostExecute treats null and -1 alike.
			return null;
		}

		@Override
		protected void onPostExecute(Integer data) {
			LogPrint.e("dataSize", String.valueOf(data));
			String fileData=String.valueOf(data);
			ContextWrapper cw = new ContextWrapper(context);
			File directory = new File(cw.getFilesDir(), "CourseContent");
			if (!directory.exists()) {
				directory.mkdirs();
			}
			// The local file is found through the shared fileToCheck field, not through this
			// task's own fields; a missing file has length 0.
			String filePaths =directory+"/"+fileToCheck;
			File f = new File(filePaths);
			String file_size = String.valueOf(f.length());
			//-- Check the content size avaible on the server and on the local device is same or not
			if (fileData.equals(file_size)) {

				// Checking whether course type id online  or not
				if(CourseType.equals("Online"))
				{
					Configuration.isCourse = true;
					Intent intent = new Intent(context,CoursePlayer.class);
					intent.putExtra("crnCourseCode", CourseCode);
					intent.putExtra("crnEmpCode", EmpCode);
					intent.putExtra("crnContentName",contentName);
					intent.putExtra("crnFileName",fileName);
					intent.putExtra("IsAppCall",true);
					if(Configuration.TypeNo == 1)
					{
						intent.putExtra("from", "game");
					}
					else
					{
						intent.putExtra("from", "cat");
					}
					context.startActivityForResult(intent,16);
					Configuration.ContentName = "";

				}
				else
				{
					OpenResourse(contentName);
				}
			}
			else {
				// A null or -1 result means the server gave no usable length, and the not-found
				// toast is shown.
				if(data==null || data==-1)
				{
					Toast.makeText(context,context.getString(R.string.error404),Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (isNetworkAvailable()) {
						// Find the available memory of mobile

						StatFs stat = new StatFs(context.getFilesDir().getPath());
						// Free space on the internal files volume is block size times available
						// blocks, each cast to long first: 4096-byte blocks × 25600 free blocks
						// give 104857600 bytes, enough for a 5000000-byte file.
						long bytesAvailable = ((long)stat.getBlockSize() *(long)stat.getAvailableBlocks());
						long megAvailable = bytesAvailable / 1048576;

						LogPrint.e("dataSize", String.valueOf(data));
						LogPrint.e("dataAvailable", String.valueOf(bytesAvailable));

						//-- check the available memory is more or less than the file size available on server

						if(data<bytesAvailable)
						{
							//-- Confirmation dialog
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							// Setting Dialog Title
							builder.setTitle(context.getResources().getString(R.string.warning));
							builder.setIcon(R.drawable.warning);
							// Setting Dialog Message
							builder.setMessage(context.getResources().getString(
									R.string.redownload));
							builder.setPositiveButton(context.getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {

											// Re-downloading overwrites filePath from the same
											// encoded URL and passes on position and table, which
											// the download needs to clean up on cancel.
											new DownloadFileFromURL(filePath,position,gameTable1).execute(CourseContentPath);

											dialog.cancel();
										}
									});

							// Setting Negative "NO" Button
							builder.setNegativeButton(context.getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											//---Delete the temp files---
											File directory = new File(filePath);
											// deleteDirectory also deletes a plain file, so
											// declining removes the outdated local copy at
											// filePath.
											deleteDirectory(directory);
											dialog.cancel();
										}
									});

							// Showing Alert Dialog
							AlertDialog alert = builder.create();
							alert.show();
						}
						else
						{
							// Reached when the server file is not smaller than the free bytes.
							Toast.makeText(context,context.getString(R.string.no_storage),Toast.LENGTH_SHORT).show();
						}


					} else {
						// Reached when no network is active at this point, after a size mismatch.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						// Setting Dialog Title
						builder.setTitle(context.getString(R.string.warning));
						builder.setIcon(R.drawable.warning);
						// Setting Dialog Message
						builder.setMessage(context.getString(R.string.no_internet));
						builder.setPositiveButton(context.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.cancel();
									}
								});
						// Showing Alert Message
						AlertDialog alert = builder.create();
						alert.show();
					}
				}

			}
		}
	}

	//-- Async task send the course completion status
	public class SendCompletion extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}


		//Encrypts the request and posts it to the server
		@Override
		protected String doInBackground(Void... params) {
			// Reports completion of the current crn course and content, always with CourseType
			// "Resource". The plain JSON is encrypted by DataSecurity.EncryptServerBody and sent
			// as the Data field beside MethodID "1". The crn fields are read when the task runs,
			// so they describe the latest launch or download.
			String retSrc = null;
			HttpClient httpclient = new DefaultHttpClient();
			JSONObject object = new JSONObject();
			JSONObject encyptedObj = new JSONObject();
			try {
				object.put("EmployeeCode", crnEmpCode);
				object.put("BuyerOrganizationID", StaticDataList.BuyerID);
				object.put("MobileTokenKey", StaticDataList.WebServicetoken);
				object.put("CourseCode", crnCourseCode);
				object.put("ContentID",crnContentID);
				object.put("CourseType", "Resource");
				String encryptedCourseData = DataSecurity.EncryptServerBody(object.toString());
				encyptedObj.put("Data", encryptedCourseData);
				encyptedObj.put("MethodID", "1");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			HttpPost httppost = new HttpPost(StaticDataList.SaveCourseCompletionStatusURLWebAPI());
			String json=encyptedObj.toString();
			try {
				httppost.setEntity(new StringEntity(json, "UTF8"));
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				// Each response line is collected with a newline appended; a null response or any
				// protocol or I/O error leaves retSrc null, and those errors are dropped without
				// logging.
				HttpResponse response = httpclient.execute(httppost);

				if (response != null) {
					InputStream in = response.getEntity().getContent();
					BufferedReader r = new BufferedReader(new InputStreamReader(in));
					StringBuilder total = new StringBuilder();
					String line;
					try {
						while ((line = r.readLine()) != null) {
							total.append(line + "\n");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					retSrc = total.toString();
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			return retSrc;
		}

		@Override
		protected void onPostExecute(String ret) {
			// The reply's Result field is decrypted and parsed; when the decrypted JSON has its
			// own Result, that value is checked, otherwise the whole text is. Beyond logging,
			// nothing is done with a successful reply, and every parse failure is only printed.
			if (ret != null) {

				try {
					JSONObject jsonObj = new JSONObject(ret);
					String ResultItem = jsonObj.getString("Result");
					//This is to decrypt the data
					String DecryptedServerResponse = DataSecurity.DecryptServerResponce(ResultItem);
					JSONObject jsonobject = new JSONObject(DecryptedServerResponse);
					if(jsonobject.has("Result")){
						ResultItem = jsonobject.getString("Result");
					}else{
						ResultItem = DecryptedServerResponse;
					}
					if (!ResultItem.equalsIgnoreCase("Error occurred")) {
						String resobject = jsonobject.toString();
						new JSONObject(resobject).getString("Result");
						LogPrint.e("ret",resobject);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	//-- For getting all Contents of a course from server
	private class GetCourseContent extends AsyncTask<Void, String, String>
	{
		ProgressDialog progressDialog;
		ProgressBar progressBar;
		GameTable listData;
		/**
		 * Fetches the full content list of one course from the server behind a non-cancelable
		 * progress dialog, stores each content in the local catalog table, and then shows the
		 * contents dialog.
		 */
		private GetCourseContent(GameTable listData)
		{
			this.listData = listData;
			progressBar = new ProgressBar(context);
			progressDialog = new ProgressDialog(context);
		}
		AlertDialog.Builder builder;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog.setCancelable(false);
			progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
			progressDialog.show();
		}

		//Encrypts the request and posts it to the server
		@SuppressWarnings("resource")
		@Override
		protected String doInBackground(Void... params)
		{
			String retSrc = null;
			HttpClient httpclient = new DefaultHttpClient();
			JSONObject object = new JSONObject();
			JSONObject encyptedObj = new JSONObject();
			try
			{
				// The same encrypted envelope as SendCompletion, but built for
				// Configuration.empcode and this course's code and posted to the course data
				// endpoint.
				object.put("EmployeeCode", Configuration.empcode);
				object.put("BuyerOrganizationID", StaticDataList.BuyerID);
				object.put("MobileTokenKey", StaticDataList.WebServicetoken);
				object.put("CourseCode", listData.getCourseCode());
				String encryptedCourseData = DataSecurity.EncryptServerBody(object.toString());
				encyptedObj.put("Data", encryptedCourseData);
				encyptedObj.put("MethodID", "1");
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}

			HttpPost httppost = new HttpPost(StaticDataList.CourseData_GetAllURLWebAPI());
			String json = encyptedObj.toString();
			try
			{
				httppost.setEntity(new StringEntity(json, "UTF8"));
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				HttpResponse response = httpclient.execute(httppost);

				if (response != null)
				{
					InputStream in = response.getEntity().getContent();
					BufferedReader r = new BufferedReader(new InputStreamReader(in));
					StringBuilder total = new StringBuilder();
					String line;
					try
					{
						while ((line = r.readLine()) != null)
						{
							total.append(line + "\n");
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					finally
					{
						try
						{
							in.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					retSrc = total.toString();
				}
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Null when the request failed or no response came back; errors are logged.
			return retSrc;
		}
		@Override
		protected void onPostExecute(String ret)
		{
			// The progress dialog is dismissed in every case before the result is checked.
			progressDialog.dismiss();
			if (ret == null)
			{
				Toast.makeText(context,context.getString(R.string.fail_to_get_data),Toast.LENGTH_SHORT).show();
			}
			if (ret != null)
			{
				try
				{
					JSONObject jsonObj = new JSONObject(ret);
					String ResultItem = jsonObj.getString("Result");
					//This is to decrypt the data
					String DecryptedServerResponse = DataSecurity.DecryptServerResponce(ResultItem);
					// An "Error occurred" reply or any parse exception shows
					// nothing beyond dismissing the progress dialog.
					if (!DecryptedServerResponse.equalsIgnoreCase("Error occurred"))
					{
						JSONObject jsonobject = new JSONObject(DecryptedServerResponse);
						String ContentID = null;
						String ContentPath;
						ArrayList<String> contentIDList=new ArrayList<String>();
						ArrayList<String> ContentPathList=new ArrayList<String>();
						// The decrypted JSON must contain a "Table" array whose items hold
						// ContentID and CourseContentPath strings; a missing key throws and is
						// caught below.
						JSONArray tableArr = jsonobject.getJSONArray("Table");
						for (int contentLoop = 0; contentLoop < tableArr.length();contentLoop++)
						{
							JSONObject contentObj = tableArr.getJSONObject(contentLoop);
							ContentID = contentObj.getString("ContentID");
							ContentPath = contentObj.getString("CourseContentPath");
							contentIDList.add(ContentID);
							ContentPathList.add(ContentPath);
							// listData's single ID and path are set to the current item before the
							// catalog call; a row is added when no catalog entry exists for that
							// ID and employee, and updated otherwise.
							listData.setContentId(ContentID);
							listData.setCourseContentPath(ContentPath);
							if(db.getCatalogCount(ContentID,Configuration.empcode)==0){
								db.addCatalog(listData,Configuration.empcode);
							}else{
								db.updateCatalog(listData,Configuration.empcode);
							}
						}
						// The new lists replace those on listData, which is the same object as the
						// row in itemArrayList, so the outer row keeps the server's contents
						// afterwards.
						listData.setContentIdList(contentIDList);
						listData.setCourseContentPathList(ContentPathList);


						ListView listView=new ListView(context);
						// The size equals the fresh list's length, so every dialog position has
						// both a path and an ID.
						MultipleContentsAdapter multipleContentsAdapter=new MultipleContentsAdapter(listData,context,listData.getCourseContentPathList().size());
						listView.setAdapter(multipleContentsAdapter);
						listView.setPadding(20, 20, 20, 20);
						builder = new AlertDialog.Builder(context);
						builder.setTitle(context.getResources().getString(R.string.contents));
						builder.setView(listView);
						builder.setCancelable(false);
						builder.setPositiveButton("DISMISS", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						});
						builder.show();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	/*  Class Name: DownloadFileFromURL
	 *  Description: Async Task to download file from Server
	 ***/

	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		String filePath;
		int position;
		GameTable gameTable1;
		/**
		 * Constructing a task resets the adapter's outcome flags to the success state, and
		 * doInBackground changes them only on failure. position and gameTable1 locate the file and
		 * folder to remove on cancel or on a socket error.
		 */
		public DownloadFileFromURL(String filepath,int crnPostion,GameTable gameTable1){
			this.filePath=filepath;
			this.position = crnPostion;
			this.gameTable1=gameTable1;
			isFileFound=true;
			anotherError=false;
			isMemAvail=true;
		}


		/**
		 * Before starting the background thread, displays the progress bar
		 */

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			//-- remember the screen title to decide later whether it is game or catalogue
			title = (TextView) context.findViewById(R.id.welcometo);

			// Requires the current activity layout to contain a welcometo TextView; otherwise
			// title is null and getText throws.
			titleText = title.getText().toString();

			LogFunctions lf=new LogFunctions();
			lf.setEmployeeCode(Configuration.empcode);
			lf.setIMEINo(Configuration.deviceID);
			lf.setAction("Download started:"+gameTable1.getCourseCode());
			String date ="";
			Calendar calendar = Calendar.getInstance();
			long time = System.currentTimeMillis();
			calendar.setTimeInMillis(time);
			date = calendar.get(Calendar.DATE)+"/"+(calendar.get(Calendar.MONTH) + 1)+"/"+calendar.get(Calendar.YEAR)+"_"+
					calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
			lf.setDateTime(date);
			String datemilli = calendar.get(Calendar.YEAR)+""+(calendar.get(Calendar.MONTH) + 1)+""+calendar.get(Calendar.DATE);
			lf.setDateMilli(datemilli);
			lf.appendLog();
			// Any dialog still showing is closed, and a new horizontal 0–100 dialog replaces
			// pDialog. It cannot be closed by back or an outside touch, and its Cancel button
			// calls cancel(true), which marks the task cancelled and interrupts the worker thread.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(context.getString(R.string.downloading));
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.cancel),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancel(true);
				}
			});
			pDialog.show();

		}


		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				// f_url[0] is the encoded link; connect opens it before the length and stream are
				// read.
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();

				// The length and the bytes both come from this one connection.
				int lenghtOfFile = conection.getContentLength();
				input = new BufferedInputStream(conection.getInputStream(),
						8192);
				// FileOutputStream truncates any older file at filePath, so a re-download starts
				// from empty.
				output = new FileOutputStream(filePath);
				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {

					// Cancellation is checked before each chunk is written, so only the chunks
					// written so far are on disk, and those are deleted below.
					if(isCancelled()){
						LogFunctions lf=new LogFunctions();
						lf.setEmployeeCode(Configuration.empcode);
						lf.setIMEINo(Configuration.deviceID);
						lf.setAction("Download cancelled:"+gameTable1.getCourseCode());
						String date ="";
						Calendar calendar = Calendar.getInstance();
						long time = System.currentTimeMillis();
						calendar.setTimeInMillis(time);
						date = calendar.get(Calendar.DATE)+"/"+(calendar.get(Calendar.MONTH) + 1)+"/"+calendar.get(Calendar.YEAR)+"_"+
								calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
						lf.setDateTime(date);
						String datemilli = calendar.get(Calendar.YEAR)+""+(calendar.get(Calendar.MONTH) + 1)+""+calendar.get(Calendar.DATE);
						lf.setDateMilli(datemilli);
						lf.appendLog();

						// The file, and the folder named after the text before the first dot, are
						// found from the content path at this task's position, as in deleteCourse,
						// and both are deleted.
						String CourseContentPath = gameTable1.getCourseContentPathList().get(position);
						int length2 = CourseContentPath.length();
						int lastChar2 = CourseContentPath.lastIndexOf("/") + 1;
						String ContentName2 = CourseContentPath.substring(lastChar2, length2);
						String fileName2 = ContentName2.split("\\.")[0];


						ContextWrapper cw = new ContextWrapper(context);
						File directory = new File(cw.getFilesDir(), "CourseContent");
						if (!directory.exists()) {
							directory.mkdirs();
						}
						File destFile = new File(directory, ContentName2);
						File destDir = new File(directory, fileName2);
						LogPrint.e("destFile", destFile.toString());
						LogPrint.e("destDir", destDir.toString());
						destFile.delete();
						deleteDirectory(destDir);
						//-- Reopen the catalogue after removing the partial download
						FragmentTransaction ft = context.getFragmentManager()
								.beginTransaction();
						// A fresh Fragment_Catalog replaces content_frame with code 1 when the
						// saved title contains "Game" and code 2 otherwise, and the transaction is
						// added to the back stack as CATALOGUE.
						Fragment secondFragment = new Fragment_Catalog();
						Bundle args = new Bundle();
						if (titleText.contains("Game")) {
							args.putInt("code", 1);
						} else {
							args.putInt("code", 2);
						}
						secondFragment.setArguments(args);
						ft.replace(R.id.content_frame, secondFragment);
						ft.setCustomAnimations(R.animator.trans_left_in,
								R.animator.trans_left_out);
						ft.addToBackStack("CATALOGUE");
						// This runs on the download thread; the transaction is committed on the UI thread.
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ft.commit();
							}
						});
						// Leaving the loop still flushes and closes the streams below. After
						// cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so
						// no toast or refresh follows a cancelled download.
						break;
					}



					total += count;
					// Percent done is total × 100 / length in long arithmetic: 524288 bytes of
					// 2097152 gives 25. A length of -1 gives negative values, and a length of 0
					// throws ArithmeticException, which the generic catch turns into a download
					// error.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();

			} catch (FileNotFoundException e) {
				// FileNotFoundException comes from HttpURLConnection's getInputStream when the
				// server answers not found, or from FileOutputStream when filePath cannot be
				// opened, and both end in the not-found toast. As a subclass of IOException it
				// must be caught before IOException.
				LogFunctions lf=new LogFunctions();
				lf.setEmployeeCode(Configuration.empcode);
				lf.setIMEINo(Configuration.deviceID);
				lf.setAction("Course not found:"+gameTable1.getCourseCode());
				String date ="";
				Calendar calendar = Calendar.getInstance();
				long time = System.currentTimeMillis();
				calendar.setTimeInMillis(time);
				date = calendar.get(Calendar.DATE)+"/"+(calendar.get(Calendar.MONTH) + 1)+"/"+calendar.get(Calendar.YEAR)+"_"+
						calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
				lf.setDateTime(date);
				String datemilli = calendar.get(Calendar.YEAR)+""+(calendar.get(Calendar.MONTH) + 1)+""+calendar.get(Calendar.DATE);
				lf.setDateMilli(datemilli);
				lf.appendLog();
				isFileFound=false;
				anotherError=false;
				isMemAvail=true;
				Log.d("Error", e.toString());
			} catch (SocketException e) {
				// SocketException, also an IOException, is handled first: a broken connection
				// removes the partial file and folder and reopens the catalogue as a cancel does,
				// and anotherError leads to the download_error toast. isFileFound and isMemAvail
				// keep the values set in the constructor.
				anotherError=true;

				String CourseContentPath = gameTable1.getCourseContentPathList().get(position);
				int length2 = CourseContentPath.length();
				int lastChar2 = CourseContentPath.lastIndexOf("/") + 1;
				String ContentName2 = CourseContentPath.substring(lastChar2, length2);
				String fileName2 = ContentName2.split("\\.")[0];


				ContextWrapper cw = new ContextWrapper(context);
				File directory = new File(cw.getFilesDir(), "CourseContent");
				if (!directory.exists()) {
					directory.mkdirs();
				}
				File destFile = new File(directory, ContentName2);
				File destDir = new File(directory, fileName2);
				LogPrint.e("destFile", destFile.toString());
				LogPrint.e("destDir", destDir.toString());
				destFile.delete();
				deleteDirectory(destDir);
				//-- Reopen the catalogue after removing the partial download
				FragmentTransaction ft = context.getFragmentManager()
						.beginTransaction();
				Fragment secondFragment = new Fragment_Catalog();
				Bundle args = new Bundle();
				if (titleText.contains("Game")) {
					args.putInt("code", 1);
				} else {
					args.putInt("code", 2);
				}
				secondFragment.setArguments(args);
				ft.replace(R.id.content_frame, secondFragment);
				ft.setCustomAnimations(R.animator.trans_left_in,
						R.animator.trans_left_out);
				ft.addToBackStack("CATALOGUE");
				// This runs on the download thread; the transaction is committed on the UI thread.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ft.commit();
					}
				});
			} catch (IOException e) {
				isFileFound=true;
				anotherError=!e.toString().contains("ENOSPC");
				new File(filePath).delete();
				// Running out of space surfaces only as an IOException whose text contains ENOSPC.
				// isMemAvail=false then selects the no_storage toast; any other I/O failure sets
				// anotherError and shows download_error. The partial file is removed.
				if (e.toString().contains("ENOSPC")) {
					isMemAvail = false;
				} else {
					isMemAvail = true;
				}

				Log.d("Error", e.toString());


			} catch (Exception e) {
				// Any other exception, including a malformed URL or the division by zero above,
				// counts as a general download error.
				isFileFound=true;
				anotherError=true;
				isMemAvail=true;
				Log.d("Error", e.toString());
			} finally {
				try {
					// Streams are closed again in finally; closing an already closed stream does
					// nothing, and this covers the paths that skipped the normal close.
					if (output != null) output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (input != null) input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// onPostExecute reads the outcome flags, not this return value.
			return null;
		}


		/**
		 * Updates the progress dialog with the downloaded percentage
		 **/
		@Override
		protected void onProgressUpdate(String... progress) {

			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));

		}

		@Override
		protected void onPostExecute(String file_url) {

			// dismiss the dialog after the file downloaded

			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// Success requires all three flags in their reset state. It is logged, and then the
			// registered dialog list or the outer list is refreshed so the row switches to launch
			// and delete; the dialog registration is cleared only on this path.
			if(isFileFound && !anotherError && isMemAvail){
				LogFunctions lf=new LogFunctions();
				lf.setEmployeeCode(Configuration.empcode);
				lf.setIMEINo(Configuration.deviceID);
				lf.setAction("Course Download complete:"+gameTable1.getCourseCode());
				String date ="";
				Calendar calendar = Calendar.getInstance();
				long time = System.currentTimeMillis();
				calendar.setTimeInMillis(time);
				date = calendar.get(Calendar.DATE)+"/"+(calendar.get(Calendar.MONTH) + 1)+"/"+calendar.get(Calendar.YEAR)+"_"+
						calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
				lf.setDateTime(date);
				String datemilli = calendar.get(Calendar.YEAR)+""+(calendar.get(Calendar.MONTH) + 1)+""+calendar.get(Calendar.DATE);
				lf.setDateMilli(datemilli);
				lf.appendLog();

				if(isChileList && multipleContentsAdapterNotifyClass!=null){
					multipleContentsAdapterNotifyClass.notifyDataSetChanged();
				}else{
					notifyDataSetChanged();
				}
				isChileList=false;
				multipleContentsAdapterNotifyClass=null;
			}
			else{
				// Messages are chosen in order: not found first, then any other error, then lack
				// of space, with download_error as the fallback.
				if(!isFileFound){
					Toast.makeText(context,context.getString(R.string.error404),Toast.LENGTH_SHORT).show();
				}else if(anotherError){
					Toast.makeText(context,context.getString(R.string.download_error),Toast.LENGTH_SHORT).show();
				}else if(!isMemAvail){
					Toast.makeText(context,context.getString(R.string.no_storage),Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context,context.getString(R.string.download_error),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}




}
