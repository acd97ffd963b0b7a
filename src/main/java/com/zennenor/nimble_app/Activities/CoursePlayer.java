/*
 * Plays a SCORM-style course package in a WebView and keeps its runtime variables in step with a
 * local database and a server. onCreate reads the course and employee extras; when online, the
 * getData task first posts a request, keeps the server's cmi.suspend_data and then opens the
 * course, while offline it opens straight away. Opening means unzipping the package into the app's
 * CourseContent folder when its extracted folder is missing (extractFile), then reading
 * imsmanifest.xml, copying the bundled frame and API pages beside it and loading frame.html
 * (setupViews). Page script reaches MyJavaScriptInterface as AndroidFunction; setData fills the
 * shared modelDatas list and database rows, which the sendData task uploads once the user confirms
 * exit. onPause and onResume share idle timestamps in preferences so that a return after ten
 * minutes or more ends the session.
 */
package com.zennenor.nimble_app.Activities;

import DatabaseHandler.DatabaseHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.ModelData;
import com.zennenor.nimble_app.Models.SendData;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CoursePlayer extends Activity {

	private WebView mWebView;
	/**
	 * Only the offline path in onCreate shows this dialog; setupViews and the ZipException branch
	 * of extractFile dismiss it if it is showing.
	 */
	private ProgressDialog pDialog;
	private String crnCourseCode;
	private String crnFileName;
	private String crnEmpCode;
	/**
	 * Timestamp of the latest setData call, in yyyy-MM-dd HH:mm:ss form, stored with each
	 * variable.
	 */
	private String crnDate;
	private SendData senddata;

	/**
	 * Set from the "from" extra: cat=1, inp=2, mandatory=3, game=4, dash=5. It stays -1 when
	 * nothing matches, and then the home intent carries no MESSAGE extra.
	 */
	int FromPage = -1;

	/**
	 * The CourseContent folder under the app's files directory. It is assigned in onCreate's
	 * offline branch or in getData.onPostExecute, and extractFile and setupViews need it set
	 * before they run.
	 */
	File directory;
	private String crnContentName;
	/**
	 * href of the last resource element in imsmanifest.xml, handed to page script by getFileName;
	 * it stays null if the manifest has no such element or fails to parse.
	 */
	private String mainhref;

	ContextWrapper cw;

	private ArrayList<String> send_Value;
	private ArrayList<Integer> row_Id;
	private int row_id;

	private int coutSendValue;
	private DatabaseHandler db;

	/**
	 * One entry per variable name, compared case-insensitively, for this session only. It is
	 * locked on itself because JavaScript bridge calls arrive on a WebView thread, while sendData
	 * reads it on the UI thread.
	 */
	private ArrayList<ModelData> modelDatas = new ArrayList<ModelData>();

	private String CheckVarname;

	Handler handler = new Handler();
	int i = 0;

	/**
	 * Kept so that setupViews, which runs later (possibly after a network round trip), can try to
	 * restore the WebView's saved state.
	 */
	private Bundle savedinst;

	/**
	 * Set to true only when the user confirms exit, so that onPause does not clear isLogin and
	 * finish during that exit.
	 */
	boolean gettingBack = false;
	int noOfVideo = 0;

	/**
	 * The "mypref" file holds isLogin, EmpCode, crnFileName, isIdle and lastIdleTime, shared with
	 * the rest of the app.
	 */
	SharedPreferences mSharedPref;
	SharedPreferences.Editor mEdit;
	/**
	 * cmi.suspend_data as returned by the server in getData. When the device is online, the
	 * bridge's getData prefers it over the local database value.
	 */
	String LeaderBoardData, varvalue, serverSuspendData;

	/**
	 * Built on the UI thread in sendData.onPreExecute and posted in doInBackground; it stays empty
	 * if building the payload throws.
	 */
	private String sendString = "";

	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zennenor.nimble_app.R.layout.course_player);

		db = new DatabaseHandler(this);

		// FLAG_SECURE keeps the window out of screenshots and screen recordings.
		if (StaticDataList.isScreenCaptureBlocked) {
			getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
							WindowManager.LayoutParams.FLAG_SECURE);
		}

		savedinst = savedInstanceState;
		// finish() only schedules the close, so the rest of onCreate still runs for a launch
		// without IsAppCall=true.
		if (!getIntent().getBooleanExtra("IsAppCall", false)) {
			finish();
		}

		pDialog = new ProgressDialog(this);

		mWebView = (WebView) findViewById(com.zennenor.nimble_app.R.id.scormview);
		crnCourseCode = getIntent().getStringExtra("crnCourseCode");
		crnEmpCode = getIntent().getStringExtra("crnEmpCode");
		crnContentName = getIntent().getStringExtra("crnContentName");
		crnFileName = getIntent().getStringExtra("crnFileName");

		mSharedPref = getApplicationContext().getSharedPreferences(
				"mypref", Context.MODE_PRIVATE);
		mEdit = mSharedPref.edit();

		// With the login block on and a stored login, the global employee code is restored from
		// preferences. getData sends that global code, not crnEmpCode.
		if (StaticDataList.isLoginBlockNeeded) {
			boolean isLogin = mSharedPref.getBoolean("isLogin", false);

			if (isLogin) {
				Configuration.empcode = mSharedPref.getString("EmpCode", "");
			}

		}

		// commit() writes synchronously, so crnFileName is on disk before any network or file work
		// starts.
		mEdit.putString("crnFileName", crnFileName);
		mEdit.commit();

		// The "from" extra must be present: getStringExtra returns null when it is missing, and
		// calling equals on that throws.
		if (getIntent().getStringExtra("from").equals("cat")) {
			FromPage = 1;
		} else if (getIntent().getStringExtra("from").equals("inp")) {

			FromPage = 2;
		} else if (getIntent().getStringExtra("from").equals("mandatory")) {
			FromPage = 3;
		} else if (getIntent().getStringExtra("from").equals("game")) {
			FromPage = 4;
		} else if (getIntent().getStringExtra("from").equals("dash")) {
			FromPage = 5;
		}
		send_Value = new ArrayList<String>();
		row_Id = new ArrayList<Integer>();

		// Online, the course opens only after getData.onPostExecute has the server's suspend data.
		// Offline, it opens here from local files under a loading dialog.
		if (isNetworkAvailable()) {

			new getData().execute();

		} else {

			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			pDialog = new ProgressDialog(this);
			pDialog.setCancelable(false);
			pDialog.setMessage(getResources().getString(
					com.zennenor.nimble_app.R.string.loading));
			pDialog.setCanceledOnTouchOutside(false);

			pDialog.show();

			cw = new ContextWrapper(getApplicationContext());

			directory = new File(cw.getFilesDir(), "CourseContent");

			if (!directory.exists()) {
				directory.mkdirs();
			}

			// An existing folder named crnFileName means the package was already extracted;
			// otherwise the zip named crnContentName in the same directory is unpacked first.
			String filePath1 = directory + "/" + crnFileName;

			File f1 = new File(filePath1);

			if (f1.exists()) {
				setupViews();

			} else {

				extractFile();

			}
		}

	}

	/**
	 * Deletes depth-first and returns the result of deleting path itself. listFiles() returns null
	 * for a plain file, which is then deleted directly. For dir/a.txt and dir/sub/b.txt it removes
	 * a.txt, then b.txt and sub through recursion, then dir. A missing path yields false.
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
	 * Sends a HEAD request and returns true only for HTTP 200; any exception returns false.
	 * setFollowRedirects is static and applies to every HttpURLConnection in the process, and with
	 * it off a 3xx answer counts as not found.
	 */
	public static boolean exists(String URLName) {
		boolean found = false;
		try {
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) new URL(URLName)
					.openConnection();
			con.setRequestMethod("HEAD");
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				found = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;
	}

	private void extractFile() {

		try {
			// URL-encoded spaces in the name are turned back into spaces, so "My%20Course.zip"
			// becomes "My Course.zip" before the file is looked up.
			crnContentName = crnContentName.replace("%20", " ");

			File src = new File(directory + "/" + crnContentName);
			ZipFile zipFile = new ZipFile(src);

			// A valid archive is extracted whole into CourseContent/<crnFileName>/, the folder
			// that onCreate and getData later test for.
			if (zipFile.isValidZipFile()) {
				String dest2 = directory + "/" + crnFileName + "/";

				File withoutPassFile = new File(directory + "/"
						+ crnContentName);
				ZipFile zipFile1 = new ZipFile(withoutPassFile);

				zipFile1.extractAll(dest2);
				setupViews();
			} else {
				// An invalid archive removes any partial folder, so the next launch retries
				// extraction, and returns to NavigationHome_Activity with the MESSAGE extra for
				// FromPage.
				Toast.makeText(this,
						getResources().getString(R.string.not_valid),
						Toast.LENGTH_SHORT).show();

				File dir = new File(directory + "/" + crnFileName);

				if (dir.exists()) {

					deleteDirectory(dir);
				}

				Configuration.empcode = crnEmpCode;
				Intent intent = new Intent(CoursePlayer.this,
						NavigationHome_Activity.class);
				intent.putExtra("IsAppCall", true);

				if (FromPage == 1) {
					intent.putExtra("MESSAGECat", "done with the course");
				} else if (FromPage == 2) {
					intent.putExtra("MESSAGEInP", "done with the course");
				} else if (FromPage == 3) {
					intent.putExtra("MESSAGEMan", "done with the course");
				} else if (FromPage == 4) {
					intent.putExtra("MESSAGEGame", "done with the course");
				} else if (FromPage == 5) {
					intent.putExtra("MESSAGEDash", "done with the course");
				}

				intent.putExtra("IsAppCall", true);
				startActivity(intent);
				overridePendingTransition(R.animator.trans_left_in,
						R.animator.trans_left_out);
				finish();

			}
		} catch (ZipException ex) {
			// A zip4j failure leaves the user on this screen, after the dialog is dismissed and
			// the partial folder is deleted.
			ex.printStackTrace();
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			Toast.makeText(this,
					getResources().getString(R.string.not_valid),
					Toast.LENGTH_SHORT).show();
			File dir = new File(directory + "/" + crnFileName);

			if (dir.exists()) {

				deleteDirectory(dir);
			}
		} catch (OutOfMemoryError e) {

			// Running out of memory while extracting is reported as storage_full, and the partial
			// folder is removed.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.storage_full),
					Toast.LENGTH_LONG).show();

			File dir = new File(directory + "/" + crnFileName);

			if (dir.exists()) {

				deleteDirectory(dir);
			}
		}

	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setupViews() {
		try {

			// Namespace awareness makes the parser fill localName, which the handler compares.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// do not resolve external entities from the course manifest
			try {
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SAXParser saxParser = factory.newSAXParser();

			// Every element named resource (case ignored) that has an href overwrites mainhref, so
			// the last one wins: with hrefs "a/index.html" then "b/index.html", mainhref ends as
			// "b/index.html".
			DefaultHandler handler = new DefaultHandler() {

				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {

					if (localName.equalsIgnoreCase("resource")) {
						if (attributes.getValue("href") != null)
							mainhref = attributes.getValue("href");
					}

				}

				@Override
				public void endElement(String uri, String localName,
						String qName) throws SAXException {

				}

				@Override
				public void characters(char ch[], int start, int length)
						throws SAXException {

				}

			};

			// The manifest is read from the root of the extracted folder. Any parse or I/O error
			// is only logged, and the WebView is still set up.
			String uri = directory + "/" + crnFileName + "/imsmanifest.xml";

			File file = new File(uri.toString());
			InputStream is = new FileInputStream(file);

			try {
				saxParser.parse(is, handler);
			} finally {
				is.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		WebSettings mWebSettings = mWebView.getSettings();

		{

			mWebSettings.setJavaScriptEnabled(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			mWebView.getSettings().setAllowFileAccess(true);

			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			mWebView.getSettings().setDisplayZoomControls(false);

			mWebView.getSettings().setAppCacheMaxSize(8 * 1024);
			mWebView.getSettings().setAppCacheEnabled(true);
			mWebView.getSettings().setUseWideViewPort(false);
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.getSettings().setRenderPriority(
					WebSettings.RenderPriority.NORMAL);
			// LOAD_NO_CACHE makes each load read the course files from disk.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.requestFocus(View.FOCUS_DOWN);

			// Page script calls the methods of this object as window.AndroidFunction.*.
			final MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface(
					this);
			mWebView.addJavascriptInterface(myJavaScriptInterface,
					"AndroidFunction");

			mWebView.setWebViewClient(new WebViewClient() {

				// Returning false keeps every navigation, including links inside the course,
				// within this WebView.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					return false;

				}

				@Override
				public void onPageFinished(WebView view, String url) {

				}

			});

			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							com.zennenor.nimble_app.R.string.please_wait),
					Toast.LENGTH_LONG).show();
			// The bundled frame.html, api.htm and api_1484_11.htm are written into the course
			// folder on every open, replacing earlier copies. A copy failure is logged, and
			// loading still goes ahead.
			String destPath = directory + "/" + crnFileName + "/api.htm";
			String destPath1 = directory + "/" + crnFileName
					+ "/api_1484_11.htm";
			String destPath2 = directory + "/" + crnFileName + "/frame.html";

			try {
				CopyRAWtoSDCard(destPath2,
						com.zennenor.nimble_app.R.raw.frame);

				CopyRAWtoSDCard(destPath,
						com.zennenor.nimble_app.R.raw.api);
				CopyRAWtoSDCard(destPath1,
						com.zennenor.nimble_app.R.raw.api_1484_11);
			} catch (IOException e) {
				e.printStackTrace();

			}
			// Restore the state, or load the course page
			if (savedinst == null || mWebView.restoreState(savedinst) == null) {
				mWebView.loadUrl("file://" + directory + "/" + crnFileName
						+ "/frame.html");
			}

		}
	}

	/**
	 * Runs the page's playVideo() through a javascript: URL; WebView.loadUrl must be called on the
	 * UI thread.
	 */
	@JavascriptInterface
	public void initVideo() {
		mWebView.loadUrl("javascript:playVideo()");
	}

	/**
	 * Runs the page's playAudio() the same way initVideo runs playVideo().
	 */
	@JavascriptInterface
	public void initAudio() {
		mWebView.loadUrl("javascript:playAudio()");
	}

	/**
	 * Bridge object registered as AndroidFunction; its annotated methods run on a WebView
	 * background thread, not the UI thread.
	 */
	public class MyJavaScriptInterface {
		Context mContext;

		MyJavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public String getData(String varname) {

			varvalue = db.getSVarValue(crnEmpCode, crnCourseCode, varname);
			if (varname.equals("cmi.suspend_data")) {
				if (isNetworkAvailable() && serverSuspendData != null) {
					varvalue = serverSuspendData;
				}
			}

			return varvalue == null ? "" : varvalue;
		}

		@JavascriptInterface
		public void QuitGame() {
			onBackPressed();
		}

		@JavascriptInterface
		public String getFileName() {

			return mainhref;
		}

		@JavascriptInterface
		public String getEmployeeDetails() {
			return crnCourseCode + "|" + crnEmpCode;
		}

		@JavascriptInterface
		public void setData(String varname, String varvalue) {

			LogPrint.e("varname=>" + varname, "VarVal=>" + varvalue);

			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentDate = df.format(c.getTime());

			// keeping date part only format
			String date_part = currentDate.substring(0, 10);

			// keeping time part only format
			String time_part = currentDate.substring(11);

			// concatinating date and time part
			crnDate = date_part + " " + time_part;

			ModelData modelData = new ModelData(crnEmpCode, varname, varvalue,
					crnDate, crnCourseCode);
			boolean isAvail = false;
			// A matching name, compared case-insensitively, gets the new value and date in place,
			// and the remove/add keeps its position. The loop does not break, so every match is
			// updated; an unseen name is appended.
			synchronized (modelDatas) {
				if (modelDatas.size() > 0) {
					for (int index = 0; index < modelDatas.size(); index++) {
						ModelData tempData = modelDatas.get(index);
						if (tempData.getVarName().equalsIgnoreCase(
								modelData.getVarName())) {
							tempData.setVarValue(modelData.getVarValue());
							tempData.setCreatedDate(crnDate);
							modelDatas.remove(index);
							modelDatas.add(index, tempData);
							isAvail = true;

						}

					}
					if (!isAvail)
						modelDatas.add(modelData);

				} else {
					modelDatas.add(modelData);
				}
			}

			// When this employee has any send rows and one exists for this course and variable,
			// that row is updated; otherwise a new row is inserted with id 0 and flag "FALSE".
			if (db.getSendDataCount(crnEmpCode) >= 1) {
				if (db.getExistanceCourse(crnEmpCode, crnCourseCode, varname) >= 1) {

					db.updateSendDataFlagVarValue(modelData);
				} else {

					db.addSendData(new SendData(0, crnEmpCode, varname,
							varvalue, crnCourseCode, crnDate, "FALSE"));

				}

			} else {

				db.addSendData(new SendData(0, crnEmpCode, varname, varvalue,
						crnCourseCode, crnDate, "FALSE"));

			}

		}
	}

	/**
	 * Fetches the stored course variables from the server, then opens the course in onPostExecute
	 * on the UI thread.
	 */
	public class getData extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result1 = null;
			// Create httpClient object
			HttpClient httpclient = new DefaultHttpClient();
			// Prepare a request object
			String url = StaticDataList.GamebasedCourseDataURLWebAPI();

			HttpPost httppost = new HttpPost(url);
			JSONObject object = new JSONObject();
			JSONObject adv = new JSONObject();
			// The inner fields go through DataSecurity.EncryptServerBody into "Data", next to
			// MethodID "1". If building fails, the partly filled adv object is still posted.
			try {
				object.put("EmployeeCode", Configuration.empcode);
				object.put("BuyerOrganizationID", StaticDataList.BuyerID);
				object.put("CourseCode", crnCourseCode);
				object.put("MobileTokenKey", StaticDataList.WebServicetoken);
				String ss = DataSecurity.EncryptServerBody(object.toString());
				adv.put("Data", ss);
				adv.put("MethodID", "1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String json = adv.toString();
			try {
				httppost.setEntity(new StringEntity(json, "UTF8"));
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				// Lines are re-joined with "\n". No response or an I/O error returns null.
				if (response != null) {
					InputStream in = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder sb = new StringBuilder();
					String line = null;
					try {
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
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
					result1 = sb.toString();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result1;

		}

		/**
		 * A null or malformed result ends in one of the catch blocks, which show fail_to_get_data
		 * without opening the course.
		 */
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObj = new JSONObject(result);

				String encRes = jsonObj.getString("Result");

				// The "Result" field is passed through DataSecurity.DecryptServerResponce and
				// parsed as an object. A nested "Result" equal to "Error occurred" (case ignored)
				// means a server error.
				String jsonResult = DataSecurity.DecryptServerResponce(encRes);

				JSONObject outerObject = new JSONObject(jsonResult);

				if (outerObject.has("Result")) {
					jsonResult = outerObject.getString("Result");
				}

				if (!jsonResult.equalsIgnoreCase("Error occurred")) {

					jsonResult = outerObject.toString();

					JSONObject jo = new JSONObject(jsonResult);

					JSONArray ja = jo.getJSONArray("Table");

					// Only rows whose Varname is exactly cmi.suspend_data are kept; if several
					// appear, the last VarValue wins.
					for (int i = 0; i < ja.length(); i++) {

						JSONObject obj = ja.getJSONObject(i);
						if (obj.getString("Varname").equals("cmi.suspend_data")) {
							serverSuspendData = obj.getString("VarValue");
						}
					}

					// From here on, it opens the course exactly as onCreate's offline branch does.
					cw = new ContextWrapper(getApplicationContext());
					directory = new File(cw.getFilesDir(), "CourseContent");

					if (!directory.exists()) {
						directory.mkdirs();
					}

					String filePath1 = directory + "/" + crnFileName;

					File f1 = new File(filePath1);

					if (f1.exists()) {
						setupViews();

					} else {

						extractFile();

					}

				} else {
					// The server reported an error: tell the user.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CoursePlayer.this);
					// On a server error the course is not opened; the dialog only closes itself.
					builder.setTitle(getResources().getString(R.string.alert));
					builder.setIcon(R.drawable.warning);
					builder.setMessage(getResources().getString(
							R.string.fail_to_get_data));

					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.cancel();
								}
							});

					final AlertDialog dialog = builder.create();
					dialog.show();

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(CoursePlayer.this,
						getResources().getString(R.string.fail_to_get_data),
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CoursePlayer.this,
						getResources().getString(R.string.fail_to_get_data),
						Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView's history so setupViews can restore it after a recreate.
		mWebView.saveState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back first steps back through WebView history; otherwise default handling applies, which
		// leads to onBackPressed and its exit dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null
				&& mWebView.canGoBack()) {

			mWebView.goBack();

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CoursePlayer.this);
		builder.setTitle(getResources().getString(
				com.zennenor.nimble_app.R.string.exit));
		builder.setIcon(com.zennenor.nimble_app.R.drawable.success);
		builder.setMessage(getResources().getString(
				com.zennenor.nimble_app.R.string.want_exit));

		builder.setPositiveButton(
				getResources().getString(
						com.zennenor.nimble_app.R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// for log
						gettingBack = true;
						LogFunctions log = new LogFunctions();
						log.setEmployeeCode(Configuration.empcode);
						log.setIMEINo(Configuration.deviceID);
						log.setAction("Course Exit:" + crnCourseCode);

						Calendar calendar = Calendar.getInstance();
						long crnmilli = System.currentTimeMillis();
						calendar.setTimeInMillis(crnmilli);
						// Fields are not zero-padded, so minute 9 shows as 9, not 09. The log key
						// joins year, month and day the same way: month 3, day 7 gives the year
						// followed by 37.
						String crnDate = calendar.get(Calendar.DAY_OF_MONTH)
								+ "/" + (calendar.get(Calendar.MONTH) + 1) + "/"
								+ calendar.get(Calendar.YEAR) + "_"
								+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
								+ calendar.get(Calendar.MINUTE) + ":"
								+ calendar.get(Calendar.SECOND);
						log.setDateTime(crnDate);
						String crnmilliSecond = calendar.get(Calendar.YEAR) + ""
								+ (calendar.get(Calendar.MONTH) + 1) + ""
								+ calendar.get(Calendar.DAY_OF_MONTH);
						log.setDateMilli(crnmilliSecond);
						log.appendLog();

						try {
							// When the database has unsent rows and a network is up, sendData
							// uploads them and handles navigation itself. Otherwise the WebView is
							// cleared and the home screen opens at once.
							int sendCount = db.getAllSendCount();
							if (sendCount != 0) {

								if (isNetworkAvailable()) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											new sendData().execute();
										}
									});

								} else {
									// Offline, the page's pauseAllAnim() is called before the
									// content is cleared.
									mWebView.loadUrl("javascript:pauseAllAnim()");
									mWebView.clearHistory();
									mWebView.loadUrl("#");
									mWebView.clearHistory();

									Intent intent = new Intent(
											CoursePlayer.this,
											NavigationHome_Activity.class);

									intent.putExtra("IsAppCall", true);

									if (FromPage == 1) {
										intent.putExtra("MESSAGECat",
												"done with the course");
									} else if (FromPage == 2) {
										intent.putExtra("MESSAGEInP",
												"done with the course");
									} else if (FromPage == 3) {
										intent.putExtra("MESSAGEMan",
												"done with the course");
									} else if (FromPage == 4) {
										intent.putExtra("MESSAGEGame",
												"done with the course");
									} else if (FromPage == 5) {
										intent.putExtra("MESSAGEDash",
												"done with the course");
									}
									intent.putExtra("IsAppCall", true);
									startActivity(intent);
									overridePendingTransition(
											R.animator.trans_left_in,
											R.animator.trans_left_out);
									finish();
								}
							} else {
								mWebView.clearHistory();
								mWebView.loadUrl("#");
								mWebView.clearHistory();
								Intent intent = new Intent(CoursePlayer.this,
										NavigationHome_Activity.class);

								intent.putExtra("IsAppCall", true);

								if (FromPage == 1) {
									intent.putExtra("MESSAGECat",
											"done with the course");
								} else if (FromPage == 2) {
									intent.putExtra("MESSAGEInP",
											"done with the course");
								} else if (FromPage == 3) {
									intent.putExtra("MESSAGEMan",
											"done with the course");
								} else if (FromPage == 4) {
									intent.putExtra("MESSAGEGame",
											"done with the course");
								} else if (FromPage == 5) {
									intent.putExtra("MESSAGEDash",
											"done with the course");
								}
								intent.putExtra("IsAppCall", true);
								startActivity(intent);
								overridePendingTransition(
										R.animator.trans_left_in,
										R.animator.trans_left_out);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Intent intent = new Intent(CoursePlayer.this,
									NavigationHome_Activity.class);

							intent.putExtra("IsAppCall", true);

							if (FromPage == 1) {
								intent.putExtra("MESSAGECat",
										"done with the course");
							} else if (FromPage == 2) {
								intent.putExtra("MESSAGEInP",
										"done with the course");
							} else if (FromPage == 3) {
								intent.putExtra("MESSAGEMan",
										"done with the course");
							} else if (FromPage == 4) {
								intent.putExtra("MESSAGEGame",
										"done with the course");
							} else if (FromPage == 5) {
								intent.putExtra("MESSAGEDash",
										"done with the course");
							}
							intent.putExtra("IsAppCall", true);
							startActivity(intent);
							overridePendingTransition(
									R.animator.trans_left_in,
									R.animator.trans_left_out);
							finish();
						}

					}
				});
		builder.setNegativeButton(
				getResources().getString(com.zennenor.nimble_app.R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.cancel();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Uploads this session's variables, then always returns to NavigationHome_Activity.
	 */
	public class sendData extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mWebView.clearHistory();
			mWebView.loadUrl("#");
			mWebView.clearHistory();

			try {
				JSONObject employeedetail = new JSONObject();
				JSONObject encrypt_employeedetail = new JSONObject();
				JSONArray empArray = new JSONArray();

				// Entries go out in reverse order: variables first set as A then B are sent as [B,
				// A]. Name and value pass through EncryptServerBody, CreatedDate stays plain, and
				// id comes from db.getID.
				synchronized (modelDatas) {
					for (int index = modelDatas.size() - 1; index >= 0; index--) {
						ModelData modelData = modelDatas.get(index);
						JSONObject employee = new JSONObject();
						employee.put("VarName",
								DataSecurity.EncryptServerBody(modelData
										.getVarName()));
						employee.put("VarValue",
								DataSecurity.EncryptServerBody(modelData
										.getVarValue()));
						employee.put("CreatedDate", modelData.getCreatedDate());
						employee.put("id", db.getID(modelData));

						empArray.put(employee);

					}
				}
				employeedetail.put("Table", empArray);

				// Employee, course, token and buyer fields travel together as one string under
				// "Data", next to the Table array.
				encrypt_employeedetail.put("EmployeeCode", crnEmpCode);
				encrypt_employeedetail.put("CourseCode", crnCourseCode);
				encrypt_employeedetail.put("MobileTokenKey",
						StaticDataList.WebServicetoken);
				encrypt_employeedetail.put("BuyerOrganizationID",
						StaticDataList.BuyerID);
				employeedetail.put(
						"Data",
						DataSecurity.EncryptServerBody(encrypt_employeedetail
								.toString()));
				employeedetail.put("MethodID", "1");
				employeedetail.put("isIOS", "0");

				sendString = employeedetail.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = null;

			// Create httpClient object
			HttpClient httpclient = new DefaultHttpClient();
			// Prepare a request object

			String Url = StaticDataList.SaveGameBasedCourseInformationURLWebAPI();
			HttpPost httppost = new HttpPost(Url.trim());
			try {

				// Posts the sendString prepared on the UI thread; an I/O error leaves the result
				// null.
				httppost.setEntity(new StringEntity(sendString, "UTF8"));
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				if (response != null) {
					InputStream in = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder sb = new StringBuilder();
					String line = null;
					try {
						while ((line = reader.readLine()) != null) {
							sb.append(line).append("\n");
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
					result = sb.toString();

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mWebView.clearHistory();
			mWebView.loadUrl("#");
			mWebView.clearHistory();

			Intent intent = new Intent(CoursePlayer.this,
					NavigationHome_Activity.class);

			intent.putExtra("IsAppCall", true);

			if (FromPage == 1) {
				intent.putExtra("MESSAGECat", "done with the course");
			} else if (FromPage == 2) {
				intent.putExtra("MESSAGEInP", "done with the course");
			} else if (FromPage == 3) {
				intent.putExtra("MESSAGEMan", "done with the course");
			} else if (FromPage == 4) {
				intent.putExtra("MESSAGEGame", "done with the course");
			} else if (FromPage == 5) {
				intent.putExtra("MESSAGEDash", "done with the course");
			}

			// Rows are flagged as sent for any non-null response body, whatever it contains. A
			// null result leaves them for a later upload.
			synchronized (modelDatas) {
				for (int index = 0; result != null && index < modelDatas.size(); index++) {
					ModelData modelData = modelDatas.get(index);
					db.updateSendDataFlag(modelData);

				}
			}

			// Result code 16 reaches the caller only if this activity was started for a result.
			setResult(16);

			// Puts back the employee code that onCreate may have replaced from preferences.
			Configuration.empcode = crnEmpCode;

			overridePendingTransition(R.animator.trans_left_in,
					R.animator.trans_left_out);

			startActivity(intent);

			finish();
		}
	}

	/*
	 * copies a raw resource to the supplied destination path
	 */
	public void CopyRAWtoSDCard(String destPath, int resId) throws IOException {
		// Copies in 1024-byte chunks, replacing any file at destPath; the parent folder must
		// already exist. read() returns -1 at the end, which stops the loop.
		InputStream in = getResources().openRawResource(resId);
		FileOutputStream out = null;
		out = new FileOutputStream(destPath);

		byte[] buff = new byte[1024];
		int read = 0;

		try {
			while ((read = in.read(buff)) > 0) {
				out.write(buff, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * True only when an active network reports connected; it does not check that the server can be
	 * reached.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CoursePlayer.this.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// for screen timeout purpose
	@Override
	protected void onResume() {

		super.onResume();
		// isIdle and lastIdleTime are read from the shared preferences, last written by an
		// onPause. An absence of 600000 ms (ten minutes) or more ends the session. After 9 minutes
		// (540000 ms) the flags are simply cleared.
		boolean isIdle = mSharedPref.getBoolean("isIdle", false);
		if (isIdle) {
			final long lastTime = mSharedPref.getLong("lastIdleTime", 0);
			long nowTime = System.currentTimeMillis();
			if ((nowTime - lastTime) >= 600000L) {
				// session timeout..
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle("alert");
				builder.setIcon(R.drawable.exit_symbol);
				// The timeout dialog cannot be dismissed; its only button logs the expiry and
				// opens Login_Activity.
				builder.setCancelable(false);
				builder.setMessage("Session timeout.");
				builder.setPositiveButton("RESTART",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// for log
								LogFunctions log = new LogFunctions();
								log.setEmployeeCode(Configuration.empcode);
								log.setIMEINo(Configuration.deviceID);
								log.setAction("Course Launched but session expired :"
										+ crnCourseCode);

								Calendar calendar = Calendar.getInstance();
								long crnmilli = System.currentTimeMillis();
								calendar.setTimeInMillis(crnmilli);
								String crnDate = calendar
										.get(Calendar.DAY_OF_MONTH)
										+ "/"
										+ (calendar.get(Calendar.MONTH) + 1)
										+ "/"
										+ calendar.get(Calendar.YEAR)
										+ "_"
										+ calendar.get(Calendar.HOUR_OF_DAY)
										+ ":"
										+ calendar.get(Calendar.MINUTE)
										+ ":"
										+ calendar.get(Calendar.SECOND);
								log.setDateTime(crnDate);
								String crnmilliSecond = calendar.get(Calendar.YEAR)
										+ ""
										+ (calendar.get(Calendar.MONTH) + 1)
										+ ""
										+ calendar.get(Calendar.DAY_OF_MONTH);
								log.setDateMilli(crnmilliSecond);
								log.appendLog();

								Intent intent = new Intent(CoursePlayer.this,
										Login_Activity.class);
								intent.putExtra("IsAppCall", true);
								startActivity(intent);
								overridePendingTransition(
										R.animator.trans_left_in,
										R.animator.trans_left_out);
								finish();

							}
						});

				AlertDialog alert = builder.create();
				alert.show();

			} else {
				mEdit.putBoolean("isIdle", false);
				mEdit.putLong("lastIdleTime", 0l);
				mEdit.commit();
			}

		}

		// for log
		LogFunctions log = new LogFunctions();
		log.setEmployeeCode(Configuration.empcode);
		log.setIMEINo(Configuration.deviceID);
		log.setAction("Course Launched or resumed :" + crnCourseCode);

		Calendar calendar = Calendar.getInstance();
		long crnmilli = System.currentTimeMillis();
		calendar.setTimeInMillis(crnmilli);
		String crnDate = calendar.get(Calendar.DAY_OF_MONTH) + "/"
				+ (calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.YEAR) + "_"
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND);
		log.setDateTime(crnDate);
		String crnmilliSecond = calendar.get(Calendar.YEAR) + ""
				+ (calendar.get(Calendar.MONTH) + 1) + ""
				+ calendar.get(Calendar.DAY_OF_MONTH);
		log.setDateMilli(crnmilliSecond);
		log.appendLog();

	}

	@Override
	protected void onPause() {

		super.onPause();

		// for session tracking..
		if (StaticDataList.isLoginBlockNeeded) {
			mWebView.clearHistory();
			mWebView.loadUrl("#");
			mWebView.clearHistory();

		}
		// Records when the user left, so onResume can measure the absence.
		long nowTime = System.currentTimeMillis();
		mEdit.putLong("lastIdleTime", nowTime);
		mEdit.putBoolean("isIdle", true);
		mEdit.commit();

		// for log
		LogFunctions log = new LogFunctions();
		log.setEmployeeCode(Configuration.empcode);
		log.setIMEINo(Configuration.deviceID);
		log.setAction("Course Paused:" + crnCourseCode);

		Calendar calendar = Calendar.getInstance();
		long crnmilli = System.currentTimeMillis();
		calendar.setTimeInMillis(crnmilli);
		String crnDate = calendar.get(Calendar.DAY_OF_MONTH) + "/"
				+ (calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.YEAR) + "_"
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND);
		log.setDateTime(crnDate);
		String crnmilliSecond = calendar.get(Calendar.YEAR) + ""
				+ (calendar.get(Calendar.MONTH) + 1) + ""
				+ calendar.get(Calendar.DAY_OF_MONTH);
		log.setDateMilli(crnmilliSecond);
		log.appendLog();

		// Unless the user confirmed exit, leaving the screen with the login block on clears
		// isLogin and closes the course, so that the next entry requires logging in.
		if (!gettingBack) {
			if (StaticDataList.isLoginBlockNeeded) {
				mEdit.putBoolean("isLogin", false);
				mEdit.commit();
				finish();
			}
		}

	}

}
