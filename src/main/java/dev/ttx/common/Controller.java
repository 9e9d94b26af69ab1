/*
 * Application subclass that Android creates once per process before any activity, wiring up the
 * app's shared helpers in onCreate and exposing itself through a static getInstance. onCreate
 * stores the instance first and then initializes context-based utilities, the time4j library, the
 * properties file and the Printooth library. It also keeps one LocationTracker that activities
 * attach to, and offers a static routine that creates the app's storage folders.
 */
package dev.ttx.common;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mazenrashed.printooth.Printooth;

import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.NumberUtils;
import dev.ttx.common.util.PropertiesUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.io.File;
import java.util.Properties;

import net.time4j.android.ApplicationStarter;

public class Controller extends Application 
{
	public static final String TAG = Controller.class.getSimpleName();
	private static final String APP_PACKAGE = "dev.ttx";
	
	private static Controller mInstance;
	private Properties 		  properties;
	
	private LocationTracker   locationTracker;
	
	@Override
	public void onCreate() 
	{
		// Set first, because the AppProperties constructor reads Controller.getInstance(), so the
		// instance must exist before anything can trigger it.
		mInstance = this; 
		
		Contextor.getInstance().init(this);
		SharedPreferenceUtils.init(this, Controller.APP_PACKAGE);
		
		AppUtils.calculateScreenDimension(mInstance);
		DateUtils.initial(mInstance);
		NumberUtils.initial(mInstance);
		
		ApplicationStarter.initialize(this, true);

		// Reads through Contextor's context, so Contextor.init above has to come first.
		properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), AppConstant.PROPERTIES_FILE_NAME);
		Printooth.INSTANCE.init(this);

		super.onCreate();
	}

	@Override
	protected void attachBaseContext(Context base) 
	{
		super.attachBaseContext(base);
		// MultiDex.install needs the attached base context, so it follows super.attachBaseContext.
		MultiDex.install(this);
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized Controller getInstance() 
	{
		return mInstance;
	}
	
	/**
	 * Builds the tracker on the first call and afterwards only swaps in the new activity, so one
	 * tracker persists across activity changes.
	 */
	public synchronized void initLocationTracker(AppCompatActivity activity)
	{
		if(locationTracker==null)
			locationTracker = new LocationTracker(activity);
		else
			locationTracker.setActivity(activity);
	}
	
	/**
	 * Null until initLocationTracker has been called.
	 */
	public LocationTracker getLocationTracker()
	{
		return locationTracker;
	}
	
	/**
	 * Creates the root folder before its temp and db children; any exception is printed and
	 * swallowed, so callers get no failure signal.
	 */
	public static void initialAppDirectory()
	{
		try
		{
			FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
			FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
			FilesUtils.createDirectory(AppConstant.DIR_APP_DB);
			
			File tempFolder = new File(AppConstant.DIR_APP_TMP);
			
			// keeps temporary images out of the media gallery
			if(tempFolder.exists())
				FilesUtils.createFile(AppConstant.FILE_NO_MEDIA, AppConstant.DIR_APP_TMP);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void subscribeFireBase()
	{
		FirebaseMessaging.getInstance().subscribeToTopic("TEST_THGPS_NOTIFY");
		Log.e(TAG, "SUBSCRIBE TO : TEST_THGPS_NOTIFY");
	}
	
}
