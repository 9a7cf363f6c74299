package org.welnofen.lib.propeller;

/**
 * The SDK's entry class: the environment that it talks to and the push token that it registers.
 */
public class PropellerSDK {

  private static PropellerSDKEnvironment sEnvironment = PropellerSDKEnvironment.PRODUCTION;
  static String sNotificationToken;

  static PropellerSDKEnvironment getEnvironment() {
    return sEnvironment;
  }

  /**
   * Chooses the environment by its value name ("Production", "Sandbox", "Debug"). An unknown name
   * keeps the current one.
   */
  public static void setEnvironment(String environmentName) {
    PropellerSDKEnvironment environment = PropellerSDKEnvironment.findByValue(environmentName);
    if (environment != null) {
      sEnvironment = environment;
    }
  }

  public static void setNotificationToken(String notificationToken) {
    sNotificationToken = notificationToken;
  }

}
