package allerel.ui.fragment;

import common.ServiceDataCenter;

import android.app.Dialog;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import i.q0_2;
import i.u0_2;

import p0.o_2;

/**
 * One listener class whose behaviour is chosen by type. The target must be the class the matching
 * case casts to, or onClick throws ClassCastException.
 */
public final class ViewClickListener implements View.OnClickListener {

	public final Object target;

	public final int type;

public ViewClickListener(int type, Object target) {
    this.type = type;
    this.target = target;
}

/**
 * This constructor always uses type 2.
 */
public ViewClickListener(u0_2 wrapper) {
    this.type = 2;
    this.target = wrapper;
    wrapper.a.getContext();
}

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        u0_2 wrapper;
        switch (this.type) {
            case 0:
                ((Dialog) ((ServiceDataCenter) this.target).dialog).dismiss();
                return;
            case 1:
                // Type 1 collapses the toolbar's expanded action view if there is one; otherwise
                // it does nothing.
                h.k_2 expandedItem = null;
                q0_2 menuPresenter = ((Toolbar) this.target).J;
                if (menuPresenter != null) {
                    expandedItem = menuPresenter.c;
                }
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                    return;
                }
                return;
            case 2:
                wrapper = (u0_2) this.target;
                if (wrapper.k == null) {
                    return;
                }
                return;
            case 3:
                // Type 3 empties the text field when it has text.
                Editable text = ((p0.e_2) this.target).a.getEditText().getText();
                if (text != null) {
                    text.clear();
                }
                return;
            case 4:
                p0.k_2 dropdownDelegate = (p0.k_2) this.target;
                p0.k_2.e(dropdownDelegate, (AutoCompleteTextView) dropdownDelegate.a.getEditText());
                return;
            default:
                // Any type other than 0 to 4 toggles password masking. The selection end is saved
                // first and restored after the switch so the cursor stays put.
                o_2 passwordDelegate = (o_2) this.target;
                EditText editText = passwordDelegate.a.getEditText();
                if (editText != null) {
                    int selectionEnd = editText.getSelectionEnd();
                    if (o_2.d(passwordDelegate)) {
                        editText.setTransformationMethod(null);
                    } else {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // getSelectionEnd gives -1 when there is no selection, so nothing is restored
                    // then.
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd);
                    }
                }
                return;
        }
    }
}
