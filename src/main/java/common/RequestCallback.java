package common;

import android.util.Log;

import app.install.ApkDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Type 4 downloads the upgrade package into ApkDownloader.createApkFile and reports to the
 * session: status 2 with the integer percent as it goes, status 3 at the end or on any failure.
 */
public final class RequestCallback implements Callback {
	public final ApkDownloader session;

	public RequestCallback(int type, ApkDownloader session) {
		this.session = session;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		Log.d("Allerel: UpgradeServer", "onFailure: " + e);
		session.notifyResult(3, e.toString());
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		File file = response.isSuccessful() ? ApkDownloader.createApkFile(session) : null;
		if (file == null) {
			Log.d("Allerel: UpgradeServer", "onResponse: code = " + response.code());
			response.close();
			session.notifyResult(3, String.valueOf(response.code()));
			return;
		}
		ResponseBody body = response.body();
		long total = body.contentLength();
		int percent = -1;
		try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			long done = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				done += count;
				// Without a Content-Length the percent stays 0 until the end.
				int now = total > 0 ? (int) (done * 100 / total) : 0;
				if (now != percent) {
					percent = now;
					session.notifyResult(2, String.valueOf(percent));
				}
			}
		} finally {
			Log.d("Allerel: UpgradeServer", "onResponse: " + file + " (" + file.length() + " bytes)");
			session.notifyResult(3, file.getPath());
		}
	}
}
