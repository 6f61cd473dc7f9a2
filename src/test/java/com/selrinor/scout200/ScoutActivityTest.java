/*
 * Each test starts from a ScoutActivity that Robolectric has already created, started and resumed,
 * then drives one path: lifecycle, EULA dialogs, broadcast receivers or a SystemJNILib call.
 * Results are read from two places: the messages logged under tag ScoutJNI, which core() joins,
 * and Robolectric shadows of dialogs, started activities, window flags and sent broadcasts. Sent
 * broadcasts are delivered only when the main looper is idled, so each send is followed by idle()
 * before the log is read. Most log checks use endsWith and look only at the newest core message.
 */
package com.selrinor.scout200;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job of the app, through ScoutActivity as the app starts it; the stand-in core's log shows
 * what reached it.
 */
@RunWith( RobolectricTestRunner.class )
public class ScoutActivityTest
{
	private ActivityController<ScoutActivity> _controller;
	private ScoutActivity _activity;
	
	@Before
	public void setUp()
	{
		// setup() runs create, start and resume, so the log already holds Start and Resume, and
		// the EULA prompt is the latest dialog.
		_controller = Robolectric.buildActivity( ScoutActivity.class ).setup();
		_activity = _controller.get();
	}
	
	/**
	 * Each message gets a leading bar, so a log of "Start a" then "Resume" reads "|Start
	 * a|Resume". An empty log gives an empty string.
	 */
	private static String core()
	{
		StringBuilder messages = new StringBuilder();
		
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "ScoutJNI" ) )
		{
			messages.append( "|" ).append( item.msg );
		}
		
		return messages.toString();
	}
	
	@Test
	public void startAndLifecycle()
	{
		assertTrue( core().startsWith( "|Start " ) );
		// The files and cache paths must appear in the Start message in that order, each between
		// spaces, matching the argument order in onCreate.
		assertTrue( core().contains( " " + _activity.getFilesDir().getAbsolutePath() + " " + _activity.getCacheDir().getAbsolutePath() + " " ) );
		assertTrue( core().endsWith( "|Resume" ) );
		
		_controller.pause();
		assertTrue( core().endsWith( "|Pause" ) );
		
		_controller.stop().destroy();
		assertTrue( core().endsWith( "|Stop" ) );
		
		// The simulator has no running flag of its own, so only unregistering keeps it from the core.
		_activity.sendBroadcast( new Intent( SimulatorMonitor.SIMULATOR_INTENT ).putExtra( "channel", "1" ).putExtra( "freq", "440" ).putExtra( "ampPercent", "50" ) );
		// Both broadcasts come after destroy; with the receivers unregistered, Stop must stay the
		// last message.
		_activity.sendBroadcast( new Intent( PttButtonMonitor.ECOM_PTT_INTENT ) );
		// Delivers the queued broadcasts; without this the check would pass even if the receivers
		// were still registered.
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( core().endsWith( "|Stop" ) );
	}
	
	@Test
	public void eulaFirstRunAccept()
	{
		// On a first run the latest dialog is the accept prompt; its three buttons carry the ids
		// checked below.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( _activity.getString( R.string.app_name ), shadowOf( prompt ).getTitle().toString() );
		assertEquals( _activity.getString( R.string.eulaAccept ), shadowOf( prompt ).getMessage().toString() );
		assertEquals( _activity.getString( R.string.accept ), prompt.getButton( AlertDialog.BUTTON_POSITIVE ).getText().toString() );
		assertEquals( _activity.getString( R.string.view ), prompt.getButton( AlertDialog.BUTTON_NEUTRAL ).getText().toString() );
		assertEquals( _activity.getString( R.string.reject ), prompt.getButton( AlertDialog.BUTTON_NEGATIVE ).getText().toString() );
		assertEquals( R.id.eulaconfirm, prompt.getButton( AlertDialog.BUTTON_POSITIVE ).getId() );
		assertEquals( R.id.eulaview, prompt.getButton( AlertDialog.BUTTON_NEUTRAL ).getId() );
		assertEquals( R.id.eulareject, prompt.getButton( AlertDialog.BUTTON_NEGATIVE ).getId() );
		
		prompt.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		// Accepting must store false under eula_1; the default true makes the check fail if
		// nothing was stored.
		assertFalse( PreferenceManager.getDefaultSharedPreferences( _activity ).getBoolean( "eula_1", true ) );
		// Once accepted, the next dialog is the hazardous-environment warning.
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( _activity.getString( R.string.hazardousEnvironmentUseTitle ), shadowOf( warning ).getTitle().toString() );
		assertEquals( R.id.warningconfirm, warning.getButton( AlertDialog.BUTTON_POSITIVE ).getId() );
		
		// A new activity built in the same test reads the stored acceptance and shows the
		// hazardous-use message instead of the prompt.
		Robolectric.buildActivity( ScoutActivity.class ).setup();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( _activity.getString( R.string.hazardousEnvironmentUseMessage ), shadowOf( second ).getMessage().toString() );
	}
	
	@Test
	public void eulaRejectAndBackFinish()
	{
		// Reject finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( _activity.isFinishing() );
		
		ScoutActivity second = Robolectric.buildActivity( ScoutActivity.class ).setup().get();
		// Cancelling the prompt, as Back does, finishes the second activity too.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( second.isFinishing() );
	}
	
	@Test
	public void eulaViewShowsTextThenPrompt()
	{
		// View replaces the prompt with the EULA text; that dialog's positive button brings the
		// accept prompt back.
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_NEUTRAL ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( _activity.getString( R.string.eula ), shadowOf( text ).getMessage().toString() );
		
		text.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( _activity.getString( R.string.eulaAccept ), shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage().toString() );
	}
	
	@Test
	public void pttReachesCoreOnlyWhileResumed()
	{
		// While resumed, an ECOM press reaches the core as OnPTTButtonPress.
		_activity.sendBroadcast( new Intent( PttButtonMonitor.ECOM_PTT_INTENT ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( core().endsWith( "|OnPTTButtonPress" ) );
		
		_controller.pause();
		// After pause, an iSafe press is dropped, so Pause stays the last message.
		_activity.sendBroadcast( new Intent( PttButtonMonitor.ISAFE_PTT_INTENT ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( core().endsWith( "|Pause" ) );
	}
	
	@Test
	public void simulatorForwardsOnlyValidValues()
	{
		// Only the fourth of these broadcasts is valid. Channel 2, a missing freq and the
		// non-numeric freq "high" each leave no message, so exactly one OnSimulatorChange follows
		// Resume.
		_activity.sendBroadcast( new Intent( SimulatorMonitor.SIMULATOR_INTENT ).putExtra( "channel", "2" ).putExtra( "freq", "440" ).putExtra( "ampPercent", "50" ) );
		_activity.sendBroadcast( new Intent( SimulatorMonitor.SIMULATOR_INTENT ).putExtra( "channel", "1" ).putExtra( "ampPercent", "50" ) );
		_activity.sendBroadcast( new Intent( SimulatorMonitor.SIMULATOR_INTENT ).putExtra( "channel", "1" ).putExtra( "freq", "high" ).putExtra( "ampPercent", "50" ) );
		_activity.sendBroadcast( new Intent( SimulatorMonitor.SIMULATOR_INTENT ).putExtra( "channel", "1" ).putExtra( "freq", "440" ).putExtra( "ampPercent", "50" ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( core().endsWith( "|Resume|OnSimulatorChange 1 440 50" ) );
	}
	
	@Test
	public void wifiReportsLevelAndConnection() throws Exception
	{
		ConnectivityManager connectivity = (ConnectivityManager) _activity.getSystemService( Context.CONNECTIVITY_SERVICE );
		// A connected Wi-Fi network with RSSI -60 is set up.
		shadowOf( connectivity ).setActiveNetworkInfo( ShadowNetworkInfo.newInstance( NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED ) );
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf( info ).setRssi( -60 );
		shadowOf( (WifiManager) _activity.getSystemService( Context.WIFI_SERVICE ) ).setConnectionInfo( info );
		_activity.sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION ) );
		shadowOf( Looper.getMainLooper() ).idle();
		// The expected level comes from calculateSignalLevel(-60, 4), so the check follows the
		// platform's bucketing instead of a fixed number.
		assertTrue( core().endsWith( "|OnWifiNotification " + WifiManager.calculateSignalLevel( -60, 4 ) + " true" ) );
		
		// With no active network, the report is level 0 and not connected.
		shadowOf( connectivity ).setActiveNetworkInfo( null );
		_activity.sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( core().endsWith( "|OnWifiNotification 0 false" ) );
	}
	
	@Test
	public void powerReportsPercentAndPlugged()
	{
		// Level 100 on scale 200 gives 100 * 100 / 200 = 50. The AC plug value is nonzero, so
		// plugged is true.
		_activity.sendBroadcast( new Intent( Intent.ACTION_BATTERY_CHANGED ).putExtra( BatteryManager.EXTRA_LEVEL, 100 ).putExtra( BatteryManager.EXTRA_SCALE, 200 ).putExtra( BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( core().endsWith( "|OnPowerNotification 50 true" ) );
	}
	
	@Test
	public void wakeLockHeldOnceThenReleased()
	{
		// The first DisablePowerOff must leave a held wake lock of the screen-dim kind; its flags
		// are read by reflection.
		SystemJNILib.DisablePowerOff();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue( lock.isHeld() );
		assertEquals( PowerManager.SCREEN_DIM_WAKE_LOCK, (int) ReflectionHelpers.getField( lock, "mFlags" ) );
		
		// A second DisablePowerOff creates no new lock: the latest one is still the same object.
		SystemJNILib.DisablePowerOff();
		assertSame( lock, ShadowPowerManager.getLatestWakeLock() );
		
		// EnablePowerOff releases that same lock.
		SystemJNILib.EnablePowerOff();
		assertFalse( lock.isHeld() );
	}
	
	@Test
	public void showUIStartsSettingsScreens()
	{
		// "wifi" opens the Wi-Fi settings action and "tethering" the tether settings component. An
		// unknown name starts no activity at all.
		SystemJNILib.ShowUI( "wifi" );
		assertEquals( Settings.ACTION_WIFI_SETTINGS, shadowOf( _activity ).getNextStartedActivity().getAction() );
		
		SystemJNILib.ShowUI( "tethering" );
		assertEquals( new ComponentName( "com.android.settings", "com.android.settings.TetherSettings" ), shadowOf( _activity ).getNextStartedActivity().getComponent() );
		
		SystemJNILib.ShowUI( "unknown" );
		assertNull( shadowOf( _activity ).getNextStartedActivity() );
	}
	
	@Test
	public void setScreenSetsOrientationAndKeepOn()
	{
		// "landscape" requests landscape and "on" sets the keep-screen-on window flag.
		SystemJNILib.SetScreen( "landscape", "on" );
		assertEquals( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, _activity.getRequestedOrientation() );
		assertTrue( ( _activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ) != 0 );
		
		SystemJNILib.SetScreen( "sideways", "off" );
		// An unrecognised orientation name requests -1, the unspecified orientation, and "off"
		// clears the keep-on flag.
		assertEquals( -1, _activity.getRequestedOrientation() );
		assertEquals( 0, _activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
	}
	
	@Test
	public void formatDateTimeByFlags()
	{
		// The expected strings below depend on these JVM defaults: German short formats in UTC.
		Locale.setDefault( Locale.GERMANY );
		TimeZone.setDefault( TimeZone.getTimeZone( "UTC" ) );
		
		// 123456 seconds after the epoch is 2 January 1970, 10:17:36.
		assertEquals( "02.01.70, 10:17", SystemJNILib.FormatDateTime( 123456, true, true ) );
		// With the first flag false and the second true, only the time is printed.
		assertEquals( "10:17", SystemJNILib.FormatDateTime( 123456, false, true ) );
		// With both flags false, only the date is printed.
		assertEquals( "02.01.70", SystemJNILib.FormatDateTime( 123456, false, false ) );
	}
	
	@Test
	public void wifiAddressIsDotted() throws Exception
	{
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf( info ).setInetAddress( InetAddress.getByName( "10.1.2.3" ) );
		// The address is set on the WifiManager from the application context.
		WifiManager wifi = (WifiManager) _activity.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
		shadowOf( wifi ).setConnectionInfo( info );
		assertEquals( "10.1.2.3", SystemJNILib.GetWifiAddress() );
		
		shadowOf( info ).setInetAddress( InetAddress.getByName( "0.0.0.0" ) );
		// The all-zero address is reported as an empty string.
		assertEquals( "", SystemJNILib.GetWifiAddress() );
	}
	
	@Test
	public void mediaScanOnlyForExistingFiles() throws Exception
	{
		File file = new File( _activity.getFilesDir(), "record.txt" );
		file.createNewFile();
		// Of the three paths, only the existing regular file gets a media-scan broadcast. The
		// missing file and the directory send nothing.
		SystemJNILib.MakeFileSystemAware( file.getPath() );
		SystemJNILib.MakeFileSystemAware( new File( _activity.getFilesDir(), "missing.txt" ).getPath() );
		SystemJNILib.MakeFileSystemAware( _activity.getFilesDir().getPath() );
		
		List<Intent> sent = shadowOf( _activity ).getBroadcastIntents();
		assertEquals( 1, sent.size() );
		assertEquals( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get( 0 ).getAction() );
		// The single intent carries the file's URI as its data.
		assertEquals( Uri.fromFile( file ), sent.get( 0 ).getData() );
	}
}
