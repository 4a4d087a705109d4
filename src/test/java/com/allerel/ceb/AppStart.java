package com.allerel.ceb;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import app.config.PropertyReader;

import com.allerel.car.natives.AllerelNative;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): hosts the app on Robolectric as a head unit, starts it as Android would, then runs the
 * steps given in -Dapp.steps (";"-separated): "click:ID" clicks a view by id name, "back" presses back,
 * "prop:KEY=VALUE" sets an allerel.prop setting, "wait:MS" lets MS ms pass for the app's threads and the main looper
 * (running what falls due), any other "NAME:ARG:..." calls AllerelNative's callback NAME (a byte[] argument is given as
 * its length; the last argument keeps its colons). As the window system would, each shown SurfaceView and TextureView
 * gets its surface and loses it once no longer shown. As a car's decoder would, the video/avc decoder reports the
 * crop of the size it was configured with. The car's mic gives silence at its real pace and the media player knows
 * the length of the app's media. After the start and each step it prints the log, the shown screen and its texts, and
 * writes target/app-N.png with the shown dialogs over the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int logged;

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(520, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 16 kHz, 16-bit mono: 32 bytes a millisecond
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        format.setInteger(MediaFormat.KEY_CROP_LEFT, 0);
                        format.setInteger(MediaFormat.KEY_CROP_TOP, 0);
                        format.setInteger(MediaFormat.KEY_CROP_RIGHT, format.getInteger(MediaFormat.KEY_WIDTH) - 1);
                        format.setInteger(MediaFormat.KEY_CROP_BOTTOM, format.getInteger(MediaFormat.KEY_HEIGHT) - 1);
                    }
                }));
        AppHost.launch();
        show(0, "start");
        String[] steps = System.getProperty("app.steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (step.isEmpty()) {
                continue;
            }
            String[] parts = step.split(":", -1);
            if (parts[0].equals("click")) {
                AppHost.click(AppHost.activity().getResources().getIdentifier(parts[1], "id",
                        AppHost.activity().getPackageName()));
            } else if (parts[0].equals("back")) {
                AppHost.activity().onBackPressed();
                AppHost.idle();
            } else if (parts[0].equals("wait")) {
                for (long left = Long.parseLong(parts[1]); left > 0; left -= 10) {
                    Thread.sleep(Math.min(10, left));
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, left)));
                    AppHost.idle();
                }
            } else if (parts[0].equals("prop")) {
                String[] pair = step.substring(5).split("=", 2);
                PropertyReader.instance.properties.setProperty(pair[0], pair[1]);
            } else {
                int arity = Arrays.stream(AllerelNative.class.getDeclaredMethods())
                        .filter(method -> method.getName().equals(parts[0]))
                        .mapToInt(Method::getParameterCount).findFirst().orElse(0);
                String[] call = step.split(":", arity + 1);
                AppHost.callback(call[0], Arrays.copyOfRange(call, 1, call.length));
            }
            destroySurfaces();
            AppHost.idle();
            createSurfaces(AppHost.activity().getWindow().getDecorView());
            AppHost.idle();
            show(i + 1, step);
        }
    }

    /** The views that hold a surface, with the texture given to each TextureView. */
    private final Map<View, SurfaceTexture> surfaced = new HashMap<>();

    /** A surfaced view that leaves the window loses its surface then, as it does on a device. */
    private final View.OnAttachStateChangeListener detach = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {}

        @Override
        public void onViewDetachedFromWindow(View view) {
            destroySurface(view);
        }
    };

    /** Gives each shown SurfaceView and TextureView its surface once, as the window system does. */
    private void createSurfaces(View view) {
        if (!view.isShown()) {
            return;
        }
        if ((view instanceof SurfaceView || view instanceof TextureView
                && ((TextureView) view).getSurfaceTextureListener() != null) && !surfaced.containsKey(view)) {
            view.addOnAttachStateChangeListener(detach);
            if (view instanceof SurfaceView) {
                surfaced.put(view, null);
                ShadowSurfaceView.FakeSurfaceHolder holder =
                        Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
            } else {
                SurfaceTexture texture = new SurfaceTexture(0);
                surfaced.put(view, texture);
                ((TextureView) view).getSurfaceTextureListener()
                        .onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Takes the surface back from each surfaced view that is no longer shown (a SurfaceView gone from sight). */
    private void destroySurfaces() {
        for (View view : new ArrayList<>(surfaced.keySet())) {
            if (!view.isShown()) {
                destroySurface(view);
            }
        }
    }

    private void destroySurface(View view) {
        view.removeOnAttachStateChangeListener(detach);
        SurfaceTexture texture = surfaced.remove(view);
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder =
                    Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceDestroyed(holder);
            }
        } else if (((TextureView) view).getSurfaceTextureListener() != null) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
        }
    }

    private void show(int n, String step) throws Exception {
        var logs = ShadowLog.getLogs();
        for (; logged < logs.size(); logged++) {
            ShadowLog.LogItem item = logs.get(logged);
            System.out.println("log " + "VDIWE".charAt(Math.max(0, Math.min(4, item.type - Log.VERBOSE)))
                    + " " + item.tag + ": " + item.msg);
        }
        Fragment fragment = AppHost.shownFragment();
        View decor = AppHost.activity().getWindow().getDecorView();
        System.out.println("== " + n + " " + step + " → screen "
                + (fragment == null ? "none" : fragment.getClass().getSimpleName())
                + (AppHost.activity().isFinishing() ? " (activity finishing)" : ""));
        System.out.println("   texts: " + AppHost.texts(decor));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + AppHost.texts(dialog.getWindow().getDecorView()));
        }
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                View window = shown.getWindow().getDecorView();
                if (shown.isShowing() && window.getWidth() > 0) {
                    canvas.save();
                    canvas.translate((decor.getWidth() - window.getWidth()) / 2f,
                            (decor.getHeight() - window.getHeight()) / 2f);
                    window.draw(canvas);
                    canvas.restore();
                }
            }
            File file = new File("target", "app-" + n + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
    }
}
