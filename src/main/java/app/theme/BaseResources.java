/*
 * Resources subclass that can be built from an existing Resources object, copying its assets,
 * display metrics and configuration, or from those three parts directly.
 */
package app.theme;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public abstract class BaseResources extends Resources {
  public static final int DEFAULT_VALUE = 0;

  public BaseResources(final Resources base) {
    this(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
  }

  public BaseResources(final AssetManager assets, final DisplayMetrics metrics, final Configuration config) {
    super(assets, metrics, config);
  }
}
