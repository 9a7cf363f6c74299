/*
 * Receives Facebook API results through the FacebookApiCallback interface and forwards each one to
 * Unity as a JSON callback message. onFacebookApiRespond packs the graph object, the cargo and any
 * exception fields into one map. UnityMessageFactory turns that map into a message tagged with the
 * object group id and handler class held by the base proxy, and GalnofenBridge sends it.
 */
package galnofen.unity.androidbridge.facebook;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.facebook.FacebookApiCallback;
import galnofen.android.facebook.exception.FacebookApiException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a wrapper that wraps methods and functionality required for
 * {@link galnofen.android.facebook.FacebookApiCallback}
 */
public class FacebookApiCallbackProxy extends BaseGalnofenCallbackProxy
		implements FacebookApiCallback {

	public FacebookApiCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}

	@Override
	public void onFacebookApiRespond(final Map<String, Object> graphObject,
			final JSONObject cargo, final FacebookApiException e) {
		final JSONObject msgJson = UnityMessageFactory.createCallbackMessage(
				getObjectGroupId(), getHandlerClass(),
				MethodUtil.getCurrentMethodName(),
				"IFacebookApiCallback",
				new HashMap<String, Object>() {
					{
						// A null graph object still becomes an empty JSON object under
						// graphObject, so every message has that key.
						if (graphObject != null) {
							put("graphObject", new JSONObject(graphObject));
						} else {
							put("graphObject", new JSONObject());
						}
						put("cargo", cargo);
						// Exception fields go into the same map only when an error occurred;
						// otherwise the message carries only graphObject and cargo.
						if (e != null) {
							putAll(ExceptionUtil.toMap(e));
						}
					}
				});

		GalnofenBridge.sendMessageToUnity(msgJson);
	}

	private static JSONObject toJson(FacebookApiException e) {
		JSONObject json = new JSONObject();
		try {
			json.put("message", e.toString());
			json.put("requestStatusCode", e.getRequestStatusCode());
			json.put("errorMessage", e.getErrorMessage());
			json.put("errorType", e.getErrorType());
			json.put("errorCode", e.getErrorCode());
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		return json;
	}
}
