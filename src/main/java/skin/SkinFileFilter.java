/*
 * Accepts only files whose name ends in ".skin".
 */
package skin;

import java.io.File;
import java.io.FileFilter;

public final class SkinFileFilter implements FileFilter {
    public final boolean accept(File file) {
        return file.getName().endsWith(".skin");
    }
}
