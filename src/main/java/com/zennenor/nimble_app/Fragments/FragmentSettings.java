/*
 * Settings screen that shows the stored language and network choice from the "mypref" preferences
 * and lets the user pick new ones, which are held only in fields until Save is confirmed.
 * Confirming Save writes the preferences, appends a log record and relaunches the app. Tapping the
 * internet usage and storage headers expands or collapses their sections with fade and slide
 * animations. The three delete entries all route through this fragment's own onClick, which asks
 * for confirmation and then removes course content under the files directory, cache directories or
 * both.
 */
package com.zennenor.nimble_app.Fragments;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Extra.FileCache;
import com.zennenor.nimble_app.Extra.ImageLoader;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;

import java.io.File;
import java.util.Calendar;

public class FragmentSettings extends Fragment implements OnClickListener {
	private RelativeLayout languageRel;
	/**
	 * True while the storage section is expanded; each tap on storageRel flips it and picks the
	 * expand or collapse branch.
	 */
	private boolean isStorageLayoutVisible = false;
	/**
	 * Same role as isStorageLayoutVisible for the internet usage section toggled by
	 * internetUsageRel.
	 */
	private boolean isDataTypeLayoutVisible = false;
	private TextView languageText;
	private String language;
	private RelativeLayout internetUsageRel, storageRel;
	private TextView clearZip, clearCache, restoreFactory;
	private LinearLayout internetUsageLin, storageSettingLayout;
	private boolean isDataPrefChanged;
	View rootView;
	/**
	 * Pending language pick: 0 means nothing picked this session, so Save leaves LangPref as
	 * stored; 1 is Hindi and 2 is English.
	 */
	int isHindiSelected = 0;
	private SharedPreferences mPref;
	private RadioGroup dataTypeGroup;
	private RadioButton onlywifiRadio, onlymobileRadio, bothRadio;
	private SharedPreferences.Editor mEdit;
	/**
	 * These three flags mirror the checked radio button; after onCreateView exactly one of them is
	 * true, and Save maps them back to DataSelection.
	 */
	private boolean isMobileSelected = false;
	private boolean isWIFISelected = false;
	private boolean isBothSelected = false;
	private boolean isLanguageChanged = false;
	private int data;
	private Button saveChanges;
	private ImageView imgArrow,imgArrow1,imgArrow2;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		// mEdit is created once here and reused by the Save handler for every write.
		mPref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
		mEdit = mPref.edit();


		languageRel = (RelativeLayout) rootView
				.findViewById(R.id.languageSelection);
		internetUsageRel = (RelativeLayout) rootView
				.findViewById(R.id.dataTypeSelection);
		storageRel = (RelativeLayout) rootView
				.findViewById(R.id.StorageManager);

		internetUsageLin = (LinearLayout) rootView
				.findViewById(R.id.dataTypeRadios);
		storageSettingLayout = (LinearLayout) rootView
				.findViewById(R.id.storageSettingLayout);
		dataTypeGroup = (RadioGroup) rootView
				.findViewById(R.id.dataTypeRadioGrp);
		onlywifiRadio = (RadioButton) rootView
				.findViewById(R.id.dataTyperadiobtnwifi);
		onlymobileRadio = (RadioButton) rootView
				.findViewById(R.id.dataTyperadiobtnMobileData);
		bothRadio = (RadioButton) rootView
				.findViewById(R.id.dataTyperadiobtnBoth);
		saveChanges = (Button) rootView
				.findViewById(R.id.saveChanges);
		imgArrow = (ImageView) rootView.findViewById(R.id.imgArrow);
		imgArrow1 = (ImageView) rootView.findViewById(R.id.imgArrow1);
		imgArrow2 = (ImageView) rootView.findViewById(R.id.imgArrow2);
		languageText = (TextView) rootView.findViewById(R.id.language);
		clearZip = (TextView) rootView.findViewById(R.id.clearZip);
		clearCache = (TextView) rootView.findViewById(R.id.clearCache);
		restoreFactory = (TextView) rootView.findViewById(R.id.factoryReset);

		// LangPref defaults to "en-US"; any stored value other than "hi" or "en-US" is shown with
		// the automatic label.
		String languageSelected = mPref.getString("LangPref", "en-US");
		if (languageSelected.equals("hi")) {
			languageText.setText(getResources().getString(R.string.hindi));
		} else if (languageSelected.equals("en-US")) {
			languageText.setText("English");
		} else {
			languageText.setText(getResources().getString(R.string.automatic));
		}

		// DataSelection uses 1 for Wi-Fi only and 2 for mobile only; the default 3 and any other
		// value, for example 5, are treated as both, so saving afterwards writes 3.
		int datatype = mPref.getInt("DataSelection", 3);
		data=datatype;
		isWIFISelected = datatype == 1;
		isMobileSelected = datatype == 2;
		// Derived from the other two flags, which makes exactly one flag true even for unexpected
		// stored values.
		isBothSelected = !isWIFISelected && !isMobileSelected;
		if (datatype == 1) {
			onlywifiRadio.setChecked(true);
			onlymobileRadio.setChecked(false);
			bothRadio.setChecked(false);
		} else if (datatype == 2) {
			onlywifiRadio.setChecked(false);
			onlymobileRadio.setChecked(true);
			bothRadio.setChecked(false);
		} else {
			onlywifiRadio.setChecked(false);
			onlymobileRadio.setChecked(false);
			bothRadio.setChecked(true);
		}

		// The radios are checked before this listener is registered, so those calls do not reach
		// it; the flags were already set from the stored value. The listener only updates the
		// flags and writes nothing.
		dataTypeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.dataTyperadiobtnwifi) {
							LogPrint.e("lang", "wifi");
							isWIFISelected = true;
							isMobileSelected = false;
							isBothSelected = false;
						} else if (checkedId == R.id.dataTyperadiobtnMobileData) {
							LogPrint.e("lang", "mobile");
							isWIFISelected = false;
							isMobileSelected = true;
							isBothSelected = false;
						} else if (checkedId == R.id.dataTyperadiobtnBoth) {
							LogPrint.e("lang", "both");
							isWIFISelected = false;
							isMobileSelected = false;
							isBothSelected = true;
						}

					}
				});

		languageRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is anchored to the arrow image rather than to the tapped row.
				PopupMenu popup = new PopupMenu(getActivity(), imgArrow);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.language, popup.getMenu());

				popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Menu ids other than the two handled here leave isHindiSelected and the
						// label unchanged.
						switch (item.getItemId()) {
							case R.id.english:
								isHindiSelected = 2;
								languageText.setText("English");
								break;
							case R.id.hindi:
								isHindiSelected = 1;
								languageText.setText(getResources().getString(R.string.hindi));
								break;
						}
						return true;
					}
				});
				popup.show();
			}
		});
		internetUsageRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expand branch: the section becomes visible and fades from alpha 0 to 1 over 1000
				// ms, while the arrow is given a 1000 px downward slide and hidden.
				if (!isDataTypeLayoutVisible) {
					internetUsageLin.setVisibility(View.VISIBLE);
					ObjectAnimator anim = ObjectAnimator.ofFloat(
							internetUsageLin, "alpha", 0f, 1f);
					anim.setDuration(1000);
					anim.start();
					isDataTypeLayoutVisible = true;

					TranslateAnimation animate = new TranslateAnimation(
							0,
							0,
							0,
							1000);
					animate.setDuration(1000);
					imgArrow1.startAnimation(animate);
					imgArrow1.setVisibility(View.GONE);


				} else {
					// Collapse branch: the section slides down 1000 px and is set GONE, then the
					// arrow reappears and fades in over 1000 ms.
					TranslateAnimation animate = new TranslateAnimation(
							0,
							0,
							0,
							1000);
					animate.setDuration(1000);
					internetUsageLin.startAnimation(animate);
					internetUsageLin.setVisibility(View.GONE);
					isDataTypeLayoutVisible = false;
					imgArrow1.setVisibility(View.VISIBLE);
					ObjectAnimator anim1 = ObjectAnimator.ofFloat(
							imgArrow1, "alpha", 0f, 1f);
					anim1.setDuration(1000);
					anim1.start();
				}

			}
		});

		// Follows the same expand and collapse pattern as the internet usage section, using
		// storageSettingLayout and imgArrow2.
		storageRel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isStorageLayoutVisible) {
					storageSettingLayout.setVisibility(View.VISIBLE);
					ObjectAnimator anim = ObjectAnimator.ofFloat(
							storageSettingLayout, "alpha", 0f, 1f);
					anim.setDuration(1000);
					anim.start();
					isStorageLayoutVisible = true;

					TranslateAnimation animate = new TranslateAnimation(
							0,
							0,
							0,
							1000);
					animate.setDuration(1000);
					imgArrow2.startAnimation(animate);
					imgArrow2.setVisibility(View.GONE);
				} else {
					TranslateAnimation animate = new TranslateAnimation(
							0,
							0,
							0,
							1000);
					animate.setDuration(1000);
					storageSettingLayout.startAnimation(animate);
					storageSettingLayout.setVisibility(View.GONE);
					isStorageLayoutVisible = false;
					imgArrow2.setVisibility(View.VISIBLE);
					ObjectAnimator anim1 = ObjectAnimator.ofFloat(
							imgArrow2, "alpha", 0f, 1f);
					anim1.setDuration(1000);
					anim1.start();
				}

			}
		});
		saveChanges.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is not cancelable, so it can only be left through the confirm or
				// cancel button.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

				alertDialogBuilder.setTitle(getString(R.string.save_changes));

				alertDialogBuilder.setMessage(getString(R.string.app_restart_warning));
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								LogFunctions logFunctions = new LogFunctions();
								logFunctions.setEmployeeCode(Configuration.empcode);
								logFunctions.setIMEINo(Configuration.deviceID);
								logFunctions.setAction("Settings changed ");
								// Calendar months start at 0, hence the +1. The numbers are joined
								// without zero padding, so a minute of 7 is written as "7", not
								// "07".
								Calendar calendar = Calendar.getInstance();
								long dateTime = System.currentTimeMillis();

								calendar.setTimeInMillis(dateTime);
								String dateTimeText = calendar.get(calendar.DATE) + "/" + (calendar.get(calendar.MONTH) + 1)
										+ "/" + calendar.get(calendar.YEAR) + "_" + calendar.get(calendar.HOUR_OF_DAY) +
										":" + calendar.get(Calendar.MINUTE) + ":" +
										calendar.get(Calendar.SECOND);
								logFunctions.setDateTime(dateTimeText);
								// Year, month and day are joined without separators or padding, so
								// month 1 day 11 and month 11 day 1 both give "111" after the
								// year.
								String date =calendar.get(calendar.YEAR)+""+(calendar.get(calendar.MONTH) + 1)+""+calendar.get(calendar.DATE);
								logFunctions.setDateMilli(date);
								logFunctions.appendLog();

								// LangPref is written only when a language was picked in this
								// session; when isHindiSelected is 0 the stored value is kept.
								if (isHindiSelected == 1) {
									mEdit.putString("LangPref", "hi");
									mEdit.commit();

								} else if (isHindiSelected == 2) {
									mEdit.putString("LangPref", "en-US");
									mEdit.commit();
								}

								// DataSelection is always written, even when unchanged, because
								// exactly one flag is true.
								if (isWIFISelected) {
									mEdit.putInt("DataSelection", 1);

								} else if (isMobileSelected) {
									mEdit.putInt("DataSelection", 2);
								} else {
									mEdit.putInt("DataSelection", 3);
								}
								// commit writes synchronously, so both values are stored before
								// the app is relaunched below.
								mEdit.commit();

								// Relaunch the app so the new settings take effect
								Intent mStartActivity = getActivity().getBaseContext()
										.getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
								// Relaunches the package's launch activity with CLEAR_TOP and
								// finishes the current activity, so the app reads the new
								// preferences again on start.
								mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(mStartActivity);
								getActivity().finish();

							}
						});
				alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();

				// show alert
				alertDialog.show();

			}
		});

		// All three delete entries use this fragment's onClick, which tells them apart by view id.
		clearZip.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		restoreFactory.setOnClickListener(this);


		return rootView;
	}

	/**
	 * Recursively deletes a file or directory tree. listFiles returns null when path is not a
	 * directory, in which case path is deleted directly. Results for children are ignored. The
	 * returned value is only the result of deleting path itself, which is false if it did not
	 * exist or still holds entries that failed to delete.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files == null) {
				return path.delete();
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	/**
	 * Deletes the app cache directory tree, then clears FileCache and ImageLoader's cache. Any
	 * exception is swallowed, so a failure in an earlier step silently skips the later ones.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDirectory(dir);
			FileCache fileCache = new FileCache(context);
			fileCache.clear();
			ImageLoader imageLoader = new ImageLoader(context);
			imageLoader.clearCache();
		} catch (Exception e) {
		}


	}

	/**
	 * Empties and removes only subdirectories of CourseContent. Plain files at the top level are left
	 * for ClearAllRemainingFiles.
	 */
	private void ClearAllFolders() {
		ContextWrapper cw = new ContextWrapper(getActivity());
		// mkdirs creates the directory if it does not exist yet, so the listing below starts from
		// an existing folder.
		File directory = new File(cw.getFilesDir(), "CourseContent");
		directory.mkdirs();

		File[] filesTodelete = directory.listFiles();
		for (int x = 0; x < filesTodelete.length; x++) {
			if (!filesTodelete[x].isFile()) {

				File deleteThis = filesTodelete[x];

				// deleteDirectory removes the folder's contents and then the folder itself; its
				// result is ignored.
				deleteDirectory(deleteThis);

			}
		}
	}

	/**
	 * Deletes top-level entries of CourseContent whose path ends, after the last dot, in "zip" in
	 * any case. For example "lesson.ZIP" matches, while "lesson.zip.bak" does not because its last
	 * part is "bak". Subdirectories are not searched.
	 */
	private void ClearAllZipFiles() {
		ContextWrapper cw = new ContextWrapper(getActivity());
		File directory = new File(cw.getFilesDir(), "CourseContent");
		directory.mkdirs();
		File[] filesTodelete = directory.listFiles();

		for (int x = 0; x < filesTodelete.length; x++) {
			String path = filesTodelete[x].getPath();
			// The split runs on the full path, but only the last segment is compared, so dots
			// earlier in the path do not matter.
			String[] parts = path.split("\\.");
			if (parts[parts.length - 1].equalsIgnoreCase("zip")) {
				File deleteThis = filesTodelete[x];
				boolean delete = deleteThis.delete();
				LogPrint.e("delete", delete ? "Yes" : "no");
			}
		}
	}

	/**
	 * Deletes every direct entry of CourseContent. A directory entry is only removed if it is already
	 * empty, so callers empty the folders first through ClearAllFolders.
	 */
	private void ClearAllRemainingFiles() {
		ContextWrapper cw = new ContextWrapper(getActivity());
		File directory = new File(cw.getFilesDir(), "CourseContent");
		directory.mkdirs();
		File[] filesTodelete = directory.listFiles();
		for (File files : filesTodelete) {
			if (files.exists()) {
				// Deleting a directory that still has entries returns false and leaves it in
				// place; the result is only logged.
				boolean delete = files.delete();
				LogPrint.e("delete", delete ? "Yes" : "no");


			}
		}
	}


	/**
	 * Handles the three delete entries: a confirmation dialog is shown first, and the chosen
	 * action runs only on the positive button. v is final so the dialog listener can read its id
	 * later.
	 */
	@Override
	public void onClick(final View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.warning));
		builder.setIcon(R.drawable.delete_enabled);
		builder.setMessage(getResources()
				.getString(R.string.delete_settngs));
		builder.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogFunctions logFunctions = new LogFunctions();
						// A LogFunctions object is created for every id, but it is filled and
						// appended only in the three handled cases; any other id does nothing.
						switch (v.getId()) {
							case R.id.clearZip:

								logFunctions.setEmployeeCode(Configuration.empcode);
								logFunctions.setIMEINo(Configuration.deviceID);
								logFunctions.setAction("All Courses deleted ");
								Calendar calendar = Calendar.getInstance();
								long dateTime = System.currentTimeMillis();

								calendar.setTimeInMillis(dateTime);
								String dateTimeText = calendar.get(calendar.DATE) + "/" + (calendar.get(calendar.MONTH) + 1)
										+ "/" + calendar.get(calendar.YEAR) + "_" + calendar.get(calendar.HOUR_OF_DAY) +
										":" + calendar.get(Calendar.MINUTE) + ":" +
										calendar.get(Calendar.SECOND);
								logFunctions.setDateTime(dateTimeText);
								String date =calendar.get(calendar.YEAR)+""+(calendar.get(calendar.MONTH) + 1)+""+calendar.get(calendar.DATE);
								logFunctions.setDateMilli(date);
								logFunctions.appendLog();

								// Order matters: zip files, then folder contents, then whatever
								// remains. The last step removes the now empty folders and all
								// other plain files, so this empties the whole of CourseContent, not
								// only the zip files.
								ClearAllZipFiles();
								ClearAllFolders();
								ClearAllRemainingFiles();

								break;
							case R.id.clearCache:
								logFunctions.setEmployeeCode(Configuration.empcode);
								logFunctions.setIMEINo(Configuration.deviceID);
								logFunctions.setAction("All cache deleted");
								Calendar calendar1 = Calendar.getInstance();
								long dateTime1 = System.currentTimeMillis();

								calendar1.setTimeInMillis(dateTime1);
								String dateTime1text = calendar1.get(calendar1.DATE) + "/" + (calendar1.get(calendar1.MONTH) + 1)
										+ "/" + calendar1.get(calendar1.YEAR) + "_" + calendar1.get(calendar1.HOUR_OF_DAY) +
										":" + calendar1.get(Calendar.MINUTE) + ":" +
										calendar1.get(Calendar.SECOND);
								logFunctions.setDateTime(dateTime1text);
								String date1 =calendar1.get(calendar1.YEAR)+""+(calendar1.get(calendar1.MONTH) + 1)+""+calendar1.get(calendar1.DATE);
								logFunctions.setDateMilli(date1);
								logFunctions.appendLog();

								// deleteCache does not touch CourseContent, so downloaded courses
								// survive clearing the cache.
								deleteCache(getActivity());
								break;
							case R.id.factoryReset:
								logFunctions.setEmployeeCode(Configuration.empcode);
								logFunctions.setIMEINo(Configuration.deviceID);
								logFunctions.setAction("Factory reset performed ");
								Calendar calendar2 = Calendar.getInstance();
								long dateTime2 = System.currentTimeMillis();

								calendar2.setTimeInMillis(dateTime2);
								String dateTime2text = calendar2.get(calendar2.DATE) + "/" + (calendar2.get(calendar2.MONTH) + 1)
										+ "/" + calendar2.get(calendar2.YEAR) + "_" + calendar2.get(calendar2.HOUR_OF_DAY) +
										":" + calendar2.get(Calendar.MINUTE) + ":" +
										calendar2.get(Calendar.SECOND);
								logFunctions.setDateTime(dateTime2text);
								String date2 =calendar2.get(calendar2.YEAR)+""+(calendar2.get(calendar2.MONTH) + 1)+""+calendar2.get(calendar2.DATE);
								logFunctions.setDateMilli(date2);
								logFunctions.appendLog();

								// Uses the same order as clearZip: zip files first, then the
								// contents of subfolders.
								ClearAllZipFiles();
								ClearAllFolders();
								// Unlike clearZip, this also clears the cache before the last pass
								// over CourseContent.
								deleteCache(getActivity());
								ClearAllRemainingFiles();
								break;
						}
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		// The dialog is cancelable by default, so dismissing it without a button runs no delete.
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}
}
