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
}
