// Stand-in for Google's GCM client library (com.google.android.gcm), which is not served: it
// checks the device and the manifest, keeps the registration id in the app's preferences, and
// sends the registration request to Google's services framework as an intent. GCM's server is
// not rebuilt: its answer is an intent delivered to the app's GCMBaseIntentService.
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

public final class GCMRegistrar {
  public static final String GSF_PACKAGE = "com.google.android.gsf";
  public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
  public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
  public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
  public static final String EXTRA_SENDER = "sender";
  public static final String EXTRA_APP = "app";
  public static final String EXTRA_REGISTRATION_ID = "registration_id";
  public static final String EXTRA_UNREGISTERED = "unregistered";
  public static final String EXTRA_ERROR = "error";
  private static final String PREFERENCES = "com.google.android.gcm";
  private static final String PROPERTY_REG_ID = "regId";

  private GCMRegistrar() {
  }

  public static void checkDevice(Context context) {
    try {
      context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
    }
  }

  /**
   * Only the C2D_MESSAGE permission is checked here; the GCM library's checkManifest also requires
   * receivers for GCM's intents and throws when they are missing.
   */
  public static void checkManifest(Context context) {
    String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
    try {
      PermissionInfo[] declared = context.getPackageManager().getPackageInfo(
          context.getPackageName(), PackageManager.GET_PERMISSIONS).permissions;
      if (declared != null) {
        for (PermissionInfo info : declared) {
          if (permission.equals(info.name)) {
            return;
          }
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      // reported below
    }
    throw new IllegalStateException("Application does not define permission " + permission);
  }

  /**
   * The stored id is returned as it is; the GCM library gives an empty string once the app's
   * version differs from the one saved with the id.
   */
  public static String getRegistrationId(Context context) {
    return preferences(context).getString(PROPERTY_REG_ID, "");
  }

  static void setRegistrationId(Context context, String registrationId) {
    preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
  }

  public static void register(Context context, String... senderIds) {
    Intent intent = new Intent(ACTION_REGISTER);
    intent.setPackage(GSF_PACKAGE);
    intent.putExtra(EXTRA_APP, PendingIntent.getBroadcast(context, 0, new Intent(),
        PendingIntent.FLAG_IMMUTABLE));
    intent.putExtra(EXTRA_SENDER, TextUtils.join(",", senderIds));
    context.startService(intent);
  }

  private static SharedPreferences preferences(Context context) {
    return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }
}
