/*
 * Writes and reads keyed, size-prefixed entries in an Android Parcel. Each entry starts with a
 * two-int header: the entry size, then its field id. beginEntry writes a placeholder size and
 * records the header position in offsets; closeEntry later goes back and patches that size.
 * seekKey walks these headers forward from position toward endPosition and tracks the last key it
 * read in currentKey. slice makes a nested writer on the same parcel and caches, with a prefix
 * indented by two spaces.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import android.util.ArrayMap;

public final class ParcelWriter extends ParcelBase {
    public final Parcel parcel;
    public final String prefix;
    public final int startPosition;
    public final int endPosition;
    public final SparseIntArray offsets = new SparseIntArray();
    public int position;
    public int currentIndex = -1;
    public int currentKey = -1;

    public ParcelWriter(Parcel parcel, int position, int limit, String prefix, ArrayMap readCache, ArrayMap writeCache, ArrayMap parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.startPosition = position;
        this.endPosition = limit;
        this.position = position;
        this.prefix = prefix;
    }

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
    }

    /**
     * Writes the size of the current entry into its header; the next beginEntry calls it, and the
     * writer's user calls it after the last entry.
     */
    public final void closeEntry() {
        // currentIndex stays -1 until the first beginEntry, so a call before any entry has nothing
        // to patch.
        if (this.currentIndex >= 0) {
            int headerPosition = this.offsets.get(this.currentIndex);
            Parcel parcel = this.parcel;
            int currentPos = parcel.dataPosition();

            parcel.setDataPosition(headerPosition);
            // The size counts from the header start, so it includes the 8 header bytes. For
            // example, a header at 100 and a current position of 120 store 20.
            parcel.writeInt(currentPos - headerPosition);
            // Restoring the position lets later writes append after the entry rather than
            // overwrite the header.
            parcel.setDataPosition(currentPos);
        }
    }

    @Override
    public final void beginEntry(int fieldId) {
        // Write the size of the previous entry into its header
        closeEntry();

        this.currentIndex = fieldId;
        // The position is recorded before the placeholder is written, so closeEntry patches the
        // first int of the header.
        this.offsets.put(fieldId, parcel.dataPosition());
        // Placeholder size, overwritten by closeEntry.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    @Override
    public final ParcelWriter slice() {
        Parcel parcel = this.parcel;
        int start = parcel.dataPosition();
        // While nothing has been read (position still equals startPosition), the slice inherits
        // this writer's end; after a read, the slice ends at the current read position.
        int end = (this.position == this.startPosition) ? this.endPosition : this.position;

        return new ParcelWriter(parcel, start, end, this.prefix + "  ", this.readCache, this.writeCache, this.parcelizerCache);
    }

    @Override
    public final boolean seekKey(int targetKey) {
        // Entries are stored as (size, key) headers; skip forward until the key is reached
        while (this.position < this.endPosition) {
            if (this.currentKey == targetKey) {
                return true;
            }

            // Keys are compared as decimal strings, not numerically. For a target of 9, a current
            // key of 10 continues because "10" sorts before "9"; the initial key -1 also continues
            // because "-" sorts before any digit.
            if (String.valueOf(this.currentKey).compareTo(String.valueOf(targetKey)) > 0) {
                return false;
            }

            Parcel parcel = this.parcel;
            parcel.setDataPosition(this.position);
            int size = parcel.readInt();
            this.currentKey = parcel.readInt();
            // The stored size includes the header, so adding it moves position onto the next
            // entry's header.
            this.position += size;
        }

        // After the walk passes endPosition, the key from the last header read can still match.
        return this.currentKey == targetKey;
    }
}
