/*
 * Checks two click handlers outside the app's own activity: the close button of
 * ConfigNoticeDialog, and ViewClickListener, which calls into a Material end icon delegate chosen
 * by the integer it is built with. Each delegate has its TextInputLayout assigned directly,
 * without end icon setup, and onClick receives null, so these paths depend only on the field
 * inside that layout.
 */
package allerel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.flyme.auto.localmusic.bluetooth.R;
import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.textfield.PasswordToggleEndIconDelegate;
import com.google.android.material.textfield.TextInputLayout;

import common.ConfigNoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewClickListenerTest {

    /**
     * A bare Activity under the plain Application gives the dialog and the views a context; each
     * test gets a new one.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void closeButtonDismissesTheNotice() {
        ConfigNoticeDialog notice = new ConfigNoticeDialog(activity);
        notice.setVisible(true);
        assertTrue(notice.dialog.isShowing());
        notice.dialog.findViewById(R.id.btn_config_notice_close).performClick();
        assertFalse(notice.dialog.isShowing());
    }

    @Test
    public void endIconsClearTextToggleMaskingKeepingTheCursorAndShowHideTheDropdown() {
        TextInputLayout layout = new TextInputLayout(activity);
        EditText editText = new EditText(activity);
        layout.addView(editText);

        PasswordToggleEndIconDelegate password = new PasswordToggleEndIconDelegate();
        // The delegate reaches the field only through this layout, so the EditText is added to it
        // first.
        password.textInputLayout = layout;
        editText.setText("abc");
        // The cursor sits at the end of "abc", so position 3 shows whether toggling the mask moves
        // it.
        editText.setSelection(3);
        // With 5 and a password delegate, each click switches between PasswordTransformationMethod
        // and no transformation.
        ViewClickListener toggle = new ViewClickListener(5, password);
        toggle.onClick(null);
        assertSame(PasswordTransformationMethod.getInstance(), editText.getTransformationMethod());
        assertEquals(3, editText.getSelectionEnd());
        toggle.onClick(null);
        assertNull(editText.getTransformationMethod());
        assertEquals(3, editText.getSelectionEnd());

        ClearTextEndIconDelegate clear = new ClearTextEndIconDelegate();
        clear.textInputLayout = layout;
        // With 3 and a clear-text delegate, a click empties the field.
        new ViewClickListener(3, clear).onClick(null);
        assertEquals("", editText.getText().toString());

        TextInputLayout dropdownLayout = new TextInputLayout(activity);
        AutoCompleteTextView field = new AutoCompleteTextView(activity);
        // The field needs an adapter with entries, and it is made the activity's content so it is
        // attached to a window, which a popup needs to show.
        field.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        dropdownLayout.addView(field);
        activity.setContentView(dropdownLayout);
        DropdownMenuEndIconDelegate dropdown = new DropdownMenuEndIconDelegate();
        dropdown.textInputLayout = dropdownLayout;
        // With 4 and a dropdown delegate, one click shows the popup and the next hides it.
        ViewClickListener showHide = new ViewClickListener(4, dropdown);
        showHide.onClick(null);
        assertTrue(field.isPopupShowing());
        showHide.onClick(null);
        assertFalse(field.isPopupShowing());
    }
}
