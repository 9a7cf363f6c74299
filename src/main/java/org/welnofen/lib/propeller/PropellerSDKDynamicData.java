/*
 * Maps each tunable setting to a key in the stored dynamic-data bundle and pairs it with a
 * default. value() starts from that default and replaces it only when the bundle holds JSON under
 * the key whose type and value both parse; any failure along the way leaves the default. The
 * static helpers read a type field and a value field from that JSON. They convert the value by
 * type to Boolean, Double or Long, or keep it as a String, and they log bad input and return null
 * instead of throwing. URL entries compute their defaults from the current environment on each
 * call.
 */
package org.welnofen.lib.propeller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

enum PropellerSDKDynamicData {

  ANALYTICS_SAMPLE_FACTOR_APP_RUN(
      "AppRunSampleRate",
      PropellerSDKDefault.ANALYTICS_SAMPLE_FACTOR_APP_RUN),
  ANALYTICS_SAMPLE_FACTOR_LAUNCH(
      "LaunchSampleRate",
      PropellerSDKDefault.ANALYTICS_SAMPLE_FACTOR_LAUNCH),
  TIMEOUT_LOADING_SCREEN(
      "LoadingScreenTimeout",
      PropellerSDKDefault.TIMEOUT_LOADING_SCREEN),
  COLOR_LOADING_SCREEN(
      "LoadingScreenColor",
      PropellerSDKDefault.COLOR_LOADING_SCREEN),
  PORTRAIT_LOADING_SCREEN(
      "LoadingScreenPortrait",
      PropellerSDKDefault.PORTRAIT_LOADING_SCREEN),
  LANDSCAPE_LOADING_SCREEN(
      "LoadingScreenLandscape",
      PropellerSDKDefault.LANDSCAPE_LOADING_SCREEN),
  COOLDOWN_SYNC_CHALLENGE_COUNTS(
      "SyncChallengeCountsCooldown",
      PropellerSDKDefault.COOLDOWN_SYNC_CHALLENGE_COUNTS),
  COOLDOWN_SYNC_TOURNAMENT_INFO(
      "SyncTournamentInfoCooldown",
      PropellerSDKDefault.COOLDOWN_SYNC_TOURNAMENT_INFO),
  COOLDOWN_REQUEST_DYNAMIC_DATA(
      "MaxCacheAge",
      PropellerSDKDefault.COOLDOWN_REQUEST_DYNAMIC_DATA),
  // URL defaults are resolved lazily from the current environment
  ONLINE_SDK_URL(
      "OnlineSdkUrl",
      new RuntimeDefaultValue() {
        @Override
        public Object get() {
          return PropellerSDK.getEnvironment().onlineSdkUrl();
        }
      }),
  WELNOFEN_API_URL(
      "WelnofenApiUrl",
      new RuntimeDefaultValue() {
        @Override
        public Object get() {
          return PropellerSDK.getEnvironment().welnofenApiUrl();
        }
      }),
  TOURNAMENT_API_URL(
      "TournamentApiUrl",
      new RuntimeDefaultValue() {
        @Override
        public Object get() {
          return PropellerSDK.getEnvironment().tournamentApiUrl();
        }
      }),
  CHALLENGE_API_URL(
      "ChallengeApiUrl",
      new RuntimeDefaultValue() {
        @Override
        public Object get() {
          return PropellerSDK.getEnvironment().challengeApiUrl();
        }
      }),
  CDN_API_URL(
      "CdnApiUrl",
      new RuntimeDefaultValue() {
        @Override
        public Object get() {
          return PropellerSDK.getEnvironment().cdnApiUrl();
        }
      }),
  TRANSACTION_API_URL(
      "TransactionApiUrl",
      new RuntimeDefaultValue() {
        @Override
        public Object get() {
          return PropellerSDK.getEnvironment().transactionApiUrl();
        }
      });

  private String mKey;
  /**
   * Either a fixed value or a RuntimeDefaultValue that is evaluated on every defaultValue call.
   */
  private Object mDefaultValue;

  private PropellerSDKDynamicData(String key, Object defaultValue) {
    mKey = key;
    mDefaultValue = defaultValue;
  }

  public String key() {
    return mKey;
  }

  public Object defaultValue() {
    // For the URL entries the result is whatever getEnvironment returns at that moment, so nothing
    // is cached in the enum.
    return (mDefaultValue instanceof RuntimeDefaultValue)
        ? ((RuntimeDefaultValue) mDefaultValue).get() : mDefaultValue;
  }

  public Object value(Context context) {
    Object value = defaultValue();
    Bundle dynamicData = PropellerSDKStorage.loadDynamicData(context);
    if (dynamicData != null) {
      // getString returns null for a missing key; only a non-null parsed object is used after
      // this.
      JSONObject dynamicDataJSON =
          JSONHelper.parseJSONObject(dynamicData.getString(key()));
      if (dynamicDataJSON != null) {
        // The returned type follows the stored data type, not the default's: a stored DECIMAL
        // under a key whose default is a Long comes back as a Double.
        Object dynamicDataValue = parseValue(dynamicDataJSON);
        if (dynamicDataValue != null) {
          value = dynamicDataValue;
        }
      }
    }
    return value;
  }

  private interface RuntimeDefaultValue {
    Object get();
  }

  /**
   * Returns null for empty or unparsable text; the JSON error is logged, not thrown.
   */
  public static WelnofenAPI.DataType parseDataType(String dynamicDataJSONString) {
    WelnofenAPI.DataType type = null;
    if (!TextUtils.isEmpty(dynamicDataJSONString)) {
      try {
        type = parseDataType(
            new JSONObject(dynamicDataJSONString));
      } catch (JSONException jsonException) {
        PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN,
            jsonException, "Problem parsing dynamic data type");
      }
    }
    return type;
  }

  /**
   * A missing type field or a name unknown to findByValue gives null, and either case is logged.
   */
  public static WelnofenAPI.DataType parseDataType(JSONObject dynamicDataJSON) {
    WelnofenAPI.DataType dataType = null;
    if (dynamicDataJSON != null) {
      String dataTypeString;
      try {
        dataTypeString = dynamicDataJSON.getString(
            WelnofenAPI.DataField.DATA_TYPE.value());
      } catch (JSONException jsonException) {
        PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN,
            jsonException, "Problem parsing dynamic data type");
        return dataType;
      }
      dataType = WelnofenAPI.DataType.findByValue(dataTypeString);
      if (dataType == null) {
        PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN,
            "Encountered unknown dynamic data type");
      }
    }
    return dataType;
  }

  public static Object parseValue(String dynamicDataJSONString) {
    Object result = null;
    if (!TextUtils.isEmpty(dynamicDataJSONString)) {
      try {
        result = parseValue(
            new JSONObject(dynamicDataJSONString));
      } catch (JSONException jsonException) {
        PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN,
            jsonException, "Problem parsing dynamic data value");
      }
    }
    return result;
  }

  /**
   * The type is read from the same object; when it is null, the two-argument form returns null.
   */
  public static Object parseValue(JSONObject dynamicDataJSON) {
    return parseValue(dynamicDataJSON, parseDataType(dynamicDataJSON));
  }

  public static Object parseValue(String dynamicDataJSONString, WelnofenAPI.DataType dataType) {
    Object result = null;
    if (!TextUtils.isEmpty(dynamicDataJSONString)) {
      try {
        result = parseValue(
            new JSONObject(dynamicDataJSONString), dataType);
      } catch (JSONException jsonException) {
        PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN,
            jsonException, "Problem parsing dynamic data value");
      }
    }
    return result;
  }

  /**
   * Needs both the object and a type; the raw string is stored first so that STRING, IMAGE and
   * VIDEO need no conversion.
   */
  public static Object parseValue(JSONObject dynamicDataJSON, WelnofenAPI.DataType dataType) {
    Object result = null;
    if (dynamicDataJSON != null && dataType != null) {
      String dataValueString;
      try {
        dataValueString = dynamicDataJSON.getString(
            WelnofenAPI.DataField.DATA_VALUE.value());
        result = dataValueString;
      } catch (JSONException jsonException) {
        PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN,
            jsonException, "Problem parsing dynamic data value");
        return result;
      }
      // Examples: "TRUE" as BOOLEAN gives true and any other text gives false; "2.5" as DECIMAL
      // gives 2.5; "42" as INTEGER gives 42L, while "4.0" as INTEGER throws and ends as null.
      try {
        switch (dataType) {
          case BOOLEAN:
            result = Boolean.parseBoolean(dataValueString);
            break;
          case DECIMAL:
            result = Double.parseDouble(dataValueString);
            break;
          case INTEGER:
            result = Long.parseLong(dataValueString);
            break;
          case STRING:
          case IMAGE:
          case VIDEO:
            // no additional processing needed
            break;
          // Any other type yields null.
          default:
            result = null;
            PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN,
                "Encountered unhandled dynamic data type");
            break;
        }
      } catch (NumberFormatException numberFormatException) {
        result = null;
        PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, numberFormatException, 
            "Problem parsing dynamic data value");
      }
    }
    return result;
  }

}
