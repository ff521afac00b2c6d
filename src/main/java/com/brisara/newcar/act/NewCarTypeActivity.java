/*
 * Lists the versions of one car series and sends taps either to the detail page or to an enquiry
 * page. initView reads the CarDetailBean passed under "bean", takes its sm_id and wires up the
 * list, the adapter and the listeners. loadData then fetches the version list by that id and gives
 * it to CarTypeAdapter. Tapping a row opens NewCarDetailActivity with that row's
 * CarTypeDetailBean, and tapping a row's enquiry view comes back through onClick and opens
 * XunJiaActivity.
 */
package com.brisara.newcar.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.adapter.CarTypeAdapter;
import com.brisara.newcar.entity.CarDetailBean;
import com.brisara.newcar.entity.CarTypeBean;
import com.brisara.newcar.entity.CarTypeDetailBean;
import com.brisara.newcar.inter.OnListViewViewClickListener;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.views.NoScrollListView;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆详情
 * 
 */
public class NewCarTypeActivity extends BaseActivity implements
		OnListViewViewClickListener {
	private ImageView iv_top;
	private TextView tv_top;
	private RelativeLayout rl_bg;
	private NoScrollListView sv_car_type;
	private CarTypeAdapter adapter;
	private CarDetailBean carDetailBean;
	/**
	 * Series id sent as the sm_id query parameter; stays null if no "bean" extra was passed.
	 */
	private String id;
	private View status;

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Converts the list position to an adapter index by removing header rows. With one
			// header, position 3 maps to item 2, and a tap on the header gives -1 and is ignored.
			int index = position - sv_car_type.getHeaderViewsCount();
			if (index >= 0) {
				Intent intent = new Intent(mContext,NewCarDetailActivity.class);
				Bundle bundle = new Bundle();
				// Uses the "bean" key, which NewCarDetailActivity reads as a CarTypeDetailBean to
				// load the detail by version id.
				bundle.putSerializable("bean", adapter.getItem(index));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_top:
				NewCarTypeActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_car_type);
		initView();
		loadData();
	}

	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("sm_id", id);
		// Unlike the detail page, no loading dialog is shown here; a failure only raises a toast.
		OkHttpUtils.get().url(UrlHelper.USER_FINDCAR_TYPE_LIST).params(params)
				.build().execute(new Callback<CarTypeBean>() {

					@Override
					public CarTypeBean parseNetworkResponse(Response response)
							throws IOException {
						String jsonString = response.body().string();
						return JSON.parseObject(jsonString,
								CarTypeBean.class);
					}

					@Override
					public void onError(Request request, Exception e) {
						showShortToast("网络不给力！");
					}

					@Override
					public void onResponse(CarTypeBean response) {
						if (response == null) {
							NewCarTypeActivity.this.showShortToast("数据转换错误！");
						} else {
							String code = response.getCode();
							// Rows are appended only when the code is "1"; any other code leaves
							// the list empty without a message.
							if (!StringUtils.isEmpty(code) && code.equals("1")) {
								adapter.addData(response.getData());
							}
						}
					}
				});

	}

	private void initView() {
		carDetailBean = (CarDetailBean) getIntent().getSerializableExtra(
				"bean");
		if (carDetailBean != null) {
			id = carDetailBean.getSm_id();
		}
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		rl_bg.setBackgroundColor(getResources().getColor(
				R.color.mine_top_bg_hongse));
		status = findViewById(R.id.status);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getStatusBarHeight());
		status.setLayoutParams(params);
		status.setBackgroundColor(getResources().getColor(R.color.top_bg));
		iv_top = (ImageView) findViewById(R.id.img_top);
		tv_top = (TextView) findViewById(R.id.tv_top);
		tv_top.setText("车辆详情");
		iv_top.setOnClickListener(onClickListener);
		sv_car_type = (NoScrollListView) findViewById(R.id.sv_car_type);
		adapter = new CarTypeAdapter(mContext);
		// Registers this activity as the adapter's row-view listener, so clicks on views inside a
		// row arrive in onClick along with a position.
		adapter.setListViewViewListener(this);
		sv_car_type.setAdapter(adapter);
		sv_car_type.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys are returned as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Handles OnListViewViewClickListener callbacks. Only the tv_xundj view is acted on: it sends
	 * that row's version id and full name to XunJiaActivity.
	 */
	@Override
	public void onClick(Object obj, int position, View view) {
		switch (view.getId()) {
		case R.id.tv_xundj:
			// The position is used directly as the adapter index, without the header offset that
			// onItemClick applies.
			CarTypeDetailBean carTypeDetailBean = adapter.getItem(position);
			Intent intent =new Intent(mContext,XunJiaActivity.class);
			if (carTypeDetailBean!=null) {
				intent.putExtra("id",carTypeDetailBean.getVersion_id());
				intent.putExtra("name", carTypeDetailBean.getVersion_full_name());
			}
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
