/*
 * Carries a bottom sheet's state, peek height and its fit-to-contents, hideable and skip-collapsed
 * flags through view state saving. The behavior-based constructor copies the live values,
 * writeToParcel writes them after the superclass state, and the parcel constructor reads them back
 * in the same order, so the two sequences must stay aligned. Booleans travel as ints, 1 for true
 * and 0 for false.
 */
package bottomsheet.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetSavedState extends AbsSavedState
{
    public static final Parcelable.Creator<BottomSheetSavedState> CREATOR = new savedstate.SavedStateCreator(2);
	
    public final boolean fitToContents;
    public final boolean hideable;
    public final int peekHeight;
    public final boolean skipCollapsed;
    public final int state;
	
    public BottomSheetSavedState(Parcel parcel, ClassLoader loader)
	{
		super(parcel, loader);
		
		this.state = parcel.readInt();
		this.peekHeight = parcel.readInt();
		// Any stored value other than 1 reads back as false.
		this.fitToContents = parcel.readInt() == 1;
		this.hideable = parcel.readInt() == 1;
		this.skipCollapsed = parcel.readInt() == 1;
    }

    public BottomSheetSavedState(AbsSavedState absSavedState, BottomSheetBehavior bottomSheetBehavior)
	{
		super(absSavedState);
		
		this.state = bottomSheetBehavior.state;
		this.peekHeight = bottomSheetBehavior.peekHeight;
		this.fitToContents = bottomSheetBehavior.fitToContents;
		this.hideable = bottomSheetBehavior.hideable;
		this.skipCollapsed = bottomSheetBehavior.skipCollapsed;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
	{
		super.writeToParcel(parcel, i);
		
		// The order here must match the parcel constructor: state, peekHeight, then fitToContents,
		// hideable and skipCollapsed.
		parcel.writeInt(this.state);
		parcel.writeInt(this.peekHeight);
		parcel.writeInt(this.fitToContents ? 1 : 0);
		parcel.writeInt(this.hideable ? 1 : 0);
		parcel.writeInt(this.skipCollapsed ? 1 : 0);
    }
}
