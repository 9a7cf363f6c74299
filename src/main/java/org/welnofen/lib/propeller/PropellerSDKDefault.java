/*
 * Holds fallback values for HTTP timeouts and retries, sync cooldowns, notification quiet hours
 * and warning offsets, analytics sampling, the loading screen and the dynamic-data cache age. The
 * private constructor throws, so it cannot be instantiated.
 */
package org.welnofen.lib.propeller;

final class PropellerSDKDefault {
  
  private PropellerSDKDefault() {
    throw new AssertionError(
        "Cannot instantiate " + this.getClass().getSimpleName());
  }
  
  public static final int HTTP_CONNECTION_TIMEOUT = 45 * 1000;
  public static final int HTTP_READ_TIMEOUT = 45 * 1000;
  public static final int HTTP_MAX_RETRIES = 3;
  
  /**
   * 3 * 60 = 180 and 15 * 60 = 900.
   */
  public static final long COOLDOWN_SYNC_CHALLENGE_COUNTS = 3 * 60;
  public static final long COOLDOWN_SYNC_TOURNAMENT_INFO = 15 * 60;
  
  // Notifications
  public static final int LOCAL_NOTIFICATION_OFF_HOUR_START = 0; // 00:00
  public static final int LOCAL_NOTIFICATION_OFF_HOUR_END = 7; // 07:00
  /**
   * -24 * 60 * 60 = -86400 and -3 * 60 * 60 = -10800; both are negative.
   */
  public static final long LOCAL_NOTIFICATION_TOURNAMENT_START_WARN_OFFSET = -24 * 60 * 60;
  public static final long LOCAL_NOTIFICATION_TOURNAMENT_END_WARN_OFFSET = -3 * 60 * 60;
  
  
  // Analytics
  public static final long ANALYTICS_SAMPLE_FACTOR_APP_RUN = 20L;
  /**
   * These and the UI and cache values below are the defaults of the matching
   * PropellerSDKDynamicData entries, which stored dynamic data can override.
   */
  public static final long ANALYTICS_SAMPLE_FACTOR_LAUNCH = 1L;
  
  // UI
  public static final String COLOR_LOADING_SCREEN = "#307962";
  /**
   * Empty strings are the defaults for both loading-screen images.
   */
  public static final String PORTRAIT_LOADING_SCREEN = "";
  public static final String LANDSCAPE_LOADING_SCREEN = "";
  public static final long TIMEOUT_LOADING_SCREEN = 3 * 60;
  
  // Re-cache dynamic data
  public static final long COOLDOWN_REQUEST_DYNAMIC_DATA = 60 * 60 * 24;

}
