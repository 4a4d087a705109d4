/*
 * Loads a skin package off the main thread and, on success, saves the choice and notifies
 * listeners. The constructor registers this task as the manager's current task. doInBackground
 * takes the package name from the second element of SkinManager.loadSkinPackage's result and
 * stores any exception in error instead of throwing it. onPostExecute acts only when error is
 * null: if no package name was given it persists type, path and package, then notifies listeners.
 */
package skin;

import android.os.AsyncTask;
import android.text.TextUtils;

public final class SkinLoadTask extends AsyncTask {
    public final SkinManager manager;
    public Exception error = null;
    public final int skinType;
    public final String skinPath;
    public String skinPkg;
    public final boolean pkgEmpty;

    public SkinLoadTask(SkinManager skinManager, int skinType, String skinPath, String skinPkg) {
        manager = skinManager;
        skinManager.task = this;
        this.skinType = skinType;
        this.skinPath = skinPath;
        this.skinPkg = skinPkg;
        pkgEmpty = TextUtils.isEmpty(skinPkg);
    }

    public final Object doInBackground(Object[] objArr) {
        try {
            String[] loadSkinPackage = SkinManager.loadSkinPackage(manager, skinPath, skinPkg, pkgEmpty);
            skinPkg = loadSkinPackage[1];
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
        }
        return null;
    }

    public final void onPostExecute(Object obj) {
        super.onPostExecute((Void) obj);
        if (error == null) {
            // Empty path or package values are stored as "" rather than null.
            if (pkgEmpty) {
                int i = skinType;
                String str = skinPath;
                SkinPreferences skinPreferences = SkinPreferences.instance;
                skinPreferences.put("SkinType", i);
                String str2 = "";
                if (TextUtils.isEmpty(str)) {
                    str = str2;
                }
                skinPreferences.put("SkinPath", str);
                String str3 = skinPkg;
                if (!TextUtils.isEmpty(str3)) {
                    str2 = str3;
                }
                skinPreferences.put("SkinPkg", str2);
            }
            SkinManager.notifyListeners(manager);
            synchronized (SkinManager.instance) {
                SkinManager skinManager2 = manager;
                // A newer task may have replaced this one since it was built, so only the task
                // still registered clears the field.
                if (skinManager2.task == this) {
                    skinManager2.task = null;
                }
            }
        }
    }

    public final void onPreExecute() {
        super.onPreExecute();
    }
}
