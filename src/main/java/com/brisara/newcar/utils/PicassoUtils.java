/*
 * Wraps Picasso. setImage loads a URL into an ImageView unless the URL is empty or blank. clear
 * cancels pending loads on a view and blanks its image.
 */
package com.brisara.newcar.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 网络图片加载
 */
public class PicassoUtils {

	public static void setImage(Context context, String url, ImageView imageView) {
		// Picasso 不接受空地址
		if (StringUtils.isEmpty(url) || url.trim().length() == 0) {
			return;
		}
		Picasso.with(context).load(url).into(imageView);
	}

	/**
	 * 清空图片，并取消该视图上未完成的加载（复用的行不留上一项的图）
	 */
	public static void clear(Context context, ImageView imageView) {
		Picasso.with(context).cancelRequest(imageView);
		imageView.setImageDrawable(null);
	}
}
