// Stand-in for AppCompat Toolbar (androidx.appcompat:appcompat, not on Maven Central), with the shrunk
// field name allerel.ui.fragment.ViewClickListener reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.ViewGroup;

public class Toolbar extends ViewGroup {
    public i.q0_2 J;                 // mExpandedMenuPresenter

    public Toolbar(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
