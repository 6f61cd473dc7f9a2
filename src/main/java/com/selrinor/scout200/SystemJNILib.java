/*
 * Static helpers that act on the activity stored by ScoutJNILib.Load: a screen wake lock,
 * media-scan requests, system settings screens, orientation and keep-screen-on control, locale
 * date formatting and the Wi-Fi IPv4 address. Helpers that need the activity fetch it on each call
 * and skip their work when it is null, so Load must run first. The wake lock is the only shared
 * state, kept in a static field between DisablePowerOff and EnablePowerOff.
 */
package com.selrinor.scout200;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.util.Calendar;

public class SystemJNILib
{
	final static String TAG = "SystemJNILib";
	
	/**
	 * Null when this class holds no lock; DisablePowerOff sets it and EnablePowerOff clears it.
	 */
	static PowerManager.WakeLock _wl = null;
	
	public static void DisablePowerOff()
	{
		Log.w("Android", "Disabling Power Off" );
		
		// Repeated calls while a lock exists do nothing, so at most one lock is held at a time.
		if ( _wl == null )
		{
			Activity activity = ScoutJNILib.GetActivity();
			
			if ( activity != null )
			{
				PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
				_wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Scout 200 Wakelock");
				_wl.acquire();
			}
		}
	}
	
	public static void EnablePowerOff()
	{
		Log.w("Android", "Enabling Power Off" );
		
		if (_wl != null && _wl.isHeld() )
		{
			try
			{
				_wl.release();
			}
			catch( Exception exception )
			{
				Log.w( TAG, exception.getMessage() );
			}
				
		}
		
		// Cleared even when the release failed, so the next DisablePowerOff creates a fresh lock.
		_wl = null;
	}
	
	public static void MakeFileSystemAware( String path )
	{
		Activity activity = ScoutJNILib.GetActivity();
		File fileWithinMyDir = new File( path );
		
		// Directories and missing paths are ignored; only existing regular files are scanned.
		if( fileWithinMyDir.exists() )
		{
			if ( fileWithinMyDir.isFile() )
			{
				// A null activity or failed broadcast is caught and logged rather than thrown.
				try
				{
					// force a media scan
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(fileWithinMyDir));
					activity.sendBroadcast(intent);
				}
				catch (Exception e)
				{
					Log.w("Android", "There was an error: " + e.getMessage());
				}
			}
		}
	}
	
	public static void ShowUI( String ui )
	{
		Activity activity = ScoutJNILib.GetActivity();
		
		if ( activity != null)
		{
			// Names match case-insensitively; tethering opens an explicitly named settings
			// component, the others map to standard settings actions.
			if ( ui.equalsIgnoreCase("tethering") )
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName( "com.android.settings", "com.android.settings.TetherSettings"));
				activity.startActivity(intent);
			}
			else
			{
				String intent = null;
				
				if ( ui.equalsIgnoreCase("display") )
				{
					intent = Settings.ACTION_DISPLAY_SETTINGS;
				}
				else
				{
					if ( ui.equalsIgnoreCase("battery") )
					{
						intent = Intent.ACTION_POWER_USAGE_SUMMARY;
					}
					else
					{
						if ( ui.equalsIgnoreCase("date") )
						{
							intent = Settings.ACTION_DATE_SETTINGS;
						}
						else
						{
							if ( ui.equalsIgnoreCase("wifi") )
							{
								intent = Settings.ACTION_WIFI_SETTINGS;
							}
						}
					}
				}
				
				// Unknown names leave intent null and nothing is launched.
				if ( intent != null )
					activity.startActivity(new Intent(intent));
			}
		}
	}
	
	public static void SetScreen( String orientation, String power )
	{
		Activity activity = ScoutJNILib.GetActivity();
		
		if ( activity != null )
		{
			// Any value other than landscape or portrait leaves the orientation unspecified.
			int orientationValue = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			
			if ( orientation.equalsIgnoreCase("landscape") )
			{
				orientationValue = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			else
			{
				if ( orientation.equalsIgnoreCase("portrait") )
				{
					orientationValue = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
			}
			
			// Applied on the caller's thread, while the keep-screen-on flag changes below are
			// posted to the UI thread.
			activity.setRequestedOrientation(orientationValue);
			
			// Any value other than on, ignoring case, clears the keep-screen-on flag.
			if ( power.equalsIgnoreCase("on") )
			{
				activity.runOnUiThread( new Runnable()
				{
				    public void run()
				    {
				    	activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				    }
				});
			}
			else
			{
				activity.runOnUiThread( new Runnable()
				{
				    public void run()
				    {
				    	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				    }
				});
			}
		}
	}
	
	public static String FormatDateTime( long dateAndTime, boolean displayDate, boolean displayTime )
	{
		Calendar cal = Calendar.getInstance();
		// Input is in seconds since the epoch; for example 90 becomes 90000 ms.
		cal.setTimeInMillis( dateAndTime * 1000 );
		
		int dateFormat = DateFormat.SHORT;
		int timeFormat = DateFormat.SHORT;
		
		DateFormat dateTime;
		
		// With neither flag set the date-only format is used; both styles are SHORT in the default
		// locale.
		if ( displayDate && displayTime )
		{
			dateTime = DateFormat.getDateTimeInstance( dateFormat, timeFormat );
		}
		else
		{
			if( displayTime )
			{
				dateTime = DateFormat.getTimeInstance( timeFormat );
			}
			else
			{
				dateTime = DateFormat.getDateInstance( dateFormat );
			}
		}
		
		return dateTime.format(cal.getTime());
	}
	
	public static String GetWifiAddress()
	{
		Activity activity = ScoutJNILib.GetActivity();
		String address = "";
		
		if ( activity != null )
		{
			WifiManager mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			
			if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
				ip = Integer.reverseBytes(ip);
			
			// An address of 0 yields a single-byte array, which getByAddress rejects, leaving the
			// empty string.
			byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();
			
			try
			{
				InetAddress ipAddress = InetAddress.getByAddress(ipByteArray);
				address = ipAddress.getHostAddress();
			}
			catch (UnknownHostException e )
			{
				
			}
		}
		
		return address;
	}
}
