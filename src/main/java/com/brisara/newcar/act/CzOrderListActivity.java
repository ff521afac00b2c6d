/*
 * Shows a list of recharge records for the user saved under "u_id" in shared preferences. onCreate
 * inflates the layout and calls intView, which sets up the title bar and back arrow, attaches a
 * CzListAdapter to the list and then calls loadData. loadData sends a GET to
 * UrlHelper.USER_CHONGZHI_LIST and parses the body with fastjson into a CzListBean. On a code of
 * "1" it hands the record list to the adapter; any other code gets an empty list, and the text
 * view is shown as the list's empty view.
 */
package com.brisara.newcar.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.adapter.CzListAdapter;
import com.brisara.newcar.entity.CzDetailTwoBean;
import com.brisara.newcar.entity.CzListBean;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值记录
 */
public class CzOrderListActivity extends BaseActivity {
    private RelativeLayout rl_bg;
    private View status;
    private ImageView iv_top;
    private TextView tv_top;
    private ListView lv_cz;
    /**
     * Text shown in place of the list; it is made visible and set as the empty view only when the
     * server's code is not "1".
     */
    private TextView tv;
    /**
     * Created in intView before loadData runs, so the response callback has an adapter to feed.
     */
    private CzListAdapter czListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cz_order_list);
        intView();
    }

    private void intView() {
        rl_bg= (RelativeLayout) findViewById(R.id.rl_bg);
        // Paints the title bar and sizes the status spacer to the status bar height from
        // BaseActivity, so the content starts below the system bar.
        rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        status = findViewById(R.id.status);
        status.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.top_bg));
        //标题名
        iv_top= (ImageView) findViewById(R.id.img_top);
        tv_top= (TextView) findViewById(R.id.tv_top);
        tv_top.setText("充值记录");
        //事件监听
        iv_top.setOnClickListener(onClickListener);
        //list成员
        lv_cz= (ListView) findViewById(R.id.lv_cz);
        tv= (TextView) findViewById(R.id.tv);
        czListAdapter=new CzListAdapter(mContext);
        lv_cz.setAdapter(czListAdapter);
        // Comes after the adapter is attached, since the response callback adds rows to
        // czListAdapter.
        loadData();

    }

    private void loadData() {
        Map<String,String> mapParam=new HashMap<String ,String>();
        // An empty string is sent as userID when no "u_id" has been saved.
        String u_idString = SharedPreferencesUtil.GetSharedPreferences(mContext).getString("u_id", "");
        mapParam.put("userID",u_idString);
        OkHttpUtils
                .get().url(UrlHelper.USER_CHONGZHI_LIST).params(mapParam).build()
                .execute(new Callback<CzListBean>() {
                    @Override
                    public CzListBean parseNetworkResponse(Response response) throws IOException {
                        // Reads the whole body as text. A null result from fastjson reaches
                        // onResponse, where it is reported as a conversion error.
                        String json_data = response.body().string();
                        return JSON.parseObject(json_data, CzListBean.class);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only shows a toast; the list stays as it was and no
                        // empty view is set.
                        showShortToast("网络不给力！");
                    }

                    @Override
                    public void onResponse(CzListBean response) {
                        if(response==null){
                            showShortToast("数据转换错误！");
                            return;
                        }
                        String code = response.getCode();
                        // Only the exact code "1" counts as success; any other value, including an
                        // empty code, takes the else branch.
                        if(!StringUtils.isEmpty(code)&&code.equals("1")){
                            List<CzDetailTwoBean> list = response.getData().getList();
                            czListAdapter.addData(list);
                        }else{
                            // Hands the adapter an empty list, then reveals tv and registers it as
                            // the ListView's empty view so it shows while the list has no rows.
                            czListAdapter.addData(new ArrayList<CzDetailTwoBean>());
                            tv.setVisibility(View.VISIBLE);
                            lv_cz.setEmptyView(tv);
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; false is returned for every key, the back key included.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }
    /**
     * Handles the title bar's back arrow, the only view this listener is registered on here.
     */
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
}
