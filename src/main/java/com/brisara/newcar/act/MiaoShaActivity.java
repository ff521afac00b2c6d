/*
 * Shows a paged list of flash-sale items fetched over HTTP, with a header image and a top bar that
 * fades in as the user scrolls. onCreate builds the views and request parameters in initView, then
 * loads page 1. Pull-to-refresh and load-more share the params map: they rewrite "PN" and call
 * aboutListView, whose callback hands the data to the adapter. The scroll listener records each
 * row's height and top in recordSp, and getScrollY rebuilds the scroll distance from those records
 * to set the bar's alpha. Tapping a row opens its detail screen.
 */
package com.brisara.newcar.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.adapter.HuoDongTwoAdapter;
import com.brisara.newcar.entity.HuoDongBean;
import com.brisara.newcar.entity.HuoDongDetailBean;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.views.PullToRefreshLayout;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 秒杀
 */
public class MiaoShaActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout ptrl;
    private ListView lv_refresh;
    private View head_view;
    private ImageView img_hd_bg;
    private View status;
    private ImageView img_back;
    private LinearLayout ll_ms;
    private TextView tv_top;

    private HuoDongTwoAdapter adapter;
    private List<HuoDongDetailBean> list;
    private Map<String, String> params;
    /**
     * Page number sent as "PN": load-more raises it, refresh resets it to 1, and a failed
     * non-refresh load lowers it again.
     */
    private int page = 1;
    /**
     * First visible list position, with the header at position 0; getScrollY sums rows above it.
     */
    private int mCurrentfirstVisibleItem = 0;
    /**
     * Maps list position to an ItemRecod holding the last measured height and top of that row.
     */
    private SparseArray recordSp = new SparseArray(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miao_sha);
        initView();
        aboutListView(false);
    }

    /**
     * Sends the current params and passes the result with isRefresh to adapter.loadData. It also
     * installs the scroll listener again, replacing the previous one.
     */
    private void aboutListView(final boolean isRefresh) {
        OkHttpUtils.get().url(UrlHelper.HUODONG_MIAOSHA).params(params)
                .build().execute(new Callback<HuoDongBean>() {
            @Override
            public HuoDongBean parseNetworkResponse(Response response) throws IOException {
                String str = response.body().string();
                return JSON.parseObject(str, HuoDongBean.class);
            }

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(mContext, "网络不给力!", Toast.LENGTH_SHORT).show();
                if (!isRefresh) {
                    page--;// 这一页没取到，下次上拉再取
                }
            }

            @Override
            public void onResponse(HuoDongBean response) {
                if (response == null) {
                    Toast.makeText(mContext, "数据转换错误！", Toast.LENGTH_SHORT).show();
                } else {
                    // Only code "1" loads data. A null, empty or other code leaves the list
                    // unchanged without a message.
                    String code = response.getCode();
                    if (!StringUtils.isEmpty(code)) {
                        if (code.equals("1")) {
                            list = response.getData();
                            adapter.loadData(list, isRefresh);
                        }
                    }
                }
            }
        });
        //监听滚动条，按滚动距离改变顶部栏的透明度
        lv_refresh.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = absListView.getChildAt(0);
                if (null != firstView) {
                    // Reuses the position's existing record, so each position keeps exactly one
                    // entry that is refreshed with the latest measurement.
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    // Up to 0 the bar is transparent and the title and back icon are hidden.
                    // Between 1 and 200 the alpha rises linearly. Past 200 the bar is fully
                    // opaque.
                    int h = getScrollY();
                    if (h <= 0) {
                        ll_ms.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        tv_top.setVisibility(View.GONE);
                        img_back.setVisibility(View.GONE);
                    } else if (h > 0 && h <= 200) {
                        // For example, h = 100 gives scale 0.5 and alpha 127.5, which is cast to
                        // 127.
                        float scale = (float) h / 200;
                        float alpha = (255 * scale);
                        ll_ms.setBackgroundColor(Color.argb((int) alpha, 255, 110, 3));
                        tv_top.setVisibility(View.VISIBLE);
                        img_back.setVisibility(View.VISIBLE);
                    } else {
                        ll_ms.setBackgroundColor(Color.argb(255, 255, 110, 3));
                        tv_top.setVisibility(View.VISIBLE);
                        img_back.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Per-row measurement stored in recordSp: height is the row's pixel height and top is its
     * offset from the list's top edge.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Estimates the scroll offset in pixels without asking the ListView for it. For example, if a
     * 300 px header at position 0 is recorded and row 1 is first visible with top -50, the result
     * is 300 - (-50) = 350.
     */
    private int getScrollY() {
        int height = 0;
        ItemRecod itemRecod = null;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            itemRecod = ((ItemRecod) recordSp.get(i));
            // 快速滑动时可能跳过某些条目，没有记录的条目不计高度
            if (null != itemRecod) {
                height += itemRecod.height;
            }
        }
        // The first visible row's top becomes negative as it slides off, so subtracting it adds
        // the hidden part. A missing record counts as top 0.
        itemRecod = ((ItemRecod) recordSp.get(mCurrentfirstVisibleItem));
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    /**
     * Must run before the first aboutListView call, because it creates the adapter, params and
     * list that the request callback and scroll listener use.
     */
    private void initView() {
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);
        lv_refresh = (ListView) findViewById(R.id.lv_refresh);
        head_view = View.inflate(this, R.layout.huodong1_lv_top, null);
        img_hd_bg = (ImageView) head_view.findViewById(R.id.img_hd_bg);
        img_hd_bg.setImageResource(R.drawable.huodong1_miaosha);

        status = findViewById(R.id.status);
        // Sizes the placeholder view to the status bar height so the top bar sits below it.
        status.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        img_back = (ImageView) findViewById(R.id.img_top);
        img_back.setImageResource(R.drawable.sy_fanhui);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_ms = (LinearLayout) findViewById(R.id.ll_ms);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_top.setVisibility(View.GONE);
        tv_top.setText("秒杀界面");
        // The header is added before setAdapter, so list position 0 is the banner image and data
        // rows start at the header count.
        lv_refresh.addHeaderView(head_view);
        adapter = new HuoDongTwoAdapter(mContext);
        lv_refresh.setAdapter(adapter);
        params = new HashMap<>();
        params.put("type", "1"); //1:秒杀
        params.put("PN", page + "");
        params.put("PDN", "10");

        lv_refresh.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = 1;
                params.put("PN", page + "");
                params.put("PDN", "10");
                aboutListView(true);
                // Reports SUCCEED right after starting the request, without waiting for its
                // result.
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
                aboutListView(false);
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Subtracts the header count, because ListView positions include the header. A tap on
            // the header gives -1 and is ignored.
            int positions = position - lv_refresh.getHeaderViewsCount();
            if (positions >= 0) {
                Intent intent = new Intent(mContext, HdDetailActivity.class);
                // Sends "order_mode" as "1" along with the serialized item under "bean".
                intent.putExtra("order_mode", "1");
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", adapter.getItem(positions));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
