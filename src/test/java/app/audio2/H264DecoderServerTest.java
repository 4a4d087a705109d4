/*
 * Tests H264DecoderServer with the video screen, H264MediaFragment, on a 1280x720 mdpi landscape
 * configuration, using a ShadowMediaCodec decoder whose output format reports a cropped picture
 * size. The first test follows frames from AllerelNative callbacks through the frame queue and
 * both decode threads to the screen's layout, then checks the touch coordinates sent back and the
 * teardown when the link ends. The second test makes the main codec fail on an oversized frame and
 * checks that the rebuild leaves one decode thread and that a destroyed codec stays gone.
 */
package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import allerel.ui.fragment.H264MediaFragment;
import app.service.AllerelClient;
import app.service2.AllerelServiceManager;

import com.allerel.car.natives.AllerelNative;
import com.allerel.car.natives.ShadowAllerelNative;
import com.allerel.ceb.AppHost;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class H264DecoderServerTest {

    /**
     * Polls every 10 ms for about ten seconds at most, then asserts the condition one last time.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void videoScreenDecodesLinkFramesAndSendsTouches() throws Exception {
        // the car's H.264 decoder reports a 1920x1080 picture in its output format
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(512, 512, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                // The fake codec copies each input buffer to its output unchanged; both buffers
                // are 512 bytes, the size the second test overflows.
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                // Crop edges are inclusive, so right 1919 and bottom 1079 give 1920 by 1080.
                format.setInteger(MediaFormat.KEY_CROP_LEFT, 0);
                format.setInteger(MediaFormat.KEY_CROP_RIGHT, 1919);
                format.setInteger(MediaFormat.KEY_CROP_TOP, 0);
                format.setInteger(MediaFormat.KEY_CROP_BOTTOM, 1079);
            }
        }));
        AppHost.launch();
        AllerelServiceManager manager = AppHost.service.serviceHelper;
        // linkType is set by hand to 2, so the native calls logged later carry 2.
        manager.linkType = 2;
        H264DecoderServer decoder = manager.h264Decoder;
        AllerelClient.getInstance().startH264MediaFragment();
        AppHost.idle();
        H264MediaFragment screen = (H264MediaFragment) AppHost.shownFragment();
        // Showing the screen hands it the manager's decoder and registers its handler as one of
        // the decoder's callbacks.
        assertSame(decoder, screen.decoderHandler.decoder);
        assertTrue(decoder.callbacks.contains(screen.decoderHandler));

        // the window system creates the SurfaceView's surface and the TextureView's texture
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(screen.surfaceView).getFakeSurfaceHolder();
        // No window system runs here, so the test calls the SurfaceView holder callbacks and the
        // texture listener itself, with a 1280x720 texture.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        screen.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        // The connecting layout stays visible until decoded output arrives.
        assertEquals(View.VISIBLE, screen.connectingLayout.getVisibility());
        // frames that arrive before the codecs are ready wait in the queues, and videoStart drops them
        waitFor(() -> decoder.decodeRunning && decoder.secondaryDecodeRunning);
        ReflectionHelpers.callStaticMethod(AllerelNative.class, "videoPlay", from(int.class, 2),
                from(byte[].class, new byte[64]), from(int.class, 64), from(boolean.class, false));
        assertEquals(1, decoder.frameQueue.size());
        ReflectionHelpers.callStaticMethod(AllerelNative.class, "videoStart", from(int.class, 2));
        assertEquals(0, decoder.frameQueue.size());

        AppHost.idle();
        // Two frames go through the callback path, and both the main and the secondary decoder
        // must count them.
        AppHost.callback("videoPlay", "2", "64", "64", "false");
        AppHost.callback("videoPlay", "2", "64", "64", "false");
        waitFor(() -> decoder.frameCount >= 2 && decoder.secondaryFrameCount >= 2);
        assertEquals(2, decoder.frameCount);
        // the second frame's output carries the decoder's picture size
        waitFor(() -> {
            AppHost.idle();
            return screen.connectingLayout.getVisibility() == View.GONE;
        });
        // The scale is 1920 / 1280 = 1080 / 720 = 1.5, and the 16:9 picture fills the 1280x720
        // texture.
        assertEquals(1.5f, screen.touchScale, 0f);
        assertEquals(1280, screen.textureView.getLayoutParams().width);
        assertEquals(720, screen.textureView.getLayoutParams().height);
        // the resized panel keeps its place in the screen's layout
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) screen.touchPanel.getLayoutParams())
                .getRule(RelativeLayout.CENTER_IN_PARENT));

        ShadowAllerelNative.calls.clear();
        // A tap at (100, 50) is sent as (150, 75) in picture coordinates; after three seconds of
        // main-looper time the 19 request is logged as well.
        screen.touchPanel.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 100f, 50f, 0));
        screen.touchPanel.dispatchTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_UP, 100f, 50f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowAllerelNative.calls.contains("requestLinkTouchEvent[2, true, 150, 75]"));
        assertTrue(ShadowAllerelNative.calls.contains("requestLinkTouchEvent[2, false, 150, 75]"));
        assertTrue(ShadowAllerelNative.calls.contains("requestLinkAction[2, 19, 0, ]"));

        // the link ends (display mode 260): the activity finishes, and leaving the screen frees the decoder
        AppHost.sinkNotify(2, 260, 0, "ByeByeReason=0");
        assertTrue(AppHost.activity().isFinishing());
        // Destroying the surface and the texture frees both codecs, unregisters the handler and
        // clears its decoder; the decode threads then clear themselves.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
        screen.textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(screen.textureView.getSurfaceTexture());
        assertNull(decoder.codec);
        assertNull(decoder.secondaryCodec);
        assertFalse(decoder.callbacks.contains(screen.decoderHandler));
        assertNull(screen.decoderHandler.decoder);
        waitFor(() -> decoder.decodeThread == null && decoder.secondaryDecodeThread == null);
    }

    @Test
    public void aDecodeErrorRebuildsTheCodecAndLeavesOneDecodeThread() throws Exception {
        AppHost.launch();
        H264DecoderServer decoder = AppHost.service.serviceHelper.h264Decoder;
        // The codec is made without a surface at 1280x720, and 50 ms of main-looper time runs
        // posted setup before the failing frame.
        decoder.createMediaCodec(null, 1280, 720);
        waitFor(() -> decoder.decodeRunning);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The codec and its thread are kept so the rebuild can be seen replacing both.
        MediaCodec failed = decoder.codec;
        Thread first = decoder.decodeThread;

        // a frame larger than the codec's input buffer (512 bytes on Robolectric) fails to queue
        AppHost.callback("videoPlay", "2", "600", "600", "false");
        // After the 600-byte frame the codec is a new one, not yet ready, with a new running
        // decode thread.
        waitFor(() -> decoder.codec != failed && !decoder.decodeReady && decoder.decodeThread != first && decoder.decodeRunning);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // A 64-byte frame after the rebuild decodes, bringing frameCount to 1.
        AppHost.callback("videoPlay", "2", "64", "64", "false");
        waitFor(() -> decoder.frameCount == 1);
        // the rebuild's new thread feeds the codec alone: the first one has ended
        waitFor(() -> !first.isAlive() && decoder.decodeThread != first && decoder.decodeThread.isAlive());
        decoder.destroyMediaCodec();
        // a frame still decoding when the screen destroys the codec fails, and brings no codec back
        H264DecoderServer.decodeFrame(decoder, new byte[64]);
        assertNull(decoder.codec);
    }
}
