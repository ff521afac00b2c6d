/*
 * Reads a phone/user sign and password, posts them to the login endpoint, and on success code "1"
 * keeps the returned profile in MyApplication.userLoginInfoBean and in SharedPreferences before
 * closing. initView must run before any click, because it creates the preferences helper and the
 * loading dialog that login() and its callback use. parseNetworkResponse turns the body into a
 * UserLoginBean. Then onResponse or onError picks the toast, and both of them dismiss the dialog.
 * The register and back actions both finish this screen.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.MyApplication;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.UserLoginBean;
import com.brisara.newcar.entity.UserLoginInfoBean;
import com.brisara.newcar.utils.DialogUtils;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity{

    private TextView tv_regist;
    private EditText et_login_phone;
    private EditText et_login_password;
    private TextView tv_login;
    private ImageView img_back;
    private View status;
    private String phone;
    private String pwd;
    /**
     * Loading dialog created once in initView and reused for every login attempt; each callback
     * outcome dismisses it.
     */
    private Dialog dialog;
    private SharedPreferencesUtil preferencesUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        // Fetched here so that parseNetworkResponse and onResponse, which run after the request
        // returns, can write through it.
        preferencesUtil = SharedPreferencesUtil.GetSharedPreferences(this);
        status = findViewById(R.id.status);
        // Sized to the height given by getStatusBarHeight so the coloured strip fills exactly the
        // area under the system bar.
        status.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_regist.setOnClickListener(onClickListener);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(onClickListener);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(onClickListener);
        dialog = DialogUtils.createLoadingDialog(mContext,"登录中...");
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_regist:
                    Intent intent = new Intent(mContext, RegistActivity.class);
                    startActivity(intent);
                    // Finishing here means leaving registration does not return to this login
                    // screen.
                    finish();
                    break;
                case R.id.tv_login:
                    login();//登录
                    break;
                case R.id.img_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * Both fields are trimmed, so whitespace-only input counts as empty and is rejected with a
     * toast before any request is sent. The trimmed phone is kept in a field because onResponse
     * writes it to preferences once the request has returned.
     */
    private void login() {
        phone = et_login_phone.getText().toString().trim();
        pwd = et_login_password.getText().toString().trim();
        if(!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(pwd)){
            dialog.show();
            Map<String,String> params = new HashMap<String, String>();
            params.put("userSign",phone);//用户名/手机号/邮箱/用户暗号
            params.put("password",pwd);//密码
            OkHttpUtils.post().url(UrlHelper.USER_LOGIN).params(params).build().execute(new Callback<UserLoginBean>() {
                @Override
                public UserLoginBean parseNetworkResponse(Response response) throws IOException {
                    // The raw JSON body is saved under "login" before parsing, whatever code it
                    // carries, so failed attempts overwrite it too.
                    String json =  response.body().string();
                    preferencesUtil.putString("login",json);
                    return JSON.parseObject(json,UserLoginBean.class);
                }

                @Override
                public void onError(Request request, Exception e) {
                    dialog.dismiss();
                    showShortToast("数据请求失败");
                }

                @Override
                public void onResponse(UserLoginBean response) {
                    // A null parse result gives a null code, which falls through to the generic
                    // failure toast. For example, code "1" stores the profile and closes the
                    // screen, "3" shows the wrong-password toast, and "0" or null shows the
                    // generic one.
                    String code = response == null ? null : response.getCode();
                    if(!StringUtils.isEmpty(code) && code.equals("1")){
                        // The returned profile becomes the app-wide logged-in user, and each field
                        // is mirrored under its own preferences key for later reads.
                        UserLoginInfoBean infoBean = response.getData();
                        MyApplication.userLoginInfoBean = infoBean;
                        preferencesUtil.putString("phone",phone);
                        preferencesUtil.putString("pwd",null);//不存密码明文，并清除以前存下的
                        preferencesUtil.putString("u_id",infoBean.getU_id());
                        preferencesUtil.putString("nickname",infoBean.getNickName());
                        preferencesUtil.putString("headimg",infoBean.getHeadimg());
                        preferencesUtil.putString("level",infoBean.getLevel());
                        preferencesUtil.putString("assets",infoBean.getAssets());
                        preferencesUtil.putString("give_assets",infoBean.getGive_assets());
                        preferencesUtil.putString("pay_password",infoBean.getPay_password());
                        showShortToast("登录成功！");
                        // The login flag is written through a freshly fetched helper rather than
                        // preferencesUtil; both are obtained from GetSharedPreferences.
                        SharedPreferencesUtil.GetSharedPreferences(mContext).putBoolean("is_logined",true);
                        finish();
                    }else if("3".equals(code)){
                        showShortToast("密码错误！");
                    }else {
                        showShortToast("登录失败！");
                    }
                    // Dismissed after every branch, including the failures that leave this screen
                    // open for another try.
                    dialog.dismiss();
                }
            });
        }else{
            showShortToast("用户名或密码不能为空");
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; every key, back or not, returns false, so the event is
        // reported as not handled.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }
}
