/*
 * Shows the upgrade prompt with confirm and cancel buttons, each wired to an
 * UpgradeDialogClickListener with this object and its type. Each show builds a new Dialog and
 * replaces the field, so hiding dismisses only the latest one. Hiding before any show does
 * nothing.
 */
package common;

import android.app.Activity;
import android.app.Dialog;

import allerel.ui.fragment.SettingsAboutFragment;
import allerel.ui.fragment.UpgradeDialogClickListener;
import com.flyme.auto.localmusic.bluetooth.R;

/**
 * The upgrade prompt of the settings screen: a message with confirm (type 0) and cancel (type 1).
 */
public final class UpgradePromptDialog {
	public final Activity activity;
	public final SettingsAboutFragment owner;
	public Dialog dialog;

	public UpgradePromptDialog(Activity activity, SettingsAboutFragment owner) {
		this.activity = activity;
		this.owner = owner;
	}

	public final void setVisible(boolean visible) {
		if (visible) {
			dialog = new Dialog(activity, R.style.pub_dialog);
			dialog.setContentView(R.layout.dialog_upgrade_prompt);
			dialog.findViewById(R.id.btn_upgrade_confirm)
					.setOnClickListener(new UpgradeDialogClickListener(this, 0));
			dialog.findViewById(R.id.btn_upgrade_cancel)
					.setOnClickListener(new UpgradeDialogClickListener(this, 1));
			dialog.show();
		} else if (dialog != null) {
			dialog.dismiss();
		}
	}
}
