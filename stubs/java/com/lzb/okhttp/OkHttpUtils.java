/*
 * Stand-in for the app's HTTP helper library com.lzb.okhttp, which no registry serves: only the
 * members the app calls, handing the work on to OkHttp 2.7.5. Like the library, it parses the
 * answer off the main thread (Callback.parseNetworkResponse) and delivers onError/onResponse on
 * the main thread.
 */
package com.lzb.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.lzb.okhttp.request.GetBuilder;
import com.lzb.okhttp.request.PostFormBuilder;
import com.squareup.okhttp.OkHttpClient;

public class OkHttpUtils {

	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static Handler mainHandler;

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static OkHttpClient getClient() {
		return CLIENT;
	}

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
