/*
 * Defines the server endpoint sets and analytics IDs per deployment: production, sandbox, and a
 * debug set whose fields start empty and are filled at run time by setDebugEnvironment.
 * findByValue turns a display name such as "Sandbox" back into its constant through a map filled
 * by the static block. The lookup is exact and case-sensitive, and an unknown name gives null.
 */
package org.welnofen.lib.propeller;

import java.util.HashMap;
import java.util.Map;

enum PropellerSDKEnvironment {
  
  PRODUCTION("Production",
      "https://www.vendor.example/sdk",
      "https://www.vendor.example/api/v1",
      "https://www.vendor.example/api/v1",
      "https://challenge.vendor.example/v1",
      "http://cdn.vendor.example/api/v1",
      "https://transaction.vendor.example/api",
      "UA-XXXXXXXX-2"),
  SANDBOX("Sandbox", 
      "https://sandbox.vendor.example/sdk",
      "https://sandbox.vendor.example/api/v1",
      "https://sandbox.vendor.example/api/v1",
      "https://challenge-sandbox.vendor.example/v1",
      "http://cdn-sandbox.vendor.example/api/v1",
      "https://transaction-sandbox.vendor.example/api",
      "UA-XXXXXXXX-4"),
  DEBUG("Debug", 
      "", "", "", "", "", "", ""),;

  /**
   * Declared before the static block, so the map exists when the block fills it after all
   * constants are built.
   */
  private static Map<String, PropellerSDKEnvironment> mValueEnumMap =
      new HashMap<String, PropellerSDKEnvironment>();

  public static PropellerSDKEnvironment findByValue(String value) {
    return mValueEnumMap.get(value);
  }

  static {
    for (PropellerSDKEnvironment environment : PropellerSDKEnvironment.values()) {
      mValueEnumMap.put(environment.value(), environment);
    }
  }

  private String mValue;
  private String mOnlineSdkUrl;
  private String mWelnofenApiUrl;
  private String mTournamentApiUrl;
  private String mChallengeApiUrl;
  private String mCdnApiUrl;
  private String mTransactionApiUrl;
  private String mAnalyticsId;

  private PropellerSDKEnvironment(String value, String onlineSdkUrl, 
      String welnofenApiUrl, String tournamentApiUrl, String challengeApiUrl, 
      String cdnApiUrl, String transactionApiUrl, String analyticsId) {
    mValue = value;
    mOnlineSdkUrl = onlineSdkUrl;
    mWelnofenApiUrl = welnofenApiUrl;
    mTournamentApiUrl = tournamentApiUrl;
    mChallengeApiUrl = challengeApiUrl;
    mCdnApiUrl = cdnApiUrl;
    mTransactionApiUrl = transactionApiUrl;
    mAnalyticsId = analyticsId;
  }

  public String value() {
    return mValue;
  }

  public String onlineSdkUrl() {
    return mOnlineSdkUrl;
  }

  public String welnofenApiUrl() {
    return mWelnofenApiUrl;
  }

  public String tournamentApiUrl() {
    return mTournamentApiUrl;
  }

  public String challengeApiUrl() {
    return mChallengeApiUrl;
  }

  public String cdnApiUrl() {
    return mCdnApiUrl;
  }

  public String transactionApiUrl() {
    return mTransactionApiUrl;
  }

  public String analyticsId() {
    return mAnalyticsId;
  }

  /**
   * Changes the shared DEBUG constant in place, so every holder of DEBUG sees the new values;
   * PRODUCTION and SANDBOX are untouched. mValue is not changed, so findByValue("Debug") still
   * finds it.
   */
  public static void setDebugEnvironment(String onlineSdkUrl, String welnofenApiUrl,
      String tournamentApiUrl, String challengeApiUrl, String cdnApiUrl,
      String transactionApiUrl, String analyticsId) {
    DEBUG.mOnlineSdkUrl = onlineSdkUrl;
    DEBUG.mWelnofenApiUrl = welnofenApiUrl;
    DEBUG.mTournamentApiUrl = tournamentApiUrl;
    DEBUG.mChallengeApiUrl = challengeApiUrl;
    DEBUG.mCdnApiUrl = cdnApiUrl;
    DEBUG.mTransactionApiUrl = transactionApiUrl;
    DEBUG.mAnalyticsId = analyticsId;
  }

}
