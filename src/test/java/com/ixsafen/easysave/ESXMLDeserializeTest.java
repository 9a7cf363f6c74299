/*
 * Robolectric tests of ESXMLDeserialize's app-info, signature and dialog calls, run against a real
 * Activity that is set as UnityPlayer.currentActivity. Messages sent to Unity are read back from
 * the log under UnityPlayer.TAG in the form "object.method: message".
 */
package com.ixsafen.easysave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ESXMLDeserializeTest {
  private Activity activity;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Each test gets a new activity, and the calls find it through this static field.
    UnityPlayer.currentActivity = activity;
  }

  @Test
  public void appInfo() {
    assertEquals("1.0", ESXMLDeserialize.getVersionName());
    // The version code comes back as a String, not as an int.
    assertEquals("2252", ESXMLDeserialize.getVersionCode());
    Locale locale = Locale.getDefault();
    // The language follows the JVM's default Locale at call time; Locale.FRANCE gives "fr_FR".
    Locale.setDefault(Locale.FRANCE);
    try {
      assertEquals("fr_FR", ESXMLDeserialize.getDefaultLanguage());
    } finally {
      // Restoring the default keeps later tests from running in French.
      Locale.setDefault(locale);
    }
  }

  @Test
  public void signatureHashIsTheFirstSignaturesOrEmpty() {
    PackageInfo info = shadowOf(activity.getPackageManager())
        .getInternalMutablePackageInfo(activity.getPackageName());
    // With no signatures the result is "", even though the argument is null.
    info.signatures = new Signature[0];
    assertEquals("", ESXMLDeserialize.deserializeFromJson(null));
    Signature signature = new Signature("0a0b0c");
    info.signatures = new Signature[] {signature, new Signature("0d0e")};
    // Only the first signature counts, and the result is its hashCode() written as a decimal
    // string.
    assertEquals(String.valueOf(signature.hashCode()), ESXMLDeserialize.deserializeFromJson("{}"));
  }

  @Test
  public void dialogClickSendsTheButtonLabelToUnity() {
    ESXMLDeserialize.showDialog("Title", "Message", "OK", true, "Cancel");
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Title", shadowOf(dialog).getTitle());
    assertEquals("Message", shadowOf(dialog).getMessage());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // The click's message to Unity is posted, so the log holds it only after the main looper runs.
    shadowOf(Looper.getMainLooper()).idle();
    // The text sent is the clicked button's label, not its constant.
    assertEquals("AndroidNativeDialogController.OnDialogClick: Cancel",
        ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
  }

  @Test
  public void emptyTitleMessageAndNegativeAreLeftOut() {
    // An empty title and negative label and a null message still produce a dialog; only the
    // positive button is shown.
    ESXMLDeserialize.showDialog("", null, "OK", false, "");
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("", shadowOf(dialog).getTitle().toString());
    assertEquals("", shadowOf(dialog).getMessage().toString());
    // cancelable is false here, so back and outside touches do not close the dialog.
    assertFalse(shadowOf(dialog).isCancelable());
    // An empty negative label adds no negative button, and the one AlertDialog holds stays GONE.
    assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("AndroidNativeDialogController.OnDialogClick: OK",
        ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
  }
}
