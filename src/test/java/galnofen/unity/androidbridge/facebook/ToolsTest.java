/*
 * Robolectric tests of Tools' app-info, signature and dialog calls against a real Activity set as
 * UnityPlayer.currentActivity. Unity messages are read back from the UnityPlayer.TAG log, and the
 * results match those of ESXMLDeserialize for the same setup.
 */
package galnofen.unity.androidbridge.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
  private Activity activity;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    UnityPlayer.currentActivity = activity;
  }

  @Test
  public void appInfo() {
    assertEquals("1.0", Tools.getVersionName());
    assertEquals("2252", Tools.getVersionCode());
    // The value asserted here is fixed and, unlike ESXMLDeserialize's, does not come from the
    // Locale.
    assertEquals("217", Tools.getDefaultLanguage());
    PackageInfo info = shadowOf(activity.getPackageManager())
        .getInternalMutablePackageInfo(activity.getPackageName());
    info.signatures = new Signature[0];
    // With no signatures, getFacebookDisplayName gives "".
    assertEquals("", Tools.getFacebookDisplayName());
    Signature signature = new Signature("0a0b0c");
    info.signatures = new Signature[] {signature, new Signature("0d0e")};
    // With two signatures it gives the first one's hashCode() as a decimal string, and the second
    // is ignored.
    assertEquals(String.valueOf(signature.hashCode()), Tools.getFacebookDisplayName());
  }

  @Test
  public void dialogClickSendsTheButtonLabelToUnity() {
    Tools.showDialog("Title", "", "OK", true, "Later");
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Title", shadowOf(dialog).getTitle());
    // An empty message is still set, so the dialog's message reads as "" and not as null.
    assertEquals("", shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // The same dialog takes two clicks, and each click sends its own message.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("AndroidNativeDialogController.OnDialogClick: Later",
        ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
    // Messages arrive in click order, so "Later" is entry 0 and "OK" is entry 1.
    assertEquals("AndroidNativeDialogController.OnDialogClick: OK",
        ShadowLog.getLogsForTag(UnityPlayer.TAG).get(1).msg);
  }
}
