package galnofen.unity.androidbridge.core;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Sends messages to the bridge's game object in Unity.
 */
public class GalnofenBridge {
  public static final String UNITY_GAME_OBJECT = "GalnofenBridge";
  public static final String UNITY_METHOD = "OnNativeMessage";

  public static void sendMessageToUnity(JSONObject message) {
    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD, message.toString());
  }
}
