// Stand-in for AppCompat ToolbarWidgetWrapper (androidx.appcompat:appcompat, not on Maven Central), under its
// shrunk name: the toolbar it wraps and the window callback.
package i;

import android.view.View;
import android.view.Window;

public class u0_2 {
    public View a;                   // mToolbar
    public Window.Callback k;        // mWindowCallback
}
