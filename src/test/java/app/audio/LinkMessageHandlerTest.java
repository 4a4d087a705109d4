/*
 * Drives link events into the app with AppHost.sinkNotify and checks what follows:
 * AllerelServiceManager's state, the shown fragment, toasts, tones, stored preferences and the
 * native requests that ShadowAllerelNative logs in calls. The carplay test follows a dongle
 * session from Home to the video screen, including the clock string sent to the dongle. The HiCar
 * test feeds PIN, device, Bluetooth, background and media events to the HiCar screen, then removes
 * the dongle.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import allerel.ui.fragment.ConnectCarplayFragment;
import allerel.ui.fragment.ConnectHiCarFragment;
import allerel.ui.fragment.H264MediaFragment;
import allerel.ui.fragment.HomeFragment;
import app.prefs.PreferencesHelper;
import app.service2.AllerelServiceManager;

import com.allerel.car.natives.AllerelNative;
import com.allerel.car.natives.ShadowAllerelNative;
import com.allerel.ceb.AppHost;
import com.allerel.ceb.ui.AllerelActivity;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LinkMessageHandlerTest {
    /**
     * The shadow's shared log of native calls, one string per call with its arguments; tests clear
     * it before the part whose calls they compare.
     */
    static final List<String> calls = ShadowAllerelNative.calls;

    @Test
    public void carplayDongleSessionLeadsFromHomeToTheVideoScreen() throws Exception {
        AppHost.launch();
        AllerelServiceManager manager = AppHost.service.serviceHelper;
        PreferencesHelper.INSTANCE.putValue("previous_connect_type", 2);
        calls.clear();

        AppHost.sinkNotify(0, 4, 0, "");
        // a clock at 15:xx, where 12- and 24-hour times differ
        ZoneOffset afternoon = ZoneOffset.ofHours(15 - LocalDateTime.now(ZoneOffset.UTC).getHour());
        TimeZone zone = TimeZone.getDefault();
        // The offset is 15 minus the current UTC hour, so local time reads 15:xx; at 09:xx UTC it
        // is +06:00, and over the day it stays between -08 and +15.
        TimeZone.setDefault(TimeZone.getTimeZone(afternoon));
        AppHost.sinkNotify(0, 4096, 0, "");        // dongle attached: Home opens the last link's screen
        // The default zone is restored right after the notify, so only the clock string built
        // during that call uses the afternoon zone.
        TimeZone.setDefault(zone);
        assertEquals(3, manager.usbConnectState);
        assertEquals(ConnectCarplayFragment.class, AppHost.shownFragment().getClass());
        AppHost.sinkNotify(2, 256, 0, "");
        AppHost.sinkNotify(2, 258, 0, "");
        assertEquals(258, manager.carplayLinkState);
        assertEquals(" 正在连接", ShadowToast.getTextOfLatestToast());
        AppHost.sinkNotify(2, 259, 0, "");
        assertEquals(259, manager.carplayLinkState);
        assertEquals(H264MediaFragment.class, AppHost.shownFragment().getClass());

        // The third logged call carries the current time, so it is taken from the log as it is and
        // checked on its own below.
        String date = calls.get(2);
        assertEquals(List.of("requestLinkAction[0, 26, 0, ]", "setLinkSDKEnv[]", date, "startLinkService[2]",
                "requestLinkAction[2, 23, 60, ]", "requestLinkAction[2, 260, 1, ]", "requestBtState[2]"),
                calls.subList(0, 7));
        // the dongle's clock is set in 24-hour time
        LocalDateTime sent = LocalDateTime.parse(date.substring(12, date.length() - 1),
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // The time text sits after a 12-character prefix and before the closing bracket; parsed
        // with HH it must be within two minutes of now in the afternoon zone, which a 12-hour
        // 03:xx would miss by twelve hours.
        assertTrue(Duration.between(sent, LocalDateTime.now(afternoon)).abs().toMinutes() < 2);
    }

    @Test
    public void hicarEventsReachTheManagerTheScreenAndTheLink() throws Exception {
        AppHost.launch();
        AllerelServiceManager manager = AppHost.service.serviceHelper;
        AppHost.sinkNotify(0, 4, 0, "");
        // Tag 7 is opened without a result flag, which is enough to show the HiCar screen.
        AppHost.controller.newIntent(new Intent(AppHost.activity(), AllerelActivity.class)
                .putExtra("FragmentTypeTag", 7).putExtra("FragmentInlineFlag", "INLINE_CALL"));
        AppHost.idle();
        assertEquals(ConnectHiCarFragment.class, AppHost.shownFragment().getClass());
        calls.clear();

        AppHost.sinkNotify(7, 256, 0, "");         // service started: advertise
        AppHost.sinkNotify(7, 290, 0, "123456");   // PIN
        assertEquals("123456", manager.pinCode);
        // Each PIN digit appears as its own text in the screen's views.
        assertTrue(AppHost.texts(AppHost.shownFragment().getView()).containsAll(List.of("1", "2", "3", "4", "5", "6")));
        AppHost.sinkNotify(7, 4098, 0, "Phone");   // the HiCar screen hears the name and stops advertising
        assertEquals("Phone", manager.deviceName);
        // The address after "connected:" is stored as lastBtAddress, together with lastLinkType 7.
        AppHost.sinkNotify(7, 4099, 1, "connected:A1B2C3D4E5F6");
        assertEquals(7, PreferencesHelper.INSTANCE.prefs.getInt("lastLinkType", 0));
        assertEquals("A1B2C3D4E5F6", PreferencesHelper.INSTANCE.prefs.getString("lastBtAddress", ""));
        AppHost.sinkNotify(7, 4100, 1, "");        // RFCOMM up: reconnect
        AppHost.sinkNotify(7, 256, 0, "");         // BT already connected: ding, then auto-connect
        // One tone plays, and the log gains the 297 requests with 1 and 0, the 4 request carrying
        // the stored address, and an auto-connect to that address.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(calls.containsAll(List.of("requestLinkAction[7, 297, 1, ]", "requestLinkAction[7, 297, 0, ]",
                "requestLinkAction[7, 4, 2, A1B2C3D4E5F6]", "requestBtAutoConnect[A1B2C3D4E5F6]")));

        // 264 and 265 set and clear the manager's isGotoBackground flag.
        AppHost.sinkNotify(7, 264, 0, "");
        assertTrue(manager.isGotoBackground);
        AppHost.sinkNotify(7, 265, 0, "");
        assertFalse(manager.isGotoBackground);
        // The media events carry JSON payloads; they are only fed in, and nothing about them is
        // asserted.
        AppHost.sinkNotify(7, 528, 0, "{\"state\":2}");
        AppHost.sinkNotify(7, 529, 0, "{\"song\":\"S\",\"album\":\"A\",\"artist\":\"R\",\"duration_seconds\":3}");
        AppHost.sinkNotify(7, 531, 1, "");
        calls.clear();
        // This event goes straight to AllerelNative.sinkNotify with link type 3, then the main
        // looper is idled; the launcher is asked for and the one logged request names link type 7,
        // so that request's type does not come from the event's first argument.
        ReflectionHelpers.callStaticMethod(AllerelNative.class, "sinkNotify", ClassParameter.from(int.class, 3),
                ClassParameter.from(int.class, 272), ClassParameter.from(long.class, 0L), ClassParameter.from(String.class, ""));
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(List.of("requestLinkAction[7, 16, 0, ]"), calls);

        // Removing the dongle clears the device name and the USB state and returns to Home.
        AppHost.sinkNotify(7, 4097, 0, "");        // dongle gone
        assertEquals("", manager.deviceName);
        assertEquals(0, manager.usbConnectState);
        assertEquals(HomeFragment.class, AppHost.shownFragment().getClass());
    }
}
