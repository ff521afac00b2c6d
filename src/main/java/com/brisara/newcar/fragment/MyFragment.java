/*
 * Shows the account page: a logged-out panel with login and register links, or a logged-in panel
 * with avatar, nickname and a summed balance, chosen by a stored login flag. isLogin picks the
 * panel, paints cached global user data at once, then fetches fresh user info and, on code "1",
 * updates the views, the global user object and stored preferences. It runs from initView and
 * again from every onResume, so the data refreshes after returning from other screens. One click
 * listener routes all buttons, sending guarded entries to the login screen while the flag is
 * false.
 */
package com.brisara.newcar.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.MyApplication;
import com.brisara.newcar.R;
import com.brisara.newcar.act.ChongZhiActivity;
import com.brisara.newcar.act.CzOrderListActivity;
import com.brisara.newcar.act.LoginActivity;
import com.brisara.newcar.act.MainActivity;
import com.brisara.newcar.act.OrderListActivity;
import com.brisara.newcar.act.ReNameActivity;
import com.brisara.newcar.act.RegistActivity;
import com.brisara.newcar.act.SetActivity;
import com.brisara.newcar.act.UserInfoActivity;
import com.brisara.newcar.entity.UserLoginBean;
import com.brisara.newcar.entity.UserLoginInfoBean;
import com.brisara.newcar.utils.LoadingWindow;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.views.PullToRefreshLayout;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles its own pull-to-refresh gestures; pull-down only closes after a delay and load-more does
 * nothing.
 */
@SuppressLint("InflateParams")
public class MyFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    private TextView tv_login;
    private TextView tv_home_regist;
    private TextView tv_xiugai;
    private TextView tv_chongzhi;
    private TextView tv_kefu;
    private View status;
    private PullToRefreshLayout ptrl;
    /**
     * Login flag as read by the latest isLogin call; the click listener checks it to gate the
     * order, recharge-order and user-info screens.
     */
    private boolean islogen;
    /**
     * Preferences helper kept for the response callback, which stores both the raw reply and the
     * individual user fields through it.
     */
    private SharedPreferencesUtil preferencesUtil;
    private TextView tv_name_user;
    private TextView tv_zuanshi;
    private LinearLayout ll_unlogin;
    private LinearLayout ll_login;

    private ImageView img_head;
    private LinearLayout ll_user_info;
    private LinearLayout ll_more;
    private LinearLayout ll_shoucang;
    private LinearLayout ll_chongzhi;
    private LinearLayout ll_dingdan;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__my, null);

        initView(view);

        return view;
    }


    private void initView(View view) {
        tv_chongzhi = (TextView) view.findViewById(R.id.tv_chongzhi);

        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);

        ll_unlogin = (LinearLayout) view.findViewById(R.id.ll_unlogin);
        ll_login = (LinearLayout) view.findViewById(R.id.ll_login);


        status = view.findViewById(R.id.status);
        // Casts the host to MainActivity, so the fragment works only inside it; the spacer gets
        // the status bar's height and a fixed background color from resources.
        status.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((MainActivity) getActivity()).getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_home_regist = (TextView) view.findViewById(R.id.tv_home_regist);

        img_head = (ImageView) view.findViewById(R.id.img_head);

        tv_name_user = (TextView) view.findViewById(R.id.tv_name_user);
        tv_zuanshi = (TextView) view.findViewById(R.id.tv_zuanshi);
        tv_xiugai = (TextView) view.findViewById(R.id.tv_xiugai);
        tv_kefu = (TextView) view.findViewById(R.id.tv_kefu);

        preferencesUtil = SharedPreferencesUtil.GetSharedPreferences(getActivity());

        ll_user_info = (LinearLayout) view.findViewById(R.id.ll_user_info);
        ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
        ll_shoucang = (LinearLayout) view.findViewById(R.id.ll_shoucang);
        ll_chongzhi = (LinearLayout) view.findViewById(R.id.ll_chongzhi);
        ll_dingdan = (LinearLayout) view.findViewById(R.id.ll_dingdan);


        ptrl.setOnRefreshListener(this);
        tv_login.setOnClickListener(onClickListener);
        tv_home_regist.setOnClickListener(onClickListener);
        tv_chongzhi.setOnClickListener(onClickListener);
        tv_xiugai.setOnClickListener(onClickListener);
        tv_kefu.setOnClickListener(onClickListener);


        ll_user_info.setOnClickListener(onClickListener);
        ll_more.setOnClickListener(onClickListener);
        ll_shoucang.setOnClickListener(onClickListener);
        ll_chongzhi.setOnClickListener(onClickListener);
        ll_dingdan.setOnClickListener(onClickListener);

        // Runs the login check only after every view is bound, since isLogin writes into them.
        isLogin();
    }

    /**
     * Reads "is_logined" from preferences, false when absent, and chooses which panel is visible.
     */
    private void isLogin() {
        islogen = SharedPreferencesUtil.GetSharedPreferences(getActivity()).getBoolean("is_logined", false);

        if (islogen) {
            ll_unlogin.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);

            // Cached global user data gives an immediate display before the network reply; when it
            // is null the fields keep whatever they showed before.
            if (MyApplication.userLoginInfoBean != null) {

                Picasso.with(getActivity()).load(MyApplication.userLoginInfoBean.getHeadimg()).error(R.drawable.frg_me_touxiang).resize(70, 70).centerCrop().into(img_head);

                tv_name_user.setText(MyApplication.userLoginInfoBean.getNickName());

                // The balance shown is assets plus give_assets, both held as text, e.g. "30" and
                // "20" display 50; non-numeric text makes parseInt throw NumberFormatException.
                int assets = Integer.parseInt(MyApplication.userLoginInfoBean.getAssets());
                int give_assets = Integer.parseInt(MyApplication.userLoginInfoBean.getGive_assets());
                int total = assets + give_assets;


                tv_zuanshi.setText(total + "");
            }


            Map<String, String> params = new HashMap<>();
            // The stored u_id identifies the user, with an empty string when none is stored.
            params.put("userID", (SharedPreferencesUtil.GetSharedPreferences(getActivity()).getString("u_id", "")));
            OkHttpUtils.get().url(UrlHelper.USER_INFORMATION)
                    .params(params)
                    .build()
                    .execute(new Callback<UserLoginBean>() {
                        @Override
                        public UserLoginBean parseNetworkResponse(Response response) throws IOException {
                            String string = response.body().string();
                            // The raw body is saved under "login" before parsing, whatever code it
                            // carries.
                            preferencesUtil.putString("login", string);
                            return JSON.parseObject(string, UserLoginBean.class);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // The Toast is shown only while the fragment is still attached to an
                            // activity.
                            if (getActivity() != null) {// 页面已离开时不提示
                                Toast.makeText(getActivity(), "数据请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onResponse(UserLoginBean response) {
                            String code = response.getCode();
                            if (!StringUtils.isEmpty(code)) {
                                // Code "1" refreshes the views, replaces the global user object
                                // and writes its fields to preferences so later screens and the
                                // next isLogin see them; "0" only shows a toast; any other code is
                                // ignored.
                                if (code.equals("1")) {
                                    UserLoginInfoBean userLoginInfoBean = response.getData();
                                    Picasso.with(getActivity()).load(userLoginInfoBean.getHeadimg()).error(R.drawable.frg_me_touxiang).resize(70, 70).centerCrop().into(img_head);

                                    tv_name_user.setText(userLoginInfoBean.getNickName());

                                    int assets = Integer.parseInt(userLoginInfoBean.getAssets());
                                    int give_assets = Integer.parseInt(userLoginInfoBean.getGive_assets());
                                    int total = assets + give_assets;


                                    tv_zuanshi.setText(total + "");

                                    // 更新全局用户信息
                                    MyApplication.userLoginInfoBean = userLoginInfoBean;

                                    // 存储sp中用户信息
                                    preferencesUtil.putString("u_id", userLoginInfoBean.getU_id());
                                    preferencesUtil.putString("nickname", userLoginInfoBean.getNickName());
                                    preferencesUtil.putString("headimg", userLoginInfoBean.getHeadimg());
                                    preferencesUtil.putString("level", userLoginInfoBean.getLevel());
                                    preferencesUtil.putString("assets", userLoginInfoBean.getAssets());
                                    preferencesUtil.putString("give_assets", userLoginInfoBean.getGive_assets());
                                    preferencesUtil.putString("pay_password", userLoginInfoBean.getPay_password());

                                } else if (code.equals("0")) {
                                    MyApplication.getApp().showToast("用户信息错误");
                                }
                            }
                        }
                    });

        } else {
            // Logged out: only the login/register panel shows and no request is sent.
            ll_unlogin.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }


    }

    /**
     * One listener for every clickable view, dispatched on view id; an unmatched id does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.tv_login:
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_kefu:
                    // Opens a call popup anchored to the tapped view, with a fixed hotline text
                    // and action label.
                    LoadingWindow.creatTellPop(getActivity(), view, R.layout.item_pop_tell, "客服热线  400-000-0000", "拨打");
                    break;

                case R.id.tv_home_regist:
                    Intent intent1 = new Intent(getActivity(), RegistActivity.class);
                    startActivity(intent1);
                    break;

                case R.id.tv_xiugai:
                    Intent intent3 = new Intent(getActivity(), ReNameActivity.class);
                    startActivity(intent3);
                    break;

                // The recharge button opens without a login check, unlike the recharge-order row
                // below.
                case R.id.tv_chongzhi:
                    Intent intent2 = new Intent(getActivity(), ChongZhiActivity.class);
                    startActivity(intent2);
                    break;

                case R.id.ll_chongzhi:
                    // islogen reflects the latest isLogin, which runs on each onResume, so a login
                    // made on another screen is seen once this fragment resumes.
                    if (islogen) {
                        Intent intent9 = new Intent(getActivity(), CzOrderListActivity.class);
                        startActivity(intent9);
                    } else {
                        Intent intent6 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent6);
                    }
                    break;

                case R.id.ll_dingdan:
                    if (islogen) {
                        Intent intent8 = new Intent(getActivity(), OrderListActivity.class);
                        startActivity(intent8);
                    } else {
                        Intent intent6 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent6);
                    }
                    break;

                case R.id.ll_user_info:
                    if (islogen) {
                        Intent intent5 = new Intent(getActivity(), UserInfoActivity.class);
                        startActivity(intent5);
                    } else {
                        Intent intent6 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent6);
                    }
                    break;

                case R.id.ll_more:
                    Intent intent7 = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent7);
                    break;
            }
        }
    };

    /**
     * Re-reads the login state each time the page becomes visible; on first show this follows the
     * call from initView, so the user request is sent twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        isLogin();
    }

    /**
     * Pull-down only closes the header after 1000 ms; user data is refreshed by onResume, not
     * here.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Empty: this page has no paged content, and loadmoreFinish is never called.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
    }
}
