/*
 * Changes the signed-in user's nickname by sending the trimmed field text and the stored user id
 * as parameters of a GET request. initView wires one click listener to the submit text and the
 * back image, and creates a loading dialog. The dialog covers the request and is dismissed in both
 * callbacks, and a toast reports the reply code.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.CommonBean;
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

public class ReNameActivity extends BaseActivity {
    private EditText et_nike_name;
    private TextView tv_send_name;

    /**
     * Holds the trimmed nickname from the latest submit click.
     */
    private String name;

    /**
     * Created in initView, shown on submit and dismissed in both onError and onResponse.
     */
    private Dialog dialog;
    private ImageView iv_top;
    private TextView tv_top;
    private View status;
    private RelativeLayout rl_bg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_name);
        initView();
    }



    private void initView() {
        rl_bg= (RelativeLayout) findViewById(R.id.rl_bg);
        rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        status = findViewById(R.id.status);
        status.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.top_bg));
        iv_top = (ImageView) findViewById(R.id.img_top);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_top.setText("修改用户名");
        iv_top.setOnClickListener(onClickListener);

        et_nike_name = (EditText) findViewById(R.id.et_nike_name);
        tv_send_name = (TextView) findViewById(R.id.tv_send_name);
        // Submit and back share one listener, which branches on the view id.
        tv_send_name.setOnClickListener(onClickListener);
        dialog = DialogUtils.createLoadingDialog(mContext, "加载中...");

    }
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_send_name:

                    // The name is not checked locally, so an empty or whitespace-only entry is
                    // sent as an empty newNickname.
                    dialog.show();

                    name = et_nike_name.getText().toString().trim();
                    Map<String, String> params2 = new HashMap<>();
                    // Preferences are fetched on each click, so the request uses whatever "u_id"
                    // is stored now, or an empty string if there is none.
                    SharedPreferencesUtil preferencesUtil = SharedPreferencesUtil.GetSharedPreferences(mContext);
                    params2.put("userID", preferencesUtil.getString("u_id",""));
                    params2.put("newNickname", name);
                    OkHttpUtils.get()
                            .url(UrlHelper.USER_CHANGE_NAME)
                            .params(params2)
                            .build()
                            .execute(new Callback<CommonBean>() {
                                @Override
                                public CommonBean parseNetworkResponse(Response response) throws IOException {
                                    // The whole body is read as a string and mapped by fastjson
                                    // onto CommonBean.
                                    String string = response.body().string();
                                    return JSON.parseObject(string, CommonBean.class);
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    dialog.dismiss();
                                    Toast.makeText(mContext, "数据请求失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(CommonBean response) {
                                    dialog.dismiss();
                                    // A null parsed result is reported as a data conversion error.
                                    if(response==null){
                                        Toast.makeText(mContext, "数据转换错误！", Toast.LENGTH_SHORT).show();
                                    }else{
                                        String cString=response.getCode();
                                        // Code "1" is success; nothing stored locally is updated
                                        // and the screen stays open.
                                        if(!StringUtils.isEmpty(cString)&&cString.equals("1")){
                                            Toast.makeText(mContext, "修改成功！", Toast.LENGTH_SHORT).show();
                                        }else if("2".equals(cString)){
                                            Toast.makeText(mContext, "用户未登录！", Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(mContext, "修改失败！", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            });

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
