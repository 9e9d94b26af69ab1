/*
 * Reports the device location on a timer for a user logged in as driver or vendor. Each
 * onStartCommand runs setupService, which cancels any earlier Timer, prepares the LocationTracker
 * and schedules a new TimerTask to run at once and then every minute. Each tick runs on the
 * Timer's thread and sends the location through ApiRequester only after it finds internet, enabled
 * GPS, the same login and role, a non-empty location and an object id other than -1; the result is
 * only logged. onDestroy cancels the timer and sends a broadcast.
 */
package dev.ttx.service.app;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.util.AppUtils;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class PacJobSendLocationService extends Service
{
    /**
     * Time between ticks in milliseconds: 60 * 1000 = 60000, which is one minute.
     */
    private static final int SERVICE_INTERVAL = 60 * 1000;

    private Timer timer;
    private TimerTask timerTask;
    private LocationTracker locationTracker;

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        AppUtils.logI("[SERVICE] PacJobSendLocationService : started.");
        setupService();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand and so runs setupService again.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AppUtils.logI("[SERVICE] PacJobSendLocationService : destroyed !");
        // The timer is cancelled before the broadcast goes out, so this instance stops ticking no
        // matter what the broadcast triggers.
        Intent broadcastIntent = new Intent("dev.ttx.PacJobSendLocationRestartSensor");
        stopTimerTask();
        sendBroadcast(broadcastIntent);
    }

    private void setupService()
    {
        // If the user is not logged in as driver or vendor, nothing is scheduled, and any timer
        // from an earlier start keeps running.
        if (UserManager.getInstance().isLoggedIn()
                && (UserManager.getInstance().isDriver() || UserManager.getInstance().isVendor()))
        {
            // A cancelled Timer cannot be reused, and repeated starts must not leave two timers
            // ticking, so the old timer is cancelled and a new one is made.
            stopTimerTask();
            timer = new Timer();
            initialGPSTracker();
            // A TimerTask can be scheduled only once, so a new task is built for every new timer.
            initializeTimerTask();
            // A delay of 0 sends the first report right away.
            timer.schedule(timerTask, 0, SERVICE_INTERVAL);
        }
    }

    public void initializeTimerTask()
    {
        timerTask = new TimerTask()
        {
            public void run()
            {
                processService();
            }
        };
    }

    /**
     * Creates the tracker only when fine location permission is granted and GPS is on; otherwise
     * locationTracker keeps its old value, which may be null. An existing tracker is reused with
     * its context refreshed.
     */
    public void initialGPSTracker()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        {
            if (AppUtils.isGPSEnabled(this))
            {
                if (locationTracker == null)
                {
                    locationTracker = new LocationTracker(this);
                }
                else
                {
                    locationTracker.setContext(this);
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread once per tick. Each failed check ends the tick, and
     * the next tick checks everything again.
     */
    private void processService()
    {
        if (AppUtils.isInternetAvailable(this))
        {
            if (AppUtils.isGPSEnabled(this))
            {
                if (UserManager.getInstance().isLoggedIn()
                        && (UserManager.getInstance().isDriver() || UserManager.getInstance().isVendor()))
                {
                    try
                    {
                        // Permission or GPS may have been missing at setup, so creating the
                        // tracker is tried again here. If it is still null, the tick ends.
                        if (locationTracker == null)
                        {
                            initialGPSTracker();
                        }
                        if (locationTracker == null)
                        {
                            return;
                        }

                        String location = locationTracker.getLocation();
                        if (!TextUtils.isEmpty(location))
                        {
                            int objectId = UserManager.getInstance().getObjectId();
                            if (objectId != -1)
                            {
                                // Vendors are sent as type 1, and everyone else who passed the
                                // role check, a driver, as 0.
                                int type = UserManager.getInstance().isVendor() ? 1 : 0;

                                Call<ObjectResponse> req = ApiRequester.getService().sendLocationForNotificationZoneByJob(objectId, type, location);
                                AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] Sending Data [LOCATION => " + location + "]");

                                // The response is only logged. Nothing is retried, apart from the
                                // next tick sending a new location.
                                ApiRequester.Request(req, null, new ResponseAsyncListener<Boolean>()
                                {
                                    @Override
                                    public void OnSuccess(Boolean aBoolean)
                                    {
                                        AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] Sent OK ");
                                    }

                                    @Override
                                    public void OnError(String message)
                                    {
                                        AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] ERROR => " + message);
                                    }

                                    @Override
                                    public void OnFailure(String message, Throwable t)
                                    {
                                        AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] FAIL => " + message);
                                    }
                                });
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
            else
            {
                // The timer thread has no Looper, so the Toast is shown from the main thread; any
                // exception from it is ignored so the tick ends quietly.
                try
                {
                    AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] ERROR => GPS Not Enabled");
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(PacJobSendLocationService.this, getString(R.string.alert_gps_required), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                catch (Exception ex)
                {
                }
            }
        }
        else
        {
            AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] ERROR => Internet Not Available");
        }
    }

    /**
     * The field is cleared after the cancel, so calling this again does nothing.
     */
    public void stopTimerTask()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
}
