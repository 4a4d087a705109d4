/*
 * Handles the buttons of an upgrade prompt. Type 0 dismisses the prompt and, when the owning
 * fragment still has an upgrade handler with an open session, requests the UPGRADE_URL address
 * over HTTP with a RequestCallback made on that session. Any other type only dismisses the prompt.
 */
package allerel.ui.fragment;

import common.UpgradePromptDialog;
import common.RequestCallback;

import android.util.Log;
import android.view.View;

import app.service.ProgressHandler;
import app.config.PropertyReader;
import app.install.ApkDownloader;
import com.allerel.ceb.utils.HttpUtil;

public final class UpgradeDialogClickListener implements
		View.OnClickListener {
	public final UpgradePromptDialog prompt;
	public final int type;

	public UpgradeDialogClickListener(UpgradePromptDialog prompt, int type) {
		this.type = type;
		this.prompt = prompt;
	}

	@Override
	public final void onClick(View v) {
		switch (this.type) {
			case 0:
				prompt.dialog.dismiss();
				// A null handler, as after onDestroy, or a null session skips the download.
				ProgressHandler upgrader = prompt.owner.upgradeHandler;
				if (upgrader != null) {
					ApkDownloader server = upgrader.session;
					if (server != null) {
							String url = PropertyReader.instance.getStringProperty("UPGRADE_URL");
							Log.d("Allerel: UpgradeServer",
									"startDownloadTask: url = " + url);
							server.notifyResult(2, "0");

							// The callback is built around the same session that was just
							// notified, before the request goes out.
							RequestCallback callback = new RequestCallback(4,
									server);

							HttpUtil.sendOkHttpRequest(url, callback);
					}
				}
				break;
			default:
				this.prompt.dialog.dismiss();
				break;
		}
	}
}
