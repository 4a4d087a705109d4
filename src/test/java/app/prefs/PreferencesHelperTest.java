package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesHelperTest {

    @Test
    public void storesEachSupportedTypeAndRefusesOthers() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        PreferencesHelper.INSTANCE.prefs = prefs;

        PreferencesHelper.INSTANCE.putValue("name", "phone");
        PreferencesHelper.INSTANCE.putValue("autoBoot", false);
        PreferencesHelper.INSTANCE.putValue("videoFps", 30);
        PreferencesHelper.INSTANCE.putValue("scale", 1.5f);
        PreferencesHelper.INSTANCE.putValue("time", 7L);

        assertEquals("phone", prefs.getString("name", null));
        assertFalse(prefs.getBoolean("autoBoot", true));
        assertEquals(30, prefs.getInt("videoFps", 60));
        assertEquals(1.5f, prefs.getFloat("scale", 0f), 0f);
        assertEquals(7L, prefs.getLong("time", 0L));

        assertThrows(UnsupportedOperationException.class, () -> PreferencesHelper.INSTANCE.putValue("x", 1.0d));
        assertTrue(!prefs.contains("x"));
    }
}
