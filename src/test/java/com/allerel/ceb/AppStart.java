package com.allerel.ceb;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import app.config.PropertyReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): hosts the app on Robolectric as a head unit, starts it as Android would, then runs the
 * steps given in -Dapp.steps (";"-separated): "click:ID" clicks a view by id name, "back" presses back,
 * "prop:KEY=VALUE" sets an allerel.prop setting, "wait:MS" waits MS ms (e.g. for a download) and idles, any other
 * "NAME:ARG:..." calls AllerelNative's callback NAME (a byte[] argument is given as its length). As the window system
 * would, each shown SurfaceView and TextureView gets its surface. The car's mic gives silence at its real pace and
 * the media player knows the length of the app's media. After the start and each step it prints the log, the shown
 * screen and its texts, and writes target/app-N.png.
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
                Thread.sleep(Long.parseLong(parts[1]));
                AppHost.idle();
            } else if (parts[0].equals("prop")) {
                String[] pair = step.substring(5).split("=", 2);
                PropertyReader.instance.properties.setProperty(pair[0], pair[1]);
            } else {
                AppHost.callback(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            }
            createSurfaces(AppHost.activity().getWindow().getDecorView());
            AppHost.idle();
            show(i + 1, step);
        }
    }

    private final Set<View> surfaced = new HashSet<>();

    /** Gives each shown SurfaceView and TextureView its surface once, as the window system does. */
    private void createSurfaces(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof SurfaceView && surfaced.add(view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        if (view instanceof TextureView && surfaced.add(view)
                && ((TextureView) view).getSurfaceTextureListener() != null) {
            ((TextureView) view).getSurfaceTextureListener()
                    .onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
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
            decor.draw(new Canvas(bitmap));
            File file = new File("target", "app-" + n + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
    }
}
