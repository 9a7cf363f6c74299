// Stand-in for the Unity engine's UnityPlayer, which is not on these machines: it holds the
// activity that Unity runs in, and writes each message sent to the game's scripts to the
// Android log under the tag "UnityPlayer", as "<gameObject>.<methodName>: <message>".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
  public static final String TAG = "UnityPlayer";

  public static Activity currentActivity;

  public static void UnitySendMessage(String gameObject, String methodName, String message) {
    Log.i(TAG, gameObject + "." + methodName + ": " + message);
  }
}
