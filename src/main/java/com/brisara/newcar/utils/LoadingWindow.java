package com.brisara.newcar.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisara.newcar.MyApplication;
import com.brisara.newcar.R;
import com.brisara.newcar.inter.InterTransData;

/**
 * 确认弹窗与客服电话弹窗
 */
public class LoadingWindow {
	/** 退出登录确认时 creatTellPop 收到的按钮标记 */
	private static final String LOGOUT = "aa";

	private static InterTransData interTransData;

	/**
	 * 设置接收弹窗结果的界面
	 */
	public void setInterFace(InterTransData data) {
		interTransData = data;
	}

	/**
	 * 确认弹窗：点击按钮后把按钮文字交给 InterTransData
	 */
	public static void creatPop(Context context, View view, int layout,
			String content, final String button) {
		final View anchor = view;
		final PopupWindow popupWindow = createWindow(anchor, layout);
		View popView = popupWindow.getContentView();
		TextView tv_pop_content = (TextView) popView.findViewById(R.id.tv_pop_content);
		TextView tv_pop_diss = (TextView) popView.findViewById(R.id.tv_pop_diss);
		TextView tv_pop_call = (TextView) popView.findViewById(R.id.tv_pop_call);
		tv_pop_content.setText(content);
		tv_pop_call.setText(button);
		tv_pop_diss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_pop_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				InterTransData target = findTarget(anchor);
				if (target != null) {
					target.transData(button);
				}
			}
		});
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * 客服电话弹窗：按钮拨打内容里的号码；按钮标记为 "aa" 时为退出登录确认
	 */
	public static void creatTellPop(Context context, View view, int layout,
			final String content, final String button) {
		final View anchor = view;
		final PopupWindow popupWindow = createWindow(anchor, layout);
		View popView = popupWindow.getContentView();
		TextView tv_pop_content = (TextView) popView.findViewById(R.id.tv_pop_content);
		TextView tv_pop_diss = (TextView) popView.findViewById(R.id.tv_pop_diss);
		TextView tv_pop_call = (TextView) popView.findViewById(R.id.tv_pop_call);
		tv_pop_content.setText(content);
		tv_pop_call.setText(LOGOUT.equals(button) ? "确定" : button);
		tv_pop_diss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_pop_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Context ctx = anchor.getContext();
				if (LOGOUT.equals(button)) {
					// 退出登录
					SharedPreferencesUtil preferencesUtil = SharedPreferencesUtil.GetSharedPreferences(ctx);
					preferencesUtil.putBoolean("is_logined", false);
					preferencesUtil.putString("login", null);
					MyApplication.userLoginInfoBean = null;
					InterTransData target = findTarget(anchor);
					if (target != null) {
						target.transData(button);
					}
				} else {
					// 拨打内容中的号码
					String number = content == null ? "" : content.replaceAll("\\D", "");
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
					if (!(findActivity(ctx) instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					try {
						ctx.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	private static PopupWindow createWindow(View anchor, int layout) {
		Context ctx = anchor.getContext();
		View popView = LayoutInflater.from(ctx).inflate(layout, null);
		int width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.8f);
		PopupWindow popupWindow = new PopupWindow(popView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	/**
	 * 优先交给弹出此窗口的界面（它实现 InterTransData 时），否则交给 setInterFace 设置的界面
	 */
	private static InterTransData findTarget(View anchor) {
		Context ctx = findActivity(anchor.getContext());
		if (ctx instanceof InterTransData) {
			return (InterTransData) ctx;
		}
		return interTransData;
	}

	private static Context findActivity(Context ctx) {
		Context c = ctx;
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? c : ctx;
	}
}
