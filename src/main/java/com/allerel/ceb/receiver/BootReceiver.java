/*
 * Starts AllerelService once the device finishes booting, but only when the stored autoBoot flag
 * is true; the flag counts as true when unset.
 */
package com.allerel.ceb.receiver;

import app.service.ViewUtils;

import app.prefs.PreferencesHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.allerel.ceb.service.AllerelService;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("Allerel: BootReceiver", "onReceive intent = " + intent.getAction());
        // Only boot completion is handled. The prefs must already be set by
        // AllerelApplication.onCreate.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            boolean autoBoot = PreferencesHelper.INSTANCE.prefs.getBoolean("autoBoot", true);
            Intent service = new Intent(context, AllerelService.class);
            service.setAction("com.allerel.ceb.action.AllerelService");

            // From API 26 a foreground start is used, because background apps cannot freely call
            // startService. When autoBoot is false, neither branch starts anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /* 26 */) {
                if (autoBoot) {
                    ViewUtils.startForegroundService(context, service);
                }
            } else {
                if (autoBoot) {
                    context.startService(service);
                }
            }
        }
    }
}
