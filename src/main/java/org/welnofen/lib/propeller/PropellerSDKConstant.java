/*
 * Holds the SDK's build-time settings: the debug mode, build flags, version and build strings, URL
 * scheme, storage names, the JavaScript interface name and notification marker values. The private
 * constructor throws, so even a reflective call cannot create an instance.
 */
package org.welnofen.lib.propeller;

final class PropellerSDKConstant {
  
  /**
   * Built with Mode.NONE; the analytics class reads it once at class load to pick its collector
   * URL.
   */
  public static final PropellerSDKDebug DEBUG = new PropellerSDKDebug(
      PropellerSDKDebug.Mode.NONE);
  public static final boolean IS_DEBUG_BUILD = false;
  public static final boolean VERBOSE_LOGGING_ENABLED = false;
  public static final int REQUEST_CODE = 123456;

  private PropellerSDKConstant() {
    throw new AssertionError(
        "Cannot instantiate " + this.getClass().getSimpleName());
  }
  
  public static final String OS_TYPE = "Android";
  public static final String LAUNCHER_VERSION = "4.0";
  public static final String LIBRARY_VERSION = "4.0.126";

  public static final String BUILD_NUMBER = "126";
  public static final String WELNOFEN_URL_SCHEME = "grantoohost://";
  public static final String WELNOFEN_UID_PREFIX = "g2_";
  public static final String SHARED_PREFERENCES_QUALIFIER = ".psdk";
  public static final String INTERNAL_STORAGE_FOLDER = "/psdk";
  public static final String JS_INTERFACE = "welnofenHostInterface";
  
  public static final String WELNOFEN_NOTIFICATION_KEY_ID = "welnofenId";
  public static final String WELNOFEN_NOTIFICATION_VALUE_ID = "faddface";

}
