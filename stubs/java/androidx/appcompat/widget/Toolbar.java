// Stand-in for AppCompat Toolbar (androidx.appcompat:appcompat, not on Maven Central), with the
// field allerel.ui.fragment.ViewClickListener reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.ViewGroup;

public class Toolbar extends ViewGroup {
    public ExpandedActionViewMenuPresenter mExpandedMenuPresenter;

    public Toolbar(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    // the presenter of the item whose action view is expanded
    public static class ExpandedActionViewMenuPresenter {
        public androidx.appcompat.view.menu.MenuItemImpl mCurrentExpandedItem;
    }
}
