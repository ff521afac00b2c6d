/*
 * Shows centred popups over a given view. creatPop sends the button text back through
 * InterTransData. creatTellPop dials the digits in its content, or, for the logout tag, clears the
 * stored login state and then reports back. showPop builds the PopupWindow for both, and
 * findTarget picks the receiver: the anchor's activity if it implements InterTransData, otherwise
 * the one given to setInterFace.
 */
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

	/**
	 * Static, so a receiver set through any instance stays in place for all calls until replaced.
	 * It is used only when the anchor's activity does not implement InterTransData.
	 */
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
	public static void creatPop(Context context, final View view, int layout,
			String content, final String button) {
		showPop(view, layout, content, button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The receiver is looked up at click time, not when the popup is created, so it
				// reflects whatever setInterFace holds then.
				InterTransData target = findTarget(view);
				if (target != null) {
					target.transData(button);
				}
			}
		});
	}

	/**
	 * 客服电话弹窗：按钮拨打内容里的号码；按钮标记为 "aa" 时为退出登录确认
	 */
	public static void creatTellPop(Context context, final View view, int layout,
			final String content, final String button) {
		// For the logout tag the button shows a fixed confirm label instead of the tag itself.
		showPop(view, layout, content, LOGOUT.equals(button) ? "确定" : button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context ctx = view.getContext();
				if (LOGOUT.equals(button)) {
					// 退出登录
					SharedPreferencesUtil preferencesUtil = SharedPreferencesUtil.GetSharedPreferences(ctx);
					preferencesUtil.putBoolean("is_logined", false);
					preferencesUtil.putString("login", null);
					MyApplication.userLoginInfoBean = null;
					InterTransData target = findTarget(view);
					if (target != null) {
						target.transData(button);
					}
				} else {
					// 拨打内容中的号码
					String number = content == null ? "" : content.replaceAll("\\D", "");
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
					// Starting an activity from a context that is not an Activity needs NEW_TASK.
					// findActivity unwraps ContextWrappers to decide which case applies.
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
	}

	/** 居中弹出 layout：显示内容，取消键关闭，按钮关闭后执行 onButton */
	private static void showPop(View anchor, int layout, String content, String buttonText,
			final View.OnClickListener onButton) {
		Context ctx = anchor.getContext();
		View popView = LayoutInflater.from(ctx).inflate(layout, null);
		// The width is 80% of the screen, so 1080 px gives 864 px.
		int width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.8f);
		final PopupWindow popupWindow = new PopupWindow(popView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The transparent background together with outside-touchable lets a tap outside close the
		// popup. The focusable flag in the constructor sends the back key to the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		((TextView) popView.findViewById(R.id.tv_pop_content)).setText(content);
		TextView tv_pop_call = (TextView) popView.findViewById(R.id.tv_pop_call);
		tv_pop_call.setText(buttonText);
		popView.findViewById(R.id.tv_pop_diss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_pop_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the action runs, so it is already gone if the
				// action opens another screen or throws.
				popupWindow.dismiss();
				onButton.onClick(v);
			}
		});
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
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
		// Walks base contexts until it reaches an Activity. If it finds none, it returns the
		// original context, which callers then treat as a non-Activity.
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? c : ctx;
	}
}
