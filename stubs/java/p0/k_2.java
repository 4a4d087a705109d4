// Stand-in for Material DropdownMenuEndIconDelegate (com.google.android.material:material, not on Maven
// Central), under its shrunk name: the text field whose dropdown the end icon shows or hides.
package p0;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

public class k_2 {
    public TextInputLayout a;        // textInputLayout

    // showHideDropdown: dismisses the field's dropdown when it shows, else shows it
    public static void e(k_2 delegate, AutoCompleteTextView editText) {
        if (editText.isPopupShowing()) {
            editText.dismissDropDown();
        } else {
            editText.showDropDown();
        }
    }
}
