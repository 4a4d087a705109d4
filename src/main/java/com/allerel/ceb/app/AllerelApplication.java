/*
 * Sets up process-wide state when the app process starts. It picks a layout resolution by placing
 * the real display size among the sizes in R.array.resolution, loads the asset property file into
 * PropertyReader, attaches the DataStorage preferences to PreferencesHelper, starts and binds
 * AllerelService, and sets up the skin singletons. The chosen size is kept in resolution and read
 * by getResolutionLayoutId. The preferences are attached before the service start because their
 * autoBoot flag chooses how the service is started.
 */
package com.allerel.ceb.app;

import app.locale.SortKeyPrimaryExtractor;

import app.service.SortKey;
import app.service.GlobalServices;
import app.service.ViewUtils;

import app.config.PropertyReader;

import skin.SkinManager;
import skin.SkinPreferences;
import skin.SkinResources;

import app.prefs.PreferencesHelper;


import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.allerel.ceb.service.AllerelService;
import com.flyme.auto.localmusic.bluetooth.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

public class AllerelApplication extends Application {
    /**
     * Assigned first in onCreate, because the property loading below reaches the assets through
     * it.
     */
    public static AllerelApplication instance;
    public int mDisplayWidth;
    public int mDisplayHeight;
    /**
     * Width and height sit in primary and secondary; primary 0 means layouts keep their plain
     * names. This stays null if the matching block in onCreate is skipped.
     */
    public SortKey resolution;

    /**
     * getResourceName gives "package:layout/entry", so split[1] is the entry name. With resolution
     * 1280x720, a layout named main becomes main_1280x720, and with primary 0 the name is
     * unchanged. getIdentifier returns 0 when no layout has that name.
     */
    public final int getResolutionLayoutId(int i) {
        String[] split = this.getResources().getResourceName(i).split("/");
        String format = this.resolution.primary == 0 ? split[1] : split[1] + "_" + this.resolution.primary + "x" + this.resolution.secondary;
        return this.getResources().getIdentifier(format, "layout", getPackageName());
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("Allerel: Application", "onCreate()");
        instance = this;

        // 匹配屏幕分辨率
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int mDisplayWidth = defaultDisplay.getWidth();
        int mDisplayHeight = defaultDisplay.getHeight();
        if (AllerelApplication.this.mDisplayWidth != mDisplayWidth || AllerelApplication.this.mDisplayHeight != mDisplayHeight) {
            AllerelApplication.this.mDisplayWidth = mDisplayWidth;
            AllerelApplication.this.mDisplayHeight = mDisplayHeight;
            Log.d("Allerel: Application", "matchResolution: mDisplayWidth = " + AllerelApplication.this.mDisplayWidth + ", mDisplayHeight = " + AllerelApplication.this.mDisplayHeight);
            // Each entry must be decimal WIDTHxHEIGHT, or the split or parseInt below throws and
            // onCreate aborts.
            final String[] stringArray = getResources().getStringArray(R.array.resolution);
            List<SortKey> list = new ArrayList<>();
            // 1 when landscape, 0 when portrait
            int landscape = defaultDisplay.getWidth() >= defaultDisplay.getHeight() ? 1 : 0;
            for (int i = 0; i < stringArray.length; i++) {
                String[] split = stringArray[i].split("x");
                list.add(new SortKey(Integer.parseInt(split[0]), Integer.parseInt(split[1]), landscape));
            }
            final SortKey sortKey = new SortKey(mDisplayWidth, mDisplayHeight, landscape);
            Log.d("Allerel: Application", "matchResolution: realResolution.width = " + mDisplayWidth + ", realResolution.height = " + mDisplayHeight);
            // The real size joins the configured ones so that its sorted position shows which
            // configured size is its neighbour.
            list.add(sortKey);
            Collections.sort(list);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Collections.sort is stable, so this pass orders by the extracted key and keeps
                // the natural order among ties. Below API 24 only the natural order applies.
                Collections.sort(list, Comparator.comparingInt(new SortKeyPrimaryExtractor()));
            }
            Log.d("Allerel: Application", "matchResolution: index = " + list.indexOf(sortKey));
            // the matched resolution is the entry sorted directly before the real one
            final int index = list.indexOf(sortKey) - 1;
            // Example: if the real size sorts to position 2, index is 1 and list.get(1) is used.
            // If it sorts first, or indexOf finds nothing, index is negative and the 0x0 key
            // selects plain layouts.
            if (index >= 0) {
                AllerelApplication.this.resolution = list.get(index);
            } else {
                AllerelApplication.this.resolution = new SortKey(0, 0, 0);
            }
            Log.d("Allerel: Application", "matchResolution: mResolution.width = " + AllerelApplication.this.resolution.primary + ", mResolution.height = " + AllerelApplication.this.resolution.secondary);
        }
        // 读取 property
        PropertyReader propertyReader = PropertyReader.instance;
        try {
            // On IOException the trace is only printed. If open fails, properties keeps whatever
            // it held before.
            final InputStream open = AllerelApplication.instance.getAssets().open("etc/allerel.prop");
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
            propertyReader.properties = new Properties();
            propertyReader.properties.load(bufferedReader);
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 读取 preference 数据
        final PreferencesHelper preferencesHelper = PreferencesHelper.INSTANCE;
        preferencesHelper.prefs = AllerelApplication.this.getSharedPreferences("DataStorage", Context.MODE_PRIVATE);
        Log.d("Allerel: GlobalServicesClient", "bindConnectService()");
        final Intent intent = new Intent(this, AllerelService.class);
        intent.setAction("com.allerel.ceb.action.AllerelService");
        // This defaults to true when never stored. It matters only on API 26 and above; older
        // releases always use startService.
        final boolean autoBoot = preferencesHelper.prefs.getBoolean("autoBoot", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /* 26 */) {
            if (autoBoot) {
                ViewUtils.startForegroundApplication(this, intent);
            } else {
                startService(intent);
            }
        } else {
            startService(intent);
        }
        // BIND_AUTO_CREATE creates the service for the binding even if the start above did not.
        // The shared GlobalServices connection receives its binder.
        bindService(intent, GlobalServices.serviceConnection, BIND_AUTO_CREATE);
        final SkinManager skinManager = SkinManager.instance;
        // The null check leaves existing skin setup untouched, so it is done once per process.
        if (skinManager.context == null) {
            skinManager.context = getApplicationContext();
            skinManager.resources = new SkinResources(this);
            SkinPreferences.instance.prefs = getSharedPreferences("SkinStore", Context.MODE_PRIVATE);
        }
    }

}
