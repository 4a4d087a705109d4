package app.parcel;

import android.util.ArrayMap;

/**
 * Field framing of a versioned parcel. The three maps are shared by a writer and its slices.
 */
public abstract class ParcelBase {
    public final ArrayMap tags;
    public final ArrayMap names;
    public final ArrayMap values;

    public ParcelBase(ArrayMap tags, ArrayMap names, ArrayMap values) {
        this.tags = tags;
        this.names = names;
        this.values = values;
    }

    public abstract void beginEntry(int id);

    public abstract ParcelBase slice();

    public abstract boolean seekKey(int id);
}
