package galnofen.unity.androidbridge.core;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON messages that the bridge sends to Unity.
 */
public class UnityMessageFactory {

  /**
   * One message that names the handler to call in Unity and carries the callback's parameters as
   * an object.
   */
  public static JSONObject createCallbackMessage(String objectGroupId, String handlerClass,
      String methodName, String interfaceName, Map<String, Object> params) {
    JSONObject message = new JSONObject();
    try {
      message.put("objectGroupId", objectGroupId);
      message.put("handlerClass", handlerClass);
      message.put("methodName", methodName);
      message.put("interfaceName", interfaceName);
      message.put("params", new JSONObject(params));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return message;
  }
}
