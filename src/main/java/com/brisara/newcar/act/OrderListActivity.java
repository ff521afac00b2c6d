/*
 * Shows the signed-in user's orders in a pull-to-refresh list and lets the user pay for, reorder
 * or delete an order. A radio group filters the list by writing a State value into the shared
 * params1 map. Every fetch goes through loadData, which sends params1 and hands the parsed rows to
 * the adapter. Row buttons report back through onClick. Pay and delete first store the row's id in
 * order_id, then a password pad or a confirmation popup finishes the action, and a success reloads
 * the list. The list is also fetched on create, on every resume, on each tab switch and after a
 * pull-down.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.adapter.OrderListAdapter;
import com.brisara.newcar.entity.CallBackBaseBean;
import com.brisara.newcar.entity.OrderBean;
import com.brisara.newcar.inter.InterTransData;
import com.brisara.newcar.inter.OnListViewViewClickListener;
import com.brisara.newcar.utils.DialogUtils;
import com.brisara.newcar.utils.LoadingWindow;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.utils.inputpass.InputPwdView;
import com.brisara.newcar.utils.inputpass.MyInputPwdUtil;
import com.brisara.newcar.views.PullToRefreshLayout;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener, OnListViewViewClickListener, InterTransData {
    /**
     * Loading dialog shown for the list and payment requests and dismissed in both their success
     * and error callbacks; the delete request never shows it.
     */
    private Dialog dialog;
    private PullToRefreshLayout ptrl;
    private ListView lv_refresh;
    private OrderListAdapter orderListAdapter;
    private ImageView iv_top;
    private TextView tv_top;
    private View status;
    private LoadingWindow loadingWindow;
    /**
     * Query parameters shared by every list fetch: userID plus State, which the radio group
     * switches between "2" (first tab) and "1" (second tab) so later refreshes keep the current
     * filter.
     */
    private Map<String, String> params1;
    /**
     * Id of the row whose pay or delete button was tapped last; the password callback and
     * transData read it later, so it must be set before the pad or popup opens.
     */
    private String order_id;
    private MyInputPwdUtil myInputPwdUtil;
    private LinearLayout ll_view1, ll_view2;
    private RadioGroup rg_order;
private RelativeLayout rl_bg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
        loadData(null);
    }

    /**
     * Pass the layout only when a pull gesture triggered the load; with null, no refresh header is
     * closed. When non-null, refreshFinish is called with SUCCEED even on a network error, so the
     * header always retracts.
     */
    private void loadData(final PullToRefreshLayout pullToRefreshLayout) {
        dialog.show();
        OkHttpUtils
                .get()
                .url(UrlHelper.USER_ORDER_LIST).params(params1)
                .build().execute(new Callback<OrderBean>() {
            @Override
            public OrderBean parseNetworkResponse(Response response) throws IOException {
                String string = response.body().string();
                // fastjson maps the raw body onto OrderBean; a null result reaches onResponse and
                // produces the data conversion error toast instead of touching the adapter.
                return JSON.parseObject(string, OrderBean.class);
            }

            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                showShortToast("网络不给力！");
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onResponse(OrderBean response) {
                dialog.dismiss();
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
                if (response == null) {
                    showShortToast("数据转换错误！");
                } else {
                    String cString = response.getCode();
                    // Only code "1" counts as success. Any other code, including null or empty,
                    // gives the adapter an empty list and installs tv as the list's empty view.
                    // For example, code "0" leaves the list blank with tv visible.
                    if (!StringUtils.isEmpty(cString) && cString.equals("1")) {
                        orderListAdapter.addData(response.getData());
                        tv.setVisibility(View.GONE);
                    } else {
                        orderListAdapter.addData(new ArrayList<>());
                        tv.setVisibility(View.VISIBLE);
                        lv_refresh.setEmptyView(tv);
                    }
                }
            }
        });
    }
    /**
     * Opens the detail screen for a tapped row, passing its bean under "bean".
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // List positions include header views, so they are shifted to adapter indices. With
            // one header, tapping position 1 opens item 0, while tapping the header yields -1 and
            // is ignored.
            position -= lv_refresh.getHeaderViewsCount();
            if (position >= 0) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", orderListAdapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Must run before any loadData call because it creates the dialog, adapter and params1 that
     * loadData uses. It also wires the list, radio group and payment pad.
     */
    private void initView() {
rl_bg= (RelativeLayout) findViewById(R.id.rl_bg);
rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
status = findViewById(R.id.status);
// The status view takes the height returned by getStatusBarHeight, so its colour fills exactly the
// area behind the system status bar.
status.setLayoutParams(new LinearLayout.LayoutParams(
ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
status.setBackgroundColor(getResources().getColor(R.color.top_bg));

iv_top = (ImageView) findViewById(R.id.img_top);
tv_top = (TextView) findViewById(R.id.tv_top);
tv_top.setText("我的订单");
iv_top.setOnClickListener(onClickListener);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        lv_refresh = (ListView) findViewById(R.id.lv_refresh);
        ll_view1 = (LinearLayout) findViewById(R.id.ll_view1);
        ll_view2 = (LinearLayout) findViewById(R.id.ll_view2);
        rg_order = (RadioGroup) findViewById(R.id.rg_order);
        rg_order.setOnCheckedChangeListener(changeListener);
        ((RadioButton) rg_order.getChildAt(0)).setChecked(true);
        tv = (TextView) findViewById(R.id.tv);
        dialog = DialogUtils.createLoadingDialog(mContext, "加载中...");

        orderListAdapter = new OrderListAdapter(mContext);
        orderListAdapter.setListViewViewListener(this);
        lv_refresh.setAdapter(orderListAdapter);
        lv_refresh.setOnItemClickListener(onItemClickListener);

        loadingWindow = new LoadingWindow();
        loadingWindow.setInterFace(this);


        params1 = new HashMap<>();
        // The user id is read once from shared preferences key "u_id", defaulting to an empty
        // string, and then stays fixed in params1 for this activity's lifetime.
        params1.put("userID", SharedPreferencesUtil.GetSharedPreferences(mContext).getString("u_id", ""));
        params1.put("State", "2");
        // Password pad used only for paying. Its listener closes the pad, opens PassSetActivity
        // for a forgotten password, or submits the payment.
        myInputPwdUtil = new MyInputPwdUtil(this);
        myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(
                R.style.dialog_anim);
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

            // Posts a payment with PayMode "1", the stored order_id, the user id and the entered
            // password. The pad is hidden first and the loading dialog covers the request. orderID
            // is left out when order_id is empty.
            @Override
            public void finishPwd(String pwd) {
                myInputPwdUtil.hide();
                dialog.show();
                Map<String, String> params = new HashMap<>();
                params.put("PayMode", "1");
                if (!StringUtils.isEmpty(order_id)) {
                    params.put("orderID", order_id);
                }
                params.put("userID", SharedPreferencesUtil.GetSharedPreferences(mContext).getString("u_id", ""));
                params.put("PayPassword", pwd);
                OkHttpUtils
                        .post()
                        .url(UrlHelper.PAY_URL).params(params)
                        .build().execute(new Callback<CallBackBaseBean>() {
                    @Override
                    public CallBackBaseBean parseNetworkResponse(Response response) throws IOException {
                        String string = response.body().string();
                        return JSON.parseObject(string, CallBackBaseBean.class);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.dismiss();
                        showShortToast("网络不给力!");
                    }

                    @Override
                    public void onResponse(CallBackBaseBean response) {
                        dialog.dismiss();
                        if (response == null) {
                            showShortToast("数据转换错误！");
                        } else {
                            // Maps result codes to toasts: 1 paid (and the list reloads), 2 not
                            // enough diamonds, 3 wrong payment mode, 4 wrong password, 5 system
                            // error, 6 no payment password set, 7 already paid; anything else is
                            // reported as a failed payment.
                            String code = response.getCode();
                            if (!StringUtils.isEmpty(code) && code.equals("1")) {
                                showShortToast("支付成功！");
                                loadData(null);
                            } else if (!StringUtils.isEmpty(code) && code.equals("2")) {
                                showShortToast("钻石不足，请充值！");
                            } else if (!StringUtils.isEmpty(code) && code.equals("3")) {
                                showShortToast("支付方式不正确！");
                            } else if (!StringUtils.isEmpty(code) && code.equals("4")) {
                                showShortToast("支付密码不正确！");
                            } else if (!StringUtils.isEmpty(code) && code.equals("5")) {
                                showShortToast("系统出错！");
                            } else if (!StringUtils.isEmpty(code) && code.equals("6")) {
                                showShortToast("请设置支付密码后购买！");
                            } else if (!StringUtils.isEmpty(code) && code.equals("7")) {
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
     * Each tab shows one of ll_view1/ll_view2 and hides the other with INVISIBLE, so layout space
     * is kept. It then rewrites State in params1 before reloading. The param must change first, or
     * the reload would still use the old filter.
     */
    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbt_order1:
                    ll_view1.setVisibility(View.VISIBLE);
                    ll_view2.setVisibility(View.INVISIBLE);
                    params1.put("State", "2");
                    loadData(null);
                    break;
                case R.id.rbt_order2:
                    ll_view1.setVisibility(View.INVISIBLE);
                    ll_view2.setVisibility(View.VISIBLE);
                    params1.put("State", "1");
                    loadData(null);
                    break;
            }
        }
    };
    /**
     * Empty-state text, shown and set as the list's empty view when a fetch does not return code
     * "1".
     */
    private TextView tv;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_top:
                    finish();
                    break;
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes the activity here instead of using the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Waits 1000 ms on a Handler bound to the calling thread's looper, then reloads with this
     * layout so loadData can close the refresh header when the response arrives.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadData(pullToRefreshLayout);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * No paging is implemented; the footer is simply closed with SUCCEED after 1000 ms and no data
     * is requested.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Called by the adapter with the row position of the tapped child view. The view id selects
     * pay, reorder, or one of two delete controls that behave identically.
     */
    @Override
    public void onClick(Object bean, int position, View view) {
        switch (view.getId()) {
            case R.id.tv_buy:
                // Remember which order to pay before showing the pad, because finishPwd reads
                // order_id rather than the position.
                order_id = orderListAdapter.getItem(position).getO_id();
                myInputPwdUtil.show();

                break;
            case R.id.tv_buy_again:
                Intent intent = new Intent(this, OrderActivity.class);
                Bundle bundle = new Bundle();
                // The row bean goes to OrderActivity under "beanone"; if the adapter returns null,
                // OrderActivity starts with an empty bundle.
                if (orderListAdapter.getItem(position)!=null){
                    bundle.putSerializable("beanone", orderListAdapter.getItem(position));
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_delect:
                order_id = orderListAdapter.getItem(position).getO_id();
                // The popup asks for confirmation with the "删除" button label; a confirmed choice
                // arrives in transData with that same text, which is what triggers the delete.
                LoadingWindow.creatPop(this, view, R.layout.item_pop_tell, "确认删除此订单？", "删除");
                break;
            case R.id.iv_delect:
                order_id = orderListAdapter.getItem(position).getO_id();
                LoadingWindow.creatPop(this, view, R.layout.item_pop_tell, "确认删除此订单？", "删除");
                break;
        }
    }

    @Override
    public void transData(String data) {
        // Called back by the confirmation popup; "删除" confirms deleting the selected order
        if (!StringUtils.isEmpty(data) && data.equals("删除")) {
            // Sends a one-item delete: orderIDs holds the single stored id and number is "1". If
            // order_id is empty the id is omitted, and the server's code "3" is shown as an empty
            // order number.
            Map<String, String> params2 = new HashMap<>();
            if (!StringUtils.isEmpty(order_id)) {
                params2.put("orderIDs", order_id);
            }
            params2.put("number", "1");
            OkHttpUtils
                    .get()
                    .url(UrlHelper.USER_ORDER_DELECTE).params(params2)
                    .build().execute(new Callback<CallBackBaseBean>() {
                @Override
                public CallBackBaseBean parseNetworkResponse(Response response) throws IOException {
                    String string = response.body().string();
                    return JSON.parseObject(string, CallBackBaseBean.class);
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
                        String code = response.getCode();
                        // Only code "1" reloads the list; codes "0" and anything unrecognised both
                        // show the same failure toast, and the list is left unchanged.
                        if (!StringUtils.isEmpty(code) && code.equals("1")) {
                            showShortToast("删除成功！");
                            loadData(null);
                        } else if (!StringUtils.isEmpty(code) && code.equals("3")) {
                            showShortToast("订单号为空！");
                        } else if (!StringUtils.isEmpty(code) && code.equals("0")) {
                            showShortToast("删除失败！");
                        } else {
                            showShortToast("删除失败！");
                        }
                    }
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen becomes visible again, for example after returning from the
        // detail, reorder or password-setting screens, so changes made there show up in the list.
        loadData(null);
    }
}
