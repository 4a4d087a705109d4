// Stand-in for Material PasswordToggleEndIconDelegate (com.google.android.material:material, not on Maven
// Central): the text field whose password masking the end icon toggles.
package com.google.android.material.textfield;

import android.text.method.PasswordTransformationMethod;

public class PasswordToggleEndIconDelegate {
    public TextInputLayout textInputLayout;

    // whether the text field now masks its text (Material: a private instance method without the parameter)
    public static boolean hasPasswordTransformation(PasswordToggleEndIconDelegate delegate) {
        return delegate.textInputLayout.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}
