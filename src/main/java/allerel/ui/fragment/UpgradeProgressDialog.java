/*
 * Wraps a full-screen upgrade progress dialog that cannot be cancelled. setUpdating(true) discards
 * any earlier dialog, then builds, inflates and shows a new one and keeps its progress bar and
 * text view in fields. setUpdating(false) dismisses the dialog. isShowing records the last state
 * that was asked for.
 */
package allerel.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allerel.ceb.app.AllerelApplication;
import com.flyme.auto.localmusic.bluetooth.R;
import skin.SkinManager;

public final class UpgradeProgressDialog {
	
	public final Activity activity;
	public Dialog dialog;
	public TextView progressText;
	public ProgressBar progressBar;
	public boolean isShowing;

	public UpgradeProgressDialog(Activity activity) {
		this.isShowing = false;
		this.activity = activity;
	}
	
	public final void setUpdating(boolean enable) {
		if (enable) {
			// Only one dialog is kept: the old one is dismissed and dropped first, and an
			// exception from that dismiss is printed and ignored.
			if (dialog != null) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog = null;
			}

			this.dialog = new Dialog(activity, R.style.pub_dialog);
			// These flags hide the status and navigation bars and lay the content out behind them.
			// Sticky immersive mode makes the bars hide again after a swipe.
			dialog.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			Window window = this.dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams localLayoutParams = window
					.getAttributes();
			localLayoutParams.format = PixelFormat.TRANSPARENT;
			localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(localLayoutParams);
			// Back presses and outside taps cannot close it; only setUpdating(false) does.
			this.dialog.setCancelable(false);

			// The layout id is first mapped to its variant for the screen resolution, and then the
			// skin inflates it.
			View contentView = SkinManager.instance.resources
					.inflateSkinView(
							activity,
							AllerelApplication.instance
									.getResolutionLayoutId(
											R.layout.dialog_upgrade_updating));
			dialog.setContentView(contentView);
			this.progressBar = ((ProgressBar) this.dialog
					.findViewById(R.id.progress));
			this.progressText = ((TextView) this.dialog
					.findViewById(R.id.tv_progress));
			try {
				this.dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.isShowing = true;
		} else {
			// The dialog is dismissed, but its reference is kept until the next setUpdating(true)
			// replaces it.
			if (this.dialog != null) {
				this.dialog.dismiss();
			}
			this.isShowing = false;
		}
	}
}
