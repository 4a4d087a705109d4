/*
 * Checks that SkinFileFilter accepts a file ending in .skin and that the suffix match is
 * case-sensitive, so .SKIN is refused.
 */
package skin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class SkinFileFilterTest {

    @Test
    public void acceptsOnlyTheSkinSuffix() {
        SkinFileFilter filter = new SkinFileFilter();
        assertTrue(filter.accept(new File("/data/skins/night.skin")));
        assertFalse(filter.accept(new File("/data/skins/night.SKIN")));
    }
}
