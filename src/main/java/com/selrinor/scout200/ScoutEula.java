/*
 * Shows a license acceptance dialog once per release, then a hazardous-environment warning.
 * showWindow keys a boolean in the default shared preferences by the app's version code. While
 * that key is missing or true the accept dialog appears; otherwise only the warning does.
 * Accepting stores false and moves on to the warning, rejecting or cancelling finishes the
 * activity, and viewing opens the full license text, whose dismissal calls showWindow again so the
 * accept dialog returns.
 */
package com.selrinor.scout200;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

public class ScoutEula
{
	private Activity _activity;
	private final int minimumWebViewVersion = 60; // Minimum required webview version
	/**
	 * Preference key for the current release, set by showWindow before any dialog that writes it.
	 */
	private String _eula;
	
	public ScoutEula(Activity activity)
	{
		_activity = activity;
	}
	
	public void showWindow()
	{
		PackageInfo versionInfo = null;
		
		// get version code, so we can differentiate between releases with different EULA
		try
		{
			// On failure versionInfo stays null and showWindow shows nothing.
			versionInfo = _activity.getPackageManager().getPackageInfo( _activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// show eula, if required
		if ( versionInfo != null )
		{
			// For example, versionCode 42 gives the key eula_42, so a release with code 43 asks
			// for acceptance again even if 42 was accepted.
			_eula = "eula_" + versionInfo.versionCode;
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( _activity );
			
			// The default true means a missing key counts as not yet accepted.
			if (sharedPreferences.getBoolean(_eula, true))
			{
				DisplayEULA(sharedPreferences);
			}
			else
			{
				DisplayWarning( R.string.hazardousEnvironmentUseTitle, R.string.hazardousEnvironmentUseMessage );
			}
		}
	}
	
	/**
	 * Alert whose OK button finishes the activity; touches outside do not dismiss it.
	 */
	private void DisplayError( int titleId, int messageId )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( _activity );
		builder.setTitle( titleId );
		builder.setMessage( messageId );
		builder.setIcon( android.R.drawable.ic_dialog_alert );
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				_activity.finish();
			}
		};
		
		builder.setPositiveButton( android.R.string.ok, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// Buttons exist only after show(), so ids are assigned afterwards; getButton would return
		// null before it.
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).setId( R.id.errorok );
	}
	
	private void DisplayEULA( final SharedPreferences sharedPreferences )
	{	
		AlertDialog dialog = new AlertDialog.Builder(_activity)
		.setTitle(_activity.getString(R.string.app_name))
		.setMessage(R.string.eulaAccept)
		.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean(_eula, false );
				// commit writes synchronously, so the flag is stored before the warning appears.
				editor.commit();
				dialog.dismiss();
				DisplayWarning( R.string.hazardousEnvironmentUseTitle, R.string.hazardousEnvironmentUseMessage );
			}
		})
		
		.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				_activity.finish();
			}
		})
		
		.setNeutralButton(R.string.view, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				AlertDialog eulaDialog = new AlertDialog.Builder(_activity)
				.setTitle( _activity.getString(R.string.app_name))
				.setMessage(_activity.getString(R.string.eula))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						// The flag is still true here, so showWindow brings the accept dialog
						// back.
						showWindow();
					}
				}).create();
				
				eulaDialog.show();
				eulaDialog.getButton( AlertDialog.BUTTON_POSITIVE ).setId( R.id.eulaview );
				
				eulaDialog.setOnCancelListener( new DialogInterface.OnCancelListener() 
				{
					public void onCancel(DialogInterface dialog) 
					{	
						showWindow();
						dialog.dismiss();	
					}
				});
				
				// Stretches the license dialog to the full default display size, read in pixels.
				WindowManager wm = (WindowManager) _activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				
				Point size = new Point();
				display.getSize( size );
				
				eulaDialog.getWindow().setLayout( size.x, size.y );
			}
		}).create();
		
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).setId( R.id.eulaconfirm );
		dialog.getButton( AlertDialog.BUTTON_NEUTRAL ).setId( R.id.eulaview );
		dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).setId( R.id.eulareject );
			
		// Back-key cancellation of the accept dialog counts as rejection.
		dialog.setOnCancelListener( new DialogInterface.OnCancelListener() 
		{
			public void onCancel(DialogInterface dialog) 
			{	
				_activity.finish();	
			}
		});
	}
	
	private void DisplayWarning( int titleId, int messageId )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( _activity );
		builder.setTitle( titleId );
		builder.setMessage( messageId );
		builder.setIcon( android.R.drawable.ic_dialog_alert );
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
		{
			// Empty listener: the button dismisses the dialog and nothing else happens.
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		};
		
		builder.setPositiveButton( android.R.string.ok, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).setId( R.id.warningconfirm );
	}
}
