/*
 * Shows the personal info screen with a header, a link to the address list and a pay password
 * entry whose label depends on a stored flag. A single click listener routes taps by view id to
 * the address list, the password setting screen, or back. setPassType reads the "pay_password"
 * preference on create and again on every resume.
 */
package com.brisara.newcar.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity {


    private RelativeLayout rl_bg;
    private ImageView iv_top;
    private TextView tv_top;
    private View status;

    private LinearLayout ll_address_data;
    private LinearLayout ll_address_pass;
    private TextView tv_pass_zf;//支付密码


    /**
     * Last value read from the "pay_password" preference; it defaults to an empty string when the
     * key is absent.
     */
    private String pasString;

    /**
     * One listener serves three views, chosen by view id; ids without a case do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.ll_address_data:
                    intent = new Intent(mContext, AddressListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_address_pass:
                    intent = new Intent(mContext, PassSetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.img_top://返回
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
    }

    private void initView() {
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));

        status = findViewById(R.id.status);
        status.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.top_bg));

        iv_top = (ImageView) findViewById(R.id.img_top);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_top.setText("个人信息");

        //收货地址
        ll_address_data = (LinearLayout) findViewById(R.id.ll_address_data);
        ll_address_pass = (LinearLayout) findViewById(R.id.ll_address_pass);

        tv_pass_zf = (TextView) findViewById(R.id.tv_pass_zf);

        iv_top.setOnClickListener(onClickListener);
        ll_address_data.setOnClickListener(onClickListener);
        ll_address_pass.setOnClickListener(onClickListener);

        setPassType();
    }

    /**
     * The label depends on the stored "pay_password" flag: "0" shows the set text and "1" the
     * reset text. An empty or other value leaves the label as it was, from the layout or an
     * earlier call.
     */
    public void setPassType() {
        pasString = SharedPreferencesUtil.GetSharedPreferences(mContext).getString("pay_password","");
        if (!StringUtils.isEmpty(pasString) && pasString.equals("0")){//未设置
            tv_pass_zf.setText("设置支付密码");
        } else if(!StringUtils.isEmpty(pasString) && pasString.equals("1")){//已设置
            tv_pass_zf.setText("重置支付密码");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the flag each time the screen returns to the foreground, so a value stored
        // while another screen was on top is shown. On first start this runs right after the call
        // in initView.
        setPassType();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                this.finish();
                break;
        }
        // The back key finishes the screen; every key returns false, so none is reported as
        // consumed.
        return false;
    }
}
