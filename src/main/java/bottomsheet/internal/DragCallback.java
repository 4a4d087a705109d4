/*
 * Drag-helper callback that lets the user drag the bottom sheet vertically and decides where it
 * rests when released. tryCaptureView decides which touches may start a drag.
 * clampViewPositionVertical keeps the top between the expanded offset and the drag range, and each
 * move is forwarded to the behavior's dispatchOnSlide. onViewReleased picks a target state and top
 * from velocity and position and hands them to startSettlingAnimation. Everything read or written
 * lives on the shared BottomSheetBehavior.
 */
package bottomsheet.internal;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.Reference;

public final class DragCallback extends draghelper.DragHelper.Callback {
	public final BottomSheetBehavior behavior;
	
    public DragCallback(BottomSheetBehavior bottomSheetBehavior) {
        this.behavior = bottomSheetBehavior;
    }

	@Override
    public final boolean tryCaptureView(View view, int pointerId) {
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        // No new capture while the behavior's state is 1, the value onViewDragStateChanged sets
        // once a drag begins.
        if (bottomSheetBehavior.state == 1) {
            return false;
        }
        if (bottomSheetBehavior.touchingScrollingChild) {
            return false;
        }
        // In state 3, if the same pointer is still down and the nested scrolling child can still
        // scroll up (canScrollVertically(-1)), the gesture stays with the child instead of
        // dragging the sheet.
        if (bottomSheetBehavior.state == 3 && bottomSheetBehavior.activePointerId == pointerId) {
            Reference scrollingChildRef = bottomSheetBehavior.nestedScrollingChildRef;
            View scrollingChild = scrollingChildRef != null ? (View) scrollingChildRef.get() : null;
            if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                return false;
            }
        }
        Reference viewRef = bottomSheetBehavior.viewRef;
        // Only the sheet view held in viewRef can be captured; a null or cleared reference refuses
        // every capture.
        if (viewRef == null || viewRef.get() != view) {
            return false;
        }
        return true;
    }

	@Override
    public final void onViewPositionChanged(View view, int left, int top) {
        this.behavior.dispatchOnSlide(top);
    }

	@Override
    public final void onViewDragStateChanged(int state) {
		BottomSheetBehavior bottomSheetBehavior = this.behavior;
        // Only a change to drag state 1 is forwarded, and only while the sheet is draggable; other
        // drag-state changes are ignored here.
        if (state != 1 || !bottomSheetBehavior.draggable) {
            return;
        }
		bottomSheetBehavior.setStateInternal(1);
    }

	@Override
    public final int clampViewPositionVertical(View view, int top) {
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        int expandedOffset = bottomSheetBehavior.getExpandedOffset();
        // The lower limit comes from getViewVerticalDragRange. Example: expandedOffset 100,
        // collapsedOffset 800, not hideable: a top of 50 becomes 100, and a top of 900 becomes
        // 800.
        int maxTop = getViewVerticalDragRange();
        if (top < expandedOffset) {
            return expandedOffset;
        }
		if (top > maxTop)
			return maxTop;
        return top;
    }

	@Override
    public final int clampViewPositionHorizontal(View view, int left) {
        // Returning the current left keeps the sheet from moving sideways.
        return view.getLeft();
    }

	@Override
    public final int getViewVerticalDragRange() {
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        // When hideable, the range reaches parentHeight so the sheet can leave the screen;
        // otherwise it stops at collapsedOffset.
        if (bottomSheetBehavior.hideable) {
            return bottomSheetBehavior.parentHeight;
        }
        return bottomSheetBehavior.collapsedOffset;
    }

	@Override
    public final void onViewReleased(View view, float xvel, float yvel) {
        int targetTop;
        int currentTop;
        // State 6 goes with halfExpandedOffset; every branch that picks another offset replaces
        // it.
        int targetState = 6;
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        // Upward fling. With fitToContents the sheet goes to fitToContentsOffset. Otherwise it
        // goes to half-expanded, or to expanded if it is already at or above that point. Example:
        // halfExpandedOffset 400 and top 300 give expandedOffset with state 3.
        if (yvel < 0.0f) {
            if (bottomSheetBehavior.fitToContents) {
                targetTop = bottomSheetBehavior.fitToContentsOffset;
                targetState = 3;
            } else {
                currentTop = view.getTop();
                targetTop = bottomSheetBehavior.halfExpandedOffset;
                if (currentTop <= targetTop) {
                    targetTop = bottomSheetBehavior.expandedOffset;
                    targetState = 3;
                }
            }
        } else if (bottomSheetBehavior.hideable && bottomSheetBehavior.shouldHide(view, yvel)) {
            // Even when shouldHide agrees, the sheet stays open if the fling is not both mostly
            // vertical and above 500 and the top is at or above the midpoint between the expanded
            // offset and parentHeight. Example: expanded offset 0, parentHeight 1000, top 450,
            // yvel 300: the sheet stays open. With top 600 it hides at parentHeight with state 5.
            if ((!(Math.abs(xvel) < Math.abs(yvel)) || !(yvel > 500.0f)) && (view.getTop() <= (bottomSheetBehavior.getExpandedOffset() + bottomSheetBehavior.parentHeight) / 2)) {
                if (bottomSheetBehavior.fitToContents) {
                    targetTop = bottomSheetBehavior.fitToContentsOffset;
                    targetState = 3;
                } else if (Math.abs(view.getTop() - bottomSheetBehavior.expandedOffset) < Math.abs(view.getTop() - bottomSheetBehavior.halfExpandedOffset)) {
                    targetTop = bottomSheetBehavior.expandedOffset;
                    targetState = 3;
                } else {
                    targetTop = bottomSheetBehavior.halfExpandedOffset;
                }
            } else {
                targetTop = bottomSheetBehavior.parentHeight;
                targetState = 5;
            }
        } else if (yvel == 0.0f || Math.abs(xvel) > Math.abs(yvel)) {
            currentTop = view.getTop();
            if (bottomSheetBehavior.fitToContents) {
                if (Math.abs(currentTop - bottomSheetBehavior.fitToContentsOffset) < Math.abs(currentTop - bottomSheetBehavior.collapsedOffset)) {
                    targetTop = bottomSheetBehavior.fitToContentsOffset;
                    targetState = 3;
                } else {
                    targetTop = bottomSheetBehavior.collapsedOffset;
                    targetState = 4;
                }
            } else {
                int halfExpandedOffset = bottomSheetBehavior.halfExpandedOffset;
                if (currentTop < halfExpandedOffset) {
                    // The top's own value is weighed against its distance to collapsedOffset.
                    // Example: top 200 and collapsed 800 give 200 < 600, so the target is
                    // expanded.
                    if (currentTop < Math.abs(currentTop - bottomSheetBehavior.collapsedOffset)) {
                        targetTop = bottomSheetBehavior.expandedOffset;
                        targetState = 3;
                    } else {
                        targetTop = halfExpandedOffset;
                    }
                } else if (Math.abs(currentTop - halfExpandedOffset) < Math.abs(currentTop - bottomSheetBehavior.collapsedOffset)) {
                    targetTop = bottomSheetBehavior.halfExpandedOffset;
                } else {
                    targetTop = bottomSheetBehavior.collapsedOffset;
                    targetState = 4;
                }
            }
        } else if (bottomSheetBehavior.fitToContents) {
            targetTop = bottomSheetBehavior.collapsedOffset;
            targetState = 4;
        } else {
            currentTop = view.getTop();
            if (Math.abs(currentTop - bottomSheetBehavior.halfExpandedOffset) < Math.abs(currentTop - bottomSheetBehavior.collapsedOffset)) {
                targetTop = bottomSheetBehavior.halfExpandedOffset;
            } else {
                targetTop = bottomSheetBehavior.collapsedOffset;
                targetState = 4;
            }
        }
        // Every branch above assigns targetTop, so each release starts settling.
        bottomSheetBehavior.startSettlingAnimation(view, targetState, targetTop, true);
    }
}
