/*
 * Runs the settings screen, which has a login/logout row and a cache row. The row's label and icon
 * follow the "is_logined" flag in shared preferences, which is read again in onResume so a login
 * made in LoginActivity shows on return. When logged in, tapping the row opens a confirmation
 * popup tagged "aa". The activity registers itself with LoadingWindow as an InterTransData
 * receiver, and transData switches the row to its logged-out look when that tag comes back.
 * Tapping the cache row clears all cache and shows the new size.
 */
package com.brisara.newcar.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.inter.InterTransData;
import com.brisara.newcar.utils.DataCleanManager;
import com.brisara.newcar.utils.LoadingWindow;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity implements InterTransData {
	private ImageView iv_top;
	private TextView tv_top;
	private RelativeLayout rl_bg; // 标题背景
	private View status; // 状态栏
	private LinearLayout ll_login_state;// 登录状态
	private LinearLayout ll_clean;// 清理缓存
	private TextView tv_login_state, tv_huancun;// 登录状态文字，缓存文字

	/**
	 * Filled from preferences by isLogin and read again on every tap, so the click always acts on
	 * the current flag.
	 */
	private boolean islogen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
		// Must follow initView, which looks up tv_login_state.
		isLogin();
	}

	/**
	 * 判断登录状态
	 */
	@SuppressWarnings("static-access")
	private void isLogin() {
		islogen = SharedPreferencesUtil
				.GetSharedPreferences(mContext)
				.getBoolean("is_logined", false);
		if (islogen) { // 已经登录
			tv_login_state.setText("退出登录");
			Drawable drawable = getResources().getDrawable(
					R.drawable.sy_unlogin_state); 
			// setCompoundDrawables draws nothing without bounds, so the drawable is first sized to
			// its minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_login_state.setCompoundDrawables(drawable, null, null, null);
		} else {// 没有登录
			tv_login_state.setText("登录注册");
			Drawable drawable = getResources().getDrawable(
					R.drawable.sy_login_state); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_login_state.setCompoundDrawables(drawable, null, null, null);
		}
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
		tv_top.setText("设置");
		ll_login_state = (LinearLayout) findViewById(R.id.ll_login_state);
		ll_clean = (LinearLayout)findViewById(R.id.ll_clean);
		tv_login_state = (TextView)findViewById(R.id.tv_login_state);
		tv_huancun = (TextView) findViewById(R.id.tv_huancun);
		
		iv_top.setOnClickListener(onClickListener);
		ll_login_state.setOnClickListener(onClickListener);
		ll_clean.setOnClickListener(onClickListener);
		// Hands this activity to LoadingWindow so the popup's tag can reach transData.
		new LoadingWindow().setInterFace(this);
		
		//处理关于缓存的部分
		aboutHuanCun();
	}
	
	/**
	 * 处理关于缓存的部分
	 */
	private void aboutHuanCun() {
		try {
			// Any exception while measuring is caught and logged, leaving the previous text in
			// place; an empty result shows 0B.
			String huancunString = DataCleanManager.getTotalCacheSize(mContext);
			if(!StringUtils.isEmpty(huancunString)){
				tv_huancun.setText(huancunString);
			}else{
				tv_huancun.setText("0B");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件处理
	 */
	OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_top:// 返回
				SetActivity.this.finish();
				break;
			case R.id.ll_login_state:// 登录注册
				islogen = SharedPreferencesUtil
						.GetSharedPreferences(mContext)
						.getBoolean("is_logined", false);
				if (islogen) { // 已经登录
					LoadingWindow.creatTellPop(mContext, v,
							R.layout.item_pop_tell, "   是否退出登录？    ", "aa");
				} else {// 没有登录
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_clean:// 清理缓存
				// Clears first, then measures again, so the label shows what remains.
				DataCleanManager.clearAllCache(mContext);
				aboutHuanCun();
				showShortToast("清理完毕");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Reads the flag again each time the screen returns to the front.
		isLogin();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * 从popwindow中传递特征字符过来
	 */
	@SuppressWarnings("static-access")
	@Override
	public void transData(String data) {
		// Acts only on the "aa" tag, the one the logout popup is given. data must be non-null,
		// since equals is called on it.
		if (data.equals("aa")) {
			tv_login_state.setText("登录注册");
			Drawable drawable = getResources().getDrawable(
					R.drawable.sy_login_state); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_login_state.setCompoundDrawables(drawable, null, null, null);
		}
	}
}
