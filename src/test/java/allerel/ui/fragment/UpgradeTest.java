/*
 * Tests the upgrade path from the settings screen. A MockWebServer serves the download,
 * UPGRADE_URL in PropertyReader is pointed at it, and confirm presses the prompt's confirm button,
 * then steps the main looper until the progress dialog closes, recording each progress text shown
 * on the way. Updates reach the dialog as main-looper tasks, which confirm runs one at a time so
 * that no step is missed. Each test gets a fresh server, closed in tearDown.
 */
package allerel.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import app.config.PropertyReader;
import app.service.GlobalServices;

import com.allerel.ceb.AppHost;
import com.flyme.auto.localmusic.bluetooth.R;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class UpgradeTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() {
        server.close();
    }

    /** Serves {@code response} on 127.0.0.1, points UPGRADE_URL at it and opens settings from Home. */
    private SettingsAboutFragment openSettings(MockResponse response) throws Exception {
        AppHost.launch();
        // With a null response no server is started and UPGRADE_URL is left unchanged, the case
        // the last test relies on.
        if (response != null) {
            // The response is queued before start; port 0 lets the server take any free port, and
            // server.url then gives the real address.
            server.enqueue(response);
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            PropertyReader.instance.properties.setProperty("UPGRADE_URL", server.url("/Drivebox.apk").toString());
        }
        // The settings button on Home opens SettingsAboutFragment, which the cast relies on.
        AppHost.click(R.id.iv_settings);
        return (SettingsAboutFragment) AppHost.shownFragment();
    }

    /** Confirms the prompt, then runs the main looper task by task until the progress dialog closes. */
    private static List<String> confirm(SettingsAboutFragment about) throws Exception {
        Dialog prompt = about.upgradePrompt.dialog;
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_upgrade_confirm).performClick();
        assertFalse(prompt.isShowing());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        List<String> shown = new ArrayList<>();
        // The 10-second limit turns a dialog that never closes into a failed assert instead of a
        // hang.
        long end = System.currentTimeMillis() + 10_000;
        // Right after the click the progress dialog may not exist yet, so a null dialog also keeps
        // the loop going.
        while (about.upgradeDialog.dialog == null || about.upgradeDialog.isShowing) {
            assertTrue("progress dialog still open", System.currentTimeMillis() < end);
            // An idle looper means the next update has not been posted yet, so the loop sleeps
            // briefly and checks again.
            if (main.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            // Running one task at a time lets the text be read after every update; idling the
            // looper in one go would leave only the last text.
            main.runOneTask();
            if (about.upgradeDialog.isShowing) {
                String text = about.upgradeDialog.progressText.getText().toString();
                // Empty texts and repeats of the last entry are skipped, so the list holds each
                // distinct step once, in order.
                if (!text.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text))) {
                    shown.add(text);
                }
            }
        }
        assertFalse(about.upgradeDialog.dialog.isShowing());
        return shown;
    }

    @Test
    public void promptConfirmDownloadsWithProgressAndCloses() throws Exception {
        // 3000 bytes of i * 7 cut to a byte, throttled to 1000 bytes every 50 ms, so the body
        // arrives in three pieces and more than one percentage can show.
        byte[] apk = new byte[3000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
        SettingsAboutFragment about = openSettings(new MockResponse.Builder()
                .body(new Buffer().write(apk)).throttleBody(1000, 50, TimeUnit.MILLISECONDS).build());
        List<String> shown = confirm(about);
        assertTrue(shown.toString(), shown.size() > 1);
        assertEquals("100%", shown.get(shown.size() - 1));
        // Each recorded percentage must be strictly above the one before it, ending at "100%".
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.toString(), Integer.parseInt(shown.get(i - 1).replace("%", ""))
                    < Integer.parseInt(shown.get(i).replace("%", "")));
        }
        assertEquals(100, about.upgradeDialog.progressBar.getProgress());
        // The saved file must hold exactly the bytes that were served.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/Drivebox.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadClosesTheDialog() throws Exception {
        // A 404 ends the download with no progress text, and the dialog still closes.
        SettingsAboutFragment about = openSettings(new MockResponse.Builder().code(404).build());
        assertTrue(confirm(about).isEmpty());
    }

    @Test
    public void emptySettingShowsNoPromptAndLeavingClosesTheSession() throws Exception {
        SettingsAboutFragment about = openSettings(null);
        // No prompt dialog is created, yet one upgrade session is held while the screen is open,
        // and going back removes it.
        assertNull(about.upgradePrompt.dialog);
        assertEquals(1, GlobalServices.service.holder.upgradeSessions.size());
        AppHost.click(R.id.iv_back);
        assertTrue(GlobalServices.service.holder.upgradeSessions.isEmpty());
    }
}
