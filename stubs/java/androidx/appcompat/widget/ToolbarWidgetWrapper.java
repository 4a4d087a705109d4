// Stand-in for AppCompat ToolbarWidgetWrapper (androidx.appcompat:appcompat, not on Maven Central): the
// toolbar it wraps and the window callback.
package androidx.appcompat.widget;

import android.view.View;
import android.view.Window;

public class ToolbarWidgetWrapper {
    public View mToolbar;
    public Window.Callback mWindowCallback;
}
