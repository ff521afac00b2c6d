/*
 * Shows a paged list of activity entries fetched from a server under a header image, and fades in
 * a top bar as the list scrolls. aboutListView sends a GET request with the shared params map
 * (type, PN page number, PDN) and parses the JSON body into HuoDongBean. It passes the data to the
 * adapter along with the isRefresh flag. onRefresh and onLoadMore each wait one second, then reset
 * or advance page, rewrite PN and call aboutListView. The scroll listener records the height and
 * top of each first visible row in recordSp. getScrollY sums those records into a pixel distance
 * that drives the bar's alpha.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.adapter.HuoDongTgAdapter;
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
 * 团购活动界面
 */
public class TuanGouActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private View head_view;
    private ImageView img_hd_bg;
    private ImageView img_top;
    private TextView tv_top;
    private PullToRefreshLayout ptrl;
    private ListView lv_refresh;

    /**
     * Current page sent as PN. It starts at 1, is reset to 1 on refresh and raised by one on load
     * more. It is lowered again when a non-refresh request fails or returns a code other than "1".
     */
    private int page = 1;
    /**
     * Query parameters shared by every request; PN is rewritten from page before each call, so the
     * map holds the page of the latest request.
     */
    private Map<String, String> params;

    private HuoDongTgAdapter adapter;
    private List<HuoDongDetailBean> list;


    private View status;
    private LinearLayout ll_ms;


    // 用于记录ListView当前的位置
    private int mCurrentfirstVisibleItem = 0;
    // 用于保存ListView中滚动的位置
    private SparseArray recordSp = new SparseArray(0);
    /**
     * Height and top offset, in pixels, of one list row, captured when that row was the first
     * visible child; getScrollY adds up the heights and subtracts the top.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuan_gou);
        initView();
    }

    private void initView() {
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);
        lv_refresh = (ListView) findViewById(R.id.lv_refresh);

        // The header is a separately inflated layout added to the ListView, so it takes list
        // position 0 and shifts every data row down by one.
        head_view = View.inflate(this, R.layout.huodong1_lv_top, null);
        img_hd_bg = (ImageView) head_view.findViewById(R.id.img_hd_bg);
        img_hd_bg.setImageResource(R.drawable.huodong2_tuangou);

        status = findViewById(R.id.status);
        status.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        img_top = (ImageView) findViewById(R.id.img_top);
        img_top.setImageResource(R.drawable.sy_fanhui);
        img_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_ms = (LinearLayout) findViewById(R.id.ll_ms);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_top.setVisibility(View.GONE);
        tv_top.setText("团购界面");
        // Added before setAdapter below; on older platform versions addHeaderView must precede
        // setAdapter.
        lv_refresh.addHeaderView(head_view);

        adapter = new HuoDongTgAdapter(mContext);
        lv_refresh.setAdapter(adapter);

        // Parameters for the first page; "type" stays "2" for every request from this screen.
        params = new HashMap<>();
        params.put("type", "2");
        params.put("PN", page + "");
        params.put("PDN", "10");

        // The first load passes isRefresh false, so a failure here drops page to 0 and the next
        // load more asks for page 1 again.
        aboutListView(false);
        lv_refresh.setOnItemClickListener(onItemClickListener);

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Converts the list position to a data index by removing header rows. With one header,
            // a tap at position 3 opens item 2, and a tap on the header gives -1 and is ignored.
            int i = position - lv_refresh.getHeaderViewsCount();
            if (i >= 0) {
                Intent intent = new Intent(mContext, HdTgDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", adapter.getItem(i));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };


    /**
     * Starts an asynchronous fetch with the current params and installs the scroll listener.
     * isRefresh tells the callbacks whether a failure should undo the page step, and it is passed
     * to the adapter with the results. Each call replaces the previous scroll listener with a new
     * one over the same recorded state.
     */
    private void aboutListView(final boolean isRefresh) {
        OkHttpUtils.get().url(UrlHelper.HUODONG_MIAOSHA).
                params(params).build().
                execute(new Callback<HuoDongBean>() {
                    @Override
                    public HuoDongBean parseNetworkResponse(Response response) throws IOException {
                        String str = response.body().string();
                        return JSON.parseObject(str, HuoDongBean.class);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(mContext, "网络不给力!", Toast.LENGTH_SHORT).show();
                        // Only load more advanced page before calling, so only that case steps it
                        // back; a refresh has already set page to 1.
                        if (!isRefresh) {
                            page--;// 这一页没取到，下次上拉再取
                        }
                    }

                    @Override
                    public void onResponse(HuoDongBean response) {
                        if (response == null) {
                            Toast.makeText(mContext, "数据转换错误！", Toast.LENGTH_SHORT).show();
                        } else {
                            String code = response.getCode();
                            // Only code "1" reaches the adapter; any other code leaves the list as
                            // it is and, for load more, steps page back.
                            if (!StringUtils.isEmpty(code) && code.equals("1")) {
                                list = response.getData();
                                adapter.loadData(list, isRefresh);
                            } else if (!isRefresh) {
                                page--;
                            }
                        }
                    }
                });

        lv_refresh.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header, so key 0 in recordSp belongs to the header
                // row.
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    // append stores the record under this key, overwriting an earlier entry for
                    // the same row with the fresh height and top.
                    recordSp.append(firstVisibleItem, itemRecord);

                    // The bar has three bands. At or above the top it is fully transparent, with
                    // its title and back icon hidden. Within the first 200 pixels it fades in, and
                    // past that it is opaque.
                    int h = getScrollY();
                    if (h <= 0) {
                        ll_ms.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        tv_top.setVisibility(View.GONE);
                        img_top.setVisibility(View.GONE);
                    } else if (h > 0 && h <= 200) {
                        // Alpha grows linearly with distance: at h = 100, scale is 0.5 and alpha
                        // 127.5, which the cast truncates to 127; at h = 200 it reaches 255.
                        float scale = (float) h / 200;
                        float alpha = (255 * scale);
                        ll_ms.setBackgroundColor(Color.argb((int) alpha, 60, 6, 130));
                        tv_top.setVisibility(View.VISIBLE);
                        img_top.setVisibility(View.VISIBLE);
                    } else {
                        ll_ms.setBackgroundColor(Color.argb(255, 60, 6, 130));
                        tv_top.setVisibility(View.VISIBLE);
                        img_top.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // The Handler is created on the main thread, so the reload runs there one second after the
        // pull, posted by sendEmptyMessageDelayed below.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = 1;
                params.put("PN", page + "");
                params.put("PDN", "10");
                aboutListView(true);
                // Reports success as soon as the request is sent, without waiting for its outcome.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Page is advanced before the request; onError and a non-"1" code undo this step.
                page = page + 1;
                params.put("PN", page + "");
                params.put("PDN", "10");
                aboutListView(false);
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }


    //获取scrollY
    private int getScrollY() {
        // Estimates the list's vertical scroll in pixels. It adds the recorded heights of all rows
        // above the first visible one, plus how far that row has moved above the list top.
        // Example: a 600 px header at key 0, with row 1 first visible at top -50, gives 600 -
        // (-50) = 650.
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            // 快速滑动时可能跳过某些条目，未记录的条目不计入高度
            if (itemRecod != null) {
                height += itemRecod.height;
            }
        }
        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
        // With no record for the current row, a fresh ItemRecod is used, so its top counts as 0.
        if (itemRecod == null) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                this.finish();
                break;
        }
        // The back key finishes the screen; every key, including back, returns false, so the event
        // is reported as not consumed.
        return false;
    }
}
