/*
 * Starts PacJobSendLocationService again on every broadcast it receives, after logging that the
 * service had stopped. If the service is still running, startService only delivers another
 * onStartCommand.
 */
package dev.ttx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import dev.ttx.service.app.PacJobSendLocationService;

public class PacJobSendLocationRestarterReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(PacJobSendLocationRestarterReceiver.class.getSimpleName(), "PacJob Send Location Service : Stopped !!.");
        context.startService(new Intent(context, PacJobSendLocationService.class));
    }
}
