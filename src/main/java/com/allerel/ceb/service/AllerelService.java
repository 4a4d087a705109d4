/*
 * A service that the application and the boot receiver start and bind. onCreate builds a chain: an
 * AllerelServiceManager for this service, a ServiceDataCenter over it, and an AllerelServiceStub
 * over the data center, which onBind hands out. On API 26 and above, each start command puts the
 * service in the foreground with a versioned notification, as a foreground start requires.
 */
package com.allerel.ceb.service;

import app.common.ServiceDataCenter;

import app.service2.AllerelServiceManager;
import app.service2.AllerelServiceStub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.allerel.ceb.ui.AllerelActivity;
import com.flyme.auto.localmusic.bluetooth.R;

public class AllerelService extends Service {
    public AllerelServiceStub binder;
    public AllerelServiceManager serviceHelper;
    public ServiceDataCenter dataCenter;

    @Override
    public final IBinder onBind(Intent intent) {
        Log.d("Allerel: AllerelService", "onBind()");
        // Each client gets the same stub instance created in onCreate.
        return binder;
    }

    @Override
    public final void onCreate() {
        Log.d("Allerel: AllerelService", "onCreate()");
        super.onCreate();
        serviceHelper = new AllerelServiceManager(this);
        dataCenter = new ServiceDataCenter(serviceHelper);
        binder = new AllerelServiceStub(dataCenter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the manager's USB receiver through the manager's own service reference, then
        // drops the manager so the check skips it afterwards.
        if (serviceHelper != null) {
            serviceHelper.allerelService.unregisterReceiver(serviceHelper.usbReceiver);
            serviceHelper = null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Allerel: AllerelService", "onStartCommand()");
        // On Android O and later the service runs in the foreground with a notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /* 26 */) {
            String versionName = null;
            final Notification.Builder builder = new Notification.Builder(getApplicationContext());
            Intent notificationIntent = new Intent(this, AllerelActivity.class);
            try {
                // If the package lookup fails, versionName stays null and the title reads
                // "VER:null".
                versionName = getPackageManager().getPackageInfo("com.flyme.auto.localmusic.bluetooth", 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("VER:" + versionName)
                    .setContentText(getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis());
            final String notificationId = "notification_id";
            // This id must match the channel created below, because API 26 and above reject
            // notifications whose channel does not exist.
            builder.setChannelId(notificationId);

            final NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(notificationId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.app_name));
            // Creating a channel with an existing id does not add a second channel, so this can
            // run on every start command.
            systemService.createNotificationChannel(notificationChannel);
            Notification build = builder.build();
            build.defaults = Notification.DEFAULT_SOUND;
            // The id must be nonzero for startForeground. Later start commands post under the same
            // id and replace this notification.
            startForeground(110, build);
        }
        // Returns Service's default start mode, so restart after the process is killed follows the
        // framework default.
        return super.onStartCommand(intent, flags, startId);
    }
}
