/*
 * Stand-in for com.lzb.okhttp's callback (see OkHttpUtils): parseNetworkResponse runs on the
 * network thread, onError and onResponse on the main thread.
 */
package com.lzb.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback<T> {

	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(T response);
}
