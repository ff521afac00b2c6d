/*
 * Lists the user's saved addresses and hands the tapped one back to the caller. aboutData fetches
 * the list for the "u_id" kept in shared preferences and fills the adapter. It runs from initView
 * and again from every onResume, so it runs twice on first start and again whenever the user
 * returns from AddressNewActivity. Tapping a row sets result 0 with the address under "result",
 * while the back arrow and the Back key set result 1 with no data. Row buttons, reported through
 * the OnListViewViewClickListener callback, set the default, open the editor or delete, and reload
 * the list on success.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.MyApplication;
import com.brisara.newcar.R;
import com.brisara.newcar.adapter.AddressListAdapter;
import com.brisara.newcar.entity.AddressBean;
import com.brisara.newcar.entity.AddressDetailBean;
import com.brisara.newcar.entity.CallBackBaseBean;
import com.brisara.newcar.inter.OnListViewViewClickListener;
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

public class AddressListActivity extends BaseActivity implements OnListViewViewClickListener {
	private RelativeLayout rl_bg;
	private View status;
	private ImageView iv_top;
	private TextView tv_top;
	private TextView tv;
	private TextView tv_add_address;

	private ListView lv_address_list;
	private AddressListAdapter adapter;
	/**
	 * Loading dialog shown by each aboutData call and dismissed in both of its callbacks; the row
	 * actions never show it.
	 */
	private Dialog dialog;
	/**
	 * Holds the last list returned with code "1"; a later failed load does not clear it.
	 */
	private List<AddressDetailBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_address_list);
		initView();
	}

	private void initView() {
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
		status = findViewById(R.id.status);
		status.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		status.setBackgroundColor(getResources().getColor(R.color.top_bg));
		iv_top = (ImageView) findViewById(R.id.img_top);
		tv_top = (TextView) findViewById(R.id.tv_top);
		tv_top.setText("收货地址管理");
		tv = (TextView) findViewById(R.id.tv);
		dialog = DialogUtils.createLoadingDialog(mContext, "保存中...");
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);
		lv_address_list = (ListView) findViewById(R.id.lv_address_list);
		adapter = new AddressListAdapter(mContext);
		adapter.setListViewViewListener(this);
		lv_address_list.setAdapter(adapter);
		tv_add_address.setOnClickListener(onClickListener);
		iv_top.setOnClickListener(onClickListener);
		lv_address_list.setOnItemClickListener(onItemClickListener);
		aboutData();
	}

	/**
	 * Shows the dialog and requests USER_ADDRESS_LIST with userID, which is sent as "" when no
	 * "u_id" has been saved.
	 */
	private void aboutData() {
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", SharedPreferencesUtil.GetSharedPreferences(mContext).getString("u_id", ""));
		OkHttpUtils.get().url(UrlHelper.USER_ADDRESS_LIST).params(params).build().execute(new Callback<AddressBean>() {

			@Override
			public AddressBean parseNetworkResponse(Response response) throws IOException {
				String string = response.body().string();
				return JSON.parseObject(string, AddressBean.class);
			}

			@Override
			public void onError(Request request, Exception e) {
				showShortToast("数据请求失败");
				dialog.dismiss();
			}

			@Override
			public void onResponse(AddressBean response) {
				// The dialog is dismissed before the reply is checked, so every response ends the
				// loading state.
				dialog.dismiss();

				if (response == null) {
					showShortToast("数据转换错误！");
				} else {
					// Only code "1" loads the data; any other code passes an empty list to addData
					// and makes tv the list's empty view, so the "no address" text shows.
					String code = response.getCode();
					if (!StringUtils.isEmpty(code) && code.equals("1")) {
						list = response.getData();
						adapter.addData(list);
					} else {
						adapter.addData(new ArrayList<AddressDetailBean>());
						tv.setVisibility(View.VISIBLE);
						lv_address_list.setEmptyView(tv);
					}
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		aboutData();
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			Bundle lBundle = new Bundle();

			// The adapter item is put as a Serializable under "result". Result code 0 tells the
			// caller that an address was chosen, while the two back paths use 1 to signal that
			// none was.
			lBundle.putSerializable("result", adapter.getItem(position));

			intent.putExtras(lBundle);
			setResult(0, intent);
			finish();
		}

	};
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_top:
					Intent intent3 = new Intent();
					AddressListActivity.this.setResult(1, intent3);
					finish();
					break;
				// Type "1" opens AddressNewActivity for a new address; the edit button sends "0"
				// together with the bean.
				case R.id.tv_add_address:
					Intent intent = new Intent(mContext, AddressNewActivity.class);
					intent.putExtra("type", "1");
					startActivity(intent);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Back behaves like the top arrow: it sets result 1 with an empty Intent, then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监控/拦截/屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent3 = new Intent();
			AddressListActivity.this.setResult(1, intent3);
			finish();
		}

		return false;

	}

	/**
	 * Handles the buttons inside each row by view id. Position indexes the adapter, and the item
	 * argument is not read.
	 */
	@Override
	public void onClick(Object item, int position, View v) {
		switch (v.getId()) {
			case R.id.tv_add_isone:
				Map<String, String> params_one = new HashMap<String, String>();
				params_one.put("userID", SharedPreferencesUtil.GetSharedPreferences(mContext).getString("u_id", ""));
				// Makes this address the user's default. On code "1" the list is reloaded so the
				// new default appears; otherwise only a toast is shown.
				params_one.put("a_id", adapter.getItem(position).getA_id());
				OkHttpUtils.get().url(UrlHelper.USER_ADDRESS_SETDEFAULT).params(params_one).build().execute(new Callback<CallBackBaseBean>() {

					@Override
					public CallBackBaseBean parseNetworkResponse(Response response) throws IOException {
						String string = response.body().string();
						return JSON.parseObject(string, CallBackBaseBean.class);
					}

					@Override
					public void onError(Request request, Exception e) {
						// A failure only toasts, and the list stays as it was.
						showShortToast("网络不给力！");
					}

					@Override
					public void onResponse(CallBackBaseBean response) {
						if (response == null) {
							MyApplication.getApp().showToast("数据转换错误！");
						} else {
							String codeString = response.getCode();
							if (!StringUtils.isEmpty(codeString) && codeString.equals("1")) {
								showShortToast("修改成功！");
								aboutData();

							} else {
								showShortToast("修改失败！");
							}

						}
					}

				});
				break;

			case R.id.tv_add_bianji:

				Intent intent = new Intent(mContext, AddressNewActivity.class);
				Bundle bundle = new Bundle();
				// Edit passes the whole address as "bean" with type "0"; onResume reloads the list
				// when the editor closes.
				bundle.putSerializable("bean", adapter.getItem(position));
				intent.putExtra("type", "0");
				intent.putExtras(bundle);
				startActivity(intent);

				break;
			case R.id.tv_add_delete:

				Map<String, String> params = new HashMap<String, String>();
				// Delete sends only a_id, without userID. Success reloads through aboutData, which
				// shows the loading dialog again.
				params.put("a_id", adapter.getItem(position).getA_id());
				OkHttpUtils.get().url(UrlHelper.USER_ADDRESS_DELETE).params(params).build().execute(new Callback<CallBackBaseBean>() {

					@Override
					public CallBackBaseBean parseNetworkResponse(Response response) throws IOException {
						String string = response.body().string();
						return JSON.parseObject(string, CallBackBaseBean.class);
					}

					@Override
					public void onError(Request request, Exception e) {
						MyApplication.getApp().showToast("数据请求失败");
					}

					@Override
					public void onResponse(CallBackBaseBean response) {
						if (response == null) {
							MyApplication.getApp().showToast("数据转换错误！");
						} else {
							String codeString = response.getCode();
							if (!StringUtils.isEmpty(codeString) && codeString.equals("1")) {
								showShortToast("删除成功！");
								aboutData();

							} else {
								showShortToast("删除失败！");
							}

						}
					}

				});
				break;

			default:
				break;

		}

	}
}
