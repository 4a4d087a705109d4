/*
 * Drives a sheet's settle animation one frame at a time. Each run advances the behavior's drag
 * helper and reposts itself on the view's next animation frame until settling ends, then commits
 * targetState to the behavior. targetState can be changed, so a pending run commits whatever value
 * it holds when settling finishes.
 */
package bottomsheet.internal;

import draghelper.DragHelper;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SettleRunnable implements Runnable
{
    public final BottomSheetBehavior behavior;
    public boolean animationPosted;
    public int targetState;
	public final View view;
	
    public SettleRunnable(BottomSheetBehavior bottomSheetBehavior, View view, int targetState)
	{
		this.behavior = bottomSheetBehavior;
		this.view = view;
		this.targetState = targetState;
    }

	@Override
    public final void run()
	{
		DragHelper helper = this.behavior.viewDragHelper;
        // A null helper counts as finished, so the state is committed at once.
        if (helper != null && helper.continueSettling())
		{
			this.view.postOnAnimation(this);
		}
        else
		{
			this.behavior.setStateInternal(this.targetState);
		}
		// Cleared on every run, whether or not it reposted itself.
		this.animationPosted = false;
    }
}
