/*
 * Shows options from the server in a grid and starts a payment for the tapped one. loadData fills
 * the grid from USER_CHONGZHI_JIEMIAN. A tap, only while MyApplication.userLoginInfoBean is set,
 * sends the user id and the option's c_id to USER_CHONGZHI. On code "1" the returned data string
 * goes to PayTask.payV2 on a worker thread. The result map comes back to the main thread through
 * mHandler as an SDK_PAY_FLAG message, where only resultStatus "9000" is reported as success. The
 * top arrow and the Back key just finish.
 */
package com.brisara.newcar.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.brisara.newcar.MyApplication;
import com.brisara.newcar.R;
import com.brisara.newcar.adapter.ChongZhiAdapter;
import com.brisara.newcar.entity.CallBackBean;
import com.brisara.newcar.entity.ChongZhiBean;
import com.brisara.newcar.entity.CzBean;
import com.brisara.newcar.utils.DialogUtils;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.utils.pay.PayResult;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ChongZhiActivity extends BaseActivity {
    private RelativeLayout rl_bg;
    private ImageView iv_top;
    private TextView tv_top;
    private GridView gv;
    private ChongZhiAdapter chongZhiAdapter;
    private View status;
    /**
     * Shown only around loadData; tapping an option runs without a dialog.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chong_zhi);

        initView();
    }

    /**
     * Builds the same header as the other screens, a status spacer sized by getStatusBarHeight and
     * a title, then wires the grid to onItemClickListener before loadData starts.
     */
    private void initView() {
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        status = findViewById(R.id.status);
        status.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.top_bg));
        iv_top = (ImageView) findViewById(R.id.img_top);
        tv_top = (TextView) findViewById(R.id.tv_top);
        dialog = DialogUtils.createLoadingDialog(mContext, "请稍等");
        tv_top.setText("充值界面");
        gv = (GridView) findViewById(R.id.gv);
        chongZhiAdapter = new ChongZhiAdapter(mContext);
        gv.setAdapter(chongZhiAdapter);
        iv_top.setOnClickListener(onClickListener);
        gv.setOnItemClickListener(onItemClickListener);
        loadData();

    }

    /**
     * The request carries an empty parameter map, so the options do not depend on who is logged
     * in.
     */
    private void loadData() {
        dialog.show();

        Map<String, String> params = new HashMap<String, String>();

        OkHttpUtils.get().url(UrlHelper.USER_CHONGZHI_JIEMIAN).params(params).build().execute(new Callback<CzBean>() {

            @Override
            public CzBean parseNetworkResponse(Response response) throws IOException {
                String string = response.body().string();
                return JSON.parseObject(string, CzBean.class);
            }

            @Override
            public void onError(Request request, Exception e) {
                showShortToast("数据请求失败");
                dialog.dismiss();
            }

            @Override
            public void onResponse(CzBean response) {
                if (response == null) {
                    Toast.makeText(mContext, "数据转换错误！", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    String cString = response.getCode();
                    // Only the code "1" fills the grid with response.getData(); any code ends the
                    // loading dialog.
                    if (!StringUtils.isEmpty(cString) && cString.equals("1")) {
                        chongZhiAdapter.addData(response.getData());
                    }
                    dialog.dismiss();
                }
            }

        });

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the tapped option from the adapter's data list by grid position.
            ChongZhiBean chongZhiBean = chongZhiAdapter.getDataList().get(position);

            // With userLoginInfoBean null the tap does nothing: no request is sent and no message
            // is shown.
            if (MyApplication.userLoginInfoBean != null) {
                String useId = MyApplication.userLoginInfoBean.getU_id();
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("userID", useId);
                params1.put("c_id", chongZhiBean.getC_id());
                // Asks for the payment data for this user and option. Only code "1" starts a
                // payment.
                OkHttpUtils.get().url(UrlHelper.USER_CHONGZHI).params(params1).build().execute(new Callback<CallBackBean>() {

                    @Override
                    public CallBackBean parseNetworkResponse(Response response) throws IOException {
                        String string = response.body().string();
                        return JSON.parseObject(string, CallBackBean.class);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request only toasts; nothing is retried.
                        showShortToast("数据请求失败");
                    }

                    @Override
                    public void onResponse(final CallBackBean response) {
                        // A null response toasts through the static mContext, while any code other
                        // than "1" gets no message at all.
                        if (response == null) {
                            Toast.makeText(ChongZhiActivity.mContext, "数据转换错误！", Toast.LENGTH_SHORT).show();
                        } else if (!StringUtils.isEmpty(response.getCode()) && response.getCode().equals("1")) {
                            // payV2 is called on a new Thread rather than the main thread. Its
                            // result map is sent to mHandler so the toast is shown on the main
                            // thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(ChongZhiActivity.this);
                                    Map<String, String> result = alipay.payV2(response.getData(), true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }

                });
            }
        }
    };

    /**
     * The top arrow finishes without setting a result, unlike in AddressListActivity, which sets
     * 1.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_top:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Tags the message from the pay thread so handleMessage can recognise it; other what values
     * fall through to default and are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created as a field while the activity is being constructed on the main thread, so it binds
     * to that thread's looper and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For SDK_PAY_FLAG, msg.obj is the Map returned by payV2, wrapped in PayResult to read
            // resultStatus.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(ChongZhiActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(ChongZhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };


    /**
     * Back finishes the screen without setting a result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;

    }
}
