// Stand-in for AppCompat SearchView (androidx.appcompat:appcompat, not on Maven Central), with the
// fields app.ui.layout.DropdownAlignListener reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View mDropDownAnchor;
    public View mSearchPlate;
    public boolean mIconifiedByDefault;
    public AutoCompleteTextView mSearchSrcTextView;

    public SearchView(Context context) {
        super(context);
    }
}
