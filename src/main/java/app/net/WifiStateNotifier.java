/*
 * Keeps the last Wi-Fi state in a shared singleton and forwards every reported state to each
 * registered Handler as message 1001, with the state in arg1.
 */
package app.net;

import app.log.Logger;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public final class WifiStateNotifier {
    public final static WifiStateNotifier instance = new WifiStateNotifier();

    // Wifi网络状态;
    public int wifiState = 0;
    // Wifi状态监听;
    public final ArrayList<Handler> listeners = new ArrayList<>();

    public final void notifyWifiState(int state) {
        Logger.d("onWifiStateChanged: state = ", state, "Allerel: NetManagerClient");

        // Listeners are messaged on every call, even when the state did not change.
        if (wifiState != state) {
            wifiState = state;
        }

        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); ++i) {
                Handler listener = listeners.get(i);
                Message msg = listener.obtainMessage();
                msg.what = 1001;
                msg.arg1 = state;
                listener.sendMessage(msg);
            }
        }
    }
}
