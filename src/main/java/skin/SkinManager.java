package skin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;

import app.theme.RemappedResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Skin singleton: the app context, the skin-aware resources, the registered listeners and the
 * running load task.
 */
public final class SkinManager {
    public static final SkinManager instance = new SkinManager();

    public Context context;
    public SkinResources resources;
    public final ArrayList<WeakReference<SkinListener>> listeners = new ArrayList<>();
    public SkinLoadTask task;

    /**
     * Loads the resources of the skin package at skinPath and makes every lookup of resources
     * answer from it. With resolvePkg the package name is read from the archive. Returns the path
     * and the package name; throws when the archive cannot be read.
     */
    public static String[] loadSkinPackage(SkinManager manager, String skinPath, String skinPkg, boolean resolvePkg) throws Exception {
        PackageManager pm = manager.context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(skinPath, 0);
        if (info == null) {
            throw new PackageManager.NameNotFoundException(skinPath);
        }
        if (resolvePkg) {
            skinPkg = info.packageName;
        }
        ApplicationInfo ai = info.applicationInfo;
        ai.sourceDir = skinPath;
        ai.publicSourceDir = skinPath;
        Resources skin = pm.getResourcesForApplication(ai);
        Resources host = manager.context.getResources();
        manager.resources.remappedResources = new RemappedResources(manager.context, skin.getAssets(),
                host.getDisplayMetrics(), host.getConfiguration(), skinPkg);
        return new String[]{skinPath, skinPkg};
    }

    /**
     * Re-inflates each live listener's view from the current resources and lets it bind again.
     */
    public static void notifyListeners(SkinManager manager) {
        synchronized (manager.listeners) {
            Iterator<WeakReference<SkinListener>> it = manager.listeners.iterator();
            while (it.hasNext()) {
                SkinListener listener = it.next().get();
                if (listener == null) {
                    it.remove();
                    continue;
                }
                if (listener instanceof SkinFragment) {
                    SkinFragment fragment = (SkinFragment) listener;
                    if (fragment.container == null) {
                        continue;
                    }
                    View view = manager.resources.inflateSkinView(fragment.container.getContext(), listener.getSkinLayoutId());
                    fragment.container.removeAllViews();
                    fragment.container.addView(view);
                    fragment.skinView = view;
                }
                listener.applySkin();
            }
        }
    }
}
