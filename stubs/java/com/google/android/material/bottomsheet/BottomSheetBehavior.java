// Stand-in for Material Components BottomSheetBehavior (com.google.android.material:material, not on Maven
// Central), with the members the app's bottom sheet classes and app.service.AllerelClient use.
// No CoordinatorLayout or animation: a settle puts the sheet at its target top at once.
package com.google.android.material.bottomsheet;

import android.view.View;

import java.lang.ref.WeakReference;

import draghelper.DragHelper;

public class BottomSheetBehavior {
    public int state = 4;
    public int peekHeight;
    public boolean fitToContents = true;
    public boolean hideable;
    public boolean skipCollapsed;
    public boolean touchingScrollingChild;
    public int activePointerId;
    public WeakReference nestedScrollingChildRef;
    public WeakReference viewRef;
    public int parentHeight;
    public int collapsedOffset;
    public int fitToContentsOffset;
    public int halfExpandedOffset;
    public int expandedOffset;
    public boolean draggable = true;
    public DragHelper viewDragHelper;

    // dispatchOnSlide: no slide callbacks are registered here, so there is no one to tell
    public void dispatchOnSlide(int top) {
    }

    public void setStateInternal(int state) {
        this.state = state;
    }

    // the expanded sheet's top
    public int getExpandedOffset() {
        return fitToContents ? fitToContentsOffset : expandedOffset;
    }

    // a sheet that skips collapsing hides; else one let go below its collapsed top hides when it moves
    // down or lies more than half its peek height lower
    public boolean shouldHide(View child, float yvel) {
        return skipCollapsed || child.getTop() > collapsedOffset && (yvel > 0 || child.getTop() - collapsedOffset > peekHeight / 2);
    }

    // no animation here, the sheet is put at its target top at once
    public void startSettlingAnimation(View child, int state, int top, boolean settleFromDragHelper) {
        child.offsetTopAndBottom(top - child.getTop());
        setStateInternal(state);
    }

    // the top of each state (3 expanded, 6 half expanded, 5 hidden, else collapsed)
    public void settleToState(View child, int state) {
        startSettlingAnimation(child, state, state == 3 ? getExpandedOffset() : state == 6 ? halfExpandedOffset : state == 5 ? parentHeight : collapsedOffset, false);
    }

    // settles the sheet's view, or only keeps the state while there is none
    public void setState(int state) {
        View child = viewRef == null ? null : (View) viewRef.get();
        if (child == null) {
            setStateInternal(state);
        } else {
            settleToState(child, state);
        }
    }
}
