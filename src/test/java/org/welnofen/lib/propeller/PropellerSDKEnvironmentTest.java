/*
 * Checks the fixed URLs and analytics ids of each environment and lookup by display name. It also
 * checks that the URL defaults of the dynamic data follow whichever environment PropellerSDK holds
 * as current. The current environment is static state shared by the tests, so the @After method
 * sets it back to Production. The debug URLs set here stay in place after the test.
 */
package org.welnofen.lib.propeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

public class PropellerSDKEnvironmentTest {

  @After
  public void backToProduction() {
    PropellerSDK.setEnvironment("Production");
  }

  @Test
  public void environmentsAndLookupByValueName() {
    PropellerSDKEnvironment production = PropellerSDKEnvironment.PRODUCTION;
    assertEquals("https://www.vendor.example/api/v1", production.welnofenApiUrl());
    assertEquals("https://challenge.vendor.example/v1", production.challengeApiUrl());
    assertEquals("https://transaction.vendor.example/api", production.transactionApiUrl());
    assertEquals("UA-XXXXXXXX-2", production.analyticsId());
    PropellerSDKEnvironment sandbox = PropellerSDKEnvironment.SANDBOX;
    assertEquals("https://sandbox.vendor.example/sdk", sandbox.onlineSdkUrl());
    assertEquals("https://challenge-sandbox.vendor.example/v1", sandbox.challengeApiUrl());
    assertEquals("http://cdn-sandbox.vendor.example/api/v1", sandbox.cdnApiUrl());
    assertEquals("UA-XXXXXXXX-4", sandbox.analyticsId());

    assertSame(sandbox, PropellerSDKEnvironment.findByValue("Sandbox"));
    // Lookup compares the exact value name, so the upper-case spelling finds nothing.
    assertNull(PropellerSDKEnvironment.findByValue("SANDBOX"));
    assertSame(production, PropellerSDK.getEnvironment());
    PropellerSDK.setEnvironment("Sandbox");
    assertSame(sandbox, PropellerSDK.getEnvironment());
    // An unknown name is expected to leave the current environment as it was, so Sandbox stays.
    PropellerSDK.setEnvironment("Staging");
    assertSame(sandbox, PropellerSDK.getEnvironment());
  }

  @Test
  public void urlDefaultsFollowTheDebugEnvironmentWhileItIsCurrent() {
    // Setting DEBUG's URLs alone changes no default. With Production current, the tournament
    // default is still Production's main API URL, and the debug URLs apply only after Debug is
    // made current.
    PropellerSDKEnvironment.setDebugEnvironment("http://sdk.test", "http://api.test",
        "http://tournament.test", "http://challenge.test", "http://cdn.test",
        "http://transaction.test", "UA-DEBUG");
    assertEquals("UA-DEBUG", PropellerSDKEnvironment.DEBUG.analyticsId());
    assertEquals("https://www.vendor.example/api/v1",
        PropellerSDKDynamicData.TOURNAMENT_API_URL.defaultValue());

    PropellerSDK.setEnvironment("Debug");
    assertEquals("http://sdk.test", PropellerSDKDynamicData.ONLINE_SDK_URL.defaultValue());
    assertEquals("http://api.test", PropellerSDKDynamicData.WELNOFEN_API_URL.defaultValue());
    assertEquals("http://tournament.test", PropellerSDKDynamicData.TOURNAMENT_API_URL.defaultValue());
    assertEquals("http://challenge.test", PropellerSDKDynamicData.CHALLENGE_API_URL.defaultValue());
    assertEquals("http://cdn.test", PropellerSDKDynamicData.CDN_API_URL.defaultValue());
    assertEquals("http://transaction.test",
        PropellerSDKDynamicData.TRANSACTION_API_URL.defaultValue());
  }
}
