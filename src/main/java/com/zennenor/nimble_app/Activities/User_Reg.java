/*
 * Checks three text fields locally, then on a background task posts the employee code, name, email
 * and buyer ID to the registration endpoint through post, which wraps the JSON in an encrypted
 * envelope. The decrypted Result is mapped to an alert: Success and Exists send the user back to
 * Login_Activity on OK, and anything else leaves the form open. The click handler stores the
 * trimmed texts in fields that the task then reads.
 */
package com.zennenor.nimble_app.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Registers an employee (code, name, email) with the server and shows its answer. Done and Back
 * return to Login_Activity.
 */
public class User_Reg extends Activity {

	EditText EmpCode, Name, Email;
	Button submit;
	ProgressDialog pDialog;
	/**
	 * Filled by the click handler and read by UserRegistration; they hold the values of the last
	 * submit.
	 */
	String empText, nameText, emailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_reg);
		if(StaticDataList.isScreenCaptureBlocked) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		EmpCode = (EditText) findViewById(R.id.reg_empcode);
		Name = (EditText) findViewById(R.id.reg_name);
		Email = (EditText) findViewById(R.id.reg_email);
		submit = (Button) findViewById(R.id.reg_submit);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				empText = EmpCode.getText().toString().trim();
				nameText = Name.getText().toString().trim();
				emailText = Email.getText().toString().trim();

				// A blank field is reported before forbidden characters, and connectivity is
				// checked last, so a request starts only once all three fields pass.
				if(empText.length()==0 || nameText.length()==0 || emailText.length()==0)
				{
					showAlert(getResources().getString(R.string.warning), getResources().getString(R.string.reg_blank_fields), false);
				}
				else if(!StaticDataList.isValid(empText) || !StaticDataList.isValid(nameText) || !StaticDataList.isValid(emailText))
				{
					showAlert(getResources().getString(R.string.warning), getResources().getString(R.string.enter_valid1)
							+ StaticDataList.blockCharacters + getResources().getString(R.string.enter_valid2), false);
				}
				else if(StaticDataList.isNetworkAvailable(User_Reg.this))
				{
					// Not cancelable by Back or an outside touch, so the form can't be resubmitted
					// while waiting.
					pDialog = new ProgressDialog(User_Reg.this);
					pDialog.setCancelable(false);
					pDialog.setMessage(getResources().getString(R.string.please_wait));
					pDialog.setCanceledOnTouchOutside(false);
					pDialog.show();
					new UserRegistration().execute();
				}
				else
				{
					showAlert(getResources().getString(R.string.warning), getResources().getString(R.string.no_internet), false);
				}
			}
		});
	}

	/**
	 * Shows an alert; when backToLogin is true, OK returns to Login_Activity.
	 */
	private void showAlert(String title, String message, final boolean backToLogin) {
		AlertDialog.Builder builder = new AlertDialog.Builder(User_Reg.this);
		builder.setTitle(title);
		builder.setIcon(R.drawable.warning);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// backToLogin routes through onBackPressed, which starts Login_Activity
						// and finishes this screen.
						if(backToLogin)
							onBackPressed();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// Starts a new Login_Activity with IsAppCall true rather than returning to an earlier one,
		// then finishes.
		Intent i = new Intent(User_Reg.this, Login_Activity.class);
		i.putExtra("IsAppCall", true);
		startActivity(i);
		overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
		finish();
	}

	/**
	 * Posts the request in the encrypted envelope and returns the reply's text, or null when the
	 * server can't be reached. Reset_Password sends its request through it too.
	 */
	static String post(String url, JSONObject jsonObject) {
		// Stays null unless a response is read; protocol and I/O failures are swallowed below, so
		// callers see null for an unreachable server.
		String text = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		JSONObject encreptedJsonObject = new JSONObject();
		try {
			// The whole request JSON is encrypted into the Data field, and MethodID is sent as the
			// string "1".
			String msgBody = DataSecurity.EncryptServerBody(jsonObject.toString());
			encreptedJsonObject.put("Data", msgBody);
			encreptedJsonObject.put("MethodID", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Sent as a JSON string in UTF-8 with JSON Accept and Content-type headers.
			httppost.setEntity(new StringEntity(encreptedJsonObject.toString(), "UTF8"));
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json");
			HttpResponse response = httpclient.execute(httppost);

			if(response!=null){
				InputStream is = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				try {
					// Each line is rejoined with a trailing newline, so the text ends in one,
					// which JSON parsing ignores.
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A body read that fails partway still returns the lines read so far.
				text = sb.toString();
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return text;
	}

	public class UserRegistration extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("EmployeeCode", empText);
				jsonObject.put("Name", nameText);
				jsonObject.put("Email", emailText);
				jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Same helper and envelope as Reset_Password's request, aimed at the registration URL.
			return post(StaticDataList.UserRegistrationURLWebAPI(), jsonObject);
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if(result!=null)
			{
				try
				{
					// Reply shape as in Reset_Password: the outer Result is decrypted, and an
					// inner Result, when present, replaces it; for example an inner "Exists" picks
					// the already-registered alert.
					JSONObject o = new JSONObject(result);
					String deResult = DataSecurity.DecryptServerResponce(o.getString("Result"));
					JSONObject Dec = new JSONObject(deResult);
					if(Dec.has("Result"))
						deResult = Dec.getString("Result");

					// Comparison ignores case, so SUCCESS or success also count.
					if(deResult.equalsIgnoreCase("Success"))
					{
						showAlert(getResources().getString(R.string.success), getResources().getString(R.string.reg_success), true);
					}
					else if(deResult.equalsIgnoreCase("Exists"))
					{
						showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.reg_already), true);
					}
					else
					{
						// Only this branch and the two error cases keep the user on the form to
						// retry.
						showAlert(getResources().getString(R.string.fail), getResources().getString(R.string.reg_failure), false);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.fail_to_get_data), false);
				}
			}
			else
			{
				showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.fail_to_get_data), false);
			}
		}
	}
}
