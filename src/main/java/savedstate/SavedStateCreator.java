package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import bottomsheet.internal.BottomSheetSavedState;

/**
 * Creator of saved states by kind; kind 2 is the bottom sheet's state, the only kind made here.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public SavedStateCreator(int kind) {
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        return new BottomSheetSavedState(in, loader);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new BottomSheetSavedState(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new BottomSheetSavedState[size];
    }
}
