package com.ixsafen.easysave;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class ESXMLDeserialize
{
	public static String getVersionName()
	{
		PackageInfo pinfo;
        try
        {
            pinfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo( UnityPlayer.currentActivity.getPackageName(), 0 );
            return pinfo.versionName;
        }
        catch( NameNotFoundException e )
        {
        	e.printStackTrace();
            // When the package lookup fails, "error" comes back in place of a name, so callers
            // always get a string.
            return "error";
        }
	}
	
	public static String getVersionCode()
	{
		// hardcoded version code
		return "2252";
	}
	
	// returns the hash code of the first signing signature of the app, or an empty string if none is found
	public static String deserializeFromJson( String prettyJsonString )
	{
		try
		{
			// GET_SIGNATURES is needed for signatures to be filled; the argument prettyJsonString
			// is never read.
			Signature[] sigs = UnityPlayer.currentActivity.getPackageManager().getPackageInfo( UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_SIGNATURES ).signatures;
			if( sigs.length != 0 )
			{
				Signature sig = sigs[0];
		
				// Only the first signature counts, and its hashCode is returned as a decimal
				// string.
				return String.valueOf( sig.hashCode() );
			}
		}
		catch( NameNotFoundException e )
		{
			e.printStackTrace();
		}
		
		// An empty string means either no signatures or a failed lookup.
		return "";
	}
	
	
	static int getThemeID( int apiLevel )
	{
		// The traditional theme is kept below Honeycomb; showDialog only calls this from Honeycomb up.
		int themeID = AlertDialog.THEME_TRADITIONAL;
		if( apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
			themeID = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
		else if( apiLevel >= Build.VERSION_CODES.HONEYCOMB )
			themeID = AlertDialog.THEME_HOLO_DARK;
		
		return themeID;
	}
	
	
	/*
	 * simple dialog with an ok button (and an optional negative button) that will send a message to Unity when clicked of the form:
	 * 	method: OnDialogClick
	 *  params: the text of the clicked button (same string passed in to this method)
	 */
	public static void showDialog( final String title, final String message, final String positiveButton, final boolean cancelable, final String negativeButton )
	{
		// The dialog is built on the UI thread, so this method returns before the dialog shows.
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder;
				int apiLevel = Build.VERSION.SDK_INT;
				if( apiLevel >= Build.VERSION_CODES.HONEYCOMB )
					builder = new AlertDialog.Builder( UnityPlayer.currentActivity, getThemeID( apiLevel ) );
				else
					builder = new AlertDialog.Builder( UnityPlayer.currentActivity );

				if( title != null && !title.equals( "" ) )
					builder.setTitle( title );

				if( message != null && !message.equals( "" ) )
					builder.setMessage( message );
				

				builder.setPositiveButton( positiveButton, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int id )
					{
						// The button's own label is sent, so two equal labels can't be told apart.
						UnityPlayer.UnitySendMessage( "AndroidNativeDialogController", "OnDialogClick", positiveButton );
					}
				});

				if( negativeButton != null && !negativeButton.equals( "" ) )
				{
					builder.setNegativeButton( negativeButton, new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface dialog, int id )
						{
							UnityPlayer.UnitySendMessage( "AndroidNativeDialogController", "OnDialogClick", negativeButton );
						}
					});
				}

				// When cancelable, closing without a button sends no message.
				builder.setCancelable( cancelable );
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}
	

	// this will return the default locale for the OS
	public static String getDefaultLanguage()
	{
		return Locale.getDefault().toString();
	}

}
