// Stand-in for Google's GCM client library (com.google.android.gcm), which is not served: the
// app's intent service turns GCM's intents into callbacks. A new registration id is stored, so
// that GCMRegistrar.getRegistrationId gives it, and passed to onRegistered.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {

  protected GCMBaseIntentService(String... senderIds) {
    super("GCMIntentService-" + Arrays.toString(senderIds));
  }

  protected abstract void onRegistered(Context context, String registrationId);

  protected abstract void onUnregistered(Context context, String registrationId);

  protected abstract void onError(Context context, String errorId);

  protected abstract void onMessage(Context context, Intent intent);

  @Override
  protected final void onHandleIntent(Intent intent) {
    Context context = getApplicationContext();
    if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
      String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
      String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
      if (registrationId != null) {
        GCMRegistrar.setRegistrationId(context, registrationId);
        onRegistered(context, registrationId);
      } else if (unregistered != null) {
        GCMRegistrar.setRegistrationId(context, "");
        onUnregistered(context, unregistered);
      } else {
        onError(context, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
      }
    } else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
      onMessage(context, intent);
    }
  }
}
