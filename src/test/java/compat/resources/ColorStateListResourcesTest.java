/*
 * Checks that ColorStateListResources loads a framework colour and drawable, and that a cached
 * list is stored per context in a SparseArray under its id, together with the configuration in
 * force when it was cached.
 */
package compat.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColorStateListResourcesTest {

    @Test
    public void loadsColorsAndDrawablesAndCachesLists() {
        Context context = RuntimeEnvironment.getApplication();
        // android.R.color.white loads as opaque white, 0xFFFFFFFF in ARGB.
        assertEquals(0xFFFFFFFF, ColorStateListResources.loadColorStateList(context, android.R.color.white).getDefaultColor());
        assertNotNull(ColorStateListResources.loadDrawable(context, android.R.drawable.btn_default));

        ColorStateList red = ColorStateList.valueOf(0xFFFF0000);
        ColorStateListResources.cacheColorStateList(context, 7, red);
        // Reads the cache directly: colorStateListCache is keyed by context, and 7 is only the id
        // the list was cached under above.
        CachedColorStateList entry = (CachedColorStateList) ((SparseArray) ColorStateListResources.colorStateListCache.get(context)).get(7);
        assertSame(red, entry.colorStateList);
        assertEquals(context.getResources().getConfiguration(), entry.configuration);
    }
}
