// Stand-in for Material Components TextInputLayout (com.google.android.material:material, not on Maven
// Central): a layout holding the EditText its end-icon delegates act on.
package com.google.android.material.textfield;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context) {
        super(context);
    }

    public EditText getEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }
}
