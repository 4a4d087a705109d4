/*
 * Carries upgrade progress from the IUpgrade callback to the settings about screen.
 * onUpgradeStatus packs the status into arg1 and the progress text into obj. handleMessage hides
 * the fragment's prompt first and shows it again only for status 1. Status 2 moves the progress
 * bar and percentage text, or calls setUpdating(true) if the dialog is not showing, and status 3
 * calls setUpdating(false).
 */
package app.service;

import common.UpgradePromptDialog;

import app.install.ApkDownloader;
import allerel.ui.fragment.SettingsAboutFragment;
import allerel.ui.fragment.UpgradeProgressDialog;
import com.allerel.service.IUpgrade;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Upgrade callbacks post their status and progress. Handling runs on this handler's looper, and
 * messages are dropped while callback is null.
 */
public final class ProgressHandler extends Handler implements IUpgrade {
    public ApkDownloader session;
    public SettingsAboutFragment callback;
    // A handler is no binder: this one stands for it when the callback is handed to the service.
    public final Binder binder = new Binder();

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    @Override
    public final void onUpgradeStatus(int status, String progress) {
        // Every status uses the same message shape with what left at 0, so handleMessage switches
        // on arg1 instead.
        Message msg = obtainMessage();
        msg.arg1 = status;
        msg.obj = progress;
        msg.sendToTarget();
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.callback != null) {
            SettingsAboutFragment aboutFragment = this.callback;
            int status = msg.arg1;
            String progress = (String) msg.obj;

            // Hiding first means that statuses 2 and 3 and any unknown value all leave the prompt
            // hidden.
            UpgradePromptDialog upgradePrompt = aboutFragment.upgradePrompt;
            if (upgradePrompt != null) {
                upgradePrompt.setVisible(false);
            }

            switch (status) {
                case 1:
                    if (upgradePrompt != null) {
                        upgradePrompt.setVisible(true);
                    }
                    break;
                case 2:
                    UpgradeProgressDialog upgradeDialog = aboutFragment.upgradeDialog;
                    if (upgradeDialog != null) {
                        if (upgradeDialog.isShowing) {
                            // progress must be a decimal integer string: e.g. "42" sets the bar to
                            // 42 and the text to "42%". Other text or null throws
                            // NumberFormatException here on the handler thread.
                            int progressValue = Integer.valueOf(progress);
                            ProgressBar pb = upgradeDialog.progressBar;
                            if (pb != null) {
                                pb.setProgress(progressValue);
                            }
                            TextView pv = upgradeDialog.progressText;
                            if (pv != null) {
                                pv.setText(progressValue + "%");
                            }
                        } else {
                            // When the dialog is not showing, this message's progress value is
                            // dropped and only setUpdating(true) is called.
                            upgradeDialog.setUpdating(true);
                        }
                    }
                    break;
                case 3:
                    UpgradeProgressDialog upgradeDialog2 = aboutFragment.upgradeDialog;
                    if (upgradeDialog2 != null) {
                        upgradeDialog2.setUpdating(false);
                    }
                    break;
            }
        }
    }
}
