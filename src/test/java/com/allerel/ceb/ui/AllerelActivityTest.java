/*
 * Tests three behaviours of AllerelActivity: picking the shown fragment from a FragmentTypeTag
 * sent with each new intent, restoring a screen once the service is initialized, and building the
 * valid-module mask from properties in onResume. Each test starts the app through AppHost.launch
 * and sends intents with route. AppHost.idle runs the looper, and shown reads the fragment in the
 * connect-mode container. Link state reaches the app through AppHost.sinkNotify, which calls the
 * native callback as the library would.
 */
package com.allerel.ceb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.LocaleList;

import allerel.ui.fragment.ConnectAutoFragment;
import allerel.ui.fragment.ConnectCarlinkFragment;
import allerel.ui.fragment.ConnectCarplayFragment;
import allerel.ui.fragment.ConnectHiCarFragment;
import allerel.ui.fragment.FunctionSelectFragment;
import allerel.ui.fragment.H264MediaFragment;
import allerel.ui.fragment.HomeFragment;
import allerel.ui.fragment.SettingsAboutFragment;
import allerel.ui.fragment.SettingsHardInfoFragment;
import app.config.PropertyReader;
import app.prefs.PreferencesHelper;
import app.service.AllerelClient;
import app.service2.AllerelServiceManager;

import com.allerel.ceb.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class AllerelActivityTest {

    /**
     * Delivers an intent to the running activity as a singleTask start would, carrying the tag
     * and, if given, the inline flag, then idles so the fragment change commits before any assert.
     */
    static void route(int tag, String flag) {
        Intent intent = new Intent(AppHost.activity(), AllerelActivity.class).putExtra("FragmentTypeTag", tag);
        AppHost.controller.newIntent(flag == null ? intent : intent.putExtra("FragmentInlineFlag", flag));
        AppHost.idle();
    }

    static Class<?> shown() {
        return AppHost.shownFragment().getClass();
    }

    @Test
    public void routesTagsInlineOrByLinkStateAndBackGoesToLauncher() throws Exception {
        AppHost.launch();
        assertEquals(HomeFragment.class, shown());
        // Tags and screens pair up by index: with INLINE_CALL each tag opens its screen directly,
        // for example 264 opens H264MediaFragment, and the last tag 1 ends back on HomeFragment.
        int[] tags = {269, 2, 3, 7, 8, 264, 262, 263, 1};
        Class<?>[] screens = {FunctionSelectFragment.class, ConnectCarplayFragment.class, ConnectAutoFragment.class,
                ConnectHiCarFragment.class, ConnectCarlinkFragment.class, H264MediaFragment.class,
                SettingsAboutFragment.class, SettingsHardInfoFragment.class, HomeFragment.class};
        for (int i = 0; i < tags.length; i++) {
            route(tags[i], "INLINE_CALL");
            assertEquals(screens[i], shown());
        }

        // without the flag the link's state decides; 0 stands for the current link type
        AppHost.sinkNotify(0, 4, 0, "");
        route(3, null);
        assertEquals(ConnectAutoFragment.class, shown());
        // After the notification with link type 3 and event 259, tag 0 without the flag lands on
        // H264MediaFragment, and tags 7 and 5 both show ConnectHiCarFragment, so the link state,
        // not only the tag, picks the screen.
        AppHost.sinkNotify(3, 259, 0, "");
        // Going home inline first makes the next unflagged route start from HomeFragment.
        route(1, "INLINE_CALL");
        route(0, null);
        assertEquals(H264MediaFragment.class, shown());
        route(7, null);
        assertEquals(ConnectHiCarFragment.class, shown());
        route(5, null);
        assertEquals(ConnectHiCarFragment.class, shown());

        // Back starts an activity with the home category instead of popping a fragment; it is read
        // straight from the shadow, because AppHost.idle would take it off the queue.
        AppHost.activity().onBackPressed();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.CATEGORY_HOME, home.getCategories().iterator().next());
    }

    @Test
    public void bindingWithDongleRestoresLastLinkElseHome() throws Exception {
        AppHost.launch();
        AllerelServiceManager manager = AppHost.service.serviceHelper;
        AppHost.sinkNotify(0, 4096, 0, "");
        assertEquals(3, manager.usbConnectState);
        // HomeFragment took the dongle to the mode list, which cleared the last mode
        assertEquals(FunctionSelectFragment.class, shown());
        // Each case gives previous_connect_type, supportModes and carlinkLinkState before
        // onServerInitialized: for example, {8, 15, 260} restores ConnectCarlinkFragment, {8, 15,
        // 259} shows H264MediaFragment, and {3, 1, 260} falls back to FunctionSelectFragment.
        int[][] cases = {{8, 15, 260}, {8, 15, 259}, {2, 15, 260}, {3, 1, 260}};
        Class<?>[] screens = {ConnectCarlinkFragment.class, H264MediaFragment.class, ConnectCarplayFragment.class,
                FunctionSelectFragment.class};
        for (int i = 0; i < cases.length; i++) {
            // Each case starts from HomeFragment, so the screen from the previous case cannot
            // carry over.
            route(1, "INLINE_CALL");
            PreferencesHelper.INSTANCE.putValue("previous_connect_type", cases[i][0]);
            manager.supportModes = cases[i][1];
            manager.carlinkLinkState = cases[i][2];
            AppHost.controller.get().onServerInitialized();
            AppHost.idle();
            assertEquals(screens[i], shown());
        }
        // After the notification with event 4097, the same restore call brings HomeFragment, even
        // when it starts from the mode list.
        AppHost.sinkNotify(0, 4097, 0, "");
        route(269, "INLINE_CALL");
        AppHost.controller.get().onServerInitialized();
        AppHost.idle();
        assertEquals(HomeFragment.class, shown());
    }

    @Test
    public void resumeComputesMenuOptionsFromProperties() {
        AllerelActivity activity = AppHost.launch();
        String[][] cases = {{"CARPLAY,AUTO,HICAR,CARLINK", "", "false", "en"}, {"CARPLAY,AUTO,CARLIFE,HICAR", "AIRPLAY,DLNA", "true", "zh"},
                {"CARPLAY,AUTO,CARLINK", "MIRACAST,ANDROID_CAST,DONGLE", "true", "en"}, {"", "", "false", "en"}};
        // Expected validModule for each case by index; even empty link and mirror lists give a
        // nonzero mask of 65537.
        int[] masks = {0x1b, 0x3000d, 0x140003, 65537};
        LocaleList locales = LocaleList.getDefault();
        for (int i = 0; i < cases.length; i++) {
            PropertyReader.instance.properties.setProperty("LINK_MENU_OPTION_CONFIG", cases[i][0]);
            PropertyReader.instance.properties.setProperty("MIRROR_MENU_OPTION_CONFIG", cases[i][1]);
            PropertyReader.instance.properties.setProperty("CONFIG_WITH_LANGUAGE", cases[i][2]);
            LocaleList.setDefault(LocaleList.forLanguageTags(cases[i][3]));
            // The mask is recomputed on resume, so each case pauses and resumes the running
            // activity after setting the properties and the locale.
            AppHost.controller.pause().resume();
            assertEquals(masks[i], AllerelClient.getInstance().validModule);
        }
        // The default locale is global to the process, so it is put back once the loop is done.
        LocaleList.setDefault(locales);
    }
}
