/*
 * Resources for another package's assets that also keep the host app's resources and package name.
 * remapViewIds walks a view tree depth first, records for each view id a host id with the same
 * entry name, or a fresh counter-based id when the host has none, and rewrites RelativeLayout
 * rules to the recorded ids.
 */
package app.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class RemappedResources extends BaseResources {
  public int nextId = 1000;
  public final Resources hostResources;
  public final String targetPackage;
  public final String hostPackageName;

  public RemappedResources(final Context base, final AssetManager assets, final DisplayMetrics metrics, final Configuration config, final String targetPackage) {
    super(assets, metrics, config);
    hostResources = base.getResources();
    this.targetPackage = targetPackage;
    hostPackageName = base.getPackageName();
  }

  /** Maps the ids of the view tree to ids of the host package and rewrites RelativeLayout rules to match. */
  public final void remapViewIds(final ThemedContextWrapper context, final View view, final SparseIntArray mappedIds) {
    if(view.getId() != View.NO_ID) {
      final String origIdName = getResourceEntryName(view.getId());
      // The entry name comes from these resources but is resolved in the host resources under the
      // context's package; getIdentifier returns 0 when nothing matches.
      int newId = hostResources.getIdentifier(origIdName, "id", context.getPackageName());
      if(newId <= ID_NULL) {
        synchronized(this) {
          newId = nextId++;
        }
      }
      mappedIds.put(view.getId(), newId);
    }

    if(view instanceof ViewGroup) {
      final ViewGroup group = (ViewGroup)view;
      final int count = group.getChildCount();
      for(int i = 0; i < count; i++) {
        final View child = group.getChildAt(i);
        remapViewIds(context, child, mappedIds);
      }
    }

    final ViewGroup.LayoutParams lp = view.getLayoutParams();
    if(lp != null && lp instanceof RelativeLayout.LayoutParams) {
      final RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams)lp;
      final int[] rules = relative.getRules();
      if(rules != null) {
        for(int i = 0, m = rules.length; i < m; i++) {
          // Only positive entries are anchor view ids; 0 means the rule is unset and -1 is
          // RelativeLayout.TRUE, so both are left alone.
          if(rules[i] > ID_NULL) {
            // SparseIntArray.get returns 0 for an id not yet recorded, so such a rule keeps its
            // original id.
            final int mapped = mappedIds.get(rules[i]);
            if(mapped > ID_NULL) rules[i] = mapped;
          }
        }
      }
    }
  }
}
