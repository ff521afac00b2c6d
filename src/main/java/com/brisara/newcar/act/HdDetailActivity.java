/*
 * Shows the detail image of one promotion passed in the Intent and lets the user go on to order
 * it. onCreate calls initView, which reads the "bean" HuoDongDetailBean and optional "order_mode"
 * extras, binds the views and builds the loading dialog. It then calls loadData, which depends on
 * both the dialog and the c_id taken from the bean. loadData requests
 * UrlHelper.USER_HUODONG_DETAIL with that c_id; when the reply has code "1" and at least one
 * detail image, it resizes the container to the first image's proportions at screen width and
 * loads the image with xUtils. The buy button checks the stored login flag at click time and opens
 * either OrderActivity or LoginActivity.
 */
package com.brisara.newcar.act;

import android.app.Dialog;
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

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.R;
import com.brisara.newcar.entity.GoodsTwoBean;
import com.brisara.newcar.entity.HdDetailBean;
import com.brisara.newcar.entity.HuoDongDetailBean;
import com.brisara.newcar.utils.DialogUtils;
import com.brisara.newcar.utils.SharedPreferencesUtil;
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
public class HdDetailActivity extends BaseActivity {

    private RelativeLayout rl_bg;
    private View status;
    private ImageView iv_top;
    private TextView tv_top;
    private LinearLayout ll_detail;
    private ImageView iv_detail;
    private TextView tv_go_buy;
    private ImageManager image;
    /**
     * Passed from the previous screen; it supplies the c_id for the request and is forwarded
     * unchanged to OrderActivity.
     */
    private HuoDongDetailBean huoDongDetailBean;
    private String c_idString;
    /**
     * Optional; forwarded to OrderActivity only when non-empty.
     */
    private String order_mode;
    /**
     * Read again from shared preferences on each buy click rather than once at start-up.
     */
    private boolean islogen;
    /**
     * Shown when loadData starts and dismissed in both the error and the response callback.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd_detail);
        initView();
        loadData();
    }
    private void loadData(){
        // dialog is created in initView, so onCreate must call initView before loadData.
        dialog.show();
        WindowManager wm =  this.getWindowManager();
        // Screen width in pixels, taken before the request so the callback can size the image
        // container.
        int width = wm.getDefaultDisplay().getWidth();
        Map<String,String> mapParam=new HashMap<String ,String>();
        // c_idString stays null when the Intent carried no "bean".
        mapParam.put("c_id",c_idString);
        OkHttpUtils
                .get().url(UrlHelper.USER_HUODONG_DETAIL).params(mapParam).build()
                .execute(new Callback<HdDetailBean>() {
                    @Override
                    public HdDetailBean parseNetworkResponse(Response response) throws IOException {
                        String json_data = response.body().string();
                        return JSON.parseObject(json_data, HdDetailBean.class);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Dismissed first so a failed request doesn't leave the loading dialog on
                        // screen.
                        dialog.dismiss();
                        showShortToast("网络不给力!");
                    }

                    @Override
                    public void onResponse(HdDetailBean response) {
                        dialog.dismiss();
                        if(response==null){
                            showShortToast("数据转换错误！");
                            return;
                        }
                        String code = response.getCode();
                        // Only the first detail image is used; an empty image list leaves the
                        // screen without a picture and shows no message.
                        if(!StringUtils.isEmpty(code)&&code.equals("1")&&!response.getData().getDetails_img().isEmpty()){
                            GoodsTwoBean pic = response.getData().getDetails_img().get(0);
                            // Keeps the image's aspect ratio at screen width. Multiplying before
                            // dividing keeps precision. For a 1080 px screen and a 750×1000 image,
                            // 1080*1000/750 = 1440, while dividing first would give 1000/750 = 1
                            // and a height of 1080. Without a size (missing, or a width of 0) the
                            // layout keeps its own.
                            if (!StringUtils.isEmpty(pic.getHeight()) && !StringUtils.isEmpty(pic.getWidth()) && Integer.parseInt(pic.getWidth()) > 0) {
                                int picHeight = Integer.parseInt(pic.getHeight());
                                int picWidth = Integer.parseInt(pic.getWidth());
                                int height = width*picHeight/picWidth;
                                // Reuses the container's existing params object and changes only
                                // its width and height.
                                ViewGroup.LayoutParams lp = ll_detail.getLayoutParams();
                                lp.width=width;
                                lp.height=height;
                                ll_detail.setLayoutParams(lp);
                            }
                            String imgString = pic.getPath();
                            ImageOptions options = new ImageOptions.Builder()
                                    .setFadeIn(true)
                                    .build();
                            // The image is bound whether or not the container was resized, and
                            // fades in as it loads.
                            image.bind(iv_detail, imgString, options);
                        }
                    }
                });
    }

    private void initView() {
        // Both extras are read before any view lookups; either may be absent.
        huoDongDetailBean=(HuoDongDetailBean)getIntent().getSerializableExtra("bean");
        order_mode = getIntent().getStringExtra("order_mode");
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
                    // Reading the flag here means a login completed in LoginActivity takes effect
                    // when the user returns and taps again.
                    islogen = SharedPreferencesUtil.GetSharedPreferences(mContext).getBoolean("is_logined", false);
                    if(islogen){
                        Intent intent=new Intent(mContext, OrderActivity.class);
                        if(!StringUtils.isEmpty(order_mode)){
                            intent.putExtra("order_mode",order_mode);
                        }
                        // The bundle is attached even when it holds no bean.
                        Bundle bundle=new Bundle();
                        if(huoDongDetailBean!=null){
                            bundle.putSerializable("bean",huoDongDetailBean);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.img_top:
                    finish();
                    break;
            }
        }
    };
}
