/*
 * Shows a static finance-services page whose banner is sized from the screen width and whose
 * booking button opens YuYueActivity. All setup happens in initView, and no network request is
 * made.
 */
package com.brisara.newcar.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisara.newcar.R;

/*
* 金融服务
* */
public class JinRongActivity extends BaseActivity {

    private RelativeLayout rl_bg;
    private View status;
    private ImageView iv_top;
    private TextView tv_top;
    private TextView tv_jr_yuyue;
    private LinearLayout ll_huodong_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jin_rong);
        initView();
    }

    private void initView() {
        rl_bg= (RelativeLayout) findViewById(R.id.rl_bg);
        rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        status = findViewById(R.id.status);
        status.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.top_bg));
        //标题名
        iv_top= (ImageView) findViewById(R.id.img_top);
        tv_top= (TextView) findViewById(R.id.tv_top);
        tv_top.setText("金融服务");
        //监听成员
        iv_top.setOnClickListener(onClickListener);
        tv_jr_yuyue= (TextView) findViewById(R.id.tv_jr_yuyue);
        ll_huodong_banner= (LinearLayout) findViewById(R.id.ll_huodong_banner);

        // Gives the banner a fixed 750:1168 width-to-height ratio at full screen width. On a 1080
        // px screen the height is 1080*1168/750 = 1681 px, after integer division drops 0.92.
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = width * 1168 / 750;
        // Reuses the banner's existing layout params and overwrites only the size.
        ViewGroup.LayoutParams lp = ll_huodong_banner.getLayoutParams();
        lp.width=width;
        lp.height=height;
        ll_huodong_banner.setLayoutParams(lp);
        tv_jr_yuyue.setOnClickListener(onClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; false is returned for every key.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }
    /**
     * Handles both the booking button and the title bar's back arrow.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 立即预约
                case R.id.tv_jr_yuyue:
                    // Opens the booking screen with no extras; this screen is not finished, so it
                    // stays on the back stack.
                    Intent intent=new Intent(mContext,YuYueActivity.class);
                    startActivity(intent);
                    break;
                case R.id.img_top:
                    finish();
                    break;
            }
        }
    };
}
