// Stand-in for Material Components BottomSheetBehavior (com.google.android.material:material, not on Maven
// Central), under the shrunk member names the app's bottom sheet pieces and app.service.AllerelClient use.
// No CoordinatorLayout here: the methods do nothing.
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

    // dispatchOnSlide
    public void u(int top) {
    }

    // setStateInternal
    public void z(int state) {
    }

    // getExpandedOffset
    public int w() {
        return 0;
    }

    // shouldHide
    public boolean B(View child, float yvel) {
        return false;
    }

    // startSettlingAnimation
    public void C(View child, int state, int top, boolean settleFromDragHelper) {
    }

    // settleToState
    public void A(View child, int state) {
    }

    // setState
    public void y(int state) {
    }
}
