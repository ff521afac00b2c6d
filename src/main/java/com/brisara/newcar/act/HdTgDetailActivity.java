/*
 * Shows the detail image of one vehicle chosen on the previous screen and offers a call popup in
 * place of ordering. onCreate runs initView, which takes the c_id from the "bean"
 * HuoDongDetailBean extra, binds the views and builds the loading dialog, and then loadData, which
 * needs both. loadData sends that id as "v_id" to UrlHelper.USER_FINDCAR_DETAIL and parses a
 * ParCarBean. When the code is "1" and the nested getInformaiton() record has detail images, it
 * sizes the container to the first image at screen width and loads it through xUtils. No login
 * state is read here.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.HuoDongDetailBean;
import com.brisara.newcar.entity.ParCarBean;
import com.brisara.newcar.entity.PicBean;
import com.brisara.newcar.utils.DialogUtils;
import com.brisara.newcar.utils.LoadingWindow;
import com.brisara.newcar.utils.StringUtils;
import com.brisara.newcar.utils.UrlHelper;
import com.lzb.okhttp.OkHttpUtils;
import com.lzb.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/*
* 活动详情
* */
public class HdTgDetailActivity extends BaseActivity {

    private RelativeLayout rl_bg;
    private View status;
    private ImageView iv_top;
    private TextView tv_top;
    private LinearLayout ll_detail;
    private ImageView iv_detail;
    private TextView tv_go_buy;
    private ImageManager image;
    /**
     * Only its c_id is used on this screen.
     */
    private HuoDongDetailBean huoDongDetailBean;
    private String c_idString;
    /**
     * Shown on entering loadData and dismissed by both callbacks.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd_tg_detail);
        initView();
        loadData();
    }
    private void loadData(){
        // Relies on initView having created dialog and set c_idString.
        dialog.show();
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        Map<String,String> mapParam=new HashMap<String ,String>();
        // The value comes from the bean's c_id even though the request key is "v_id"; it is null
        // when no bean was passed.
        mapParam.put("v_id",c_idString);
        OkHttpUtils
                .get().url(UrlHelper.USER_FINDCAR_DETAIL).params(mapParam).build()
                .execute(new Callback<ParCarBean>() {
                    @Override
                    public ParCarBean parseNetworkResponse(Response response) throws IOException {
                        String json_data = response.body().string();
                        // A body that fastjson maps to null reaches onResponse and is reported
                        // there as a conversion error.
                        return JSON.parseObject(json_data, ParCarBean.class);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.dismiss();
                        showShortToast("网络不给力!");
                    }

                    @Override
                    public void onResponse(ParCarBean response) {
                        dialog.dismiss();
                        if(response==null){
                            showShortToast("数据转换错误！");
                            return;
                        }
                        String code = response.getCode();
                        // The image list sits one level deeper than in HdDetailActivity, under
                        // getInformaiton(). With no images, nothing is shown and no message is
                        // given.
                        if(!StringUtils.isEmpty(code)&&code.equals("1")&&!response.getData().getInformaiton().getDetails_img().isEmpty()){
                            PicBean pic = response.getData().getInformaiton().getDetails_img().get(0);
                            // Scales the first image to full screen width while keeping its ratio.
                            // For a 720 px screen and a 600×900 image, 720*900/600 = 1080 px tall.
                            // Without a size (missing, or a width of 0) the layout keeps its own.
                            if (!StringUtils.isEmpty(pic.getHeight()) && !StringUtils.isEmpty(pic.getWidth()) && Integer.parseInt(pic.getWidth()) > 0) {
                                int picHeight = Integer.parseInt(pic.getHeight());
                                int picWidth = Integer.parseInt(pic.getWidth());
                                // Integer division drops any fraction of a pixel from the height.
                                int height = width*picHeight/picWidth;
                                ViewGroup.LayoutParams lp = ll_detail.getLayoutParams();
                                lp.width=width;
                                lp.height=height;
                                ll_detail.setLayoutParams(lp);
                            }
                            String imgString = pic.getPath();
                            ImageOptions options = new ImageOptions.Builder()
                                    .setFadeIn(true)
                                    .build();
                            // Bound even when the size check failed, in which case the container
                            // keeps its layout size.
                            image.bind(iv_detail,imgString,options );
                        }
                    }
                });
    }

    private void initView() {
        huoDongDetailBean=(HuoDongDetailBean)getIntent().getSerializableExtra("bean");
        if(huoDongDetailBean!=null){
            c_idString=huoDongDetailBean.getC_id();
        }
        rl_bg= (RelativeLayout) findViewById(R.id.rl_bg);
        rl_bg.setBackgroundColor(getResources().getColor(R.color.mine_top_bg_hongse));
        status = findViewById(R.id.status);
        status.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        status.setBackgroundColor(getResources().getColor(R.color.top_bg));
        //标题名
        iv_top= (ImageView) findViewById(R.id.img_top);
        tv_top= (TextView) findViewById(R.id.tv_top);
        // Built before loadData runs so dialog.show() has a dialog to show.
        dialog= DialogUtils.createLoadingDialog(mContext, "请稍等");
        tv_top.setText("商品详情");
        //监听成员
        iv_top.setOnClickListener(onClickListener);
        iv_detail= (ImageView) findViewById(R.id.iv_detail);
        ll_detail= (LinearLayout) findViewById(R.id.ll_detail);
        tv_go_buy= (TextView) findViewById(R.id.tv_go_buy);
        image = x.image();
        tv_go_buy.setOnClickListener(onClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; false is returned for every key.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 购买
                case R.id.tv_go_buy:
                    // In place of an order screen, the buy button opens a popup built from
                    // item_pop_tell and anchored to the tapped view. The popup shows a hotline
                    // line and a call label.
                    LoadingWindow.creatTellPop(HdTgDetailActivity.this,v,R.layout.item_pop_tell,"客服热线  400-000-0000","拨打");
                    break;
                case R.id.img_top:
                    finish();
                    break;
            }
        }
    };
}
