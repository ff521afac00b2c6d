/*
 * Common setup run by each screen's super.onCreate before the subclass sets its layout: no title
 * bar, a translucent status bar, panning for the soft keyboard, portrait only, and registration in
 * MyApplication's list that quit finishes.
 */
package com.brisara.newcar.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brisara.newcar.MyApplication;
import com.brisara.newcar.utils.NetUtils;

public class BaseActivity extends FragmentActivity {
	/**
	 * Static and reassigned in every onCreate, so it refers to the most recently created screen.
	 */
	public static Context mContext;

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede setContentView, which is why subclasses call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		mContext = this;

		// 软键盘弹出时平移窗口内容
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// 设置Activity方向为竖直方向
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		MyApplication.getApp().unDestroyActivityList.add(this);
		

	}

	public void isCanUseIntenet() {
		boolean isConnected = NetUtils.isNetworkConnected(mContext);
		if (!isConnected) {
			showShortToast("网络不可用");
		}
	}

	/**
	 * Returns 38 below KitKat, otherwise the system status_bar_height in pixels, or 0 when that
	 * resource is absent; screens size their status spacer with it.
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			statusBarHeight = 38;
		} else {
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
		}
		return statusBarHeight;
	}

}
