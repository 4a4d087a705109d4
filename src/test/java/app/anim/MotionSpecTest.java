/*
 * Tests MotionSpec, which turns ObjectAnimators, given directly or loaded from an animator
 * resource, into MotionTiming entries keyed by the animated property. Each timing keeps the delay,
 * duration, repeat count and repeat mode, and an interpolator swapped for a shared Interpolators
 * constant. Two specs compare equal when their timings do, whatever values they animate.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MotionSpecTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a 300 ms alpha fade, so only the delay and the interpolator differ between calls.
     */
    private static ObjectAnimator fade(View view, long delay, android.animation.TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.setStartDelay(delay);
        animator.setInterpolator(interpolator);
        return animator;
    }

    @Test
    public void timingsFromObjectAnimators() {
        View view = new View(context);
        MotionSpec spec = MotionSpec.fromAnimators(new ArrayList<Animator>(Arrays.asList(
                fade(view, 50, new AccelerateInterpolator()),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f))));

        // The timing holds the shared ACCELERATE_CURVE, not the AccelerateInterpolator passed in,
        // which is why assertSame holds; an animator with no repeat gives count 0 and RESTART
        // mode.
        MotionTiming alpha = (MotionTiming) spec.timings.get("alpha");
        assertEquals(50, alpha.delay);
        assertEquals(300, alpha.duration);
        assertSame(Interpolators.ACCELERATE_CURVE, alpha.interpolator);
        assertEquals(0, alpha.repeatCount);
        assertEquals(ValueAnimator.RESTART, alpha.repeatMode);
        // an animator without its own interpolator gets the default curve
        assertSame(Interpolators.DEFAULT_INTERPOLATOR, ((MotionTiming) spec.timings.get("scaleX")).interpolator);

        // equality follows the timings: same values and curve kind
        MotionSpec same = MotionSpec.fromAnimators(new ArrayList<Animator>(Arrays.asList(
                fade(view, 50, new AccelerateInterpolator()), ObjectAnimator.ofFloat(view, "scaleX", 3f))));
        // Here scaleX runs to 3f instead of 1f to 2f, yet equals and hashCode still match.
        assertEquals(spec, same);
        assertEquals(spec.hashCode(), same.hashCode());
        MotionSpec decelerated = MotionSpec.fromAnimators(new ArrayList<Animator>(Arrays.asList(
                fade(view, 50, new DecelerateInterpolator()), ObjectAnimator.ofFloat(view, "scaleX", 3f))));
        // A decelerating curve maps alpha to a different interpolator constant, so the specs
        // differ.
        assertNotEquals(spec, decelerated);

        // A plain ValueAnimator in the list makes fromAnimators throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> MotionSpec.fromAnimators(new ArrayList<Animator>(Arrays.asList(ValueAnimator.ofInt(0, 1)))));
    }

    @Test
    public void loadsAnimatorResourceOrGivesNull() {
        // The platform's fade_in animator gives an alpha timing lasting the platform's medium
        // animation time, with its interpolator mapped to ACCELERATE_CURVE.
        MotionSpec spec = MotionSpec.loadFromResource(context, android.R.animator.fade_in);
        MotionTiming alpha = (MotionTiming) spec.timings.get("alpha");
        assertEquals(context.getResources().getInteger(android.R.integer.config_mediumAnimTime), alpha.duration);
        assertSame(Interpolators.ACCELERATE_CURVE, alpha.interpolator);

        // A resource that is not an animator, such as a color, gives null and no exception.
        assertNull(MotionSpec.loadFromResource(context, android.R.color.white));
    }
}
