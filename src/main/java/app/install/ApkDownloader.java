/*
 * Wraps either a local IUpgrade callback or a remote binder as an upgrade session, with kind
 * recording which one. asBinder returns this object for a local callback and the stored binder
 * otherwise. notifyResult forwards a status code and text to the callback, printing remote
 * failures instead of throwing. createApkFile prepares an empty Drivebox.apk in the Download
 * folder of external storage.
 */
package app.install;

import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import app.config.PropertyReader;

import com.allerel.service.IUpgrade;
import com.allerel.service.UpgradeSessionStub;

import java.io.File;
import java.io.IOException;

public final class ApkDownloader extends UpgradeSessionStub {
  /** 0: wraps a local callback, 1: wraps a remote binder. */
  public final int kind;
  public final Object remote;

  public ApkDownloader(final IUpgrade upgrade) {
    kind = 0;
    remote = upgrade;
    // An upgrade source set in allerel.prop offers the upgrade: status 1 shows the prompt.
    final String url = PropertyReader.instance.getStringProperty("UPGRADE_URL");
    if(!url.isEmpty()) notifyResult(1, url);
  }

  public ApkDownloader(final IBinder binder) {
    kind = 1;
    remote = binder;
  }

  public void notifyResult(final int code, final String info) {
    final IUpgrade upgrade = (IUpgrade)remote;
    if(upgrade != null) {
      try {
        upgrade.onUpgradeStatus(code, info);
      }
      catch(final RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public IBinder asBinder() {
    switch(kind) {
      case 0:
        return this;
      default:
        return (IBinder)remote;
    }
  }

  public static File createApkFile(final ApkDownloader thiz) {
    final String path = Environment.getExternalStorageDirectory().getPath() + "/Download/";
    final File downloadDir = new File(path);
    if(!downloadDir.exists()) downloadDir.mkdir();
    final File downFile = new File(path, "Drivebox.apk");
    // Any earlier file is deleted so the download starts from an empty file; if creation throws,
    // null is returned instead of a file.
    if(downFile.exists()) downFile.delete();
    try {
      downFile.createNewFile();
    }
    catch(final IOException e) {
      e.printStackTrace();
      return null;
    }
    return downFile;
  }
}
