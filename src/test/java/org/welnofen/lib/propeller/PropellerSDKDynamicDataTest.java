/*
 * Checks how dynamic-data entries turn stored JSON strings of the form {"type":..., "value":...}
 * into typed values, falling back to each entry's default. value(context) reads what
 * storeDynamicData saved under the entry's key. parseValue and parseDataType are also tested on
 * their own for their parsing and type rules.
 */
package org.welnofen.lib.propeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropellerSDKDynamicDataTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void valueIsTheStoredServerValueWhenItParsesElseTheDefault() {
    // Nothing is stored yet, so the default of 180 comes back.
    assertEquals(180L, PropellerSDKDynamicData.TIMEOUT_LOADING_SCREEN.value(context));
    Bundle stored = new Bundle();
    stored.putString("LoadingScreenTimeout", "{\"type\":\"integer\",\"value\":\"60\"}");
    stored.putString("LaunchSampleRate", "{\"type\":\"decimal\",\"value\":\"0.5\"}");
    stored.putString("LoadingScreenColor", "{\"type\":\"string\",\"value\":\"#000000\"}");
    // Each of the last three entries is bad in a different way, and each is expected to give its
    // default below: a value of 2.5 under type integer gives 20, text that is not JSON gives
    // 86400, and the unknown type float gives 180.
    stored.putString("AppRunSampleRate", "{\"type\":\"integer\",\"value\":\"2.5\"}");
    stored.putString("MaxCacheAge", "not json");
    stored.putString("SyncChallengeCountsCooldown", "{\"type\":\"float\",\"value\":\"1\"}");
    PropellerSDKStorage.storeDynamicData(context, stored);

    assertEquals(60L, PropellerSDKDynamicData.TIMEOUT_LOADING_SCREEN.value(context));
    assertEquals(0.5, PropellerSDKDynamicData.ANALYTICS_SAMPLE_FACTOR_LAUNCH.value(context));
    assertEquals("#000000", PropellerSDKDynamicData.COLOR_LOADING_SCREEN.value(context));
    assertEquals(20L, PropellerSDKDynamicData.ANALYTICS_SAMPLE_FACTOR_APP_RUN.value(context));
    assertEquals(86400L, PropellerSDKDynamicData.COOLDOWN_REQUEST_DYNAMIC_DATA.value(context));
    assertEquals(180L, PropellerSDKDynamicData.COOLDOWN_SYNC_CHALLENGE_COUNTS.value(context));
    // Nothing is stored for this entry, so the default URL of the current environment, Production,
    // comes back.
    assertEquals("https://www.vendor.example/sdk",
        PropellerSDKDynamicData.ONLINE_SDK_URL.value(context));
  }

  @Test
  public void parseValueAndDataType() {
    // Boolean values are accepted in upper case.
    assertEquals(Boolean.TRUE,
        PropellerSDKDynamicData.parseValue("{\"type\":\"boolean\",\"value\":\"TRUE\"}"));
    // The two-argument form takes the type from its argument, so the JSON needs no type field; a
    // null type gives null.
    assertEquals("http://cdn.example/a.mp4", PropellerSDKDynamicData.parseValue(
        "{\"value\":\"http://cdn.example/a.mp4\"}", WelnofenAPI.DataType.VIDEO));
    // Empty text, malformed JSON and a missing value field each give null.
    assertNull(PropellerSDKDynamicData.parseValue(""));
    assertNull(PropellerSDKDynamicData.parseValue("{"));
    assertNull(PropellerSDKDynamicData.parseValue("{\"type\":\"image\"}"));
    assertNull(PropellerSDKDynamicData.parseValue("{\"value\":\"1\"}", null));

    assertEquals(WelnofenAPI.DataType.IMAGE,
        PropellerSDKDynamicData.parseDataType("{\"type\":\"image\"}"));
    // Type names match only in lower case, unlike the boolean value above.
    assertNull(PropellerSDKDynamicData.parseDataType("{\"type\":\"IMAGE\"}"));
    assertNull(PropellerSDKDynamicData.parseDataType("{\"value\":\"1\"}"));
    // A JSON array is not an object, so it has no type.
    assertNull(PropellerSDKDynamicData.parseDataType("[]"));
    assertNull(PropellerSDKDynamicData.parseDataType((String) null));
  }
}
