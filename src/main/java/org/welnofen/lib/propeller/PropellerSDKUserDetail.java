/*
 * Each constant carries the key string that its constructor stores and value() returns.
 */
package org.welnofen.lib.propeller;

/**
 * Keys of the stored user details.
 */
enum PropellerSDKUserDetail {

  ANALYTICS_ID("analyticsID"),
  TYPE("type"),
  START_DATE("startDate"),
  AGE("age");

  private String mValue;

  private PropellerSDKUserDetail(String value) {
    mValue = value;
  }

  public String value() {
    return mValue;
  }

}
