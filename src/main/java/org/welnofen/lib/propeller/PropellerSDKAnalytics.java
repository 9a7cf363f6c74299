/*
 * Sends analytics event hits to a Google Analytics style collect endpoint on behalf of the SDK.
 * init must run once before instance() returns anything, and setSendAnalytics(true) must follow
 * before any hit leaves the device. The public sendOnUiThread overloads fill in defaults and move
 * the work to the activity's UI thread. There, send reads the stored user details, builds a
 * parameter map from fixed fields, optional custom dimensions and one metric, logs it, and posts
 * it asynchronously. The configuration fields are set only in the constructor; only the send flag
 * changes later.
 */
package org.welnofen.lib.propeller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

/**
 * Singleton that posts event hits to the analytics collector. Every send is dropped while
 * mSendAnalytics is false: the constructor starts it false, and setSendAnalytics sets it.
 */
class PropellerSDKAnalytics {
  
  private static PropellerSDKAnalytics sInstance;

  /**
   * Chosen once when the class loads, so changing the debug mode afterwards does not switch the
   * collector.
   */
  private static final String ANALYTICS_SERVER_URL =
      PropellerSDKConstant.DEBUG.isEnabled(PropellerSDKDebug.Mode.ANALYTICS)
      ? "http://collector-test.example/collect"
      : "http://www.google-analytics.com/collect";
  
  private String mGameID;
  private String mAnalID;
  private String mOS;
  private String mOSVersion;
  private String mLauncherVersion;
  private String mPlatform;
  private boolean mSendAnalytics;
  
  
  private PropellerSDKAnalytics(String gameID, String analID, String os, String osVersion,
      String launcherVersion, String platform) {
    mGameID = gameID;
    mAnalID = analID;
    mOS = os;
    mOSVersion = osVersion;
    mLauncherVersion = launcherVersion;
    mPlatform = platform;
    mSendAnalytics = false;
  }
  
  /**
   * Only the first call creates the instance; later calls are ignored even with different
   * arguments, so the configuration cannot be replaced.
   */
  public static void init(String gameID, String analID, String os, String osVersion,
      String launcherVersion, String platform) {
    if (sInstance == null) {
      sInstance = new PropellerSDKAnalytics(
          gameID, analID, os, osVersion, launcherVersion, platform);
    }
  }
  
  /**
   * Returns null until init has run.
   */
  public static PropellerSDKAnalytics instance() {
    return sInstance;
  }

  /**
   * Turns sending on or off; it starts off.
   */
  public void setSendAnalytics(boolean sendAnalytics) {
    mSendAnalytics = sendAnalytics;
  }
  
  /**
   * runOnUiThread runs send at once if already on the UI thread, otherwise posts it there; the
   * activity also serves as the Context for loading user details.
   */
  private void sendOnUiThread(final Activity activity, final String category,
      final String action, final String label, final Long value, final String tournamentID,
      final String matchID) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        send(activity, category, action, label, value, tournamentID, matchID);
      }
    });

  }
  
  private void send(Context context, String category, String action, String label,
      Long value, String tournamentID, String matchID) {
    // Nothing is sent while sending is off or while the tracking ID is null or empty.
    if (mSendAnalytics && !TextUtils.isEmpty(mAnalID)) {
      Bundle userDetails = PropellerSDKStorage.loadUserDetails(context);
      if (userDetails != null) {
        // The stored user's analytics ID becomes both the client ID and custom dimension 1;
        // without stored details or without that ID, the hit is skipped silently.
        String userAnalID = userDetails.getString(
            PropellerSDKUserDetail.ANALYTICS_ID.value());
        if (userAnalID != null) {
          ParameterMap params = new ParameterMap();
          // Version, tracking ID, client ID, hit type, category and action are always added; each
          // field after them is added only when it is non-null.
          params.add("v", "1");
          params.add("tid", mAnalID);
          params.add("cid", userAnalID);
          params.add("t", "event");
          params.add("ec", category);
          params.add("ea", action);
          params.add("cd1", userAnalID);
          if (label != null) {
            params.add("el", label);
          }
          if (value != null) {
            params.add("ev", value.toString());
          }
          if (tournamentID != null) {
            params.add("cd2", tournamentID);
          }
          if (mGameID != null) {
            params.add("cd3", mGameID);
          }
          if (matchID != null) {
            // The match ID fills two dimensions, cd4 and cd5.
            params.add("cd4", matchID);
            params.add("cd5", matchID);
          }
          if (mOS != null) {
            params.add("cd9", mOS);
          }
          if (mOSVersion != null) {
            params.add("cd10", mOSVersion);
          }
          if (mLauncherVersion != null) {
            params.add("cd11", mLauncherVersion);
          }
          if (mPlatform != null) {
            params.add("cd12", mPlatform);
          }
          String userType = userDetails.getString(
              PropellerSDKUserDetail.TYPE.value());
          if (userType != null) {
            params.add("cd13", userType);
          }
          String userStartDate = userDetails.getString(
              PropellerSDKUserDetail.START_DATE.value());
          if (userStartDate != null) {
            params.add("cd14", userStartDate);
          }
          String userAge = userDetails.getString(
              PropellerSDKUserDetail.AGE.value());
          if (userAge != null) {
            // Age is sent as custom metric cm1, not as a dimension.
            params.add("cm1", userAge);
          }
          // Joins pairs as key:value separated by single spaces for the verbose log, e.g. "v:1
          // tid:... t:event"; the order follows the map's keySet.
          StringBuilder stringBuilder = new StringBuilder();
          for (String paramKey : params.keySet()) {
            String paramValue = params.get(paramKey);
            if (stringBuilder.length() != 0) {
              stringBuilder.append(" ");
            }
            stringBuilder.append(paramKey).append(":").append(paramValue);
          }
          PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.VERBOSE,
              "WelnofenAPI sendAnalytics - " + stringBuilder.toString());
          // Split into base and path because the client is obtained per base URL and post takes
          // the path separately.
          Uri uri = Uri.parse(ANALYTICS_SERVER_URL);
          String baseUrl = PropellerSDKUtil.getBaseUrl(uri);
          String urlPath = PropellerSDKUtil.getUrlPath(uri);
          PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.VERBOSE, 
              new StringBuilder().append("SendAnalytics base (").append(baseUrl)
                  .append(") path (").append(urlPath).append(")").toString());
          AsyncHttpClient httpClient = PropellerSDKUtil.getHttpClient(baseUrl);
          // The outcome is only logged at DEBUG level; the caller is never told whether the hit
          // arrived.
          AsyncCallback httpCallback = new AsyncCallback() {
              @Override
              public void onError(Exception e) {
                PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.DEBUG, e,
                    "SendAnalytics failed");
              }
              @Override
              public void onComplete(HttpResponse httpResponse) {
                PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.DEBUG,
                    "SendAnalytics succeeded");
              }
          };
          httpClient.post(urlPath, params, httpCallback);
        }
      }
    }
  }
  
  /**
   * Game-event form: no tournament or match dimensions are sent.
   */
  public void sendOnUiThread(final Activity activity, final String category, 
      final String action, final String label, final Long value) {
    sendOnUiThread(activity, category, action, label, value, null, null);
  }
  
  /**
   * SDK-event form: category is fixed to "SDK", with no label or value.
   */
  public void sendOnUiThread(final Activity activity, final String action,
      String tournamentID, String matchID) {
    sendOnUiThread(activity, "SDK", action, null, null, tournamentID, matchID);
  }
  
}
