/*
 * Wraps a PathInterpolator chosen by an int kind and passes getInterpolation straight to it. Kinds
 * 0 and 1 pick their own cubic control points, and every other kind, not only 2, falls to the
 * default curve.
 */
package app.easing;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Material easing curves by kind: 0 fast-out-linear-in, 1 fast-out-slow-in, 2 linear-out-slow-in.
 */
public final class EasingCurve implements Interpolator {
  public final int kind;
  public final PathInterpolator curve;

  public EasingCurve(int kind) {
    this.kind = kind;
    switch (kind) {
      case 0:
        this.curve = new PathInterpolator(0.4f, 0f, 1f, 1f);
        break;
      case 1:
        this.curve = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
        break;
      default:
        this.curve = new PathInterpolator(0f, 0f, 0.2f, 1f);
        break;
    }
  }

  @Override
  public float getInterpolation(float input) {
    return this.curve.getInterpolation(input);
  }
}
