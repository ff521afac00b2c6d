/*
 * Collects a receiver's name, phone, three-level area and detail address, then sends them to the
 * create or the update endpoint depending on the "type" extra. One click listener serves both the
 * screen's views and the picker popup's views, which are bound to it each time the popup opens.
 * The sheng, shi and qu lists load in that order, and each request uses the id stored when a row
 * one level up was tapped. A shared item listener stores that id and blanks the levels below.
 * Confirming the picker copies the chosen names onto the screen labels, and saving reads those
 * labels plus the text fields into the params map.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.AddressDetailBean;
import com.brisara.newcar.entity.CallBackBaseBean;
import com.brisara.newcar.entity.QuBean;
import com.brisara.newcar.entity.QuDetailBean;
import com.brisara.newcar.entity.ShengBean;
import com.brisara.newcar.entity.ShengDetailBean;
import com.brisara.newcar.entity.ShiBean;
import com.brisara.newcar.entity.ShiDetailBean;
import com.brisara.newcar.utils.DialogUtils;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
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
 * 
 *  新建地址(修改地址)
 * 
 */
public class AddressNewActivity extends BaseActivity{

	private ImageView iv_top;
	private TextView tv_top;
	private LinearLayout ll_address_one;
	private EditText et_man_name,et_man_phone,et_address_detail;
	private TextView tv_address_keep;
	private TextView tv_address_sheng,tv_address_shi,tv_address_qu;
	/**
	 * Filled from the form on each save tap; idString is set only in edit mode, from the passed
	 * bean, and is sent as a_id.
	 */
	private String nameString,phoneString,provinceString,cityString,regionString,addressDetailString,idString;
	private String shengString,shiString,quString;//输入文本框的内容
	private PopupWindow popupWindow;
	/**
	 * Root of the inflated picker layout, replaced each time the popup opens, so the popup views
	 * below always point into the newest popup.
	 */
	private View contentView;
	private ListView listview1,listview2,listview3;
	private EditText et_address_sheng,et_address_shi,et_address_quxian;
	private TextView tv_enter;
	private LinearLayout ll_add_sheng,ll_add_shi,ll_add_quxian;
	private ArrayAdapter<String> adapter1,adapter2,adapter3;
	/**
	 * Name lists built from the matching detail bean lists in the same order, so one list position
	 * indexes both.
	 */
	private List<String> shengList,shiList,quList;
	private List<ShengDetailBean> listShengDetailBeans;
	private List<ShiDetailBean> listShiDetailBeans;
	private List<QuDetailBean> listQuDetailBeans;
	/**
	 * Ids stored by row taps in the popup; shengIdString feeds the shi request and shiIdString the
	 * qu request, and both stay null until a row at that level is tapped.
	 */
	private String shengIdString,shiIdString,quIdString;
	/**
	 * Read from the "type" extra: "1" selects the create title and endpoint, and "0" selects the
	 * edit title and endpoint, pre-fills the form and adds a_id.
	 */
	private String typeString;
	private Dialog dialog;
	private View status; 
	private RelativeLayout rl_bg;
	/**
	 * Created once in initView holding userID; each save puts the form fields into this same map,
	 * so a later save overwrites the earlier values under the same keys.
	 */
	private Map<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_new);
		initView();
	}
	
	/**
	 * Binds the views, gives the status view full width and a height from getStatusBarHeight(),
	 * seeds params with the stored u_id, and in edit mode fills the form from the serializable
	 * "bean" extra.
	 */
	private void initView() {

		typeString=getIntent().getStringExtra("type");
		dialog=DialogUtils.createLoadingDialog(mContext, "保存中...");
		
		rl_bg=(RelativeLayout) findViewById(R.id.rl_bg);
		rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
		status = findViewById(R.id.status);
		status.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getStatusBarHeight()));
		status.setBackgroundColor(getResources().getColor(R.color.top_bg));
		
		iv_top=(ImageView) findViewById(R.id.img_top);
		tv_top=(TextView) findViewById(R.id.tv_top);
		
		ll_address_one=(LinearLayout) findViewById(R.id.ll_address_one);
		
		et_man_name=(EditText) findViewById(R.id.et_man_name);
		et_man_phone=(EditText) findViewById(R.id.et_man_phone);
		et_address_detail=(EditText) findViewById(R.id.et_address_detail);
		
		tv_address_keep=(TextView) findViewById(R.id.tv_address_keep);
		
		tv_address_sheng=(TextView) findViewById(R.id.tv_address_sheng);
		tv_address_shi=(TextView) findViewById(R.id.tv_address_shi);
		tv_address_qu=(TextView) findViewById(R.id.tv_address_qu);
		
		//保存基本参数
		params=new HashMap<>();
		// A missing u_id gives an empty userID value rather than leaving the key out.
		String userIdString=SharedPreferencesUtil.GetSharedPreferences(mContext).getString("u_id", "");
		params.put("userID", userIdString);
		
		//设置点击监听
		ll_address_one.setOnClickListener(onClickListener);
		iv_top.setOnClickListener(onClickListener);
		tv_address_keep.setOnClickListener(onClickListener);
		
		
		// In create mode only the title is set, so the form starts empty and idString stays null.
		if (typeString.equals("1")) {//新建地址
			tv_top.setText("新建收货地址");
		}else if (typeString.equals("0")) {//修改地址
			tv_top.setText("修改收货地址");	
			// 增加内容
			AddressDetailBean addressDetailBean = (AddressDetailBean) getIntent().getSerializableExtra("bean");
			et_man_name.setText(addressDetailBean.getTrue_name());
			et_man_phone.setText(addressDetailBean.getPhone());
			tv_address_sheng.setText(addressDetailBean.getProvince());
			tv_address_shi.setText(addressDetailBean.getCity());
			tv_address_qu.setText(addressDetailBean.getRegion());
			et_address_detail.setText(addressDetailBean.getAddress());
			idString = addressDetailBean.getA_id();
		}
	}
	
	/**
	 * Handles the activity's back, picker and save views as well as the popup rows; the popup
	 * cases can only fire after ll_address_one has opened a popup and bound them here.
	 */
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_top://返回按钮
				finish();
				break;
				
			case R.id.ll_address_one:
				// Has to run before the lookups below, because it inflates the contentView they
				// search.
				showPopupWindow(mContext, v, R.layout.item_pop_address);
				
				ll_add_sheng=(LinearLayout) contentView.findViewById(R.id.ll_add_sheng);
				ll_add_shi=(LinearLayout) contentView.findViewById(R.id.ll_add_shi);
				ll_add_quxian=(LinearLayout) contentView.findViewById(R.id.ll_add_quxian);
				listview1=(ListView) contentView.findViewById(R.id.listview1);
				listview2=(ListView) contentView.findViewById(R.id.listview2);
				listview3=(ListView) contentView.findViewById(R.id.listview3);
				et_address_sheng=(EditText) contentView.findViewById(R.id.et_address_sheng);
				et_address_shi=(EditText) contentView.findViewById(R.id.et_address_shi);
				et_address_quxian=(EditText) contentView.findViewById(R.id.et_address_quxian);
				tv_enter=(TextView) contentView.findViewById(R.id.tv_enter);
				
				ll_add_sheng.setOnClickListener(onClickListener);
				ll_add_shi.setOnClickListener(onClickListener);
				ll_add_quxian.setOnClickListener(onClickListener);
				tv_enter.setOnClickListener(onClickListener);
				break;

			case R.id.ll_add_sheng://省份
				
				// Showing a list hides tv_enter until a row is picked, so the picker cannot be
				// confirmed halfway through a choice.
				listview1.setVisibility(View.VISIBLE);
				tv_enter.setVisibility(View.GONE);
				
				// The sheng request carries no parameters.
				Map<String, String> params1 = new HashMap<>();
				OkHttpUtils.get().url(UrlHelper.USER_ADDRESS_SHENG)
				 	.params(params1)
				 	.build()
				 	.execute(new Callback<ShengBean>() {

						@Override
						public ShengBean parseNetworkResponse(Response response) throws IOException {
							String string = response.body().string();
							return JSON.parseObject(string, ShengBean.class);
						}

						@Override
						public void onError(Request request, Exception e) {
							showShortToast("数据请求失败");
						}

						@Override
						public void onResponse(ShengBean response) {
							if (response ==null) {
								showShortToast("数据转换错误！");
							}else {
								
								String code = response.getCode();
								// Only code "1" counts as success; a null code or any other code
								// shows the no-data toast and leaves the list unchanged.
								if (!StringUtils.isEmpty(code) && code.equals("1")) {
									
									listShengDetailBeans= response.getData();
									// A fresh list for each response keeps it index-aligned with
									// listShengDetailBeans, which onItemClick depends on when it
									// maps a position back to an id, even when a second tap's
									// response follows the first.
									shengList=new ArrayList<>();
									for (ShengDetailBean shengDetailBean : listShengDetailBeans) {
										shengList.add(shengDetailBean.getName());
									}
			
									adapter1=new ArrayAdapter<String>(mContext,android.R.layout.simple_list_item_1, shengList);
									listview1.setAdapter(adapter1);
									//点击监听
									listview1.setOnItemClickListener(onItemClickListener);
								}else {
									showShortToast("暂无数据！");
								}
							}
						}

					});
							
				break;
			case R.id.ll_add_shi://市级
				
				// The gate checks the text in the sheng box, not shengIdString, so the id sent
				// below is whatever the last sheng row tap stored.
				shengString=et_address_sheng.getText().toString().trim();
				if (!StringUtils.isEmpty(shengString)) {
					listview2.setVisibility(View.VISIBLE);
					tv_enter.setVisibility(View.GONE);
					
					Map<String, String> params2 = new HashMap<>();
					// For example, if the tapped sheng row had p_id 5, this request carries
					// provinceID=5.
					params2.put("provinceID", shengIdString);
					OkHttpUtils.get().url(UrlHelper.USER_ADDRESS_SHI)
					 .params(params2)
					 .build()
					 .execute(new Callback<ShiBean>() {

							@Override
							public ShiBean parseNetworkResponse(Response response) throws IOException {
								String string = response.body().string();
								return JSON.parseObject(string, ShiBean.class);
							}

							@Override
							public void onError(Request request, Exception e) {
								showShortToast("数据请求失败");
							}

							@Override
							public void onResponse(ShiBean response) {
								if (response ==null) {
									showShortToast("数据转换错误！");
								}else {
									
									String code = response.getCode();
									if (!StringUtils.isEmpty(code) && code.equals("1")) {
										
										listShiDetailBeans= response.getData();
										shiList=new ArrayList<>();
										for (ShiDetailBean shiDetailBean : listShiDetailBeans) {
											shiList.add(shiDetailBean.getName());
										}
				
										adapter2=new ArrayAdapter<String>(mContext,android.R.layout.simple_list_item_1, shiList);
										listview2.setAdapter(adapter2);
										//点击监听
										listview2.setOnItemClickListener(onItemClickListener);
									}else {
										showShortToast("暂无数据！");
									}
								}
							}

						});
							
				}else {
					showShortToast("请选择省份！");
				}
				break;
			case R.id.ll_add_quxian://区县

				shiString=et_address_shi.getText().toString().trim();
				if (!StringUtils.isEmpty(shiString)) {
					listview3.setVisibility(View.VISIBLE);
					tv_enter.setVisibility(View.GONE);
					
					Map<String, String> params3 = new HashMap<>();
					// Carries the c_id stored by the last tap in listview2.
					params3.put("cityID", shiIdString);
					
					OkHttpUtils.get().url(UrlHelper.USER_ADDRESS_QU)
					 .params(params3)
					 .build()
					 .execute(new Callback<QuBean>() {

							@Override
							public QuBean parseNetworkResponse(Response response) throws IOException {
								String string = response.body().string();
								return JSON.parseObject(string, QuBean.class);
							}

							@Override
							public void onError(Request request, Exception e) {
								showShortToast("数据请求失败");
							}

							@Override
							public void onResponse(QuBean response) {
								if (response ==null) {
									showShortToast("数据转换错误！");
								}else {
									String code = response.getCode();
									if (!StringUtils.isEmpty(code) && code.equals("1")) {
										
										listQuDetailBeans= response.getData();
										quList=new ArrayList<>();
										for (QuDetailBean quDetailBean : listQuDetailBeans) {
											quList.add(quDetailBean.getName());
										}
										
										adapter3=new ArrayAdapter<String>(mContext,android.R.layout.simple_list_item_1, quList);
										listview3.setAdapter(adapter3);
										//点击监听
										listview3.setOnItemClickListener(onItemClickListener);
									}else {
										showShortToast("暂无数据！");
									}
								}
							}

						});
				}else {
					showShortToast("请选择市！");
				}
				break;
				
			case R.id.tv_enter:
				// Reads the three popup boxes that onItemClick fills, so these are the names of
				// the rows last picked at each level.
				shengString=et_address_sheng.getText().toString().trim();
				shiString=et_address_shi.getText().toString().trim();
				quString=et_address_quxian.getText().toString().trim();
				
				// The labels are cleared only when the picker is confirmed, so dismissing it
				// keeps the address being edited. tv_enter copies only non-empty fields back, so a
				// level left unpicked stays blank and the save check then rejects the form.
				tv_address_sheng.setText("");
				tv_address_shi.setText("");
				tv_address_qu.setText("");
				if (!StringUtils.isEmpty(shengString)) {
					tv_address_sheng.setText(shengString);
				}
				if (!StringUtils.isEmpty(shiString)) {
					tv_address_shi.setText(shiString);
				}
				if (!StringUtils.isEmpty(quString)) {
					tv_address_qu.setText(quString);
				}
				// Dismissal runs the listener set in showPopupWindow, which restores the window
				// alpha to 1.
				popupWindow.dismiss();
				break;

				
			case R.id.tv_address_keep://保存按钮
				// The loading dialog appears before validation, so the invalid branch below has to
				// dismiss it itself.
				dialog.show();
				
				nameString=et_man_name.getText().toString().trim();
				phoneString=et_man_phone.getText().toString().trim();
				provinceString=tv_address_sheng.getText().toString().trim();
				cityString=tv_address_shi.getText().toString().trim();
				regionString=tv_address_qu.getText().toString().trim();
				addressDetailString=et_address_detail.getText().toString().trim();
				
				// All six values must be non-empty after trim; a level left blank in the picker
				// makes its label empty and fails this check.
				if (!StringUtils.isEmpty(nameString) && !StringUtils.isEmpty(phoneString) && !StringUtils.isEmpty(provinceString)
						&& !StringUtils.isEmpty(cityString) && !StringUtils.isEmpty(regionString) && !StringUtils.isEmpty(addressDetailString)) {
					params.put("true_name", nameString);
					params.put("phone", phoneString);
					params.put("province", provinceString);
					params.put("city", cityString);
					params.put("region", regionString);
					params.put("address", addressDetailString);
					//修改地址时带上地址id
					if (typeString.equals("0")) {
						params.put("a_id", idString);
					}
					
					if (typeString.equals("1")) {
						OkHttpUtils.get().url(UrlHelper.USER_ADDRESS_SET)
						 .params(params)
						 .build()
						 .execute(new Callback<CallBackBaseBean>() {

								@Override
								public CallBackBaseBean parseNetworkResponse(Response response) throws IOException {
									String string = response.body().string();
									return JSON.parseObject(string, CallBackBaseBean.class);
								}

								@Override
								public void onError(Request request, Exception e) {
									showShortToast("数据请求失败");
									dialog.dismiss();
								}

								@Override
								public void onResponse(CallBackBaseBean response) {
									// Dismissed before the response is checked, so the dialog
									// closes on every outcome; the activity stays open whether the
									// save worked or not.
									dialog.dismiss();
									if (response ==null) {
										showShortToast("数据转换错误！");
									}else {
										String codeString = response.getCode();
										if (!StringUtils.isEmpty(codeString) && codeString.equals("1")) {
											showShortToast("新建地址成功！");
										}else {
											showShortToast("新建地址失败！");
										}
									}
								}

							});
					}else if (typeString.equals("0")) {
						OkHttpUtils.get().url(UrlHelper.USER_ADDRESS_UPDATE)
						 .params(params)
						 .build()
						 .execute(new Callback<CallBackBaseBean>() {

								@Override
								public CallBackBaseBean parseNetworkResponse(Response response) throws IOException {
									String string = response.body().string();
									return JSON.parseObject(string, CallBackBaseBean.class);
								}

								@Override
								public void onError(Request request, Exception e) {
									showShortToast("数据请求失败");
									dialog.dismiss();
								}

								@Override
								public void onResponse(CallBackBaseBean response) {
									// Same handling as the create callback; only the toast texts
									// differ.
									dialog.dismiss();
									if (response ==null) {
										showShortToast("数据转换错误！");
									}else {
										String codeString = response.getCode();
										if (!StringUtils.isEmpty(codeString) && codeString.equals("1")) {
											showShortToast("修改地址成功！");
										}else {
											showShortToast("修改地址失败！");
										}
									}
								}

							});
					}
					
				}else {
					dialog.dismiss();
					showShortToast("请完善地址信息！");
				}
				break;
				
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Shared by the three lists and told apart by the parent's id. Each pick stores the row's id,
	 * writes its name into that level's box and blanks every box below it, so a new sheng choice
	 * means shi and qu must be picked again. The position indexes the detail bean list from the
	 * latest response for that level.
	 */
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.listview1://省级
				
				shengIdString=listShengDetailBeans.get(position).getP_id();
				et_address_sheng.setText(listShengDetailBeans.get(position).getName());
				et_address_shi.setText("");
				et_address_quxian.setText("");
				// Hiding the list brings tv_enter back so the choice can be confirmed.
				listview1.setVisibility(View.GONE);
				tv_enter.setVisibility(View.VISIBLE);
				break;

			case R.id.listview2://市级
				
				shiIdString=listShiDetailBeans.get(position).getC_id();
				et_address_shi.setText(listShiDetailBeans.get(position).getName());
				et_address_quxian.setText("");
				listview2.setVisibility(View.GONE);
				tv_enter.setVisibility(View.VISIBLE);
				break;
	
			case R.id.listview3://区县级
				
				quIdString=listQuDetailBeans.get(position).getR_id();
				et_address_quxian.setText(listQuDetailBeans.get(position).getName());
				listview3.setVisibility(View.GONE);
				tv_enter.setVisibility(View.VISIBLE);
				break;
				
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Inflates layoutId into contentView, shows it centred over the window that holds view, and
	 * dims the activity to alpha 0.5 until dismissal sets it back to 1. The focusable flag passed
	 * to the constructor lets the popup's text boxes take focus and key input.
	 */
	public void showPopupWindow(Context mContext, View view, int layoutId) {
		contentView = LayoutInflater.from(mContext).inflate(layoutId, null);

		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false passes every touch on to the popup's normal handling, so this
		// interceptor changes nothing.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.update_bg));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Changing the window attributes dims the whole activity behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly; for every key the method returns false, so the
		// framework treats each key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		return false;
	}
}
