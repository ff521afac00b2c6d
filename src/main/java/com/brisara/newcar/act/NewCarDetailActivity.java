/*
 * Shows one car version's detail page: title, price, deposit, picture, stock count, a colour grid
 * and a grouped configuration table, plus an enquiry button. onCreate first calls initView, which
 * takes the version id from the launching Intent and creates the views, adapters, list and loading
 * dialog. It then calls loadData, which shows the dialog and fetches the detail by that id. The
 * network callback fills the top fields, gives the colours to the grid adapter and flattens nine
 * configuration groups into one list for the parameter adapter. The enquiry click opens
 * XunJiaActivity with the id and name this page was opened for.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.adapter.CheParAdapter;
import com.brisara.newcar.adapter.CheParColorAdapter;
import com.brisara.newcar.entity.CarColorBean;
import com.brisara.newcar.entity.CarDetailBean;
import com.brisara.newcar.entity.CarInfoBean;
import com.brisara.newcar.entity.CarParsBean;
import com.brisara.newcar.entity.CarTypeDetailBean;
import com.brisara.newcar.entity.ParCarBean;
import com.brisara.newcar.entity.ParsSignBean;
import com.brisara.newcar.utils.DialogUtils;
import com.brisara.newcar.utils.PicassoUtils;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.views.NoScrollGridView;
import com.brisara.newcar.views.NoScrollListView;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车型详情
 * 
 */
public class NewCarDetailActivity extends BaseActivity {
	private ImageView iv_top;
	private TextView tv_top;
	private ScrollView sc;
	private RelativeLayout rl_bg;
	private NoScrollListView sv_car_params;
	private CarTypeDetailBean carTypeDetailBean;
	private TextView tv_title_sj, tv_price_sj, tv_dingjin,tv_xunjia;
	private ImageView iv_car_pic;
	private CheParAdapter adapter;
	private List<ParsSignBean> list;
	private CheParColorAdapter cheParColorAdapter;
	/**
	 * Set from the "bean1" extra; when present it takes precedence over carTypeDetailBean, both
	 * for the loaded id and for the enquiry extras.
	 */
	private CarDetailBean carDetailBean;

	private TextView tv_sl;
	private NoScrollGridView gv_car_color;
	/**
	 * Version id sent as the v_id query parameter; set in initView and set again from
	 * carDetailBean on an enquiry click.
	 */
	private String id;
	private Dialog dialog;
	private View status;

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_top:
				NewCarDetailActivity.this.finish();
				break;
			case R.id.tv_xunjia:
				// 询价
				Intent intent = new Intent(mContext,XunJiaActivity.class);
				if (carTypeDetailBean!=null) {
					intent.putExtra("id", carTypeDetailBean.getVersion_id());
					intent.putExtra("name", carTypeDetailBean.getVersion_full_name());
				}
				// Runs after the carTypeDetailBean block, so when both beans are present putExtra
				// overwrites the same "id" and "name" keys and the carDetailBean values win.
				if(carDetailBean!=null){
					id=carDetailBean.getV_id();
					intent.putExtra("id", carDetailBean.getV_id());
					intent.putExtra("name", carDetailBean.getM_name());
				}
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_car_detail);
		initView();
		loadData();

	}

	/**
	 * Needs initView to have run first, because the dialog, the list and both adapters are created
	 * there. The dialog is dismissed on both the error path and the response path.
	 */
	private void loadData() {
		dialog.show();

		Map<String, String> params = new HashMap<>();
		params.put("v_id", id);
		OkHttpUtils.get().url(UrlHelper.USER_FINDCAR_DETAIL).params(params)
				.build().execute(new Callback<ParCarBean>() {

					@Override
					public ParCarBean parseNetworkResponse(Response response)
							throws IOException {
						// The body is read as a string and parsed with fastjson; a null parse
						// result is reported in onResponse with a conversion-error toast.
						String jsonString = response.body().string();
						return JSON.parseObject(jsonString,
								ParCarBean.class);
					}

					@Override
					public void onError(Request request, Exception e) {
						NewCarDetailActivity.this.showShortToast("数据请求失败");
						dialog.dismiss();
					}

					@Override
					public void onResponse(ParCarBean response) {
						dialog.dismiss();
						if (response == null) {
							NewCarDetailActivity.this.showShortToast("数据转换错误！");
						} else {
							String code = response.getCode();
							// Only the code "1" counts as success; any other code, or an empty
							// one, leaves the page unfilled without any message.
							if (!StringUtils.isEmpty(code) && code.equals("1")) {
								// 型号
								CarInfoBean informaitonBean = response.getData().getInformaiton();
								// 颜色
								List<CarColorBean> colorBeans = informaitonBean.getColorAndNumber();
								// The deposit gets a yuan-sign prefix and the MSRP gets the "万起"
								// suffix, so an msrp of 12.98 shows as "12.98万起".
								tv_dingjin.setText("定金：" + "¥"+informaitonBean.getDeposit());
								tv_title_sj.setText(informaitonBean.getVersion_full_name());
								tv_price_sj.setText(informaitonBean.getMsrp()+"万起");
								// 图片的获取
								String path = informaitonBean.getThumbnail_img().get(0).getPath();
								PicassoUtils.setImage(mContext, path,
										iv_car_pic);

								// 数量
								tv_sl.setText(informaitonBean.getNumber());
								// 颜色
								cheParColorAdapter.addData(colorBeans);

								// 参数
								CarParsBean carParsBean = response.getData()
										.getConfig();
								
								// Groups BC_5423 to BC_5431 are read in ascending order. For
								// example, with 3 items in the first group and 2 in the second,
								// the list starts with a header, 3 rows, a header and 2 rows.
								List<ParsSignBean> bc5423 = carParsBean
										.getBC_5423();
								// The table is one flat list. Each of the nine groups is preceded
								// by a made-up header row carrying the group title and the display
								// value "s标配 -无配置", in this fixed order.
								ParsSignBean parsSignBean0 = new ParsSignBean();
								parsSignBean0.setConfig_name("基本信息");
								parsSignBean0.setDisplay_val("s标配 -无配置");
								list.add(parsSignBean0);
								for (ParsSignBean bcBean : bc5423) {
									list.add(bcBean);
								}

								List<ParsSignBean> bc5424 = carParsBean
										.getBC_5424();
								ParsSignBean parsSignBean1 = new ParsSignBean();
								parsSignBean1.setConfig_name("娱乐及信息");
								parsSignBean1.setDisplay_val("s标配 -无配置");
								list.add(parsSignBean1);
								for (ParsSignBean bcBean : bc5424) {
									list.add(bcBean);
								}
								List<ParsSignBean> bc5425 = carParsBean
										.getBC_5425();
								ParsSignBean parsSignBean2 = new ParsSignBean();
								parsSignBean2.setConfig_name("底盘及操控系统");
								parsSignBean2.setDisplay_val("s标配 -无配置");
								list.add(parsSignBean2);
								for (ParsSignBean bcBean : bc5425) {
									list.add(bcBean);
								}
								List<ParsSignBean> bc5426 = carParsBean
										.getBC_5426();
								ParsSignBean parsSignBean3 = new ParsSignBean();
								parsSignBean3.setConfig_name("安全");
								parsSignBean3.setDisplay_val("s标配 -无配置");
								list.add(parsSignBean3);
								for (ParsSignBean bcBean : bc5426) {
									list.add(bcBean);
								}
								List<ParsSignBean> bc5427 = carParsBean
										.getBC_5427();
								ParsSignBean parsSignBean4 = new ParsSignBean();
								parsSignBean4.setConfig_name("内部舒适");
								parsSignBean4.setDisplay_val("s标配 -无配置");
								list.add(parsSignBean4);
								for (ParsSignBean bcBean : bc5427) {
									list.add(bcBean);
								}
								List<ParsSignBean> bc5428 = carParsBean
										.getBC_5428();
								ParsSignBean parsSignBean5 = new ParsSignBean();
								parsSignBean5.setConfig_name("外部");
								parsSignBean5.setDisplay_val("s标配 -无配置");
								list.add(parsSignBean5);
								for (ParsSignBean bcBean : bc5428) {
									list.add(bcBean);
								}
								
								List<ParsSignBean> bc5429 = carParsBean
										.getBC_5429();
								ParsSignBean parsSignBean6 = new ParsSignBean();
								parsSignBean6.setConfig_name("技术参数");
								parsSignBean6.setDisplay_val("s标配 -无配置");
								list.add(parsSignBean6);
								for (ParsSignBean bcBean : bc5429) {
									list.add(bcBean);
								}
								List<ParsSignBean> bc5430 = carParsBean
										.getBC_5430();
								ParsSignBean parsSignBean7 = new ParsSignBean();
								parsSignBean7.setConfig_name("座椅");
								parsSignBean7.setDisplay_val("s标配 -无配置");
								list.add(parsSignBean7);
								for (ParsSignBean bcBean : bc5430) {
									list.add(bcBean);
								}
								List<ParsSignBean> bc5431 = carParsBean
										.getBC_5431();
								ParsSignBean parsSignBean8 = new ParsSignBean();
								parsSignBean8.setConfig_name("功能");
								parsSignBean8.setDisplay_val("s标配 -无配置");
								list.add(parsSignBean8);
								for (ParsSignBean bcBean : bc5431) {
									list.add(bcBean);
								}
								// The list is handed over once, after all nine groups are
								// appended. Since loadData runs only from onCreate, the list is
								// filled just once.
								adapter.addData(list);

							}

						}

					}

				});

	}

	/**
	 * The order here matters: the extras are read in this method, so id is set before loadData
	 * runs, and a "bean1" extra overrides the id taken from "bean".
	 */
	private void initView() {
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		rl_bg.setBackgroundColor(getResources().getColor(
				R.color.mine_top_bg_hongse));
		status = findViewById(R.id.status);
		// Sizes the spacer view to the status bar height so the red title bar sits below the
		// status bar; the params type means the spacer's parent is a LinearLayout.
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getStatusBarHeight());
		status.setLayoutParams(params);
		status.setBackgroundColor(getResources().getColor(R.color.top_bg));
		iv_top = (ImageView) findViewById(R.id.img_top);
		tv_top = (TextView) findViewById(R.id.tv_top);
		tv_top.setText("车型详情");
		iv_top.setOnClickListener(onClickListener);
		carTypeDetailBean = (CarTypeDetailBean) getIntent()
				.getSerializableExtra("bean");
		if (carTypeDetailBean != null) {
			id = carTypeDetailBean.getVersion_id();
		}
		carDetailBean = (CarDetailBean) getIntent().getSerializableExtra(
				"bean1");
		if (carDetailBean != null) {
			id = carDetailBean.getV_id();
		}
		iv_car_pic = (ImageView) findViewById(R.id.iv_car_pic);
		tv_title_sj = (TextView) findViewById(R.id.tv_title_sj);
		tv_price_sj = (TextView) findViewById(R.id.tv_price_sj);
		tv_dingjin = (TextView) findViewById(R.id.tv_dingjin);
		tv_xunjia = (TextView) findViewById(R.id.tv_xunjia);
		sv_car_params = (NoScrollListView) findViewById(R.id.sv_car_params);
		gv_car_color = (NoScrollGridView) findViewById(R.id.gv_car_color);

		// 数量 颜色
		tv_sl = (TextView) findViewById(R.id.tv_sl);
		sc = (ScrollView) findViewById(R.id.sc);
		// Shared list that the response callback fills with every configuration row before passing
		// it to the adapter.
		list = new ArrayList<ParsSignBean>();
		adapter = new CheParAdapter(mContext);
		cheParColorAdapter = new CheParColorAdapter(mContext);
		sv_car_params.setAdapter(adapter);
		gv_car_color.setAdapter(cheParColorAdapter);
		// Asks the outer ScrollView for a small initial scroll offset of 20 pixels.
		sc.smoothScrollTo(0, 20);
		// Stops the inner list from taking focus, because a focused child of a ScrollView can make
		// it scroll to that child and override the initial position.
		sv_car_params.setFocusable(false);

		// Created once here and reused; loadData shows it and the network callback dismisses it.
		dialog = DialogUtils.createLoadingDialog(mContext, "加载中...");
		tv_xunjia.setOnClickListener(onClickListener);
	}

	/**
	 * Back finishes the activity directly instead of going through the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for every key leaves other keys unhandled by this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
