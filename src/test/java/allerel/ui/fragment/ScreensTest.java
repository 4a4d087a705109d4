/*
 * Robolectric tests that walk the app's screens inside AllerelActivity on a 1280x720 landscape
 * configuration. Screens are switched by delivering an intent with a fragment tag and a result
 * flag through route and go, and link events are injected with AppHost.sinkNotify. The helpers
 * read the shown fragment, view texts and the activity start a click asked for. press only records
 * that start, and a test passes it to go when the screen should change, so several buttons on one
 * screen can be checked in turn. Values kept in PreferencesHelper and on the service's
 * AllerelServiceManager carry over from one step of a test to the next.
 */
package allerel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.prefs.PreferencesHelper;
import app.service2.AllerelServiceManager;

import com.allerel.car.natives.ShadowAllerelNative;
import com.allerel.ceb.AppHost;
import com.allerel.ceb.ui.AllerelActivity;
import com.flyme.auto.localmusic.bluetooth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ScreensTest {

    /**
     * Asks the activity for fragment tag {tag} with "INLINE_CALL" and the given result flag; later
     * tests show the result flag choosing where a screen's back button leads.
     */
    static void route(int tag, int resultFlag) {
        go(new Intent(AppHost.activity(), AllerelActivity.class).putExtra("FragmentTypeTag", tag)
                .putExtra("FragmentInlineFlag", "INLINE_CALL").putExtra("FragmentResultFlag", resultFlag));
    }

    /**
     * The intent reaches the running activity as a new intent, and AppHost.idle follows so callers
     * can assert on the screen straight away.
     */
    static void go(Intent intent) {
        AppHost.controller.newIntent(intent);
        AppHost.idle();
    }

    static View view(int id) {
        return AppHost.activity().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks a view and returns the activity start it asked for, not yet delivered. */
    static Intent press(int id) {
        // getNextStartedActivity takes the start off Robolectric's queue, so the next press reads
        // its own request and not this one.
        view(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A missing extra reads as 0, so a result flag of 0 also matches an intent that carries no
     * result flag.
     */
    static void assertTag(int tag, int resultFlag, Intent intent) {
        assertEquals(tag, intent.getIntExtra("FragmentTypeTag", 0));
        assertEquals(resultFlag, intent.getIntExtra("FragmentResultFlag", 0));
    }

    /**
     * Only the HOME category is checked; the tests treat it as a request to leave for the
     * launcher.
     */
    static void assertLauncher(Intent intent) {
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }

    static Class<?> shown() {
        return AppHost.shownFragment().getClass();
    }

    @Test
    public void homeOpensSettingsLauncherAndOnDongleTheLastModeOrModeList() throws Exception {
        AppHost.launch();
        AllerelServiceManager manager = AppHost.service.serviceHelper;
        // From Home, settings asks for tag 262 with result flag 1; that start is only recorded, so
        // the back press below still acts on Home and asks for the launcher.
        assertTag(262, 1, press(R.id.iv_settings));
        assertLauncher(press(R.id.iv_back));
        // With previous_connect_type stored as 7, sinkNotify(0, 4096, ...) opens
        // ConnectHiCarFragment from Home.
        PreferencesHelper.INSTANCE.putValue("previous_connect_type", 7);
        AppHost.sinkNotify(0, 4096, 0, "");
        assertEquals(ConnectHiCarFragment.class, shown());
        // Each case first returns to tag 1, so the same event is replayed from the same screen;
        // previous_connect_type is still 7 in both later cases.
        route(1, 0);
        // With the supportModes mask at 0x1 the same event opens FunctionSelectFragment and not
        // the stored type's screen.
        manager.supportModes = 0x1;
        AppHost.sinkNotify(0, 4096, 0, "");
        assertEquals(FunctionSelectFragment.class, shown());
        route(1, 0);
        // With supportModes 0 the screen stays on Home and a toast is shown, the one read below.
        manager.supportModes = 0;
        AppHost.sinkNotify(0, 4096, 0, "");
        assertEquals(HomeFragment.class, shown());
        assertEquals("SN获取失败，请联系售后", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modeListStopsTheLinkAndShowsOneRowPerSupportedMode() throws Exception {
        AppHost.launch();
        AllerelServiceManager manager = AppHost.service.serviceHelper;
        AppHost.sinkNotify(0, 4, 0, "");
        // A link screen (tag 2) is entered first, so opening the mode list (269) can be seen
        // resetting both the stored previous_connect_type and the manager's linkType to 0.
        route(2, 0);
        route(269, 0);
        assertEquals(0, PreferencesHelper.INSTANCE.prefs.getInt("previous_connect_type", -1));
        assertEquals(0, manager.linkType);
        // rows[i] and screens[i] pair each mode row with the connect screen its click opens;
        // route(269, 0) comes back to the list after each one.
        int[] rows = {R.id.rl_mode_carplay, R.id.rl_mode_auto, R.id.rl_mode_hicar, R.id.rl_mode_carlink};
        Class<?>[] screens = {ConnectCarplayFragment.class, ConnectAutoFragment.class, ConnectHiCarFragment.class,
                ConnectCarlinkFragment.class};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(view(rows[i]).isShown());
            go(press(rows[i]));
            assertEquals(screens[i], shown());
            route(269, 0);
        }
        // The mask 0x4 | 0x2 = 6 leaves only rows 1 and 2 (auto and hicar) visible once the list
        // has been paused and resumed.
        manager.supportModes = 0x4 | 0x2;
        AppHost.controller.pause().resume();
        for (int i = 0; i < rows.length; i++) {
            assertEquals(i == 1 || i == 2, view(rows[i]).isShown());
        }
        // Settings opened from the mode list carries 269 as its result flag, the value that later
        // sends the settings back button to FunctionSelectFragment.
        assertTag(262, 269, press(R.id.iv_settings));
        assertLauncher(press(R.id.iv_back));
        // With no modes at all, resuming the mode list leaves it for Home.
        manager.supportModes = 0;
        AppHost.controller.pause().resume();
        AppHost.idle();
        assertEquals(HomeFragment.class, shown());
    }

    @Test
    public void connectScreensStartTheirLinkAndFollowItsStates() throws Exception {
        AppHost.launch();
        AllerelServiceManager manager = AppHost.service.serviceHelper;
        AppHost.sinkNotify(0, 4, 0, "");
        // Each tag both opens a connect screen and becomes the stored previous_connect_type and
        // the manager's linkType; 7 and 8 are the screens that show a PIN.
        int[] types = {2, 3, 7, 8};
        for (int type : types) {
            route(type, 0);
            assertEquals(type, PreferencesHelper.INSTANCE.prefs.getInt("previous_connect_type", 0));
            assertEquals(type, manager.linkType);
            boolean pin = type >= 7;
            // Only the first pass sends a device name, and "Pixel 8" stays in place afterwards, so
            // type 3's hint uses it too, while only type 2's failure title includes it.
            if (type == 2) {
                AppHost.sinkNotify(0, 4096, 0, "");
                assertEquals("Plug the USB dongle in and connect the phone to it", text(R.id.tv_connected_hint_content));
                AppHost.sinkNotify(2, 4098, 0, "Pixel 8");
            }
            if (pin) {
                // The six PIN digits go to separate views, tv_code_1 to tv_code_6, and are still
                // shown after a pause and resume.
                AppHost.sinkNotify(type, 290, 0, "123456");
                assertEquals("1", text(R.id.tv_code_1));
                AppHost.controller.pause().resume();
                assertEquals("6", text(R.id.tv_code_6));
            } else {
                assertTrue(text(R.id.tv_connected_hint_content).contains("on Pixel 8 and connect"));
            }
            // While connecting, settings stays enabled on the screens without a PIN and is
            // disabled on the PIN screens; a failure enables it again.
            AppHost.sinkNotify(type, 258, 0, "");
            assertEquals(" 正在连接", ShadowToast.getTextOfLatestToast());
            assertEquals(!pin, view(R.id.iv_settings).isEnabled());
            AppHost.sinkNotify(type, 261, 0, "");
            assertTrue(view(R.id.rl_connect_fail).isShown());
            assertEquals(type == 2 ? "Connection failed Pixel 8" : "Connection failed ", text(R.id.tv_fail_title));
            assertTrue(view(R.id.iv_settings).isEnabled());
            // Retry hides the failure panel; back and settings then ask for the mode list and
            // settings with result flag 0, and on PIN screens cancel asks for the launcher.
            view(R.id.tv_fail_retry).performClick();
            assertFalse(view(R.id.rl_connect_fail).isShown());
            assertTag(269, 0, press(R.id.iv_back));
            assertTag(262, 0, press(R.id.iv_settings));
            if (pin) {
                assertLauncher(press(R.id.tv_cancel));
            }
            // 259 moves to the video screen, which the next pass's route leaves for the next
            // connect screen.
            AppHost.sinkNotify(type, 259, 0, "");
            assertEquals(H264MediaFragment.class, shown());
        }
        // On a fresh type-8 screen the failure panel's cancel finishes the activity.
        route(8, 0);
        view(R.id.tv_fail_cancel).performClick();
        assertTrue(AppHost.activity().isFinishing());
    }

    @Test
    public void settingsStoreEachSwitchAndTheirReadersUseThem() throws Exception {
        AppHost.launch();
        AppHost.sinkNotify(0, 4, 0, "");
        // Settings opened with result flag 1 shows version 1.0 and hides the navigation bar
        // through the decor view's system UI flags.
        route(262, 1);
        assertEquals("Software version: 1.0", text(R.id.tv_software_version));
        View decor = AppHost.activity().getWindow().getDecorView();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        int[] switches = {R.id.switch_auto_boot, R.id.switch_high_frame, R.id.switch_fullscreen_display,
                R.id.switch_audio_select};
        // Each switch is clicked once; every getter below gets the opposite of the expected value
        // as its default, so each passing assert shows a value was written.
        for (int id : switches) {
            view(id).performClick();
        }
        assertFalse(PreferencesHelper.INSTANCE.prefs.getBoolean("autoBoot", true));
        assertEquals(30, PreferencesHelper.INSTANCE.prefs.getInt("videoFps", 60));
        assertFalse(PreferencesHelper.INSTANCE.prefs.getBoolean("fullscreenDisplay", true));
        assertTrue(PreferencesHelper.INSTANCE.prefs.getBoolean("audioSelect", false));
        // One of the clicks leaves a dialog open, and a pause and resume closes it and clears the
        // hide-navigation flag.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // After the resume the switches read false, true, false, true, in the order of the
        // switches array.
        boolean[] checked = {false, true, false, true};
        for (int i = 0; i < switches.length; i++) {
            assertEquals(checked[i], ((android.widget.Switch) view(switches[i])).isChecked());
        }
        go(press(R.id.rl_hard_info));
        assertEquals(SettingsHardInfoFragment.class, shown());
        // The native call log is cleared so the checks below see only what entering the type-3
        // screen sends; its 23 request carries 30, the videoFps stored above.
        ShadowAllerelNative.calls.clear();
        route(3, 0);
        assertTrue(ShadowAllerelNative.calls.contains("requestLinkAction[3, 23, 30, ]"));
        assertTrue(ShadowAllerelNative.calls.contains("requestLinkAction[3, 260, 0, ]"));
        // The settings back button follows the result flag: 0 returns to ConnectAutoFragment, the
        // connect screen routed to just before, 1 returns to Home and 269 to
        // FunctionSelectFragment.
        int[] flags = {0, 1, 269};
        Class<?>[] backTo = {ConnectAutoFragment.class, HomeFragment.class, FunctionSelectFragment.class};
        for (int i = 0; i < flags.length; i++) {
            route(262, flags[i]);
            AppHost.click(R.id.iv_back);
            assertEquals(backTo[i], shown());
        }
    }

    @Test
    public void hardwareInfoShowsTheVersionAndGoesBackToSettings() {
        AppHost.launch();
        // Tag 263 can be opened right after launch, and its back button leads to
        // SettingsAboutFragment, not Home.
        route(263, 0);
        assertEquals("Software version: 1.0", text(R.id.tv_hard_info_version));
        AppHost.click(R.id.iv_back);
        assertEquals(SettingsAboutFragment.class, shown());
    }
}
