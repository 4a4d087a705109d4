/*
 * Connector handed to clients: it holds the client list that AllerelServiceManager.dispatchEvent
 * notifies, and it forwards mode-change requests to the manager, deferring them while linkReady is
 * false.
 */
package app.service2;

import com.allerel.service.ConnectorStub;
import com.allerel.service.IConnectorClient;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public final class ConnectorBinder extends ConnectorStub {
    public final ArrayList<IConnectorClient> listeners = new ArrayList<>();
    public final AllerelServiceManager service;

    public ConnectorBinder(AllerelServiceManager service) {
        this.service = service;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    // 切换连接模式;
    public final void changeMode(int mode) {
        Log.d("Allerel: ServiceManager", "changeMode: mode = " + mode + ", mCurrentLinkType = " + service.linkType);
        if (!service.linkReady) {
            // 延迟100毫秒后再切换;
            Handler handler = service.serviceHandler;
            // Cancelling any queued message 29 first keeps only the newest request, so three calls
            // within 100 ms deliver just the last mode.
            handler.removeMessages(29);
            Message message = handler.obtainMessage();
            message.what = 29;
            message.arg1 = mode;
            handler.sendMessageDelayed(message, 100L);
        } else {
            service.execChangeMode(mode);
        }
    }
}
