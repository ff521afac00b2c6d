/*
 * Collects a trade-in request (name, phone, current car, wanted car, message) and sends it with a
 * GET to the trade-in endpoint. The user id saved in shared preferences goes along with it. The
 * loading dialog is shown as soon as submit is tapped, so each validation failure must dismiss it
 * before breaking out. The reply's code picks one toast, and the screen stays open with the form
 * filled after any reply.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.CallBackBaseBean;
import com.brisara.newcar.utils.DialogUtils;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.lzb.okhttp.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 置换界面
 */
public class SellCarActivity extends BaseActivity {
	private ImageView iv_top;
	private TextView tv_top;
	private RelativeLayout rl_bg; // 标题背景
	private View status; // 状态栏

	private EditText edit_name;// 姓名
	private EditText edit_phone;// 手机号
	private EditText edit_car;// 车辆信息
	private EditText edit_zhihuan;// 置换信息
	private EditText edit_message;// 预约咨询内容
	private Button btn_commit;// 提交

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_car);
		initView();
	}

	private void initView() {
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		rl_bg.setBackgroundColor(getResources()
				.getColor(R.color.mine_top_bg_hongse));

		status = findViewById(R.id.status);
		status.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		status.setBackgroundColor(getResources()
				.getColor(R.color.top_bg));
		
		iv_top = (ImageView) findViewById(R.id.img_top);
		tv_top = (TextView) findViewById(R.id.tv_top);
		tv_top.setText("置换");

		iv_top.setOnClickListener(onClickListener);

		dialog = DialogUtils.createLoadingDialog(mContext, "加载中...");

		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_car = (EditText) findViewById(R.id.edit_car);
		edit_zhihuan = (EditText) findViewById(R.id.edit_zhihuan);
		edit_message = (EditText) findViewById(R.id.edit_message);
		btn_commit = (Button) findViewById(R.id.btn_commit);

		btn_commit.setOnClickListener(onClickListener);
	}
	
	/**
	 * 点击事件处理
	 */
	OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_top:// 返回
				SellCarActivity.this.finish();
				break;
			case R.id.btn_commit:// 提交
				// Shown before validation. Every early break below dismisses it; otherwise it
				// would stay on screen with no request pending.
				dialog.show();
				String user_name = edit_name.getText().toString().trim();
				String user_phone = edit_phone.getText().toString().trim();
				String user_car = edit_car.getText().toString().trim();
				String user_zhihuan = edit_zhihuan.getText().toString().trim();
				String user_message = edit_message.getText().toString().trim();
				// Fields are checked top to bottom, and the first empty one is reported, or the
				// phone if it fails isMobileNO. All five must be non-empty after trimming.
				if(StringUtils.isEmpty(user_name)){
					dialog.dismiss();
					showShortToast("请输入姓名");
					break;
				}else if(StringUtils.isEmpty(user_phone) || !StringUtils.isMobileNO(user_phone)){
					dialog.dismiss();
					showShortToast("请输入正确的手机号");
					break;
				}else if(StringUtils.isEmpty(user_car)){
					dialog.dismiss();
					showShortToast("请输入车辆信息");
					break;
				}else if(StringUtils.isEmpty(user_zhihuan)){
					dialog.dismiss();
					showShortToast("请输入置换信息");
					break;
				}else if(StringUtils.isEmpty(user_message)){
					dialog.dismiss();
					showShortToast("请输入预约咨询内容");
					break;
				}
				
				Map<String, String> params1 = new HashMap<String, String>();
				// Falls back to an empty string when no "u_id" was saved, and the request is still
				// sent; a reply code of "2" is shown as not logged in.
				params1.put("userID",SharedPreferencesUtil.GetSharedPreferences(mContext).getString("u_id", ""));
				params1.put("true_name", user_name);
				params1.put("phone", user_phone);
				params1.put("car_model", user_car);// 车辆信息
				params1.put("new_car_model", user_zhihuan);// 置换信息
				params1.put("message", user_message);// 留言
				// All six values travel as query parameters of a GET.
				OkHttpUtils
						.get()
						.url(UrlHelper.USER_ZHIHUAN)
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
								// Both callbacks dismiss the dialog, so it never outlives the
								// request.
								showShortToast("数据请求失败");
								dialog.dismiss();
							}

							@Override
							public void onResponse(CallBackBaseBean response) {
								dialog.dismiss();
								if (response == null) {
									showShortToast("数据转换错误！");
									return;
								}
								String codeString = response.getCode();
								if (!StringUtils.isEmpty(codeString)
										&& codeString.equals("1")) {// 提交成功
									showShortToast("提交成功！");
								} else if ("0".equals(codeString)) {
									showShortToast("提交失败！");
								} else if ("2".equals(codeString)) {
									showShortToast("用户未登录！");
								} else {
									showShortToast("提交失败！");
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
}
