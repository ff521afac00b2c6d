/*
 * Shows one order's details and lets the user pay for it, delete it or buy it again. onCreate
 * calls initView, which binds the views and reads the passed-in OrderInfoDetailBean for the order
 * id and state. It then fires loadData and sets up the payment password dialog. loadData fills the
 * views from the server and keeps the result in orderInfoDetailBean, which the buy-again click
 * forwards. Deleting goes through a confirmation popup that ends in transData, paying goes through
 * the password dialog's finishPwd, and each request reports its outcome only by toast.
 */
package com.brisara.newcar.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.CallBackBaseBean;
import com.brisara.newcar.entity.OrderInfoBean;
import com.brisara.newcar.entity.OrderInfoDetailBean;
import com.brisara.newcar.inter.InterTransData;
import com.brisara.newcar.utils.LoadingWindow;
import com.brisara.newcar.utils.PicassoUtils;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.utils.inputpass.InputPwdView;
import com.brisara.newcar.utils.inputpass.MyInputPwdUtil;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：订单详情界面
 */
public class OrderDetailActivity extends BaseActivity implements
		InterTransData {
	private RelativeLayout rl_bg;
	private View status;
	private TextView tv_top;
	private ImageView iv_top;
	// 地址名
	private TextView tv_address_name;
	// 手机号
	private TextView tv_address_phone;
	// 具体地址
	private TextView tv_address_detail;
	// 商家名字
	private TextView tv_sjname;
	// 商品图片
	private ImageView iv_goods;
	// 商品名字
	private TextView tv_goods_name;
	// 商品价格
	private TextView tv_goods_price;
	// 订单编号
	private TextView tv_order_number;
	// 下单时间
	private TextView tv_order_time;
	// 支付方式
	private TextView tv_order_paytype;
	// 配送日期
	private TextView tv_order_sendtime;
	// 配送方式
	private TextView tv_order_sendtype;
	// 商品总价
	private TextView tv_goods_price2;
	// 运费
	private TextView tv_goods_yunfei;
	// 应付价格
	private TextView tv_true_peice;
	// 删除订单按钮
	private TextView tv_order_delect;
	// 支付按钮
	private TextView tv_buy;
	// 再次购买按钮
	private TextView tv_buy_again;
	// 等待加载界面
	private LoadingWindow loadingWindow;
	// 接收传递过来的参数
	private OrderInfoDetailBean orderNextBean;
	// 订单编号
	private String order_id;
	// 当前订单状态
	private String state;

	/**
	 * Order as returned by the detail request. It stays null until loadData gets code "1", so the
	 * buy-again click checks it before passing it on.
	 */
	private OrderInfoDetailBean orderInfoDetailBean;
	// 支付密码输入
	private MyInputPwdUtil myInputPwdUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
	}

	private void initView() {
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		rl_bg.setBackgroundColor(getResources().getColor(
				R.color.mine_top_bg_hongse));
		status = findViewById(R.id.status);
		// The status view is given the status bar height from BaseActivity so the content below
		// starts under the bar. It uses LinearLayout.LayoutParams, matching a LinearLayout parent.
		status.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		status.setBackgroundColor(getResources().getColor(R.color.top_bg));
		iv_top = (ImageView) findViewById(R.id.img_top);
		tv_top = (TextView) findViewById(R.id.tv_top);
		tv_top.setText("订单详情");
		iv_top.setOnClickListener(onClickListener);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);
		tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);
		tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
		tv_sjname = (TextView) findViewById(R.id.tv_sjname);
		iv_goods = (ImageView) findViewById(R.id.iv_goods);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_order_paytype = (TextView) findViewById(R.id.tv_order_paytype);
		tv_order_sendtime = (TextView) findViewById(R.id.tv_order_sendtime);
		tv_order_sendtype = (TextView) findViewById(R.id.tv_order_sendtype);
		tv_goods_price2 = (TextView) findViewById(R.id.tv_goods_price2);
		tv_goods_yunfei = (TextView) findViewById(R.id.tv_goods_yunfei);
		tv_true_peice = (TextView) findViewById(R.id.tv_true_peice);
		tv_order_delect = (TextView) findViewById(R.id.tv_order_delect);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy_again = (TextView) findViewById(R.id.tv_buy_again);
		tv_order_delect.setOnClickListener(onClickListener);
		tv_buy.setOnClickListener(onClickListener);
		tv_buy_again.setOnClickListener(onClickListener);
		loadingWindow = new LoadingWindow();
		// Hands this activity to LoadingWindow as its InterTransData target; transData below acts
		// on the text it receives.
		loadingWindow.setInterFace(this);
		// The caller passes the order under the "bean" key. If it is absent, order_id and state
		// stay null and later requests go out without an order id.
		orderNextBean = (OrderInfoDetailBean) getIntent().getSerializableExtra("bean");
		if (orderNextBean != null) {
			order_id = orderNextBean.getO_id();
			state = orderNextBean.getState();
			// State "2" shows the pay button and hides buy-again, and state "1" does the reverse.
			// Any other or empty state leaves both buttons as the layout declares them.
			if (!StringUtils.isEmpty(state) && state.equals("2")) {
				tv_buy.setVisibility(View.VISIBLE);
				tv_buy_again.setVisibility(View.GONE);
			} else if (!StringUtils.isEmpty(state) && state.equals("1")) {
				tv_buy.setVisibility(View.GONE);
				tv_buy_again.setVisibility(View.VISIBLE);
			}
		}
		// 加载数据
		loadData();
		// 支付密码输入
		myInputPwdUtil = new MyInputPwdUtil(OrderDetailActivity.this);
		myInputPwdUtil.getMyInputDialogBuilder()
				.setAnimStyle(R.style.dialog_anim);
		// Password dialog callbacks: hide closes it, forgetPwd opens PassSetActivity, and
		// finishPwd receives the entered password.
		myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {

			@Override
			public void hide() {
				myInputPwdUtil.hide();
			}

			@Override
			public void forgetPwd() {
				Intent intent = new Intent(mContext, PassSetActivity.class);
				startActivity(intent);
			}

			@Override
			public void finishPwd(String pwd) {
				// The dialog is closed before the request is sent, so the result appears only as a
				// later toast.
				myInputPwdUtil.hide();
				// Payment form: PayMode is always "1" and orderID is sent only when known. userID
				// comes from the "u_id" shared preference, or an empty string if it was never
				// stored. PayPassword is the entered text.
				Map<String, String> params = new HashMap<>();
				params.put("PayMode", "1");
				if (!StringUtils.isEmpty(order_id)) {
					params.put("orderID", order_id);
				}
				params.put("userID",
						SharedPreferencesUtil.GetSharedPreferences(mContext)
								.getString("u_id", ""));
				params.put("PayPassword", pwd);
				OkHttpUtils.post().url(UrlHelper.PAY_URL).params(params).build()
						.execute(new Callback<CallBackBaseBean>() {

							// Reads the whole body as a string and parses it with fastjson. An
							// empty body yields null, which onResponse reports as a conversion
							// error.
							@Override
							public CallBackBaseBean parseNetworkResponse(
									Response response) throws IOException {
								String string = response.body().string();
								return JSON.parseObject(
										string, CallBackBaseBean.class);
							}

							@Override
							public void onError(Request request, Exception e) {
								showShortToast("网络不给力!");
							}

							@Override
							public void onResponse(CallBackBaseBean response) {
								if (response == null) {
									showShortToast("数据转换错误！");
								} else {
									// Each status code has its own message, for example "2" for
									// too few diamonds and "4" for a wrong password. An empty or
									// unknown code falls through to the generic payment failure.
									// The screen is not reloaded after any outcome.
									String code = response.getCode();
									if (!StringUtils.isEmpty(code)
											&& code.equals("1")) {
										showShortToast("支付成功！");
									} else if (!StringUtils.isEmpty(code)
											&& code.equals("2")) {
										showShortToast("钻石不足，请充值！");
									} else if (!StringUtils.isEmpty(code)
											&& code.equals("3")) {
										showShortToast("支付方式不正确！");
									} else if (!StringUtils.isEmpty(code)
											&& code.equals("4")) {
										showShortToast("支付密码不正确！");
									} else if (!StringUtils.isEmpty(code)
											&& code.equals("5")) {
										showShortToast("系统出错！");
									} else if (!StringUtils.isEmpty(code)
											&& code.equals("6")) {
										showShortToast("请设置支付密码后购买！");
									} else if (!StringUtils.isEmpty(code)
											&& code.equals("7")) {
										showShortToast("订单已支付！");
									} else {
										showShortToast("订单支付失败！");
									}

								}
							}
						});

			}
		});

	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The order id is added only when non-empty, so with no incoming bean the request has no
		// parameters.
		Map<String, String> params1 = new HashMap<>();
		if (!StringUtils.isEmpty(order_id)) {
			params1.put("orderID", order_id);
		}
		OkHttpUtils.get().url(UrlHelper.USER_ORDER_DETAIL).params(params1)
				.build().execute(new Callback<OrderInfoBean>() {

					@Override
					public OrderInfoBean parseNetworkResponse(Response response)
							throws IOException {
						String string = response.body().string();
						return JSON.parseObject(string,
								OrderInfoBean.class);
					}

					@Override
					public void onError(Request request, Exception e) {
						showShortToast("网络不给力");

					}

					@Override
					public void onResponse(OrderInfoBean response) {
						if (response == null) {
							showShortToast("数据转换错误！");
						} else {
							// Views are filled only on code "1". Any other code leaves the layout
							// untouched and shows no message.
							String cString = response.getCode();
							if (!StringUtils.isEmpty(cString)
									&& cString.equals("1")) {

								orderInfoDetailBean = response.getData();
								tv_address_name.setText(orderInfoDetailBean
										.getA_true_name());
								tv_address_phone.setText(orderInfoDetailBean
										.getA_phone());
								// The address line joins province, city, region and street with no
								// separators.
								tv_address_detail.setText(orderInfoDetailBean
										.getA_province()
										+ orderInfoDetailBean.getA_city()
										+ orderInfoDetailBean.getA_region()
										+ orderInfoDetailBean.getA_address());
								tv_sjname.setText(orderInfoDetailBean
										.getS_name());
								PicassoUtils.setImage(mContext,
										orderInfoDetailBean.getC_img(),
										iv_goods);
								tv_goods_name.setText(orderInfoDetailBean
										.getC_name());
								tv_goods_price
										.setText("钻石："
												+ orderInfoDetailBean
														.getC_price());
								// The shown number is the text after the first underscore, so
								// "X_12345" displays "12345". With no underscore, indexOf returns
								// -1, the start becomes 0, and the whole id is shown.
								String orderId = orderInfoDetailBean.getO_id();
								if (!StringUtils.isEmpty(orderId)) {
									String orderNumber = orderId
											.substring(
													orderId.indexOf("_") + 1,
													orderId.length());
									tv_order_number.setText("订单编号：" + orderNumber);
								}
								tv_order_time.setText("下单时间："
										+ orderInfoDetailBean.getO_date());
								String pay_type = orderInfoDetailBean
										.getPay_type();
								// Only pay_type "1" has a label; any other value leaves the
								// payment-method view with its layout text.
								if (!StringUtils.isEmpty(pay_type)
										&& pay_type.equals("1")) {
									tv_order_paytype.setText("支付方式：钻石支付");
								}
								tv_order_sendtime.setText("配送日期："
										+ orderInfoDetailBean
												.getDistribution_date());
								tv_order_sendtype.setText("配送方式："
										+ orderInfoDetailBean
												.getDistribution_type());
								String c_priceString = orderInfoDetailBean
										.getC_price();
								String e_priceString = orderInfoDetailBean
										.getE_price();
								// Item price and shipping are shown as the raw server strings. The
								// total parses both through StringUtils.toPrice and adds them as
								// BigDecimal. toPlainString keeps exponent notation out of the
								// label, so prices read as 100 and 5 display "105钻石".
								tv_goods_price2.setText(c_priceString);
								tv_goods_yunfei.setText(e_priceString);
								BigDecimal total = StringUtils.toPrice(c_priceString)
										.add(StringUtils.toPrice(e_priceString));
								tv_true_peice.setText(total.toPlainString() + "钻石");
							}
						}
					}
				});

	}

	@Override
	public void transData(String data) {
		// Acts only on the exact text "删除", the same label passed to creatPop for the delete
		// prompt; any other text is ignored.
		if (!StringUtils.isEmpty(data) && data.equals("删除")) {
			Map<String, String> params2 = new HashMap<>();
			if (!StringUtils.isEmpty(order_id)) {
				// The request names one order: orderIDs holds this id and number is "1". When
				// order_id is unknown, only number is sent.
				params2.put("orderIDs", order_id);
			}
			params2.put("number", "1");
			OkHttpUtils.get().url(UrlHelper.USER_ORDER_DELECTE).params(params2)
					.build().execute(new Callback<CallBackBaseBean>() {

						@Override
						public CallBackBaseBean parseNetworkResponse(
								Response response) throws IOException {
							String string = response.body().string();
							return JSON.parseObject(string,
									CallBackBaseBean.class);
						}

						@Override
						public void onError(Request request, Exception e) {
							showShortToast("网络不给力!");

						}

						@Override
						public void onResponse(CallBackBaseBean response) {
							if (response == null) {
								showShortToast("数据转换错误！");
							} else {
								// Code "1" is reported as success and "3" as an empty order id.
								// "0" and every other code give the same failure toast. The screen
								// stays open in every case.
								String code = response.getCode();
								if (!StringUtils.isEmpty(code)
										&& code.equals("1")) {
									showShortToast("删除成功！");
								} else if (!StringUtils.isEmpty(code)
										&& code.equals("3")) {
									showShortToast("订单号为空！");
								} else if (!StringUtils.isEmpty(code)
										&& code.equals("0")) {
									showShortToast("删除失败！");
								} else {
									showShortToast("删除失败！");
								}
							}

						}
					});
		}
	}

	/**
	 * One listener serves the back arrow and the delete, pay and buy-again views, and dispatches
	 * on the view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_order_delect:
				// Opens a confirmation popup anchored to the tapped view; its "删除" label is what
				// transData checks.
				LoadingWindow.creatPop(OrderDetailActivity.this, v,
						R.layout.item_pop_tell, "确认删除此订单？", "删除");
				break;
			case R.id.tv_buy:
				// The dialog is built in initView during onCreate, so it exists before any tap.
				myInputPwdUtil.show();
				break;
			case R.id.tv_buy_again:
				Intent intent = new Intent(OrderDetailActivity.this,
						OrderActivity.class);
				Bundle bundle = new Bundle();
				// If tapped before the detail has loaded, OrderActivity starts with an empty
				// bundle and gets no "beanone".
				if (orderInfoDetailBean != null) {
					bundle.putSerializable("beanone", orderInfoDetailBean);
				}
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.img_top:
				finish();
				break;

			default:
				break;
			}

		}
	};
}
