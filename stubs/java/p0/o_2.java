// Stand-in for Material PasswordToggleEndIconDelegate (com.google.android.material:material, not on Maven
// Central), under its shrunk name: the text field whose password masking the end icon toggles.
package p0;

import android.text.method.PasswordTransformationMethod;

import com.google.android.material.textfield.TextInputLayout;

public class o_2 {
    public TextInputLayout a;        // textInputLayout

    // hasPasswordTransformation: whether the text field now masks its text
    public static boolean d(o_2 delegate) {
        return delegate.a.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}
