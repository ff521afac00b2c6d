/*
 * Lists cars from a paged HTTP endpoint with pull-to-refresh and load-more, and opens a type
 * screen for the tapped car. initView sets up the red top bar, the params map and the adapter,
 * then loads page 1. onRefresh and onLoadMore rewrite "PN" in the shared params after a 1 s delay
 * and call loadData, which fills the adapter or shows the empty text view.
 */
package com.brisara.newcar.act;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.adapter.FindCarAdapter;
import com.brisara.newcar.entity.CarListBean;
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

public class NewCarActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout ptrl;
    private ListView lv_refresh;
    private TextView tv;
    private ImageView iv_top;
    private TextView tv_top;
    private RelativeLayout rl_bg;
    private View status;

    private FindCarAdapter findCarAdapter;
    private Map<String, String> params; //get请求得参数
    /**
     * Page number written into "PN". Refresh resets it to 1 and load-more raises it. A failed
     * request does not step it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_car);
        initView();
    }

    /**
     * params and the adapter are set up before loadData(false), because the request reads params
     * and the callback writes into findCarAdapter and tv.
     */
    private void initView() {
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        status = findViewById(R.id.status);
        status.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.top_bg));
        iv_top = (ImageView) findViewById(R.id.img_top);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_top.setText("车佣新车");
        iv_top.setOnClickListener(onClickListener);

        params = new HashMap<String, String>();
        params.put("PN", page + "");
        params.put("PDN", "10");

        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);
        lv_refresh = (ListView) findViewById(R.id.lv_refresh);
        tv = (TextView) findViewById(R.id.tv);
        findCarAdapter = new FindCarAdapter(mContext);
        lv_refresh.setAdapter(findCarAdapter);
        loadData(false);
        lv_refresh.setOnItemClickListener(onItemClickListener);
    }

    /**
     * isRefresh is passed straight to findCarAdapter.loadData. A successful response also hides
     * the empty text view.
     */
    private void loadData(final boolean isRefresh) {
        OkHttpUtils.get().url(UrlHelper.USER_FINDCAR_LIST).params(params)
                .build().execute(new Callback<CarListBean>() {
            @Override
            public CarListBean parseNetworkResponse(Response response) throws IOException {
                String str = response.body().string();
                return JSON.parseObject(str, CarListBean.class);
            }

            @Override
            public void onError(Request request, Exception e) {
                showShortToast("网络不给力！");
            }

            @Override
            public void onResponse(CarListBean response) {
                if (response == null) {
                    showShortToast("数据转换错误！");
                } else {
                    String code = response.getCode();
                    // isEmpty is checked first, so a null code goes to the else branch instead of
                    // throwing.
                    if (!StringUtils.isEmpty(code) && code.equals("1")) {
                        findCarAdapter.loadData(response.getData(), isRefresh);
                        tv.setVisibility(View.GONE);
                    } else {
                        // The empty state is shown only when page 1 fails. A later page with a
                        // non-"1" code leaves the loaded rows as they are.
                        if (page == 1) {
                            // Calls addData with an empty list before the empty text view is
                            // attached.
                            findCarAdapter.addData(new ArrayList<>());
                            tv.setVisibility(View.VISIBLE);
                            lv_refresh.setEmptyView(tv);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = 1;
                params.put("PN", page + "");
                params.put("PDN", "10");
                loadData(true);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = page + 1;
                params.put("PN", page + "");
                params.put("PDN", "10");
                loadData(false);
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int positions, long id) {
            // Removes header offsets, of which this list adds none, and skips any negative index.
            int position = positions - lv_refresh.getHeaderViewsCount();
            if (position >= 0) {
                Intent intent = new Intent(mContext, NewCarTypeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", findCarAdapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Shared click handler. Only the img_top back icon is handled, and it closes the screen.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_top:
                    finish();
                    break;
            }
        }
    };
}
