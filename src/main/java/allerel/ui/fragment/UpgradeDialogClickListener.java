package allerel.ui.fragment;

import common.OverlayController;
import common.RequestCallback;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import app.service.ProgressHandler;
import app.config.PropertyReader;
import app.install.ApkDownloader;
import com.allerel.ceb.utils.HttpUtil;

/**
 * Type 0 dismisses the dialog and starts an upgrade download; any other type only dismisses.
 */
public final class UpgradeDialogClickListener implements
		View.OnClickListener {
	public final OverlayController fragment;
	public final int type;

	public UpgradeDialogClickListener(OverlayController fragment, int type) {
		this.type = type;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (this.type) {
			case 0:
				OverlayController helper = this.fragment;
				((Dialog) helper.dialog).dismiss();
				// The owner must be a SettingsAboutFragment. A null handler, as after onDestroy,
				// or a null session skips the download.
				ProgressHandler upgrader = ((SettingsAboutFragment) helper.owner)
						.upgradeHandler;
				if (upgrader != null) {
					ApkDownloader server = upgrader.session;
					if (server != null) {
							String url = PropertyReader.instance.getStringProperty("UPGRADE_URL");
							Log.d("Allerel: UpgradeServer",
									"startDownloadTask: url = " + url);
							server.notifyResult(2, "0");

							RequestCallback callback = new RequestCallback(4,
									server);

							HttpUtil.sendOkHttpRequest(url, callback);
					}
				}
				break;
			default:
				((Dialog) this.fragment.dialog).dismiss();
				break;
		}
	}
}
