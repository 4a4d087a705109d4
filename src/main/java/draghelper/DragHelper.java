package draghelper;

import android.view.View;
import android.widget.OverScroller;

/**
 * Drag state of a captured view. While settling (dragState 2) the scroller moves the view
 * toward its final position.
 */
public class DragHelper {
    public final OverScroller scroller;
    public View capturedView;
    public int dragState;

    public DragHelper(OverScroller scroller) {
        this.scroller = scroller;
    }

    /**
     * Moves the captured view one scroller step; returns whether settling goes on.
     */
    public boolean continueSettling() {
        if (this.dragState == 2) {
            boolean keepGoing = this.scroller.computeScrollOffset();
            int x = this.scroller.getCurrX();
            int y = this.scroller.getCurrY();
            int dx = x - this.capturedView.getLeft();
            int dy = y - this.capturedView.getTop();
            if (dx != 0) {
                this.capturedView.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                this.capturedView.offsetTopAndBottom(dy);
            }
            if (keepGoing && x == this.scroller.getFinalX() && y == this.scroller.getFinalY()) {
                this.scroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                this.dragState = 0;
            }
        }
        return this.dragState == 2;
    }

    /**
     * What a drag helper asks of its user: which view may be captured, where it may move and what
     * happens when it is let go.
     */
    public abstract static class Callback {
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        public void onViewPositionChanged(View child, int left, int top) {
        }

        public void onViewDragStateChanged(int state) {
        }

        public int clampViewPositionVertical(View child, int top) {
            return 0;
        }

        public int clampViewPositionHorizontal(View child, int left) {
            return 0;
        }

        public int getViewVerticalDragRange() {
            return 0;
        }

        public void onViewReleased(View child, float xvel, float yvel) {
        }
    }
}
