/*
 * Holds one animated property's timing, with repeat count and mode left mutable after
 * construction. Equality and hashing compare the numbers plus the interpolator's kind from kindOf,
 * so separate EasingCurve objects of one kind are equal, and other interpolators match by class
 * alone.
 */
package app.anim;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import app.easing.EasingCurve;

/**
 * Delay, duration, interpolator and repeat settings of one animated property. Equal timings have
 * equal values and interpolators of the same kind.
 */
public final class MotionTiming {
  public final long delay;
  public final long duration;
  public final TimeInterpolator interpolator;
  public int repeatCount = 0;
  public int repeatMode = ValueAnimator.RESTART;

  public MotionTiming(long delay, long duration, TimeInterpolator interpolator) {
    this.delay = delay;
    this.duration = duration;
    this.interpolator = interpolator;
  }

  // The three easing curves share one class, so they are told apart by kind.
  private static Object kindOf(TimeInterpolator interpolator) {
    // EasingCurve(1) gives a boxed Integer 1 and a PathInterpolator gives its Class; a null
    // interpolator throws here.
    return interpolator instanceof EasingCurve ? (Object) ((EasingCurve) interpolator).kind : interpolator.getClass();
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    }
    if(!(o instanceof MotionTiming)) {
      return false;
    }
    final MotionTiming that = (MotionTiming) o;
    return delay == that.delay && duration == that.duration && repeatCount == that.repeatCount
        && repeatMode == that.repeatMode && kindOf(interpolator).equals(kindOf(that.interpolator));
  }

  @Override
  public int hashCode() {
    // Hashes the same fields and kind that equals compares, folding each long's high and low
    // halves together by XOR.
    int result = (int) (delay ^ (delay >>> 32));
    result = 31 * result + (int) (duration ^ (duration >>> 32));
    result = 31 * result + kindOf(interpolator).hashCode();
    result = 31 * result + repeatCount;
    return 31 * result + repeatMode;
  }

  @Override
  public String toString() {
    return '\n' + MotionTiming.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this))
        + " delay: " + delay + " duration: " + duration + " interpolator: " + interpolator.getClass()
        + " repeatCount: " + repeatCount + " repeatMode: " + repeatMode + "}\n";
  }
}
