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

    // dispatchOnSlide: no slide callbacks are registered here, so there is no one to tell
    public void u(int top) {
    }

    // setStateInternal
    public void z(int state) {
        x_3 = state;
    }

    // getExpandedOffset: the expanded sheet's top
    public int w() {
        return b ? p : o;
    }

    // shouldHide: a sheet that skips collapsing hides; else one let go below its collapsed top hides when it moves
    // down or lies more than half its peek height lower
    public boolean B(View child, float yvel) {
        return v || child.getTop() > s && (yvel > 0 || child.getTop() - s > d / 2);
    }

    // startSettlingAnimation: no animation here, the sheet is put at its target top at once
    public void C(View child, int state, int top, boolean settleFromDragHelper) {
        child.offsetTopAndBottom(top - child.getTop());
        z(state);
    }

    // settleToState: the top of each state (3 expanded, 6 half expanded, 5 hidden, else collapsed)
    public void A(View child, int state) {
        C(child, state, state == 3 ? w() : state == 6 ? q : state == 5 ? D : s, false);
    }

    // setState: settles the sheet's view, or only keeps the state while there is none
    public void y(int state) {
        View child = E == null ? null : (View) E.get();
        if (child == null) {
            z(state);
        } else {
            A(child, state);
        }
    }
}
