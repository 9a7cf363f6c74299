package org.welnofen.lib.propeller.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import org.welnofen.lib.propeller.PropellerSDK;
import org.welnofen.lib.propeller.PropellerSDKUtil;

/**
 * The app's GCM intent service: GCM's answers arrive here. A new registration id becomes the
 * SDK's notification token.
 */
public class PropellerSDKGCMIntentService extends GCMBaseIntentService {
	private static String sSenderId;

	public PropellerSDKGCMIntentService() {
		super(sSenderId);
	}

	/**
	 * Keeps the sender id that the service gives GCM; it must run before the service starts.
	 */
	public static void initialize(Context context, String senderId) {
		sSenderId = senderId;
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.DEBUG, "GCM registered");
		PropellerSDK.setNotificationToken(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.DEBUG, "GCM unregistered");
	}

	@Override
	protected void onError(Context context, String errorId) {
		PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, "GCM error " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.DEBUG, "GCM message received");
	}
}
