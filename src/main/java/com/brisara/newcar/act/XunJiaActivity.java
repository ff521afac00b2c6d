/*
 * Collects a name and phone number for the car whose id and name arrive as intent extras, and
 * submits them as an inquiry with a GET request. The submit tap shows a loading dialog and
 * validates the two fields. On failure it dismisses the dialog with a hint; otherwise it sends
 * v_id, carname, name and phone. Both network callbacks dismiss the dialog and turn the response
 * code into a toast. Each input has a clear icon that its text watcher shows on any edit and the
 * click listener hides after emptying the field.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.CallBackBaseBean;
import com.brisara.newcar.utils.DialogUtils;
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
 * 询价详情activity
 */
public class XunJiaActivity extends BaseActivity {

    private RelativeLayout rl_bg;
    private ImageView iv_top;
    private TextView tv_top;
    private View status;
    private TextView tv_xj;
    private EditText et_xj_name;
    private EditText et_xj_phone;
    private ImageView iv_clear01;
    private ImageView iv_clear02;
    private TextView tv_xj_car;
    private Dialog dialog;

    /**
     * Car id and name from the intent extras; they stay null when the extra is missing or empty
     * and are then put into the request map as null.
     */
    private String id;
    private String name;

    /**
     * Handles back, submit and both clear icons, chosen by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_top://返回
                    finish();
                    break;
                case R.id.tv_xj:////询问底价
                    // The dialog is shown before validation, so each failed check must dismiss it
                    // before showing its hint.
                    dialog.show();
                    String user_name = et_xj_name.getText().toString().trim();
                    String user_phone = et_xj_phone.getText().toString().trim();

                    if (StringUtils.isEmpty(user_name)) {
                        dialog.dismiss();
                        showShortToast("请输入姓名");
                    } else if (StringUtils.isEmpty(user_phone) || !StringUtils.isMobileNO(user_phone)) {
                        dialog.dismiss();
                        showShortToast("请输入正确的手机号");
                    } else {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("v_id", id);
                        params.put("carname", name);
                        params.put("name", user_name);
                        params.put("phone", user_phone);

                        // The request runs asynchronously; the dialog stays up until onError or
                        // onResponse dismisses it.
                        OkHttpUtils.get().url(UrlHelper.USER_ZIXUN).params(params)
                                .build()
                                .execute(new Callback<CallBackBaseBean>() {

                                    @Override
                                    public CallBackBaseBean parseNetworkResponse(Response response) throws IOException {
                                        String str = response.body().string();
                                        return JSON.parseObject(str, CallBackBaseBean.class);
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        dialog.dismiss();
                                        showShortToast("数据请求失败");
                                    }

                                    @Override
                                    public void onResponse(CallBackBaseBean response) {
                                        dialog.dismiss();
                                        if (response == null) {
                                            showShortToast("数据转换错误！");
                                        } else {
                                            // Code "1" is success, "2" an empty name and "3" a bad
                                            // phone. "0", a missing code or any other value counts
                                            // as failure.
                                            String codeString = response.getCode();
                                            if (!StringUtils.isEmpty(codeString) && codeString.equals("1")) {
                                                showShortToast("提交成功！");
                                            } else if ("0".equals(codeString)) {
                                                showShortToast("提交失败！");
                                            } else if("2".equals(codeString)) {
                                                showShortToast("姓名为空！");
                                            }else if("3".equals(codeString)) {
                                                showShortToast("电话错误！");
                                            }else{
                                                showShortToast("提交失败！");
                                            }
                                        }
                                    }
                                });
                    }
                    break;
                case R.id.iv_clear01:
                    // Emptying the field fires its text watcher, which makes the icon visible, so
                    // hiding it must come after setText.
                    et_xj_name.setText("");
                    iv_clear01.setVisibility(View.GONE);
                    break;
                case R.id.iv_clear02:
                    et_xj_phone.setText("");
                    iv_clear02.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xun_jia);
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
        tv_top.setText("询底价");
        iv_top.setOnClickListener(onClickListener);

        tv_xj_car = (TextView) findViewById(R.id.tv_xj_car);

        tv_xj = (TextView) findViewById(R.id.tv_xj);
        et_xj_name = (EditText) findViewById(R.id.et_xj_name);
        et_xj_phone = (EditText) findViewById(R.id.et_xj_phone);
        iv_clear01 = (ImageView) findViewById(R.id.iv_clear01);
        iv_clear02 = (ImageView) findViewById(R.id.iv_clear02);

        // Created once here and reused for every submit.
        dialog = DialogUtils.createLoadingDialog(mContext, "加载中...");

        // Extras are copied only when non-empty, so id and name otherwise keep their null defaults
        // and the car label keeps its layout text.
        String idString = getIntent().getStringExtra("id");
        if (!StringUtils.isEmpty(idString)) {
            id = idString;
        }
        String nameString = getIntent().getStringExtra("name");
        if (!StringUtils.isEmpty(nameString)) {
            name = nameString;
            tv_xj_car.setText(name);
        }

        tv_xj.setOnClickListener(onClickListener);
        iv_clear01.setOnClickListener(onClickListener);
        iv_clear02.setOnClickListener(onClickListener);

        // Both callbacks show the clear icon on any edit, including deletions that leave the field
        // empty; only a tap on the clear icon hides it again.
        et_xj_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                iv_clear01.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_clear01.setVisibility(View.VISIBLE);
            }
        });

        et_xj_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                iv_clear02.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_clear02.setVisibility(View.VISIBLE);
            }
        });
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
