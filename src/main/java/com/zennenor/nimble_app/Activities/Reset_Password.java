/*
 * Collects an employee code and checks it locally. When the network is up, a background task posts
 * the code with the buyer ID through User_Reg.post while a modal progress dialog shows. The reply
 * is decrypted: a Success result stores the code in Configuration and opens the ChangePassword
 * dialog full screen, and any other outcome shows a warning. The click handler sets empText and
 * the task reads it, so the field is always filled before the task runs.
 */
package com.zennenor.nimble_app.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zennenor.nimble_app.Dialogs.ChangePassword;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;


import org.json.JSONObject;

/**
 * Asks the server to issue a one-time code for an employee code, then opens ChangePassword,
 * whose first field takes that code. ChangePassword returns to Login_Activity when it closes;
 * Back here does too.
 */
public class Reset_Password extends Activity {

	EditText EmpCode;
	Button submit;
	ProgressDialog pDialog;
	String empText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_password);
		// FLAG_SECURE keeps the window out of screenshots and the recent-apps preview when the
		// shared setting asks for it.
		if(StaticDataList.isScreenCaptureBlocked) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		EmpCode = (EditText) findViewById(R.id.reset_empcode);
		submit = (Button) findViewById(R.id.reset_submit);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				empText = EmpCode.getText().toString().trim();

				// Checks run in order: blank, then forbidden characters via
				// StaticDataList.isValid, then connectivity, and only passing all three starts the
				// request.
				if(empText.length()==0)
				{
					showAlert(getResources().getString(R.string.reset_blank_field));
				}
				else if(!StaticDataList.isValid(empText))
				{
					showAlert(getResources().getString(R.string.enter_valid1)
							+ StaticDataList.blockCharacters + getResources().getString(R.string.enter_valid2));
				}
				else if(StaticDataList.isNetworkAvailable(Reset_Password.this))
				{
					pDialog = new ProgressDialog(Reset_Password.this);
					// Not cancelable, so the user can't resubmit or leave while the request runs;
					// onPostExecute dismisses it on every path.
					pDialog.setCancelable(false);
					pDialog.setMessage(getResources().getString(R.string.please_wait));
					pDialog.setCanceledOnTouchOutside(false);
					pDialog.show();
					new PasscodeVerification().execute();
				}
				else
				{
					showAlert(getResources().getString(R.string.no_internet));
				}
			}
		});
	}

	/**
	 * Single-button warning; OK only closes it, leaving the screen open for another attempt.
	 */
	private void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Reset_Password.this);
		builder.setTitle(getResources().getString(R.string.warning));
		builder.setIcon(R.drawable.warning);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// A new Login_Activity is started with IsAppCall true instead of popping back, and this
		// activity finishes.
		Intent i = new Intent(Reset_Password.this, Login_Activity.class);
		i.putExtra("IsAppCall", true);
		startActivity(i);
		overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
		finish();
	}

	public class PasscodeVerification extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("EmployeeCode", empText);
				jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// post encrypts the body and returns null when the server can't be reached, which
			// onPostExecute reports as a data failure.
			return User_Reg.post(StaticDataList.PasscodeVerificationURLWebAPI(), jsonObject);
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if(result!=null)
			{
				try
				{
					// The outer reply's Result holds an encrypted string. Once decrypted it is
					// JSON, and when that has its own Result field, the inner value is the status
					// compared below; for example an inner Result of Success opens the dialog.
					JSONObject o = new JSONObject(result);
					String deResult = DataSecurity.DecryptServerResponce(o.getString("Result"));
					JSONObject Dec = new JSONObject(deResult);
					if(Dec.has("Result"))
						deResult = Dec.getString("Result");

					if(deResult.equalsIgnoreCase("Success"))
					{
						// As Login_Activity opens it, but with isLoginExpired false so that the
						// first field asks for the one-time code.
						Configuration.empcode = empText;
						Configuration.isLoginExpired = false;
						ChangePassword changePasswordDialog = new ChangePassword(Reset_Password.this);
						changePasswordDialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						changePasswordDialog.show();
						// After show(), the window's current attributes are copied and widened to
						// MATCH_PARENT in both directions so the dialog fills the screen.
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						Window window2 = changePasswordDialog.getWindow();
						lp.copyFrom(window2.getAttributes());
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						lp.height = WindowManager.LayoutParams.MATCH_PARENT;
						window2.setAttributes(lp);
					}
					else
					{
						showAlert(getResources().getString(R.string.reset_failure));
					}
				}
				catch(Exception ex)
				{
					// Malformed JSON or a missing Result key lands here and gets the same message
					// as no reply at all.
					ex.printStackTrace();
					showAlert(getResources().getString(R.string.fail_to_get_data));
				}
			}
			else
			{
				showAlert(getResources().getString(R.string.fail_to_get_data));
			}
		}
	}
}
