package allerel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.flyme.auto.localmusic.bluetooth.R;
import com.google.android.material.textfield.TextInputLayout;

import common.ServiceDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewClickListenerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void closeButtonDismissesTheNotice() {
        ServiceDataCenter notice = new ServiceDataCenter(activity);
        notice.updateConfig(true);
        assertTrue(notice.dialog.isShowing());
        notice.dialog.findViewById(R.id.btn_config_notice_close).performClick();
        assertFalse(notice.dialog.isShowing());
    }

    @Test
    public void endIconsClearTextAndToggleMaskingKeepingTheCursor() {
        TextInputLayout layout = new TextInputLayout(activity);
        EditText editText = new EditText(activity);
        layout.addView(editText);

        p0.o_2 password = new p0.o_2();
        password.a = layout;
        editText.setText("secret");
        editText.setSelection(3);
        new ViewClickListener(5, password).onClick(null);
        assertSame(PasswordTransformationMethod.getInstance(), editText.getTransformationMethod());
        assertEquals(3, editText.getSelectionEnd());

        p0.e_2 clear = new p0.e_2();
        clear.a = layout;
        new ViewClickListener(3, clear).onClick(null);
        assertEquals("", editText.getText().toString());
    }
}
