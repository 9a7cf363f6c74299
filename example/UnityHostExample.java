/*
 * Drives the bridge the way Unity's scripts would, inside Robolectric, and prints each result.
 * run() builds an Activity and sets it as UnityPlayer.currentActivity, then calls
 * ESXMLDeserialize, Tools, NativeUIViewBridge, FacebookApiCallbackProxy and PropellerSDKGCM in
 * turn. print() pairs each result with the messages Unity received because of it: messagesShown
 * records how far through the UnityPlayer.TAG log it has already printed. Dialog calls post their
 * Unity message, so clickDialogButton() idles the main looper before the next print() reads the
 * log.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.ixsafen.easysave.ESXMLDeserialize;
import com.unity3d.player.UnityPlayer;

import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.ui.NativeUIViewBridge;
import galnofen.unity.androidbridge.facebook.FacebookApiCallbackProxy;
import galnofen.unity.androidbridge.facebook.Tools;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.welnofen.lib.propeller.gcm.PropellerSDKGCM;
import org.welnofen.lib.propeller.gcm.PropellerSDKGCMIntentService;

/**
 * Does Unity's part, which these machines lack: starts the game's activity, sets
 * UnityPlayer.currentActivity and calls what the game's scripts call. It prints what each call
 * returns and each message that reaches Unity. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
  /**
   * Index of the first UnityPlayer.TAG log entry not yet printed, so each message to Unity is
   * printed once, under the call that caused it.
   */
  private int messagesShown = 0;

  private void print(String line) {
    System.out.println(line);
    // UnityPlayer records each message to Unity in the log under its TAG, so the log is the only
    // place these messages can be read back.
    java.util.List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
    for (; messagesShown < messages.size(); messagesShown++) {
      System.out.println("  to Unity: " + messages.get(messagesShown).msg);
    }
  }

  private void clickDialogButton(int which) {
    // Only the dialog opened most recently can be clicked, so each showDialog call must be
    // followed by its click before the next dialog opens.
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    dialog.getButton(which).performClick();
    // The button's message to Unity is posted to the main thread, and it reaches the log only once
    // the looper runs.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void run() throws Exception {
    // setup() takes the activity through create, start and resume, so it has a window and a
    // content view for NativeUIViewBridge to add to.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Every bridge call reaches the app through this static field, so it must be set before the
    // first call.
    UnityPlayer.currentActivity = activity;
    // a device gives the app its signing signature; Robolectric's package manager needs one given
    PackageInfo info = shadowOf(activity.getPackageManager())
        .getInternalMutablePackageInfo(activity.getPackageName());
    // deserializeFromJson and getFacebookDisplayName return the hash of this first signature, as
    // the tests show; with no signatures they return "".
    info.signatures = new Signature[] {new Signature("30820122300d06092a864886f70d01010105")};

    print("ESXMLDeserialize.getVersionName() = " + ESXMLDeserialize.getVersionName());
    print("ESXMLDeserialize.getVersionCode() = " + ESXMLDeserialize.getVersionCode());
    print("ESXMLDeserialize.deserializeFromJson(\"{}\") = "
        + ESXMLDeserialize.deserializeFromJson("{}"));
    print("ESXMLDeserialize.getDefaultLanguage() = " + ESXMLDeserialize.getDefaultLanguage());
    // A cancelable dialog with both buttons, since the title, message and negative label are all
    // non-empty.
    ESXMLDeserialize.showDialog("Quit?", "Your progress is saved.", "Yes", true, "No");
    // Clicking "No" sends "AndroidNativeDialogController.OnDialogClick: No", which the next
    // print() shows.
    clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
    print("ESXMLDeserialize.showDialog(...), \"No\" clicked");

    print("Tools.getVersionName() = " + Tools.getVersionName());
    print("Tools.getVersionCode() = " + Tools.getVersionCode());
    print("Tools.getFacebookDisplayName() = " + Tools.getFacebookDisplayName());
    print("Tools.getDefaultLanguage() = " + Tools.getDefaultLanguage());
    // The empty message and negative label are left out, so this dialog has only its OK button and
    // cannot be cancelled.
    Tools.showDialog("Update", "", "OK", false, "");
    clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    print("Tools.showDialog(...), \"OK\" clicked");

    TextView banner = new TextView(activity);
    banner.setText("Banner");
    banner.setLayoutParams(new ViewGroup.LayoutParams(320, 50));
    // ObjectManager gives out ids from a counter ("1", "2", …), so the id names this banner until
    // the process ends.
    String bannerId = ObjectManager.getInstance().putObject(banner);
    // The bridge wraps the view in a RelativeLayout over the activity's content, anchored at the
    // bottom and centred.
    NativeUIViewBridge.show(bannerId, NativeUIViewBridge.UIPosition.BOTTOM_CENTER);
    // isShown() is true only while the view and all its parents are visible and attached to the
    // window.
    print("NativeUIViewBridge.show(" + bannerId + ", BOTTOM_CENTER): shown = "
        + banner.isShown());
    // hide only makes the view INVISIBLE and leaves it in its container, so isShown() turns false
    // while the parent stays.
    NativeUIViewBridge.hide(bannerId);
    print("NativeUIViewBridge.hide(" + bannerId + "): shown = " + banner.isShown());
    // remove takes the view out of its container, so getParent() becomes null.
    NativeUIViewBridge.remove(bannerId);
    print("NativeUIViewBridge.remove(" + bannerId + "): attached = "
        + (banner.getParent() != null));

    // The proxy sends one message to GalnofenBridge.OnNativeMessage with the group id, the handler
    // class, and the graph object and cargo as params; the exception argument is null here, so no
    // error fields are added.
    new FacebookApiCallbackProxy("group-1", "FacebookFriendsHandler").onFacebookApiRespond(
        Collections.<String, Object>singletonMap("name", "Ana"),
        new JSONObject("{\"request\":\"me\"}"), null);
    print("FacebookApiCallbackProxy.onFacebookApiRespond(...)");

    // the device has Google's services framework
    PackageInfo gsf = new PackageInfo();
    // GCMRegistrar's device check looks for an installed package under this name.
    gsf.packageName = GCMRegistrar.GSF_PACKAGE;
    shadowOf(activity.getPackageManager()).installPackage(gsf);
    // The sender id is given to GCM in the registration request, which the next line reads back as
    // its sender extra.
    PropellerSDKGCM.onCreate(activity, "123456789012");
    // The registration request is started as a service, so Robolectric keeps it in the queue of
    // started services rather than running it.
    Intent request = shadowOf(activity.getApplication()).getNextStartedService();
    print("PropellerSDKGCM.onCreate(activity, \"123456789012\"): request to GCM "
        + request.getAction() + " sender=" + request.getStringExtra(GCMRegistrar.EXTRA_SENDER));
    // GCM's answer, as its server would deliver it
    Robolectric.buildIntentService(PropellerSDKGCMIntentService.class,
        new Intent(GCMRegistrar.ACTION_REGISTRATION)
            .putExtra(GCMRegistrar.EXTRA_REGISTRATION_ID, "example-registration-id"))
        .create().handleIntent();
    // The registration id is the one kept while the answer was handled; onRegistered also made it
    // the SDK's notification token.
    print("GCM answered: GCMRegistrar.getRegistrationId() = "
        + GCMRegistrar.getRegistrationId(activity));
  }
}
