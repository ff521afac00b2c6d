/*
 * Builds a car-finding screen with several parts. A marquee shows two fixed headlines. A
 * RadioGroup switches between three panels. A grid of shortcut TextViews opens other screens. A
 * paged car list is fetched over HTTP. initView wires every view and creates the adapter, then
 * fills the shared params map with page 1 and page size 10. It then starts the marquee and the
 * first list request. The page field and the params map are shared state: onLoadMore increments
 * page and rewrites PN before calling aboutListView, and the request callbacks move page back when
 * a page fails.
 */
package com.brisara.newcar.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.MyApplication;
import com.brisara.newcar.R;
import com.brisara.newcar.act.JinRongActivity;
import com.brisara.newcar.act.LoginActivity;
import com.brisara.newcar.act.MarkActivity;
import com.brisara.newcar.act.NewCarActivity;
import com.brisara.newcar.act.NewCarTypeActivity;
import com.brisara.newcar.act.SellCarActivity;
import com.brisara.newcar.act.YuYueActivity;
import com.brisara.newcar.adapter.FindCarAdapter;
import com.brisara.newcar.entity.CarListBean;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.views.NoScrollListView;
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

public class FindFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout ptrl;
    private FindCarAdapter findCarAdapter;
    private NoScrollListView sv_list_car;
    //轮播
    private YluoMarqueeView yluo_mar;

    private TextView tv_newcar;
    private TextView tv_yuyue;
    private TextView tv_zhihuan;
    private TextView tv_jinrong;

    private TextView tv_jrsx;
    private TextView tv_jfdh;
    private TextView tv_djfq;
    private TextView tv_kbtj;

    private TextView tv_svip;
    private TextView tv_txgj;
    private TextView tv_acbd;
    private TextView tv_zsjm;

    /**
     * Holds the query parameters reused by every list request: PN is the page number and PDN is
     * the page size, both as strings. The map is created once in initView and only rewritten
     * afterwards.
     */
    private Map<String, String> params;
    /**
     * Holds only the most recent login read; each gated click reloads it from SharedPreferences
     * before using it.
     */
    private boolean islogen;
    //listview页数
    private int page = 1;
    private LinearLayout ll_car;
    private LinearLayout ll_market;
    private LinearLayout ll_service;
    private RadioGroup rg_tab_find;



    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__find, null);
        initView(view);
        return view;
    }

    /**
     * 对listview的item点击事件进行监听
     */

    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows take the first positions, so position is shifted by the header count.
            // With one header, a tap at position 3 reads adapter item 2. A tap on the header
            // itself gives i = -1 and is ignored.
            int i=position-sv_list_car.getHeaderViewsCount();
            if (i>=0){
                Intent intent=new Intent(getActivity(),NewCarTypeActivity.class);
                Bundle bundle=new Bundle();
                // The item is passed under the key "bean".
                bundle.putSerializable("bean", findCarAdapter.getItem(i));
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    };

    private void initView(View view) {
        rg_tab_find=(RadioGroup)view.findViewById(R.id.rg_tab_find);
        ll_car=(LinearLayout)view.findViewById(R.id.ll_car);
        ll_market=(LinearLayout) view.findViewById(R.id.ll_market);
        ll_service=(LinearLayout) view.findViewById(R.id.ll_service);



        ptrl = (PullToRefreshLayout) view.findViewById(R.id.prl_find);
        yluo_mar = (YluoMarqueeView) view.findViewById(R.id.yluo_mar_find);
        sv_list_car=(NoScrollListView) view.findViewById(R.id.sv_list_car);
        tv_newcar=(TextView)view.findViewById(R.id.tv_newcar);
        tv_yuyue=(TextView)view.findViewById(R.id.tv_yuyue);
        tv_zhihuan=(TextView)view.findViewById(R.id.tv_zhihuan);
        tv_jinrong=(TextView)view.findViewById(R.id.tv_jinrong);

        tv_jrsx=(TextView)view.findViewById(R.id.tv_jrsx);
        tv_jfdh=(TextView)view.findViewById(R.id.tv_jfdh);
        tv_djfq=(TextView)view.findViewById(R.id.tv_djfq);
        tv_kbtj=(TextView)view.findViewById(R.id.tv_kbtj);

        tv_svip=(TextView)view.findViewById(R.id.tv_svip);
        tv_txgj=(TextView)view.findViewById(R.id.tv_txgj);
        tv_acbd=(TextView)view.findViewById(R.id.tv_acbd);
        tv_zsjm=(TextView)view.findViewById(R.id.tv_zsjm);


        ptrl.setOnRefreshListener(this);
        // The adapter is set on the list before the first request in this method, so onResponse
        // always has an adapter to load into.
        findCarAdapter=new FindCarAdapter(getActivity());
        sv_list_car.setAdapter(findCarAdapter);
        tv_newcar.setOnClickListener(onClickListener);
        tv_yuyue.setOnClickListener(onClickListener);
        tv_zhihuan.setOnClickListener(onClickListener);
        tv_jinrong.setOnClickListener(onClickListener);

        tv_jrsx.setOnClickListener(onClickListener);
        tv_jfdh.setOnClickListener(onClickListener);
        tv_djfq.setOnClickListener(onClickListener);
        tv_kbtj.setOnClickListener(onClickListener);

        tv_svip.setOnClickListener(onClickListener);
        tv_txgj.setOnClickListener(onClickListener);
        tv_acbd.setOnClickListener(onClickListener);
        tv_zsjm.setOnClickListener(onClickListener);


        sv_list_car.setOnItemClickListener(onItemClickListener);



        //处理radiogroup选中状态
        rg_tab_find.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known case shows exactly one of the three panels and hides the other two.
                // Any other id, such as the -1 RadioGroup passes when the selection is cleared,
                // leaves all visibility unchanged.
                switch (checkedId)
                {
                    case R.id.rb_car:
                        ll_car.setVisibility(View.VISIBLE);
                        ll_service.setVisibility(View.GONE);
                        ll_market.setVisibility(View.GONE);
                        break;
                    case R.id.rb_service:
                        ll_car.setVisibility(View.GONE);
                        ll_service.setVisibility(View.VISIBLE);
                        ll_market.setVisibility(View.GONE);
                        break;
                    case R.id.rb_market:
                        ll_car.setVisibility(View.GONE);
                        ll_service.setVisibility(View.GONE);
                        ll_market.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        params = new HashMap<>();
        // The first request asks for PN "1". onLoadMore later overwrites this entry in the same
        // map.
        params.put("PN", ""+page);
        params.put("PDN", "10");
        aboutMarqueeView();
        // The initial load passes false, the same flag onLoadMore uses. onRefresh never calls this
        // method.
        aboutListView(false);
    }
    // 刷新车行天下列表
    private void aboutListView(final boolean isRefresh) {
        // The request reads params at the moment it is built, so a PN written just before the call
        // is the page requested.
        OkHttpUtils.get().url(UrlHelper.USER_FINDCAR_LIST).params(params).build().execute(new Callback<CarListBean>() {
            @Override
            public CarListBean parseNetworkResponse(Response response) throws IOException {
                // Reads the whole response body as a string and converts it with fastjson into a
                // CarListBean. That bean is what onResponse receives.
                String result=response.body().string();
                return JSON.parseObject(result,CarListBean.class);
            }

            @Override
            public void onError(Request request, Exception e) {
                MyApplication.getApp().showToast("网络不给力！");
                page--;// 这一页没取到，下次上拉再取
            }

            @Override
            public void onResponse(CarListBean response) {
                // A null bean means the parser produced no object. This branch shows a toast and,
                // unlike the other failure branches, does not move page back.
                if(response==null){
                    MyApplication.getApp().showToast("数据转换错误！");
                }else {
                    String code = response.getCode();
                    // Only code "1" counts as success. A null, empty or other code is dropped
                    // without a message and leaves the list as it was, and the page goes back so
                    // the next load-more asks for it again. The isEmpty check comes first so a
                    // null code never reaches equals().
                    if (!StringUtils.isEmpty(code)&&code.equals("1")){
                        // loadData receives this page's data together with the isRefresh flag
                        // passed into aboutListView.
                        findCarAdapter.loadData(response.getData(),isRefresh);
                    }else {
                        page--;
                    }
                }

            }
        });
    }

    //轮播标题
    private void aboutMarqueeView() {
        // The marquee headlines are two fixed strings; no server data feeds them.
        List<String> lis = new ArrayList<>();
        lis.add("车佣新版活力全开，优惠活动送不停");
        lis.add("车行万里，佣伴左右");

        yluo_mar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        yluo_mar.startPlayWithList(lis);
    }


    /**
     * Dispatches by view id. Sales and the three MarkActivity entries open directly. Appointment,
     * trade-in and finance are gated by the login flag. Five ids only show a maintenance toast.
     * Any other id does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //车辆销售
                case R.id.tv_newcar:
                    Intent intent=new Intent(getActivity(), NewCarActivity.class);
                    startActivity(intent);
                    break;
                //车辆预约
                case R.id.tv_yuyue:
                    //判断是否登陆
                    islogen= SharedPreferencesUtil.GetSharedPreferences(getActivity())
                            .getBoolean("is_logined",false);
                    // The flag comes from the is_logined preference and defaults to false. A user
                    // who never logged in is sent to LoginActivity instead of the requested
                    // screen.
                    if (islogen) {
                        Intent intent2 = new Intent(getActivity(), YuYueActivity.class);
                        startActivity(intent2);
                    }else {
                        Intent intent6 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent6);
                    }

                    break;
                //车辆置换
                case R.id.tv_zhihuan:
                    islogen= SharedPreferencesUtil.GetSharedPreferences(getActivity())
                            .getBoolean("is_logined",false);
                    // This uses the same login gate as the appointment entry: logged-in users
                    // reach SellCarActivity, and everyone else reaches LoginActivity.
                    if (islogen){
                        Intent intent1 = new Intent(getActivity(), SellCarActivity.class);
                        startActivity(intent1);
                    }else {
                        Intent intent6 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent6);
                }
                break;
                //金融服务
                case R.id.tv_jinrong:
                    islogen= SharedPreferencesUtil.GetSharedPreferences(getActivity())
                            .getBoolean("is_logined",false);
                    if (islogen){
                        Intent intent3 = new Intent(getActivity(), JinRongActivity.class);
                        startActivity(intent3);
                    }else {
                        Intent intent6 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent6);
                    }

                    break;


                // One activity serves three entries, told apart by the string "type" extra: "3"
                // here, "2" for tv_djfq and "1" for tv_kbtj.
                case R.id.tv_jrsx:
                    Intent intent_jrsx = new Intent(getActivity(), MarkActivity.class);
                    intent_jrsx.putExtra("type","3");
                    startActivity(intent_jrsx);
                    break;
                case R.id.tv_jfdh:
                    MyApplication.getApp().showToast("维护中...");
                    break;
                case R.id.tv_djfq:
                    Intent intent_djfq = new Intent(getActivity(), MarkActivity.class);
                    intent_djfq.putExtra("type","2");
                    startActivity(intent_djfq);
                    break;
                case R.id.tv_kbtj:
                    Intent intent_kbtj = new Intent(getActivity(), MarkActivity.class);
                    intent_kbtj.putExtra("type","1");
                    startActivity(intent_kbtj);
                    break;

                case R.id.tv_svip:
                    MyApplication.getApp().showToast("维护中...");
                    break;
                case R.id.tv_txgj:
                    MyApplication.getApp().showToast("维护中...");
                    break;
                case R.id.tv_acbd:
                    MyApplication.getApp().showToast("维护中...");
                    break;
                case R.id.tv_zsjm:
                    MyApplication.getApp().showToast("维护中...");
                    break;
            }

        }
    };

    /**
     * Refresh requests nothing and resets neither page nor the list. After one second it only
     * closes the refresh indicator.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
       // The next-page request starts one second after the pull. loadmoreFinish runs right after
       // the request is started rather than when it returns, so the indicator closes before the
       // new rows arrive.
       new Handler(){
           @Override
           public void handleMessage(Message msg) {
               // The page number is incremented before the request, so the first load-more asks
               // for PN "2". A failed request moves it back.
               page++;
               // Rewriting PN in the shared map is what makes aboutListView ask for the new page.
               // After two successful load-mores, page is 3 and PN is "3". PDN stays "10".
               params.put("PN", ""+page);
               params.put("PDN", "10");
               aboutListView(false);
               pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
           }
       }.sendEmptyMessageDelayed(0, 1000);



    }
}
