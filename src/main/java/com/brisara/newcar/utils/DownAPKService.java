/*
 * Downloads an update package and hands it to the system installer. onStartCommand reads the
 * apk_url extra and fetches the file on a background thread into newcar.apk. It then posts back to
 * the main thread to open the installer or show a failure toast, and stops itself in either case.
 * The service can be started but not bound, and it asks for no restart.
 */
package com.brisara.newcar.utils;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载新版本安装包并交给系统安装程序
 */
public class DownAPKService extends Service {
	private static final String APK_NAME = "newcar.apk";

	/**
	 * Tied to the main looper, so the toast and startActivity run on the UI thread after the
	 * worker finishes.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String apkUrl = intent == null ? null : intent.getStringExtra("apk_url");
		// A null intent or a missing or empty URL stops the service at once, without starting a
		// thread.
		if (StringUtils.isEmpty(apkUrl)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// execute blocks on the network, and doing that on the main thread would throw
		// NetworkOnMainThreadException.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apkFile = download(apkUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (apkFile != null) {
							installApk(apkFile);
						} else {
							Toast.makeText(DownAPKService.this, "下载失败",
									Toast.LENGTH_SHORT).show();
						}
						stopSelf();
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** 下载到应用的下载目录，失败返回 null */
	private File download(String apkUrl) {
		// The app-specific external Downloads directory is preferred. It is null when external
		// storage is unavailable, so the internal files directory is the fallback.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Every download writes to the same name and overwrites the previous file.
		File file = new File(dir, APK_NAME);
		InputStream in = null;
		OutputStream out = null;
		try {
			Request request = new Request.Builder().url(apkUrl).build();
			Response response = new OkHttpClient().newCall(request).execute();
			if (!response.isSuccessful()) {
				// A non-successful response closes the body to release the connection and reports
				// failure as null.
				response.body().close();
				return null;
			}
			in = response.body().byteStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Any error deletes the partial file, so a broken package is never handed to the
			// installer.
			file.delete();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 打开系统安装界面 */
	private void installApk(File file) {
		// The authority is the package name plus ".fileprovider" and has to match a declared
		// FileProvider. The content URI and read grant let the installer open a file in this app's
		// own storage.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// NEW_TASK is needed because a Service has no activity task to launch into.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
