package app.service;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.service2.AllerelServiceManager;
import app.service2.AllerelServiceStub;
import app.service2.ConnectorBinder;

import skin.SkinFragment;

import com.allerel.service.IConnectorClient;

/**
 * Bridges a connector from the bound service to a single ServiceCallback and delivers every
 * callback on this Handler's looper thread. connect stores the listener and asks
 * GlobalServices.service for a connector; it retries through message 8 every 200 ms until the
 * service is bound. forwardMode likewise retries through message 9 until a connector exists. The
 * IConnectorClient callbacks post coded messages, and handleMessage routes each code to the
 * listener. disconnect closes the connector, drops the listener and removes all pending messages,
 * which also stops any retries.
 */
public final class ServiceHandler extends Handler implements IConnectorClient {
	
	public SkinFragment listener;
	public ConnectorBinder connector;
	// A handler is no binder: this one stands for it when the callback is handed to the service.
	public final Binder binder = new Binder();

	/**
	 * Returns 0 until a connector exists.
	 */
	public final int getSupportModes() {
		int result;
		ConnectorBinder connector = this.connector;
		result = 0;
		if (connector != null) {
			result = connector.service.supportModes;
		}
		return result;
	}

	/**
	 * Returns 0 until a connector exists.
	 */
	public final int getUsbConnectState() {
		int result;
		ConnectorBinder connector = this.connector;
		result = 0;
		if (connector != null) {
			return connector.service.usbConnectState;
		}
		return result;
	}

	/**
	 * Returns an empty string whether or not a connector exists.
	 */
	public final String getCurrentTitle() {
		ConnectorBinder binder = this.connector;
		if (binder != null) {
			return "";
		}
		return "";
	}

	public final void forwardMode(int mode) {
        ConnectorBinder connector = this.connector;
        if (connector != null) {
			connector.changeMode(mode);
        } else {
            // Not connected yet: retry later
            Message msg = obtainMessage();
            msg.what = 9;
            msg.arg1 = mode;
            // Code 9 comes back to forwardMode, so this repeats every 200 ms until the connector
            // is set.
            sendMessageDelayed(msg, 200);
        }
	}

	/**
	 * Posts code 15 with the current link type to the manager's native handler. It does nothing
	 * when there is no connector or no handler.
	 */
	public final void requestStopAdvert() {
        ConnectorBinder connection = this.connector;
        if (connection != null) {
            AllerelServiceManager manager = connection.service;
            Handler handler = manager.nativeHandler;
            if (handler != null) {
                int linkType = manager.linkType;
                Message msg = handler.obtainMessage();
                msg.what = 15;
                msg.arg1 = linkType;
                msg.sendToTarget();
            }
        }
    }

	public final void requestStartAdvert() {
        ConnectorBinder connection = this.connector;
        if (connection != null) {
            AllerelServiceManager manager = connection.service;
            Handler handler = manager.nativeHandler;
            if (handler != null) {
                int linkType = manager.linkType;
                Message msg = handler.obtainMessage();
                // Same as requestStopAdvert but with code 13.
                msg.what = 13;
                msg.arg1 = linkType;
                msg.sendToTarget();
            }
        }
    }

	public final void disconnect() {
		AllerelServiceStub service = GlobalServices.service;
		if (service != null) {
			// The connector is closed only while the service is bound; local state is cleared
			// either way.
			service.closeConnector(this);
		}
		connector = null;
        listener = null;
		removeCallbacksAndMessages(null);
	}

	public final void connect(ServiceCallback callback) {
		// The callback must be a SkinFragment, or this cast throws ClassCastException.
		this.listener = (SkinFragment) callback;
		AllerelServiceStub service = GlobalServices.service;
		if (service != null) {
            connector = (ConnectorBinder) service.createConnector(this);
        } else {
            // Service not bound yet: retry later
            removeMessages(8);
			sendEmptyMessageDelayed(8, 200L);
        }
	}

	@Override
    public final void onMessage(String message) {
		Message msg = obtainMessage();
		// The text reaches the listener as onPinCode through code 17.
		msg.what = 17;
		msg.obj = message;
		msg.sendToTarget();
    }
	
	@Override
    public final void onError(String reason) {
		Message msg = obtainMessage();
		// The reason reaches the listener as onDeviceName through code 7.
		msg.what = 7;
		msg.obj = reason;
		msg.sendToTarget();
    }

	@Override
    public final void onProgress(int position) {
		Message msg = obtainMessage();
		// The position reaches the listener as onUsbConnectChanged through code 2.
		msg.what = 2;
		msg.arg1 = position;
		msg.sendToTarget();
    }

	@Override
    public final void onStatusChanged(int type, int state) {
		Message msg = obtainMessage();
		// The type and state reach the listener as onConnectChanged through code 1.
		msg.what = 1;
		msg.arg1 = type;
		msg.arg2 = state;
		msg.sendToTarget();
    }

	@Override
	public final IBinder asBinder() {
        return binder;
    }
	
	@Override
    public final void handleMessage(Message message) {
        // Each case rereads the listener and skips it when null, because disconnect can clear it
        // before a message is handled. Unlisted codes are ignored.
        switch (message.what) {
            case 1: {
                ServiceCallback callback = (ServiceCallback) this.listener;
                if (callback != null) {
                    callback.onConnectChanged(message.arg1, message.arg2);
                }
            }
            break;
            case 2: {
                ServiceCallback callback = (ServiceCallback) this.listener;
                if (callback != null) {
                    callback.onUsbConnectChanged(message.arg1);
                }
            }
            break;
            case 3: {
                ServiceCallback callback = (ServiceCallback) this.listener;
                if (callback != null) {
                    callback.onBtStateChanged(message.arg1);
                }
            }
            break;
            case 5: {
                ServiceCallback callback = (ServiceCallback) this.listener;
                if (callback != null) {
                    callback.onRemoteDeviceName((String) message.obj);
                }
            }
            break;
            case 7: {
                ServiceCallback callback = (ServiceCallback) this.listener;
                if (callback != null) {
                    callback.onDeviceName((String) message.obj);
                }
            }
            break;
            case 8:
				// The retry reuses the stored listener, which connect recasts.
				this.connect((ServiceCallback) this.listener);
                break;
            case 9:
                this.forwardMode(message.arg1);
                break;
            case 17: {
                ServiceCallback callback = (ServiceCallback) this.listener;
                if (callback != null) {
                    callback.onPinCode((String) message.obj);
                }
            }
            break;
        }
    }
	
}
