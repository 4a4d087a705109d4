/*
 * Resources wrapper that serves each lookup from a loaded skin when the skin has a resource of the
 * same name, and from the host application otherwise. While remappedResources is null, every
 * getter falls through to the base resources. Once it is set, mapResourceId turns a host id into a
 * skin id by name, and a positive result sends the call to the skin. inflateSkinView builds
 * layouts from the skin, gives the views host ids, and tags the root with the package that
 * supplied it; any failure falls back to host inflation.
 */
package skin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import app.theme.BaseResources;
import app.theme.RemappedResources;
import app.theme.ThemedContextWrapper;

import com.allerel.ceb.app.AllerelApplication;

import java.io.InputStream;

public final class SkinResources extends BaseResources {
    /**
     * Static tag key shared by all inflated roots. It starts below 1 and is fixed to the first
     * layout id inflated, since a keyed View.setTag needs a resource id.
     */
    public static int skinTagKey = -1;
    public final AllerelApplication app;
    /**
     * Skin in use; null means no skin is loaded and every lookup uses the host.
     */
    public RemappedResources remappedResources;

    /**
     * Base resources come from the application, so unmapped lookups behave like the host app's
     * own.
     */
    public SkinResources(AllerelApplication allerelApplication) {
        super(allerelApplication.getResources());
        app = allerelApplication;
        remappedResources = null;
    }

    // Looks up the skin's resource that has the same name as the host resource, 0 if none.
    public final int mapResourceId(int i) {
        RemappedResources remapped = remappedResources;
        if (remapped == null) {
            return 0;
        }
        // Example: with host package a.host and target a.skin, a.host:color/title becomes
        // a.skin:color/title, which getIdentifier resolves from the full name alone. replace swaps
        // every occurrence, not only the prefix, and an unknown name gives 0.
        String resourceName = remapped.hostResources.getResourceName(i);
        return !TextUtils.isEmpty(resourceName) ? remapped.getIdentifier(resourceName.replace(remapped.hostPackageName, remapped.targetPackage), null, null) : 0;
    }

    public final View inflateSkinView(Context context, int i) {
        View inflate;
        // Once set, the first layout id stays the key for all later roots.
        if (skinTagKey < 1) {
            skinTagKey = i;
        }
        if (remappedResources != null) {
            int mapResourceId = mapResourceId(i);
            // If the skin lacks this layout, host inflation below is used instead.
            if (mapResourceId > 0) {
                RemappedResources remapped = remappedResources;
                try {
                    ThemedContextWrapper wrapper = new ThemedContextWrapper(remapped, context);
                    // The skin's own layout id is inflated through a context built on the skin
                    // resources.
                    inflate = LayoutInflater.from(wrapper).inflate(mapResourceId, null);
                    synchronized (remapped) {
                        // Resets the counter under the remapped lock before each remap pass, so
                        // every inflation starts from the same value.
                        remapped.nextId = 1000;
                    }
                    // Give the views inflated from the skin the ids the host code looks up
                    SparseIntArray idMap = new SparseIntArray();
                    // Fills idMap with pairs of an id found in the inflated tree and the id to
                    // give it; an empty map leaves all ids as inflated.
                    remapped.remapViewIds(wrapper, inflate, idMap);
                    int size = idMap.size();
                    // All views are found before any is renamed, so a new id never matches a
                    // later key.
                    View[] views = new View[size];
                    for (int j = 0; j < size; j++) {
                        // If a key is not in the tree, its entry is null; the setId call then
                        // throws, and the whole inflation falls back to the host.
                        views[j] = inflate.findViewById(idMap.keyAt(j));
                    }
                    for (int j = 0; j < size; j++) {
                        views[j].setId(idMap.valueAt(j));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in skin inflation or id remapping is printed and replaced by the
                    // host layout.
                    inflate = null;
                }
                if (inflate != null) {
                    // The root's tag names the package whose layout was used: here the skin's,
                    // below the host's.
                    inflate.setTag(skinTagKey, remappedResources.targetPackage);
                    return inflate;
                }
            }
        }
        inflate = LayoutInflater.from(context).inflate(i, null);
        inflate.setTag(skinTagKey, app.getPackageName());
        return inflate;
    }

    /**
     * Unlike mapResourceId, this passes the host's full resource name unchanged, so a match in the
     * skin needs the same package part.
     */
    public final XmlResourceParser getAnimation(int i) {
        int i2;
        if (remappedResources == null) {
            i2 = 0;
        } else {
            i2 = remappedResources.getIdentifier(getResourceName(i), null, null);
        }
        if (i2 > 0) {
            return remappedResources.getAnimation(i2);
        }
        return super.getAnimation(i);
    }

    /**
     * Each id-based getter below follows this pattern: a positive mapped id reads from the skin,
     * and 0 reads the host. A skin that lacks the name also gives 0.
     */
    public final boolean getBoolean(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getBoolean(mapResourceId);
        }
        return super.getBoolean(i);
    }

    /**
     * If the skin defines color/title, asking for the host's title color returns the skin's value;
     * other colors keep the host's.
     */
    public final int getColor(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getColor(mapResourceId);
        }
        return super.getColor(i);
    }

    public final ColorStateList getColorStateList(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getColorStateList(mapResourceId);
        }
        return super.getColorStateList(i);
    }

    public final float getDimension(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getDimension(mapResourceId);
        }
        return super.getDimension(i);
    }

    public final int getDimensionPixelOffset(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getDimensionPixelOffset(mapResourceId);
        }
        return super.getDimensionPixelOffset(i);
    }

    public final int getDimensionPixelSize(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getDimensionPixelSize(mapResourceId);
        }
        return super.getDimensionPixelSize(i);
    }

    public final Drawable getDrawable(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getDrawable(mapResourceId);
        }
        return super.getDrawable(i);
    }

    /**
     * Only the id is remapped; the density passes through unchanged.
     */
    public final Drawable getDrawableForDensity(int i, int i2) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getDrawableForDensity(mapResourceId, i2);
        }
        return super.getDrawableForDensity(i, i2);
    }

    public final float getFraction(int i, int i2, int i3) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getFraction(mapResourceId, i2, i3);
        }
        return super.getFraction(i, i2, i3);
    }

    public final int[] getIntArray(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getIntArray(mapResourceId);
        }
        return super.getIntArray(i);
    }

    public final int getInteger(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getInteger(mapResourceId);
        }
        return super.getInteger(i);
    }

    /**
     * Resolves like getAnimation, by the unchanged host name.
     */
    public final XmlResourceParser getLayout(int i) {
        int i2;
        if (remappedResources == null) {
            i2 = 0;
        } else {
            i2 = remappedResources.getIdentifier(getResourceName(i), null, null);
        }
        if (i2 > 0) {
            return remappedResources.getLayout(i2);
        }
        return super.getLayout(i);
    }

    public final Movie getMovie(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getMovie(mapResourceId);
        }
        return super.getMovie(i);
    }

    /**
     * Format arguments go unchanged to whichever side resolves the id.
     */
    public final String getQuantityString(int i, int i2, Object... objArr) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getQuantityString(mapResourceId, i2, objArr);
        }
        return super.getQuantityString(i, i2, objArr);
    }

    public final CharSequence getQuantityText(int i, int i2) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getQuantityText(mapResourceId, i2);
        }
        return super.getQuantityText(i, i2);
    }

    public final String[] getStringArray(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getStringArray(mapResourceId);
        }
        return super.getStringArray(i);
    }

    /**
     * Unlike the two-argument form, a skin read that throws is printed, and the host text is
     * returned instead.
     */
    public final CharSequence getText(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            try {
                return remappedResources.getText(mapResourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getText(i);
    }

    public final CharSequence[] getTextArray(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getTextArray(mapResourceId);
        }
        return super.getTextArray(i);
    }

    /**
     * Fills typedValue in place from one side only; the host is not asked when the skin id
     * resolves.
     */
    public final void getValue(int i, TypedValue typedValue, boolean z) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            remappedResources.getValue(mapResourceId, typedValue, z);
        } else {
            super.getValue(i, typedValue, z);
        }
    }

    public final void getValueForDensity(int i, int i2, TypedValue typedValue, boolean z) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            remappedResources.getValueForDensity(mapResourceId, i2, typedValue, z);
        } else {
            super.getValueForDensity(i, i2, typedValue, z);
        }
    }

    /**
     * Resolves like getAnimation, by the unchanged host name.
     */
    public final XmlResourceParser getXml(int i) {
        int i2;
        if (remappedResources == null) {
            i2 = 0;
        } else {
            i2 = remappedResources.getIdentifier(getResourceName(i), null, null);
        }
        if (i2 > 0) {
            return remappedResources.getXml(i2);
        }
        return super.getXml(i);
    }

    public final TypedArray obtainTypedArray(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.obtainTypedArray(mapResourceId);
        }
        return super.obtainTypedArray(i);
    }

    /**
     * The caller must close the returned stream, whichever side opened it.
     */
    public final InputStream openRawResource(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.openRawResource(mapResourceId);
        }
        return super.openRawResource(i);
    }

    public final AssetFileDescriptor openRawResourceFd(int i) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.openRawResourceFd(mapResourceId);
        }
        return super.openRawResourceFd(i);
    }

    /**
     * Both resource sets get the new configuration, so later lookups match on either side. The
     * skin is updated first, and skipped while none is loaded.
     */
    public final void updateConfiguration(Configuration configuration, DisplayMetrics displayMetrics) {
        if (remappedResources != null) {
            remappedResources.updateConfiguration(configuration, displayMetrics);
        }
        super.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * The theme overloads remap the id but pass the caller's theme unchanged to the skin.
     */
    public final int getColor(int i, android.content.res.Resources.Theme theme) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getColor(mapResourceId, theme);
        }
        return super.getColor(i, theme);
    }

    public final ColorStateList getColorStateList(int i, android.content.res.Resources.Theme theme) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getColorStateList(mapResourceId, theme);
        }
        return super.getColorStateList(i, theme);
    }

    public final Drawable getDrawable(int i, android.content.res.Resources.Theme theme) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getDrawable(mapResourceId, theme);
        }
        return super.getDrawable(i, theme);
    }

    public final Drawable getDrawableForDensity(int i, int i2, android.content.res.Resources.Theme theme) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getDrawableForDensity(mapResourceId, i2, theme);
        }
        return super.getDrawableForDensity(i, i2, theme);
    }

    public final String getQuantityString(int i, int i2) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getQuantityString(mapResourceId, i2);
        }
        return super.getQuantityString(i, i2);
    }

    /**
     * Looks the name up in the skin as given, with no package rewriting. Any exception, such as a
     * name the skin lacks, falls back silently to the host.
     */
    public final void getValue(String str, TypedValue typedValue, boolean z) {
        if (remappedResources != null) {
            try {
                remappedResources.getValue(str, typedValue, z);
                return;
            } catch (Exception e) {
            }
        }
        super.getValue(str, typedValue, z);
    }

    /**
     * This form also fills typedValue from whichever side opens the stream.
     */
    public final InputStream openRawResource(int i, TypedValue typedValue) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.openRawResource(mapResourceId, typedValue);
        }
        return super.openRawResource(i, typedValue);
    }

    /**
     * When the id maps to the skin, the default applies only there; the host is not asked.
     */
    public final CharSequence getText(int i, CharSequence charSequence) {
        int mapResourceId = mapResourceId(i);
        if (mapResourceId > 0) {
            return remappedResources.getText(mapResourceId, charSequence);
        }
        return super.getText(i, charSequence);
    }
}
