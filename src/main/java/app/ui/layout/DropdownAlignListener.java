/*
 * Keeps a SearchView's suggestion dropdown lined up with its anchor view by recomputing the
 * dropdown's horizontal offset and width on every layout pass of the view it listens to. Any mode
 * other than 0 treats target as a SearchView. The values come from the anchor width, the search
 * plate's left padding, the dropdown background's padding and, when the view is iconified by
 * default, an icon allowance.
 */
package app.ui.layout;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.flyme.auto.localmusic.bluetooth.R;
import com.google.android.material.bottomappbar.BottomAppBar;

import app.view.RtlUtils;

public final class DropdownAlignListener implements View.OnLayoutChangeListener {
    /**
     * Chooses the branch in onLayoutChange; only 0 is handled apart from the SearchView case.
     */
    public final int mode;
    public final Object target;

    public DropdownAlignListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Stays 0 unless the SearchView is iconified by default. When set, it widens the dropdown
        // and moves its start left in LTR layouts.
        int iconOffset = 0;

        switch (mode) {
            case 0: {
                ((BottomAppBar.Behavior) this.target).getClass();
                throw null;
            }

            default: {
                SearchView searchView = (SearchView) this.target;
                // An anchor width of 0 or 1 means it has no usable size yet, so the dropdown is
                // left unchanged until a later layout pass.
                View anchorView = searchView.mDropDownAnchor;
                // Align the suggestion dropdown with the anchor view
                if (anchorView.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    // The search plate's left padding is subtracted so that the dropdown lines up
                    // with where the text starts, not with the plate's edge.
                    int anchorPadding = searchView.mSearchPlate.getPaddingLeft();
                    Rect tempRect = new Rect();
                    // RTL layouts ignore anchorPadding and iconOffset for the offset and shift
                    // only by the background's left inset.
                    boolean isLayoutRtl = RtlUtils.isLayoutRtl(searchView);
                    if (searchView.mIconifiedByDefault) {
                        // When mIconifiedByDefault is set, the offset and width also allow for the icon
                        // width plus the text left padding.
                        iconOffset = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
                    }
                    AutoCompleteTextView autoCompleteTextView = searchView.mSearchSrcTextView;
                    // Fills tempRect with the background drawable's insets. Adding them to the
                    // width and subtracting the left inset from the offset lines up the drawable's
                    // visible area with the anchor.
                    autoCompleteTextView.getDropDownBackground().getPadding(tempRect);
                    // LTR example: anchorPadding 16, background left 8, iconOffset 0 gives offset 16 - 8 =
                    // 8. RTL uses only the background padding, giving -8.
                    autoCompleteTextView.setDropDownHorizontalOffset(isLayoutRtl ? -tempRect.left : anchorPadding - (tempRect.left + iconOffset));
                    // Example: anchor 300, background padding 8 and 8, iconOffset 0, anchorPadding 16
                    // gives 300 + 8 + 8 + 0 - 16 = 300.
                    autoCompleteTextView.setDropDownWidth(((anchorView.getWidth() + tempRect.left) + tempRect.right) + iconOffset - anchorPadding);
                    return;
                }
                return;
            }
        }
    }
}
