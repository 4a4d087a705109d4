package app.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.service2.AllerelServiceStub;

import java.util.ArrayList;

/**
 * Publishes the bound service in GlobalServices.service when the binder arrives, and notifies each
 * registered ServerListener. On disconnect it only clears that reference and notifies no listener.
 */
public final class GlobalServiceConnection implements ServiceConnection {
	
	@Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("Allerel: GlobalServicesClient", "onServiceConnected()");
		// The binder is published before clients are notified, so their callbacks can use it.
		GlobalServices.service = (AllerelServiceStub)service;
		// Listeners must not add or remove entries in GlobalServices.clients during this callback,
		// or the loop throws ConcurrentModificationException.
		for (ServerListener listener : (ArrayList<ServerListener>) GlobalServices.clients) {
			listener.onServerInitialized();
        }
    }

	@Override
    public final void onServiceDisconnected(ComponentName name) {
        Log.d("Allerel: GlobalServicesClient", "onServiceDisconnected()");
		// Afterwards, ServiceHandler.connect and disconnect see null and skip the service.
		GlobalServices.service = null;
    }
	
}
