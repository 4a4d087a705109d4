/*
 * Binder entry point that hands out the shared H264 decoder and connector objects from
 * holder.serviceManager and creates one ApkDownloader per upgrade session. Each create call
 * registers the caller's callback in the list the manager later notifies, and the matching destroy
 * or close call removes it. A null holder turns every call into a no-op or a null result.
 */
package app.service2;

import app.common.ServiceDataCenter;

import app.audio2.H264DecoderServer;
import app.install.ApkDownloader;

import android.os.IInterface;
import android.util.Log;

import com.allerel.service.IAllerelService;
import com.allerel.service.IConnector;
import com.allerel.service.IConnectorClient;
import com.allerel.service.IH264Decoder;
import com.allerel.service.IH264Media;
import com.allerel.service.IUpgrade;
import com.allerel.service.IUpgradeSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class AllerelServiceStub extends IAllerelService.Stub {
    public final ServiceDataCenter holder;

    public AllerelServiceStub(ServiceDataCenter holder) {
        this.holder = holder;
    }

    // A client in another process arrives in a new proxy on each call, so the same client is found
    // by its binder.
    static void removeClient(Collection<? extends IInterface> clients, IInterface client) {
        for (Iterator<? extends IInterface> it = clients.iterator(); it.hasNext(); ) {
            // Compares binder identity rather than proxy objects and keeps scanning, so every
            // entry sharing that binder is removed.
            if (it.next().asBinder() == client.asBinder()) it.remove();
        }
    }

    @Override
    public void onBind() {
        if (holder != null) {
            Log.d("Allerel: ServiceManager", "onBindSuccess()");
        }
    }

    @Override
    public IH264Decoder createH264Decoder(IH264Media callback) {
        if (holder == null) {
            return null;
        }
        AllerelServiceManager manager = holder.serviceManager;
        H264DecoderServer decoder = manager.h264Decoder;

        ArrayList<IH264Media> callbacks = decoder.callbacks;
        // Removing before adding means a client that registers twice stays in the list once, so
        // dispatchEvent does not call it twice.
        removeClient(callbacks, callback);
        callbacks.add(callback);
        return decoder;
    }

    @Override
    public void destroyH264Decoder(IH264Media callback) {
        if (holder == null) {
            return;
        }
        AllerelServiceManager manager = holder.serviceManager;
        H264DecoderServer decoder = manager.h264Decoder;

        ArrayList<IH264Media> callbacks = decoder.callbacks;
        removeClient(callbacks, callback);
    }

    @Override
    public IConnector createConnector(IConnectorClient client) {
        if (holder == null) {
            return null;
        }
        AllerelServiceManager manager = holder.serviceManager;
        ConnectorBinder connector = manager.connectorBinder;

        ArrayList<IConnectorClient> clients = connector.listeners;
        removeClient(clients, client);
        clients.add(client);
        return connector;
    }

    @Override
    public void closeConnector(IConnectorClient client) {
        if (holder == null) {
            return;
        }
        AllerelServiceManager manager = holder.serviceManager;
        ConnectorBinder connector = manager.connectorBinder;

        ArrayList<IConnectorClient> clients = connector.listeners;
        removeClient(clients, client);
    }

    @Override
    public IUpgradeSession openUpgradeSession(IUpgrade upgrade) {
        if (holder == null) {
            return null;
        }
        // Each open makes a fresh ApkDownloader, which is itself the session returned to the
        // caller, stored under the IUpgrade it was opened with.
        ApkDownloader downloadTask = new ApkDownloader(upgrade);
        HashMap<IUpgrade, IUpgradeSession> upgradeSessions = holder.upgradeSessions;
        upgradeSessions.put(upgrade, downloadTask);
        return downloadTask;
    }

    @Override
    public void closeUpgradeSession(IUpgrade upgrade) {
        if (holder != null) {
            HashMap<IUpgrade, IUpgradeSession> upgradeSessions = holder.upgradeSessions;
            if (upgradeSessions != null) {
                // Removing a key through the key set also drops its session from the map.
                removeClient(upgradeSessions.keySet(), upgrade);
            }
        }
    }
}
