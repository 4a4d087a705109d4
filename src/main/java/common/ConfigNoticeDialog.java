/*
 * Builds the notice dialog lazily on the first show and reuses it afterwards, so later calls just
 * show or dismiss the same instance. The close button gets a ViewClickListener of kind 0 bound to
 * this object. Hiding before any show does nothing.
 */
package common;

import android.app.Activity;
import android.app.Dialog;

import allerel.ui.fragment.ViewClickListener;
import com.flyme.auto.localmusic.bluetooth.R;

/**
 * Notice of the settings screen that a changed video setting applies on the next connection.
 */
public final class ConfigNoticeDialog {
	public final Activity activity;
	public Dialog dialog;

	public ConfigNoticeDialog(Activity activity) {
		this.activity = activity;
	}

	public final void setVisible(boolean show) {
		if (show) {
			if (dialog == null) {
				dialog = new Dialog(activity, R.style.pub_dialog);
				dialog.setContentView(R.layout.dialog_config_notice);
				dialog.findViewById(R.id.btn_config_notice_close)
						.setOnClickListener(new ViewClickListener(0, this));
			}
			dialog.show();
		} else if (dialog != null) {
			dialog.dismiss();
		}
	}
}
