/*
 * Context wrapper that serves a RemappedResources object's resources and assets instead of the
 * base context's. It attaches the underlying base context, unwrapping one ContextThemeWrapper
 * level, and applies that context's theme read reflectively. If the theme can't be read or isn't
 * positive, it falls back to Theme_Light.
 */
package app.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;

public final class ThemedContextWrapper extends ContextThemeWrapper {
  public final RemappedResources resources;

  public ThemedContextWrapper(final RemappedResources resources, final Context context) {
    super();
    this.resources = resources;
    if(context instanceof ContextThemeWrapper) {
      attachBaseContext(((ContextThemeWrapper)context).getBaseContext());
      new WeakReference<Context>(context);
    }
    else {
      attachBaseContext(context);
    }
    int i;
    try {
      // Theme of the base context, read through the hidden getThemeResId()
      i = (Integer)Context.class.getMethod("getThemeResId").invoke(getBaseContext());
    }
    catch(final Exception e) {
      e.printStackTrace();
      i = -1;
    }
    setTheme(i > 0 ? i : android.R.style.Theme_Light);
  }

  @Override
  public AssetManager getAssets() {
    return resources.getAssets();
  }

  @Override
  public Resources getResources() {
    return resources;
  }
}
