/*
 * Shared, preallocated interpolator instances: one linear interpolator and three EasingCurve
 * objects that MotionSpec substitutes for the platform's accelerate, decelerate and default
 * interpolators.
 */
package app.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.easing.EasingCurve;

public abstract class Interpolators {
  public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

  public static final EasingCurve DEFAULT_INTERPOLATOR = new EasingCurve(1);

  public static final EasingCurve ACCELERATE_CURVE = new EasingCurve(0);

  public static final EasingCurve DECELERATE_CURVE = new EasingCurve(2);

  static {
    new DecelerateInterpolator();
  }
}
