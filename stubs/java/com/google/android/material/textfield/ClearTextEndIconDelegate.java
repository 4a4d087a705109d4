// Stand-in for Material ClearTextEndIconDelegate (com.google.android.material:material, not on Maven
// Central): the text field it clears.
package com.google.android.material.textfield;

public class ClearTextEndIconDelegate {
    public TextInputLayout textInputLayout;
}
