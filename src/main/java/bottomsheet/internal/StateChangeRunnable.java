/*
 * Defers a call to the behavior's settleToState for one view and target state until run is
 * invoked, so the settle can be queued as a Runnable.
 */
package bottomsheet.internal;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class StateChangeRunnable implements Runnable
{
	public final BottomSheetBehavior bottomSheetBehavior;
	public final View view;
	public final int state;
	
	public StateChangeRunnable(BottomSheetBehavior bottomSheetBehavior, View view, int state)
	{
		this.bottomSheetBehavior = bottomSheetBehavior;
		this.view = view;
		this.state = state;
	}

	@Override
    public final void run() {
        this.bottomSheetBehavior.settleToState(this.view, this.state);
    }
}
