/*
 * Robolectric routes each native method of AllerelNative to the same-named @Implementation method
 * here, so link calls return at once; the static calls list is shared by every instance and never
 * emptied here, so it keeps growing across calls.
 */
package com.allerel.car.natives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native link library liballerel_jni (a device-side protocol stack that cannot run here).
 * A Robolectric shadow of AllerelNative: each native call is printed with its arguments, kept in {@link #calls},
 * and answered with a plain default (init returns 0). The phone/dongle side is played by calling
 * AllerelNative's private static callbacks (sinkNotify, videoPlay, audioStart, ...) as the library would.
 */
@Implements(className = "com.allerel.car.natives.AllerelNative", isInAndroidSdk = false)
public class ShadowAllerelNative {
    public static final List<String> calls = new ArrayList<>();

    private static void record(String name, Object... args) {
        String call = name + Arrays.deepToString(args);
        synchronized (calls) {
            calls.add(call);
        }
        System.out.println("native " + call);
    }

    @Implementation
    protected int init(int width, int height, int fps, int dpi, int screen, int driveMode) {
        record("init", width, height, fps, dpi, screen, driveMode);
        return 0;
    }

    @Implementation
    protected void sendMicrophoneData(int linkType, byte[] msg, int size) {
        // The msg bytes are dropped, and only linkType and size are recorded.
        record("sendMicrophoneData", linkType, size);
    }

    @Implementation
    protected int setSerialnumber(String sn) {
        record("setSerialnumber", sn);
        return 0;
    }

    @Implementation
    protected void usbDongleAttached(int fd) {
        record("usbDongleAttached", fd);
    }

    @Implementation
    protected void usbDongleDetached(int fd) {
        record("usbDongleDetached", fd);
    }

    @Implementation
    protected void setDatetime(String timestamp) {
        record("setDatetime", timestamp);
    }

    @Implementation
    protected void unInitLink() {
        record("unInitLink");
    }

    @Implementation
    protected void startLinkService(int linkType) {
        record("startLinkService", linkType);
    }

    @Implementation
    protected void stopLinkService(int linkType) {
        record("stopLinkService", linkType);
    }

    @Implementation
    protected void requestLinkAction(int linkType, int action, long lparam, String payload) {
        record("requestLinkAction", linkType, action, lparam, payload);
    }

    @Implementation
    protected void requestLinkTouchEvent(int linkType, boolean touchDown, int x, int y) {
        record("requestLinkTouchEvent", linkType, touchDown, x, y);
    }

    @Implementation
    protected void requestLinkKeycode(int linkType, int action, boolean touchDown) {
        record("requestLinkKeycode", linkType, action, touchDown);
    }

    @Implementation
    protected void setLinkSDKEnv() {
        record("setLinkSDKEnv");
    }

    @Implementation
    protected void requestBtState(int enable) {
        record("requestBtState", enable);
    }

    @Implementation
    protected void requestBtAutoConnect(String mac) {
        record("requestBtAutoConnect", mac);
    }

    @Implementation
    protected void requestBtDisconnect() {
        record("requestBtDisconnect");
    }
}
