/*
 * Lets the signed-in user set or reset a payment password by typing it twice, adding the login
 * password, and posting all three to the server. initView reads the stored user id and the
 * "pay_password" flag from shared preferences and uses the flag to pick the title and hint: "0"
 * means set, "1" means reset. It also wires one click listener for the submit and back views and
 * one checkbox listener for the three show/hide toggles. On submit the click listener shows a
 * loading dialog, checks the input locally, then posts, and every outcome dismisses that dialog. A
 * success reply writes "1" to "pay_password", so the next visit opens in reset mode.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class PassSetActivity extends BaseActivity {
    /**
     * passOne, passTwo and loginPass are refilled from the trimmed field text on every submit
     * click.
     */
    private String passOne;
    private String passTwo;
    private TextView tv_send_passzf;
    private EditText et_pass_zf;
    private EditText et_pass_again;
    private EditText et_pass_login;
    /**
     * Created once in initView, shown at the start of each submit and dismissed on every outcome
     * branch.
     */
    private Dialog dialog;
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Read only once in initView, so the title and hint on this screen do not change after a
     * successful submit.
     */
    private String passString;
    /**
     * Empty string when no "u_id" is stored, and it is then sent as an empty userID.
     */
    private String userId;
    private String loginPass;
    private CheckBox cb_pass1;
    private CheckBox cb_pass2;
    private CheckBox cb_pass3;
    private ImageView iv_top;
    private TextView tv_top;
    private View status;
    private RelativeLayout rl_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_set);
        initView();
    }

    private void initView() {
        rl_bg= (RelativeLayout) findViewById(R.id.rl_bg);
        rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        status = findViewById(R.id.status);
        // Sizes the status view to the height returned by getStatusBarHeight so the red header
        // sits below the system status bar.
        status.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.top_bg));
        iv_top = (ImageView) findViewById(R.id.img_top);
        tv_top = (TextView) findViewById(R.id.tv_top);
        iv_top.setOnClickListener(onClickListener);
        tv_send_passzf = (TextView) findViewById(R.id.tv_send_passzf);
        et_pass_zf = (EditText) findViewById(R.id.et_pass_zf);
        et_pass_again = (EditText) findViewById(R.id.et_pass_again);
        et_pass_login = (EditText) findViewById(R.id.et_pass_login);
        cb_pass1 = (CheckBox) findViewById(R.id.cb_pass1);
        cb_pass2 = (CheckBox) findViewById(R.id.cb_pass2);
        cb_pass3 = (CheckBox) findViewById(R.id.cb_pass3);
        // The dialog must exist before the listeners are attached, because the submit branch calls
        // dialog.show() first.
        dialog = DialogUtils.createLoadingDialog(mContext, "加载中...");
        preferencesUtil = SharedPreferencesUtil.GetSharedPreferences(mContext);
        userId = preferencesUtil.getString("u_id", "");

        // All three checkboxes share one listener, which branches on the view id to find its
        // EditText.
        cb_pass1.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_pass2.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_pass3.setOnCheckedChangeListener(onCheckedChangeListener);

        //设置点击事件,并获取输入框的值，和判断是否为空
        tv_send_passzf.setOnClickListener(onClickListener);

        passString = preferencesUtil.getString("pay_password", "");
        // Any other flag value, including empty, keeps the title and hint from the layout.
        if (!StringUtils.isEmpty(passString) && passString.equals("0")) {
            tv_top.setText("设置支付密码");
            et_pass_zf.setHint("请输入支付密码");
        } else if (!StringUtils.isEmpty(passString) && passString.equals("1")) {
            tv_top.setText("重置支付密码");
            et_pass_zf.setHint("请输入新的支付密码");
        }

    }
    /**
     * Checked shows the password as plain text through HideReturnsTransformationMethod; unchecked
     * masks it again with PasswordTransformationMethod.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.cb_pass1:
                    if (isChecked) {
                        et_pass_zf.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        et_pass_zf.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Puts the caret back at the end of the text after the transformation switch;
                    // an empty field is skipped.
                    if (et_pass_zf.length() > 0)
                        et_pass_zf.setSelection(et_pass_zf.length());
                    break;
                case R.id.cb_pass2:
                    if (isChecked) {
                        et_pass_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        et_pass_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (et_pass_again.length() > 0)
                        et_pass_again.setSelection(et_pass_again.length());
                    break;
                case R.id.cb_pass3:
                    if (isChecked) {
                        et_pass_login.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        et_pass_login.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (et_pass_login.length() > 0)
                        et_pass_login.setSelection(et_pass_login.length());
                    break;
                default:break;
            }

        }
    };

    /**
     * Handles both the submit text and the top back image, dispatching on the view id.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_send_passzf:
                    // The dialog is shown before validation, so each early-exit branch below must
                    // dismiss it or it stays on screen.
                    dialog.show();
                    // Trimming means "  123456 " is sent as "123456", and a whitespace-only entry
                    // counts as empty.
                    passOne = et_pass_zf.getText().toString().trim();
                    passTwo = et_pass_again.getText().toString().trim();
                    loginPass = et_pass_login.getText().toString().trim();
                    //判断三个是否都不为空,然后判断一二个是否一致，
                    if (!StringUtils.isEmpty(passOne) && !StringUtils.isEmpty(passTwo) && !StringUtils.isEmpty(loginPass)) {
                        // Exact, case-sensitive match of the two trimmed entries; the digit rule
                        // in the failure toast is not checked here, only by the server.
                        if (passOne.equals(passTwo)) {
                            // Sent as form fields userID, PayPassword and Password.
                            Map<String, String> params = new HashMap<>();
                            params.put("userID", userId);
                            params.put("PayPassword", passOne);
                            params.put("Password", loginPass);
                            OkHttpUtils.post()
                                    .url(UrlHelper.USER_PAYPASS_SET)
                                    .params(params)
                                    .build()
                                    .execute(new Callback<CallBackBaseBean>() {
                                        @Override
                                        public CallBackBaseBean parseNetworkResponse(Response response) throws IOException {
                                            // The whole body is read as a string and mapped by
                                            // fastjson onto CallBackBaseBean.
                                            String string = response.body().string();
                                            return JSON.parseObject(string, CallBackBaseBean.class);
                                        }

                                        @Override
                                        public void onError(Request request, Exception e) {
                                            dialog.dismiss();
                                            showShortToast("网络不给力！");
                                        }

                                        @Override
                                        public void onResponse(CallBackBaseBean response) {
                                            dialog.dismiss();
                                            // A null parsed result is reported as a data
                                            // conversion error.
                                            if (response == null) {
                                                showShortToast("数据转换错误！");
                                            } else {
                                                String codeString = response.getCode();
                                                // The reply code picks the message: "1" success, "3"
                                                // new password equals the old one, "4" equals the
                                                // login password; any other value, including empty,
                                                // falls to the generic failure.
                                                if (!StringUtils.isEmpty(codeString) && codeString.equals("1")) {
                                                    showShortToast("设置成功！");
                                                    // Only success updates the stored flag, and the
                                                    // screen stays open afterwards.
                                                    preferencesUtil.putString("pay_password", "1");
                                                } else if (!StringUtils.isEmpty(codeString) && codeString.equals("3")) {
                                                    showShortToast("新支付密码不能与原支付密码相同！");
                                                } else if (!StringUtils.isEmpty(codeString) && codeString.equals("4")) {
                                                    showShortToast("支付密码不能与登录密码相同！");
                                                } else {
                                                    showShortToast("设置失败！支付密码必须为6位纯数字");
                                                }
                                            }

                                        }
                                    });
                        } else {
                            dialog.dismiss();
                            showShortToast("两次输入的密码不一致");
                        }
                    } else {
                        dialog.dismiss();
                        showShortToast("信息填写不完整");
                    }

                    break;

                case R.id.img_top:
                    finish();
                    break;
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen; the method returns false for every key code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
