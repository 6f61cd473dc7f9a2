/*
 * Stand-in for ScoutJNI, the app's native core, which is not part of this tree. It implements only
 * the native methods that the Java side calls and does none of the core's work: each logs its name
 * and the values it received through android.util.Log under the tag ScoutJNI, so that a run or a
 * test can see what reached the core.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define METHOD( name ) JNIEXPORT void JNICALL Java_com_selrinor_scout200_ScoutJNILib_##name

static void Log( JNIEnv *env, const char *format, ... )
{
	char message[ 4096 ];
	va_list args;
	va_start( args, format );
	vsnprintf( message, sizeof( message ), format, args );
	va_end( args );
	
	jclass log = ( *env )->FindClass( env, "android/util/Log" );
	jmethodID info = ( *env )->GetStaticMethodID( env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I" );
	( *env )->CallStaticIntMethod( env, log, info, ( *env )->NewStringUTF( env, "ScoutJNI" ), ( *env )->NewStringUTF( env, message ) );
}

METHOD( Start )( JNIEnv *env, jclass cls, jstring storageLocation, jstring filesLocation, jstring cacheLocation, jstring locale )
{
	const char *storage = ( *env )->GetStringUTFChars( env, storageLocation, NULL );
	const char *files = ( *env )->GetStringUTFChars( env, filesLocation, NULL );
	const char *cache = ( *env )->GetStringUTFChars( env, cacheLocation, NULL );
	const char *language = ( *env )->GetStringUTFChars( env, locale, NULL );
	
	Log( env, "Start %s %s %s %s", storage, files, cache, language );
	
	( *env )->ReleaseStringUTFChars( env, storageLocation, storage );
	( *env )->ReleaseStringUTFChars( env, filesLocation, files );
	( *env )->ReleaseStringUTFChars( env, cacheLocation, cache );
	( *env )->ReleaseStringUTFChars( env, locale, language );
}

METHOD( Pause )( JNIEnv *env, jclass cls )
{
	Log( env, "Pause" );
}

METHOD( Resume )( JNIEnv *env, jclass cls )
{
	Log( env, "Resume" );
}

METHOD( Stop )( JNIEnv *env, jclass cls )
{
	Log( env, "Stop" );
}

METHOD( OnWifiNotification )( JNIEnv *env, jclass cls, jint strength, jboolean connected )
{
	Log( env, "OnWifiNotification %d %s", strength, connected ? "true" : "false" );
}

METHOD( OnPowerNotification )( JNIEnv *env, jclass cls, jint strength, jboolean plugged )
{
	Log( env, "OnPowerNotification %d %s", strength, plugged ? "true" : "false" );
}

METHOD( OnPTTButtonPress )( JNIEnv *env, jclass cls )
{
	Log( env, "OnPTTButtonPress" );
}

METHOD( OnSimulatorChange )( JNIEnv *env, jclass cls, jint channel, jint freq, jint ampPercent )
{
	Log( env, "OnSimulatorChange %d %d %d", channel, freq, ampPercent );
}
