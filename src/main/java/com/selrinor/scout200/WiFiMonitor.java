/*
 * Turns any received broadcast into a Wi-Fi state report for the handler given at construction.
 * connected is true only when the active network is Wi-Fi and connected, and the signal is
 * bucketed into levels 0 to 3.
 */
package com.selrinor.scout200;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WiFiMonitor extends BroadcastReceiver
{
	WiFiMonitorHandler _handler = null;
	
	WiFiMonitor( WiFiMonitorHandler handler )
	{
		_handler = handler;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager cm = (ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		
		boolean connected = false;
		int signalLevel = 0;
		
		if ( networkInfo != null )
		{
			// When another network type is active, false is reported.
			connected = networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		
			// check signal level
			
			if ( connected )
			{
				WifiManager wm = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
				WifiInfo wi = wm.getConnectionInfo();
				signalLevel = WifiManager.calculateSignalLevel( wi.getRssi(), 4 );
			}
		}
		
		// Disconnected states are reported too, as level 0 and false.
		if ( _handler != null )
		{
			_handler.OnWifiChanged(signalLevel, connected);
		}
	}
}
