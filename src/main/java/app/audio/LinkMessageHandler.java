/*
 * Routes queued Android messages to one of several target objects, chosen at construction by kind,
 * and interprets msg.what separately for each kind. Kind 0 turns numbered commands into calls on
 * an AllerelNative. Kind 4 handles link, USB, Bluetooth, navigation and media events for an
 * AllerelServiceManager, and often forwards work as kind 0 commands through the manager's
 * nativeHandler. Kinds 1 and 2 drive microphone recording and the media-button session. Kind 3 and
 * the remaining kinds handle decoder readiness and key-frame requests, and kinds 5 and 6 start
 * advertising from a fragment. All state lives in the targets' fields, which are read and written
 * on this handler's looper thread.
 */
package app.audio;

import app.audio2.AudioRecorderHolder;
import app.audio2.AudioStrategyManager;
import app.audio2.H264DecoderServer;
import app.audio2.MicReadThread;
import app.audio2.MusicAudioFocus;
import app.log.Logger;
import app.mediabutton.MediaButtonSession;
import app.prefs.PreferencesHelper;
import app.service.AllerelClient;
import app.service.ServiceHandler;
import app.service.VideoHandler;
import app.service.ViewUtils;
import app.service2.AllerelServiceManager;

import android.app.ActivityManager;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.allerel.car.natives.AllerelNative;
import com.allerel.service.IConnectorClient;
import com.allerel.service.IH264Media;
import allerel.ui.fragment.ConnectCarlinkFragment;
import allerel.ui.fragment.ConnectHiCarFragment;
import allerel.ui.fragment.H264MediaFragment;
import com.briledex.ZQAPI;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches on two keys: kind, fixed per instance, then msg.what. The same what number means
 * different things on different kinds. For example, what 4 starts a phone connection on kind 0 but
 * handles USB detach on kind 4. A message must therefore reach a handler of the kind that expects
 * it, which is why requestBtState and sendPhoneConnection below are called on the manager's kind 0
 * nativeHandler.
 */
public final class LinkMessageHandler extends Handler {
    // Selects which kind of target the messages are dispatched to.
    public final int kind;
    /**
     * The object every branch casts and acts on. Its runtime type must match kind: 0
     * AllerelNative, 1 AudioRecorderHolder, 2 AudioStrategyManager, 3 H264DecoderServer, 4
     * AllerelServiceManager, 5 ConnectCarlinkFragment, 6 ConnectHiCarFragment, and any other kind
     * H264MediaFragment. A mismatch throws ClassCastException when a cast is reached.
     */
    public final Object target;

    public LinkMessageHandler(Object target, Looper looper, int kind) {
        // Messages are handled on the given looper's thread, so every target field written below
        // is changed only from that thread.
        super(looper);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Each kind branch ends in a return, so branches never fall through into one another. A
        // what value that a kind does not list is ignored.
        switch (this.kind) {
            case 5:
                // Only what 4369 is acted on, and the fragment cast happens only then. If the
                // fragment's controller is still null, the message is dropped rather than retried.
                if (msg.what == 4369) {
                    ServiceHandler serviceHandler = ((ConnectCarlinkFragment) this.target).controller;
                    if (serviceHandler != null) {
                        serviceHandler.requestStartAdvert();
                    }
                }
                return;
            case 6:
                // Same rule as kind 5, but the ServiceHandler comes from the fragment's manager
                // field.
                if (msg.what == 4369) {
                    ServiceHandler serviceHandler = ((ConnectHiCarFragment) this.target).manager;
                    if (serviceHandler != null) {
                        serviceHandler.requestStartAdvert();
                    }
                }
                return;
            case 3:
                // Handler's own handleMessage has an empty body, so this call changes nothing
                // before the decoder flags are set.
                super.handleMessage(msg);
                H264DecoderServer decoder = (H264DecoderServer) this.target;
                switch (msg.what) {
                    // These two flags are only ever set to true in this handler. Any reset has to
                    // happen on the decoder itself.
                    case 10001:
                        decoder.decodeReady = true;
                        return;
                    case 10002:
                        decoder.secondaryDecodeReady = true;
                        return;
                    default:
                        return;
                }
            case 4:
                AllerelServiceManager audioStrategy;
                switch (msg.what) {
                    // linkReady is the gate that what 29 polls before changing mode. What 4 clears
                    // it again on USB detach.
                    case 2:
                        audioStrategy = (AllerelServiceManager) this.target;
                        audioStrategy.linkReady = true;
                        Log.d("Allerel: ServiceManager", "onBindSuccess()");
                        return;
                    case 3:
                        audioStrategy = (AllerelServiceManager) this.target;
                        Log.d("Allerel: ServiceManager", "onUsbDeviceAttached()");
                        // Holds the manager's monitor for the whole scan so it does not interleave
                        // with other code synchronized on the same manager. When no device matches
                        // the ids, switchToAccessoryMode receives null and returns.
                        synchronized (audioStrategy) {
                            // Look for the dongle by its USB vendor and product ids
                            UsbDevice accessory = null;
                            // With no UsbManager, neither scan runs and the device stays null.
                            UsbManager usbManager = audioStrategy.usbManager;
                            if (usbManager != null) {
                                for (Map.Entry<String, UsbDevice> entry : usbManager.getDeviceList().entrySet()) {
                                    UsbDevice device = entry.getValue();
                                    // A device counts as the dongle only if both the vendor id and
                                    // the product id match. The first match ends the scan.
                                    if (device.getVendorId() == 6353 && device.getProductId() == 19712) {
                                        accessory = device;
                                        break;
                                    }
                                }
                            }
                            // A matching device is opened directly. Otherwise the list is read
                            // again and the result goes to switchToAccessoryMode.
                            if (accessory != null) {
                                audioStrategy.openAccessoryDevice(accessory);
                            } else {
                                // Reached only when the first scan found nothing. The device list
                                // is fetched again from the manager's current usbManager field
                                // with the same id test.
                                usbManager = audioStrategy.usbManager;
                                if (usbManager != null) {
                                    for (Map.Entry<String, UsbDevice> entry2 : usbManager.getDeviceList().entrySet()) {
                                        UsbDevice device = entry2.getValue();
                                        if (device.getProductId() == 19712 && device.getVendorId() == 6353) {
                                            accessory = device;
                                            break;
                                        }
                                    }
                                }
                                audioStrategy.switchToAccessoryMode(accessory);
                            }
                        }
                        return;
                    case 4:
                        // Tears down the link when the dongle leaves. It clears readiness, tells
                        // the native side, closes the USB connection, marks the current link type
                        // as state 260, releases audio focus, returns to the home screen and
                        // resets linkType.
                        audioStrategy = (AllerelServiceManager) this.target;
                        Log.d("Allerel: ServiceManager", "onUsbDeviceDetached()");
                        // Cleared first, so a mode change arriving during teardown goes into what
                        // 29's retry loop instead of execChangeMode.
                        audioStrategy.linkReady = false;
                        UsbDeviceConnection usbDeviceConnection = audioStrategy.deviceConnection;
                        LinkMessageHandler nativeHandler;
                        if (usbDeviceConnection != null) {
                            nativeHandler = audioStrategy.nativeHandler;
                            if (nativeHandler != null) {
                                // The descriptor number is read while the connection is still open
                                // and travels as arg1 of a kind 0 what 21. That handler passes it
                                // to usbDongleDetached, possibly after the close below.
                                int fd = usbDeviceConnection.getFileDescriptor();
                                Message doUsbDongleDetached = nativeHandler.obtainMessage();
                                doUsbDongleDetached.what = 21;
                                doUsbDongleDetached.arg1 = fd;
                                doUsbDongleDetached.sendToTarget();
                            }
                            audioStrategy.deviceConnection.close();
                            // Nulling the connection makes a repeated detach skip the native
                            // notification and the close.
                            audioStrategy.deviceConnection = null;
                        }
                        int linkType = audioStrategy.linkType;
                        // Link types 2, 3, 7 and 8 each own one state field. Any other value
                        // leaves every field untouched, but dispatchEvent below is still called
                        // with it.
                        switch (linkType) {
                            case 2:
                                audioStrategy.carplayLinkState = 260;
                                break;
                            case 3:
                                audioStrategy.autoLinkState = 260;
                                break;
                            case 7:
                                audioStrategy.hicarLinkState = 260;
                                break;
                            case 8:
                                audioStrategy.carlinkLinkState = 260;
                                break;
                        }
                        audioStrategy.dispatchEvent(linkType, 260);
                        MusicAudioFocus.getInstance().releaseFocus();
                        AllerelClient.getInstance().startConnectHomeFragment();
                        MusicAudioFocus.getInstance().releaseFocus();
                        // With linkType reset to 0, kind 0 commands that carry the current link
                        // type (stop media, stop advert, key frame) are skipped until a new type
                        // is set.
                        audioStrategy.linkType = 0;
                        return;
                    case 6:
                        ((AllerelServiceManager) this.target).onServiceStarted();
                        return;
                    case 7:
                        audioStrategy = (AllerelServiceManager) this.target;
                        Log.d("Allerel: ServiceManager", "onServiceStopped: mCurrentLinkType = " + audioStrategy.linkType);
                        // Queues a kind 0 what 15. That handler sends the stop-advert action only
                        // for link types 7 and 8, logs an error for other nonzero types and does
                        // nothing for 0.
                        nativeHandler = audioStrategy.nativeHandler;
                        if (nativeHandler != null) {
                            int currentLinkType = audioStrategy.linkType;
                            Message doRequestStopAdvert = nativeHandler.obtainMessage();
                            doRequestStopAdvert.what = 15;
                            doRequestStopAdvert.arg1 = currentLinkType;
                            doRequestStopAdvert.sendToTarget();
                        }
                        return;
                    case 11:
                        audioStrategy = (AllerelServiceManager) this.target;
                        // Here the link type comes from arg1 instead of the manager's linkType
                        // field. The same pattern holds for what 12, 13 and 14, which store 259,
                        // 260 and 261.
                        linkType = msg.arg1;
                        switch (linkType) {
                            case 2:
                                audioStrategy.carplayLinkState = 258;
                                break;
                            case 3:
                                audioStrategy.autoLinkState = 258;
                                break;
                            case 7:
                                audioStrategy.hicarLinkState = 258;
                                break;
                            case 8:
                                audioStrategy.carlinkLinkState = 258;
                                break;
                        }
                        audioStrategy.dispatchEvent(linkType, 258);
                        return;
                    case 12:
                        audioStrategy = (AllerelServiceManager) this.target;
                        linkType = msg.arg1;
                        // Clearing byeReason lifts the block that what 28 applies to an RFCOMM
                        // state 3 while the stored reason is "ByeByeReason=1".
                        audioStrategy.byeReason = "";
                        nativeHandler = audioStrategy.nativeHandler;
                        switch (linkType) {
                            case 2:
                                audioStrategy.carplayLinkState = 259;
                                if (nativeHandler != null) {
                                    // Queues a kind 0 what 22, so AllerelNative.requestBtState(2)
                                    // runs. Link types 2, 7 and 8 send it; link type 3 does not.
                                    nativeHandler.requestBtState(2);
                                }
                                break;
                            case 3:
                                audioStrategy.autoLinkState = 259;
                                break;
                            case 7:
                                audioStrategy.hicarLinkState = 259;
                                if (nativeHandler != null) {
                                    nativeHandler.requestBtState(2);
                                }
                                break;
                            case 8:
                                audioStrategy.carlinkLinkState = 259;
                                if (nativeHandler != null) {
                                    nativeHandler.requestBtState(2);
                                }
                                break;
                        }
                        audioStrategy.dispatchEvent(linkType, 259);
                        return;
                    case 13:
                        audioStrategy = (AllerelServiceManager) this.target;
                        linkType = msg.arg1;
                        // msg.obj must be a non-null String, because it is trimmed below.
                        String byeReason = (String) msg.obj;
                        switch (linkType) {
                            case 2:
                                audioStrategy.carplayLinkState = 260;
                                break;
                            case 3:
                                audioStrategy.autoLinkState = 260;
                                break;
                            case 7:
                                audioStrategy.hicarLinkState = 260;
                                break;
                            case 8:
                                audioStrategy.carlinkLinkState = 260;
                                break;
                        }
                        audioStrategy.dispatchEvent(linkType, 260);
                        MusicAudioFocus.getInstance().releaseFocus();
                        // Trimming lets a padded reason match later. For example, " ByeByeReason=1
                        // " is stored as "ByeByeReason=1", which is the exact value what 28 tests.
                        audioStrategy.byeReason = byeReason.trim();
                        // Unlike the other cases, nativeHandler is dereferenced with no null
                        // check, so it must be set before any what 13 arrives.
                        audioStrategy.nativeHandler.requestBtState(1);
                        "ByeByeReason=1".equals(audioStrategy.byeReason);
                        return;
                    case 14:
                        audioStrategy = (AllerelServiceManager) this.target;
                        // Same pattern as what 11, with state 261.
                        linkType = msg.arg1;
                        switch (linkType) {
                            case 2:
                                audioStrategy.carplayLinkState = 261;
                                break;
                            case 3:
                                audioStrategy.autoLinkState = 261;
                                break;
                            case 7:
                                audioStrategy.hicarLinkState = 261;
                                break;
                            case 8:
                                audioStrategy.carlinkLinkState = 261;
                                break;
                        }
                        audioStrategy.dispatchEvent(linkType, 261);
                        return;
                    case 15:
                        audioStrategy = (AllerelServiceManager) this.target;
                        linkType = msg.arg1;
                        nativeHandler = audioStrategy.nativeHandler;
                        // Only link types 2 and 3 start a phone connection here. pendingAddress is
                        // whatever what 27 last stored, and it is an empty string after a
                        // Bluetooth state other than 1.
                        if (linkType == 2) {
                            if (nativeHandler != null) {
                                nativeHandler.sendPhoneConnection(2, audioStrategy.pendingAddress);
                            }
                        } else if (linkType == 3 && nativeHandler != null) {
                            nativeHandler.sendPhoneConnection(3, audioStrategy.pendingAddress);
                        }
                        return;
                    case 16:
                        // Although the message reaches the service manager, it acts on the
                        // decoder's callback list. arg1 and arg2 are forwarded as the two
                        // arguments of setFrameRate.
                        H264DecoderServer server = ((AllerelServiceManager) this.target).h264Decoder;
                        int width = msg.arg1;
                        int height = msg.arg2;
                        Log.d("Allerel: H264DecoderServer", "setVideoDisplaySize: width = " + width + ", height = " + height);
                        Iterator it = server.callbacks.iterator();
                        while (it.hasNext()) {
                            IH264Media iH264Media = (IH264Media) it.next();
                            // A RemoteException is caught per callback, so one failing client does
                            // not stop delivery to the rest of the list.
                            try {
                                iH264Media.setFrameRate(width, height);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    case 17:
                        audioStrategy = (AllerelServiceManager) this.target;
                        linkType = msg.arg1;
                        Log.d("Allerel: ServiceManager", "gotoForeground: linkType = " + linkType);
                        // Foreground and background (what 3854) flip these two flags in opposite
                        // directions.
                        audioStrategy.isGotoBackground = false;
                        // What 18 and what 3854 later set isGotoBackground again.
                        audioStrategy.isGotoForeground = true;
                        return;
                    case 18:
                        audioStrategy = (AllerelServiceManager) this.target;
                        int direction = msg.arg1;
                        // Only direction 3 also queues a kind 0 what 7, which asks the native side
                        // to stop media for the current link type. If linkType is 0, that command
                        // is skipped there.
                        if (direction == 3) {
                            Log.d("Allerel: ServiceManager", "requestStopMedia: isGotoForeground = " + audioStrategy.isGotoForeground);
                            nativeHandler = audioStrategy.nativeHandler;
                            if (nativeHandler != null) {
                                linkType = audioStrategy.linkType;
                                Message doStopMedia = nativeHandler.obtainMessage();
                                doStopMedia.what = 7;
                                doStopMedia.arg1 = linkType;
                                doStopMedia.sendToTarget();
                            }
                        }
                        // Set for every direction. isGotoForeground is left unchanged here.
                        audioStrategy.isGotoBackground = true;
                        // An ACTION_MAIN intent with CATEGORY_HOME brings the launcher forward,
                        // started through the manager's allerelService with
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        audioStrategy.allerelService.startActivity(intent);
                        return;
                    case 22:
                        audioStrategy = (AllerelServiceManager) this.target;
                        // The link type and source are only logged; no state changes.
                        linkType = msg.arg1;
                        direction = msg.arg2;
                        Log.d("Allerel: ServiceManager", "resourceModesChange: linkType = " + linkType + ", source = " + direction);
                        return;
                    case 23:
                        audioStrategy = (AllerelServiceManager) this.target;
                        String pinCode = (String) msg.obj;
                        Log.d("Allerel: ServiceManager", "onHiCarPinCode: pinCode = " + pinCode);
                        // The pin code text goes to every registered IConnectorClient through
                        // onMessage. A RemoteException from one listener is printed and the loop
                        // continues.
                        Iterator it2 = audioStrategy.connectorBinder.listeners.iterator();
                        while (it2.hasNext()) {
                            IConnectorClient bindCallback = (IConnectorClient) it2.next();
                            try {
                                bindCallback.onMessage(pinCode);
                            } catch (RemoteException e2) {
                                e2.printStackTrace();
                            }
                        }
                        return;
                    case 24:
                        audioStrategy = (AllerelServiceManager) this.target;
                        // Dongle attached: the USB state becomes 3 and every listener gets
                        // onProgress(3). If nativeHandler is null, nothing more happens.
                        audioStrategy.usbConnectState = 3;
                        Iterator it3 = audioStrategy.connectorBinder.listeners.iterator();
                        while (it3.hasNext()) {
                            IConnectorClient bindCallback = (IConnectorClient) it3.next();
                            try {
                                bindCallback.onProgress(3);
                            } catch (RemoteException e22) {
                                e22.printStackTrace();
                            }
                        }
                        nativeHandler = audioStrategy.nativeHandler;
                        if (nativeHandler != null) {
                            // Three commands are queued in order and handled first in, first out
                            // on the native handler: what 25 sets up the SDK environment, what 1
                            // starts the link service for the current linkType, and what 26 passes
                            // the formatted time.
                            Message setLinkSDKEnv = nativeHandler.obtainMessage();
                            setLinkSDKEnv.what = 25;
                            setLinkSDKEnv.sendToTarget();
                            linkType = audioStrategy.linkType;
                            Message doStartLinkService = nativeHandler.obtainMessage();
                            doStartLinkService.what = 1;
                            doStartLinkService.arg1 = linkType;
                            doStartLinkService.sendToTarget();
                            String dateTimeString;
                            // From API 26 the time comes from ViewUtils' formatter. Older versions
                            // format the current calendar time with the pattern "yyyy-MM-dd
                            // HH:mm:ss" in the default locale.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                dateTimeString = LocalDateTime.now().format(ViewUtils.createTimeFormatter());
                            } else {
                                dateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                            }
                            Log.d("Allerel: ServiceManager", "onUsbDongleAttached: dateTime = " + dateTimeString);
                            Message doSetDatetime = nativeHandler.obtainMessage();
                            doSetDatetime.what = 26;
                            doSetDatetime.obj = dateTimeString;
                            doSetDatetime.sendToTarget();
                            // This request is a direct call on the AllerelNative, made on this
                            // thread right away, while the three queued commands above run only
                            // when the native handler's looper reaches them.
                            int initLinkType = audioStrategy.linkType;
                            Logger.debug("requestSDKInitStatus: linkType = ", initLinkType, "Allerel: LinkSDKWrapper");
                            // nativeHandler must hold a AllerelNative target, or this cast
                            // throws.
                            AllerelNative linkNative = (AllerelNative) nativeHandler.target;
                            if (linkNative != null) {
                                linkNative.requestLinkAction(initLinkType, 26, 0L, "");
                            }
                        }
                        return;
                    case 25:
                        audioStrategy = (AllerelServiceManager) this.target;
                        // Counterpart of what 24: the device name is cleared, the USB state
                        // returns to 0, listeners get onProgress(0) and the UI returns to the home
                        // fragment.
                        audioStrategy.deviceName = "";
                        audioStrategy.usbConnectState = 0;
                        Iterator it4 = audioStrategy.connectorBinder.listeners.iterator();
                        while (it4.hasNext()) {
                            IConnectorClient bindCallback = (IConnectorClient) it4.next();
                            try {
                                bindCallback.onProgress(0);
                            } catch (RemoteException e222) {
                                e222.printStackTrace();
                            }
                        }
                        AllerelClient.getInstance().startConnectHomeFragment();
                        return;
                    case 26:
                        audioStrategy = (AllerelServiceManager) this.target;
                        linkType = msg.arg1;
                        String name = (String) msg.obj;
                        Log.d("Allerel: ServiceManager", "onBtStateChanged: state = " + linkType + ", name = " + name);
                        // TextUtils.isEmpty is true for both null and "", so neither value updates
                        // deviceName or reaches the listeners. A non-empty name is stored and sent
                        // through each listener's onError.
                        if (!TextUtils.isEmpty(name)) {
                            audioStrategy.deviceName = name;
                            Iterator it5 = audioStrategy.connectorBinder.listeners.iterator();
                            while (it5.hasNext()) {
                                IConnectorClient bindCallback = (IConnectorClient) it5.next();
                                try {
                                    bindCallback.onError(name);
                                } catch (RemoteException e2222) {
                                    e2222.printStackTrace();
                                }
                            }
                        }
                        return;
                    case 27:
                        audioStrategy = (AllerelServiceManager) this.target;
                        linkType = msg.arg1;
                        String sparam = (String) msg.obj;
                        Log.d("Allerel: ServiceManager", "onBtConnectStateChanged: state = , sparam = " + sparam);
                        // arg1 is stored as the Bluetooth connect state for every message, before
                        // the address is handled.
                        audioStrategy.btConnectState = linkType;
                        if (linkType == 1) {
                            // In state 1, sparam must be non-null. Only strings longer than 13
                            // characters give an address: the last 12 characters are kept. For
                            // example, a 20-character sparam yields characters 8 through 19. A
                            // state-1 string of 13 characters or fewer leaves the previous
                            // pendingAddress in place.
                            if (sparam.length() > 13) {
                                audioStrategy.pendingAddress = sparam.substring(sparam.length() - 12);
                                PreferencesHelper prefs = PreferencesHelper.INSTANCE;
                                // The link type and the extracted address are persisted together
                                // under "lastLinkType" and "lastBtAddress".
                                prefs.putValue("lastLinkType", audioStrategy.linkType);
                                prefs.putValue("lastBtAddress", audioStrategy.pendingAddress);
                            }
                            return;
                        }
                        // Any state other than 1 forgets the address, so what 15 and what 28 will
                        // then send an empty address.
                        audioStrategy.pendingAddress = "";
                        return;
                    case 28:
                        audioStrategy = (AllerelServiceManager) this.target;
                        linkType = msg.arg1;
                        String addr = (String) msg.obj;
                        Log.d("Allerel: ServiceManager", "onBtRfcommStateChanged: state = " + linkType + ", sparam = " + addr);
                        nativeHandler = audioStrategy.nativeHandler;
                        // RFCOMM states 1 and 2 always start a phone connection with the current
                        // link type and pendingAddress. State 3 goes through the check below, and
                        // every other state is ignored.
                        if (linkType == 1 || linkType == 2) {
                            if (nativeHandler != null) {
                                nativeHandler.sendPhoneConnection(audioStrategy.linkType, audioStrategy.pendingAddress);
                            }
                            return;
                        }
                        if (linkType != 3) {
                            return;
                        }
                        // getRunningTasks(1) returns at most the top task, and only its top
                        // activity's class name is compared.
                        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) audioStrategy.allerelService.getSystemService("activity")).getRunningTasks(1);
                        boolean mediaOnTop = false;
                        if (runningTasks.size() > 0) {
                            String className = runningTasks.get(0).topActivity.getClassName();
                            mediaOnTop = className.equals("com.allerel.ceb.ui.H264MediaActivity")
                                    || className.equals("com.allerel.ceb.ui.AllerelActivity");
                        }
                        // State 3 is refused only when both conditions hold: neither of the two
                        // listed activities is on top, and the last bye reason was
                        // "ByeByeReason=1". What 12 clears that reason, which ends the refusal.
                        if (!mediaOnTop && "ByeByeReason=1".equals(audioStrategy.byeReason)) {
                            Log.d("Allerel: ServiceManager", "onBtRfcommStateChanged: Not responding this connection");
                            return;
                        }
                        if (nativeHandler != null) {
                            nativeHandler.sendPhoneConnection(audioStrategy.linkType, audioStrategy.pendingAddress);
                        }
                        return;
                    case 29:
                        audioStrategy = (AllerelServiceManager) this.target;
                        // While linkReady is false, the mode is re-posted as what 29 every 100 ms
                        // until what 2 sets it. For example, a mode sent before binding is tried
                        // again at 100 ms, 200 ms and so on.
                        if (audioStrategy.linkReady) {
                            audioStrategy.execChangeMode(msg.arg1);
                            return;
                        }
                        int linkMode = msg.arg1;
                        Handler handler = audioStrategy.serviceHandler;
                        // Removing any pending what 29 first keeps a single retry in the queue, so
                        // only the most recent mode survives when several arrive before binding.
                        handler.removeMessages(29);
                        Message obtainMessage = handler.obtainMessage();
                        obtainMessage.what = 29;
                        obtainMessage.arg1 = linkMode;
                        handler.sendMessageDelayed(obtainMessage, 100L);
                        return;
                    case 3848:
                        audioStrategy = (AllerelServiceManager) this.target;
                        // msg.obj is a JSON string. State 2 reports true and any other state
                        // reports false; for example {"state":1} gives false. A missing or
                        // malformed "state" throws JSONException, which is logged, and no update
                        // is sent.
                        String mediaJson = (String) msg.obj;
                        boolean status = false;
                        try {
                            JSONObject json = new JSONObject(mediaJson);
                            int state = json.getInt("state");
                            ZQAPI naviApi = audioStrategy.naviApi;
                            if (state == 2) {
                                status = true;
                            }
                            naviApi.updateMediaStatus(status);
                            return;
                        } catch (JSONException e2) {
                            Log.e("Allerel: ServiceManager", "mediaPlaybackStatus: e = " + e2.getMessage());
                            e2.printStackTrace();
                            return;
                        }
                    case 3849:
                        audioStrategy = (AllerelServiceManager) this.target;
                        // "song", "album", "artist" and "duration_seconds" must all be present, or
                        // the JSONException skips the update. The first argument joins song and
                        // artist with a dash; for example, song "A" and artist "B" give "A-B".
                        String mediaJson2 = (String) msg.obj;
                        try {
                            JSONObject json2 = new JSONObject(mediaJson2);
                            String title = json2.getString("song");
                            String album = json2.getString("album");
                            String artist = json2.getString("artist");
                            json2.getLong("duration_seconds");
                            audioStrategy.naviApi.updateMediaInfo(title + "-" + artist, album);
                            return;
                        } catch (JSONException e22) {
                            Log.e("Allerel: ServiceManager", "mediaPlaybackMetaData: e = " + e22.getMessage());
                            e22.printStackTrace();
                            return;
                        }
                    case 3850:
                        audioStrategy = (AllerelServiceManager) this.target;
                        String name2 = (String) msg.obj;
                        return;
                    case 3851:
                        audioStrategy = (AllerelServiceManager) this.target;
                        // The status comes from arg2. Value 1 reports true and starts navigation,
                        // 2 reports false and stops it, and any other value only reports false.
                        int naviStatus = msg.arg2;
                        Log.d("Allerel: ServiceManager", "navigationStatusChanged: lparam = " + naviStatus);
                        audioStrategy.naviApi.updateMediaStatus(naviStatus == 1);
                        if (naviStatus == 1) {
                            audioStrategy.naviApi.startNavi();
                            return;
                        } else if (naviStatus == 2) {
                            audioStrategy.naviApi.stopNavi();
                            return;
                        } else {
                            return;
                        }
                    case 3852:
                        audioStrategy = (AllerelServiceManager) this.target;
                        String naviStateJson = (String) msg.obj;
                        Log.d("Allerel: ServiceManager", "navigationStateChanged: sparam = " + naviStateJson);
                        audioStrategy.naviApi.updateDistanceToDestination(521);
                        audioStrategy.naviApi.updateDistanceToNextGuidancePoint(21);
                        audioStrategy.naviApi.updateDriveDirection(18);
                        audioStrategy.naviApi.updateNextGuidancePointName("无名道路");
                        return;
                    case 3853:
                        audioStrategy = (AllerelServiceManager) this.target;
                        String naviPosJson = (String) msg.obj;
                        Log.d("Allerel: ServiceManager", "navigationPositionChanged: sparam = " + naviPosJson);
                        audioStrategy.naviApi.updateETA(0);
                        return;
                    case 3854:
                        audioStrategy = (AllerelServiceManager) this.target;
                        linkType = msg.arg1;
                        Log.d("Allerel: ServiceManager", "gotoBackground: linkType = " + linkType);
                        // Leaves the two flags in the opposite pairing to what 17: foreground
                        // false, background true.
                        if (audioStrategy.isGotoForeground) {
                            audioStrategy.isGotoForeground = false;
                        }
                        audioStrategy.isGotoBackground = true;
                        return;
                    default:
                        return;
                }
            case 1:
                AudioRecorderHolder holder;
                switch (msg.what) {
                    // Creates and starts the microphone recorder from the parameters in the
                    // message. The same message is re-sent by what 1003 to rebuild it.
                    case 1001:
                        holder = (AudioRecorderHolder) this.target;
                        // msg.obj must be a non-null Integer sample rate. arg1 is the sample
                        // format and arg2 the channel count. The three raw values are kept in the
                        // last* fields so what 1003 can replay them.
                        int freq = (Integer) msg.obj;
                        int sampleFormat = msg.arg1;
                        int channelCount = msg.arg2;
                        Log.d("Allerel: AudioRecorderServer", "doCreateAudioRecord: sampleRate = " + freq + ", sampleFormat = " + sampleFormat + ", channelConfig = " + channelCount);
                        holder.lastSampleRate = freq;
                        holder.lastSampleFormat = sampleFormat;
                        holder.lastChannelCount = channelCount;
                        // Any count other than 1 records stereo.
                        if (channelCount == 1) {
                            holder.channelConfig = AudioFormat.CHANNEL_IN_MONO;
                        } else {
                            holder.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
                        }
                        // A format of 8 selects 8-bit PCM. Every other value selects 16-bit PCM.
                        if (sampleFormat == 8) {
                            holder.audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                        } else {
                            holder.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                        }
                        holder.sampleRate = freq;
                        // getMinBufferSize returns a negative error code for unsupported
                        // parameters, and the check below then skips creating the recorder. For
                        // example, a rate of 48000 with 2 channels and format 16 gives a stereo,
                        // 16-bit request.
                        holder.minBufferSize = AudioRecord.getMinBufferSize(freq, holder.channelConfig, holder.audioFormat);
                        Log.d("Allerel: AudioRecorderServer", "handleCreateAudioRecord: minBufferSize = " + holder.minBufferSize);
                        if (holder.minBufferSize > 0) {
                            // The minimum buffer size is used as the buffer size.
                            holder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, holder.sampleRate, holder.channelConfig, holder.audioFormat, holder.minBufferSize);
                            // Only an initialized recorder is started, and only then is a reader
                            // thread created.
                            if (holder.audioRecord.getState() > AudioRecord.STATE_UNINITIALIZED) {
                                holder.audioRecord.startRecording();
                                // The reader thread gets the holder and runs at the highest Java
                                // thread priority. It is created only after startRecording has
                                // been called.
                                holder.readThread = new MicReadThread(holder);
                                holder.readThread.setPriority(Thread.MAX_PRIORITY);
                                holder.readThread.start();
                            }
                        }
                        return;
                    case 1002:
                        // Stops the reader first, then stops and releases the recorder. Both
                        // references are nulled after use, so a second what 1002 finds nothing to
                        // do.
                        holder = (AudioRecorderHolder) this.target;
                        Log.d("Allerel: AudioRecorderServer", "doDestroyAudioRecord()");
                        MicReadThread readThread = holder.readThread;
                        if (readThread != null) {
                            // The thread is both interrupted and flagged through stopRequested, so
                            // it can see the stop whether it is blocked or polling the flag.
                            readThread.interrupt();
                            readThread.stopRequested = true;
                            holder.readThread = null;
                        }
                        if (holder.audioRecord != null) {
                            holder.audioRecord.stop();
                            holder.audioRecord.release();
                            holder.audioRecord = null;
                        }
                        return;
                    case 1003:
                        holder = (AudioRecorderHolder) this.target;
                        // Removing any queued what 1001 first leaves exactly one pending creation,
                        // built from the raw values last stored by what 1001.
                        holder.handler.removeMessages(1001);
                        Message obtainMessage2 = holder.handler.obtainMessage();
                        obtainMessage2.what = 1001;
                        obtainMessage2.obj = Integer.valueOf(holder.lastSampleRate);
                        obtainMessage2.arg1 = holder.lastSampleFormat;
                        obtainMessage2.arg2 = holder.lastChannelCount;
                        obtainMessage2.sendToTarget();
                        return;
                    default:
                        return;
                }
            case 2:
                AudioStrategyManager strategyManager = (AudioStrategyManager) this.target;
                switch (msg.what) {
                    case 1:
                        // MediaSession-based media buttons need API 21. Below that, what 1, 2 and
                        // 3 do nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The first what 1 creates and initialises the session with the
                            // manager's service and link SDK. Later what 1 messages only
                            // re-register the existing session for media buttons.
                            if (strategyManager.mediaButtonSession == null) {
                                strategyManager.mediaButtonSession = new MediaButtonSession();
                                strategyManager.mediaButtonSession.init(strategyManager.service, strategyManager.linkSdk);
                            } else {
                                strategyManager.mediaButtonSession.registerMediaButton();
                            }
                        }
                        return;
                    case 2:
                        // Marks playback stopped before releasing. Nulling the session makes the
                        // next what 1 build a fresh one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && strategyManager.mediaButtonSession != null) {
                            strategyManager.mediaButtonSession.updatePlaybackState(false);
                            strategyManager.mediaButtonSession.release();
                            strategyManager.mediaButtonSession = null;
                        }
                        return;
                    case 3:
                        // Same teardown as what 2 but without updating the playback state first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && strategyManager.mediaButtonSession != null) {
                            strategyManager.mediaButtonSession.release();
                            strategyManager.mediaButtonSession = null;
                        }
                        return;
                    case 4:
                        // What 4 and what 5 only clear their flag.
                        strategyManager.audioStarted = false;
                        return;
                    case 5:
                        strategyManager.audioStopped = false;
                        return;
                    default:
                        return;
                }
            default:
                super.handleMessage(msg);
                // Only what 10002 does anything. It walks fragment, decoderHandler, decoder,
                // linkSdk and nativeHandler, and stops quietly if the decoder handler, the decoder
                // or the native handler is null.
                if (msg.what == 10002) {
                    H264MediaFragment fragment = (H264MediaFragment) this.target;
                    VideoHandler decoderHandler = fragment.decoderHandler;
                    if (decoderHandler != null) {
                        H264DecoderServer server = decoderHandler.decoder;
                        if (server != null) {
                            Log.d("Allerel: H264DecoderServer", "requestKeyFrame()");
                            AllerelServiceManager serviceManager = server.linkSdk;
                            Handler keyFrameHandler = serviceManager.nativeHandler;
                            if (keyFrameHandler != null) {
                                int currentLinkType = serviceManager.linkType;
                                // Queued as a kind 0 what 11, which becomes
                                // requestLinkAction(linkType, 19, 0, "") when the link type is
                                // nonzero.
                                Message doRequestKeyFrame = keyFrameHandler.obtainMessage();
                                doRequestKeyFrame.what = 11;
                                doRequestKeyFrame.arg1 = currentLinkType;
                                doRequestKeyFrame.sendToTarget();
                            }
                        }
                    }
                }
                return;
            case 0:
                // Most commands below take the link type from arg1 and skip the call when it is 0
                // or the target is null. What 14, 19 and 28 do not check the link type.
                AllerelNative linkSDK = (AllerelNative) this.target;
                int linkType2;
                int param;
                switch (msg.what) {
                    case 1:
                        linkType2 = msg.arg1;
                        Logger.debug("doStartLinkService: mode = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0 && linkSDK != null) {
                            linkSDK.startLinkService(linkType2);
                        }
                        return;
                    case 2:
                        linkType2 = msg.arg1;
                        Logger.debug("doStopLinkService: linkType = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0 && linkSDK != null) {
                            linkSDK.stopLinkService(linkType2);
                        }
                        return;
                    case 4:
                        linkType2 = msg.arg1;
                        param = msg.arg2;
                        // arg2 goes through as the numeric parameter. sendPhoneConnection always
                        // sets it to 2, so its call becomes requestLinkAction(type, 4, 2,
                        // address).
                        String dongleAddress = (String) msg.obj;
                        Log.d("Allerel: LinkSDKWrapper", "doStartPhoneConnection: linkType = " + linkType2 + ", btAddress = " + dongleAddress);
                        if (linkType2 != 0 && linkSDK != null) {
                            linkSDK.requestLinkAction(linkType2, 4, param, dongleAddress);
                        }
                        return;
                    case 5:
                        linkType2 = msg.arg1;
                        Logger.debug("doStopPhoneConnection: linkType = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0 && linkSDK != null) {
                            linkSDK.requestLinkAction(linkType2, 5, 0L, "");
                        }
                        return;
                    case 6:
                        linkType2 = msg.arg1;
                        Logger.debug("doStartMedia: linkType = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0 && linkSDK != null) {
                            // Media start and stop share action 16 with parameter 1 or 0. Audio
                            // start and stop below share action 17 in the same way.
                            linkSDK.requestLinkAction(linkType2, 16, 1L, "");
                        }
                        return;
                    case 7:
                        linkType2 = msg.arg1;
                        Logger.debug("doStopMedia: linkType = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0 && linkSDK != null) {
                            linkSDK.requestLinkAction(linkType2, 16, 0L, "");
                        }
                        return;
                    case 8:
                        linkType2 = msg.arg1;
                        Logger.debug("doStartAudio: linkType = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0 && linkSDK != null) {
                            linkSDK.requestLinkAction(linkType2, 17, 1L, "");
                        }
                        return;
                    case 9:
                        linkType2 = msg.arg1;
                        Logger.debug("doStopAudio: linkType = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0 && linkSDK != null) {
                            linkSDK.requestLinkAction(linkType2, 17, 0L, "");
                        }
                        return;
                    case 10:
                        linkType2 = msg.arg1;
                        param = msg.arg2;
                        Logger.debug("doChangeDayNightMode: linkType = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0) {
                            // Only parameters 0 and 1 are accepted, and only for link types 2 and
                            // 3. For example, parameter 2 logs "Invalid parameter", and parameter
                            // 1 with link type 7 logs the support error; neither sends anything.
                            if (param < 0 || param > 1) {
                                Log.e("Allerel: LinkSDKWrapper", "doChangeDayNightMode: Invalid parameter");
                            } else if (linkType2 == 2 || linkType2 == 3) {
                                if (linkSDK != null) {
                                    linkSDK.requestLinkAction(linkType2, 18, (long) param, "");
                                }
                            } else {
                                Log.e("Allerel: LinkSDKWrapper", "doChangeDayNightMode: only carplay or android auto support");
                            }
                        }
                        return;
                    case 11:
                        linkType2 = msg.arg1;
                        Logger.debug("doRequestKeyFrame: linkType = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0 && linkSDK != null) {
                            linkSDK.requestLinkAction(linkType2, 19, 0L, "");
                        }
                        return;
                    case 12:
                        linkType2 = msg.arg1;
                        // msg.obj must be a non-null Long. Unboxing happens before the link-type
                        // check, so a null obj throws even when the link type is 0.
                        long longValue = (Long) msg.obj;
                        if (linkType2 != 0 && linkSDK != null) {
                            linkSDK.requestLinkAction(linkType2, 20, longValue, "");
                        }
                        return;
                    case 13:
                        linkType2 = msg.arg1;
                        Logger.debug("doRequestStartAdvert: linkType = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0) {
                            // Starting and stopping advertising share action 297 with parameter 1
                            // or 0, sent only for link types 7 and 8.
                            if (linkType2 == 7 || linkType2 == 8) {
                                if (linkSDK != null) {
                                    linkSDK.requestLinkAction(linkType2, 297, 1L, "");
                                }
                            } else {
                                Log.e("Allerel: LinkSDKWrapper", "doRequestStartAdvert: only hicar or carlink support");
                            }
                        }
                        return;
                    case 14:
                        linkType2 = msg.arg1;
                        String name3 = (String) msg.obj;
                        Log.d("Allerel: LinkSDKWrapper", "doSetDevicesName: name = " + name3);
                        // An empty or null name is dropped. Otherwise it travels as the string
                        // argument of action 256 with any link type.
                        if (!TextUtils.isEmpty(name3) && linkSDK != null) {
                            linkSDK.requestLinkAction(linkType2, 256, 0L, name3);
                        }
                        return;
                    case 15:
                        linkType2 = msg.arg1;
                        Logger.debug("doRequestStopAdvert: linkType = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkType2 != 0) {
                            if (linkType2 == 7 || linkType2 == 8) {
                                if (linkSDK != null) {
                                    linkSDK.requestLinkAction(linkType2, 297, 0L, "");
                                }
                            } else {
                                Log.e("Allerel: LinkSDKWrapper", "doRequestStopAdvert: only hicar or carlink support");
                            }
                        }
                        return;
                    case 19:
                        linkType2 = msg.arg1;
                        // msg.obj must be a non-null Boolean. true maps to parameter 1 and false
                        // to 0 for action 260.
                        boolean enable = (Boolean) msg.obj;
                        Log.d("Allerel: LinkSDKWrapper", "doEnableCarplayAudio: enable = " + enable);
                        if (linkSDK != null) {
                            long j;
                            if (enable) {
                                j = 1;
                            } else {
                                j = 0;
                            }
                            linkSDK.requestLinkAction(linkType2, 260, j, "");
                        }
                        return;
                    case 20:
                        linkType2 = msg.arg1;
                        Logger.debug("doUsbDongleAttached: fd = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkSDK != null) {
                            // arg1 carries a file descriptor number, not a link type. It is passed
                            // through unchanged.
                            linkSDK.usbDongleAttached(linkType2);
                        }
                        return;
                    case 21:
                        linkType2 = msg.arg1;
                        Logger.debug("doUsbDongleDetached: fd = ", linkType2, "Allerel: LinkSDKWrapper");
                        if (linkSDK != null) {
                            // Receives the descriptor that USB detach on kind 4 read from its
                            // connection before closing it.
                            linkSDK.usbDongleDetached(linkType2);
                        }
                        return;
                    case 22:
                        param = msg.arg1;
                        Logger.debug("doRequestBtState: action = ", param, "Allerel: LinkSDKWrapper");
                        if (linkSDK != null) {
                            // Reached through requestBtState below. The action is passed through
                            // unchanged, for example 1 after a bye and 2 when a link reaches state
                            // 259.
                            linkSDK.requestBtState(param);
                        }
                        return;
                    case 23:
                        Log.d("Allerel: LinkSDKWrapper", "doRequestBtDisconnect()");
                        if (linkSDK != null) {
                            linkSDK.requestBtDisconnect();
                        }
                        return;
                    case 24:
                        String address = (String) msg.obj;
                        Log.d("Allerel: LinkSDKWrapper", "doRequestBtAutoConnect: address = " + address);
                        if (linkSDK != null) {
                            linkSDK.requestBtAutoConnect(address);
                        }
                        return;
                    case 25:
                        Log.d("Allerel: LinkSDKWrapper", "doSetLinkSDKEnv()");
                        if (linkSDK != null) {
                            // Queued first in the dongle-attach sequence of kind 4's what 24,
                            // ahead of starting the link service and setting the time.
                            linkSDK.setLinkSDKEnv();
                        }
                        return;
                    case 26:
                        String date = (String) msg.obj;
                        Log.d("Allerel: LinkSDKWrapper", "doSetDatetime()");
                        if (linkSDK != null) {
                            // Receives the string that what 24 formatted; any null check on it is
                            // left to setDatetime.
                            linkSDK.setDatetime(date);
                        }
                        return;
                    case 28:
                        linkType2 = msg.arg1;
                        int fps = msg.arg2;
                        Logger.debug("doResetVideoMaxFps: fps = ", fps, "Allerel: LinkSDKWrapper");
                        if (linkSDK != null) {
                            // arg2 is the frame rate, widened to long as the parameter of action
                            // 23.
                            linkSDK.requestLinkAction(linkType2, 23, (long) fps, "");
                        }
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Without a looper argument, Handler's no-argument constructor binds to the calling thread's
     * looper, so this must be called on a thread that has one.
     */
    public LinkMessageHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Builds the kind 0 handler that owns a new AllerelNative. Every kind 0 command below still
     * checks the target for null, because the other constructors accept any object.
     */
    public LinkMessageHandler(AllerelServiceManager serviceManager) {
        this.kind = 0;
        // Each handler built this way gets its own AllerelNative, created from the given manager.
        this.target = new AllerelNative(serviceManager);
    }

    /**
     * Queued as what 22 on this handler. On a kind 0 handler, what 22 is handled as
     * doRequestBtState, so action reaches AllerelNative.requestBtState.
     */
    public void requestBtState(int action) {
        Message doRequestBtState = obtainMessage();
        doRequestBtState.what = 22;
        doRequestBtState.arg1 = action;
        doRequestBtState.sendToTarget();
    }

    public void sendPhoneConnection(int type, String address) {
        // Must be called on a kind 0 handler; on kind 4, what 4 would run the USB-detach teardown.
        // For example, type 2 ends in requestLinkAction(2, 4, 2, address). Type 0 is ignored by
        // the kind 0 handler.
        Message startPhoneConnection = obtainMessage();
        startPhoneConnection.what = 4;
        startPhoneConnection.obj = address;
        startPhoneConnection.arg1 = type;
        startPhoneConnection.arg2 = 2;
        startPhoneConnection.sendToTarget();
    }

    /**
     * Plays a short ding, e.g. when the phone's Bluetooth is already connected as the link service
     * starts. Type 0 is the only one asked for; it is a single beep on the notification stream.
     */
    public void playDing(int type) {
        // type only appears in the log; every call plays the same tone.
        Logger.debug("playDing: type = ", type, "Allerel: ServiceManager");
        // A new generator is created per call, so overlapping dings each hold their own instance
        // until their delayed release.
        final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        // The tone stops by itself; the generator is released after it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted on this handler, so the release runs on its looper 300 ms after the
                // start, which leaves time for the 150 ms tone to finish.
                toneGenerator.release();
            }
        }, 300L);
    }
}
