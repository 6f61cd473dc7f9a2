/*
 * Parses the channel, freq and ampPercent string extras of a broadcast and passes valid values to
 * the native simulator hook; missing extras count as 0.
 */
package com.selrinor.scout200;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SimulatorMonitor extends BroadcastReceiver
{
	public static String SIMULATOR_INTENT = "com.selrinor.simulator";

	@Override
	public void onReceive(Context context, Intent intent)
	{	
		// Non-numeric extras throw NumberFormatException, which is caught and the broadcast
		// dropped.
		try
		{
			String channelString = intent.getStringExtra("channel");
			int channel = 0;
			
			if (channelString != null)
				channel = Integer.parseInt(channelString);
			
			String freqString = intent.getStringExtra("freq");
			int freq = 0;
			
			if (freqString != null)
				freq = Integer.parseInt(freqString);
			
			String ampPercentString = intent.getStringExtra("ampPercent");
			int ampPercent = 0;
			
			if (ampPercentString != null)
				ampPercent = Integer.parseInt(ampPercentString);
			
			// E.g. channel 2 or a missing freq is rejected.
			if ( ( channel != 0 && channel != 1 ) || freq <=0 || ampPercent <=0 )
			{
				return;
			}
			
			ScoutJNILib.OnSimulatorChange( channel, freq, ampPercent);
		}
		catch ( NumberFormatException ex )
		{
		}
	}
}
