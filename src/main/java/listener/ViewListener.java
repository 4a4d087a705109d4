/*
 * Callback given a view whose state changed, answering with a boolean.
 */
package listener;

import android.view.View;

public interface ViewListener {
	boolean onViewStateChanged(View view);
}
