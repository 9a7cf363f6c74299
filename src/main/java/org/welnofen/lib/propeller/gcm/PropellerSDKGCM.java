/*
 * Sets up GCM push for an activity: it passes the sender ID to the intent service, stops with a
 * warning if the device or manifest can't use GCM, then either registers or reports an existing
 * registration ID to PropellerSDK as the notification token.
 */
package org.welnofen.lib.propeller.gcm;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;

import org.welnofen.lib.propeller.PropellerSDK;
import org.welnofen.lib.propeller.PropellerSDKUtil;

public final class PropellerSDKGCM {
	/**
	 * Throws so that the static-only class is never instantiated, even by reflection.
	 */
	private PropellerSDKGCM() {
		throw new AssertionError("Cannot instantiate " + this.getClass().getSimpleName());
	}
	
	public static void onCreate(Activity activity, String senderId) {
		// Runs before the device checks, so the service keeps the sender ID even when GCM is
		// unsupported.
		PropellerSDKGCMIntentService.initialize(activity.getApplicationContext(), senderId);
		
		// check the device
		try {
			GCMRegistrar.checkDevice(activity);
		} catch (UnsupportedOperationException ex) {
			PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, ex, "Device does not support GCM");
			return;
		}
		
		// check the manifest
		try {
			GCMRegistrar.checkManifest(activity);
		} catch (IllegalStateException ex) {
			PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, ex, "Manifest is not properly configured for GCM");
			return;
		}

		// register for gcm
		String deviceRegistrationID = GCMRegistrar.getRegistrationId(activity);
		// An empty stored ID means no registration yet, so a request is sent; otherwise the stored
		// ID is reported right away.
		if (TextUtils.isEmpty(deviceRegistrationID)) {
			GCMRegistrar.register(activity, senderId);
		} else {
			PropellerSDK.setNotificationToken(deviceRegistrationID);
		}
	}
}
