/*
 * Tests how the service manager switches link modes when the activity shows a screen. It also
 * tests how media keys from the activity and from the car input callback become press/release
 * keycodes sent to the link. Native calls are checked as the name-and-arguments strings that
 * ShadowAllerelNative records.
 */
package app.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import allerel.ui.fragment.H264MediaFragment;
import app.prefs.PreferencesHelper;

import com.allerel.car.natives.ShadowAllerelNative;
import com.allerel.ceb.AppHost;
import com.allerel.ceb.ui.AllerelActivity;
import com.briledex.RemoteClient;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class AllerelServiceManagerTest {

    /**
     * Delivers a new intent carrying the fragment tag and inline flag to the running activity,
     * then idles so the screen switch and its follow-up work run.
     */
    static void show(int tag) {
        AppHost.controller.newIntent(new Intent(AppHost.activity(), AllerelActivity.class)
                .putExtra("FragmentTypeTag", tag).putExtra("FragmentInlineFlag", "INLINE_CALL"));
        AppHost.idle();
    }

    @Test
    public void connectScreenModeWaitsForTheLinkThenSwitchesWithTheSavedSettings() throws Exception {
        AppHost.launch();
        AllerelServiceManager manager = AppHost.service.serviceHelper;
        PreferencesHelper prefs = PreferencesHelper.INSTANCE;
        prefs.putValue("lastLinkType", 2);
        prefs.putValue("lastBtAddress", "A1B2C3D4E5F6");
        prefs.putValue("videoFps", 30);
        prefs.putValue("audioSelect", true);
        ShadowAllerelNative.calls.clear();

        show(2);                                    // the CarPlay screen forwards mode 2
        // Before the link is ready the switch is retried on a delay, so 350 ms pass with no native
        // call and linkType still at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals(0, manager.linkType);          // the link is not ready yet: retried
        assertTrue(ShadowAllerelNative.calls.isEmpty());

        // Once this notification arrives, the next retry within 100 ms starts link 2 and sends the
        // saved address and settings.
        AppHost.sinkNotify(0, 4, 0, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, manager.linkType);
        // Action 23 carries the saved frame rate 30. Action 260 carries 0 while audioSelect is
        // true and 1 once it is false, as the second list shows.
        assertEquals(List.of("startLinkService[2]", "requestBtAutoConnect[A1B2C3D4E5F6]",
                "requestLinkAction[2, 23, 30, ]", "requestLinkAction[2, 260, 0, ]"), ShadowAllerelNative.calls);

        ShadowAllerelNative.calls.clear();
        prefs.putValue("audioSelect", false);
        // The link is already ready, so no idle is needed here: link 2 is stopped before link 3
        // starts.
        show(3);                                    // Android Auto: no saved BT device for it
        assertEquals(List.of("stopLinkService[2]", "startLinkService[3]",
                "requestLinkAction[3, 23, 30, ]", "requestLinkAction[3, 260, 1, ]"), ShadowAllerelNative.calls);
    }

    @Test
    public void mediaKeysOnTheVideoScreenAndFromTheCarReachThePhone() throws Exception {
        AppHost.launch();
        AppHost.sinkNotify(2, 256, 0, "");
        show(264);
        assertEquals(H264MediaFragment.class, AppHost.shownFragment().getClass());
        ShadowAllerelNative.calls.clear();
        long now = SystemClock.uptimeMillis();
        for (int key : new int[] {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS}) {
            // The three activity key-ups map to 338, 339 and 340, each sent as a press then a
            // release.
            AppHost.activity().onKeyUp(key, new KeyEvent(now, now, KeyEvent.ACTION_UP, key, 0));
        }
        // the car SDK's key callback, as the car input service calls it
        RemoteClient.ResultCallback carKeys = ReflectionHelpers.getField(
                AppHost.service.serviceHelper.naviApi, "inputListener");
        for (int key : new int[] {KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                KeyEvent.KEYCODE_MEDIA_REWIND}) {
            carKeys.setState(key, 1);
        }
        StringBuilder sent = new StringBuilder();
        for (String call : ShadowAllerelNative.calls) {
            // Drops the 18-character name requestLinkKeycode, leaving only the bracketed
            // arguments.
            if (call.startsWith("requestLinkKeycode")) sent.append(call.substring(18)).append(' ');
        }
        assertEquals("[2, 338, true] [2, 338, false] [2, 339, true] [2, 339, false] [2, 340, true] [2, 340, false] "
                + "[2, 336, true] [2, 336, false] [2, 337, true] [2, 337, false] [2, 338, true] [2, 338, false] "
                + "[2, 339, true] [2, 339, false] [2, 340, true] [2, 340, false] ", sent.toString());
    }
}
