package bottomsheet.internal;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.Reference;

public final class DragCallback extends android.support.v4.media.session.a_2 {
	public final BottomSheetBehavior behavior;
	
    public DragCallback(BottomSheetBehavior bottomSheetBehavior) {
        this.behavior = bottomSheetBehavior;
    }

	@Override
    public final boolean b0(View view, int i) {
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        if (bottomSheetBehavior.x_3 == 1) {
            return false;
        }
        if (bottomSheetBehavior.K) {
            return false;
        }
        if (bottomSheetBehavior.x_3 == 3 && bottomSheetBehavior.I == i) {
            Reference reference = bottomSheetBehavior.F;
            View view2 = reference != null ? (View) reference.get() : null;
            if (view2 != null && view2.canScrollVertically(-1)) {
                return false;
            }
        }
        Reference reference2 = bottomSheetBehavior.E;
        if (reference2 == null || reference2.get() != view) {
            return false;
        }
        return true;
    }

	@Override
    public final void O(View view, int i, int i2) {
        this.behavior.u(i2);
    }

	@Override
    public final void N(int i) {
		BottomSheetBehavior bottomSheetBehavior = this.behavior;
        if (i != 1 || !bottomSheetBehavior.w) {
            return;
        }
		bottomSheetBehavior.z(1);
    }

	@Override
    public final int i(View view, int i) {
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        int w = bottomSheetBehavior.w();
        int B = B();
        if (i < w) {
            return w;
        }
		if (i > B)
			return B;
        return i;
    }

	@Override
    public final int h(View view, int i) {
        return view.getLeft();
    }

	@Override
    public final int B() {
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        if (bottomSheetBehavior.u) {
            return bottomSheetBehavior.D;
        }
        return bottomSheetBehavior.s;
    }

	@Override
    public final void P(View view, float f2, float f3) {
        int right;
        int top;
        float f4 = f3;
        int i2 = 6;
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        if (f4 < 0.0f) {
            if (bottomSheetBehavior.b) {
                right = bottomSheetBehavior.p;
                i2 = 3;
            } else {
                top = view.getTop();
                right = bottomSheetBehavior.q;
                if (top <= right) {
                    right = bottomSheetBehavior.o;
                    i2 = 3;
                }
            }
        } else if (bottomSheetBehavior.u && bottomSheetBehavior.B(view, f3)) {
            if ((!(Math.abs(f2) < Math.abs(f3)) || !(f4 > 500.0f)) && (view.getTop() <= (bottomSheetBehavior.w() + bottomSheetBehavior.D) / 2)) {
                if (bottomSheetBehavior.b) {
                    right = bottomSheetBehavior.p;
                    i2 = 3;
                } else if (Math.abs(view.getTop() - bottomSheetBehavior.o) < Math.abs(view.getTop() - bottomSheetBehavior.q)) {
                    right = bottomSheetBehavior.o;
                    i2 = 3;
                } else {
                    right = bottomSheetBehavior.q;
                }
            } else {
                right = bottomSheetBehavior.D;
                i2 = 5;
            }
        } else if (f4 == 0.0f || Math.abs(f2) > Math.abs(f3)) {
            top = view.getTop();
            if (bottomSheetBehavior.b) {
                if (Math.abs(top - bottomSheetBehavior.p) < Math.abs(top - bottomSheetBehavior.s)) {
                    right = bottomSheetBehavior.p;
                    i2 = 3;
                } else {
                    right = bottomSheetBehavior.s;
                    i2 = 4;
                }
            } else {
                int i3 = bottomSheetBehavior.q;
                if (top < i3) {
                    if (top < Math.abs(top - bottomSheetBehavior.s)) {
                        right = bottomSheetBehavior.o;
                        i2 = 3;
                    } else {
                        right = i3;
                    }
                } else if (Math.abs(top - i3) < Math.abs(top - bottomSheetBehavior.s)) {
                    right = bottomSheetBehavior.q;
                } else {
                    right = bottomSheetBehavior.s;
                    i2 = 4;
                }
            }
        } else if (bottomSheetBehavior.b) {
            right = bottomSheetBehavior.s;
            i2 = 4;
        } else {
            top = view.getTop();
            if (Math.abs(top - bottomSheetBehavior.q) < Math.abs(top - bottomSheetBehavior.s)) {
                right = bottomSheetBehavior.q;
            } else {
                right = bottomSheetBehavior.s;
                i2 = 4;
            }
        }
        bottomSheetBehavior.C(view, i2, right, true);
    }
}
