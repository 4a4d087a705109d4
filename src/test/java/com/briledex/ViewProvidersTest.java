/*
 * Checks two providers and ViewSnapshot: the Choreographer provider gives the calling thread's
 * Choreographer, the handler provider a new main-looper Handler on each call, and a snapshot keeps
 * the target's pixels from the moment it is made.
 */
package com.briledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewProvidersTest {

    @Test
    public void providersGiveTheThreadChoreographerAndMainHandlers() {
        assertSame(Choreographer.getInstance(), ChoreographerProvider.INSTANCE.invoke());
        Handler handler = MainHandlerProvider.INSTANCE.invoke();
        assertSame(Looper.getMainLooper(), handler.getLooper());
        assertNotSame(handler, MainHandlerProvider.INSTANCE.invoke());
    }

    /**
     * Native graphics mode makes the bitmap hold real pixels, so getPixel reads what draw painted.
     */
    @Test
    public void snapshotFreezesAndRedrawsTheTarget() {
        Context context = RuntimeEnvironment.getApplication();
        View target = new View(context);
        target.setBackgroundColor(Color.RED);
        // An unattached view gets no size from a parent; layout sets it to 10 by 20, which the
        // snapshot's bitmap copies.
        target.layout(0, 0, 10, 20);

        ViewSnapshot snapshot = new ViewSnapshot(target, context);
        assertEquals(10, snapshot.getBitmap().getWidth());
        assertEquals(20, snapshot.getBitmap().getHeight());
        // Turning the target blue after the snapshot shows that draw uses the frozen bitmap: the
        // centre pixel at (5, 10) is still red.
        target.setBackgroundColor(Color.BLUE);

        Bitmap out = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        snapshot.layout(0, 0, 10, 20);
        snapshot.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(5, 10));
    }
}
