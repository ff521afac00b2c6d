/*
 * Stand-in for com.lzb.okhttp's request call (see OkHttpUtils): runs the request on OkHttp's
 * threads and posts the outcome to the main thread.
 */
package com.lzb.okhttp.request;

import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class RequestCall {

	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	public <T> void execute(final Callback<T> callback) {
		OkHttpUtils.getClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request failed, IOException e) {
				sendError(callback, e);
			}

			@Override
			public void onResponse(Response response) {
				if (!response.isSuccessful()) {
					sendError(callback, new IOException("HTTP " + response.code()));
					return;
				}
				try {
					final T result = callback.parseNetworkResponse(response);
					OkHttpUtils.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					sendError(callback, e);
				}
			}
		});
	}

	private <T> void sendError(final Callback<T> callback, final Exception e) {
		OkHttpUtils.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}
}
