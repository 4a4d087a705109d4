package app.common;

import app.service2.AllerelServiceManager;

import android.view.KeyEvent;

import com.briledex.callBack.IInputCallback;

/**
 * Car SDK key callback. Kind 3 forwards the media keys to the phone through the
 * AllerelServiceManager target, with the same codes as the media button session.
 */
public final class InputCallback implements IInputCallback {
    public final int kind;
    public final Object target;

    public InputCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onKey(int keyCode) {
        if (kind != 3) return;
        AllerelServiceManager manager = (AllerelServiceManager) target;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                manager.sendKeycode(336);
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                manager.sendKeycode(337);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                manager.sendKeycode(338);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                manager.sendKeycode(339);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                manager.sendKeycode(340);
                break;
            default:
                break;
        }
    }
}
