/*
 * Holds the activity passed to Load in a static field for the other helpers and loads the ScoutJNI
 * native library that implements the native methods.
 */
package com.selrinor.scout200;

import android.app.Activity;

public class ScoutJNILib
{
	final static String TAG = "ScoutJNILib";
	
	public static void Load( Activity activity )
	{
		_activity = activity;
		System.loadLibrary("ScoutJNI");
	}
	
	private ScoutJNILib(){}
	
	private static Activity _activity;
	
	public static Activity GetActivity()
	{
		return _activity;
	}
	
	/**
	 * Calling any of these before Load has loaded the library throws UnsatisfiedLinkError.
	 */
	public static native void Pause();
	public static native void Resume();
	public static native void Start( String storageLocation, String filesLocation, String cacheLocation, String locale );
	public static native void Stop();
	
	public static native void onDeviceNotSupported();
	
	public static native void OnWifiNotification( int strength, boolean connected );
	public static native void OnPowerNotification( int strength, boolean plugged );
	public static native void OnPTTButtonPress();
	public static native void OnSimulatorChange( int channel, int freq, int ampPercent );
}
