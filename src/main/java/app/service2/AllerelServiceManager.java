/*
 * Owns the USB, audio, video and connector helpers, initializes the native object behind
 * nativeHandler once at construction, and then steers it by posting numbered messages to
 * nativeHandler. USB permission broadcasts reach UsbEventReceiver, which calls back into
 * switchToAccessoryMode and openAccessoryDevice, and the opened file descriptor goes to the native
 * side as message 20. Mode changes come from ConnectorBinder and run through execChangeMode, which
 * stops the old link type, starts the new one and replays saved preferences. Status events fan out
 * through dispatchEvent to every registered connector client and H264 callback.
 */
package app.service2;

import app.common.InputCallback;
import app.log.Logger;

import app.link.LinkCallback;

import app.audio.LinkMessageHandler;

import app.audio2.AudioRecorderHolder;
import app.audio2.AudioStrategyManager;
import app.audio2.H264DecoderServer;
import app.prefs.PreferencesHelper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.allerel.car.natives.AllerelNative;
import com.allerel.service.IConnectorClient;
import com.allerel.service.IH264Media;
import com.allerel.ceb.service.AllerelService;
import com.briledex.ZQAPI;

import java.util.ArrayList;

public final class AllerelServiceManager implements LinkCallback {
    public final AllerelService allerelService;     // 无界车载安卓服務;
    public final AudioStrategyManager audioController;  // 音频管理器;
    public final H264DecoderServer h264Decoder;         // H264解码接口;
    public final ConnectorBinder connectorBinder;       // 無界會話前端;
    public final AudioRecorderHolder inputController;
    public final LinkMessageHandler serviceHandler;     // 服務消息;
    public final LinkMessageHandler nativeHandler;      // 業務消息;
    public final UsbEventReceiver usbReceiver;     // USB事件廣播;
    public final UsbManager usbManager;            // USB連接管理;
    public final ZQAPI naviApi;

    public int linkType = 0;                        // 無界連接模式;
    /**
     * When false, ConnectorBinder.changeMode does not switch at once; it posts message 29 to
     * serviceHandler with a 100 ms delay instead of calling execChangeMode.
     */
    public boolean linkReady = false;               // 為true時直接切換連接模式;
    /**
     * Compared against the exact text "ByeByeReason=1"; while it holds that value, execChangeMode
     * and onServiceStarted skip sending a Bluetooth address as message 24.
     */
    public String byeReason = "";                   // 無界是否斷開;
    /**
     * A value of 1 makes onServiceStarted play the ding and offer pendingAddress instead of the
     * saved address.
     */
    public int btConnectState = 0;
    public String pendingAddress = "";
    public boolean isGotoBackground = false;
    /**
     * Left open after openAccessoryDevice because the descriptor handed to the native side belongs
     * to it; a failed open leaves it null.
     */
    public UsbDeviceConnection deviceConnection;    // USB連接信息;
    public int hicarLinkState = 260, carlinkLinkState = 260;
    /**
     * supportModes is overwritten in openAccessoryDevice from two hex characters of the serial, or
     * set to 0 when they cannot be read.
     */
    public int carplayLinkState = 260, autoLinkState = 260, supportModes = 15;    // supportModes取自USB序列號;
    public int usbConnectState = 0;                 // 無界USB連接狀態;
    public boolean sdkInitialized = false;          // SDK是否正常開啓;
    public String deviceName, pinCode;
    public String sdkVersion = "";
    public boolean isGotoForeground = false;
    public boolean firstFrameShown, videoPlaying;

    /**
     * nativeHandler must exist before the init block, because init is reached through its target
     * and the start message is posted on it. The InputCallback made first is handed over only at
     * the end, to naviApi.initInput.
     */
    public AllerelServiceManager(AllerelService service) {
        usbReceiver = new UsbEventReceiver(this);
        // 输入回调;
        InputCallback callback = new InputCallback(3, this);
        // 用于处理Service逻辑消息;
        serviceHandler = new LinkMessageHandler(4, this);
        allerelService = service;
        // 获取USB连接管理器;
        usbManager = (UsbManager) service.getSystemService(Context.USB_SERVICE);
        // 获取系統音頻管理器;
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        audioController = new AudioStrategyManager(audioManager, service, this);
        inputController = new AudioRecorderHolder(this);
        h264Decoder = new H264DecoderServer(this);
        connectorBinder = new ConnectorBinder(this);
        // 用于处理无界协议栈消息;
        nativeHandler = new LinkMessageHandler(this);

        Log.d("Allerel: ServiceManager", "initSDK: isSDKInitialized = " + sdkInitialized);
        if (!sdkInitialized) {
            Display display = ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // Takes the larger of the real size and the reported size on each axis; for example, a
            // real size of 1920x1080 against a reported 1920x1008 gives 1920x1080.
            int width = point.x > display.getWidth() ? point.x : display.getWidth();
            int height = point.y > display.getHeight() ? point.y : display.getHeight();
            Log.d("Allerel: ServiceManager", "initSDK: width = " + width + ", height = " + height);
            nativeHandler.removeCallbacksAndMessages(null);
            AllerelNative allerel = (AllerelNative) nativeHandler.target;
            int result = allerel != null ? allerel.init(6353, 19712, width, height, 0, 0) : 0;
            Logger.d("initSDK: result = ", result, "Allerel: ServiceManager");
            // Any non-negative init result counts as success, and only then is message 1 posted
            // with the current linkType, which is still 0 here.
            sdkInitialized = result >= 0;
            if (sdkInitialized) {
                Message message = nativeHandler.obtainMessage();
                message.what = 1;
                message.arg1 = linkType;
                message.sendToTarget();
            }
        }

        // 注册USB广播监听;
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);    // "android.hardware.usb.action.USB_DEVICE_ATTACHED"
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);    // "android.hardware.usb.action.USB_DEVICE_DETACHED"
        filter.addAction("com.allerel.action_usb_device_permission");
        filter.addAction("com.allerel.action_usb_accessory_device_permission");
        service.registerReceiver(usbReceiver, filter);

        // 导航服务;
        naviApi = ZQAPI.Companion.getInstance(service);
        naviApi.initAPI();
        naviApi.initNavi();
        naviApi.initInput(callback);        // 输入初始化;
    }

    // 向附件发送标识字符串;
    public static void sendAccessoryString(UsbDeviceConnection connection, int index, String value) {
        // A vendor OUT control request 52 with the string index in wIndex sends one identification
        // string, as in the Android Open Accessory protocol, with a 100 ms timeout.
        connection.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, 52, 0, index, value.getBytes(), value.length(), 100);
    }

    // 分发事件给连接客户端与H264回调;
    public final void dispatchEvent(int event, int data) {
        ArrayList<IConnectorClient> clients = connectorBinder.listeners;
        // Each RemoteException is caught per client, so one dead client does not stop delivery to
        // the rest or to the H264 callbacks.
        for (IConnectorClient client : clients) {
            try {
                client.onStatusChanged(event, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        ArrayList<IH264Media> callbacks = h264Decoder.callbacks;
        for (IH264Media callback : callbacks) {
            try {
                callback.setResolution(event, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // 切换无界连接模式;
    public final void execChangeMode(int mode) {
        Logger.d("execChangeMode: mode = ", mode, "Allerel: ServiceManager");
        // Choosing the current mode again does not restart the link; it only reruns
        // onServiceStarted.
        if (mode == linkType) {
            // 无界连接模式相同;
            onServiceStarted();
        } else {
            // 停止上一次无界连接;
            Message stopMessage = nativeHandler.obtainMessage();
            // The stop message must carry the old linkType, so it is built before linkType is
            // replaced; messages 1, 28 and 19 below then carry the new mode.
            stopMessage.what = 2;
            stopMessage.arg1 = linkType;
            stopMessage.sendToTarget();
            linkType = mode;
            // 开始新的无界连接;
            Message startMessage = nativeHandler.obtainMessage();
            startMessage.what = 1;
            startMessage.arg1 = mode;
            startMessage.sendToTarget();
            PreferencesHelper preferences = PreferencesHelper.INSTANCE;
            String preAddress = preferences.prefs.getString("lastBtAddress", "");
            int preLinkType = preferences.prefs.getInt("lastLinkType", 0);

            // The saved address is replayed only when the saved link type equals the new mode.
            // Unlike onServiceStarted, a saved type of 0 is accepted here: switching to mode 0
            // with lastLinkType 0 and a stored address sends message 24.
            if (!"ByeByeReason=1".equals(byeReason)) {
                if (preLinkType == linkType && !TextUtils.isEmpty(preAddress)) {
                    Message addressMessage = nativeHandler.obtainMessage();
                    addressMessage.what = 24;
                    addressMessage.obj = preAddress;
                    addressMessage.sendToTarget();
                }
            }
            // The frame rate defaults to 60 when videoFps was never stored.
            int fps = preferences.prefs.getInt("videoFps", 60);
            Message fpsMessage = nativeHandler.obtainMessage();
            fpsMessage.what = 28;
            fpsMessage.arg1 = linkType;
            fpsMessage.arg2 = fps;
            fpsMessage.sendToTarget();
            boolean audio = preferences.prefs.getBoolean("audioSelect", false);
            Message audioMessage = nativeHandler.obtainMessage();
            audioMessage.what = 19;
            // obj is the inverse of audioSelect, so an unset preference (false) sends true.
            audioMessage.obj = !audio;
            audioMessage.arg1 = linkType;
            audioMessage.sendToTarget();
        }
    }

    // 服务开启，打印连接模式并发送相关消息;
    public final void onServiceStarted() {
        String preAddress;
        int preLinkType;
        Log.d("Allerel: ServiceManager", "onServiceStarted: mCurrentLinkType = " + linkType);
        // A btConnectState of 1 plays the ding and offers pendingAddress; any other state falls
        // back to the saved address.
        if (btConnectState == 1) {
            nativeHandler.playDing(0);
        }
        if (btConnectState == 1) {
            if (!"ByeByeReason=1".equals(byeReason)) {
                Message message = nativeHandler.obtainMessage();
                message.what = 24;
                message.obj = pendingAddress;
                message.sendToTarget();
            }
        } else {
            PreferencesHelper preferences = PreferencesHelper.INSTANCE;
            preAddress = preferences.prefs.getString("lastBtAddress", "");
            preLinkType = preferences.prefs.getInt("lastLinkType", 0);
            // All three must hold: a non-empty saved address, a saved type other than 0, and that
            // type equal to linkType. So with linkType 0 no saved address is replayed here.
            if (!TextUtils.isEmpty(preAddress) && preLinkType != 0 && preLinkType == linkType) {
                if (!"ByeByeReason=1".equals(byeReason)) {
                    Message message = nativeHandler.obtainMessage();
                    message.what = 24;
                    message.obj = preAddress;
                    message.sendToTarget();
                }
            }
        }
        // Message 13 with linkType is posted on every call, whichever address branch ran.
        if (nativeHandler != null) {
            Message message = nativeHandler.obtainMessage();
            message.what = 13;
            message.arg1 = linkType;
            message.sendToTarget();
        }
    }

    // 使USB设备进入附件模式;
    public final void switchToAccessoryMode(UsbDevice device) {
        Log.d("Allerel: ServiceManager", "switchDeviceToAccessoryMode()");

        if (device == null) return;
        // Without permission it only asks for it and returns; when the device-permission broadcast
        // reports a grant, UsbEventReceiver calls this method again with the device.
        if (!usbManager.hasPermission(device)) {
            Intent intent = new Intent("com.allerel.action_usb_device_permission");
            usbManager.requestPermission(device, PendingIntent.getBroadcast(allerelService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            return;
        }

        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) return;
        // All six identification strings are sent before the start request below.
        sendAccessoryString(connection, 0, "Example Vendor, Inc.");    // 厂商 Manufacturer
        sendAccessoryString(connection, 1, "EXAMPLELINK");        // 型号 ModelName
        sendAccessoryString(connection, 2, "EXAMPLELINK");        // 描述 Description
        sendAccessoryString(connection, 3, "1.0");            // 版本 Version
        sendAccessoryString(connection, 4, "http://www.vendor.example");  // 下载地址 URI
        sendAccessoryString(connection, 5, "0123456789");   // 序列号 Serial

        // 进入accessory模式;
        connection.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, 53, 0, 0, new byte[0], 0, 100);
        // This connection is closed at once; the device is later opened again, with its own
        // connection, through openAccessoryDevice.
        connection.close();
    }

    // 打开附件设备;
    public final void openAccessoryDevice(UsbDevice device) {
        Log.d("Allerel: ServiceManager", "checkUsbAccessoryDevicePermission()");
        // 确认是否拥有USB设备权限;
        boolean permission = usbManager.hasPermission(device);
        // A missing permission triggers a request and skips the rest; once it is granted, the
        // accessory-permission broadcast calls this method again.
        if (!permission) {
            Intent intent = new Intent("com.allerel.action_usb_accessory_device_permission");
            intent.setPackage(allerelService.getPackageName());
            usbManager.requestPermission(device, PendingIntent.getBroadcast(allerelService, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        Log.d("Allerel: ServiceManager", "openLinkAccessoryDevice: permission = " + permission);
        if (permission) {
            int fd;
            // Before Lollipop getSerialNumber is not available, so the device name is parsed
            // instead.
            String accessorySerial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? device.getSerialNumber() : device.getDeviceName();
            // Characters 10 and 11 are read as one hex byte: "0F" in those positions gives
            // supportModes 15, while a serial shorter than 12 characters or a non-hex character
            // there gives 0.
            if (TextUtils.isEmpty(accessorySerial) || accessorySerial.length() < 12) {
                supportModes = 0;
            } else {
                char[] charArray = accessorySerial.substring(10, 12).toCharArray();
                if (Character.digit(charArray[0], 16) < 0 || Character.digit(charArray[1], 16) < 0) {
                    supportModes = 0;
                } else {
                    supportModes = Integer.parseInt(new String(charArray), 16);
                }
            }
            // Open file descriptor
            deviceConnection = usbManager.openDevice(device);
            // If the device cannot be opened, nothing reaches the native side and deviceConnection
            // stays null.
            if (deviceConnection == null) return;
            fd = deviceConnection.getFileDescriptor();
            Logger.d("openLinkAccessoryDevice: fd = ", fd, "Allerel: ServiceManager");
            if (nativeHandler != null) {
                Message message = nativeHandler.obtainMessage();
                // Message 20 passes the raw descriptor to nativeHandler; the connection stays open
                // because it owns that descriptor.
                message.what = 20;
                message.arg1 = fd;
                message.sendToTarget();
            }
        }
    }

    // 发送按键按下与抬起;
    public final void sendKeycode(int keycode) {
        // Sends a press (true) and then at once a release (false) for the current linkType, so one
        // call makes one full key stroke; nothing is sent if the native target is null.
        if (nativeHandler != null) {
            int mode = linkType;
            AllerelNative allerel = (AllerelNative) nativeHandler.target;
            if (allerel != null) {
                allerel.requestLinkKeycode(mode, keycode, true);
                allerel.requestLinkKeycode(mode, keycode, false);
            }
        }
    }
}
