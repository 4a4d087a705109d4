package com.allerel.ceb;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import app.config.PropertyReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): hosts the app on Robolectric as a head unit, starts it as Android would, then runs the
 * steps given in -Dapp.steps (";"-separated): "click:ID" clicks a view by id name, "back" presses back,
 * "prop:KEY=VALUE" sets an allerel.prop setting, "wait:MS" waits MS ms (e.g. for a download) and idles, any other "NAME:ARG:..." calls AllerelNative's callback NAME (a
 * byte[] argument is given as its length). After the start and each step it prints the log, the shown screen and
 * its texts, and writes target/app-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int logged;

    @Test
    public void start() throws Exception {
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
            show(i + 1, step);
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
