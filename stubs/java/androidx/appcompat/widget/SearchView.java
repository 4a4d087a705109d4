// Stand-in for AppCompat SearchView (androidx.appcompat:appcompat, not on Maven Central), with the shrunk
// field names app.ui.layout.DropdownAlignListener reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View y;                   // mDropDownAnchor
    public View s;                   // mSearchPlate
    public boolean N;                // mIconifiedByDefault
    public AutoCompleteTextView q;   // mSearchSrcTextView

    public SearchView(Context context) {
        super(context);
    }
}
