/*
 * Runs a booking form in which the user enters a name, a phone number and a message, which are
 * then sent to the server. Typing in the name or phone field shows that field's clear icon, and
 * tapping the icon empties the field and hides the icon. Submitting shows a loading dialog and
 * checks the three fields in order. The first failed check dismisses the dialog and shows a toast.
 * If all pass, a GET request carries the fields plus the stored user id, and the parsed result
 * code picks the toast shown.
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
 * 功能描述：新车预约
 */
public class YuYueActivity extends BaseActivity {
    private ImageView iv_top;
    private TextView tv_top;
    private RelativeLayout rl_bg;
    private View status;
    /**
     * Inputs for name, phone and message, read and trimmed on submit.
     */
    private EditText et_yy_name, et_yy_phone, et_yy_text;
    private TextView tv_yy;
    /**
     * Clear icons: iv_clear01 belongs to et_yy_name and iv_clear02 to et_yy_phone.
     */
    private ImageView iv_clear01, iv_clear02;
    /**
     * Loading dialog, built once in initView. It is shown when a submit starts and dismissed on
     * every outcome: a failed check, a network error, or a response.
     */
    private Dialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_yue);
        initView();
    }

    private void initView() {
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        // Colours the header background and sizes the status view to the height returned by
        // getStatusBarHeight.
        rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        status = findViewById(R.id.status);
        status.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.top_bg));
        iv_top = (ImageView) findViewById(R.id.img_top);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_top.setText("预约");
        iv_top.setOnClickListener(onClickListener);

        et_yy_name = (EditText) findViewById(R.id.et_yy_name);
        et_yy_phone = (EditText) findViewById(R.id.et_yy_phone);
        et_yy_text = (EditText) findViewById(R.id.et_yy_text);
        tv_yy = (TextView) findViewById(R.id.tv_yy);
        iv_clear01 = (ImageView) findViewById(R.id.iv_clear01);
        iv_clear02 = (ImageView) findViewById(R.id.iv_clear02);
        // Built here so it exists before any submit click can call show() on it.
        dialog = DialogUtils.createLoadingDialog(mContext, "加载中...");

        tv_yy.setOnClickListener(onClickListener);
        iv_clear01.setOnClickListener(onClickListener);
        iv_clear02.setOnClickListener(onClickListener);

        // Every edit shows the icon, both before and after the change. Only the clear click hides
        // it again.
        et_yy_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shown here as well as in afterTextChanged, so the icon appears with the first
                // keystroke.
                iv_clear01.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_clear01.setVisibility(View.VISIBLE);
            }
        });

        et_yy_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                iv_clear02.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_clear02.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * One listener serves the back image, both clear icons and the submit view, and it dispatches
     * on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_top:
                    finish();
                    break;
                case R.id.iv_clear01:
                    // setText fires this field's TextWatcher, which makes the icon visible again.
                    // The GONE on the next line must therefore come after setText, or the icon
                    // would stay shown.
                    et_yy_name.setText("");
                    iv_clear01.setVisibility(View.GONE);
                    break;
                case R.id.iv_clear02:
                    et_yy_phone.setText("");
                    iv_clear02.setVisibility(View.GONE);
                    break;
                case R.id.tv_yy:
                    // The dialog is shown before validation, so each failing branch below has to
                    // dismiss it itself.
                    dialog.show();
                    String user_name = et_yy_name.getText().toString().trim();
                    String user_phone = et_yy_phone.getText().toString().trim();
                    String user_text = et_yy_text.getText().toString().trim();

                    // Checks run in order: name, then phone (empty or rejected by isMobileNO),
                    // then message. Only the first failure is reported.
                    if (StringUtils.isEmpty(user_name)) {
                        dialog.dismiss();
                        showShortToast("请输入姓名");
                    } else if (StringUtils.isEmpty(user_phone) || !StringUtils.isMobileNO(user_phone)) {
                        dialog.dismiss();
                        showShortToast("请输入正确的手机号");
                    } else if (StringUtils.isEmpty(user_text)) {
                        dialog.dismiss();
                        showShortToast("请输入预约咨询内容");
                    } else {
                        // 将请求的数据添加到集合中
                        Map<String, String> params1 = new HashMap<String, String>();
                        // The user id comes from shared preferences under "u_id" and falls back to
                        // an empty string if nothing is stored.
                        params1.put("userID", SharedPreferencesUtil.GetSharedPreferences(mContext).getString("u_id", ""));
                        params1.put("true_name", user_name);
                        params1.put("phone", user_phone);
                        params1.put("message", user_text);
                        // The four params are sent as a GET request to UrlHelper.USER_YUYUE. The
                        // callback parses the body and then reports either an error or a response.
                        OkHttpUtils.get().url(UrlHelper.USER_YUYUE).params(params1).build().execute(new Callback<CallBackBaseBean>() {
                            @Override
                            public CallBackBaseBean parseNetworkResponse(
                                    Response response) throws IOException {
                                // Reads the whole body as a string and parses it into
                                // CallBackBaseBean with fastjson.
                                String string = response.body().string();
                                return JSON.parseObject(string, CallBackBaseBean.class);
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                // A request failure shows a toast and closes the loading dialog.
                                showShortToast("数据请求失败");
                                dialog.dismiss();
                            }

                            @Override
                            public void onResponse(CallBackBaseBean response) {
                                dialog.dismiss();
                                // A null parsed result is reported as a conversion error.
                                if (response == null) {
                                    showShortToast("数据转换错误！");
                                    return;
                                } else {
                                    String codeString = response.getCode();
                                    // Code mapping: "1" means success, "0" means failure, "2"
                                    // means a booking already exists, and any other value, null
                                    // included, means failure. The isEmpty check runs before
                                    // equals, so a null code never reaches codeString.equals.
                                    if (!StringUtils.isEmpty(codeString) && codeString.equals("1")) {
                                        showShortToast("提交成功！");
                                    } else if ("0".equals(codeString)) {
                                        showShortToast("提交失败！");
                                    } else if ("2".equals(codeString)) {
                                        showShortToast("已存在预约订单，请耐心等候！");
                                    } else {
                                        showShortToast("提交失败！");
                                    }
                                }
                            }
                        });

                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false for every key, back included, so the key event is reported as not handled.
        return false;

    }
}
