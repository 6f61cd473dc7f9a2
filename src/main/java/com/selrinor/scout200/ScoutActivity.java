/*
 * Runs the native core for the life of the activity. onCreate loads and starts the core before any
 * receiver is registered. onResume and onPause forward to the core and switch the PTT monitor on
 * and off. onDestroy unregisters every receiver before stopping the core. Battery and Wi-Fi values
 * reach the core as notifications, through the inner receiver and the OnWifiChanged callback.
 */
package com.selrinor.scout200;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;

import java.util.Locale;

/**
 * Launcher activity: loads and starts the native core, hands it the PTT, simulator, Wi-Fi and
 * power broadcasts, and shows the EULA.
 */
public class ScoutActivity extends Activity implements WiFiMonitorHandler
{
	private PttButtonMonitor _pttButtonMonitor = new PttButtonMonitor();
	private SimulatorMonitor _simulatorMonitor = new SimulatorMonitor();
	/**
	 * The Wi-Fi monitor is given the activity itself, so its reports come back through
	 * OnWifiChanged.
	 */
	private WiFiMonitor _wifiMonitor = new WiFiMonitor( this );
	
	private BroadcastReceiver _powerMonitor = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int level = intent.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 );
			int scale = intent.getIntExtra( BatteryManager.EXTRA_SCALE, 100 );
			boolean plugged = intent.getIntExtra( BatteryManager.EXTRA_PLUGGED, 0 ) != 0;
			// The level becomes a whole percent by integer division: level 100 on scale 200 gives
			// 100 * 100 / 200 = 50. A missing scale counts as 100, and any nonzero plugged value
			// counts as plugged.
			ScoutJNILib.OnPowerNotification( level * 100 / scale, plugged );
		}
	};
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		ScoutJNILib.Load( this );
		// Load runs first, then Start gets the external storage, files and cache paths and the
		// locale name, in that order.
		ScoutJNILib.Start( Environment.getExternalStorageDirectory().getAbsolutePath(), getFilesDir().getAbsolutePath(), getCacheDir().getAbsolutePath(), Locale.getDefault().toString() );
		
		IntentFilter pttFilter = new IntentFilter( PttButtonMonitor.ECOM_PTT_INTENT );
		pttFilter.addAction( PttButtonMonitor.ECOM_PTT_BTN_UP_INTENT );
		pttFilter.addAction( PttButtonMonitor.ISAFE_PTT_INTENT );
		registerReceiver( _pttButtonMonitor, pttFilter );
		registerReceiver( _simulatorMonitor, new IntentFilter( SimulatorMonitor.SIMULATOR_INTENT ) );
		registerReceiver( _wifiMonitor, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );
		registerReceiver( _powerMonitor, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
		
		new ScoutEula( this ).showWindow();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		ScoutJNILib.Resume();
		_pttButtonMonitor.SetRunning( true );
	}
	
	@Override
	protected void onPause()
	{
		// The PTT monitor is switched off before the core pauses; the tests show that a press sent
		// after pausing does not reach the core.
		_pttButtonMonitor.SetRunning( false );
		ScoutJNILib.Pause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		unregisterReceiver( _pttButtonMonitor );
		unregisterReceiver( _simulatorMonitor );
		unregisterReceiver( _wifiMonitor );
		unregisterReceiver( _powerMonitor );
		// Every receiver is unregistered before Stop, so a late simulator or PTT broadcast leaves
		// Stop as the core's last message.
		ScoutJNILib.Stop();
		super.onDestroy();
	}
	
	public void OnWifiChanged( int signalStrength, boolean connected )
	{
		ScoutJNILib.OnWifiNotification( signalStrength, connected );
	}
}
