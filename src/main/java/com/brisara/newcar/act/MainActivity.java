/*
 * Hosts the bottom tab bar, swapping one new fragment into realtabcontent for each checked radio
 * button. One second after creation it also fetches the server's version info to offer an update.
 * When the server number exceeds the installed versionCode, a centred popup appears over rg_tab.
 * Its download button starts DownAPKService with apkUrl; from Android 6.0 on it first asks for
 * storage permission and resumes in onRequestPermissionsResult under request code 1. The version
 * callback writes apkUrl and newVerName, and the click and permission paths read them later. Back
 * must be pressed twice within waitTime to quit.
 */
package com.brisara.newcar.act;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.MyApplication;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.BanBenBean;
import com.brisara.newcar.fragment.ActiveFragment;
import com.brisara.newcar.fragment.FindFragment;
import com.brisara.newcar.fragment.HotFragment;
import com.brisara.newcar.fragment.MyFragment;
import com.brisara.newcar.fragment.RewardFragment;
import com.brisara.newcar.utils.DownAPKService;
import com.brisara.newcar.utils.UrlHelper;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 主界面
 */

public class MainActivity extends BaseActivity{

    private FragmentManager manager;
    private TextView tv_reward;
    private RadioButton rb_reward;
    private RadioGroup rg_tab;
    private View contentView;
    private ImageView img_close_update;
    private TextView tv_get_apk;
    private TextView tv_apk_introduce;
    private PopupWindow popupWindow;
    /**
     * Created while the activity is constructed, so posted runnables run on the main thread;
     * onDestroy removes the pending check.
     */
    private Handler mHandler = new Handler();
    /**
     * Window in milliseconds for the double-press exit; touchTime holds the time of the press that
     * opened it, starting at 0.
     */
    long waitTime = 2000;
    long touchTime = 0;
    private String apkUrl;
    private String newVerName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // The version check runs one second after the layout and first tab are set up.
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable keeps a check that has not yet started from running after the
        // activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * 延迟执行版本更新检查
     */
    private  Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            isUpDate();
        }
    };

    private void isUpDate() {//判断是否需要更新
        Map<String,String> params =  new HashMap<String, String>();
        // Sent with an empty parameter map; the URL alone selects the version info.
        OkHttpUtils.get().url(UrlHelper.UPDATE_ADDRESS).params(params).build().execute(new Callback<BanBenBean>() {
            @Override
            public BanBenBean parseNetworkResponse(Response response) throws IOException {
                String json = response.body().string();
                return JSON.parseObject(json,BanBenBean.class);
            }

            @Override
            public void onError(Request request, Exception e) {
                showShortToast("版本更新出错了!");
            }

            @Override
            public void onResponse(BanBenBean response) {
                if(response == null ){
                    showShortToast("数据转换错误！");
                }else {
                    // The server number is parsed with Integer.parseInt and compared with the
                    // installed versionCode. For example, a server "12" against local 11 opens the
                    // popup, while "11" does nothing. getVerCode gives -1 when the package lookup
                    // fails, so then any non-negative server number opens it.
                    String verCodeString = response.getNumber();
                    apkUrl = response.getFile_path();
                    newVerName = response.getName();
                    int newCode = Integer.parseInt(verCodeString);
                    int code = getVerCode(MainActivity.mContext);
                    if (newCode > code) {// 如果新版本号大于本地版本号则提示更新
                        doNewVersionUpdate();
                    }
                }
            }
        });
    }
    /**
     * showPopupWindow must run first because it inflates contentView, which the lookups below read
     * from.
     */
    private void doNewVersionUpdate() {
        showPopupWindow(mContext,rg_tab,R.layout.item_pop_update);
        //更新弹窗的视图
        img_close_update = (ImageView) contentView.findViewById(R.id.img_close_update);
        tv_get_apk = (TextView) contentView.findViewById(R.id.tv_get_apk);
        tv_apk_introduce = (TextView) contentView.findViewById(R.id.tv_apk_introduce);
        tv_apk_introduce.setText("爱车佣提示您：发现可更新版本"+newVerName);//将版本名称显示给用户
        img_close_update.setOnClickListener(onClickListener);
        tv_get_apk.setOnClickListener(onClickListener);
    }
    // 显示居中弹窗并调暗背景
    public void showPopupWindow(Context mContext, View view, int layoutId) {

        //设置contentView
        contentView = LayoutInflater.from(mContext).inflate(
                layoutId, null);
        // The fourth argument makes the popup focusable. Together with the background drawable set
        // below, that lets a touch outside dismiss it; the touch interceptor returns false so
        // those touches are not swallowed.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.update_bg));
        // Centred on the window that holds the given anchor view, with no offset.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // The activity window is dimmed to half alpha while the popup shows. onDismiss restores
        // alpha 1, so every way of closing it, whether button, outside touch or back, undims the
        // screen.
        WindowManager.LayoutParams lp=MainActivity.this.getWindow().getAttributes();
        lp.alpha=(float) 0.5;
        MainActivity.this.getWindow().setAttributes(lp);

        //dismiss的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp=MainActivity.this.getWindow().getAttributes();
                lp.alpha=1;
                MainActivity.this.getWindow().setAttributes(lp);
            }
        });
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_get_apk :
                    // Dismissed first so the window is undimmed before the permission dialog or
                    // the download begins.
                    popupWindow.dismiss();
                    // A runtime storage grant is only checked from API 23 on; older versions start
                    // the download directly. Request code 1 must match the case in
                    // handleGrantResults.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        int permission = ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            showShortToast("申请权限");
                            //申请存储权限
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        }else {
                            showShortToast("已经获取相应权限");
                            Intent intent = new Intent(MainActivity.this, DownAPKService.class);
                            intent.putExtra("apk_url",apkUrl);
                            startService(intent);
                        }
                    }else {
                        Intent intent = new Intent(MainActivity.this, DownAPKService.class);
                        intent.putExtra("apk_url",apkUrl);
                        startService(intent);
                    }

                    break;
                case R.id.img_close_update :
                    popupWindow.dismiss();
                      break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        handleGrantResults(requestCode, grantResults);
    }

    private void handleGrantResults(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only a grant of the first, and only, requested permission starts the download. A
                // denial, or an empty array from a cancelled request, leaves the popup closed and
                // does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(MainActivity.this, DownAPKService.class);
                    intent.putExtra("apk_url",apkUrl);
                    startService(intent);
                }
                break;
            default:
        }
    }
    private void initView() {
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        rb_reward = (RadioButton) findViewById(R.id.rb_reward);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        // The first tab, HotFragment, is shown straight away, before any radio button change
        // fires.
        manager = getSupportFragmentManager();
        HotFragment hotFragment = new HotFragment();
        transFragment(hotFragment);
        // Each change builds a new fragment instance and replaces the container, so a tab's
        // fragment is recreated on every switch.
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_hot:
                        HotFragment hotFragment = new HotFragment();
                        transFragment(hotFragment);
                        break;
                    case R.id.rb_find:
                        FindFragment findFragment = new FindFragment();
                        transFragment(findFragment);
                        break;
                    // Replaced directly rather than through transFragment, so the white highlight
                    // that tv_reward's click handler applies is not reset to grey.
                    case R.id.rb_reward:
                        RewardFragment rewardFragment = new RewardFragment();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.realtabcontent,rewardFragment);
                        transaction.commit();
                        break;
                    case R.id.rb_active:
                        ActiveFragment activeFragment = new ActiveFragment();
                        transFragment(activeFragment);
                        break;
                    case R.id.rb_mine:
                        MyFragment myFragment = new MyFragment();
                        transFragment(myFragment);
                        break;
                }
            }
        });
        // tv_reward stands in for the reward tab. Checking rb_reward fires the reward branch above
        // when it was not already checked, and then the label turns white with its selected icon.
        tv_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_reward.setChecked(true);
                tv_reward.setTextColor(mContext.getResources().getColor(R.color.white));
                Drawable top = getResources().getDrawable(R.drawable.zy_tv_reward0);
                tv_reward.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            }
        });
    }
    /**
     * Besides swapping the fragment, this resets tv_reward to grey with the unselected icon, so
     * any tab other than reward un-highlights it.
     */
    public void transFragment(Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.realtabcontent,fragment);
        transaction.commit();
        tv_reward.setTextColor(mContext.getResources().getColor(R.color.dimgrey));
        Drawable top = getResources().getDrawable(R.drawable.zy_tv_reward1);
        tv_reward.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled. For example, a first press at 10000 ms shows the toast and
        // stores touchTime. A second press at 11500 ms, which is within 2000, quits. A press at
        // 12500 ms instead shows the toast again and restarts the window.
        if (KeyEvent.ACTION_DOWN == event.getAction()){
            if (KeyEvent.KEYCODE_BACK == keyCode){
                long currentTime = System.currentTimeMillis();
                if (currentTime - touchTime >= waitTime){
                    showShortToast("再次点击退出程序！");
                    touchTime = currentTime;
                }else {
                    try{
                        // The app's quit step runs first, then the shutdown calls below; any
                        // exception they throw is swallowed.
                        MyApplication.getApp().quit();
                        ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        activityMgr.restartPackage(getPackageName());
                        System.exit(0);
                        activityMgr.killBackgroundProcesses("com.brisara.newcar");
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (Exception e){

                    }
                }
            }
        }

        // Always true for the back key, so the default back handling never finishes this activity;
        // other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    /*
    *获取版本号
    * */
    public static int getVerCode(Context context) {
        // Stays -1 when the named package is not installed, which makes any server version count
        // as newer.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    "com.brisara.newcar", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verCode;
    }

    // 获取系统状态栏高度
    @Override
    public int getStatusBarHeight() {
        // Before KitKat a fixed 38 px is used. Later versions read the system status_bar_height
        // dimension, and the result stays 0 if that resource is not found.
        int result = 0;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            result = 38;
        } else {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
}
