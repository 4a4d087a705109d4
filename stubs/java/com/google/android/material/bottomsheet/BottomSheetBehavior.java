// Stand-in for Material Components BottomSheetBehavior (com.google.android.material:material, not on Maven
// Central), under the shrunk member names the app's bottom sheet pieces and app.service.AllerelClient use.
// No CoordinatorLayout or animation: a settle puts the sheet at its target top at once.
package com.google.android.material.bottomsheet;

import android.view.View;

import java.lang.ref.WeakReference;

import draghelper.DragHelper;

public class BottomSheetBehavior {
    public int x_3 = 4;              // state
    public int d;                    // peekHeight
    public boolean b = true;         // fitToContents
    public boolean u;                // hideable
    public boolean v;                // skipCollapsed
    public boolean K;                // touchingScrollingChild
    public int I;                    // activePointerId
    public WeakReference F;          // nestedScrollingChildRef
    public WeakReference E;          // viewRef
    public int D;                    // parentHeight
    public int s;                    // collapsedOffset
    public int p;                    // fitToContentsOffset
    public int q;                    // halfExpandedOffset
    public int o;                    // expandedOffset
    public boolean w = true;         // draggable
    public DragHelper y_3;           // viewDragHelper

    // dispatchOnSlide: no slide callbacks here
    public void u(int top) {
    }

    // setStateInternal
    public void z(int state) {
        x_3 = state;
    }

    // getExpandedOffset
    public int w() {
        return b ? p : o;
    }

    // shouldHide
    public boolean B(View child, float yvel) {
        if (v) {
            return true;
        }
        if (child.getTop() < s) {
            return false;
        }
        return Math.abs(child.getTop() + yvel * 0.1f - s) / (float) d > 0.5f;
    }

    // startSettlingAnimation
    public void C(View child, int state, int top, boolean settleFromDragHelper) {
        child.offsetTopAndBottom(top - child.getTop());
        z(state);
    }

    // settleToState
    public void A(View child, int state) {
        int top = state == 4 ? s : state == 6 ? q : state == 3 ? w() : D;
        C(child, state, top, false);
    }

    // setState
    public void y(int state) {
        View child = E != null ? (View) E.get() : null;
        if (child == null) {
            x_3 = state;
        } else {
            A(child, state);
        }
    }
}
