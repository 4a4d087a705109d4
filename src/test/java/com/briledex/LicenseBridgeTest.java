/*
 * Runs the app under Robolectric on a 1280x720 landscape screen and checks that an unlicensed
 * install refuses at each point shown: the activation dialog, isLicensed with and without a stored
 * value, link events and the video cast, which stop before any car-side object is built, and
 * HttpFetcher's answers. AppHost plays both the user and the link side, and ReflectionHelpers
 * reads private fields to see what was left unbuilt.
 */
package com.briledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.widget.EditText;

import allerel.ui.fragment.H264MediaFragment;

import com.allerel.ceb.AppHost;

import java.net.InetAddress;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LicenseBridgeTest {
    /** Settings → activation: the typed key is submitted and refused, the app stays up and unlicensed; cancel closes. */
    @Test
    public void activationDialogFromSettings() {
        Activity activity = AppHost.launch();
        AppHost.click(com.flyme.auto.localmusic.bluetooth.R.id.iv_settings);
        AppHost.click(com.flyme.auto.localmusic.bluetooth.R.id.rl_zhq_activation);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.inputEditText)).setText("AB12-CD34-EF56");
        dialog.findViewById(R.id.dialog_input_btn_active).performClick();
        // Runs the main looper's pending work, so whatever the submit button posted has finished
        // before the checks.
        AppHost.idle();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(LicenseManager.INSTANCE.isLicensed(activity));

        dialog.findViewById(R.id.dialog_input_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unlicensedWithoutKeyAndWithAKeyThatDoesNotVerify() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(LicenseManager.INSTANCE.isLicensed(context));
        // Stores a value under the preference key that StringDecoder.decode gives for these
        // arguments; isLicensed must still answer false, so any value there is not enough.
        PreferenceStore.INSTANCE.putString2(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "QUIxMjpDRDM0");
        assertFalse(LicenseManager.INSTANCE.isLicensed(context));
    }

    /**
     * Service start and the link's media and navigation events stop at the refused isClassAvailable gates (no
     * Device, media centre or DIM bridge); the video screen's cast stops at isLicensed (no Presentation).
     */
    @Test
    public void bridgeCallsStopAtTheirGates() throws Exception {
        // Clears ZQAPI's static instance before launch, so state left by an earlier test in the
        // same Robolectric sandbox does not decide this one.
        ReflectionHelpers.setStaticField(ZQAPI.class, "instance", null);
        AppHost.launch();
        ZQAPI api = ZQAPI.Companion.getInstance(RuntimeEnvironment.getApplication());
        AppHost.sinkNotify(2, 528, 0, "{\"state\":2}");
        AppHost.sinkNotify(2, 529, 0, "{\"song\":\"S\",\"album\":\"A\",\"artist\":\"B\",\"duration_seconds\":9}");
        AppHost.sinkNotify(2, 531, 1, "");
        AppHost.sinkNotify(2, 532, 0, "{}");
        AppHost.sinkNotify(2, 533, 0, "{}");
        AppHost.sinkNotify(2, 531, 2, "");
        // The gates held: no Device, media input controller or navigation handler was made for any
        // of the events above.
        assertNull(api.getMDevice());
        assertNull(ReflectionHelpers.getField(api, "mediaInputController"));
        assertNull(ReflectionHelpers.getField(api, "naviHandler"));
        assertEquals("", api.getVin());

        // These events and the mode click must leave an H264MediaFragment as the shown fragment,
        // or the cast of AppHost.shownFragment fails with ClassCastException.
        AppHost.sinkNotify(0, 4, 0, "");
        AppHost.sinkNotify(0, 4096, 0, "");
        AppHost.click(com.flyme.auto.localmusic.bluetooth.R.id.rl_mode_carplay);
        AppHost.sinkNotify(2, 258, 0, "");
        AppHost.sinkNotify(2, 259, 0, "");
        H264MediaFragment video = (H264MediaFragment) AppHost.shownFragment();
        SurfaceTexture texture = new SurfaceTexture(0);
        // Reports a surface the size of the configured screen: at mdpi one dp is one pixel, so
        // 1280x720 dp gives 1280x720 px.
        video.onSurfaceTextureAvailable(texture, 1280, 720);
        Object cast = ReflectionHelpers.getField(api, "castSession");
        assertNotNull(cast);
        // Presentation is a Dialog subclass, so a null dialog field and no shown dialog mean the
        // licence check stopped it.
        assertNull(ReflectionHelpers.getField(cast, "dialog"));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        video.onSurfaceTextureDestroyed(texture);
    }

    /** The licence server's reply: the body text, or null when it refuses or is absent. */
    @Test
    public void fetchUrlGivesTheBodyOrNull() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Responses are served in queue order: the first fetch gets the 200 body, the second
            // the 403.
            server.enqueue(new MockResponse.Builder().body("reply").build());
            server.enqueue(new MockResponse.Builder().code(403).build());
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            assertEquals("reply", HttpFetcher.INSTANCE.fetchUrl(server.url("/k").toString()));
            assertNull(HttpFetcher.INSTANCE.fetchUrl(server.url("/k").toString()));
        }
        // An empty URL, after the server is closed, also gives null without throwing.
        assertNull(HttpFetcher.INSTANCE.fetchUrl(""));
    }
}
