/*
 * Forwards each broadcast it receives to the native push-to-talk handler while enabled by
 * SetRunning; the intent's action is not checked.
 */
package com.selrinor.scout200;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PttButtonMonitor extends BroadcastReceiver
{
	/**
	 * Starts false, so broadcasts before SetRunning(true) are dropped.
	 */
	private boolean isRunning = false;
	public static String ECOM_PTT_INTENT = "com.sonim.intent.action.PTT_KEY_UP";
	public static String ECOM_PTT_BTN_UP_INTENT = "com.ecom.intent.action.PTT_BUTTON_UP";
	public static String ISAFE_PTT_INTENT = "android.intent.action.PTT.up";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ( isRunning )
		{
			ScoutJNILib.OnPTTButtonPress();
		}
	}
	
	public void SetRunning( boolean running )
	{
		isRunning = running;
	}
}
