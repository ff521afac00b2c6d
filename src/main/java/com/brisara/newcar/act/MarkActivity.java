/*
 * Shows a paged list from the supermarket endpoint in a pull-to-refresh ListView and opens
 * HdDetailActivity with the tapped item. All loads share one params map. PN holds the current
 * page, PDN is fixed at 10, and type from the launching Intent is added only when it is non-empty.
 * Pull-down resets page to 1 and has the adapter replace its rows; pull-up increments page and
 * appends. Success code "1" fills the adapter; otherwise an empty-list message appears, but only
 * on page 1.
 */
package com.brisara.newcar.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.adapter.MarketAdapter;
import com.brisara.newcar.entity.HuoDongBean;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.views.PullToRefreshLayout;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车佣超市
 */

public class MarkActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{

    private ImageView iv_top;
    private TextView tv_top;
    private PullToRefreshLayout ptrl;
    private ListView lv_refresh;
    private TextView tv;
    private MarketAdapter adapter;
    private RelativeLayout rl_bg;
    private Map<String,String> params;
    private String type;
    private View status;
    /**
     * One-based page counter, copied into PN before each load.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark);
        initView();
    }

    private void initView() {
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        status = findViewById(R.id.status);
        status.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.top_bg));
        iv_top = (ImageView) findViewById(R.id.img_top);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_top.setText("车佣超市");
        iv_top.setOnClickListener(onClickListener);
        // Optional list filter from the caller; when absent, no type key is sent.
        type = getIntent().getStringExtra("type");
        params = new HashMap<>();
        params.put("PN",""+page);//在获取列表时需要将页码及每页数据量传入，数据量统一为10笔
        params.put("PDN","10");
        if(!StringUtils.isEmpty(type))
        params.put("type",type);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        lv_refresh = (ListView) findViewById(R.id.lv_refresh);
        tv = (TextView) findViewById(R.id.tv);
        adapter = new MarketAdapter(mContext);
        lv_refresh.setAdapter(adapter);
        // The first load passes false, so its rows are appended to the still-empty adapter.
        loadData(false);
        lv_refresh.setOnItemClickListener(onItemClickListener);

    }
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts the header count so the ListView position maps to an adapter index; a
            // negative result means a header was tapped and is ignored.
            int postion = position - lv_refresh.getHeaderViewsCount();// 去掉头部个数
            if (postion >=0){ // 点击的不是头部时进入详情页面
                //此处跳转详情页
                Intent intent = new Intent(mContext, HdDetailActivity.class);
                // The detail screen gets order_mode "2" and the tapped item as the Serializable
                // extra "bean".
                intent.putExtra("order_mode","2");
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", adapter.getItem(postion));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * isRefresh chooses between replacing and appending in adapter.loadData, and decides whether a
     * failure rolls the page back. For example, if loading page 4 fails on pull-up, page returns
     * to 3, so the next pull-up asks for 4 again.
     */
    private void loadData(final boolean isRefresh) {
        OkHttpUtils.get().url(UrlHelper.USER_SUPERMARKET).params(params).build().execute(new Callback<HuoDongBean>() {
            @Override
            public HuoDongBean parseNetworkResponse(Response response) throws IOException {
                String json = response.body().string();
                return JSON.parseObject(json,HuoDongBean.class);
            }

            @Override
            public void onError(Request request, Exception e) {
                showShortToast("网络不给力！");
                // Only the append path rolls back the counter; a failed refresh keeps page at 1.
                if (!isRefresh) {
                    page--;// 这一页没取到，下次上拉再取
                }
                }

            @Override
            public void onResponse(HuoDongBean response) {
                if(response == null){
                    showShortToast("数据转换错误！");
                }else {
                    String code = response.getCode();
                    if(!StringUtils.isEmpty(code) && code.equals("1")){
                        adapter.loadData(response.getData(),isRefresh);
                        tv.setVisibility(View.GONE);
                    }else if(page==1) {
                        adapter.addData(new ArrayList<>());
                        tv.setVisibility(View.VISIBLE);
                        lv_refresh.setEmptyView(tv);
                    }
                }
            }
        });
    }
    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }
    View.OnClickListener  onClickListener = new View.OnClickListener() {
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
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs one second after the pull. refreshFinish below is called right after
                // loadData sends its request, not when the response arrives.
                page = 1;
                params.put("PN",""+page);//在获取列表时需要将页码及每页数据量传入，数据量统一为10笔
                params.put("PDN","10");
                loadData(true);
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Advanced before the request, so PN names the next page; onError undoes this if
                // the load fails.
                page++;
                params.put("PN",""+page);//在获取列表时需要将页码及每页数据量传入，数据量统一为10笔
                params.put("PDN","10");
                loadData(false);
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }
}
