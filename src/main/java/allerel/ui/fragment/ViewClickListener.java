/*
 * Serves as one click listener for several kinds of target, and type chooses how target is cast
 * and what a click does. Type 0 dismisses a ConfigNoticeDialog, 1 collapses a Toolbar's expanded
 * action view, 3 clears a text field, and 4 shows or hides a dropdown. Any other value except 2
 * toggles password masking. The type must fit the target's class, or the cast in onClick throws a
 * ClassCastException.
 */
package allerel.ui.fragment;

import common.ConfigNoticeDialog;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ToolbarWidgetWrapper;

import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.textfield.PasswordToggleEndIconDelegate;

public final class ViewClickListener implements View.OnClickListener {

	public final Object target;

	public final int type;

/**
 * Type and target are paired here and never change, so a mismatch shows up only as a failed cast
 * on click.
 */
public ViewClickListener(int type, Object target) {
    this.type = type;
    this.target = target;
}

public ViewClickListener(ToolbarWidgetWrapper wrapper) {
    this.type = 2;
    this.target = wrapper;
    wrapper.mToolbar.getContext();
}

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ToolbarWidgetWrapper wrapper;
        switch (this.type) {
            case 0:
                ((ConfigNoticeDialog) this.target).dialog.dismiss();
                return;
            case 1:
                MenuItemImpl expandedItem = null;
                Toolbar.ExpandedActionViewMenuPresenter menuPresenter = ((Toolbar) this.target).mExpandedMenuPresenter;
                // Without a presenter, or with no expanded item, the click does nothing.
                if (menuPresenter != null) {
                    expandedItem = menuPresenter.mCurrentExpandedItem;
                }
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                    return;
                }
                return;
            case 2:
                wrapper = (ToolbarWidgetWrapper) this.target;
                if (wrapper.mWindowCallback == null) {
                    return;
                }
                return;
            case 3:
                Editable text = ((ClearTextEndIconDelegate) this.target).textInputLayout.getEditText().getText();
                // A null Editable leaves nothing to clear.
                if (text != null) {
                    text.clear();
                }
                return;
            case 4:
                DropdownMenuEndIconDelegate dropdownDelegate = (DropdownMenuEndIconDelegate) this.target;
                DropdownMenuEndIconDelegate.showHideDropdown(dropdownDelegate, (AutoCompleteTextView) dropdownDelegate.textInputLayout.getEditText());
                return;
            default:
                PasswordToggleEndIconDelegate passwordDelegate = (PasswordToggleEndIconDelegate) this.target;
                EditText editText = passwordDelegate.textInputLayout.getEditText();
                if (editText != null) {
                    // The cursor end is saved before the transformation changes and set again
                    // after it. For example, a cursor at 5 stays at 5, while -1, meaning no
                    // selection, is not restored.
                    int selectionEnd = editText.getSelectionEnd();
                    // A masked field is shown as plain text by removing its transformation, and an
                    // unmasked one gets PasswordTransformationMethod.
                    if (PasswordToggleEndIconDelegate.hasPasswordTransformation(passwordDelegate)) {
                        editText.setTransformationMethod(null);
                    } else {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd);
                    }
                }
                return;
        }
    }
}
