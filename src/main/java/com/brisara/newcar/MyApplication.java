/*
 * Restores a saved login at process start and offers app-wide helpers. onCreate sets the instance
 * that getApp returns and, if the "is_logined" preference is true, parses the stored "login" JSON
 * into the static userLoginInfoBean. showToast reuses one Toast, and quit finishes the activities
 * that BaseActivity adds to the list.
 */
package com.brisara.newcar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.entity.UserLoginBean;
import com.brisara.newcar.entity.UserLoginInfoBean;
import com.brisara.newcar.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyApplication extends Application
{
	private Context	applicationContext;

	@Override
	public void onCreate()
	{
		super.onCreate();

		
		INSTANCE = this;
		applicationContext = this;
		boolean islogen = SharedPreferencesUtil.GetSharedPreferences(this).getBoolean(
				"is_logined", false);
		if (islogen)
		{
			// A missing "login" string or a parse failure leaves userLoginInfoBean null, and
			// ChongZhiActivity checks for that before paying.
			try
			{
				String loginResult = SharedPreferencesUtil.GetSharedPreferences(this).getString(
						"login", null);
				if (loginResult != null)
				{
					UserLoginBean userLoginBean = JSON.parseObject(loginResult, UserLoginBean.class);
					userLoginInfoBean = userLoginBean.getData();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// 初始化xUtils3
		x.Ext.init(this);
		x.Ext.setDebug(true); // 输出debug日志
	}
	private static MyApplication	INSTANCE;

	public static MyApplication getApp()
	{
		return INSTANCE;
	}

	private Toast	toast;

	public void showToast(String info)
	{

		// Cancelling the previous toast first makes a new message replace the old one instead of
		// queueing behind it.
		if (toast != null)
		{// 使上一次消息的toast消失
			toast.cancel();
		}
		toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
		toast.setText(info);
		toast.show();
	}

	// 用户登录信息实体Bean
	public static UserLoginInfoBean	userLoginInfoBean;
	public List<Activity>			unDestroyActivityList	= new ArrayList<Activity>();

	public void quit()
	{

		for (Activity act : unDestroyActivityList)
		{
			if (act != null)
			{
				act.finish();
			}
		}
		unDestroyActivityList.clear();

	}
}
