package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParcelWriterTest {

    private static ParcelWriter readerAtStart(Parcel parcel) {
        parcel.setDataPosition(0);
        return new ParcelWriter(parcel);
    }

    @Test
    public void framesEntriesAndSeeksByKey() {
        Parcel parcel = Parcel.obtain();
        ParcelWriter writer = new ParcelWriter(parcel);
        writer.beginEntry(1);
        parcel.writeInt(42);
        writer.beginEntry(2);
        parcel.writeInt(7);
        writer.closeEntry();

        // [size 12, key 1, 42][size 12, key 2, 7]
        parcel.setDataPosition(0);
        assertEquals(12, parcel.readInt());
        assertEquals(1, parcel.readInt());
        assertEquals(42, parcel.readInt());
        assertEquals(12, parcel.readInt());

        ParcelWriter reader = readerAtStart(parcel);
        assertTrue(reader.seekKey(2));
        assertEquals(7, parcel.readInt());
        // keys are read in order: an earlier key is not found after a later one
        assertFalse(reader.seekKey(1));
        // a key past the last entry ends the scan
        assertFalse(readerAtStart(parcel).seekKey(3));
        parcel.recycle();
    }
}
