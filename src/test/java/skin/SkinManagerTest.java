/*
 * Builds a small skin package with aapt from test resources and records its path in
 * SkinPreferences. It then checks that a pause and resume of the launched activity loads the
 * package: the package name is stored, the string resource changes, and the shown fragment's view
 * is re-tagged and still handles clicks.
 */
package skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.allerel.ceb.AppHost;
import com.flyme.auto.localmusic.bluetooth.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SkinManagerTest {

    @Test
    public void recordedSkinPackageReskinsTheShownScreen() throws Exception {
        AppHost.launch();
        SkinManager manager = SkinManager.instance;
        assertEquals("Phone link", manager.resources.getText(R.string.home_title).toString());
        // a tiny skin package, built from test data as a skin maker would
        File dir = new File(getClass().getResource("/skin/AndroidManifest.xml").toURI()).getParentFile();
        File apk = new File(dir, "skin.apk");
        // Needs aapt on the PATH and the framework resources at this path; a non-zero exit fails
        // the test at the next check.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S",
                dir + "/res", "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .inheritIO().start();
        assertEquals(0, aapt.waitFor());
        SkinPreferences.instance.put("SkinPath", apk.getPath());
        try {
            // The pause and resume start loading the recorded skin. The loop waits up to 1000
            // rounds of 10 ms, about 10 s, until task clears, idling the main looper each round so
            // work posted back to it runs.
            AppHost.controller.pause().resume();
            for (int i = 0; manager.task != null && i < 1000; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertNull(manager.task);
            assertEquals("com.example.skin", SkinPreferences.instance.prefs.getString("SkinPkg", null));
            assertEquals("Skinned home", manager.resources.getText(R.string.home_title).toString());
            View home = ((SkinFragment) AppHost.shownFragment()).skinView;
            assertEquals("com.example.skin", home.getTag(SkinResources.skinTagKey));
            TextView settings = home.findViewById(R.id.iv_settings);
            assertEquals("Skinned home", settings.getText().toString());
            settings.performClick();
            // The click must still start the activity with FragmentTypeTag 262, so reskinning kept
            // the view's click handling.
            assertEquals(262, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    .getIntExtra("FragmentTypeTag", 0));
        } finally {
            // Clears the stored skin and the remapped resources even on failure, so later tests
            // start from the default skin.
            SkinPreferences.instance.prefs.edit().clear().commit();
            manager.resources.remappedResources = null;
        }
    }
}
