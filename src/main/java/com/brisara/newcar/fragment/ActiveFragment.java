/*
 * Shows an activity screen with two tappable images and a banner area inside a pull-to-refresh
 * layout. onCreateView inflates the layout and hands it to initView. initView finds the views and
 * attaches one shared click listener to both images; that listener opens a different activity for
 * each image. It also sizes the banner from the screen width. A pull-to-refresh loads no data: it
 * only closes the refresh indicator after one second.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisara.newcar.R;
import com.brisara.newcar.act.MiaoShaActivity;
import com.brisara.newcar.act.TuanGouActivity;
import com.brisara.newcar.views.PullToRefreshLayout;

/**
 * 车行天下精彩活动
 */

public class ActiveFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout ptrl;
    private ImageView img_hd1;
    private ImageView img_hd2;
    private LinearLayout ll_huodong_banner;



    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__active, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);

        img_hd1 = (ImageView) view.findViewById(R.id.img_hd1);
        img_hd2 = (ImageView)view.findViewById(R.id.img_hd2);


        ll_huodong_banner = (LinearLayout)view.findViewById(R.id.ll_huodong_banner);

        img_hd1.setOnClickListener(onClickListener);
        img_hd2.setOnClickListener(onClickListener);


        // The banner takes the full display width, and its height keeps a 750:1002 ratio. For
        // example, a width of 1080 gives 1080*1002/750 = 1442 after integer division. Multiplying
        // before dividing keeps that precision.
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = width*1002/750;
        // The existing params object is changed in place, and setLayoutParams is called so the new
        // size is applied.
        ViewGroup.LayoutParams lp=ll_huodong_banner.getLayoutParams();

        lp.width = width;
        lp.height = height;

        ll_huodong_banner.setLayoutParams(lp);

    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

        // The Handler is bound to the looper of the thread that calls onRefresh. The delayed empty
        // message keeps the spinner showing for one second before refreshFinish closes it, since
        // nothing is reloaded.
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * This is a field initializer, so it already exists when initView attaches it. img_hd1 opens
     * MiaoShaActivity and img_hd2 opens TuanGouActivity; any other id is ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_hd1:
                    Intent intent = new Intent(getActivity(), MiaoShaActivity.class);
                    startActivity(intent);
                    break;
                case R.id.img_hd2:
                    Intent intent1 = new Intent(getActivity(), TuanGouActivity.class);
                    startActivity(intent1);
                    break;
            }
        }
    };

}
