/*
 * Static helpers called from Unity for details of the app's own package and for a native alert
 * dialog. The version and signature methods each ask the PackageManager about the current Unity
 * activity's package. showDialog builds an AlertDialog on the UI thread and sends the label of the
 * tapped button back to Unity through UnitySendMessage, using getThemeID to pick the theme for the
 * platform level.
 */
package galnofen.unity.androidbridge.facebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.unity3d.player.UnityPlayer;

public class Tools{
	
	public static String getVersionName(){
		PackageInfo pInfo;
		try {
			pInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {		
			e.printStackTrace();
			// A failed package lookup returns the literal "error" instead of throwing, so callers
			// always get a string.
			return "error";
		}
		return pInfo.versionName;
	}
	
	public static String getVersionCode(){
    	PackageInfo pInfo;
		try {
			pInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "error";
		}
		return String.valueOf(pInfo.versionCode);
	}
	
	public static String getFacebookDisplayName(){
		try {
			PackageInfo info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(
			        UnityPlayer.currentActivity.getPackageName(), 
			        PackageManager.GET_SIGNATURES);
			Signature[] sigs = info.signatures;
			
			// Only the first signature's hashCode is used, as a decimal string; an empty signature
			// array or a failed lookup falls through to an empty string.
			if (sigs.length != 0) {
				return String.valueOf(sigs[0].hashCode());
			}
		} catch (PackageManager.NameNotFoundException e) {		
			e.printStackTrace();
		}
		return "";
	}
	
	public static void showDialog(final String title, final String message, final String positiveButton, final boolean cancelable, final String negativeButton) {
		UnityPlayer.currentActivity.runOnUiThread(
			new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder builder;
		
					int sdkVersion = android.os.Build.VERSION.SDK_INT;
					// The Builder constructor that takes a theme exists only from Honeycomb on, so
					// older platforms use the plain constructor.
					if(sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						builder = new AlertDialog.Builder(UnityPlayer.currentActivity, getThemeID(sdkVersion));
					} else {
						builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
					}
					
					if (title != null && !title.equals("")){
	    				builder.setTitle(title);
	    			}
					if (message != null && !message.equals("")){
	    				builder.setMessage(message);
	    			}
					
					// Each button sends its own label as the message argument, so Unity can tell
					// the buttons apart only by text; two equal labels would look the same.
					builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int id) {
							UnityPlayer.UnitySendMessage("AndroidNativeDialogController", "OnDialogClick", positiveButton);
		    			}
		    		});
					
					// The negative button is added only for a non-empty label, which gives a
					// one-button dialog otherwise.
					if (negativeButton != null && !negativeButton.equals("")){
						builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int id) {
								UnityPlayer.UnitySendMessage("AndroidNativeDialogController", "OnDialogClick", negativeButton);
			    			}
			    		});
					}
		    		builder.setCancelable(cancelable); 
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		);
	}

	// AlertDialog theme constant matching the platform level
	static int getThemeID(int sdkVersion) {
		if (sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return AlertDialog.THEME_DEVICE_DEFAULT_DARK;
		} else if (sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			return AlertDialog.THEME_HOLO_DARK;
		} else {
			return AlertDialog.THEME_TRADITIONAL;
		}
	}
	
	public static String getDefaultLanguage(){
		return "217";
	}
}
