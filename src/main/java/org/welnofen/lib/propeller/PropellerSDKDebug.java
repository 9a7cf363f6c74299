/*
 * Holds the set of debug modes given when it is built; isEnabled tells whether a mode is in that
 * set.
 */
package org.welnofen.lib.propeller;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * The debug modes that are on.
 */
final class PropellerSDKDebug {

  enum Mode {
    NONE,
    ANALYTICS
  }

  private final EnumSet<Mode> mModes = EnumSet.noneOf(Mode.class);

  /**
   * With no arguments the set is empty, so even NONE reports false; duplicate modes count once.
   */
  PropellerSDKDebug(Mode... modes) {
    mModes.addAll(Arrays.asList(modes));
  }

  public boolean isEnabled(Mode mode) {
    return mModes.contains(mode);
  }

}
