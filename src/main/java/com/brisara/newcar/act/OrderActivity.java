/*
 * Shows a confirmation screen for a single item passed in the launching Intent, then lets the user
 * create an order for it and pay with a password. onCreate calls initView, which fills the item
 * and total price from the "bean" or "beanone" extra and wires the listeners. It then calls
 * loadDefauiltAddress, which fills the address block and defauiltId. Tapping tv_go creates the
 * order, preferring an address picked in AddressListActivity (resultString) over the default one.
 * On success it stores orderId and opens the password dialog, whose finishPwd callback sends the
 * payment for that orderId. One shared loading dialog covers both requests.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.AddressDetailBean;
import com.brisara.newcar.entity.CallBackBaseBean;
import com.brisara.newcar.entity.HuoDongDetailBean;
import com.brisara.newcar.entity.OrderCallBackBean;
import com.brisara.newcar.entity.OrderInfoDetailBean;
import com.brisara.newcar.entity.UserDefauiltAddBean;
import com.brisara.newcar.utils.DialogUtils;
import com.brisara.newcar.utils.PicassoUtils;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.utils.inputpass.InputPwdView;
import com.brisara.newcar.utils.inputpass.MyInputPwdUtil;
import com.lzb.okhttp.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 确认订单
 */
public class OrderActivity extends BaseActivity {
	private TextView tv_no_address;
	private LinearLayout ll_defauilt_add;
	private TextView tv_dd_name, tv_dd_phone, tv_dd_detail;
	private TextView tv_go,tv_goods_yunfei;
	private ImageView img_add;
	private TextView tv_goods_title, tv_goods_content,tv_goods_price2;
	private HuoDongDetailBean huoDongDetailBean;
	private String order_mode;
	private MyInputPwdUtil myInputPwdUtil;
	/**
	 * Set only when order creation returns code "1". The payment request reads it, so payment
	 * depends on the order step having succeeded first.
	 */
	private String orderId;
	
	private OrderInfoDetailBean orderInfoDetailBean;
	//从添加收获地址那里回来的数据
	private AddressDetailBean result;
	/**
	 * a_id of the address returned by AddressListActivity; when non-empty it takes priority over
	 * defauiltId in the order request.
	 */
	private String resultString;
	
	/**
	 * a_id from the default-address response, used as the fallback address when no address was
	 * picked from the list.
	 */
	private String defauiltId;
	//实付款钻石
	private TextView tv_price_real;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Must run before loadDefauiltAddress, because that request's callback writes into the
		// views looked up here.
		initView();
		loadDefauiltAddress();
	}

	private void loadDefauiltAddress() {
		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from SharedPreferences key "u_id"; an empty string is sent when it is
		// absent.
		params.put("userID", SharedPreferencesUtil.GetSharedPreferences(mContext).getString("u_id", ""));
		OkHttpUtils.get().url(UrlHelper.GET_DEFAUILT_ADDRESS).params(params)
				.build().execute(new com.lzb.okhttp.callback.Callback<UserDefauiltAddBean>() {

					@Override
					public UserDefauiltAddBean parseNetworkResponse(
							Response response) throws IOException {
						// The body is read as a string and parsed with fastjson; when parsing
						// yields null, onResponse shows the data-conversion toast.
						String response_data = response.body().string();
						return JSON.parseObject(response_data,
										UserDefauiltAddBean.class);
					}

					@Override
					public void onError(Request request, Exception e) {
						showShortToast("网络不给力!");
					}

					@Override
					public void onResponse(UserDefauiltAddBean response) {
						if (response == null) {
							showShortToast("数据转换错误！");
						} else {
							String code = response.getCode();
							// Only code "1" counts as having a default address; any other or empty
							// code shows the "no address" prompt and leaves defauiltId unset.
							if (!StringUtils.isEmpty(code)&&code.equals("1")) {
								defauiltId = response.getData().getA_id();
								tv_no_address.setVisibility(View.GONE);
								ll_defauilt_add.setVisibility(View.VISIBLE);
								tv_dd_name.setText(response.getData()
										.getTruename());
								tv_dd_phone.setText(response.getData().getPhone());
								// Province, city, region and street are joined with no separator
								// into one line.
								tv_dd_detail
										.setText(response.getData().getProvince()
												+ response.getData().getCity()
												+ response.getData().getRegion()
												+ response.getData().getAddress());
								
							}else {
								tv_no_address.setVisibility(View.VISIBLE);
								ll_defauilt_add.setVisibility(View.GONE);
							}
						}
					}

				});
	}

	private ImageView iv_top;
	private TextView tv_top;
	private Dialog dialog;
	private View status;
	private RelativeLayout rl_bg;

	private void initView() {
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		rl_bg.setBackgroundColor(getResources().getColor(
				R.color.mine_top_bg_hongse));

		status = findViewById(R.id.status);
		status.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

		status.setBackgroundColor(getResources().getColor(R.color.top_bg));
		iv_top = (ImageView) findViewById(R.id.img_top);
		tv_top = (TextView) findViewById(R.id.tv_top);
		// One loading dialog is shared by order creation and payment; every callback path
		// dismisses it.
		dialog = DialogUtils.createLoadingDialog(mContext, "请稍等");
		tv_top.setText("确认订单");
		iv_top.setOnClickListener(onClickListener);
		tv_no_address = (TextView) findViewById(R.id.tv_no_address);
		ll_defauilt_add = (LinearLayout) findViewById(R.id.ll_defauilt_add);
		tv_dd_name = (TextView) findViewById(R.id.tv_dd_name);
		tv_dd_phone = (TextView) findViewById(R.id.tv_dd_phone);
		tv_dd_detail = (TextView) findViewById(R.id.tv_dd_detail);
		img_add = (ImageView) findViewById(R.id.img_add);
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		tv_goods_content = (TextView) findViewById(R.id.tv_goods_content);
		tv_go = (TextView) findViewById(R.id.tv_go);
		tv_price_real = (TextView) findViewById(R.id.tv_price_real);
		tv_goods_price2 = (TextView) findViewById(R.id.tv_goods_price2);
		tv_goods_yunfei = (TextView) findViewById(R.id.tv_goods_yunfei);
		
		tv_go.setOnClickListener(onClickListener);
		tv_no_address.setOnClickListener(onClickListener);
		ll_defauilt_add.setOnClickListener(onClickListener);
		// Optional; it is added to the order request only when non-empty.
		order_mode = getIntent().getStringExtra("order_mode");
		
		// If both "bean" and "beanone" are present, the beanone block below runs second and
		// overwrites these fields, and its c_id also wins in the order request.
		huoDongDetailBean = (HuoDongDetailBean) getIntent().getSerializableExtra("bean");
		if (huoDongDetailBean != null) {
			PicassoUtils.setImage(mContext, huoDongDetailBean.getList_img()
					.getPath(), img_add);
			tv_goods_title.setText(huoDongDetailBean.getC_name());
			tv_goods_content.setText("钻石："
					+ huoDongDetailBean.getD_price());
			tv_goods_price2.setText(huoDongDetailBean.getD_price());
			tv_goods_yunfei.setText(huoDongDetailBean.getE_price());
			
			// BigDecimal keeps decimal prices exact. For example, d_price "100" plus e_price
			// "10.5" gives 110.5, and toPlainString avoids exponent notation in the label.
			BigDecimal total = StringUtils.toPrice(huoDongDetailBean.getD_price())
					.add(StringUtils.toPrice(huoDongDetailBean.getE_price()));
			tv_price_real.setText("实付款钻石："+total.toPlainString()+"个");
		}
		
		orderInfoDetailBean = (OrderInfoDetailBean) getIntent().getSerializableExtra("beanone");
		if (orderInfoDetailBean!=null) {
			PicassoUtils.setImage(mContext,orderInfoDetailBean.getC_img(), img_add);
			tv_goods_title.setText(orderInfoDetailBean.getC_name());
			tv_goods_content.setText("钻石："
					+ orderInfoDetailBean.getC_price());
			tv_goods_price2.setText(orderInfoDetailBean.getC_price());
			tv_goods_yunfei.setText(orderInfoDetailBean.getE_price());
			
			BigDecimal total = StringUtils.toPrice(orderInfoDetailBean.getC_price())
					.add(StringUtils.toPrice(orderInfoDetailBean.getE_price()));
			tv_price_real.setText("实付款钻石："+total.toPlainString()+"个");
			
		}

		// Built once here; it is shown only after order creation reports that a payment password
		// is set.
		myInputPwdUtil = new MyInputPwdUtil(this);
		myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(
				R.style.dialog_anim);

		// 设置监听
		myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {

			@Override
			public void hide() {
				myInputPwdUtil.hide();

			}

			@Override
			public void forgetPwd() {
				// Opens the password-setting screen without closing the input dialog.
				Intent intent = new Intent(mContext, PassSetActivity.class);
				startActivity(intent);
			}

			@Override
			public void finishPwd(String pwd) {
				// The input dialog is closed before the loading dialog appears. The request then
				// carries PayMode "1", the orderId saved at order creation, the user id and the
				// entered password.
				myInputPwdUtil.hide();
				dialog.show();
				Map<String, String> params = new HashMap<String, String>();
				params.put("PayMode", "1");
				params.put("orderID", orderId);
				params.put("userID", SharedPreferencesUtil
						.GetSharedPreferences(mContext).getString("u_id", ""));
				params.put("PayPassword", pwd);
				OkHttpUtils.post().url(UrlHelper.PAY_URL).params(params)
						.build()
						.execute(new com.lzb.okhttp.callback.Callback<CallBackBaseBean>() {

							@Override
							public CallBackBaseBean parseNetworkResponse(
									Response response) throws IOException {
								String response_data = response.body()
										.string();
								return JSON.parseObject(response_data,CallBackBaseBean.class);
							}

							@Override
							public void onError(Request request, Exception e) {
								dialog.dismiss();
								showShortToast("网络不给力!");
							}

							@Override
							public void onResponse(CallBackBaseBean response) {
								dialog.dismiss();
								if (response == null) {
									showShortToast("数据转换错误！");
								} else {
									String code = response.getCode();
									// Codes 1 to 7 each map to their own toast; any other code,
									// including an empty one, falls through to the generic failure
									// message. No screen change follows success in this code.
									if (!StringUtils.isEmpty(code)&&code.equals("1")) {
										showShortToast("支付成功！");
									} else if(!StringUtils.isEmpty(code)&&code.equals("2")){
										showShortToast("钻石不足，请充值！");
									}else if(!StringUtils.isEmpty(code)&&code.equals("3")){
										showShortToast("支付方式不正确！");
									}
									else if(!StringUtils.isEmpty(code)&&code.equals("4")){
										showShortToast("支付密码不正确！");
									}
									else if(!StringUtils.isEmpty(code)&&code.equals("5")){
										showShortToast("系统出错！");
									}
									else if(!StringUtils.isEmpty(code)&&code.equals("6")){
										showShortToast("请设置支付密码后购买！");
									}
									else if(!StringUtils.isEmpty(code)&&code.equals("7")){
										showShortToast("订单已支付！");
									}
									else
									{
										showShortToast("订单支付失败！");
									}

								}
							}

						});
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_top:
				finish();
				break;
				// 产生订单
			case R.id.tv_go:
				// The loading dialog is shown before the address check, so the missing-address
				// branch below must dismiss it itself.
				dialog.show();
				Map<String, String> params = new HashMap<String, String>();
				if (!StringUtils.isEmpty(order_mode)) {
					params.put("order_type", order_mode);
				}
			
				params.put("userID", SharedPreferencesUtil
						.GetSharedPreferences(mContext).getString("u_id", ""));
				params.put("pay_type", "1");
				if (huoDongDetailBean!=null) {
					params.put("c_id", huoDongDetailBean.getC_id());
				}
				if (orderInfoDetailBean!=null) {
					params.put("c_id", orderInfoDetailBean.getC_id());
				}
				// Address choice is ordered: the picked address, then the default address. With
				// neither, the code toasts and breaks out of the switch, so no request is sent.
				if (!StringUtils.isEmpty(resultString)) {
					params.put("a_id", resultString);
				}else
				if (!StringUtils.isEmpty(defauiltId)) {
					params.put("a_id", defauiltId);
				}else {
					dialog.dismiss();
					showShortToast("请设置地址后下单！");
					break;
				}

				OkHttpUtils.get().url(UrlHelper.ADD_ORDER_HUODONG)
						.params(params).build()
						.execute(new com.lzb.okhttp.callback.Callback<OrderCallBackBean>() {

							@Override
							public OrderCallBackBean parseNetworkResponse(
									Response response) throws IOException {
								String response_data = response.body()
										.string();
								return JSON.parseObject(response_data,
												OrderCallBackBean.class);
							}

							@Override
							public void onError(Request request, Exception e) {
								dialog.dismiss();
								showShortToast("网络不给力!");
							}

							@Override
							public void onResponse(OrderCallBackBean response) {
								dialog.dismiss();
								if (response == null) {
									showShortToast("数据转换错误！");
								} else {
									String code = response.getCode();
									if (!StringUtils.isEmpty(code)&&code.equals("1")) {
										// The order id is saved before the password dialog opens,
										// so finishPwd can send it.
										orderId = response.getData().getOrderID();
										String codesString = response.getData().getPay_Password();
										// Pay_Password "1" means the user already has a payment
										// password; anything else sends them to set one first.
										if (!StringUtils.isEmpty(codesString)&&codesString.equals("1")) {
											myInputPwdUtil.show();	
										} else {
											showShortToast("请到个人信息中设置支付密码后下单！");
										}							
									} else if(!StringUtils.isEmpty(code)&&code.equals("2")){
										showShortToast("未支付订单不能超过五条！");
									}else
									{
										showShortToast("添加订单失败！");
									}

								}
							}

						});

				break;
			case R.id.tv_no_address:
				Intent intent = new Intent(mContext, AddressListActivity.class);
				// Request code 15 is the value onActivityResult checks; both the no-address prompt
				// and the address block open the same list.
				startActivityForResult(intent,15);
				break;
			case R.id.ll_defauilt_add:
				Intent intent1 = new Intent(mContext, AddressListActivity.class);
				startActivityForResult(intent1,15);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 15:
			switch (resultCode) {
			// Only result code 0 is handled, which equals Activity.RESULT_CANCELED, so the address
			// list is expected to return that code with a "result" extra.
			case 0:
				result = (AddressDetailBean) data.getSerializableExtra("result");
				if (result!=null) {
					// Storing a_id here makes the picked address override defauiltId on the next
					// order attempt.
					resultString = result.getA_id();
					tv_no_address.setVisibility(View.GONE);
					ll_defauilt_add.setVisibility(View.VISIBLE);
					tv_dd_name.setText(result.getTrue_name());
					tv_dd_phone.setText(result.getPhone());
					tv_dd_detail.setText(result.getProvince()+result.getCity()+result.getRegion()+result.getAddress());
				}else
				{
					// A missing result only switches the view back to the prompt; resultString and
					// defauiltId keep their earlier values.
					tv_no_address.setVisibility(View.VISIBLE);
					ll_defauilt_add.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			break;	
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen directly. The method returns false for every key, so it never
		// reports the event as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}
		return false;
	}

}
