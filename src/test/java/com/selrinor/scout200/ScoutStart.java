package com.selrinor.scout200;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: takes ScoutActivity to resumed as the host does, printing what the native core
 * logged and what is on the screen. Left out of the default test run; README's start command runs it.
 */
@RunWith( RobolectricTestRunner.class )
public class ScoutStart
{
	@Test
	public void start()
	{
		// Streams the core's log to the console as it is written.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity( ScoutActivity.class ).setup();
		
		// Each Robolectric run starts with empty preferences, so this is always the first-run EULA
		// prompt.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println( shadowOf( dialog ).getTitle() );
		System.out.println( shadowOf( dialog ).getMessage() );
		
		// Button order printed is positive, neutral, negative.
		System.out.println( "[" + dialog.getButton( AlertDialog.BUTTON_POSITIVE ).getText() + "] [" + dialog.getButton( AlertDialog.BUTTON_NEUTRAL ).getText() + "] [" + dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).getText() + "]" );
	}
}
