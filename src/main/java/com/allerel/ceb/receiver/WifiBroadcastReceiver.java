/*
 * Turns Wi-Fi broadcasts into a single integer code and passes it to WifiStateNotifier. The code
 * is 0 for not enabled, 1 for enabled, 2 for connected and 3 for disconnected.
 */
package com.allerel.ceb.receiver;

import app.log.Logger;

import app.net.WifiStateNotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiBroadcastReceiver extends BroadcastReceiver {
    /**
     * Kept on this receiver object between broadcasts, so a network change overwrites the on/off
     * code and the reverse.
     */
    public int wifiState = 0;   // wifi状态

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d("Allerel: WifiBroadcastReceiver", "onReceive: action = " + action);
        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION: {
                // A missing extra counts as disabled, so every state other than enabled, including
                // enabling, maps to 0.
                final int extraState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                Logger.debug("onReceive: wifiState = ", extraState, "Allerel: WifiBroadcastReceiver");
                wifiState = extraState == WifiManager.WIFI_STATE_ENABLED ? 1 : 0;
                WifiStateNotifier.instance.notifyWifiState(wifiState);
                break;
            }
            case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
                final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                final NetworkInfo.State state = networkInfo.getState();
                Log.d("Allerel: WifiBroadcastReceiver", "onReceive: state = " + state);
                // Other states, such as connecting, leave wifiState as it was, and that previous
                // value is sent again.
                if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                    wifiState = 3;
                } else if (state.equals(NetworkInfo.State.CONNECTED)) {
                    wifiState = 2;
                }
                WifiStateNotifier.instance.notifyWifiState(wifiState);
                break;
            }
        }
    }
}
