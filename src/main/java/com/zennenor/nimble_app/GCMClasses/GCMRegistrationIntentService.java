package com.zennenor.nimble_app.GCMClasses;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Obtains the GCM registration token and reports it through a local broadcast:
 * "RegistrationSuccess" with the extra "token", or "RegistrationError" when no token could be
 * obtained. NavigationHome_Activity listens for both and posts the token to the server.
 */
public class GCMRegistrationIntentService extends IntentService {

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent registrationComplete;
        try {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            LogPrint.e("GCMRegIntentService", "token:" + token);

            registrationComplete = new Intent("RegistrationSuccess");
            registrationComplete.putExtra("token", token);
        } catch (Exception e) {
            LogPrint.e("GCMRegIntentService", "Registration error");
            registrationComplete = new Intent("RegistrationError");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
