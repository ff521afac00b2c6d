/*
 * Stand-in for com.lzb.okhttp's GET builder (see OkHttpUtils): the parameters go as the query.
 */
package com.lzb.okhttp.request;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.Map;

public class GetBuilder {

	private String url;
	private Map<String, String> params;

	public GetBuilder url(String url) {
		this.url = url;
		return this;
	}

	public GetBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public RequestCall build() {
		HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		return new RequestCall(new Request.Builder().url(builder.build()).get().build());
	}
}
