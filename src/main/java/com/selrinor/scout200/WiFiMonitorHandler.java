/*
 * Callback receiving Wi-Fi signal level and connection state from WiFiMonitor.
 */
package com.selrinor.scout200;

public interface WiFiMonitorHandler
{
	void OnWifiChanged(int signalStrength, boolean connected);
}
