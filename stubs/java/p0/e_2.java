// Stand-in for Material ClearTextEndIconDelegate (com.google.android.material:material, not on Maven
// Central), under its shrunk name: the text field it clears.
package p0;

import com.google.android.material.textfield.TextInputLayout;

public class e_2 {
    public TextInputLayout a;        // textInputLayout
}
