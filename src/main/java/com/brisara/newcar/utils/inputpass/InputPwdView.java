/*
 * A custom view that draws a row of six boxes and fills one box with a dot for each digit typed so
 * far. The keypad calls add, delete and clear; the view keeps the digits in a buffer, redraws on
 * every change and reports to a listener once all six digits are in. The same listener interface
 * also carries the close and forgot-password events raised by the surrounding keypad dialog.
 */
package com.brisara.newcar.utils.inputpass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brisara.newcar.R;

/**
 * 支付密码显示框：六个格子，已输入的位数显示为圆点
 */
public class InputPwdView extends View {
	/** 支付密码位数 */
	public static final int PWD_LENGTH = 6;

	/**
	 * Digits typed so far; add's guard keeps it at no more than PWD_LENGTH entries.
	 */
	private StringBuilder pwd = new StringBuilder();
	private InputPwdListener listener;
	private Paint borderPaint;
	private Paint dotPaint;

	/**
	 * 密码键盘的回调
	 */
	public interface InputPwdListener {
		/** 关闭键盘 */
		void hide();

		/** 忘记密码 */
		void forgetPwd();

		/** 六位密码输入完成 */
		void finishPwd(String pwd);
	}

	/**
	 * The border stroke is one density-independent pixel wide, so it stays thin on every screen
	 * density.
	 */
	public InputPwdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(getResources().getColor(R.color.myInputPwdBase_gray));
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(getResources().getColor(R.color.black));
	}

	public void setListener(InputPwdListener listener) {
		this.listener = listener;
	}

	/** 输入一位数字，满六位时回调 finishPwd */
	public void add(String digit) {
		// Once six digits are in, further presses are ignored until delete or clear frees a slot.
		if (pwd.length() >= PWD_LENGTH) {
			return;
		}
		pwd.append(digit);
		invalidate();
		// finishPwd fires only on the press that reaches six digits, and only if a listener is
		// set; it fires again only after a delete followed by another add.
		if (pwd.length() == PWD_LENGTH && listener != null) {
			listener.finishPwd(pwd.toString());
		}
	}

	/** 删除最后一位 */
	public void delete() {
		if (pwd.length() > 0) {
			pwd.deleteCharAt(pwd.length() - 1);
			invalidate();
		}
	}

	/** 清空 */
	public void clear() {
		pwd.setLength(0);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = borderPaint.getStrokeWidth();
		// The stroke width is taken off the width so the right edge line is not clipped; with a
		// 601 px view and a 1 px stroke, each box is 100 px wide and the boxes start at 0.5 px.
		float boxWidth = (getWidth() - stroke) / PWD_LENGTH;
		float height = getHeight() - stroke;
		float top = stroke / 2;
		for (int i = 0; i < PWD_LENGTH; i++) {
			float left = stroke / 2 + i * boxWidth;
			canvas.drawRect(left, top, left + boxWidth, top + height, borderPaint);
			if (i < pwd.length()) {
				// The dot radius is an eighth of the box's shorter side; a 100 x 80 box gets a dot
				// of radius 10.
				float radius = Math.min(boxWidth, height) / 8;
				canvas.drawCircle(left + boxWidth / 2, top + height / 2, radius, dotPaint);
			}
		}
	}
}
