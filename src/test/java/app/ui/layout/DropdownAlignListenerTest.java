/*
 * Checks the dropdown offset and width that the listener sets on the search view's text field when
 * the anchor is laid out. The setup uses a 16 px plate padding and an 8 px inset background, and
 * covers the iconified and right-to-left cases.
 */
package app.ui.layout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DropdownAlignListenerTest {

    @Test
    public void alignsDropdownWithTheAnchor() {
        Context context = RuntimeEnvironment.getApplication();
        // Without the RTL support flag, the application ignores the right-to-left layout direction
        // set near the end.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        SearchView searchView = new SearchView(context);
        searchView.mDropDownAnchor = new View(context);
        searchView.mSearchPlate = new View(context);
        searchView.mSearchPlate.setPadding(16, 0, 0, 0);
        searchView.mSearchSrcTextView = new AutoCompleteTextView(context);
        searchView.mSearchSrcTextView.setDropDownBackgroundDrawable(new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 8, 0, 8, 0));
        DropdownAlignListener listener = new DropdownAlignListener(1, searchView);

        searchView.mDropDownAnchor.layout(0, 0, 1, 40);
        // An anchor only 1 px wide leaves the offset at its default of 0.
        listener.onLayoutChange(searchView.mDropDownAnchor, 0, 0, 1, 40, 0, 0, 0, 0);
        assertEquals(0, searchView.mSearchSrcTextView.getDropDownHorizontalOffset());

        searchView.mDropDownAnchor.layout(0, 0, 300, 40);
        listener.onLayoutChange(searchView.mDropDownAnchor, 0, 0, 300, 40, 0, 0, 1, 40);
        // The 16 px plate padding minus the 8 px left inset gives 8, and the width is 300 + 8 + 8
        // − 16 = 300.
        assertEquals(8, searchView.mSearchSrcTextView.getDropDownHorizontalOffset());
        assertEquals(300, searchView.mSearchSrcTextView.getDropDownWidth());

        // with the search icon shown inside the field, its width and padding (32dip + 8dip) are added
        searchView.mIconifiedByDefault = true;
        listener.onLayoutChange(searchView.mDropDownAnchor, 0, 0, 300, 40, 0, 0, 300, 40);
        // The extra 40 px for the icon gives an offset of 16 − (8 + 40) = −32 and a width of 300 +
        // 16 + 40 − 16 = 340.
        assertEquals(-32, searchView.mSearchSrcTextView.getDropDownHorizontalOffset());
        assertEquals(340, searchView.mSearchSrcTextView.getDropDownWidth());

        searchView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        listener.onLayoutChange(searchView.mDropDownAnchor, 0, 0, 300, 40, 0, 0, 300, 40);
        // In right-to-left layout the offset is just the negated 8 px left inset.
        assertEquals(-8, searchView.mSearchSrcTextView.getDropDownHorizontalOffset());
    }
}
