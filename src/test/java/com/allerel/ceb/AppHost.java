package com.allerel.ceb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.service.GlobalServices;

import com.allerel.car.natives.AllerelNative;
import com.allerel.ceb.service.AllerelService;
import com.allerel.ceb.ui.AllerelActivity;
import com.flyme.auto.localmusic.bluetooth.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric's host part, as Android does it for the app: creates the service the application started and hands
 * its binder to the application's bind, launches AllerelActivity, delivers each AllerelActivity start to the running
 * activity (singleTask → onNewIntent), and plays the native side by calling AllerelNative's private callbacks.
 */
public final class AppHost {
    public static AllerelService service;
    public static ActivityController<AllerelActivity> controller;

    private AppHost() {}

    /** Creates and starts the service the application asked for, and hands its binder to the bound connections. */
    public static AllerelService startService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(AllerelService.class, intent).create().startCommand(0, 1).get();
        IBinder binder = service.onBind(intent);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, AllerelService.class), binder);
        }
        idle();
        return service;
    }

    /** Starts the app as the launcher does: the bound service, then AllerelActivity. */
    public static AllerelActivity launch() {
        // a new process: no clients of an earlier run, no binding yet
        GlobalServices.clients.clear();
        app.service.AllerelClient.instance = null;
        GlobalServices.service = null;
        startService();
        controller = Robolectric.buildActivity(AllerelActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper and hands every AllerelActivity start to the running activity, until none is left. */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                return;
            }
            ComponentName component = started.getComponent();
            if (controller != null && component != null
                    && component.getClassName().equals(AllerelActivity.class.getName())) {
                controller.newIntent(started);
            } else {
                System.out.println("started activity: " + started);
            }
        }
    }

    /** Calls AllerelNative's private static callback {@code name} as the native library would; args as text. */
    public static Object callback(String name, String... args) throws Exception {
        for (Method method : AllerelNative.class.getDeclaredMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = parse(types[i], args[i]);
            }
            method.setAccessible(true);
            Object result = method.invoke(null, values);
            idle();
            return result;
        }
        throw new IllegalArgumentException("no callback " + name + " with " + args.length + " arguments");
    }

    private static Object parse(Class<?> type, String arg) {
        if (type == int.class) return Integer.decode(arg);
        if (type == long.class) return Long.decode(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        if (type == byte[].class) {
            byte[] data = new byte[Integer.decode(arg)];
            for (int i = 0; i < data.length; i++) data[i] = (byte) i;
            return data;
        }
        return arg;
    }

    public static void sinkNotify(int linkType, int event, long lparam, String payload) throws Exception {
        callback("sinkNotify", String.valueOf(linkType), String.valueOf(event), String.valueOf(lparam), payload);
    }

    public static Fragment shownFragment() {
        return controller.get().getFragmentManager().findFragmentById(R.id.fl_connect_mode);
    }

    /** Clicks the view with the given id on the shown screen, or else in the latest dialog. */
    public static void click(int id) {
        View view = controller.get().getWindow().getDecorView().findViewById(id);
        if (view == null) view = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
        view.performClick();
        idle();
    }

    /** The texts of the shown TextViews under {@code root}, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static Activity activity() {
        return controller.get();
    }
}
