// Stand-in for Material DropdownMenuEndIconDelegate (com.google.android.material:material, not on Maven
// Central): the text field whose dropdown the end icon shows or hides.
package com.google.android.material.textfield;

import android.widget.AutoCompleteTextView;

public class DropdownMenuEndIconDelegate {
    public TextInputLayout textInputLayout;

    // dismisses the field's dropdown when it shows, else shows it (Material: a private instance method)
    public static void showHideDropdown(DropdownMenuEndIconDelegate delegate, AutoCompleteTextView editText) {
        if (editText.isPopupShowing()) {
            editText.dismissDropDown();
        } else {
            editText.showDropDown();
        }
    }
}
