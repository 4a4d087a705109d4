/*
 * Base fragment whose content is inflated through the skin resources and which reloads the saved
 * skin each time it resumes. On create it adds itself, by weak reference, to the shared
 * SkinManager listener list, and on destroy it removes itself, so a finished skin load can reach
 * it while it lives. onCreateView wraps the skin view in a container layout, keeps it in skinView
 * for findSkinViewById, and calls applySkin. onResume reads the stored skin path, package and type
 * and starts a SkinLoadTask when a path is stored.
 */
package skin;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyme.auto.localmusic.bluetooth.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class SkinFragment extends Fragment implements SkinListener {
    public View skinView;
    public ViewGroup container;

    /**
     * Returns null until onCreateView has set skinView.
     */
    public final View findSkinViewById(int i) {
        if (skinView != null) {
            return skinView.findViewById(i);
        }
        return null;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SkinManager skinManager = SkinManager.instance;
        synchronized (skinManager.listeners) {
            // A weak reference lets the list hold the fragment without keeping it reachable.
            skinManager.listeners.add(new WeakReference<>(this));
        }
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The container is not attached here; it is returned for the framework to attach.
        container = (ViewGroup) layoutInflater.inflate(R.layout.fragment_skin_container, viewGroup, false);
        int skinLayoutId = getSkinLayoutId();
        View inflateSkinView = SkinManager.instance.resources.inflateSkinView(container.getContext(), skinLayoutId);
        if (container != null) {
            container.removeAllViews();
            container.addView(inflateSkinView);
            skinView = inflateSkinView;
        }
        applySkin();
        return container;
    }

    public void onDestroy() {
        super.onDestroy();
        SkinManager skinManager = SkinManager.instance;
        synchronized (skinManager.listeners) {
            // Scans under the list lock, dropping cleared references as it goes, and stops at this
            // fragment's own entry.
            Iterator it = skinManager.listeners.iterator();
            while (it.hasNext()) {
                SkinListener skinListener = (SkinListener) ((WeakReference) it.next()).get();
                if (skinListener == null) {
                    it.remove();
                } else if (this == skinListener) {
                    it.remove();
                    return;
                }
            }
        }
    }

    public void onResume() {
        super.onResume();
        SkinManager skinManager = SkinManager.instance;

        SkinPreferences skinPreferences = SkinPreferences.instance;
        String skinPath = skinPreferences.prefs.getString("SkinRealPath", null);
        String skinPkg = skinPreferences.prefs.getString("SkinPkg", null);
        int skinType = skinPreferences.prefs.getInt("SkinType", 0);
        // SkinRealPath takes precedence, and SkinPath is read only when SkinRealPath is empty.
        if (TextUtils.isEmpty(skinPath)) {
            skinPath = skinPreferences.prefs.getString("SkinPath", null);
        }
        if (!TextUtils.isEmpty(skinPath)) {
            Log.d("SkinManager", "doChangeSkin: skinPath = " + skinPath);
            // Nothing is loaded when neither key holds a path.
            new SkinLoadTask(skinManager, skinType, skinPath, skinPkg).execute(new Void[0]);
        }
    }
}
