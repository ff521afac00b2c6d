/*
 * Shows a pull-to-refresh car list whose header holds an image carousel and a scrolling marquee,
 * and tints a bar in the host activity as the list scrolls. onCreateView binds the views, seeds
 * the shared page parameters, then starts the list load, the marquee and the carousel request.
 * loadData and onLoadMore share the page counter and the params map: load-more bumps the page,
 * rewrites the map and fetches, while a failed fetch steps the page back. The scroll listener
 * records each first-visible row's height and top so getScrollY can estimate the scroll distance
 * that drives the bar's alpha.
 */
package com.brisara.newcar.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.act.NewCarDetailActivity;
import com.brisara.newcar.adapter.HotAdapter;
import com.brisara.newcar.entity.CarListBean;
import com.brisara.newcar.entity.CyclePhotoBean;
import com.brisara.newcar.entity.CyclePhotosBean;
import com.brisara.newcar.utils.PicassoUtils;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.views.ImageCycleView;
import com.brisara.newcar.views.PullToRefreshLayout;
import com.brisara.newcar.views.YluoMarqueeView;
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
 * Acts as its own refresh listener, so the layout's pull-down and load-more gestures land in
 * onRefresh and onLoadMore.
 */
public class HotFragmentTwo extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    private ListView lv_refresh1;
    private PullToRefreshLayout ptrl;

    private ImageCycleView mAdView2;

    // 跑马灯
    private YluoMarqueeView yluo_mar;

    private View head;
    /**
     * Header container that aboutHead resizes to the screen width and a 400:750 height.
     */
    private LinearLayout ll;

    /**
     * Current page, starting at 1; kept in step with the PN entry of params, which is what
     * loadData actually sends.
     */
    private int page = 1;
    /**
     * Shared query map reused by every list request; PN holds the page number and PDN is always
     * "10".
     */
    private Map<String, String> params;
    private HotAdapter adapter;

    /**
     * Bar found in the host activity's view tree, not in this fragment's layout; its background
     * alpha follows the list scroll.
     */
    private LinearLayout ll_shouye;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__hot_two, null);

        // Looked up through the parent fragment's activity, so this fragment has to be nested
        // inside a parent fragment.
        ll_shouye = (LinearLayout) getParentFragment().getActivity().findViewById(R.id.ll_shouye);
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view1);
        ptrl.setOnRefreshListener(this);
        lv_refresh1 = (ListView) view.findViewById(R.id.lv_refresh1);

        // The header is inflated and added before setAdapter runs in aboutListView, the order
        // older ListView versions require for header views; it occupies list position 0.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.view_lv_sd_head, null);
        lv_refresh1.addHeaderView(head);
        mAdView2 = (ImageCycleView) head.findViewById(R.id.mAdView2);
        ll = (LinearLayout) head.findViewById(R.id.ll);

        yluo_mar = (YluoMarqueeView) head.findViewById(R.id.yluo_mar);

        // params must exist before aboutListView, because its first loadData call sends this map.
        params = new HashMap<>();
        params.put("PN", "" + page);
        params.put("PDN", "10");

        aboutListView();

        aboutMarqueeView();

        aboutHead();

        return view;
    }

    /**
     * Feeds two fixed lines to the marquee; the click handler is empty, so taps do nothing.
     */
    private void aboutMarqueeView() {
        List<String> list = new ArrayList<>();
        list.add("车佣新版活力全开，优惠活动送不停");
        list.add("车行万里，佣伴左右");

        yluo_mar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        yluo_mar.startPlayWithList(list);
    }

    /**
     * Sizes the carousel header to the screen, then fetches the carousel images; the views are
     * filled only when the response code is "1".
     */
    private void aboutHead() {
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Height keeps a 400:750 ratio to the width, e.g. a 1080-pixel-wide screen gives 1080 *
        // 400 / 750 = 576; multiplying first keeps integer division from truncating the ratio to
        // 0.
        int height = width * 400 / 750;
        ViewGroup.LayoutParams lp = ll.getLayoutParams();
        lp.width = width;
        lp.height = height;
        ll.setLayoutParams(lp);

        // Local empty map, separate from the paging params field; the carousel request sends no
        // query values.
        Map<String, String> params = new HashMap<String, String>();
        OkHttpUtils.get().url(UrlHelper.HOME_TWO_CYCLEPHOTOS)
                .params(params)
                .build()
                .execute(new Callback<CyclePhotosBean>() {
                    @Override
                    public CyclePhotosBean parseNetworkResponse(Response response) throws IOException {
                        // Runs before onResponse and turns the body into a bean with fastjson; a
                        // null result is reported in onResponse as a conversion error.
                        String string = response.body().string();
                        return JSON.parseObject(string, CyclePhotosBean.class);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Callbacks can arrive after the fragment is detached, when getActivity()
                        // is null and a Toast would have no context.
                        if (getActivity() == null) {
                            return;// 页面已离开
                        }
                        Toast.makeText(getActivity(), "网络不给力!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(CyclePhotosBean response) {
                        if (getActivity() == null) {
                            return;// 页面已离开
                        }
                        if (response == null) {
                            Toast.makeText(getActivity(), "数据转换错误！", Toast.LENGTH_SHORT).show();
                        } else {
                            String code = response.getCode();
                            // Only code "1" builds the carousel; an empty code or any other value
                            // leaves the header blank without a message.
                            if (!StringUtils.isEmpty(code)) {

                                if (code.equals("1")) {
                                    List<ImageCycleView.ImageInfo> listCycList = new ArrayList<ImageCycleView.ImageInfo>();
                                    List<CyclePhotoBean> cyclePhotoBeansList = response.getData();

                                    // Each bean becomes an ImageInfo carrying its image path and
                                    // title; the last two fields are left empty.
                                    for (CyclePhotoBean cyclePhotoBean : cyclePhotoBeansList) {
                                        listCycList.add(new ImageCycleView.ImageInfo(cyclePhotoBean.getImgPath(), cyclePhotoBean.getTitle(), "", ""));
                                    }

                                    mAdView2.setIndicationStyle(ImageCycleView.IndicationStyle.COLOR, 0, 0, 1f);
                                    mAdView2.loadData(listCycList, new ImageCycleView.LoadImageCallBack() {

                                        @Override
                                        public ImageView loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
                                            // Each page gets a new ImageView whose picture Picasso
                                            // loads from the path stored in ImageInfo.image.
                                            ImageView imageView = new ImageView(getActivity());
                                            PicassoUtils.setImage(getActivity(), imageInfo.image.toString(), imageView);
                                            return imageView;
                                        }

                                    });

                                    // Page clicks are accepted but ignored.
                                    mAdView2.setOnPageClickListener(new ImageCycleView.OnPageClickListener() {

                                        @Override
                                        public void onClick(View imageView, ImageCycleView.ImageInfo imageInfo) {

                                        }
                                    });

                                }
                            }
                        }
                    }
                });
    }

    /**
     * Wires the adapter and item clicks, fires the first page load with the params seeded in
     * onCreateView, then installs the scroll tracker.
     */
    private void aboutListView() {
        adapter = new HotAdapter(getActivity());
        lv_refresh1.setAdapter(adapter);
        lv_refresh1.setOnItemClickListener(onItemClickListener);
        loadData(false);

        lv_refresh1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Saved for getScrollY, which sums the rows above this position.
                mCurrentfirstVisibleItem = firstVisibleItem;
                // Child 0 is the first visible row; it is null while the list has no children, and
                // then nothing is recorded.
                View firstView = view.getChildAt(0);

                if (firstView != null) {
                    // Records are keyed by adapter position, header included, and overwritten on
                    // each scroll event, so a row's height and top stay current.
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);

                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    int scrollY = getScrollY();
                    // Maps scroll distance to alpha across 0–200 px: 0 or less is fully
                    // transparent, above 200 fully opaque, linear in between, e.g. scrollY 100
                    // gives 100 / 200 = 0.5, then 255 * 0.5 = 127.5, cast to 127.
                    if (scrollY <= 0) {

                        ll_shouye.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    } else if ( scrollY > 0 && scrollY <= 200) {

                        float scale = (float) scrollY / 200;
                        float alpha = (255 * scale);
                        ll_shouye.setBackgroundColor(Color.argb((int) alpha, 253, 117, 67));
                    } else {
                        ll_shouye.setBackgroundColor(Color.argb(255, 253, 117, 67));
                    }

                }
            }
        });

    }


    /**
     * Last seen height and top of one list row, stored per position in recordSp.
     */
    class ItemRecod{
        int height = 0;
        int top = 0;
    }
    /**
     * Raw SparseArray of ItemRecod keyed by position, so every read needs a cast; entries are
     * never removed.
     */
    private SparseArray recordSp = new SparseArray(0);
    private int mCurrentfirstVisibleItem = 0;
    /**
     * Estimates pixels scrolled as the summed heights of the rows above the first visible one
     * minus that row's top, which is 0 or negative once it slides up. Example: rows 0 and 1
     * recorded at 300 and 200 px, row 2 first visible with top -50, gives 500 - (-50) = 550.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            // items skipped by a fast fling have no record
            if (itemRecod != null) {
                height += itemRecod.height;
            }
        }
        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
        // With no record yet for this row, a fresh ItemRecod's top of 0 is used.
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions include header rows, so with one header data row 0 sits at position 1; a
            // tap on the header gives a negative index and is ignored.
            int index = position - lv_refresh1.getHeaderViewsCount();
            if (index >= 0) {
                Intent intent = new Intent(getActivity(), NewCarDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped item goes to the detail screen under key "bean1"; getItem's return
                // type has to be Serializable for this call.
                bundle.putSerializable("bean1", adapter.getItem(index));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Fetches the page named in params and hands the result to the adapter along with isRefresh;
     * every call here passes false.
     */
    private void loadData(final boolean isRefresh) {

        OkHttpUtils.get().url(UrlHelper.HOME_SHOP_LIST)
                .params(params)
                .build()
                .execute(new Callback<CarListBean>() {
                    @Override
                    public CarListBean parseNetworkResponse(Response response) throws IOException {
                        String string = response.body().string();
                        return JSON.parseObject(string, CarListBean.class);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        if (getActivity() == null) {
                            return;// 页面已离开
                        }
                        Toast.makeText(getActivity(), "网络不给力!", Toast.LENGTH_SHORT).show();
                        // Undoes the increment made in onLoadMore so the next load-more asks for
                        // the same page, e.g. a failed page 3 sets page back to 2 and the next
                        // pull sends PN 3 again. A failure of the first load leaves page at 0.
                        page--;// 这一页没取到，下次上拉再取
                    }

                    @Override
                    public void onResponse(CarListBean response) {
                        if (getActivity() == null) {
                            return;// 页面已离开
                        }
                        if (response == null) {
                            Toast.makeText(getActivity(), "数据转换错误！", Toast.LENGTH_SHORT).show();
                        } else {
                            String code = response.getCode();
                            if (!StringUtils.isEmpty(code)) {
                                // Only code "1" reaches the adapter; other codes leave the list
                                // unchanged without a message.
                                if (code.equals("1")) {

                                    adapter.loadData(response.getData(), isRefresh);
                                }
                            }

                        }
                    }
                });
    }


    /**
     * A pull-down only waits 2000 ms and reports success; no data is reloaded here.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * After 1000 ms advances the page, rewrites params and fetches; the footer is marked finished
     * right after the request is sent, not when its reply arrives.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page++;
                params.put("PN", "" + page);
                params.put("PDN", "10");
                loadData(false);
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Resumes carousel auto-paging whenever the fragment becomes visible; the null check skips it
     * when onCreateView has not assigned the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView2 != null) {
            // 开始自动翻页
            mAdView2.startImageCycle();
        }
    }


    /**
     * Stops paging while the fragment is not in the foreground so the carousel does not keep
     * cycling.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        if (mAdView2 != null) {
            mAdView2.stopImageCycle();
        }
    }


    /**
     * Stops paging once more when the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止翻页
        if (mAdView2 != null) {
            mAdView2.stopImageCycle();
        }
    }

}
