package app.parcel;

import android.util.ArrayMap;

/**
 * Field framing of a versioned parcel. The three maps are shared by a writer and its slices.
 */
public abstract class ParcelBase {
    public final ArrayMap readCache;
    public final ArrayMap writeCache;
    public final ArrayMap parcelizerCache;

    public ParcelBase(ArrayMap readCache, ArrayMap writeCache, ArrayMap parcelizerCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelizerCache = parcelizerCache;
    }

    public abstract void beginEntry(int fieldId);

    public abstract ParcelBase slice();

    public abstract boolean seekKey(int id);
}
