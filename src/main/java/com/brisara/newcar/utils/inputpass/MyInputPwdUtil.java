/*
 * Builds a payment-password keypad: one inflated layout holding a close button, a forgot-password
 * link, the six-box InputPwdView and a 4 x 3 grid of keys, shown in a dialog docked at the bottom
 * of the screen. Key presses go straight to the InputPwdView, which collects the digits, while the
 * single listener given to setListener receives close, forgot-password and six-digits-complete
 * events. The layout is inflated once in the constructor and the dialog is created on the first
 * show, then both are reused by every later show and hide.
 */
package com.brisara.newcar.utils.inputpass;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.brisara.newcar.R;

/**
 * 支付密码键盘：底部弹出的对话框，上方六位密码框，下方数字键
 */
public class MyInputPwdUtil {
	/** 键盘按键：1-9、空白、0、删除 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "", "0", "del" };
	/**
	 * These indexes must match KEYS: position 9 is the empty cell and 11 is the delete key.
	 */
	private static final int KEY_BLANK = 9;
	private static final int KEY_DELETE = 11;

	/**
	 * The activity supplies the inflater, the resources and the window the dialog is attached to.
	 */
	private Activity activity;
	private MyInputDialogBuilder myInputDialogBuilder;
	private Dialog dialog;
	private View contentView;
	private InputPwdView inputPwdView;
	/**
	 * The same listener is handed to inputPwdView, so it receives all three callbacks.
	 */
	private InputPwdView.InputPwdListener listener;

	public MyInputPwdUtil(Activity activity) {
		this.activity = activity;
		myInputDialogBuilder = new MyInputDialogBuilder();
		initView();
	}

	private void initView() {
		// Inflated without a parent, because the view is later set as the dialog's content.
		contentView = LayoutInflater.from(activity).inflate(R.layout.inputpwd_layout, null);
		TextView close = (TextView) contentView.findViewById(R.id.MyPwdInput_close);
		TextView forgetPwd = (TextView) contentView.findViewById(R.id.MyPwdInput_forgetpwd);
		inputPwdView = (InputPwdView) contentView.findViewById(R.id.MyPwdInput_inputpwd);
		GridView gridView = (GridView) contentView.findViewById(R.id.MyPwdInput_list);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button only forwards to the listener; the dialog stays open unless the
				// listener dismisses it.
				if (listener != null) {
					listener.hide();
				}
			}
		});
		forgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.forgetPwd();
				}
			}
		});
		gridView.setAdapter(new KeyAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Delete removes the last digit, the empty cell does nothing, and any other key
				// appends its label.
				if (position == KEY_DELETE) {
					inputPwdView.delete();
				} else if (position != KEY_BLANK) {
					inputPwdView.add(KEYS[position]);
				}
			}
		});
	}

	public MyInputDialogBuilder getMyInputDialogBuilder() {
		return myInputDialogBuilder;
	}

	/**
	 * Must be called before the user types, or no completion, close or forgot-password callback
	 * reaches the caller.
	 */
	public void setListener(InputPwdView.InputPwdListener listener) {
		this.listener = listener;
		inputPwdView.setListener(listener);
	}

	/** 弹出键盘，密码清空 */
	public void show() {
		// Does nothing while the activity is finishing, because a dialog cannot be shown for a
		// window that is going away.
		if (activity.isFinishing()) {
			return;
		}
		// Digits left over from the last show are cleared before the dialog appears.
		inputPwdView.clear();
		// Created only on the first show; later shows reuse the same dialog, which already holds
		// contentView.
		if (dialog == null) {
			dialog = myInputDialogBuilder.create();
		}
		dialog.show();
	}

	/** 收起键盘 */
	public void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 键盘对话框的设置
	 */
	public class MyInputDialogBuilder {
		private int animStyle = R.style.dialog_anim;

		/** 对话框进出动画 */
		public MyInputDialogBuilder setAnimStyle(int animStyle) {
			// Also applies the animation to a dialog that already exists; if called before the
			// first show, the value is only stored and create picks it up.
			this.animStyle = animStyle;
			if (dialog != null) {
				dialog.getWindow().setWindowAnimations(animStyle);
			}
			return this;
		}

		/**
		 * The dialog sits at the bottom of the screen, spans the full width and is only as tall as
		 * its content.
		 */
		private Dialog create() {
			Dialog d = new Dialog(activity, R.style.myinputpwd_dialog);
			d.setContentView(contentView);
			Window window = d.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(animStyle);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			return d;
		}
	}

	/**
	 * Supplies the twelve key cells in KEYS order, reusing recycled cell views when the grid
	 * offers them.
	 */
	private class KeyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return KEYS.length;
		}

		@Override
		public Object getItem(int position) {
			return KEYS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.myinputviewlist_item, parent, false);
			}
			FrameLayout fl = (FrameLayout) convertView.findViewById(R.id.myInputPwdListItem_fl);
			TextView tv = (TextView) convertView.findViewById(R.id.myInputPwdListItem_tv);
			TextView delete = (TextView) convertView.findViewById(R.id.myInputPwdListItem_delete);
			tv.setText(KEYS[position]);
			// The delete cell shows its own delete view in place of the text label.
			tv.setVisibility(position == KEY_DELETE ? View.GONE : View.VISIBLE);
			delete.setVisibility(position == KEY_DELETE ? View.VISIBLE : View.GONE);
			// The empty and delete cells get a flat gray background, while digit cells get the
			// pressable selector background.
			if (position == KEY_BLANK || position == KEY_DELETE) {
				fl.setBackgroundColor(activity.getResources().getColor(
						R.color.gray_classify_bg_color));
			} else {
				fl.setBackgroundResource(R.drawable.select_btn_myinputpwd);
			}
			return convertView;
		}
	}
}
