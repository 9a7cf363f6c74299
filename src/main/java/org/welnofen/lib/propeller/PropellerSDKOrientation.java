package org.welnofen.lib.propeller;

import android.content.Context;

enum PropellerSDKOrientation {

  LANDSCAPE,
  PORTRAIT;

  /**
   * The category whose loading screen serves this orientation. Each orientation is its own.
   */
  public PropellerSDKOrientation category(Context context) {
    return this;
  }

}
