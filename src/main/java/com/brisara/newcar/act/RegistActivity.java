/*
 * Drives phone-number registration in two server round trips. Tapping the code button validates
 * the phone and sends it as userSign in a GET. A reply code of "0" starts a 60-second countdown
 * that keeps the button disabled. Tapping register validates all four fields and POSTs them, and
 * the activity finishes on code "1". A Timer thread ticks limitSeconds down and passes each tick
 * to a Handler, so the button text changes on the UI thread, while one shared loading dialog is
 * shown before each request and dismissed in both callbacks.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.CallBackBaseBean;
import com.brisara.newcar.utils.DialogUtils;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.lzb.okhttp.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity {

	private ImageView img_back;
	private EditText et_login_phone;// 手机号
	private EditText et_login_yanzhengma;// 验证码
	private EditText et_login_password;// 密码
	private EditText et_login_passagain;// 再次输入的密码
	private TextView tv_yanzhengma;// 用来获取验证码的按钮
	private TextView tv_send;// 注册按钮
	/**
	 * Set only by the code request; the register tap reads the phone field again, so editing it
	 * between taps sends a different number.
	 */
	private String login_phone;// 输入的手机号码

	private Timer mTimer;//计时器
	private TimerTask mTimerTask;//计时任务
	/**
	 * Starts at 60 and is reset by startTimer. The timer task lowers it once a second, and the
	 * handler re-enables the button when it reaches 0.
	 */
	private int limitSeconds = 60;// 限制倒计时的秒数
	private View status; // 状态栏
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	private void initView() {
		status = findViewById(R.id.status);
		status.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		status.setBackgroundColor(getResources().getColor(
				R.color.mine_top_bg_hongse));
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_yanzhengma = (TextView) findViewById(R.id.tv_yanzhengma);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_yanzhengma = (EditText) findViewById(R.id.et_login_yanzhengma);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		et_login_passagain = (EditText) findViewById(R.id.et_login_passagain);
		
		// Created once and reused for both requests. Validation runs before show(), so a failed
		// check never leaves it open.
		dialog = DialogUtils.createLoadingDialog(mContext, "加载中...");
		img_back.setOnClickListener(onClickListener);
		tv_yanzhengma.setOnClickListener(onClickListener);
		tv_send.setOnClickListener(onClickListener);
	}

	/**
	 * 点击事件处理
	 */
	OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_back:// 顶部的返回按钮
				RegistActivity.this.finish();
				break;
			case R.id.tv_yanzhengma:// 获取验证码按钮
				isCanUseIntenet();
				login_phone = et_login_phone.getText().toString().trim();
				if (StringUtils.isEmpty(login_phone)
						|| !StringUtils.isMobileNO(login_phone)) {
					showShortToast("请输入正确的手机号");
					break;
				}
				
				dialog.show();
				//获取验证码
				Map<String, String> params = new HashMap<String, String>();
				params.put("userSign", login_phone);
				OkHttpUtils
						.get()
						.url(UrlHelper.GET_YANCHENGMA)
						.params(params)
						.build()
						.execute(new com.lzb.okhttp.callback.Callback<CallBackBaseBean>() {
							@Override
							public CallBackBaseBean parseNetworkResponse(
									Response response) throws IOException {
								// Reads the whole body as text and maps it with fastjson; a null
								// result reaches onResponse, which reports it as a conversion
								// error.
								String string = response.body().string();
								return JSON
										.parseObject(string,
												CallBackBaseBean.class);
							}

							@Override
							public void onError(Request request, Exception e) {
								dialog.dismiss();
								showShortToast("数据请求失败");
							}

							@Override
							public void onResponse(CallBackBaseBean response) {
								dialog.dismiss();
								if (response == null) {
									showShortToast("数据转换错误！");
									return;
								}
								String codeString = response.getCode();
								// Only code "0" starts the countdown and disables the button. Code
								// "2" means the number is already registered, and any other code,
								// including null, leaves the button usable for another try.
								if (!StringUtils.isEmpty(codeString)
										&& codeString.equals("0")) {// 发送验证码成功
									startTimer();// 开始倒计时
									tv_yanzhengma.setEnabled(false);
									showShortToast("验证码已经发送到手机");
								} else if ("2".equals(codeString)) {
									showShortToast("手机号已注册");
								} else {
									showShortToast("验证码发送失败");
								}
							}
						});
				break;
			case R.id.tv_send:// 注册按钮
				isCanUseIntenet();
				String phone = et_login_phone.getText().toString().trim();
				String yanzhengma = et_login_yanzhengma.getText().toString()
						.trim();
				String password = et_login_password.getText().toString().trim();
				String passagain = et_login_passagain.getText().toString()
						.trim();
				// Checks run in order and stop at the first failure, so only one toast is shown.
				// The password step only checks that both entries are present and equal; there is
				// no length rule.
				if (StringUtils.isEmpty(phone) || !StringUtils.isMobileNO(phone)) {
					showShortToast("请输入正确的手机号");
					break;
				} else if (StringUtils.isEmpty(yanzhengma)
						|| !StringUtils.isValideVerify(yanzhengma)) {
					showShortToast("请输入正确的验证码");
					break;
				} else if (StringUtils.isEmpty(password)
						|| StringUtils.isEmpty(passagain)) {
					showShortToast("请输入密码");
					break;
				} else if (!password.equals(passagain)) {
					showShortToast("两次输入的密码不一致");
					break;
				}
				
				dialog.show();

				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("userSign", phone);
				params1.put("vcode", yanzhengma);
				params1.put("password", password);
				// Sent as the same fixed value with every registration.
				params1.put("equipment", "2");// 设备类型
				OkHttpUtils
						.post()
						.url(UrlHelper.USER_REGIST)
						.params(params1)
						.build()
						.execute(new com.lzb.okhttp.callback.Callback<CallBackBaseBean>() {
							@Override
							public CallBackBaseBean parseNetworkResponse(
									Response response) throws IOException {
								String string = response.body().string();
								return JSON
										.parseObject(string,
												CallBackBaseBean.class);
							}

							@Override
							public void onError(Request request, Exception e) {
								dialog.dismiss();
								showShortToast("数据请求失败");
							}

							@Override
							public void onResponse(CallBackBaseBean response) {
								dialog.dismiss();
								if (response == null) {
									showShortToast("数据转换错误！");
									return;
								}
								String codeString = response.getCode();
								// Success is "1" here, unlike "0" for the code request. Codes 4
								// and 5 give the same message, and unlisted codes such as 0 or 6
								// dismiss the dialog without any toast.
								if (!StringUtils.isEmpty(codeString)
										&& codeString.equals("1")) {// 注册成功
									showShortToast("注册成功！");
									RegistActivity.this.finish();
								} else if ("2".equals(codeString)) {
									showShortToast("手机号错误！");
								} else if ("3".equals(codeString)) {
									showShortToast("密码错误！");
								} else if ("4".equals(codeString)) {
									showShortToast("验证码错误！");
								} else if ("5".equals(codeString)) {
									showShortToast("验证码错误！");
								} else if ("8".equals(codeString)) {
									showShortToast("密码输入有误！");
								}
							}
						});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Back finishes the activity directly; the false return reports the key as not consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before teardown so the timer thread no longer posts ticks to the
		// handler after the views are gone.
		stopTimer();
		super.onDestroy();
	}

	/**
	 * 开启计时
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// Reset on every start so a resend gets the full 60 seconds.
		limitSeconds = 60;// 每次重新限制每次获取密码的时间
		// stopTimer nulls both the timer and the task, so after a finished countdown a fresh pair
		// is built here; a cancelled TimerTask cannot be scheduled again.
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					// Runs on the Timer's own thread, so it only decrements and posts message 0;
					// the view change happens in the handler.
					limitSeconds--;
					limitSendValidateCodeHandler.sendEmptyMessage(0);
				}
			};
		}
		// With delay 0 the first tick fires at once: 60 becomes 59 and the button shows 剩余(59s)
		// immediately, then drops one step per second until it reaches 0.
		mTimer.schedule(mTimerTask, 0, 1000); // 立即启动任务，每1s执行一次
	}

	/**
	 * 停止计时
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * 更新获取验证码按钮的倒计时
	 */
	Handler limitSendValidateCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// At 0 the timer is stopped first so no further ticks arrive, then the button is
			// re-enabled with the resend text.
			if (limitSeconds <= 0) {
				stopTimer();
				tv_yanzhengma.setEnabled(true);
				tv_yanzhengma.setText("重新发送");
			} else {
				tv_yanzhengma.setText("剩余(" + limitSeconds + "s)");
			}
		}
	};
}
