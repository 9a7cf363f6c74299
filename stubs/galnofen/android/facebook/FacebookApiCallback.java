// Stand-in for the Facebook library's callback interface (the library is not served): the
// library answers a Graph API request through it.
package galnofen.android.facebook;

import java.util.Map;

import galnofen.android.facebook.exception.FacebookApiException;

import org.json.JSONObject;

public interface FacebookApiCallback {
  void onFacebookApiRespond(Map<String, Object> graphObject, JSONObject cargo,
      FacebookApiException e);
}
