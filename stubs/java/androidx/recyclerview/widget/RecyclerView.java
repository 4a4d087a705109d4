// Stand-in for AndroidX RecyclerView (androidx.recyclerview:recyclerview, not on Maven Central):
// only the type, as app.service.ViewUtils names it; the called member is View's.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class RecyclerView extends View {
    public RecyclerView(Context context) {
        super(context);
    }
}
