/*
 * Checks the registration flow of PropellerSDKGCM.onCreate on top of the GCM registrar. With the
 * services framework installed and the permission declared, onCreate sends a register intent, and
 * the token arrives later through the intent service. Once an id is stored, a later call passes it
 * straight to PropellerSDK without a new request. A missing framework or permission ends in a
 * logged warning and no request. Robolectric's shadow application records the started services,
 * and tearDown clears the static notification token that the tests share.
 */
package org.welnofen.lib.propeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.welnofen.lib.propeller.gcm.PropellerSDKGCM;
import org.welnofen.lib.propeller.gcm.PropellerSDKGCMIntentService;

@RunWith(RobolectricTestRunner.class)
public class PropellerSDKGCMTest {
  private Activity activity;
  private ShadowApplication application;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    application = shadowOf(activity.getApplication());
  }

  @After
  public void tearDown() {
    PropellerSDK.setNotificationToken(null);
  }

  private void installServicesFramework() {
    PackageInfo gsf = new PackageInfo();
    // checkDevice only looks the package up by name, so an otherwise empty PackageInfo is enough.
    gsf.packageName = GCMRegistrar.GSF_PACKAGE;
    shadowOf(activity.getPackageManager()).installPackage(gsf);
  }

  private static String lastWarning() {
    // Takes the last entry logged under the PropellerSDK tag, requires it to be a warning and
    // returns its text for comparison; with no such entry the index is -1 and get throws.
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PropellerSDK");
    ShadowLog.LogItem last = logs.get(logs.size() - 1);
    assertEquals(Log.WARN, last.type);
    return last.msg;
  }

  @Test
  public void registersOnceThenPassesTheStoredIdOn() {
    installServicesFramework();
    PropellerSDKGCM.onCreate(activity, "sender-1");
    Intent request = application.getNextStartedService();
    assertEquals(GCMRegistrar.ACTION_REGISTER, request.getAction());
    assertEquals(GCMRegistrar.GSF_PACKAGE, request.getPackage());
    assertEquals("sender-1", request.getStringExtra(GCMRegistrar.EXTRA_SENDER));
    // Sending the request sets no token by itself; the token comes with the answer.
    assertNull(PropellerSDK.sNotificationToken);

    // GCM answers the request through the app's intent service
    Intent answer = new Intent(GCMRegistrar.ACTION_REGISTRATION)
        .putExtra(GCMRegistrar.EXTRA_REGISTRATION_ID, "reg-1");
    // Handling the answer stores reg-1 as the registrar's id and calls onRegistered, which is
    // expected to hand it to PropellerSDK.
    Robolectric.buildIntentService(PropellerSDKGCMIntentService.class, answer).create()
        .handleIntent();
    assertEquals("reg-1", PropellerSDK.sNotificationToken);

    // With the token cleared but an id now stored, onCreate must restore the token from that id
    // and start no second registration.
    PropellerSDK.setNotificationToken(null);
    PropellerSDKGCM.onCreate(activity, "sender-1");
    assertEquals("reg-1", PropellerSDK.sNotificationToken);
    assertNull(application.getNextStartedService());
  }

  @Test
  public void nothingIsRegisteredWithoutTheServicesFramework() {
    // The services framework is not installed here, so the device check fails first.
    PropellerSDKGCM.onCreate(activity, "sender-1");
    assertEquals("Device does not support GCM", lastWarning());
    assertNull(application.getNextStartedService());
  }

  @Test
  public void nothingIsRegisteredWhenTheManifestLacksThePermission() {
    installServicesFramework();
    // An empty permissions array removes the C2D_MESSAGE permission that the manifest check looks
    // for, while the device check still passes, so the manifest warning is the one logged.
    shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
        activity.getPackageName()).permissions = new PermissionInfo[0];
    PropellerSDKGCM.onCreate(activity, "sender-1");
    assertEquals("Manifest is not properly configured for GCM", lastWarning());
    assertNull(application.getNextStartedService());
  }
}
