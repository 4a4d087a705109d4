/*
 * Checks two broadcast paths under Robolectric. A boot-completed broadcast starts AllerelService
 * only while the autoBoot preference is on. Wi-Fi state and network state broadcasts turn into
 * messages for every Handler registered in WifiStateNotifier's listeners. Each test sends real
 * broadcasts through the application and idles the main looper, so receivers and queued messages
 * run before the asserts.
 */
package com.allerel.ceb.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.net.WifiStateNotifier;
import app.service.GlobalServices;
import app.prefs.PreferencesHelper;

import com.allerel.ceb.service.AllerelService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * GlobalServices.clients is static and outlives each test, so it is emptied first and no
     * client from an earlier test is registered while broadcasts run.
     */
    @Before
    public void noScreenIsWaitingForTheService() {
        GlobalServices.clients.clear();
    }

    @Test
    public void bootStartsTheServiceOnlyWhenAutoBootIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every service start queued so far, such as the application's own start, so the
        // next assert sees only the start caused by the boot broadcast.
        while (shadowOf(app).getNextStartedService() != null) {
            // the application's own start
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(AllerelService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With autoBoot false the same broadcast must queue no start, which relies on the receiver
        // reading the preference at each broadcast.
        PreferencesHelper.INSTANCE.putValue("autoBoot", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void wifiBroadcastsReachEachRegisteredHandler() {
        List<Integer> states = new ArrayList<>();
        // The handler runs on the main looper, so messages arrive only at the idle below; each
        // must have what 1001 and carries its state in arg1.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                assertEquals(1001, msg.what);
                states.add(msg.arg1);
            }
        };
        WifiStateNotifier.instance.listeners.add(handler);
        Application app = RuntimeEnvironment.getApplication();
        int[] wifi = {WifiManager.WIFI_STATE_ENABLED, WifiManager.WIFI_STATE_DISABLING};
        for (int state : wifi) {
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        }
        NetworkInfo.DetailedState[] network = {NetworkInfo.DetailedState.CONNECTED, NetworkInfo.DetailedState.DISCONNECTED};
        for (NetworkInfo.DetailedState state : network) {
            // The NetworkInfo.State is taken by name from the detailed state, so CONNECTED pairs
            // with CONNECTED and DISCONNECTED with DISCONNECTED; the type is 1 with subtype 0,
            // marked available.
            NetworkInfo info = ShadowNetworkInfo.newInstance(state, 1, 0, true, NetworkInfo.State.valueOf(state.name()));
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        }
        ShadowLooper.idleMainLooper();
        // The notifier is a shared singleton, so the handler is removed before asserting and is
        // not left registered for later tests.
        WifiStateNotifier.instance.listeners.remove(handler);
        // Four messages arrive in send order, two from the Wi-Fi broadcasts and two from the
        // network broadcasts; arg1 holds the value the notifier derives, and wifiState keeps 3
        // after the last one.
        assertEquals(List.of(1, 0, 2, 3), states);
        assertEquals(3, WifiStateNotifier.instance.wifiState);
    }
}
