/*
 * Turns USB broadcasts into work for the owning AllerelServiceManager: attach events and matching
 * detach events are queued on serviceHandler as messages 3 and 4, while permission results call
 * the manager's accessory methods directly. Each permission case acts only when the grant extra is
 * true.
 */
package app.service2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.Log;

public final class UsbEventReceiver extends BroadcastReceiver {

    public final AllerelServiceManager service;

    public UsbEventReceiver(AllerelServiceManager service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("Allerel: ServiceManager", "onReceive: action = " + action);
        if (TextUtils.isEmpty(action)) return;       // action类型为空;
        switch (action) {
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:     // USB设备连接广播; "android.hardware.usb.action.USB_DEVICE_ATTACHED"
                // Removing before sending merges a burst of attach broadcasts into a single
                // pending message 3.
                service.serviceHandler.removeMessages(3);
                service.serviceHandler.sendEmptyMessage(3);
                break;
            case UsbManager.ACTION_USB_DEVICE_DETACHED:     // USB设备断开广播; "android.hardware.usb.action.USB_DEVICE_DETACHED"
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Only a device whose product id is 19712, the same value passed to native init,
                // triggers message 4; other detaches are ignored.
                if (device != null && device.getProductId() == 19712) {
                    service.serviceHandler.removeMessages(4);
                    service.serviceHandler.sendEmptyMessage(4);
                }
                break;
            case "com.allerel.action_usb_device_permission":
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A missing grant extra counts as denied; a null device is tolerated here because
                // switchToAccessoryMode returns on null.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    // 用户已经允许打开当前连接的USB设备;
                    service.switchToAccessoryMode(usbDevice);
                }
                break;
            case "com.allerel.action_usb_accessory_device_permission":
                Log.d("Allerel: ServiceManager", "onReceive: ACTION_USB_ACCESSORY_DEVICE_PERMISSION");
                UsbDevice accessoryDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // The null check is made before the call because openAccessoryDevice uses the
                // device without checking it.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && accessoryDevice != null) {
                    // 用户已经允许打开当前以附件模式连接的USB设备;
                    service.openAccessoryDevice(accessoryDevice);
                }
                break;
            default:
                break;
        }
    }
}
