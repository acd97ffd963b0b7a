/*
 * Signs an employee in, either against a server when a network is up or against an encrypted
 * employee record stored on the device when it is not. onCreate wires the views, removes a
 * leftover downloaded file and reads any notification extras. The login button then runs the
 * UserAuth task or the offline check. UserAuth reads the typed fields on the UI thread and posts
 * an encrypted JSON request in the background; onPostExecute decrypts the reply, saves the token
 * and credentials in shared preferences and the database, and either opens NavigationHome_Activity
 * or shows a status dialog. Both paths share the mypref editor, the DatabaseHandler and static
 * Configuration fields, and record each attempt through appendMyLog.
 */
package com.zennenor.nimble_app.Activities;

import DatabaseHandler.DatabaseHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Dialogs.ChangePassword;
import com.zennenor.nimble_app.Extra.LogFunctions;
import com.zennenor.nimble_app.Models.EmployeeTable;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the two clear icons and the two microphone icons, which
 * onClick tells apart by view id.
 */
public class Login_Activity extends Activity implements View.OnClickListener{

	/**
	 * Request codes for speech recognition; onActivityResult uses them to decide which field
	 * receives the recognized text.
	 */
	private final int UserName_Code=1001;
	private final int Passcode_code=1002;
	String deviceID;
	EditText UserName,Password;
	private Button loginbutton;
	private Button regbutton;
	SharedPreferences mSharedPref;
	SharedPreferences.Editor mEdit;
	private ImageView cross_username;
	private ImageView cross_passcode;
	private ImageView mic_username,mic_passcode;
	private TextView clickhere;
	/**
	 * Set to 1 on a successful online login and to 0 when the server reports InActive; the value
	 * is passed into the stored employee record.
	 */
	int isActive=0;
	CheckBox staySignedIn;
	/**
	 * Trimmed copies of the two fields, taken in UserAuth.onPreExecute so the background request
	 * reads plain strings and never touches views off the UI thread.
	 */
	private String userText;
	private String PassText;
	ProgressDialog pDialog;
	ImageView logo;
	/**
	 * Set when the launch intent carries notificationData; the three lists are then forwarded
	 * unchanged to NavigationHome_Activity by the offline path and both online success paths.
	 */
	private boolean isNotification = false;
	private ArrayList<String> notificationData = new ArrayList<>();
	private ArrayList<String> notificationContentPathList =new ArrayList<>();
	private ArrayList<String> notificationContentIdList =new ArrayList<>();

	/**
	 * Deletes a file or a directory tree depth-first and returns the result of deleting path
	 * itself. listFiles returns null for a plain file, which is then deleted directly. Children go
	 * before their parent because a non-empty directory cannot be removed. A path that does not
	 * exist skips the loop and returns false from the final delete.
	 */
	public static boolean deleteDirectory(File path) {
        if( path.exists() ) {
            File[] files = path.listFiles();
            if (files == null) {
                return path.delete();
            }
            for(int i=0; i<files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return( path.delete() );
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.login_activity);
		// When the static flag is set, FLAG_SECURE keeps this window out of screenshots and the
		// recent-apps preview.
		if(StaticDataList.isScreenCaptureBlocked) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		// Every screen this activity opens passes IsAppCall true, and a launch without that extra
		// is closed. finish only requests closing, so the rest of onCreate still runs for that
		// launch.
		if (getIntent().getBooleanExtra("IsAppCall", false)==false) {
			this.finish();
		}
			logo=(ImageView) findViewById(R.id.hdfclogo);	
			mSharedPref = getApplicationContext().getSharedPreferences("mypref",
					Context.MODE_PRIVATE);
			mEdit = mSharedPref.edit();
			
			// A non-empty crnFileName names a file left under the .esruoc folder; it is deleted
			// and the key is reset to empty, so the cleanup happens once per stored name.
			String filename = mSharedPref.getString("crnFileName", "");
			if(filename != null && !filename.equals(""))
			{
				File appDir = getFilesDir();
				
				// The path joins the external storage root with the absolute path of the internal
				// files directory; a root of /sdcard and a files dir of /data/x/files give
				// /sdcard/data/x/files/.esruoc/ followed by the name.
				String filePath1 = Environment.getExternalStorageDirectory()
						.toString() + appDir.getAbsolutePath()+"/.esruoc/" + filename;
				File f1 = new File(filePath1);
				deleteDirectory(f1);
				
				mEdit.putString("crnFileName", "");
				mEdit.commit();
				
			}
			
			// setStatusBarColor needs API 21 or later; older devices keep the status bar colour
			// from the theme.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbarcolor));
				
			}
			UserName = (EditText) findViewById(R.id.username);
			Password = (EditText) findViewById(R.id.password);
			cross_username = (ImageView) findViewById(R.id.cross_username);
			cross_passcode = (ImageView) findViewById(R.id.cross_passcode);
			mic_username = (ImageView) findViewById(R.id.mic_username);
			mic_passcode = (ImageView) findViewById(R.id.mic_passcode);
			loginbutton = (Button) findViewById(R.id.loginbutton);
			regbutton = (Button) findViewById(R.id.regbutton);
			clickhere=(TextView) findViewById(R.id.resetPassword);
			staySignedIn=(CheckBox) findViewById(R.id.staySignedIn);
			TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			// The device ID is kept both here and in Configuration.deviceID; it is sent as
			// ImeiNumber in the login request and written into every log entry.
			deviceID = telephonyManager.getDeviceId();
			
			Configuration.deviceID = deviceID;
		
			// A missing font asset only prints the stack trace; the views keep their default
			// typeface and setup continues.
			try
			{
				Typeface Segoe_UI_Reg = Typeface.createFromAsset(getAssets(),
						"segoeui.ttf");
	
				Typeface Segoe_UI_Light = Typeface.createFromAsset(getAssets(),
						"segoe_ui_light.ttf");
				
				@SuppressWarnings("unused")
				Typeface Segoe_UI_Bold= Typeface.createFromAsset(getAssets(),
						"segoeuib.ttf");
				
				 UserName.setTypeface(Segoe_UI_Light);
				Password.setTypeface(Segoe_UI_Light);
				loginbutton.setTypeface(Segoe_UI_Light);
				regbutton.setTypeface(Segoe_UI_Light);
				TextView footer = (TextView) findViewById(R.id.footer);
				footer.setTypeface(Segoe_UI_Reg);
			
					
			} catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			// This one handler serves the offline check, the online add-or-update step and the
			// InActive dialog.
			db=new DatabaseHandler(this);
			Intent intent = getIntent();
			// Without notification extras, registration stays available. With them, the username
			// is prefilled from empCode and cannot be edited, registration is disabled, and the
			// content lists are kept for the home screen.
			if(!intent.hasExtra("notificationData"))
			{

				isNotification = false;
				final Button regBtn = (Button) findViewById(R.id.regbutton);
				regBtn.setEnabled(true);
				
			}
			else{
				isNotification = true;
				notificationData = intent.getExtras().getStringArrayList("notificationData");
				notificationContentPathList=intent.getExtras().getStringArrayList("ContentPath");
				notificationContentIdList=intent.getExtras().getStringArrayList("ContentId");
						
				String empCode=intent.getExtras().getString("empCode");
				final Button regBtn = (Button) findViewById(R.id.regbutton);
				regBtn.setEnabled(false);
				UserName.setText(empCode);
				UserName.setEnabled(false);
			
			}
			
			send_Value=new ArrayList<String>();
			row_Id=new ArrayList<Integer>();
			
			// Registration and password reset both replace this screen; finish removes the login
			// screen so Back from there does not return to it.
			regbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(Login_Activity.this,
							User_Reg.class);	
					i.putExtra("IsAppCall", true);
					startActivity(i);
					overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
					finish(); 
				}
			});
	
			clickhere.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Login_Activity.this,
							Reset_Password.class);	
					i.putExtra("IsAppCall", true);
					startActivity(i);
					overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
					finish(); 
					
				}
			});
			loginbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Both fields must be non-empty; otherwise only the blank_fields warning is
					// shown.
					if(UserName.getText().length()!=0 && Password.getText().length()!=0)
					{
					// With a connection the server decides the outcome; without one the local
					// database is the only check.
					if(Login_Activity.this.isNetworkAvailable())
					{
						// The progress dialog cannot be dismissed by the user, which blocks
						// further presses while UserAuth runs; onPostExecute dismisses it.
						pDialog = new ProgressDialog(Login_Activity.this);
						pDialog.setCancelable(false);
						pDialog.setMessage(getResources().getString(R.string.please_wait));
						pDialog.getWindow().setLayout(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
					
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.show();
						  new UserAuth().execute();							
					}
					else
					{
						try
						{
							// Set before the lookup so appendMyLog records the typed code even
							// when the attempt fails.
							Configuration.empcode=""+UserName.getText().toString().trim();
							final String passcode=""+Password.getText().toString().trim();
							// Stored records hold encrypted values, so the typed code and passcode
							// are encrypted under the same key name and compared as ciphertext
							// instead of decrypting the table.
							String encryptedEmpCode=DataSecurity.cipher("dataKey",Configuration.empcode);
							String encryptedPassCode=DataSecurity.cipher("dataKey",passcode);
							// A count of 0 means no online login has ever stored this employee on
							// the device, which leads to the no_offline_user message.
							int count=db.getEmpCount(encryptedEmpCode);
								if(count!=0)
								{
										EmployeeTable emptable=db.getEmployee(encryptedEmpCode);
										if(encryptedEmpCode.equals(emptable.getEmpCode()) &&
												encryptedPassCode.equals(emptable.getPassCode()))
										{
											// Only a stored status of 1 may sign in offline; any
											// other value gives the no_valid_user warning.
											if(emptable.getEmpStatus()==1)
											{
												Configuration.username=emptable.getEmpName();
												// Configuration.empcode is replaced with the
												// decrypted stored code.
												Configuration.empcode=DataSecurity.decipher("dataKey",emptable.getEmpCode());
												// Offline, isLogin is written only when the static
												// flag asks for it; the online success path always
												// sets it.
												if(StaticDataList.isLoginBlockNeeded) {
													mEdit.putBoolean("isLogin",true);
												}
												// EmpCode and Passcode go into preferences still
												// encrypted, exactly as read from the table.
												mEdit.putString("EmpCode",emptable.getEmpCode());
												if(staySignedIn.isChecked())
												{
													mEdit.putBoolean("staySigned",true);
													mEdit.putString("Passcode",emptable.getPassCode());
												}
												else 
												{
													mEdit.putBoolean("staySigned",false);
												}
												// commit writes synchronously, so the values are on
												// disk before the home screen starts.
												mEdit.commit();
												Intent i = new Intent(Login_Activity.this,
														NavigationHome_Activity.class);	
												if(isNotification){
													i.putExtra("notification", notificationData);
													i.putExtra("ContentPathList", notificationContentPathList);
													i.putExtra("ContentIdList", notificationContentIdList);
												}
												i.putExtra("IsAppCall", true);
												appendMyLog("Offline Login:Success");
												Configuration.isNewLogin = true;
												startActivity(i);
												overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
												finish(); 
												
											}
											else
												
											{
												appendMyLog("Offline and deleted employee login:Failure");
												AlertDialog.Builder builder = new AlertDialog.Builder(
														Login_Activity.this); 
												builder.setTitle(getResources().getString(R.string.warning));
												builder.setIcon(R.drawable.warning);
												builder.setMessage(getResources().getString(R.string.no_valid_user));
												builder.setCancelable(false);
												builder.setPositiveButton(getResources().getString(R.string.ok),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
										
																dialog.cancel();
															}
														});
												
												
												AlertDialog dialog = builder.create();
												dialog.show();
												
											}
										}
										else
										{
											appendMyLog("Offline  Login:Failure");
											AlertDialog.Builder builder = new AlertDialog.Builder(
													Login_Activity.this); 
											builder.setTitle(getResources().getString(R.string.warning));
											builder.setIcon(R.drawable.warning);
											builder.setMessage(getResources().getString(R.string.login_failed));
											builder.setCancelable(false);
											builder.setPositiveButton(getResources().getString(R.string.ok),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,
																int which) {
															dialog.cancel();
														}
													});
											
											AlertDialog dialog = builder.create();
											dialog.show();
										}
								}
								else
								{
									appendMyLog("Offline and first time  Login:Failure");
									final AlertDialog.Builder builder = new AlertDialog.Builder(
											Login_Activity.this); 
									builder.setTitle(getResources().getString(R.string.warning));
									builder.setIcon(R.drawable.warning);
									builder.setMessage(getResources().getString(R.string.no_offline_user));
									builder.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
					
													dialog.cancel();
												}
									});
									
									AlertDialog dialog = builder.create();
									dialog.show();
								}
								
							
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Login_Activity.this);
						builder.setTitle(getResources().getString(R.string.warning));
						builder.setIcon(R.drawable.warning);
						builder.setMessage(getResources().getString(R.string.blank_fields));
						builder.setCancelable(false);
						builder.setPositiveButton(getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
						
						AlertDialog dialog = builder.create();
						dialog.show();
						
					}
					
				}
			});
			
			// Typing shows the clear icon in place of the microphone and keeps the cursor at the
			// end, including after speech input sets the text; an emptied field shows the
			// microphone again.
			UserName.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					String username_text = s.toString();
					if(username_text.length() > 0)
					{
						cross_username.setVisibility(View.VISIBLE);
						mic_username.setVisibility(View.GONE);
						UserName.setSelection(username_text.length());
					}
					else
					{
						cross_username.setVisibility(View.GONE);
						mic_username.setVisibility(View.VISIBLE);
					}
				}
			});
			
			// Same icon swap and cursor placement as the username watcher, for the passcode field.
			Password.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					String passcode_text = s.toString();
					if(passcode_text.length() > 0)
					{
						cross_passcode.setVisibility(View.VISIBLE);
						mic_passcode.setVisibility(View.GONE);
						Password.setSelection(passcode_text.length());
					}
					else
					{
						cross_passcode.setVisibility(View.GONE);
						mic_passcode.setVisibility(View.VISIBLE);
					}
				}
			});
			
			cross_passcode.setOnClickListener(this);
			cross_username.setOnClickListener(this);
			mic_username.setOnClickListener(this);
			mic_passcode.setOnClickListener(this);
		}

	/**
	 * Picks the header logo from StaticDataList.Organizationcode. Codes 1, 2, 5, 6 and 7 each have
	 * their own drawable, code 4 and any unlisted code share one, and code 3 leaves whatever image
	 * the layout set.
	 */
	private void getLogo() {
		
		int LoginByOrganizationCode = StaticDataList.Organizationcode;
		switch(LoginByOrganizationCode)
		{
			case 1: 
					logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bajaj_logo));
					break;  
			case 2: 
					logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hdfc_logo));
					break;
			case 3: 
					break;
			case 4: 
				logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_empowered));
					break;
			case 5: 
					logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sbi_logo));
					break;
			case 6: 
					logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_canara));
					break;
			case 7: 
					logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.lupin_logo));
					break;
			default: 
					logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_empowered));
					break;
		}
	}

	/**
	 * getActiveNetworkInfo returns null when there is no active network; both that and a network
	 * that is not yet connected count as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Back opens the launcher and finishes this screen instead of returning to whatever started
	 * it.
	 */
	@Override
	public void onBackPressed() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		finish();
	}

	@Override
	public void onClick(View v) {
		
		// Clearing a field fires its TextWatcher, which swaps the clear icon back to the
		// microphone.
		switch(v.getId())
		{
			case R.id.mic_username:
										promptSpeechInput(UserName_Code);	
										break;
										
			case R.id.cross_username:
										UserName.setText("");
										break;
										
			case R.id.mic_passcode:
										promptSpeechInput(Passcode_code);	
										break;
										
			case R.id.cross_passcode:
										Password.setText("");
										break;
		}		
		
	}
	
	/**
	 * The request code passed in comes back in onActivityResult. A device with no speech
	 * recognizer throws ActivityNotFoundException, which is reported with a short toast.
	 */
	private void promptSpeechInput(int requestCode)
	{
	    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
	    		RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, 
	    		Locale.getDefault());
	    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, 
	    		getString(R.string.speech_prompt));
	    try 
	    {
	        startActivityForResult(intent, requestCode);
	    } 
	    catch (ActivityNotFoundException a) 
	    {
	        Toast.makeText(getApplicationContext(),
	                "not supported",
	                Toast.LENGTH_SHORT).show();
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) 
	    {
	    
        case UserName_Code: 
                            {
                                // A cancelled or failed recognition leaves the field unchanged.
                                if (resultCode == RESULT_OK && null != data)
                                {
                                    ArrayList<String> result = data
                                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                                    // Only the first recognition result is used and every space is
                                    // removed, so a spoken "AB 12 34" becomes "AB1234".
                                    String resultText = result.get(0).replaceAll(" ", "");
                                    UserName.setText(resultText);
                                }
                                break;
                            }
	    
        case Passcode_code: 
		                    {
			                    if (resultCode == RESULT_OK && null != data)
			                    {
			                        ArrayList<String> result = data
			                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			                        String resultText = result.get(0).replaceAll(" ", "");
			                        Password.setText(resultText);
			                    }
			                    break;
		                    }
	    }
	}

	String sendString;
	int coutSendValue;
	DatabaseHandler db;
	int row_id;
	ArrayList<Integer>  row_Id;
	ArrayList<String>   send_Value;

	/**
	 * Builds one log entry from the current employee code, the device ID and the action text.
	 * Calendar.MONTH is zero-based, hence the +1. DateTime is unpadded
	 * day/month/year_hour:minute:second, so day 5 of month index 2 at 9:07:03 gives 5/3/ then the
	 * year then _9:7:3. DateMilli joins year, month and day with no separators.
	 */
	public void appendMyLog(String text)
	{
		LogFunctions logFunctions = new LogFunctions();
		logFunctions.setEmployeeCode(Configuration.empcode);
		logFunctions.setIMEINo(deviceID);
		logFunctions.setAction(text);
		
		Calendar cal = Calendar.getInstance();
		long milliSec = System.currentTimeMillis();
		cal.setTimeInMillis(milliSec);
		
		String currDateTime = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR) + "_"
				+ cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
		logFunctions.setDateTime(currDateTime);
		String milliDate = cal.get(Calendar.YEAR) + "" + (cal.get(Calendar.MONTH) + 1) + "" + cal.get(Calendar.DAY_OF_MONTH);
		logFunctions.setDateMilli(milliDate);
		logFunctions.appendLog();
	}
	private String encryptMsg(String message){

		try
		{
			byte[] ByteMess= message.getBytes();
			String pass="KEY_PLACEHOLDER_";
			String IV="1a2b3c4d5e6f7g8h";	

			byte[] passwordKey = pass.getBytes();
			IV.getBytes();
			Cipher aesCipher = Cipher.getInstance("AES/CFB/NoPadding");

			SecretKey secretKey = new SecretKeySpec(passwordKey, "AES");

			IvParameterSpec ivParameterSpec = new IvParameterSpec(passwordKey);

			aesCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
			aesCipher.doFinal(ByteMess);


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";


	}
	
	/**
	 * Online login. onPreExecute and onPostExecute run on the UI thread and may read views and
	 * show dialogs; doInBackground only performs the HTTP exchange and returns the raw body or
	 * null.
	 */
	public class UserAuth extends AsyncTask<Void, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			userText=UserName.getText().toString().trim();
			PassText=Password.getText().toString().trim();

		}

		@Override
		protected String doInBackground(Void... params) {
			String text = null;

				HttpClient httpclient=new DefaultHttpClient();
				
				HttpPost httppost=new HttpPost(StaticDataList.UserAuthenticationURLWebAPI());
				
				// Plain request fields: the typed code, the buyer organization ID, the device ID
				// and the typed passcode.
				JSONObject jsonObject=new JSONObject();
				JSONObject encreptedJsonObject=new JSONObject();
				try {
					
					String empCode =userText;
					String imeiNo =deviceID;
					String passCode =PassText;
					jsonObject
					.put("EmployeeCode", empCode);
					jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
					jsonObject.put("ImeiNumber",imeiNo);
					jsonObject.put("PassCode", passCode);
					
					// The whole JSON text is encrypted as one string and sent as Data with
					// MethodID "1"; onPostExecute reverses this for the reply with
					// DecryptServerResponce.
					String msgBody = DataSecurity.EncryptServerBody(jsonObject.toString());
					encreptedJsonObject.put("Data", msgBody);
					encreptedJsonObject.put("MethodID", "1");
				}
				catch (JSONException e1) {
					e1.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				try 
				{
					httppost.setEntity(new StringEntity(encreptedJsonObject.toString(), "UTF8"));
					httppost.setHeader("Accept", "application/json");
					httppost.setHeader("Content-type", "application/json");
					HttpResponse response = httpclient.execute(httppost);
					
					if(response!=null){
						// Each line is appended with a newline; that trailing whitespace does not
						// affect the later JSON parse. The stream is closed in finally even when
						// reading fails.
						InputStream is = response.getEntity().getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						String line = null;
						try 
						{
							while ((line = reader.readLine()) != null) {
								sb.append(line + "\n");
							}

						} catch (IOException e) 
						{
							e.printStackTrace();
						} finally 
						{
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						text = sb.toString();
					}
				}
				catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
				// Releases the client's connections whether the request succeeded or a caught
				// exception ended it.
				httpclient.getConnectionManager().shutdown();
				   	
			
		// A null here, from an I/O or protocol failure or a missing response, sends onPostExecute
		// to the fail_to_get_data alert.
		return text;

		}

		@Override
		protected void onPostExecute(String result) {
			if(result!=null)
			{
				try
				{
					//Decript The Response
					String enResult="";
					String deResult="";
					// The reply envelope is a JSON object whose Result holds encrypted text. That
					// text decrypts to JSON; if it also has a Result, that value is copied into
					// deResult only for the "Error occurred" test below.
					JSONObject o = new JSONObject(result);
					enResult= o.getString("Result");
					deResult=DataSecurity.DecryptServerResponce(enResult);
				
					JSONObject Dec = new JSONObject(deResult);
					if(Dec.has("Result"))
						deResult=Dec.getString("Result");
					
					// A decrypted "Error occurred", in any letter case, skips all status handling
					// and shows the fail_to_get_data alert.
					if(!(deResult.equalsIgnoreCase("Error occurred"))){
					result=Dec.toString();
					
					String prefCode = mSharedPref.getString("EmpCode", "");
					boolean prefFlag = mSharedPref.getBoolean("isLogin", false);
					if(userText.equals(prefCode) && prefFlag)
					{
					}
					
					// Encrypted under the same key name as the offline check, so whatever is
					// stored below matches what that check compares later.
					final String encryptedEmpCode=DataSecurity.cipher("dataKey",userText);
					final String encryptedPassCode=DataSecurity.cipher("dataKey",PassText);
					Configuration.empcode=userText;
					JSONObject jsonObject = new JSONObject(result);
					// Status drives everything that follows; getString throws if Result is
					// missing, which lands in the catch with a toast.
					String Status=jsonObject.getString("Result");
					
					
					
					// The listed values are outcomes handled by the dialogs further down; any
					// other Result counts as success and is kept as the employee's display name.
					// For example, "LOCKED" skips this block and reaches the locked dialog, while
					// a name stores the token and opens the home screen, and none of the later
					// branches match it.
					if(Status.equals("1") || Status.equalsIgnoreCase("ERROR") || Status.equalsIgnoreCase("InActive") || Status.equalsIgnoreCase("null") || Status.equalsIgnoreCase("EXPIRED") || Status.equalsIgnoreCase("LOCKED") || Status.equalsIgnoreCase("CHPASSCODE")){
					}
					else
					{
						int count=0;
						// getString throws when TokenKey is absent, so a success reply without a
						// token ends in the catch instead of saving anything.
						String Token=jsonObject.getString("TokenKey");
						isActive=1;
						String encyptedToken=DataSecurity.cipher("dataKey",Token);
					
						// The token is stored encrypted next to the encrypted EmpCode, and isLogin
						// is set on every online success.
						mEdit.putString("TokenKey", encyptedToken);
						mEdit.putString("EmpCode",encryptedEmpCode);
						mEdit.putBoolean("isLogin",true);
						if(staySignedIn.isChecked())
						{
							mEdit.putBoolean("staySigned",true);
							mEdit.putString("Passcode",encryptedPassCode);
						}
						else 
						{
							mEdit.putBoolean("staySigned",false);
						}
						mEdit.commit();
						// A count of 0 means this is the first online login for this code on the
						// device, and the add-or-update choice below depends on it.
						count=db.getEmpCount(encryptedEmpCode);
						File appDir = getFilesDir();
						
						// mkdir creates only the last folder, so the .esruoc folder is created
						// only if its parent path already exists.
						String filePath1 = Environment.getExternalStorageDirectory()
								.toString() + appDir.getAbsolutePath()+"/.esruoc" ;
						File mFile1 = new File(filePath1 );
						if (!mFile1.exists())
						{
							mFile1.mkdir();
							new File(filePath1 );
						}
						
						if(count==0)
						{
							// The new record holds the encrypted code and passcode, the status
							// text and isActive 1; the status text also becomes
							// Configuration.username.
							db.addEmployee(new EmployeeTable("null", encryptedEmpCode,encryptedPassCode,encryptedEmpCode,Status,isActive));
							Configuration.username=Status;
							// From here Configuration.empcode is the lowercased plain code from
							// the field, not the encrypted one.
							Configuration.empcode=UserName.getText().toString().toLowerCase().trim();
							pDialog.dismiss();
							Intent i = new Intent(Login_Activity.this,
									NavigationHome_Activity.class);	
							if(isNotification){
								i.putExtra("notification", notificationData);
								i.putExtra("ContentPathList", notificationContentPathList);
								i.putExtra("ContentIdList", notificationContentIdList);
							}
							i.putExtra("IsAppCall", true);
							appendMyLog("first time Login:Success");
							Configuration.isNewLogin = true;
							startActivity(i);
							overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
							finish();
						}
						else
						{
							// Overwriting the existing record makes the passcode just accepted by
							// the server the one the offline check will accept.
							db.updateEmp(new EmployeeTable("null", encryptedEmpCode,encryptedPassCode,encryptedEmpCode,Status,isActive));
							Configuration.username=Status;
							Configuration.empcode=UserName.getText().toString().toLowerCase().trim();
							pDialog.dismiss();
							Intent i = new Intent(Login_Activity.this,NavigationHome_Activity.class);
							i.putExtra("IsAppCall", true);
							
							appendMyLog("update database and Login:Success");
							if(isNotification){
								i.putExtra("notification", notificationData);
								i.putExtra("ContentPathList", notificationContentPathList);
								i.putExtra("ContentIdList", notificationContentIdList);
							}
	
								Configuration.isNewLogin = true;
		
							startActivity(i);
								overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
							finish();
							}
					
					}
					
				
				// Failure dialogs. LOCKED, EXPIRED, CHPASSCODE and 1 are matched with exact case,
				// ERROR, null and InActive ignoring case.
				if(Status.equals("LOCKED"))
				{
				
					pDialog.dismiss();
					AlertDialog.Builder builder=new AlertDialog.Builder(Login_Activity.this);
					builder.setMessage(getResources().getString(R.string.locked));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					AlertDialog alert=builder.create();
					alert.show();
					
				}
				else if(Status.equals("EXPIRED"))
				{
					pDialog.dismiss();
					AlertDialog.Builder builder=new AlertDialog.Builder(Login_Activity.this);
					builder.setMessage(getResources().getString(R.string.expired));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// On OK, ChangePassword opens with isLoginExpired set and
									// Configuration.empcode set to the untrimmed field text; after
									// show its window attributes are copied and set to
									// MATCH_PARENT so it fills the screen.
									Configuration.empcode = UserName.getText().toString();
									Configuration.isLoginExpired = true;
									ChangePassword changePasswordDialog = new ChangePassword(Login_Activity.this);
									changePasswordDialog.getWindow().setBackgroundDrawable(
											new ColorDrawable(Color.TRANSPARENT));
									
									changePasswordDialog.show();
									WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
									Window window2 = changePasswordDialog.getWindow();
									lp.copyFrom(window2.getAttributes());
									
									//This makes the dialog take up the full width and height
									lp.width = WindowManager.LayoutParams.MATCH_PARENT;
									lp.height = WindowManager.LayoutParams.MATCH_PARENT;
									
									window2.setAttributes(lp);
								}
							});
					AlertDialog alert=builder.create();
					alert.show();
					
				}
				else if(Status.equals("CHPASSCODE"))
				{
					pDialog.dismiss();
					AlertDialog.Builder builder=new AlertDialog.Builder(Login_Activity.this);
					builder.setMessage(getResources().getString(R.string.ch_pass));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// CHPASSCODE runs the same ChangePassword flow as EXPIRED,
									// only with a different message.
									Configuration.empcode = UserName.getText().toString();
									Configuration.isLoginExpired = true;
									ChangePassword changePasswordDialog = new ChangePassword(Login_Activity.this);
									changePasswordDialog.getWindow().setBackgroundDrawable(
											new ColorDrawable(Color.TRANSPARENT));
									
									changePasswordDialog.show();
									WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
									Window window2 = changePasswordDialog.getWindow();
									lp.copyFrom(window2.getAttributes());
									
									//This makes the dialog take up the full width and height
									lp.width = WindowManager.LayoutParams.MATCH_PARENT;
									lp.height = WindowManager.LayoutParams.MATCH_PARENT;
									
									window2.setAttributes(lp);
								}
							});
					AlertDialog alert=builder.create();
					alert.show();
					
				}
				else if(Status.equalsIgnoreCase("ERROR"))
				{
					
						pDialog.dismiss();
						appendMyLog("online Login:Failure");
						AlertDialog.Builder builder=new AlertDialog.Builder(Login_Activity.this);
						builder.setMessage(getResources().getString(R.string.invalid_credentials));
						builder.setCancelable(false);
						builder.setPositiveButton(getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
					
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						AlertDialog alert=builder.create();
						alert.show();
					
					
				}
				else if(Status.equals("1"))
				{
					// Status 1 is logged as an already-logged-in failure and shown with the
					// loginIssue message.
					pDialog.dismiss();
					appendMyLog("already logged in:Failure");
					AlertDialog.Builder builder=new AlertDialog.Builder(Login_Activity.this);
					builder.setMessage(getResources().getString(R.string.loginIssue));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					AlertDialog alert=builder.create();
					alert.show();
					
				}
				else if(Status.equalsIgnoreCase("null"))
				{
					// The literal text null means the server returned no data; only a toast is
					// shown.
					pDialog.dismiss();
					Toast.makeText(Login_Activity.this, getResources().getString(R.string.fail_to_get_data), Toast.LENGTH_SHORT).show();
				}
				else if(Status.equalsIgnoreCase("InActive"))
				{
					pDialog.dismiss();
					// isActive drops to 0 so that the record saved when the user presses OK marks
					// this code inactive.
					isActive=0;
					appendMyLog("deleted employee login:Failure");
					AlertDialog.Builder builder=new AlertDialog.Builder(Login_Activity.this);
					builder.setMessage(getResources().getString(R.string.no_user_for_app));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
					
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Adds or updates the record with empty status text and
									// isActive 0, then closes the progress dialog if it is still
									// showing.
									int count=db.getEmpCount(encryptedEmpCode);
									if(count==0){
										db.addEmployee(new EmployeeTable("null", encryptedEmpCode,encryptedPassCode,encryptedEmpCode,"",isActive));
										if(pDialog.isShowing())
											pDialog.dismiss(); 
										
									}
									else
									{
										db.updateEmp(new EmployeeTable("null", encryptedEmpCode,encryptedPassCode,encryptedEmpCode,"",isActive));
										if(pDialog.isShowing())
											pDialog.dismiss();
									}
									
									dialog.cancel();
								}
							});
					AlertDialog alert=builder.create();
					alert.show();
					
					
				}
				}
				else
				{
					// Reached when the decrypted reply was "Error occurred".
					pDialog.dismiss();
					AlertDialog.Builder builder=new AlertDialog.Builder(Login_Activity.this);
					builder.setTitle(getResources().getString(R.string.alert));
					builder.setIcon(R.drawable.warning);
					builder.setMessage(getResources().getString(R.string.fail_to_get_data));
					builder.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					AlertDialog alert=builder.create();
					alert.show();
				}
				}
				catch(Exception ex)
				{
					// Any parse, decrypt or missing-key failure ends here: the progress dialog is
					// closed and a short toast shown.
					pDialog.dismiss();
					ex.printStackTrace();
					Toast.makeText(Login_Activity.this, getResources().getString(R.string.fail_to_get_data), Toast.LENGTH_SHORT).show();
				
				}
			}
			else
			{
				// No reply body came back, so the network alert is shown instead of any status
				// handling.
				pDialog.dismiss();
				AlertDialog.Builder builder=new AlertDialog.Builder(Login_Activity.this);
				builder.setTitle(getResources().getString(R.string.alert));
				builder.setIcon(R.drawable.warning);
				builder.setMessage(getResources().getString(R.string.fail_to_get_data));
				builder.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				AlertDialog alert=builder.create();
				alert.show();
			
			}
		
		}
	}

}
