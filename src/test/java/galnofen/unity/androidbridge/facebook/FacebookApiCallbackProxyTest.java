/*
 * Tests that FacebookApiCallbackProxy turns one Facebook API answer into exactly one message to
 * GalnofenBridge.OnNativeMessage. The message names the proxy's group and handler, the method
 * onFacebookApiRespond and the interface IFacebookApiCallback, and its params hold the graph
 * object, the cargo and, for an error, the exception's fields.
 */
package galnofen.unity.androidbridge.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import galnofen.android.facebook.exception.FacebookApiException;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookApiCallbackProxyTest {
  /**
   * UnityPlayer logs each message as the game object and method, then ": ", then the JSON text.
   */
  private static final String PREFIX = "GalnofenBridge.OnNativeMessage: ";

  private static JSONObject onlyMessageToUnity() throws Exception {
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
    // More than one entry would mean the proxy sent more than one message for a single answer.
    assertEquals(1, logs.size());
    assertEquals(PREFIX, logs.get(0).msg.substring(0, PREFIX.length()));
    return new JSONObject(logs.get(0).msg.substring(PREFIX.length()));
  }

  @Test
  public void answerGoesToUnityAsOneCallbackMessage() throws Exception {
    FacebookApiCallbackProxy proxy = new FacebookApiCallbackProxy("group-7", "FriendsHandler");
    // The cargo JSON comes back under "cargo", and the map comes back under "graphObject".
    proxy.onFacebookApiRespond(Collections.<String, Object>singletonMap("name", "Ana"),
        new JSONObject("{\"page\":2}"), null);

    JSONObject message = onlyMessageToUnity();
    assertEquals("group-7", message.getString("objectGroupId"));
    assertEquals("FriendsHandler", message.getString("handlerClass"));
    assertEquals("onFacebookApiRespond", message.getString("methodName"));
    assertEquals("IFacebookApiCallback", message.getString("interfaceName"));
    JSONObject params = message.getJSONObject("params");
    assertEquals("Ana", params.getJSONObject("graphObject").getString("name"));
    assertEquals(2, params.getJSONObject("cargo").getInt("page"));
    // With no exception, no error fields are added to params.
    assertFalse(params.has("errorCode"));
  }

  @Test
  public void exceptionFieldsAndEmptyGraphObject() throws Exception {
    // Here both the graph object and the cargo are null, and there is an exception.
    new FacebookApiCallbackProxy("g", "H").onFacebookApiRespond(null, null,
        new FacebookApiException(400, "Invalid token", "OAuthException", 190));

    JSONObject params = onlyMessageToUnity().getJSONObject("params");
    // A null graph object is sent as an empty JSON object, not as null.
    assertEquals(0, params.getJSONObject("graphObject").length());
    assertEquals("Invalid token", params.getString("message"));
    assertEquals(400, params.getInt("requestStatusCode"));
    assertEquals("Invalid token", params.getString("errorMessage"));
    assertEquals("OAuthException", params.getString("errorType"));
    assertEquals(190, params.getInt("errorCode"));
    // A null cargo is still sent, as JSON null.
    assertTrue(params.isNull("cargo"));
    // The seven keys are graphObject, cargo, message and the exception's four getter values
    // (requestStatusCode, errorMessage, errorType, errorCode).
    assertEquals(7, params.length());
  }
}
