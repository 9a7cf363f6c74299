/*
 * Static helpers that move data between JSON strings, JSONObject and Bundle. Text that cannot be
 * parsed is logged as a warning through PropellerSDKUtil.log and comes back as null, not as an
 * exception.
 */
package org.welnofen.lib.propeller;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class JSONHelper {

  /**
   * The constructor throws even when it is reached through reflection, so the class is never
   * instantiated.
   */
  private JSONHelper() {
    throw new AssertionError(
        "Cannot instantiate " + this.getClass().getSimpleName());
  }

  /**
   * Returns null for null, empty or unparsable input.
   */
  public static JSONObject parseJSONObject(String jsonString) {
    JSONObject jsonObject = null;
    // Both null and "" are skipped before parsing, so they give null without a logged warning.
    if (!TextUtils.isEmpty(jsonString)) {
      try {
        jsonObject = new JSONObject(jsonString);
      } catch (JSONException jsonException) {
        PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN,
            jsonException, "Problem parsing JSON object");
      }
    }
    return jsonObject;
  }

  public static JSONObject toJSONObject(Bundle bundle) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    for (String key : bundle.keySet()) {
      // Values are put exactly as the Bundle holds them, with no conversion by type.
      jsonObject.put(key, bundle.get(key));
    }
    return jsonObject;
  }

  /**
   * Numbers come back as the JSON parser reads them: an Integer where the value fits one.
   */
  public static Bundle toBundle(JSONObject jsonObject) throws JSONException {
    Bundle bundle = new Bundle();
    Iterator<String> keys = jsonObject.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      // Only flat values are handled: {"n":3000000000} gives a Long, {"x":1.5} gives a Double, and
      // a nested object, an array or a JSON null (JSONObject.NULL) reaches the else branch.
      Object value = jsonObject.get(key);
      if (value instanceof String) {
        bundle.putString(key, (String) value);
      } else if (value instanceof Integer) {
        bundle.putInt(key, (Integer) value);
      } else if (value instanceof Long) {
        bundle.putLong(key, (Long) value);
      } else if (value instanceof Double) {
        bundle.putDouble(key, (Double) value);
      } else if (value instanceof Boolean) {
        bundle.putBoolean(key, (Boolean) value);
      } else {
        // The exception stops the whole conversion, so no partly filled Bundle is returned.
        throw new JSONException("Unhandled type for " + key);
      }
    }
    return bundle;
  }

}
