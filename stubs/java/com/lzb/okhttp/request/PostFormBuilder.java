/*
 * Stand-in for com.lzb.okhttp's POST builder (see OkHttpUtils): the parameters go as a form body.
 */
package com.lzb.okhttp.request;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.Map;

public class PostFormBuilder {

	private String url;
	private Map<String, String> params;

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostFormBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public RequestCall build() {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue());
			}
		}
		return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
	}
}
