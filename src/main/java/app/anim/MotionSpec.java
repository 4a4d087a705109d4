/*
 * Builds a description of an animation, keyed by property name, from an animator resource or a
 * list of ObjectAnimators. For each animator it stores the PropertyValuesHolder array and a
 * MotionTiming made from its delay, duration, interpolator and repeat settings. loadFromResource
 * inflates the resource and passes its animators to fromAnimators, which does the per-animator
 * conversion. Equality and hashing use only the timings map, so two specs with equal timings but
 * different values compare equal.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;

public final class MotionSpec {
  public final ArrayMap timings = new ArrayMap();
  public final ArrayMap propertyValues = new ArrayMap();

  public static MotionSpec loadFromResource(final Context context, final int resourceId) {
    try {
      final Animator anim = AnimatorInflater.loadAnimator(context, resourceId);
      // An AnimatorSet contributes only its direct children; a nested set among them makes
      // fromAnimators throw, and the catch turns that into a null result, as does a null inflation
      // result.
      return anim instanceof AnimatorSet ? fromAnimators((ArrayList)((AnimatorSet)anim).getChildAnimations()) :
        anim != null ? fromAnimators(new ArrayList(Collections.singletonList(anim))) : null;
    }
    catch(Exception exception) {
      Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(resourceId), exception);
      return null;
    }
  }

  public static MotionSpec fromAnimators(final ArrayList<Animator> animators) {
    final MotionSpec spec = new MotionSpec();
    for(int j = 0, size = animators.size(); j < size; j++) {
      final Animator animator = animators.get(j);
      if(!(animator instanceof ObjectAnimator)) throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
      final ObjectAnimator o = (ObjectAnimator)animator;
      final PropertyValuesHolder[] values = o.getValues();
      // A repeated property name overwrites the earlier entry, so the last animator for a property
      // wins in both maps.
      spec.propertyValues.put(o.getPropertyName(), values);
      final String name = o.getPropertyName();
      final long delay = o.getStartDelay();
      final long dur = o.getDuration();
      TimeInterpolator interpolator = o.getInterpolator();
      // A null or accelerate-decelerate interpolator maps to the default curve; any other type,
      // such as LinearInterpolator, is kept unchanged.
      if(interpolator instanceof AccelerateDecelerateInterpolator || interpolator == null) {
        interpolator = Interpolators.DEFAULT_INTERPOLATOR;
      } else if(interpolator instanceof AccelerateInterpolator) {
        interpolator = Interpolators.ACCELERATE_CURVE;
      } else if(interpolator instanceof DecelerateInterpolator) {
        interpolator = Interpolators.DECELERATE_CURVE;
      }
      final MotionTiming timing = new MotionTiming(delay, dur, interpolator);
      timing.repeatCount = o.getRepeatCount();
      timing.repeatMode = o.getRepeatMode();
      spec.timings.put(name, timing);
    }
    return spec;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    }
    if(o instanceof MotionSpec) {
      return this.timings.equals(((MotionSpec)o).timings);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return this.timings.hashCode();
  }

  @Override
  public String toString() {
    return '\n' + MotionSpec.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
  }
}
