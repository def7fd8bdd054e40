/*
 * Background task that downloads urls[0] into update.apk in the external cache dir. Back on the UI
 * thread, it asks the system to open that file with the package installer. Any failure shows
 * ‘下载失败’ instead.
 */
package com.pelretia.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelretia.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包并打开安装界面
 */
public class DownloadInstall extends AsyncTask<String, Integer, File> {
	private final Context context;

	public DownloadInstall(Context context) {
		this.context = context;
	}

	@Override
	protected File doInBackground(String... urls) {
		// The fixed name means each download overwrites the previous one.
		File apk = new File(context.getExternalCacheDir(), "update.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(6 * 1000);
			// Any status other than 200, redirects included, counts as failure.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			byte[] data = ImageUtil.readStream(conn.getInputStream());
			OutputStream out = new FileOutputStream(apk);
			out.write(data);
			out.close();
			return apk;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(File apk) {
		if (apk == null) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The context may not be an activity, so the new-task flag lets startActivity run from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
