/*
 * Checks round trips through PropellerSDKStorage for each kind of saved data, which lives in
 * SharedPreferences. The last match result is kept as one JSON string with a version number, in a
 * file named after the package. Social login data loads as null before anything is stored, and
 * unknown cooldown keys read as 0. Storing an empty bundle clears what was there, and a result
 * that cannot be written as JSON leaves the earlier one in place.
 */
package org.welnofen.lib.propeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropellerSDKStorageTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private static Bundle bundle(String key, String value) {
    Bundle bundle = new Bundle();
    bundle.putString(key, value);
    return bundle;
  }

  @Test
  public void eachKindIsStoredAndLoaded() {
    assertNull(PropellerSDKStorage.loadSocialLoginData(context));
    assertTrue(PropellerSDKStorage.storeUserDetails(context, bundle("analyticsID", "user-9")));
    assertEquals("user-9", PropellerSDKStorage.loadUserDetails(context).getString("analyticsID"));
    assertTrue(PropellerSDKStorage.storeSocialLoginData(context, "{\"fb\":1}"));
    assertEquals("{\"fb\":1}", PropellerSDKStorage.loadSocialLoginData(context));
    assertTrue(PropellerSDKStorage.storeDynamicData(context, bundle("MaxCacheAge", "{}")));
    assertEquals("{}", PropellerSDKStorage.loadDynamicData(context).getString("MaxCacheAge"));
    assertTrue(PropellerSDKStorage.storeTournamentInfoData(context, "[1,2]"));
    assertEquals("[1,2]", PropellerSDKStorage.loadTournamentInfoData(context));
    // Cooldowns are kept per key, so t2 does not overwrite t1 and the unstored t3 reads as 0.
    assertTrue(PropellerSDKStorage.storeCooldownData(context, "t1", 300L));
    assertTrue(PropellerSDKStorage.storeCooldownData(context, "t2", 60L));
    assertEquals(300L, PropellerSDKStorage.loadCooldownData(context, "t1"));
    assertEquals(60L, PropellerSDKStorage.loadCooldownData(context, "t2"));
    assertEquals(0L, PropellerSDKStorage.loadCooldownData(context, "t3"));
    assertTrue(PropellerSDKStorage.storeCachedImageData(context, bundle("LoadingScreenPortrait", "/p.png")));
    assertEquals("/p.png",
        PropellerSDKStorage.loadCachedImageData(context).getString("LoadingScreenPortrait"));

    // The activity is only built, not set up; storeApplicationData is expected to save its class
    // name as the launch activity along with its icon resource.
    Activity activity = Robolectric.buildActivity(Activity.class).get();
    assertTrue(PropellerSDKStorage.storeApplicationData(activity));
    assertEquals(Activity.class.getName(),
        PropellerSDKStorage.loadApplicationLaunchActivityData(context));
    assertEquals(0x7f020000, PropellerSDKStorage.loadApplicationIconData(context));
  }

  @Test
  public void lastMatchResultIsOneJsonStringWithALongScore() throws Exception {
    Bundle result = bundle("tournamentID", "t1");
    result.putLong("score", 42L);
    assertTrue(PropellerSDKStorage.storeLastMatchResultData(context, result));

    // Read directly so the stored format is checked: an int version of 1 and a data string in the
    // file <package>.psdk.last_match_result.
    SharedPreferences preferences = context.getSharedPreferences(
        context.getPackageName() + ".psdk.last_match_result", Context.MODE_PRIVATE);
    assertEquals(1, preferences.getInt("version", 0));
    JSONObject data = new JSONObject(preferences.getString("data", null));
    assertEquals(42, data.getInt("score"));

    Bundle loaded = PropellerSDKStorage.loadLastMatchResultData(context);
    // The score must come back as a Long: a Long never equals an Integer, so this check fails if
    // the loader turns the JSON number into an int.
    assertEquals(42L, loaded.get("score"));
    assertEquals("t1", loaded.getString("tournamentID"));
  }

  @Test
  public void aLastMatchResultThatCannotBeStoredOrLoaded() {
    PropellerSDKStorage.storeLastMatchResultData(context, bundle("matchID", "m1"));
    Bundle result = new Bundle();
    // JSON numbers cannot be NaN, so storing fails and returns false, and the earlier m1 result
    // must survive unchanged.
    result.putDouble("score", Double.NaN);
    assertFalse(PropellerSDKStorage.storeLastMatchResultData(context, result));
    assertEquals("m1", PropellerSDKStorage.loadLastMatchResultData(context).getString("matchID"));

    // Malformed data written straight into the file makes the load give null.
    context.getSharedPreferences(context.getPackageName() + ".psdk.last_match_result",
        Context.MODE_PRIVATE).edit().putString("data", "{").commit();
    assertNull(PropellerSDKStorage.loadLastMatchResultData(context));
  }

  @Test
  public void anEmptyBundleClearsTheFile() {
    PropellerSDKStorage.storeUserDetails(context, bundle("analyticsID", "user-9"));
    // An empty bundle still counts as a successful store, and the user details then load as an
    // empty bundle.
    assertTrue(PropellerSDKStorage.storeUserDetails(context, new Bundle()));
    assertTrue(PropellerSDKStorage.loadUserDetails(context).isEmpty());
    PropellerSDKStorage.storeLastMatchResultData(context, bundle("matchID", "m1"));
    // For the match result, the data key itself is removed.
    PropellerSDKStorage.storeLastMatchResultData(context, new Bundle());
    assertFalse(context.getSharedPreferences(context.getPackageName()
        + ".psdk.last_match_result", Context.MODE_PRIVATE).contains("data"));
  }
}
