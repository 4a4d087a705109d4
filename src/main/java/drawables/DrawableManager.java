/*
 * Lazily created process-wide singleton whose getDrawable simply asks the given context, so the
 * drawable follows that context's theme. getInstance is synchronized, so concurrent first calls
 * still create one instance.
 */
package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Process-wide drawable loader, resolving a drawable against the context's theme.
 */
public final class DrawableManager {
    private static DrawableManager instance;

    public static synchronized DrawableManager getInstance() {
        if (instance == null) {
            instance = new DrawableManager();
        }
        return instance;
    }

    public Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
