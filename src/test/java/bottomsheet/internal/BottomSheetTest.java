/*
 * Exercises the bottom sheet internals against a behavior with fixed offsets. It covers release
 * settling to the nearest or flung state, drag capture and clamping, the settle runnable with and
 * without a drag helper, state-change runnables and a saved-state parcel round trip. States use
 * the BottomSheetBehavior constants: 1 dragging, 3 expanded, 4 collapsed, 5 hidden, 6 half
 * expanded.
 */
package bottomsheet.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.SystemClock;
import android.view.AbsSavedState;
import android.view.View;
import android.widget.OverScroller;

import app.service.AllerelClient;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import draghelper.DragHelper;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BottomSheetTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh view.
     */
    private final View sheet = new View(RuntimeEnvironment.getApplication());

    // expanded at 0, half expanded at 200, collapsed at 400, parent 600 high
    private BottomSheetBehavior behavior() {
        BottomSheetBehavior behavior = new BottomSheetBehavior();
        behavior.fitToContents = false;
        behavior.expandedOffset = 0;
        behavior.halfExpandedOffset = 200;
        behavior.collapsedOffset = 400;
        behavior.parentHeight = 600;
        behavior.peekHeight = 100;
        behavior.viewRef = new WeakReference<>(sheet);
        return behavior;
    }

    private void release(BottomSheetBehavior behavior, int top, float yvel) {
        // Lays the 600 px sheet out at the given top, because the callback decides from the view's
        // current top.
        sheet.layout(0, top, 100, top + 600);
        new DragCallback(behavior).onViewReleased(sheet, 0f, yvel);
    }

    @Test
    public void releaseSettlesToNearestOrFlungState() {
        BottomSheetBehavior behavior = behavior();
        // An upward fling from 150 goes to expanded at 0. With no velocity, 250 is nearer 200 than
        // 400, so the sheet goes half expanded. A downward fling from 350 collapses it to 400.
        release(behavior, 150, -1000f);
        assertEquals(3, behavior.state);
        assertEquals(0, sheet.getTop());
        release(behavior, 250, 0f);
        assertEquals(6, behavior.state);
        assertEquals(200, sheet.getTop());
        release(behavior, 350, 1000f);
        assertEquals(4, behavior.state);
        assertEquals(400, sheet.getTop());
        // Once hideable, a fast downward fling from 450 hides the sheet at the parent height of
        // 600.
        behavior.hideable = true;
        release(behavior, 450, 2000f);
        assertEquals(5, behavior.state);
        assertEquals(600, sheet.getTop());
    }

    @Test
    public void dragCaptureAndClamp() {
        BottomSheetBehavior behavior = behavior();
        DragCallback callback = new DragCallback(behavior);
        assertTrue(callback.tryCaptureView(sheet, 0));
        assertFalse(callback.tryCaptureView(new View(sheet.getContext()), 0));
        // The sheet is not hideable, so the top is clamped between the expanded 0 and the
        // collapsed 400.
        assertEquals(0, callback.clampViewPositionVertical(sheet, -50));
        assertEquals(400, callback.clampViewPositionVertical(sheet, 500));
        // Entering drag state 1 sets the behavior state, after which capture is refused.
        callback.onViewDragStateChanged(1);
        assertEquals(1, behavior.state);
        assertFalse(callback.tryCaptureView(sheet, 0));
    }

    @Test
    public void settleRunsUntilTheHelperStopsThenCommitsState() {
        BottomSheetBehavior behavior = behavior();
        // With no drag helper, the runnable commits the target state at once and clears
        // animationPosted.
        SettleRunnable noHelper = new SettleRunnable(behavior, sheet, 6);
        noHelper.animationPosted = true;
        noHelper.run();
        assertEquals(6, behavior.state);
        assertFalse(noHelper.animationPosted);

        sheet.layout(0, 0, 100, 600);
        DragHelper helper = new DragHelper(new OverScroller(sheet.getContext()));
        helper.capturedView = sheet;
        helper.dragState = 2;
        // The scroller moves the top from 0 to 400 over 100 ms. After 50 ms the sheet is partway
        // and the state is still 6 from the first run.
        helper.scroller.startScroll(0, 0, 0, 400, 100);
        behavior.viewDragHelper = helper;
        SettleRunnable settle = new SettleRunnable(behavior, sheet, 4);
        SystemClock.sleep(50);
        settle.run();
        assertEquals(6, behavior.state);
        assertTrue(sheet.getTop() > 0 && sheet.getTop() < 400);
        // Once the scroll has finished, the next run leaves the top at 400 and commits collapsed.
        SystemClock.sleep(100);
        settle.run();
        assertEquals(400, sheet.getTop());
        assertEquals(4, behavior.state);
    }

    @Test
    public void stateChangeSettlesTheSheet() {
        BottomSheetBehavior behavior = behavior();
        sheet.layout(0, 0, 100, 600);
        new StateChangeRunnable(behavior, sheet, 4).run();
        assertEquals(4, behavior.state);
        assertEquals(400, sheet.getTop());
        // AllerelClient with target 6 settles the sheet to the half-expanded offset of 200.
        new AllerelClient(behavior, 6).onViewStateChanged(sheet);
        assertEquals(6, behavior.state);
        assertEquals(200, sheet.getTop());
    }

    @Test
    public void savedStateRoundTripsThroughParcel() {
        BottomSheetBehavior behavior = behavior();
        behavior.state = 3;
        behavior.hideable = true;
        behavior.skipCollapsed = true;
        Parcel parcel = Parcel.obtain();
        new BottomSheetSavedState(AbsSavedState.EMPTY_STATE, behavior).writeToParcel(parcel, 0);
        // Rewinds the parcel before reading, because writing leaves the position at its end.
        parcel.setDataPosition(0);
        BottomSheetSavedState restored = BottomSheetSavedState.CREATOR.createFromParcel(parcel);
        assertSame(AbsSavedState.EMPTY_STATE, restored.getSuperState());
        assertEquals(3, restored.state);
        // The peekHeight of 100 and fitToContents false come from behavior(), not from the fields
        // set here.
        assertEquals(100, restored.peekHeight);
        assertFalse(restored.fitToContents);
        assertTrue(restored.hideable);
        assertTrue(restored.skipCollapsed);
        parcel.recycle();
    }
}
